package report.component;

import app.chart.expression.ExprParser;
import app.log.AppLog;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportGroup;
import app.report.model.SqlQuery;
import com.quadebex.viewer.report.repository.item.CRColumnItem;
import com.quadebex.viewer.report.repository.item.CRDataItem;
import com.quadebex.viewer.report.repository.item.CRRowItem;
import com.quadebex.viewer.report.repository.item.CRSumHeaderItem;
import com.quadebex.viewer.report.repository.item.CRSumItem;
import com.quadebex.viewer.report.repository.item.CRTitleItem;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.awt.Graphics2D;
import java.awt.Point;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A cross tab (item name "CROSSTAB"): the rows of its query (getText()) grouped by the row
 * columns (the CRRowItems, by index) down and by the column columns (the CRColumnItems, by index)
 * across, each cell holding the sum of every CRDataItem's column over the rows of that group.
 *
 * The items give the geometry: the CRTitleItem is the top-left corner, the CRColumnItems stand
 * above the data cells (one header row each), the CRRowItems to their left (one header column
 * each), a CRDataItem is one data cell. A CRSumItem adds a total column at the right and a total
 * row at the bottom, under the label of the CRSumHeaderItem. Any other item is drawn as it is.
 *
 * Rows that do not fit the height left on the page are drawn on the next one: the component is
 * then overflowed, and its visible flag (done) is set once the last row is drawn.
 */
public class CrossTabComponent extends ReportContainer {

	private final Vector items = new Vector();

	private SqlQuery query;
	private String[][] data = new String[0][];
	/** Distinct row keys and column keys, each a String[] of the level values, in sorted order. */
	private Vector rowKeys = new Vector();
	private Vector colKeys = new Vector();
	/** "rowKey\u0001colKey" to the indexes (Integer) of the data rows of that cell. */
	private Hashtable cells = new Hashtable();

	/**
	 * The row where the current page started, drawn again when the page is laid out again without
	 * drawing (form.modified while another cross tab goes on over the next page).
	 */
	private int pageStart = 0;
	private int currentRowKey = -1;
	private int currentColKey = -1;
	private boolean overflow = false;
	private boolean newPage = false;
	private boolean stopped = false;

	public CrossTabComponent(String id, String type, int x, int y, int width, int height, int z, String query) {
		super(type, id, x, y, width, height, z, query, new Vector());
	}

	@Override
	public final void addItem(ReportItem item) {
		items.addElement(item);
		hasItems = true;
	}

	public final Vector getItems() {
		return items;
	}

	public final boolean isNewPage() {
		return newPage;
	}

	public final void setNewPage(boolean newPage) {
		this.newPage = newPage;
	}

	public final boolean isOverflow() {
		return overflow;
	}

	public final void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public boolean isCompleted() {
		return isVisibleFlag();
	}

	@Override
	public void resetDrawing(ReportForm form) {
		rowOffset = 0;
		overflow = false;
		stopped = false;
		setVisibleFlag(false);
	}

	/** Reads the query's rows and groups them into row keys, column keys and cells. */
	@Override
	public void bindData(ReportForm form) {
		resetDrawing(form);
		query = form.findObject(getText());
		Vector rowItems = sorted(CRRowItem.class);
		Vector colItems = sorted(CRColumnItem.class);
		Vector sortKeys = new Vector();
		if (query == null) {
			AppLog.error("CrossTabComponent : no query " + getText());
			return;
		}
		for (int i = 0; i < rowItems.size(); i++) {
			sortKeys.addElement(new String[] { String.valueOf(query.indexOfColumn(((ReportItem) rowItems.elementAt(i)).getColumnName()) + 1), "ASC" });
		}
		for (int i = 0; i < colItems.size(); i++) {
			sortKeys.addElement(new String[] { String.valueOf(query.indexOfColumn(((ReportItem) colItems.elementAt(i)).getColumnName()) + 1), "ASC" });
		}
		data = new BlobImageLoader().read(getItemId(), form, getText(), sortKeys);
		rowKeys = new Vector();
		colKeys = new Vector();
		cells = new Hashtable();
		Vector colKeyTexts = new Vector();
		for (int r = 0; r < data.length; r++) {
			String[] rowKey = key(query, rowItems, data[r]);
			String[] colKey = key(query, colItems, data[r]);
			if (rowKeys.isEmpty() || !String.join("\u0001", rowKey).equals(String.join("\u0001", (String[]) rowKeys.lastElement()))) {
				rowKeys.addElement(rowKey);
			}
			if (!colKeyTexts.contains(String.join("\u0001", colKey))) {
				colKeyTexts.addElement(String.join("\u0001", colKey));
				colKeys.addElement(colKey);
			}
			String cell = String.join("\u0001", rowKey) + "\u0002" + String.join("\u0001", colKey);
			Vector list = (Vector) cells.get(cell);
			if (list == null) {
				cells.put(cell, list = new Vector());
			}
			list.addElement(Integer.valueOf(r));
		}
		// The column keys come in the order of their first row; put them in order by value.
		colKeys.sort((a, b) -> compareKeys((String[]) a, (String[]) b));
	}

