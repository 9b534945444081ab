/*
 * Holds table rows and column widths, scales the stored widths to a total width, and draws a range
 * of rows onto four layered canvases. setTotalWidth rescales relativeWidths from widths, pushes
 * them into every row and sums the rows' heights into calculatedWidth, which getTotalWidth
 * returns; deleteRow keeps that sum current by subtracting. renderRows needs a positive
 * totalWidth, writes each row downward from y, then hands column x positions and row boundaries to
 * an optional renderer. drawBorders merges the four canvases made by createCellArray in a fixed
 * order.
 */
package app.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ElementListener;

import export.ExportException;

import java.util.ArrayList;

public class PdfTable implements Element {
	    protected ArrayList  rows;

		protected float calculatedWidth;
	
		protected float totalWidth;
	
		
		protected float[] widths;
	
		
		protected float[] relativeWidths;
	
		
		protected PdfTableRenderer renderer;
		protected int headerRowCount;
	
		
		protected float spacing;
		private int columnCount;
	
		
		private boolean splitLate;
	
	
		
		protected boolean independentRows;
	
		/**
		 * Scales each widths entry to its share of totalWidth, e.g. widths {1, 3} with totalWidth
		 * 200 give {50, 150}. The loops run to relativeWidths.length, so widths must have at least
		 * that many entries.
		 */
		private void calculateRelativeWidths() {
		if(totalWidth <= 0) {
			return;
		}
		float absoluteTableWidth = 0;
		for(int i = 0; i < relativeWidths.length; i++) {
			absoluteTableWidth += widths[i];
		}
		for(int i = 0; i < relativeWidths.length; i++) {
			relativeWidths[i] = totalWidth * widths[i] / absoluteTableWidth;
		}
	}
	
	public final void setTotalWidth(float totalWidth) {
		// An unchanged width returns early, so rows are not re-measured.
		if(this.totalWidth == totalWidth) {
			return;
		}
		this.totalWidth = totalWidth;
		// Reset first; it stays 0 when totalWidth is not positive, because updateCalculatedWidth
		// then returns at once.
		calculatedWidth = 0;
		calculateRelativeWidths();
		
		updateCalculatedWidth();
	}
	
	/**
	 * Each row gets the scaled widths before its height is read, so every summed height reflects
	 * the current column layout.
	 */
	private final void updateCalculatedWidth() {
		if(totalWidth <= 0) {
			return;
		}
		calculatedWidth = 0;
		for(int i = 0; i < rows.size(); i++) {
			PdfTableRow row = (PdfTableRow)rows.get(i);
			row.setWidths(relativeWidths);
			calculatedWidth += row.getHeight();
		}
	}
	
	/**
	 * Draws rows from through to - 1, where a negative to means through the last row, moving down
	 * by each row's height. Returns the y just below the last drawn row, or y unchanged when the
	 * range is empty.
	 */
	public final float renderRows(int from, int to, float x, float y, PdfPage[] cells) {
		if(totalWidth <= 0) {
			throw new RuntimeException("The table width must be greater than zero.");
		}
		int rowCount = rows.size();
		if(to < 0) {
			to = rowCount;
		}
		if(from >= rowCount || from >= to) {
			return y;
		}
		// Clamps an over-large to so the loop stays inside the row list.
		to = Math.min(to, rowCount);
		float cy = y;
		for(int row = from; row < to; row++) {
			PdfTableRow r = (PdfTableRow)rows.get(row);
			r.writeCells(x, cy, cells);
			cy -= r.getHeight();
		}
		if(renderer != null) {
			// Holds one more entry than the rows drawn, since it stores every row boundary: y 500
			// with heights 20 and 30 gives {500, 480, 450}.
			float[] ys = new float[to - from + 1];
			ys[0] = y;
			for(int row = from; row < to; row++) {
				PdfTableRow r = (PdfTableRow)rows.get(row);
				ys[row - from + 1] = ys[row - from] - r.getHeight();
			}
			renderer.renderTable(this, getPositions(x, from, to, false), ys, 0, from, cells);
		}
		return cy;
	}
	
	/**
	 * Returns the given canvas plus three duplicates; drawBorders expects exactly this four-entry
	 * layout.
	 */
	public static final PdfPage[] createCellArray(PdfPage text) {
		return new PdfPage[] {text, text.duplicate(), text.duplicate(), text.duplicate()};
	}
	
