package fonts;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Text widths for a font given by name, style and size.
 */
public class FontMetricsUtil {

	private static final Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	/**
	 * Width of text in the font, measured with g's metrics, or with an image's metrics when g is
	 * null.
	 */
	public static int stringWidth(Graphics g, String fontName, int fontStyle, int fontSize, String text) {
		Font font = new Font(fontName, fontStyle, fontSize);
		if (g != null)
			return g.getFontMetrics(font).stringWidth(text);
		synchronized (scratch) {
			return scratch.getFontMetrics(font).stringWidth(text);
		}
	}
}
