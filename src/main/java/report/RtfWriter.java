package report;

import app.rtf.RtfDocument;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * One RTF file being written page by page: the items draw each page on getGraphics() between
 * newPage() and the graphics' endPage(); close() writes the file. Lengths are in points.
 */
public class RtfWriter {
	private String path;
	private RtfDocument document = new RtfDocument();
	private EmfCanvas graphics;
	private int pages;

	/**
	 * @param paperName the report's paper name; "Arabic" writes right-to-left rows and paragraphs
	 * @param clipWidth width of the printable area; with offsetX it gives the side margins
	 */
	public RtfWriter(String path, boolean landscape, String paperName, int pageWidth, int pageHeight, int clipWidth, int clipHeight,
			int offsetX, int offsetY) {
		this.path = path;
		// RtfDocument keeps the page setup under these names
		document.setBold(landscape);
		document.setItalic(pageWidth);
		document.setFontSize(pageHeight);
		document.setSpaceBefore(offsetX);
		document.setSpaceAfter(Math.max(0, pageWidth - clipWidth - offsetX));
		document.setUnderline(offsetY);
		document.setAlign(Math.max(0, pageHeight - clipHeight - offsetY));
		document.setCharset(paperName == null ? "" : paperName);
		graphics = new EmfCanvas(document, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
	}

	public final Graphics2D getGraphics() {
		return graphics;
	}

	/** Starts a page; the document's first page exists from the start. */
	public final void newPage() {
		if (++pages > 1) document.getBody().newPage();
		graphics.reset();
	}

	public final void close() throws IOException {
		document.save(path);
	}
}
