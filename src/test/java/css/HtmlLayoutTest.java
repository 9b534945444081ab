/*
 * Lays HTML out with HtmlLayout on a throwaway graphics context and inspects the result vector.
 * Element 0 holds TextStyle runs carrying a font, colour and line number, and element 1 holds
 * TableLayout boxes. The tests check that inline styles reach the runs, that a narrower width
 * wraps onto more lines, and that a CSS side border becomes the table's "L" LineStyle.
 */
package css;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import app.report.model.LineStyle;

class HtmlLayoutTest {

	static final String HTML = "<p>Hello <b>bold</b> <font color=\"#ff0000\">red</font> <i>it</i> and some words that wrap"
			+ " over lines</p><ul><li>one<li>two</ul><table border=1><tr><td>A</td><td>B</td></tr></table>";

	static Vector layout(int width) {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		// Height 500, Dialog plain 10pt at scale 1; only the width varies between calls.
		return new HtmlLayout().layout(g, HTML, 0, 0, width, 500, 0, 0, 0, 0, 0, 0, 0, 0, "Dialog", Font.PLAIN, 10, 1.0);
	}

	static TextStyle run(Vector runs, String text) {
		for (Object o : runs)
			if (text.equals(((TextStyle) o).getText()))
				return (TextStyle) o;
		// Fails with the missing text as its message.
		throw new AssertionError(text);
	}

	/** The line number of the last run. */
	static int lines(Vector runs) {
		int last = 0;
		// Whitespace-only runs are skipped, so trailing spaces never add a line.
		for (Object o : runs)
			if (((TextStyle) o).getText().trim().length() > 0)
				last = Math.max(last, ((TextStyle) o).getLineNumber());
		return last;
	}

	@Test
	void runsCarryTheirStyleAndWrapToTheWidth() {
		Vector wide = layout(400);
		Vector runs = (Vector) wide.get(0);
		assertTrue(run(runs, "bold").getFont().isBold());
		assertTrue(run(runs, "it").getFont().isItalic());
		assertEquals(Color.red, run(runs, "red").getTextColor());
		assertTrue(run(runs, "Hello ").getLineNumber() == run(runs, "red").getLineNumber());
		// The sample holds one table, so one box.
		assertEquals(1, ((Vector) wide.get(1)).size());
		// At 120 pixels the paragraph needs more lines than at 400.
		assertTrue(lines((Vector) layout(120).get(0)) > lines(runs));
	}

	@Test
	void aSideBorderInTheStyleReachesTheTable() {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		Vector boxes = (Vector) new HtmlLayout().layout(g, "<table style=\"border-left: 2px dotted red\"><tr><td>A</td></tr></table>",
				0, 0, 400, 500, 0, 0, 0, 0, 0, 0, 0, 0, "Dialog", Font.PLAIN, 10, 1.0).get(1);
		LineStyle left = (LineStyle) ((TableLayout) boxes.get(0)).getAttributes().get("L");
		assertEquals(2, left.getThickness());
		// The assertions expect type 1 for a dotted border.
		assertEquals(1, left.getType());
		assertEquals(Color.red, left.getColor());
	}
}
