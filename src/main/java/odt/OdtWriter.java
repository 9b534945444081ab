package odt;

import odf.OdtReportWriter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The ODT writer as OdtExporter drives it: the items draw each page on getGraphics() between
 * beginPage and the graphics' endPage; finish() writes the file. The document itself is built by
 * odf.OdtReportWriter.
 */
public class OdtWriter extends OdtReportWriter {
	private ExcelGraphics graphics;

	/** Lengths in points; the margins place the page's content, which is drawn in page coordinates. */
	public OdtWriter(String outFile, double pageWidth, double pageHeight, boolean landscape, int marginTop, int marginLeft, int marginBottom,
			int marginRight) {
		super(outFile, pageWidth, pageHeight, landscape, marginTop, marginLeft, marginBottom, marginRight);
		graphics = new ExcelGraphics(this, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), marginLeft, marginTop);
	}

	public final Graphics2D getGraphics() {
		return graphics;
	}

	/** Each page is a block of its own. */
	public final void beginPage(ExcelGraphics g) {
		startBlock();
		g.reset();
	}

	public final void finish() {
		save();
	}
}
