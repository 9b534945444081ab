/*
 * Replacement for the JAI codec class of the same name (com.sun.media.jai.codec, not served on
 * Maven Central): writes images through javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class ImageEncoder {

    private final String format;
    private final OutputStream out;

    ImageEncoder(String format, OutputStream out) {
        this.format = format;
        this.out = out;
    }

    /** Writes the image to the stream in the encoder's format. */
    public void encode(RenderedImage image) throws IOException {
        if (!ImageIO.write(image, format, out)) {
            throw new IOException("no image writer for " + format);
        }
    }
}
