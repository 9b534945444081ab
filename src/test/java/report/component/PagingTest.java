package report.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class PagingTest {

	/** Rows that do not fit the page go on to the next one, with the page header and tail on each page. */
	@Test
	void layoutGoesOnPageByPageWithHeaderAndTail() throws Exception {
		FormRun run = new FormRun(FormRun.form("<Band name='PH' height='40'><Item id='h' type='TEXT' x1='0' y1='0' x2='300' y2='20'><ItemValue>Staff list</ItemValue></Item></Band>"
				+ "<Band name='MP' height='200' y='40'><Component type='MDC' id='m' x='0' y='0' width='500' height='100' query='EMP'>"
				+ "<Band name='DH' height='20'><Item id='c' type='TEXT' x1='0' y1='0' x2='100' y2='20'><ItemValue>Name</ItemValue></Item></Band>"
				+ "<Band name='DA' height='20'><Item id='n' type='COLUMN' x1='0' y1='0' x2='100' y2='20' colname='NAME'><ItemValue>NAME</ItemValue></Item></Band>"
				+ "</Component></Band>"
				+ "<Band name='PT' height='30' y='260'><Item id='p' type='TEXT' x1='0' y1='0' x2='200' y2='20'><ItemValue></ItemValue><ItemExpr prop='0'>'Page ' + page()</ItemExpr></Item></Band>"));
		StringBuilder data = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			data.append(i > 1 ? "^n" : "").append("D^tN").append(i < 10 ? "0" : "").append(i).append("^t1");
		}
		run.viewer.setDataset("EMP", data.toString());
		List<String> pages = run.bind().pages();

		// 100 points hold the column header and four 20-point rows
		assertEquals(3, pages.size(), String.join("|", pages));
		StringBuilder rows = new StringBuilder();
		for (String page : pages) {
			assertTrue(page.contains("Staff list") && page.contains("Name") && page.contains("Page " + (pages.indexOf(page) + 1)), page);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("N\\d\\d").matcher(page);
			while (m.find()) {
				rows.append(m.group());
			}
		}
		assertEquals("N01N02N03N04N05N06N07N08N09N10", rows.toString());
		assertTrue(run.form.dirty);
	}

	/** A printed page is filled with the main band's background before the bands draw. */
	@Test
	void printedPageTakesTheMainBandsBackground() throws Exception {
		FormRun run = new FormRun(FormRun.form("<Band name='MP' height='200' bgcolor='0.255.0'/>"));
		java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
		run.form.getRepository().resetDrawing(run.form);
		run.form.getRepository().drawPage(run.form, page.createGraphics(), 0, true, 1.0, 0, 0);
		assertEquals(0x00ff00, page.getRGB(50, 50) & 0xffffff);
	}
}
