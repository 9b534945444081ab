package app.pdf;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;

/**
 * A row of a PdfTable: the PDF library's row, written at a position on the table's layers.
 */
class PdfTableRow extends PdfPRow {

	PdfTableRow(PdfPCell[] cells) {
		super(cells);
	}

	final float getHeight() {
		return getMaxHeights();
	}

	final void writeCells(float x, float y, PdfPage[] canvases) {
		writeCells(0, -1, x, y, canvases);
	}

	/** The x position of each cell's left edge, then of the last cell's right edge. */
	final float[] getCellPositions(float tableX) {
		float[] xs = new float[widths.length + 1];
		xs[0] = tableX;
		for (int i = 0; i < widths.length; i++) xs[i + 1] = xs[i] + widths[i];
		return xs;
	}
}
