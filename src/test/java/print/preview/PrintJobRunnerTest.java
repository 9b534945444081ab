/*
 * Prints report pages as PostScript into a file in a temporary directory and inspects the
 * resulting text. One test hands a clone of the sample form to PrintJobRunner.startPrinting, with
 * a PrinterJob bound to a stream print service over a FileOutputStream. The other sets the
 * printer.file system property and lets UbiViewer print on its own with exectype TYPE5. It then
 * checks the output with PrintPreviewControllerTest's helpers and the page's placement matrix.
 */
package print.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.standard.Chromaticity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sample report printed through PrintJobRunner to a PostScript file (no printer needed). */
class PrintJobRunnerTest {

	@TempDir
	Path dir;

	@Test
	void reportPagesArePrintedToAFile() throws Exception {
		String forms = Paths.get(getClass().getResource("/forms/sample.jrf").toURI()).getParent() + "/";
		UbiViewer viewer = new UbiViewer("", "", "", forms, "sample.jrf", "");
		assertEquals("", viewer.getLastError());

		File ps = dir.resolve("report.ps").toFile();
		// Asks the Java Print Service for factories that turn a Printable into PostScript. The
		// next assertion fails the test on a runtime that offers none.
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript");
		assertTrue(factories.length > 0);
		try (FileOutputStream out = new FileOutputStream(ps)) {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintService(factories[0].getPrintService(out));
			new PrintJobRunner(viewer).startPrinting((ReportForm) viewer.reportForm.clone(), 1, 1, 1.0, 0, 0, 1, job,
					job.defaultPage(), Chromaticity.MONOCHROME, "All");
		}
		String text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
		// The assertion message shows at most the first 40 characters, so a non-PostScript file is
		// visible in the failure.
		assertTrue(text.startsWith("%!PS"), text.substring(0, Math.min(40, text.length())));
		// one page of the report was drawn
		assertTrue(text.contains("showpage"));
		assertTrue(ps.length() > 2000);
	}

	/** Printing with no dialog (exectype TYPE5) to the printer stand-in: every page on A4, 10 mm margins. */
	@Test
	void printWithoutDialogPrintsEveryPageOnA4() throws Exception {
		Path ps = dir.resolve("type5.ps");
		System.setProperty("printer.file", ps.toString());
		String[] a = PrintPreviewControllerTest.viewerArgs(dir, "TYPE5");
		assertEquals("", new UbiViewer(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8]).getLastError());
		String text = Files.readString(ps, StandardCharsets.ISO_8859_1);
		PrintPreviewControllerTest.checkPrint(text);
		// the page is drawn from its top left margin: 10 mm are 28 points, and the page setup adds 1
		Matcher page = Pattern.compile("\\[(\\S+) 0\\.0 0\\.0 \\S+ (\\S+) (\\S+)\\] concat").matcher(text);
		assertTrue(page.find());
		// Dividing a translation by the scale a turns it back into page points. For example, a
		// scale of 0.5 with tx 14.5 gives 29, that is 28 points of margin plus 1.
		assertEquals(29, Math.round(Double.parseDouble(page.group(2)) / Double.parseDouble(page.group(1))));
		assertEquals(29, Math.round(Double.parseDouble(page.group(3)) / Double.parseDouble(page.group(1))));
	}
}
