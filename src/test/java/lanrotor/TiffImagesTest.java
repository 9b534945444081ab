/*
 * Builds two small page images that differ only in where a black square sits and writes them
 * through TiffImages.save into one file in a temporary directory, once for each compression name.
 * It reads the file back with the first ImageIO reader that accepts it, checking the page count
 * and the second page's pixels. An empty page list must make save return false.
 */
package lanrotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

/** Page images saved as one multi-page TIFF read back page by page, in each compression. */
class TiffImagesTest {

	@TempDir
	Path dir;

	/**
	 * Draws a 120 x 80 white page with a 20 x 20 black square at y 10..30, whose left edge is 10 *
	 * mark. Mark 1 covers x 10..30 and mark 5 covers x 50..70.
	 */
	private static BufferedImage page(int mark) {
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 120, 80);
		g.setColor(Color.black);
		g.fillRect(10 * mark, 10, 20, 20);
		g.dispose();
		return img;
	}

	@ParameterizedTest
	@ValueSource(strings = { "PACKBITS", "GROUP4", "GROUP3_2D", "LZW", "NONE" })
	void pagesReadBack(String compression) throws Exception {
		Vector images = new Vector();
		images.add(page(1));
		images.add(page(5));
		File f = dir.resolve("out.tif").toFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			assertTrue(TiffImages.save(images, out, compression));
		}
		try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
			// Iterator.next throws if no installed reader recognises the written bytes, so an
			// unreadable file fails here.
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			assertEquals(2, reader.getNumImages(true));
			BufferedImage second = reader.read(1);
			assertEquals(120, second.getWidth());
			// the second page's mark is at x 50..70, not where the first page's was
			assertEquals(0, second.getRGB(60, 20) & 0xffffff);
			// x 15 lies inside page 1's square but not inside page 2's. A white pixel here shows
			// that index 1 really returned the second page.
			assertEquals(0xffffff, second.getRGB(15, 20) & 0xffffff);
		}
	}

	@Test
	void noPagesIsRefused() throws Exception {
		try (FileOutputStream out = new FileOutputStream(dir.resolve("none.tif").toFile())) {
			assertFalse(TiffImages.save(new Vector(), out, "PACKBITS"));
		}
	}
}