	private String[] key(SqlQuery query, Vector levelItems, String[] row) {
		String[] key = new String[levelItems.size()];
		for (int i = 0; i < key.length; i++) {
			int col = query.indexOfColumn(((ReportItem) levelItems.elementAt(i)).getColumnName());
			key[i] = col < 0 || col >= row.length ? "" : row[col];
		}
		return key;
	}

	private static int compareKeys(String[] a, String[] b) {
		for (int i = 0; i < a.length; i++) {
			int c;
			try {
				c = Double.compare(Double.parseDouble(a[i]), Double.parseDouble(b[i]));
			} catch (NumberFormatException e) {
				c = a[i].compareTo(b[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** The items of one kind, in the order of their index. */
	private Vector sorted(Class kind) {
		Vector list = new Vector();
		for (int i = 0; i < items.size(); i++) {
			if (kind.isInstance(items.elementAt(i))) {
				list.addElement(items.elementAt(i));
			}
		}
		list.sort((a, b) -> index((ReportItem) a) - index((ReportItem) b));
		return list;
	}

	private static int index(ReportItem item) {
		if (item instanceof CRRowItem) {
			return ((CRRowItem) item).getIndex();
		} else if (item instanceof CRColumnItem) {
			return ((CRColumnItem) item).getIndex();
		} else if (item instanceof CRDataItem) {
			return ((CRDataItem) item).getIndex();
		} else if (item instanceof CRSumItem) {
			return ((CRSumItem) item).getIndex();
		}
		return 0;
	}

	private ReportItem first(Class kind) {
		Vector list = sorted(kind);
		return list.isEmpty() ? null : (ReportItem) list.elementAt(0);
	}

	/** The data rows (indexes) of a cell; a negative key index stands for every row or column key. */
	private Vector rowsOf(int rowKey, int colKey) {
		Vector result = new Vector();
		for (int r = 0; r < rowKeys.size(); r++) {
			if (rowKey >= 0 && r != rowKey) {
				continue;
			}
			for (int c = 0; c < colKeys.size(); c++) {
				if (colKey >= 0 && c != colKey) {
					continue;
				}
				Vector list = (Vector) cells.get(String.join("\u0001", (String[]) rowKeys.elementAt(r)) + "\u0002"
						+ String.join("\u0001", (String[]) colKeys.elementAt(c)));
				if (list != null) {
					result.addAll(list);
				}
			}
		}
		return result;
	}

	private String sum(Vector rows, String column) {
		BigDecimal total = new BigDecimal(0);
		for (int i = 0; i < rows.size(); i++) {
			String[] row = data[((Integer) rows.elementAt(i)).intValue()];
			int col = indexOf(column);
			try {
				if (col >= 0 && !row[col].equals("")) {
					total = total.add(new BigDecimal(row[col].trim()));
				}
			} catch (NumberFormatException e) {
			}
		}
		return total.toPlainString();
	}

	private int indexOf(String column) {
		return query == null ? -1 : query.indexOfColumn(column);
	}

	/** The sum of the first data item's column in a cell, by row and column key index. */
	public final String getCellValue(int row, int col) {
		ReportItem dataItem = first(CRDataItem.class);
		if (dataItem == null || row < 0 || col < 0 || row >= rowKeys.size() || col >= colKeys.size()) {
			return "";
		}
		return sum(rowsOf(row, col), dataItem.getColumnName());
	}

	/**
	 * A column's value for expressions: in the row the form has selected, else in the first row of
	 * the cell being drawn. "[I]name" gives the display text of that item of the form.
	 */
	public final String getValue(ReportForm form, String name) {
		if (name.startsWith("[I]")) {
			return form.getDisplayText(name.substring(3));
		}
		int col = indexOf(name);
		if (col < 0) {
			return "";
		}
		int row = form.selectedIndex;
		if (row < 0) {
			Vector rows = rowsOf(currentRowKey, currentColKey);
			row = rows.isEmpty() ? -1 : ((Integer) rows.elementAt(0)).intValue();
		}
		return row < 0 || row >= data.length || col >= data[row].length ? "" : data[row][col];
	}

	/**
	 * An aggregate over the rows of the cell being drawn: the expression is evaluated on each row
	 * (1 sum, 2 count, 3 max, 4 min, 5 average, 6 first value, 7 last value).
	 */
	public final String evaluateAggregate(ReportForm form, ReportGroup group, int function) {
		Vector rows = rowsOf(currentRowKey, currentColKey);
		BigDecimal total = new BigDecimal(0);
		double max = 0, min = 0;
		String first = "", last = "";
		try {
			for (int i = 0; i < rows.size(); i++) {
				form.selectedIndex = ((Integer) rows.elementAt(i)).intValue();
				String text = ExprParser.getValue(form, group);
				if (i == 0) {
					first = text;
				}
				last = text;
				try {
					BigDecimal v = new BigDecimal(text.equals("") ? "0" : text.trim());
					total = total.add(v);
					if (i == 0 || v.doubleValue() > max) {
						max = v.doubleValue();
					}
					if (i == 0 || v.doubleValue() < min) {
						min = v.doubleValue();
					}
				} catch (NumberFormatException e) {
				}
			}
		} finally {
			form.selectedIndex = -1;
		}
		switch (function) {
		case 1:
			return total.toPlainString();
		case 2:
			return String.valueOf((double) rows.size());
		case 3:
			return String.valueOf(max);
		case 4:
			return String.valueOf(min);
		case 5:
			return rows.isEmpty() ? "" : total.divide(new BigDecimal(rows.size()), 10, BigDecimal.ROUND_HALF_UP).toPlainString();
		case 6:
			return first;
		case 7:
			return last;
		default:
			return "";
		}
	}

	/**
	 * Draws the headers and as many rows as fit from the row where the last page stopped.
	 *
	 * @param top the y of the band or page part the component stands in
	 * @param draw false only lays out (nothing is drawn)
	 * @param values the master row's values when the cross tab stands in a data band (unused)
	 * @param dx extra x offset
	 * @param dy extra y offset
	 * @param bodyHeight the height left for the component, or 0 for its own height
	 * @return the height drawn
	 */
	public final int drawPage(ReportForm form, Graphics2D g, int top, boolean draw, Vector values, double zoom,
			int dx, int dy, boolean available, int bodyHeight) {
		ReportItem title = first(CRTitleItem.class);
		Vector rowItems = sorted(CRRowItem.class);
		Vector colItems = sorted(CRColumnItem.class);
		Vector dataItems = sorted(CRDataItem.class);
		ReportItem sumItem = first(CRSumItem.class);
		ReportItem sumHeader = first(CRSumHeaderItem.class);
		if (dataItems.isEmpty() || isVisibleFlag() && !form.modified) {
			setVisibleFlag(true);
			return 0;
		}
		ReportItem cell = (ReportItem) dataItems.elementAt(0);
		int x0 = getIndent() + dx;
		int y0 = top + getItemY() + dy;
		int headerHeight = 0;
		for (int i = 0; i < colItems.size(); i++) {
			headerHeight += ((ReportItem) colItems.elementAt(i)).getHeight();
		}
		int rowHeaderWidth = 0;
		for (int i = 0; i < rowItems.size(); i++) {
			rowHeaderWidth += ((ReportItem) rowItems.elementAt(i)).getWidth();
		}
		if (title != null) {
			headerHeight = Math.max(headerHeight, title.getHeight());
			rowHeaderWidth = Math.max(rowHeaderWidth, title.getWidth());
		}
		int limit = bodyHeight > 0 ? bodyHeight : getHeight2();
		int y = headerHeight;
		if (form.modified && !overflow) {
			rowOffset = pageStart;
		} else {
			pageStart = rowOffset;
		}

		// corner and column headers
		if (title != null) {
			place(g, title, 0, 0, rowHeaderWidth, headerHeight, null, x0, y0, zoom, draw);
		}
		int cellWidth = cell.getWidth() * dataItems.size();
		for (int c = 0; c < colKeys.size(); c++) {
			int hy = 0;
			for (int level = 0; level < colItems.size(); level++) {
				ReportItem h = (ReportItem) colItems.elementAt(level);
				place(g, h, rowHeaderWidth + c * cellWidth, hy, cellWidth, h.getHeight(), ((String[]) colKeys.elementAt(c))[level], x0, y0, zoom, draw);
				hy += h.getHeight();
			}
		}
		if (sumItem != null && sumHeader != null) {
			place(g, sumHeader, rowHeaderWidth + colKeys.size() * cellWidth, 0, sumItem.getWidth(), headerHeight, null, x0, y0, zoom, draw);
		}

		// rows from where the last page stopped
		int r = rowOffset;
		for (; r < rowKeys.size(); r++) {
			if (y + cell.getHeight() > limit && r > rowOffset) {
				break;
			}
			currentRowKey = r;
			int hx = 0;
			for (int level = 0; level < rowItems.size(); level++) {
				ReportItem h = (ReportItem) rowItems.elementAt(level);
				place(g, h, hx, y, h.getWidth(), cell.getHeight(), ((String[]) rowKeys.elementAt(r))[level], x0, y0, zoom, draw);
				hx += h.getWidth();
			}
			for (int c = 0; c < colKeys.size(); c++) {
				currentColKey = c;
				for (int d = 0; d < dataItems.size(); d++) {
					ReportItem item = (ReportItem) dataItems.elementAt(d);
					place(g, item, rowHeaderWidth + c * cellWidth + d * cell.getWidth(), y, item.getWidth(), cell.getHeight(),
							sum(rowsOf(r, c), item.getColumnName()), x0, y0, zoom, draw);
				}
			}
			if (sumItem != null) {
				currentColKey = -1;
				place(g, sumItem, rowHeaderWidth + colKeys.size() * cellWidth, y, sumItem.getWidth(), cell.getHeight(),
						sum(rowsOf(r, -1), sumItem.getColumnName()), x0, y0, zoom, draw);
			}
			y += cell.getHeight();
		}
		currentRowKey = -1;
		currentColKey = -1;
		overflow = r < rowKeys.size();
		if (!overflow && sumItem != null && y + sumItem.getHeight() <= limit) {
			if (sumHeader != null) {
				place(g, sumHeader, 0, y, rowHeaderWidth, sumItem.getHeight(), null, x0, y0, zoom, draw);
			}
			for (int c = 0; c < colKeys.size(); c++) {
				currentColKey = c;
				place(g, sumItem, rowHeaderWidth + c * cellWidth, y, cellWidth, sumItem.getHeight(), sum(rowsOf(-1, c), sumItem.getColumnName()), x0, y0, zoom, draw);
			}
			currentColKey = -1;
			place(g, sumItem, rowHeaderWidth + colKeys.size() * cellWidth, y, sumItem.getWidth(), sumItem.getHeight(),
					sum(rowsOf(-1, -1), sumItem.getColumnName()), x0, y0, zoom, draw);
			y += sumItem.getHeight();
		} else if (!overflow && sumItem != null) {
			overflow = true;
		}
		rowOffset = overflow ? r : rowKeys.size();
		boolean wasDone = isVisibleFlag();
		setVisibleFlag(!overflow);
		if (!overflow && !wasDone) {
			advanceMainPage(form);
		}
		return y;
	}

	/**
	 * Once every grid of the main page band's current layout (master data components and cross
	 * tabs) is done, the band goes on to its next layout, as MasterDataComponent does when it
	 * finishes; past the last one the form is done.
	 */
	private void advanceMainPage(ReportForm form) {
		ReportBand mp = form.getRepository().getBandByName("MP");
		if (mp == null || form.modified) {
			return;
		}
		int order = mp.getOrder();
		int count = order > 1 ? mp.getGroup(order - 2).elementCount() : mp.elementCount();
		for (int i = 0; i < count; i++) {
			ReportComponent c = order > 1 ? mp.getGroup(order - 2).getElement(i) : mp.getElement(i);
			if ((c instanceof MasterDataComponent || c instanceof CrossTabComponent) && !c.isVisibleFlag()) {
				return;
			}
		}
		mp.setOrder(order + 1);
	}

	/** Draws a copy of a template item at a cell, with the given value (null keeps its own). */
	private void place(Graphics2D g, ReportItem template, int x, int y, int w, int h, String value, int x0, int y0, double zoom, boolean draw) {
		if (!draw) {
			return;
		}
		// The cross-tab items draw at the offsets they are given, not at their own start point;
		// their size is the cell's.
		ReportItem item = (ReportItem) template.clone();
		item.setStartPoint(new Point(0, 0));
		item.setEndPoint(new Point(w, h));
		if (value != null) {
			item.setValue(value);
		}
		item.drawAtPrint(g, x0 + x, y0 + y, zoom);
	}

	@Override
	public Object clone() {
		CrossTabComponent copy = (CrossTabComponent) super.clone();
		return copy;
	}
}
