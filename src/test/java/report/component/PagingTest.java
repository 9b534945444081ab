/*
 * Tests that draw report forms and check what lands on the page: rows carried across pages, page
 * background, a sample form's chart and tail, and cross tab cells. Each test parses a form, binds
 * data when it needs rows, calls resetDrawing and then drawPage. The tests expect form.dirty to be
 * set once the report's last page has been drawn, so it serves as the end-of-report signal.
 */
package report.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class PagingTest {

	/** Rows that do not fit the page go on to the next one, with the page header and tail on each page. */
	@Test
	void layoutGoesOnPageByPageWithHeaderAndTail() throws Exception {
		// Page header of 40 points, main band at y 40 holding a list 100 points high, and a page
		// tail at y 260 whose text is 'Page ' plus the page number.
		FormRun run = new FormRun(FormRun.form("<Band name='PH' height='40'><Item id='h' type='TEXT' x1='0' y1='0' x2='300' y2='20'><ItemValue>Staff list</ItemValue></Item></Band>"
				+ "<Band name='MP' height='200' y='40'><Component type='MDC' id='m' x='0' y='0' width='500' height='100' query='EMP'>"
				+ "<Band name='DH' height='20'><Item id='c' type='TEXT' x1='0' y1='0' x2='100' y2='20'><ItemValue>Name</ItemValue></Item></Band>"
				+ "<Band name='DA' height='20'><Item id='n' type='COLUMN' x1='0' y1='0' x2='100' y2='20' colname='NAME'><ItemValue>NAME</ItemValue></Item></Band>"
				+ "</Component></Band>"
				+ "<Band name='PT' height='30' y='260'><Item id='p' type='TEXT' x1='0' y1='0' x2='200' y2='20'><ItemValue></ItemValue><ItemExpr prop='0'>'Page ' + page()</ItemExpr></Item></Band>"));
		StringBuilder data = new StringBuilder();
		// Ten rows, ^t between columns and ^n between rows; i = 3 appends "^nD^tN03^t1". The zero
		// padding makes every name match N\d\d below.
		for (int i = 1; i <= 10; i++) {
			data.append(i > 1 ? "^n" : "").append("D^tN").append(i < 10 ? "0" : "").append(i).append("^t1");
		}
		run.viewer.setDataset("EMP", data.toString());
		// With four rows a page, ten rows split 4, 4, 2.
		List<String> pages = run.bind().pages();

		// 100 points hold the column header and four 20-point rows
		assertEquals(3, pages.size(), String.join("|", pages));
		StringBuilder rows = new StringBuilder();
		for (String page : pages) {
			// indexOf finds each page's own number because every page's text differs in its row
			// names and page number.
			assertTrue(page.contains("Staff list") && page.contains("Name") && page.contains("Page " + (pages.indexOf(page) + 1)), page);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("N\\d\\d").matcher(page);
			while (m.find()) {
				rows.append(m.group());
			}
		}
		// Joining the matches from all pages shows that no row is lost, repeated or out of order.
		assertEquals("N01N02N03N04N05N06N07N08N09N10", rows.toString());
		// The loop in pages() ended because the report finished, not because of its 50-page cap.
		assertTrue(run.form.dirty);
	}

	/** A printed page is filled with the main band's background before the bands draw. */
	@Test
	void printedPageTakesTheMainBandsBackground() throws Exception {
		// bgcolor is R.G.B separated by dots, so the band is pure green; no data is bound.
		FormRun run = new FormRun(FormRun.form("<Band name='MP' height='200' bgcolor='0.255.0'/>"));
		java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
		run.form.getRepository().resetDrawing(run.form);
		run.form.getRepository().drawPage(run.form, page.createGraphics(), 0, true, 1.0, 0, 0);
		// Masking with 0xffffff drops the alpha byte before comparing.
		assertEquals(0x00ff00, page.getRGB(50, 50) & 0xffffff);
	}

	/** The sample form, filled from its database, draws its one page whole within the printable page: its chart's bars and the page tail. */
	@Test
	void sampleFormDrawsItsChartAndTail() throws Exception {
		app.render.ReportForm form;
		com.quadebex.viewer.report.preview.UbiViewer viewer = new com.quadebex.viewer.report.preview.UbiViewer(false, false);
		try (java.io.InputStream in = getClass().getResourceAsStream("/forms/sample.jrf")) {
			form = new reader.FormFileReader(viewer).read(in);
		}
		viewer.reportForm = form;
		java.util.Vector names = new java.util.Vector();
		form.getRepository().collectNames(names);
		new BlobImageLoader().load(form, names);
		form.getRepository().bindData(form);
		java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(600, 850, java.awt.image.BufferedImage.TYPE_INT_RGB);
		form.getRepository().resetDrawing(form);
		form.dirty = false;
		form.scale = 1;
		form.currentPage = 1;
		form.getRepository().drawPage(form, page.createGraphics(), 0, true, 1.0, 0, 0);
		assertTrue(form.dirty, "one page");
		int bar = 0, tail = 0;
		// Counts strongly coloured pixels in the chart area: the spread between the highest and
		// lowest channel must exceed 60. (200,40,40) spreads 160 and counts; grey (128,128,128)
		// spreads 0 and does not.
		for (int x = 30; x < 290; x++) {
			for (int y = 560; y < 680; y++) {
				java.awt.Color c = new java.awt.Color(page.getRGB(x, y));
				bar += Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue())) - Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue())) > 60 ? 1 : 0;
			}
		}
		// the printable page of A4 with 10 mm margins: 538 x 785
		int outside = 0;
		// Pure black pixels: those at x 380 and beyond with y from 740 to 784 are the tail's text,
		// and any past x 538 or y 785 lie outside the printable page.
		for (int x = 0; x < 590; x++) {
			for (int y = 0; y < 835; y++) {
				boolean dark = (page.getRGB(x, y) & 0xffffff) == 0;
				tail += dark && x >= 380 && y >= 740 && y < 785 ? 1 : 0;
				outside += dark && (x > 538 || y > 785) ? 1 : 0;
			}
		}
		assertTrue(bar > 1000, bar + " coloured pixels of the bars");
		assertTrue(tail > 20, "the page tail's text");
		assertEquals(0, outside, "drawn outside the printable page");
	}

	/** The cross tab's items draw on the page with their background, borders and right-aligned values. */
	@Test
	void crossTabItemsDrawWithBackgroundBordersAndAlignment() throws Exception {
		FormRun run = new FormRun(FormRun.form("<Band name='MP' height='300'><Component type='CROSSTAB' id='x' x='0' y='0' width='500' height='300' query='EMP'>"
				+ "<Item id='c' type='CRCOLUMN' x1='80' y1='0' x2='160' y2='20' colname='DEPT' index='1' border='0' transparent='false' bgcolor='255.0.0' halign='2'><ItemValue>DEPT</ItemValue></Item>"
				+ "<Item id='r' type='CRROW' x1='0' y1='20' x2='80' y2='40' colname='NAME' index='1' border='0'><ItemValue>NAME</ItemValue></Item>"
				+ "<Item id='v' type='CRDATA' x1='80' y1='20' x2='160' y2='40' colname='SAL' index='1' border='0' fgcolor='0.0.255' halign='2'><ItemValue>SAL</ItemValue></Item>"
				+ "</Component></Band>"));
		// Two rows of DEPT, NAME and SAL give two column headers and two row labels.
		run.viewer.setDataset("EMP", "Sales^tKim^t3000^nR&D^tChoi^t4000");
		run.bind();
		java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(300, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = page.createGraphics();
		// A new TYPE_INT_RGB image starts black, so it is painted white first to let black borders
		// and blue text stand out.
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 300, 100);
		run.form.getRepository().resetDrawing(run.form);
		run.form.getRepository().drawPage(run.form, g, 0, true, 1.0, 0, 0);
		// Point (84,10) lies inside the column header cell (80 to 160, 0 to 20), whose bgcolor is
		// red.
		assertEquals(0xff0000, page.getRGB(84, 10) & 0xffffff, "column header background");
		int border = 0, blueLeft = 0, blueRight = 0;
		for (int y = 21; y < 40; y++) {
			// Column x = 80 is the data cell's left edge, checked over rows 21 to 39.
			border += (page.getRGB(80, y) & 0xffffff) == 0 ? 1 : 0;
			for (int x = 82; x < 160; x++) {
				// Blue means a blue byte above 150 and a red byte below 100. With halign 2 the
				// values must appear only in the cell's right half, from x 120.
				boolean blue = (page.getRGB(x, y) & 0xff) > 150 && ((page.getRGB(x, y) >> 16) & 0xff) < 100;
				blueLeft += blue && x < 120 ? 1 : 0;
				blueRight += blue && x >= 120 ? 1 : 0;
			}
		}
		assertTrue(border > 15, "data cell's left border");
		assertTrue(blueRight > 10 && blueLeft == 0, blueLeft + " blue on the left, " + blueRight + " on the right");
	}
}
