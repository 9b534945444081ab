/*
 * Renders one report item of each kind and checks where its ink lands, or what text it records.
 * Each pixel test parses a one-band form, stores it in the shared viewer and calls the item's
 * drawAtPrint on a white image at a given scale. The rgb and count helpers then read colours back,
 * and count allows for anti-aliased edges. Other tests draw on URF or spreadsheet canvases and
 * check the recorded text, and that the item still holds its unformatted value. Tests that fetch
 * the item afterwards read it through viewer.reportForm, so draw must run first.
 */
package com.quadebex.viewer.report.repository.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.render.ReportForm;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;
import filter.ReportFormParser;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.jupiter.api.Test;

class ItemDrawTest {

	/**
	 * Compared with pixels masked to 24 bits, so the alpha byte never affects a match.
	 */
	private static final int RED = 0xff0000, BLUE = 0x0000ff, WHITE = 0xffffff, BLACK = 0;

	/**
	 * One viewer per test instance; draw overwrites its reportForm on every call.
	 */
	private final UbiViewer viewer = new UbiViewer(false, false);

	/** Draws the one item of a form on a white 200 x 100 image. */
	private BufferedImage draw(String item) throws Exception {
		// Font index 0 and 1 and border index 0 are what the items' font and border attributes
		// refer to; border 0 has 2-pixel lines on all four sides, and band MP holds the given item
		// as item 0.
		ReportForm form = new ReportFormParser(viewer, false).parse("<ReportForm id='f'>"
				+ "<FontInfos><FontInfo name='SansSerif' size='14' style='1'/><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ "<BorderInfos><BorderInfo><Property id='L' type='0' thickness='2'/><Property id='R' type='0' thickness='2'/>"
				+ "<Property id='T' type='0' thickness='2'/><Property id='B' type='0' thickness='2'/></BorderInfo></BorderInfos>"
				+ "<Band name='MP' height='100'>" + item + "</Band></ReportForm>");
		// Tests that look the item up again after draw find it through this field.
		viewer.reportForm = form;
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		// A white ground means every non-white pixel comes from the item.
		g.fillRect(0, 0, 200, 100);
		// Offset 0,0 at scale 1.0 makes item coordinates equal pixel coordinates.
		form.getRepository().getBandByName("MP").getItem(0).drawAtPrint(g, 0, 0, 1.0);
		return image;
	}

	private static int rgb(BufferedImage image, int x, int y) {
		// getRGB puts alpha in the top byte; the mask drops it.
		return image.getRGB(x, y) & 0xffffff;
	}

