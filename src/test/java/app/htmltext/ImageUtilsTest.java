/*
 * Checks that ImageUtils turns BMP bytes and Windows metafile bytes or files into images of the
 * expected size and pixel colours, and that ImageUpdateObserver keeps asking for frames when it
 * has no Graphics. Each pixel check goes through rgb, so it does not depend on how a decoder
 * stores its pixels. Both metafile tests use the same byte stream built by wmf, with and without
 * the placeable header.
 */
package app.htmltext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quadebex.common.util.ImageLoader;

class ImageUtilsTest {

	static int rgb(Image image, int x, int y) {
		// Paints the image onto an opaque RGB buffer of its own size and masks off the top byte,
		// leaving 0xRRGGBB.
		BufferedImage b = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		b.getGraphics().drawImage(image, 0, 0, null);
		return b.getRGB(x, y) & 0xffffff;
	}

	@Test
	void bmpBytesDecode() throws Exception {
		BufferedImage src = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		// Only pixel (2, 1) is blue and the rest stays black, so this one pixel shows whether
		// BMP's bottom-up rows and its channel order were decoded correctly.
		src.setRGB(2, 1, 0x0000ff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(src, "bmp", out);
		Image image = ImageUtils.decodeBytes(out.toByteArray());
		assertEquals(3, image.getWidth(null));
		assertEquals(0x0000ff, rgb(image, 2, 1));
		assertEquals(0x0000ff, rgb(ImageLoader.decodeImage(out.toByteArray()), 2, 1));
	}

	/** A metafile 1440 x 720 units with a red rectangle over its top left quarter, no pen. */
	static byte[] wmf(boolean placeable) {
		ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
		// The placeable header gives the bounds 0,0 to 1440,720 and 1440 units per inch, so the
		// picture is 1 inch by half an inch.
		if (placeable)
			b.putInt(0x9AC6CDD7).putShort((short) 0).putShort((short) 0).putShort((short) 0)
					.putShort((short) 1440).putShort((short) 720).putShort((short) 1440).putInt(0).putShort((short) 0);
		b.putShort((short) 1).putShort((short) 9).putShort((short) 0x300).putInt(0).putShort((short) 2).putInt(0).putShort((short) 0);
		// The window extent record lists height before width (720, 1440). The rectangle record
		// lists bottom, right, top, left, so 360, 720, 0, 0 covers the top-left quarter. The
		// closing { 0 } ends the record list.
		short[][] records = { { 0x020B, 0, 0 }, { 0x020C, 720, 1440 }, { 0x02FC, 0, 0xff, 0, 0 }, { 0x012D, 0 },
				{ 0x02FA, 5, 0, 0, 0, 0 }, { 0x012D, 1 }, { 0x041B, 360, 720, 0, 0 }, { 0 } };
		for (short[] r : records) {
			// A record's size counts 16-bit words, and the 4-byte size field itself is 2 of them.
			b.putInt(2 + r.length);
			for (short s : r)
				b.putShort(s);
		}
		// Copying only up to the write position trims the unused part of the 200-byte buffer.
		byte[] data = new byte[b.position()];
		b.flip().get(data);
		return data;
	}

	@Test
	void placeableWmfBytesDecodeAtTheirInchSize() {
		Image image = ImageUtils.decodeBytes(wmf(true));
		// 1 inch is 96 pixels and half an inch is 48, so one inch is taken as 96 pixels.
		assertEquals(96, image.getWidth(null));
		assertEquals(48, image.getHeight(null));
		// In pixels the red quarter covers x 0 to 47 and y 0 to 23, so (10, 10) is inside it and
		// (80, 40) is on the white background.
		assertEquals(0xff0000, rgb(image, 10, 10));
		assertEquals(0xffffff, rgb(image, 80, 40));
	}

	@Test
	void wmfFileWithoutPlaceableHeaderTakesItsWindowSize(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("shape.wmf");
		Files.write(file, wmf(false));
		Image image = ImageUtils.loadImage(file.toString());
		// Without an inch size, each window unit becomes one pixel.
		assertEquals(1440, image.getWidth(null));
		assertEquals(0xff0000, rgb(image, 100, 100));
		assertEquals(0xffffff, rgb(image, 1000, 600));
	}

	@Test
	void imageUpdateObserverWithoutAGraphicsKeepsTheFramesComing() {
		ImageUpdateObserver observer = new ImageUpdateObserver(null, 0, 0, 8, 8);
		// There is no Graphics to paint on, but returning true for FRAMEBITS still asks for
		// further updates under ImageObserver's contract.
		assertTrue(observer.imageUpdate(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), ImageObserver.FRAMEBITS, 0, 0, 8, 8));
	}
}
