package text.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import app.report.model.CellFormat;
import app.report.model.FormatSet;

class TextPainterTest {

	static final String TEXT = "alpha beta gamma delta epsilon zeta eta theta";

	static BufferedImage image() {
		BufferedImage image = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 300, 120);
		return image;
	}

	/** Columns from x0 to x1 hold a pixel that is not white, in colour when colour is given. */
	static boolean ink(BufferedImage image, int x0, int x1, Color colour) {
		for (int x = x0; x < x1; x++)
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y) & 0xffffff;
				if (colour == null ? rgb != 0xffffff : rgb == (colour.getRGB() & 0xffffff))
					return true;
			}
		return false;
	}

	/** A layout measured with g's font, as ReportItem makes one for each use. */
	static TextPainter plain(Graphics2D g, String text) {
		TextPainter painter = new TextPainter(text, 0);
		painter.measureText(g, 12);
		return painter;
	}

	static WrappedTextLayout rich(Graphics2D g, FormatSet formats) {
		WrappedTextLayout layout = new WrappedTextLayout(TEXT, formats);
		layout.measureText(g, 12);
		return layout;
	}

	@Test
	void plainTextWrapsToTheWidthAndAlignsInTheBox() {
		BufferedImage image = image();
		Graphics2D g = image.createGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		g.setColor(Color.black);
		int oneLine = plain(g, TEXT).computeHeight(g, new Rectangle(0, 0, 1000, 200), true);
		int wrapped = plain(g, TEXT).computeHeight(g, new Rectangle(0, 0, 80, 200), true);
		assertTrue(wrapped >= 3 * oneLine, oneLine + " / " + wrapped);

		plain(g, "right").paintLabel(g, new Rectangle(0, 0, 300, 30), 2, 0, false, false, 1.0, true, true);
		assertTrue(ink(image, 200, 300, null));
		assertFalse(ink(image, 0, 150, null));
	}

	@Test
	void richTextKeepsTheStyleOfEachRangeAndWraps() {
		FormatSet formats = new FormatSet();
		CellFormat red = formats.createFormat(6, 9);
		red.fontName = "Dialog";
		red.fontStyle = Font.BOLD;
		red.fontSize = 12;
		red.foreground = Color.red;
		formats.addFormat(red);
		BufferedImage image = image();
		Graphics2D g = image.createGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		g.setColor(Color.black);
		int oneLine = rich(g, formats).computeHeight(g, new Rectangle(0, 0, 1000, 200), true);
		int wrapped = rich(g, formats).computeHeight(g, new Rectangle(0, 0, 80, 200), true);
		assertTrue(wrapped >= 3 * oneLine, oneLine + " / " + wrapped);
		rich(g, formats).paintLabel(g, new Rectangle(0, 0, 300, 30), 0, 0, false, false, 1.0, true, true);
		assertTrue(ink(image, 0, 300, Color.red));
		assertTrue(ink(image, 0, 30, Color.black));
	}

	/** Each paint lays the text out again, so a label painted twice paints the same lines again. */
	@Test
	void richTextPaintsAgain() {
		BufferedImage image = image();
		Graphics2D g = image.createGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		g.setColor(Color.black);
		WrappedTextLayout layout = rich(g, new FormatSet());
		for (int i = 0; i < 2; i++)
			layout.paintLabel(g, new Rectangle(0, 0, 300, 60), 0, 0, false, false, 1.0, true, true);
		assertTrue(ink(image, 0, 300, Color.black));
	}

	/** Vertical text of a single character paints that character. */
	@Test
	void verticalTextOfOneCharacterIsPainted() {
		BufferedImage image = image();
		Graphics2D g = image.createGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		g.setColor(Color.black);
		TextPainter painter = plain(g, "W");
		painter.setRotation(1);
		painter.paintLabel(g, new Rectangle(0, 0, 100, 100), 0, 0, false, false, 1.0, true, true);
		assertTrue(ink(image, 0, 100, Color.black));
	}

	/** A justified last line ending in a newline spreads the free width over its characters and stays in the box. */
	@Test
	void tailJustifiedLineStaysInTheWidth() {
		Graphics2D g = image().createGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		TextPainter painter = plain(g, "ab\ncd");
		painter.computeSize(g, new Rectangle(0, 0, 100, 100), false, false, true, false);
		assertEquals(100, painter.getAdvances()[0] + painter.getAdvances()[1], 0.5);
	}

	/** The same for rich text: the justified last line of a paragraph stays in the box. */
	@Test
	void justifiedLastLineOfRichTextStaysInTheWidth() {
		Graphics2D g = image().createGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		WrappedTextLayout layout = new WrappedTextLayout("ab\ncd", new FormatSet());
		layout.measureText(g, 12);
		layout.computeSize(g, new Rectangle(0, 0, 100, 100), false, false, true, false);
		assertEquals(100, layout.getAdvances()[0] + layout.getAdvances()[1], 0.5);
	}
}
