/*
 * Tests `HtmlLayout`, which lays out HTML within a width and paints it. `setHtml` lays out the
 * content, and `getTotalHeight` gives the height still to be drawn. Each `renderItems` call paints
 * up to the height it is given and consumes what it drew, so the remaining height falls to 0 once
 * everything has been painted. `setHtmlText` gives the plain text of the HTML instead.
 */
package app.htmltext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.quadebex.viewer.report.preview.UbiViewer;

class HtmlLayoutTest {

	/**
	 * Long enough to wrap onto several lines at narrow widths.
	 */
	static final String WORDS = "alpha beta gamma delta epsilon zeta eta theta iota kappa lambda";
	/** A 40 x 20 pixel blue PNG. */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAUCAIAAABwJOjsAAAAI0lEQVR4nGNgYPg/QGjU4lGLRy0etXjU4lGLRy0etXjEWAwAQ+AdDhn7GVoAAAAASUVORK5CYII=";

	static HtmlLayout layout(String html, int width) {
		HtmlLayout layout = new HtmlLayout(new UbiViewer());
		layout.setHtml(html, width, 1000);
		return layout;
	}

	static int height(String html, int width) {
		// Height is measured with no Graphics, before anything is painted.
		return layout(html, width).getTotalHeight(null);
	}

	@Test
	void measuredHeightFollowsTheText() {
		int line = height("<p>Hello</p>", 300);
		assertTrue(line > 12, "" + line);
		assertEquals(2 * line, height("<p>Hello</p><p>World</p>", 300));
		assertEquals(4 * line, height("Hello<br>World<br><br>x", 300));
		// At width 80 the words take at least three lines, where at 300 they fit on one.
		assertTrue(height("<p>" + WORDS + "</p>", 80) >= 3 * height("<p>" + WORDS + "</p>", 300));
		assertTrue(height("<p style='font-size:24pt'>Hello</p>", 300) > line + 10);
		assertTrue(height("<h1>Title</h1>", 300) > line + 10);
		// list items are rows of at least 19 points, with their markers
		assertEquals(3 * 19, height("<ul><li>one</li><li>two</li><li>three</li></ul>", 300));
		assertEquals(2 * 19, height("<ol start=3><li>one<li>two</ol>", 300));
		// lists side by side in the content each take rows of their own
		assertEquals(2 * 19, height("<ul><li>one</li></ul><ol><li>two</li></ol>", 300));
		int oneRow = height("<table border=1><tr><td>A</td><td>B</td></tr></table>", 300);
		int twoRows = height("<table border=1><tr><td>A</td><td>B</td></tr><tr><td>C</td><td>D</td></tr></table>", 300);
		assertTrue(twoRows > oneRow);
		// cells and rows left open close where HTML closes them
		assertEquals(twoRows, height("<table border=1><tr><td>A<td>B<tr><td>C<td>D</table>", 300));
		// images count pixels as 0.75 points and keep their aspect ratio
		assertEquals(15, height("<p><img src='data:image/png;base64," + PNG + "'></p>", 300));
		assertEquals(30, height("<img src='data:image/png;base64," + PNG + "' width='80'>", 300));
	}

	/** The text of the HTML, as the exports take it: entities decoded, head, style, script and comments left out. */
	@Test
	void textIsDecodedAndHiddenContentLeftOut() {
		// `setHtmlText` returns the decoded plain text rather than a height.
		String text = new HtmlLayout(new UbiViewer()).setHtmlText("<head><title>T</title><style>p{}</style></head>"
				+ "a&nbsp;&lt;b&gt; &#44032;&amp;co<!-- note --><script>x<y</script> &unknown;", 300, 1000);
		assertEquals("a\u00a0<b> \uac00&co &unknown;", text);
	}

	@Test
	void paintsStyledTextTablesAndImages() {
		BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 320, 200);
		HtmlLayout layout = layout("<p>Hello <b style='color:#ff0000'>red and bold</b></p>"
				+ "<table border=1><tr><td>A</td><td>B</td></tr></table><img src='data:image/png;base64," + PNG + "'>", 300);
		// Everything fits in the 200 high area, so one call paints all of it.
		layout.renderItems(g, 0, 0, 300, 200, 1.0, true);
		// a run has no border: nothing is drawn along the top of the first line
		for (int x = 0; x < 300; x++)
			assertEquals(0xffffff, image.getRGB(x, 0) & 0xffffff, "x " + x);
		assertTrue(has(image, 0xff0000), "red text");
		assertTrue(has(image, 0x000000), "black text and borders");
		assertTrue(has(image, 0x0000ff), "image");
		// Nothing is left to draw after the full render.
		assertEquals(0, layout.getTotalHeight(g));
	}

	@Test
	void contentRunsOnWhereTheHeightEnds() {
		StringBuilder html = new StringBuilder();
		for (int i = 0; i < 20; i++)
			html.append("<p>line ").append(i).append("</p>");
		HtmlLayout layout = layout(html.toString(), 300);
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		// Twenty paragraphs are taller than the 100 unit area, so one render leaves part of the
		// content, less than 100 having been consumed.
		int total = layout.getTotalHeight(g);
		layout.renderItems(g, 0, 0, 300, 100, 1.0, false);
		int left = layout.getTotalHeight(g);
		assertTrue(left < total && left > total - 100, total + " / " + left);
		// Counting down `total` bounds the loop even if a render consumed nothing.
		while (layout.getTotalHeight(g) > 0 && total-- > 0)
			layout.renderItems(g, 0, 0, 300, 100, 1.0, false);
		assertEquals(0, layout.getTotalHeight(g));
	}

	/**
	 * Scans every pixel and compares RGB only, ignoring alpha.
	 */
	private static boolean has(BufferedImage image, int rgb) {
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb)
					return true;
		return false;
	}
}
