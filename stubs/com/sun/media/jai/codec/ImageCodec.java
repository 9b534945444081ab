/*
 * Replacement for the JAI codec class of the same name (com.sun.media.jai.codec, not served on
 * Maven Central): only what the project calls. The encoders hand on to javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageCodec {

    private ImageCodec() {
    }

    /** An encoder writing images in the named format (e.g. "PNG") to out. */
    public static ImageEncoder createImageEncoder(String format, OutputStream out, PNGEncodeParam param) {
        return new ImageEncoder(format, out);
    }
}
