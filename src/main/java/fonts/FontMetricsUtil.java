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
	 * null. It is measured as text.layout.TextPainter lays text out (at 72 points, scaled to the
	 * size), rounded up, so a run laid out at this width is painted on one line.
	 */
	public static int stringWidth(Graphics g, String fontName, int fontStyle, int fontSize, String text) {
		Font font = new Font(fontName, fontStyle, 72);
		if (g != null)
			return (int) Math.ceil(g.getFontMetrics(font).stringWidth(text) * fontSize / 72.0);
		synchronized (scratch) {
			return (int) Math.ceil(scratch.getFontMetrics(font).stringWidth(text) * fontSize / 72.0);
		}
	}
}
