package app.pdf;

/**
 * Called after a table's rows are written, to draw on the table's layers.
 */
public interface PdfTableRenderer {

	/**
	 * @param widths the cells' x positions of each row
	 * @param heights the y position of each row's top, and of the last row's bottom
	 */
	void renderTable(PdfTable table, float[][] widths, float[] heights, int headerRows, int rowStart, PdfPage[] canvases);
}