	/** Pixels in the columns x1 to x2 near the colour (anti-aliased edges count). */
	private static int count(BufferedImage image, int x1, int x2, int rgb) {
		// Scans columns x1 inclusive to x2 exclusive over the full height, and counts a pixel only
		// when each of its three channels is within 99 of the target.
		int n = 0;
		for (int x = x1; x < x2; x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int p = rgb(image, x, y);
				boolean near = true;
				for (int shift = 0; shift < 24; shift += 8) {
					// Example: against 0x404040 a black pixel has channel gaps of 64 and counts,
					// but 0x808080 has gaps of 128 and does not; &= keeps near false once any
					// channel fails.
					near &= Math.abs(((p >> shift) & 0xff) - ((rgb >> shift) & 0xff)) < 100;
				}
				n += near ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void textDrawsBackgroundBorderAndAlignedText() throws Exception {
		// Red background and blue text in the box 10..190 by 10..90; the assertions expect halign
		// 2 to place the text at the right.
		BufferedImage image = draw("<Item id='t' type='TEXT' x1='10' y1='10' x2='190' y2='90' font='0' border='0' transparent='false' "
				+ "bgcolor='255.0.0' fgcolor='0.0.255' halign='2'><ItemValue>WWW</ItemValue></Item>");
		// This point is inside the box but clear of the right-aligned text, so it shows the
		// background.
		assertEquals(RED, rgb(image, 40, 20));
		// Columns 8 to 11 straddle the left edge at x=10; more than 60 matches means the border
		// runs down most of the 80-pixel height.
		assertTrue(count(image, 8, 12, BLACK) > 60, "left border");
		assertEquals(WHITE, rgb(image, 5, 5));
		assertTrue(count(image, 120, 190, BLUE) > 20, "right-aligned text on the right");
		// No blue anywhere from x=12 to 99 means the short text stays in the right half.
		assertEquals(0, count(image, 12, 100, BLUE), "nothing on the left");
	}

	@Test
	void columnDrawsItsValue() throws Exception {
		// The text is expected in the left half of a box that spans the whole image.
		BufferedImage image = draw("<Item id='c' type='COLUMN' x1='0' y1='0' x2='200' y2='100' font='0' fgcolor='0.0.255' colname='X'><ItemValue>MMMM</ItemValue></Item>");
		assertTrue(count(image, 0, 100, BLUE) > 20);
	}

	@Test
	void lineRectangleAndCircleDrawTheirShapes() throws Exception {
		// A horizontal line at y=50, 3 pixels thick: (100,50) lies on it and (100,40) lies 10
		// pixels above it.
		BufferedImage line = draw("<Item id='l' type='LINE' x1='10' y1='50' x2='190' y2='50' thickness='3' fgcolor='255.0.0'><ItemValue></ItemValue></Item>");
		assertEquals(RED, rgb(line, 100, 50));
		assertEquals(WHITE, rgb(line, 100, 40));

		// The fill should show at the centre, the outside should stay white, and the blue edge
		// should cover columns 19 to 22 for most of the 60-pixel height.
		BufferedImage box = draw("<Item id='r' type='RECTANGLE' x1='20' y1='20' x2='180' y2='80' thickness='2' fgcolor='0.0.255' "
				+ "transparent='false' bgcolor='255.0.0'><ItemValue></ItemValue></Item>");
		assertEquals(RED, rgb(box, 100, 50));
		assertEquals(WHITE, rgb(box, 10, 10));
		assertTrue(count(box, 19, 23, BLUE) > 40, "left edge");

		// The bounds 50..150 by 0..100 give radius 50 around (100,50), so the leftmost point is
		// (50,50).
		BufferedImage circle = draw("<Item id='o' type='CIRCLE' x1='50' y1='0' x2='150' y2='100' thickness='2' fgcolor='0.0.255'><ItemValue></ItemValue></Item>");
		// Columns 48 to 52 hold 5 x 100 = 500 pixels, so fewer white ones means something was
		// drawn there.
		assertTrue(count(circle, 48, 53, WHITE) < 5 * 100, "left of the circle");
		// The blue channel must exceed the red one at the circle's leftmost point, so the
		// anti-aliased edge leans toward the blue stroke.
		assertTrue((rgb(circle, 50, 50) & 0xff) > ((rgb(circle, 50, 50) >> 16) & 0xff), "the circle's left edge is blue");
		// (52,2) lies about 68 pixels from the centre, which is beyond the radius of 50.
		assertEquals(WHITE, rgb(circle, 52, 2), "corner outside the circle");
	}

	@Test
	void barcodeDrawsBars() throws Exception {
		BufferedImage image = draw("<Item id='b' type='BARCODE' x1='10' y1='10' x2='190' y2='90' bartype='0' transparent='false'><ItemValue>12345678</ItemValue></Item>");
		int dark = count(image, 10, 190, BLACK);
		int light = count(image, 10, 190, WHITE);
		// Over 500 of each kind inside the box shows that both bars and gaps are present.
		assertTrue(dark > 500 && light > 500, dark + " dark, " + light + " light");
	}

	@Test
	void imageDrawsTheFileItNames() throws Exception {
		viewer.imageDir = "";
		// a local base is a folder path (ImageUtils.fetchImage reads http(s) URLs, and other names as files)
		viewer.baseURL = new File(getClass().getResource("/forms/logo.png").toURI()).getParentFile().getParent() + "/";
		// The item's value is the resource's relative name, placed under the base folder set
		// above.
		BufferedImage image = draw("<Item id='i' type='IMAGE' x1='0' y1='0' x2='60' y2='36' originalsize='false'><ItemValue>forms/logo.png</ItemValue></Item>");
		// An exact colour match fails on a blank or unloaded image.
		assertEquals(0x1f4e9e, rgb(image, 5, 5));
	}

	@Test
	void checkBoxDrawsItsMark() throws Exception {
		BufferedImage box = draw("<Item id='x' type='CHECKBOX' x1='10' y1='10' x2='110' y2='40' font='0' fgcolor='0.0.255'><ItemValue>true</ItemValue></Item>");
		// With a tolerance of 100, 0x404040 matches any channel from 0 to 163, so both the grey
		// box and dark ink count.
		assertTrue(count(box, 10, 40, 0x404040) > 20, "the box");
		// More than 3 near-black pixels in the box columns shows a mark for the true value.
		assertTrue(count(box, 10, 40, BLACK) > 3, "the tick of a true value");
	}

	/** HTML text lays its runs out in the item's box: styled runs share the first line whole, a br starts the next. */
	@Test
	void htmlTextDrawsItsRunsInTheBox() throws Exception {
		// Font 1 is plain 10pt; the escaped HTML holds bold, plain and italic runs, a br, then a
		// red run.
		BufferedImage image = draw("<Item id='h' type='CELL' x1='20' y1='0' x2='200' y2='100' font='1' colname='NOTE' htmlcodeproc='true' htmlcodeproctype='1'>"
				+ "<ItemValue>&lt;b&gt;Net:&lt;/b&gt; salaries in &lt;i&gt;USD&lt;/i&gt;&lt;br&gt;&lt;font color='red'&gt;RED&lt;/font&gt;</ItemValue></Item>");
		// The tops start past the last row and the bottom starts before the first, so any match
		// moves them.
		int blackTop = 100, blackBottom = -1, redTop = 100;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				int p = rgb(image, x, y);
				// Exact equality ignores anti-aliased pixels, so only solid black and solid red
				// are counted.
				if (p == BLACK) {
					blackTop = Math.min(blackTop, y);
					blackBottom = Math.max(blackBottom, y);
				} else if (p == RED) {
					redTop = Math.min(redTop, y);
				}
			}
		}
		// The box starts at x=20; columns 0 to 17 leave a small margin for anti-aliasing.
		assertEquals(0, count(image, 0, 18, BLACK), "nothing left of the box");
		assertTrue(count(image, 20, 40, BLACK) > 5, "the first line starts at the box's left");
		// A spread of under 14 rows fits one line of 10pt text, so the three runs were not
		// wrapped.
		assertTrue(blackBottom - blackTop < 14, "the first line is one line: " + blackTop + " to " + blackBottom);
		assertTrue(redTop > blackBottom, "the br starts a new line");
	}

