/*
 * STAND-IN for a printer, a device this machine does not have: a javax.print lookup (registered in
 * META-INF/services/javax.print.PrintServiceLookup) that offers one print service, the JDK's stream
 * print service for PostScript. Each print job is written to the file the system property
 * printer.file names (default target/printer.ps), replacing the job before it.
 */
package printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class FilePrinter extends PrintServiceLookup {

	private static final PrintService SERVICE = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(new JobFile());

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return flavor == null || SERVICE.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[] { SERVICE };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return SERVICE;
	}

	/** The file of the job being printed: a job's first byte opens it afresh, the job's last flush closes it. */
	private static final class JobFile extends OutputStream {
		private OutputStream out;

		@Override
		public synchronized void write(int b) throws IOException {
			open().write(b);
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws IOException {
			open().write(b, off, len);
		}

		@Override
		public synchronized void flush() throws IOException {
			if (out != null) out.close();
			out = null;
		}

		private OutputStream open() throws IOException {
			if (out == null) {
				File file = new File(System.getProperty("printer.file", "target/printer.ps")).getAbsoluteFile();
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file);
			}
			return out;
		}
	}
}