	/**
	 * Merges the layers into cells[0]: cells[1] inside its own saved state, cells[2] with line cap
	 * 2 and a reset RGB stroke inside a second saved state, then cells[3] with no wrapper, so the
	 * settings for cells[2] do not reach cells[3].
	 */
	public static final void drawBorders(PdfPage[] cells) {
		PdfPage text = cells[0];
		text.saveState();
		text.add(cells[1]);
		text.restoreState();
		text.saveState();
		text.setLineCap(2);
		text.resetRGBColorStroke();
		text.add(cells[2]);
		text.restoreState();
		text.add(cells[3]);
	}
	
	public final int size() {
		return rows.size();
	}
	
	/**
	 * Returns calculatedWidth, the sum of row heights, not the totalWidth that was set.
	 */
	public final float getTotalWidth() {
		return calculatedWidth;
	}
	
	/**
	 * A row out of range, or no positive total width, gives 0; otherwise the row's height.
	 */
	public final float getRowWidth(int row) {
		if(totalWidth <= 0 || row < 0 || row >= rows.size()) {
			return 0;
		}
		return ((PdfTableRow)rows.get(row)).getHeight();
	}
	
	public final float getHeaderWidth() {
		float headerWidth = 0f;
		// Min keeps a headerRowCount larger than the row list from indexing past its end.
		int headerRows = Math.min(rows.size(), headerRowCount);
		for(int row = 0; row < headerRows; row++) {
			headerWidth += ((PdfTableRow)rows.get(row)).getHeight();
		}
		return headerWidth;
	}
	
	public final boolean deleteRow(int row) {
		if(row < 0 || row >= rows.size()) {
			return false;
		}
		// calculatedWidth only holds row heights once totalWidth is positive, so the subtraction
		// happens only then.
		if(totalWidth > 0) {
			PdfTableRow r = (PdfTableRow)rows.get(row);
			calculatedWidth -= r.getHeight();
		}
		rows.remove(row);
		return true;
	}
	
	public final int getHeaderRows() {
		return headerRowCount;
	}
	
	@Override
	public final ArrayList getChunks() {
		return new ArrayList();
	}

	@Override
	public final boolean isContent() {
		return true;
	}

	@Override
	public final boolean isNestable() {
		return true;
	}
	
	
	@Override
	public final int type() {
		return 23;
	}
	
	@Override
	public final boolean process(ElementListener listener) {
		try {
			return listener.add(this);
		}
		catch(DocumentException de) {
			return false;
		}
	}
	
	
	public final float getSpacing() {
			return spacing;
	}
	
	public final int getColumnCount() {
			return columnCount;
	}

	/**
	 * No bounds check here; a bad index raises ArrayList's IndexOutOfBoundsException.
	 */
	final PdfTableRow getRow(int idx) {
			return (PdfTableRow)rows.get(idx);
	}
	
	public final void setRenderer(PdfTableRenderer renderer) {
			this.renderer = renderer;
	}
	
	public final PdfTableRenderer getRenderer() {
			return renderer;
	}
	
	/**
	 * Returns the field itself, so changes by the caller change the table's widths.
	 */
	public final float[] getRelativeWidths() {
			return relativeWidths;
	}

	

	/**
	 * Builds one array of x positions per row. With independentRows each row supplies its own cell
	 * positions; otherwise one array is built by adding relativeWidths to tableX, e.g. tableX 10
	 * with {50, 150} gives {10, 60, 210}. When includeSpacingAndHeader is true the header rows
	 * come first.
	 */
	final float[][] getPositions(float tableX, int startRow, int endRow, boolean includeSpacingAndHeader) {
			float[][] positions = new float[(includeSpacingAndHeader ? headerRowCount : 0) + endRow - startRow][];
			if (independentRows) {
					int posIdx = 0;
					if (includeSpacingAndHeader)
							for (int row = 0; row < headerRowCount; row++)
									positions[posIdx++] = ((PdfTableRow)rows.get(row)).getCellPositions(tableX);
					for (int row = startRow; row < endRow; row++)
							positions[posIdx++] = ((PdfTableRow)rows.get(row)).getCellPositions(tableX);
			} else {
					float[] xs = new float[relativeWidths.length + 1];
					xs[0] = tableX;
					for (int col = 0; col < relativeWidths.length; col++) {
							xs[col + 1] = xs[col] + relativeWidths[col];
					}
					for (int row = 0; row < positions.length; row++) {
							// Every row shares the same array instance.
							positions[row] = xs;
					}
			}
			return positions;
	}
	
	public final boolean isSplitLate() {
			return splitLate;
	}
	

}
