package print.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Print preview as the viewer runs it (exectype TYPE3): the print dialog opens, the test picks all
 * pages and presses Print; the printer stand-in (stubs/printer) writes the PostScript, read back here.
 * Needs a display (.ci/run uses Xvfb).
 */
class PrintPreviewControllerTest {

	@TempDir
	Path dir;

	@Test
	void previewDialogPrintsEveryPageOnA4() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the print dialog needs a display");
		Path ps = dir.resolve("preview.ps");
		System.setProperty("printer.file", ps.toString());
		String[] args = viewerArgs(dir, "TYPE3");
		CompletableFuture<UbiViewer> run = CompletableFuture.supplyAsync(
				() -> new UbiViewer(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]));
		Window dialog = null;
		while (dialog == null && !run.isDone()) {
			for (Window w : Window.getWindows())
				if (w instanceof PrintDialog && w.isShowing()) dialog = w;
			Thread.sleep(20);
		}
		assertTrue(dialog != null, "the print dialog did not open");
		Window d = dialog;
		SwingUtilities.invokeAndWait(() -> {
			find(d, AbstractButton.class, b -> b.getText().equals("Print All Pages")).doClick();
			find(d, AbstractButton.class, b -> b.getText().equals("Print")).doClick();
		});
		assertEquals("", run.get(60, TimeUnit.SECONDS).getLastError());
		checkPrint(Files.readString(ps, StandardCharsets.ISO_8859_1));
	}

	/** Printing without the dialog (TYPE5) a form whose paper size is empty prints on the form's own page size. */
	@Test
	void formWithoutPaperSizePrints() throws Exception {
		Path ps = dir.resolve("nosize.ps");
		System.setProperty("printer.file", ps.toString());
		String[] args = viewerArgs(dir, "TYPE5");
		String form = new String(new java.util.zip.InflaterInputStream(Files.newInputStream(dir.resolve("p.jrf"))).readAllBytes(), StandardCharsets.UTF_8);
		try (OutputStream out = new DeflaterOutputStream(Files.newOutputStream(dir.resolve("p.jrf")))) {
			out.write(form.replace("papersize='A4'", "papersize=''").getBytes(StandardCharsets.UTF_8));
		}
		new UbiViewer(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]);
		checkPrint(Files.readString(ps, StandardCharsets.ISO_8859_1));
	}

	/**
	 * The viewer's arguments (as UbiViewer.main takes them) for a form of 45 rows on two A4 pages
	 * with an image and footers 'Sheet n of m', written to dir.
	 */
	static String[] viewerArgs(Path dir, String exectype) throws Exception {
		String form = "<ReportForm id='p'><PageSetup orientation='Portrait' width='210' height='297' topmargin='10'"
				+ " bottommargin='10' leftmargin='10' rightmargin='10' papersize='A4'/>"
				+ "<FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos><Query name='ROWS'>"
				+ "<Column name='N'/><Column name='NAME'/><Column name='AMT'/></Query>"
				+ "<Band name='PH' height='80' y='0'><Item id='pic' type='IMAGE' x1='0' y1='10' x2='60' y2='46'>"
				+ "<ItemValue>forms/logo.png</ItemValue></Item></Band>"
				+ "<Band name='MP' height='660' y='80'><Component type='MDC' id='list' x='0' y='0' width='530' height='650' query='ROWS'>"
				+ "<Band name='DH' height='20'/><Band name='DA' height='18'>"
				+ "<Item id='n' type='COLUMN' x1='0' y1='0' x2='60' y2='18' colname='N'><ItemValue>N</ItemValue></Item>"
				+ "<Item id='name' type='COLUMN' x1='60' y1='0' x2='300' y2='18' colname='NAME'><ItemValue>NAME</ItemValue></Item>"
				+ "<Item id='amt' type='COLUMN' x1='420' y1='0' x2='530' y2='18' colname='AMT' halign='2'><ItemValue>AMT</ItemValue></Item>"
				+ "</Band></Component></Band><Band name='PT' height='40' y='740'>"
				+ "<Item id='foot' type='TEXT' x1='300' y1='10' x2='530' y2='30' halign='2'><ItemValue></ItemValue>"
				+ "<ItemExpr prop='0'>'Sheet ' + page() + ' of ' + totalpage()</ItemExpr></Item></Band></ReportForm>";
		try (OutputStream out = new DeflaterOutputStream(Files.newOutputStream(dir.resolve("p.jrf")))) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder rows = new StringBuilder("ROWS#");
		for (int i = 1; i <= 45; i++)
			rows.append(i > 1 ? "^n" : "").append(i + "^tRow" + i + "^t" + (i * 100 + 7));
		String resources = Paths.get(PrintPreviewControllerTest.class.getResource("/forms/logo.png").toURI()).getParent().getParent().toString();
		return new String[] { resources, "", "", dir + "/", "p.jrf", rows.toString(), "", exectype, "fixed" };
	}

	/** The print of viewerArgs' form: two A4 pages, all 45 rows, the image and the footers with their total. */
	static void checkPrint(String ps) {
		Matcher paper = Pattern.compile("/PageSize \\[(\\S+) (\\S+)\\]").matcher(ps);
		assertTrue(paper.find(), "no page size");
		assertEquals("595 x 842", Math.round(Double.parseDouble(paper.group(1))) + " x " + Math.round(Double.parseDouble(paper.group(2))));
		List<String> pages = pages(ps);
		assertEquals(2, pages.size(), pages.toString());
		String all = String.join("", pages);
		for (int i = 1; i <= 45; i++)
			assertTrue(all.contains(i + "\tRow" + i + "\t" + (i * 100 + 7) + "\n"), "row " + i + " in " + pages);
		for (int p = 1; p <= 2; p++) {
			assertTrue(pages.get(p - 1).endsWith("Sheet " + p + " of 2\n"), pages.get(p - 1));
			assertTrue(pages.get(p - 1).contains("[image]"), pages.get(p - 1));
		}
	}

	/**
	 * The pages of a PostScript print: where a page shows an image "[image]", then its text line by
	 * line from the top, each glyph the page shows (hex text, width, x, y, S) on the line of its y, a
	 * tab where glyphs stand apart.
	 */
	static List<String> pages(String ps) {
		List<String> pages = new ArrayList<>();
		Pattern glyph = Pattern.compile("<([0-9a-f]+)> (\\S+) (\\S+) (\\S+) S\n");
		String[] parts = ps.split("%%Page: ");
		for (int p = 1; p < parts.length; p++) {
			Map<Double, TreeMap<Double, String[]>> lines = new TreeMap<>();
			for (Matcher m = glyph.matcher(parts[p]); m.find();)
				lines.computeIfAbsent(Double.valueOf(m.group(4)), y -> new TreeMap<>()).put(Double.valueOf(m.group(3)),
						new String[] { new String(HexFormat.of().parseHex(m.group(1)), StandardCharsets.ISO_8859_1), m.group(2) });
			StringBuilder page = new StringBuilder(parts[p].contains("colorimage") ? "[image]\n" : "");
			for (TreeMap<Double, String[]> line : lines.values()) {
				double end = Double.MAX_VALUE;
				for (Map.Entry<Double, String[]> g : line.entrySet()) {
					page.append(g.getKey() > end + 8 ? "\t" : "").append(g.getValue()[0]);
					end = g.getKey() + Double.parseDouble(g.getValue()[1]);
				}
				page.append('\n');
			}
			pages.add(page.toString());
		}
		return pages;
	}

	private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
			T t = c instanceof Container ? find((Container) c, type, test) : null;
			if (t != null) return t;
		}
		return null;
	}
}
