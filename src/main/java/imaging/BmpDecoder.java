package imaging;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Decodes Windows bitmap (BMP) files into images, through the JDK's BMP reader.
 */
public class BmpDecoder {

	/**
	 * Decodes the bitmap read from the stream; null when the data is not an image. A read error is
	 * thrown as an UncheckedIOException.
	 */
	public Image decode(InputStream in) {
		try {
			return ImageIO.read(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Decodes the bitmap file at the path.
	 */
	public Image decode(String path) {
		try {
			return ImageIO.read(new File(path));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
