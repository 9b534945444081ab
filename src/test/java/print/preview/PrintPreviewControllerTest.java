package print.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Print preview as the viewer runs it (exectype TYPE3): the print dialog opens, the test picks the
 * PostScript file printer and all pages and presses Print. Needs a display (.ci/run uses Xvfb).
 */
class PrintPreviewControllerTest {

	@TempDir
	Path dir;

	@Test
	void previewDialogPrintsTheReportToAFile() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the print dialog needs a display");
		String forms = Paths.get(getClass().getResource("/forms/sample.jrf").toURI()).getParent() + "/";
		File ps = dir.resolve("preview.ps").toFile();
		try (FileOutputStream out = new FileOutputStream(ps)) {
			PrintService file = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
					DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out);
			PrintServiceLookup.registerServiceProvider(new FilePrinters(file));

			CompletableFuture<UbiViewer> run = CompletableFuture.supplyAsync(
					() -> new UbiViewer("", "", "", forms, "sample.jrf", "", "", "TYPE3"));
			Window dialog = null;
			while (dialog == null && !run.isDone()) {
				for (Window w : Window.getWindows())
					if (w instanceof PrintDialog && w.isShowing()) dialog = w;
				Thread.sleep(20);
			}
			assertTrue(dialog != null, "the print dialog did not open");
			Window d = dialog;
			SwingUtilities.invokeAndWait(() -> {
				find(d, JComboBox.class, c -> true).setSelectedItem(file.getName());
				find(d, AbstractButton.class, b -> b.getText().equals("Print All Pages")).doClick();
				find(d, AbstractButton.class, b -> b.getText().equals("Print")).doClick();
			});
			assertEquals("", run.get(60, TimeUnit.SECONDS).getLastError());
		}
		String text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("%!PS"), text.substring(0, Math.min(40, text.length())));
		assertTrue(text.contains("showpage"));
	}

	private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
			T t = c instanceof Container ? find((Container) c, type, test) : null;
			if (t != null) return t;
		}
		return null;
	}

	/** The machine's print services as this test sees them: one PostScript file printer. */
	private static final class FilePrinters extends PrintServiceLookup {
		private final PrintService file;

		FilePrinters(PrintService file) {
			this.file = file;
		}

		@Override
		public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
			return flavor == null || file.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
		}

		@Override
		public PrintService[] getPrintServices() {
			return new PrintService[] { file };
		}

		@Override
		public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
			return new MultiDocPrintService[0];
		}

		@Override
		public PrintService getDefaultPrintService() {
			return file;
		}
	}
}