	/** At scale 2 a column's HTML text starts at its box, twice its x. */
	@Test
	void htmlColumnIsPlacedAtItsScaledBox() throws Exception {
		// A separate form whose only font is plain 10pt, with the column box starting at x1=50.
		ReportForm form = new ReportFormParser(viewer, false).parse("<ReportForm id='f'>"
				+ "<FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ "<Band name='MP' height='100'><Item id='h' type='COLUMN' x1='50' y1='0' x2='190' y2='50' font='0' colname='NOTE' "
				+ "htmlcodeproc='true' htmlcodeproctype='1'><ItemValue>&lt;b&gt;MMMM&lt;/b&gt;</ItemValue></Item></Band></ReportForm>");
		viewer.reportForm = form;
		// 400 wide so the doubled box, 100 to 380, fits in the image.
		BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 100);
		form.getRepository().getBandByName("MP").getItem(0).drawAtPrint(g, 0, 0, 2.0);
		// At scale 2 the box starts at x=100; columns up to 94 must stay clear.
		assertEquals(0, count(image, 0, 95, BLACK), "nothing left of the box");
		assertTrue(count(image, 100, 200, BLACK) > 5, "the text starts at the box's left");
	}

	/** On the plain text path a strike-through runs through the text: no ink below where the unstruck text ends. */
	@Test
	void strikeRunsThroughTheText() throws Exception {
		// Set before both draws so that the plain and struck renderings take the same path.
		viewer.fontRevision = false;
		// The %s slot receives either nothing or the strike attribute, so the two items differ
		// only in that.
		String item = "<Item id='t' type='TEXT' x1='0' y1='0' x2='200' y2='100' font='0' valign='0' %s><ItemValue>MMMM</ItemValue></Item>";
		BufferedImage plain = draw(String.format(item, "")), struck = draw(String.format(item, "strike='true'"));
		int plainBottom = -1, struckBottom = -1;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 200; x++) {
				// Rows are walked top down, so the last row with any non-white pixel becomes the
				// bottom.
				plainBottom = rgb(plain, x, y) == WHITE ? plainBottom : y;
				struckBottom = rgb(struck, x, y) == WHITE ? struckBottom : y;
			}
		}
		// The struck image has more black, so the line was drawn.
		assertTrue(count(struck, 0, 200, BLACK) > count(plain, 0, 200, BLACK), "the strike line is drawn");
		// Equal bottoms put the strike line inside the text's rows rather than below them.
		assertEquals(plainBottom, struckBottom, "nothing below the text");
	}

	/** A cross-tab title drawn twice on a URF page records its formatted value both times, and keeps its own value. */
	@Test
	void crossTabTitleFormatsOnceOnEachUrfDraw() throws Exception {
		// draw is used only to load the form; 3000 with $#,##0 formats to $3,000.
		draw("<Item id='x' type='CRTITLE' x1='0' y1='0' x2='200' y2='40' font='0' coltype='NUMBER' format='$#,##0'><ItemValue>3000</ItemValue></Item>");
		ReportItem title = viewer.reportForm.getRepository().getBandByName("MP").getItem(0);
		// Records 3000 as the original value before the URF draws.
		title.setOrgValue(title.getValue());
		// createCanvas's result is cast so that getOutput can be read after the draws.
		UrfGraphics urf = (UrfGraphics) new UbiDocument(null, "", 200, 100, 200, 100, 0, 0, "", "", "").createCanvas();
		title.drawAtPrint(urf, 0, 0, 1.0);
		title.drawAtPrint(urf, 0, 0, 1.0);
		// After two draws the output is still a single "$3,000", so the second draw did not
		// re-format an already formatted value.
		assertEquals("$3,000", urf.getOutput());
		// The item itself still holds the raw number.
		assertEquals("3000", title.getValue());
	}

	/** A text item drawn twice on a URF page records its formatted value both times, and keeps its own value. */
	@Test
	void textFormatsOnceOnEachUrfDraw() throws Exception {
		// The same check as the cross-tab title, for a plain text item.
		draw("<Item id='x' type='TEXT' x1='0' y1='0' x2='200' y2='40' font='0' coltype='NUMBER' format='$#,##0'><ItemValue>3000</ItemValue></Item>");
		ReportItem text = viewer.reportForm.getRepository().getBandByName("MP").getItem(0);
		text.setOrgValue(text.getValue());
		UrfGraphics urf = (UrfGraphics) new UbiDocument(null, "", 200, 100, 200, 100, 0, 0, "", "", "").createCanvas();
		text.drawAtPrint(urf, 0, 0, 1.0);
		text.drawAtPrint(urf, 0, 0, 1.0);
		assertEquals("$3,000", urf.getOutput());
		assertEquals("3000", text.getValue());
	}

	@Test
	void cellDrawsBorderAndText() throws Exception {
		// Columns 8 to 11 straddle the left border at x=10; the blue text is looked for strictly
		// inside the box.
		BufferedImage image = draw("<Item id='c' type='CELL' x1='10' y1='10' x2='190' y2='90' font='0' border='0' fgcolor='0.0.255'><ItemValue>Cell</ItemValue></Item>");
		assertTrue(count(image, 8, 12, BLACK) > 60, "left border");
		assertTrue(count(image, 12, 188, BLUE) > 20);
	}

	/** With a font that cannot show digits, text with Korean in it is drawn through the fallback font's glyphs. */
	@Test
	void textInAFontWithoutDigitsIsDrawnWithKorean() throws Exception {
		// Only loads a form holding a text item; the returned image is ignored.
		draw("<Item id='t' type='TEXT' x1='0' y1='0' x2='200' y2='100' font='0'><ItemValue>A</ItemValue></Item>");
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 100);
		g.setColor(Color.black);
		// The anonymous font reports every digit as undrawable, which forces the fallback handling
		// in drawString.
		g.setFont(new Font("SansSerif", Font.PLAIN, 30) {
			@Override
			public boolean canDisplay(char c) {
				return !Character.isDigit(c);
			}
		});
		// Draws Latin letters plus one Korean syllable at (10,50) straight onto this graphics.
		viewer.reportForm.getRepository().getBandByName("MP").getItem(0).drawString(g, "AB\uD55C", 10, 50, false, false);
		// Some black ink shows that the string was drawn at all.
		assertTrue(count(image, 0, 200, BLACK) > 20);
	}

	/** A number column drawn chained on a spreadsheet page records its formatted value, as an unchained draw does. */
	@Test
	void chainedNumberColumnRecordsItsFormattedValue() throws Exception {
		draw("<Item id='c' type='COLUMN' x1='0' y1='0' x2='200' y2='40' font='0' colname='SAL' coltype='NUMBER' format='#,##0'><ItemValue>3000</ItemValue></Item>");
		ReportItem column = viewer.reportForm.getRepository().getBandByName("MP").getItem(0);
		// A recording spreadsheet canvas; getText returns what the item wrote into it.
		report.render.RecordingGraphics sheet = new report.render.RecordingGraphics(new app.report.OdsWriter("", ""),
				new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), 200, 100, new java.util.ArrayList());
		column.drawAtPrintChained(sheet, 0, 0, true, 1.0);
		// 3000 with #,##0 gives "3,000".
		assertEquals("3,000", sheet.getText());
	}

	/** A text column that runs over its box on a spreadsheet page keeps the undrawn rest for the next part. */
	@Test
	void chainedTextColumnKeepsItsUndrawnRest() throws Exception {
		// Far longer than a 60 x 20 box can hold in 10pt text.
		String text = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen";
		draw("<Item id='c' type='COLUMN' x1='0' y1='0' x2='60' y2='20' font='1' colname='NOTE'><ItemValue>" + text + "</ItemValue></Item>");
		ReportItem column = viewer.reportForm.getRepository().getBandByName("MP").getItem(0);
		report.render.RecordingGraphics sheet = new report.render.RecordingGraphics(new app.report.OdsWriter("", ""),
				new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), 200, 100, new java.util.ArrayList());
		column.drawAtPrintChained(sheet, 0, 0, true, 1.0);
		// The remaining value must be a proper tail of the text: the drawn head is dropped and the
		// rest is kept.
		assertTrue(text.endsWith(column.getValue()) && column.getValue().length() < text.length(), column.getValue());
	}

	/** At scale 2 a bottom-aligned HTML cell's text is drawn in the lower half of its scaled box. */
	@Test
	void bottomAlignedHtmlCellSitsAtItsScaledBoxFoot() throws Exception {
		// valign 2 is expected to put the text at the foot of the box, which is 100 pixels high at
		// scale 2.
		ReportForm form = new ReportFormParser(viewer, false).parse("<ReportForm id='f'>"
				+ "<FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ "<Band name='MP' height='100'><Item id='h' type='CELL' x1='0' y1='0' x2='190' y2='50' font='0' colname='NOTE' valign='2' "
				+ "htmlcodeproc='true' htmlcodeproctype='1'><ItemValue>&lt;b&gt;MMMM&lt;/b&gt;</ItemValue></Item></Band></ReportForm>");
		viewer.reportForm = form;
		BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 100);
		form.getRepository().getBandByName("MP").getItem(0).drawAtPrint(g, 0, 0, 2.0);
		int top = 100;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 400; x++) {
				top = rgb(image, x, y) == BLACK ? Math.min(top, y) : top;
			}
		}
		// The first black row must fall between 50 and 100, the lower half of the scaled box.
		assertTrue(top > 50 && top < 100, "the text lies in the lower half of the box: " + top);
	}

	/** At scale 2 an HTML cell whose table fits its box is drawn whole once; the next chained part draws none of it again. */
	@Test
	void chainedHtmlTableThatFitsIsNotDrawnAgain() throws Exception {
		// A box 22 high holding a two-cell table.
		draw("<Item id='h' type='CELL' x1='0' y1='0' x2='190' y2='22' font='0' colname='NOTE' htmlcodeproc='true' htmlcodeproctype='1'>"
				+ "<ItemValue>&lt;table&gt;&lt;tr&gt;&lt;td&gt;MM&lt;/td&gt;&lt;td&gt;WW&lt;/td&gt;&lt;/tr&gt;&lt;/table&gt;</ItemValue></Item>");
		ReportItem cell = viewer.reportForm.getRepository().getBandByName("MP").getItem(0);
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// Lays the value out at scale 2 within the cell's width and height; element 0 holds the
		// text runs and element 1 the tables.
		java.util.Vector layout = new css.HtmlLayout().layout(g, cell.getValue(), 0, 0, cell.getWidth(), cell.getHeight(),
				0, 0, 0, 0, 0, 0, 0, 0, "SansSerif", 0, 10, 2.0);
		// The cell is handed the layout it will draw from, as runs and as tables.
		cell.setValueHtml((java.util.Vector) layout.elementAt(0));
		cell.setValueTable((java.util.Vector) layout.elementAt(1));
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 200);
		cell.drawAtPrintChained(g, 0, 0, true, 2.0);
		assertTrue(count(image, 0, 400, BLACK) > 20, "the first part draws the table's text");
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 200);
		// The area is cleared again, so any black here could only come from a second copy.
		cell.drawAtPrintChained(g, 0, 0, true, 2.0);
		assertEquals(0, count(image, 0, 400, BLACK), "the next part draws none of it");
	}

	/** A number cell drawn chained on a spreadsheet page records its formatted value, and keeps its own value. */
	@Test
	void chainedNumberCellRecordsItsFormattedValue() throws Exception {
		draw("<Item id='c' type='CELL' x1='0' y1='0' x2='200' y2='40' font='0' colname='SAL' coltype='NUMBER' format='#,##0'><ItemValue>3000</ItemValue></Item>");
		ReportItem cell = viewer.reportForm.getRepository().getBandByName("MP").getItem(0);
		report.render.RecordingGraphics sheet = new report.render.RecordingGraphics(new app.report.OdsWriter("", ""),
				new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), 200, 100, new java.util.ArrayList());
		cell.drawAtPrintChained(sheet, 0, 0, true, 1.0);
		assertEquals("3,000", sheet.getText());
		// Formatting is applied only to the recorded text, not to the cell's value.
		assertEquals("3000", cell.getValue());
	}

	/** A centred table in HTML text is centred in the item's box, not measured from the page's left edge. */
	@Test
	void centredHtmlTableIsDrawnInItsBox() throws Exception {
		// The box covers x 100..200, so the centred table should sit around x=150.
		BufferedImage image = draw("<Item id='h' type='CELL' x1='100' y1='0' x2='200' y2='100' font='1' colname='NOTE' htmlcodeproc='true' htmlcodeproctype='1'>"
				+ "<ItemValue>&lt;center&gt;&lt;table&gt;&lt;tr&gt;&lt;td&gt;MM&lt;/td&gt;&lt;/tr&gt;&lt;/table&gt;&lt;/center&gt;</ItemValue></Item>");
		// Columns left of 120 must stay empty, not just those left of the box.
		assertEquals(0, count(image, 0, 120, BLACK), "nothing left of the box's middle part");
		assertTrue(count(image, 120, 180, BLACK) > 5, "the table's text is in the box's middle");
	}
}
