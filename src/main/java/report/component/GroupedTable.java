/*
 * Turns a sorted query result into a flat list of tagged rows and draws that list page by page.
 * bindData calls resetState, which loads the rows and writes the list into fieldNames: BND starts
 * a grouping block, GHn and GFn mark header and footer levels, and DA holds a data row. Blank DA
 * rows pad each group up to limit. drawPage copies all of fieldNames, or one BND block, into
 * dataRows. It then draws bands from currentIndex, spreading over getGroupIndex() side-by-side
 * columns. currentIndex and continued are kept between calls so the next page resumes, and
 * resetDrawing rewinds them.
 */
package report.component;

import app.htmltext.ItemBinder;
import app.log.AppLog;
import app.render.ReportBand;
import app.render.ReportForm;
import app.report.model.CodeDescription;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.awt.Graphics2D;
import java.util.Vector;

public class GroupedTable extends ReportDataComponent
{
	private Vector aggregateColumns;
	private Vector groupColumns;
	private Vector sortBuilders;
	/**
	 * Vertical space used so far on the current page; drawPage starts it at depth and adds each
	 * drawn band's size.
	 */
	private int currentY;
	/**
	 * Set to top - getTopOffset() - getAvailableHeight(); items are drawn at y = autosizeBase -
	 * currentY + item top.
	 */
	private int autosizeBase;
	/**
	 * x position of the current side-by-side column; it grows by getHeight2() / getGroupIndex()
	 * per column step.
	 */
	private int columnOffset;
	/**
	 * Number of fields in the first result row; blank DA rows carry this many empty strings.
	 */
	private int columnCount;
	/**
	 * Set when an autosize item's growth had to be cut to fit the available height; the row is
	 * then not advanced, so it is drawn again.
	 */
	boolean overflowed;
	/**
	 * False while redrawing a row that overflowed, so its items keep the values already bound
	 * instead of being bound again.
	 */
	boolean refreshValues;
	/**
	 * True when drawPage stopped with rows left and continuation allowed; the next call then keeps
	 * dataRows and currentIndex.
	 */
	boolean continued;
	/**
	 * Lowest y a band may reach before drawPage stops or moves to the next column.
	 */
	int bottomLimit;

	/**
	 * The vectors are kept as given, not copied. groupIndex is the number of side-by-side columns
	 * drawPage uses.
	 */
	public GroupedTable(String name, String itemName, int x, int y, int width, int height, int zOrder, String dataSourceColumn, Vector columns, Vector aggregateColumns, Vector groupColumns, int groupIndex, int offset, int limit, boolean numericMode)
	{
		super(name, itemName, x, y, width, height, zOrder, dataSourceColumn, columns);
		columnCount = 0;
		overflowed = false;
		refreshValues = true;
		continued = false;
		this.aggregateColumns = aggregateColumns;
		this.groupColumns = groupColumns;
		setGroupIndex(groupIndex);
		setOffset(offset);
		setLimit(limit);
		setNumericMode(numericMode);
	}

	@Override
	public final Vector getAggregateColumns()
	{
		return aggregateColumns;
	}

	@Override
	public final Vector getGroupColumns()
	{
		return groupColumns;
	}

	/**
	 * Passes the shared vector to this component and then to every element of every band.
	 */
	@Override
	public final void setSharedVector(Vector shared)
	{
		setShared(shared);
		for (int i = 0; i < getBandCount(); i++) {
			ReportBand band = getBand(i);
			for (int j = 0; j < band.elementCount(); j++) {
				band.getElement(j).setSharedVector(shared);
			}
		}

	}

	@Override
	public final void bindData(ReportForm form)
	{
		// The row list must exist before band meta columns and child elements are bound.
		resetState(form);
		for (int i = 0; i < getBandCount(); i++) {
			ReportBand band = getBand(i);
			bindBandMetaColumns(form, band);
			for (int j = 0; j < band.elementCount(); j++) {
				band.getElement(j).bindData(form);
			}
		}
	}

	@Override
	public final void resetDrawing(ReportForm form)
	{
		resetTables(form);
		for (int i = 0; i < getBandCount(); i++) {
			ReportBand band = getBand(i);
			for (int j = 0; j < band.elementCount(); j++) {
				band.getElement(j).resetDrawing(form);
			}
		}
	}

	// Builds the row list: band markers (BND, GHn, GFn) followed by the DA data rows.
	@Override
	public final void resetState(ReportForm form)
	{
		// An empty or null getText() leaves fieldNames empty, so nothing but padding-free markers
		// is drawn later.
		super.resetState(form);
		sortBuilders = new Vector();
		fieldNames = new Vector();
		String sql = getText();
		if (sql != null && !sql.equals("")) {
			for (int i = 0; i < getBandCount(); i++) {
				ReportBand band = getBand(i);
				// One GroupColumnOrder per band whose name starts with GH, in band order; markers
				// number headers by this position (i + 1), not by digits in the band name.
				if (band.getName().substring(0, 2).equals("GH")) {
					GroupColumnOrder sb = new GroupColumnOrder(this, band.getName());
					sortBuilders.addElement(sb);
				}
			}

			// Each sort key is {1-based column index as text, order}. Grouping columns come first,
			// always ASC, then the DA band's autosize rules with code as column and description as
			// order, skipping columns already used. Example: REGION at 3 and rule (AMOUNT, DESC)
			// at 5 give {"3","ASC"}, {"5","DESC"}.
			Vector sortKeys = new Vector();
			Vector classIndices = new Vector();
			for (int i = 0; i < groupColumns.size(); i++) {
				int col = indexOfColumn(form, (String)groupColumns.elementAt(i));
				classIndices.addElement(new Integer(col));
				String order = "ASC";
				String sortKey[] = new String[2];
				sortKey[0] = (new StringBuilder()).append(col).append("").toString();
				sortKey[1] = order;
				sortKeys.addElement(sortKey);
			}

			for (int i = 0; i < getBandByName("DA").getAutosizeRules().size(); i++) {
				CodeDescription cd = (CodeDescription)getBandByName("DA").getAutosizeRules().elementAt(i);
				int col = indexOfColumn(form, cd.getCode());
				if (!classIndices.contains(new Integer(col))) {
					String order = cd.getDescription();
					String sortKey[] = new String[2];
					sortKey[0] = (new StringBuilder()).append(col).append("").toString();
					sortKey[1] = order;
					sortKeys.addElement(sortKey);
					classIndices.addElement(new Integer(col));
				}
			}

			// Change detection below compares each row only with the previous data entry, so
			// groups come out contiguous only when the rows arrive in sort-key order.
			String resultRows[][] = (new BlobImageLoader()).loadRows(getItemId(), form, sql, sortKeys);
			// Any exception is logged and ends the build, leaving fieldNames with the entries added
			// so far.
			try {
				if (groupColumns.size() > 0) {
					Vector row = new Vector();
					row.addElement("BND");
					fieldNames.addElement(row);
				}
				for (int i = 0; i < sortBuilders.size(); i++) {
					Vector row = new Vector();
					row.addElement("GH".concat(String.valueOf(i + 1)));
					fieldNames.addElement(row);
				}

				// runningSuffix counts rows in the current group, including the row being handled,
				// for padding to limit. counterBypass counts rows since the last group change, for
				// the offset cutoff.
				int runningSuffix = 0;
				int counterBypass = 0;
				// The same blankRow instance is added for every padding entry.
				Vector blankRow = new Vector();
				blankRow.addElement("DA");
				if (resultRows != null && resultRows.length >= 1) {
					columnCount = resultRows[0].length;
					for (int i = 0; i < columnCount; i++) {
						blankRow.addElement("");
					}

					for (int i = 0; i < resultRows.length; i++) {
						counterBypass++;
						runningSuffix++;
						int levelChanged = -1;
						boolean nomore = false;
						if (fieldNames.size() > 0) {
							Vector last = (Vector)fieldNames.lastElement();
							// Only a full data row has columnCount + 1 entries; after a marker the
							// last entry has size 1, so no comparison runs and no markers are
							// added.
							if (last.size() == columnCount + 1) {
								for (int j = 0; j < groupColumns.size(); j++) {
									String columnName = (String)groupColumns.elementAt(j);
									// indexOfColumn is 1-based. It indexes row vectors directly,
									// where slot 0 is the tag, and needs -1 for the raw result
									// arrays. Null values compare as empty strings, as data
									// rows store them.
									String value = resultRows[i][indexOfColumn(form, columnName) - 1];
									if (value == null) {
										value = "";
									}
									if (!value.equals((String)last.elementAt(indexOfColumn(form, columnName)))) {
										// runningSuffix already counts the new row, so the group
										// so far has runningSuffix - 1 rows. Example: limit 5 and
										// runningSuffix 3 add blanks for l = 3, 4, 5, giving 2 + 3
										// = 5 rows. runningSuffix then restarts at 1 for the new
										// row.
										if (limit > 0) {
											for (int l = runningSuffix; l <= limit; l++) {
												fieldNames.addElement(blankRow);
											}

											runningSuffix = 1;
										}
										counterBypass = 1;
										// A change in a grouping column closes every footer
										// from the innermost out, starts a new BND block and
										// emits all group headers again from the outermost in.
										for (int l = sortBuilders.size(); l > 0; l--) {
											Vector lst = new Vector();
											lst.addElement("GF".concat(String.valueOf(l)));
											fieldNames.addElement(lst);
										}

										Vector row = new Vector();
										row.addElement("BND");
										fieldNames.addElement(row);
										for (int l = 0; l < sortBuilders.size(); l++) {
											Vector lst = new Vector();
											lst.addElement("GH".concat(String.valueOf(l + 1)));
											fieldNames.addElement(lst);
										}

										nomore = true;
										break;
									}
								}

								// No grouping column changed, so each header's sorted columns are
								// checked from the outermost header inward. The first header with
								// a differing value becomes levelChanged.
								if (!nomore) {
									for (int l = 0; l < sortBuilders.size(); l++) {
										GroupColumnOrder sb = (GroupColumnOrder)sortBuilders.elementAt(l);
										for (int k = 0; k < sb.getSortedColumnCount(); k++) {
											String ch = ((CodeDescription)sb.getSortedColumns().elementAt(k)).getCode();
											String value = resultRows[i][indexOfColumn(form, ch) - 1];
											if (value == null) {
												value = "";
											}
											if (!value.equals((String)last.elementAt(indexOfColumn(form, ch)))) {
												levelChanged = l;
												break;
											}
										}

										if (levelChanged != -1) {
											break;
										}
									}
								}
							}
						}
						if (levelChanged != -1) {
							if (limit > 0) {
								for (int l = runningSuffix; l <= limit; l++) {
									fieldNames.addElement(blankRow);
								}

								runningSuffix = 1;
							}
							counterBypass = 1;
							// Closes footers from the innermost down to levelChanged + 1 and
							// reopens headers from there inward. Example: 3 headers and
							// levelChanged 1 give GF3, GF2, GH2, GH3.
							for (int l = sortBuilders.size(); l > levelChanged; l--) {
								Vector lst = new Vector();
								lst.addElement("GF".concat(String.valueOf(l)));
								fieldNames.addElement(lst);
							}

							for (int l = levelChanged; l < sortBuilders.size(); l++) {
								Vector lst = new Vector();
								lst.addElement("GH".concat(String.valueOf(l + 1)));
								fieldNames.addElement(lst);
							}

						} else
						if (sortBuilders.size() > 0 || groupColumns.size() > 0) {
							// With headers or grouping, rows past offset in a group are skipped
							// and runningSuffix is pinned at offset, so padding counts at most
							// offset rows. Without them, the first row past offset ends the loop
							// and is not counted. Example: with offset 10, the 11th row stops the
							// loop.
							if (offset > 0 && counterBypass > offset) {
								runningSuffix = offset;
								continue;
							}
						} else
						if (offset > 0 && counterBypass > offset) {
							runningSuffix--;
							break;
						}
						Vector row = new Vector();
						row.addElement("DA");
						for (int j = 0; j < columnCount; j++) {
							String val = resultRows[i][j];
							if (val == null) {
								val = "";
							}
							row.addElement(val);
						}

						if (columnCount > 0) {
							fieldNames.addElement(row);
						}
					}

					if (limit > 0) {
						// Pads the last group; runningSuffix holds its row count here. Example:
						// limit 5 and 2 rows add 3 blanks.
						for (int i = runningSuffix; i < limit; i++) {
							fieldNames.addElement(blankRow);
						}

					}
					for (int i = sortBuilders.size(); i > 0; i--) {
						Vector lst = new Vector();
						lst.addElement("GF".concat(String.valueOf(i)));
						fieldNames.addElement(lst);
					}

				} else
				if (limit > 0) {
					for (int i = 0; i < limit; i++) {
						fieldNames.addElement(blankRow);
					}

				}
			}
			catch (Exception exception) {
				AppLog.error("GroupedTable: " + exception.getMessage());
			}
		}
	}

	/**
	 * Rewinds to the first row, clears overflow and continuation, and sets every TABLE element
	 * back to its first page, not continued.
	 */
	private void resetTables(ReportForm form)
	{
		currentIndex = 0;
		overflowed = false;
		refreshValues = true;
		continued = false;
		for (int i = 0; i < getBandCount(); i++) {
			ReportBand band = getBand(i);
			for (int j = 0; j < band.elementCount(); j++) {
				ReportComponent component = band.getElement(j);
				if (component.getItemName().equals("TABLE")) {
					component.setContinued(false);
					component.setFirstPage(true);
				}
			}

		}

	}

	private String blankValue(String columnName)
	{
		return "";
	}

	/** Whether the last page drawn left rows for the next one. */
	public final boolean isOverflow() {
		return overflowed;
	}

	/**
	 * Vertical space used by the last drawPage call.
	 */
	@Override
	public final int getDepth2()
	{
		return currentY;
	}

	@Override
	public final void setCurrentPage(int page)
	{
	}

	public final int getLastElement()
	{
		return bottomLimit;
	}

	/**
	 * Returns columnOffset as set by drawPage.
	 */
	@Override
	public final int getRowCount()
	{
		return columnOffset;
	}

	/**
	 * Draws rows from currentIndex until space runs out. Returns how far currentY passed the
	 * available height. groupValues selects one group by its grouping values, depth is the starting
	 * y, left the left base, and allowContinue allows continuing on the next call.
	 */
	public final int drawPage(ReportForm form, Graphics2D g, int top, boolean printing, Vector groupValues, double scale, int depth, int left, boolean allowContinue, int pageNumber)
	{
		// Becomes true once the BND block matching groupValues is found; the next BND then ends
		// collection.
		boolean groupOutranged = false;
		setEnabled2(false);
		if (!continued) {
			// A null groupValues copies the whole list. An empty one only rewinds currentIndex and
			// keeps the previous dataRows.
			if (groupValues != null) {
				currentIndex = 0;
				if (groupValues.size() > 0) {
					overflowed = false;
					dataRows = new Vector();
					// Collects the entries of the BND block whose first data row matches groupValues
					// on each grouping column. Collection stops at the next BND.
					for (int i = 0; i < fieldNames.size(); i++) {
						Vector rows = (Vector)fieldNames.elementAt(i);
						String value = (String)rows.elementAt(0);
						if (value.equals("BND")) {
							if (groupOutranged) {
								break;
							}
							int j = i;
							try {
								// skip the band markers up to the first data row
								for (; ((Vector)fieldNames.elementAt(j)).size() <= 1; j++) {
								}
							}
							catch (Exception e) {
								// Running past the end of fieldNames while skipping markers throws
								// from elementAt and ends the search.
								System.out.println("sub exception occur ");
								break;
							}

							Vector firstRow = (Vector)fieldNames.elementAt(j);
							boolean matches = true;
							for (int k = 0; k < groupValues.size(); k++) {
								// indexOfColumn is 1-based, which matches the row vector, where
								// slot 0 holds the tag.
								if (!((String)groupValues.elementAt(k)).equals((String)firstRow.elementAt(indexOfColumn(form, (String)groupColumns.elementAt(k))))) {
									matches = false;
								}
							}

							if (matches) {
								groupOutranged = true;
							}
						}
						if (groupOutranged && !value.equals("BND")) {
							dataRows.addElement(rows);
						}
					}

					// No matching block: limit blank rows of columnCount empty values are drawn
					// instead.
					if (!groupOutranged && limit > 0) {
						Vector blankRow = new Vector();
						blankRow.addElement("DA");
						for (int i = 0; i < columnCount; i++) {
							blankRow.addElement("");
						}

						for (int i = 0; i < limit; i++) {
							dataRows.addElement(blankRow);
						}

					}
				}
			} else {
				dataRows = (Vector)fieldNames.clone();
				currentIndex = 0;
			}
		}
		currentY = depth;
		columnOffset = left + getLeftOffset();
		autosizeBase = top - getTopOffset() - getAvailableHeight();
		// Without continuation the page ends at the available height; with it, at top less the
		// parent's indent and the top offset.
		if (!allowContinue) {
			bottomLimit = getAvailableHeight();
		} else {
			bottomLimit = top - ((ReportComponent)getParent()).getIndent() - getTopOffset();
		}
		// With no rows, headers below level 1 are none, so DH is drawn only when there are no GH
		// bands.
		if (dataRows.size() == 0) {
			drawGroupBands(form, g, 1, printing, scale);
		}
		while (currentIndex < dataRows.size()) {
			Vector row = (Vector)dataRows.elementAt(currentIndex);
			String bandName = (String)row.elementAt(0);
			// A GH band gets its 1-based header position; any band whose name matches no header's
			// group name gets sortBuilders.size() + 1.
			int level = sortBuilders.size() + 1;
			ReportBand band = getBandByName(bandName);
			for (int i = 0; i < sortBuilders.size(); i++) {
				GroupColumnOrder sb = (GroupColumnOrder)sortBuilders.elementAt(i);
				if (bandName.equals(sb.getGroupName())) {
					level = i + 1;
				}
			}

			// At the top of a page, or on the first row, the enclosing headers, and DH where the
			// level calls for it, are drawn again first.
			if (currentY == 0 || currentIndex == 0) {
				drawGroupBands(form, g, level, printing, scale);
			}
			// The clone keeps the band's original size and item widths, which autosizing changes
			// on srcBand and which are restored after drawing.
			ReportBand clonedBand = (ReportBand)getBandByName(bandName).clone();
			ReportBand srcBand = band;
			int supposedSize = srcBand.getSize();
			int extraHeight = 0;
			if (!overflowed) {
				// Values are bound before measuring autosize growth; after an overflow they are
				// kept from the clipped pass.
				for (int i = 0; i < srcBand.itemCount(); i++) {
					ReportItem item = srcBand.getItem(i);
					if (item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN") || item.getType().equals("IMAGECOLUMN")) {
						item.setValue(getValue(form, item.getColumnName()));
						ItemBinder.applyItem(form, this, item);
					}
				}

			}
			if (overflowed) {
				refreshValues = false;
			} else {
				refreshValues = true;
			}
			overflowed = false;
			int minWidth = 0;
			boolean fRecalcBand = false;
			// The band's new size is the widest item extent (start x + width) plus extraHeight.
			// Growth is cut so the band ends at the available height. Example: available 100,
			// currentY 70, size 20 and growth 15 give extraHeight 10 and set overflowed. With
			// currentY 90, extraHeight becomes -10 and the band is not drawn.
			for (int i = 0; i < srcBand.itemCount(); i++) {
				ReportItem item = srcBand.getItem(i);
				minWidth = Math.max(item.getStartXPos() + item.getWidth(), minWidth);
				if (item.getAutosize()) {
					fRecalcBand = true;
					if (item.getExpandspaceVertical(g) > extraHeight) {
						extraHeight = item.getExpandspaceVertical(g);
						if (currentY + supposedSize + extraHeight > getAvailableHeight()) {
							extraHeight = getAvailableHeight() - currentY - supposedSize;
							overflowed = true;
						}
					}
					item.setWidth(item.getWidth() + extraHeight);
				}
			}

			if (fRecalcBand) {
				if (minWidth + extraHeight + currentY > getAvailableHeight()) {
					minWidth = getAvailableHeight() - extraHeight - currentY;
				}
				srcBand.setSize(minWidth + extraHeight);
			}
			if (currentY + srcBand.getSize() <= bottomLimit && extraHeight >= 0) {
				// Items are drawn one by one only when printing, after an overflow, or for GH
				// bands; otherwise only nested elements are drawn.
				if (printing || overflowed || srcBand.getName().length() > 2 && srcBand.getName().substring(0, 2).equals("GH")) {
					Vector originalItems = new Vector();
					for (int i = 0; i < srcBand.itemCount(); i++) {
						ReportItem item = srcBand.getItem(i);
						if (refreshValues && !item.getAutosize()) {
							if (item.getType().equals("COLUMN")) {
								try {
									item.setValue(getValue(form, item.getColumnName()));
								}
								catch (Exception e) {
									item.setValue(blankValue(item.getColumnName()));
								}
							}
							// Shared text, image and argument items are bound on a clone, so the
							// band's own item is left unchanged.
							if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
								item = (ReportItem)item.clone();
							}
							ItemBinder.applyItem(form, this, item);
						}
						originalItems.addElement(item);
					}
					if (bandName.equals("DA") && srcBand.itemCount() > 0 && printing) {
						Vector changeFilter = srcBand.getColumnNames();
						// For each band column name, the item with that column is found; if none
						// matches, the last item is used.
						for (int j = 0; j < changeFilter.size(); j++) {
							ReportItem changeItem = (ReportItem)originalItems.elementAt(0);
							for (int k = 0; k < srcBand.itemCount(); k++) {
								changeItem = (ReportItem)originalItems.elementAt(k);
								if (changeItem.getColumnName().equals((String)changeFilter.elementAt(j))) {
									break;
								}
							}

							if (changeItem.getType().equals("COLUMN") || changeItem.getType().equals("USERCOLUMN")) {
								applyChangeFilter(changeItem);
							}
						}

					}
					for (int i = 0; i < originalItems.size(); i++) {
						ReportItem item = (ReportItem)originalItems.elementAt(i);
						if (item.getAutosize()) {
							if (printing) {
								item.drawAtPrintChained(g, autosizeBase - currentY + getItemTop(item), columnOffset, true, scale);
								continue;
							}
							item.drawAtPrintChained(g, autosizeBase - currentY + getItemTop(item), columnOffset, false, scale);
						} else
						if (printing) {
							if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
								item = (ReportItem)item.clone();
								ItemBinder.applyItem(form, this, item);
							}
							item.drawAtPrint(g, autosizeBase - currentY + getItemTop(item), columnOffset, scale);
						}
					}
				}

				// When not printing, drawBandContents stops at the first element that is not a
				// ReportSection.
				drawBandContents(form, g, srcBand, printing, scale, 0, columnOffset);
				currentY += srcBand.getSize();
				srcBand.setSize(clonedBand.getSize());
				for (int i = 0; i < clonedBand.itemCount(); i++) {
					ReportItem item = clonedBand.getItem(i);
					srcBand.getItem(i).setWidth(item.getWidth());
				}

				// A nested element still marked continued means it has more to draw. The row is
				// not advanced, so it is drawn again in the next column or on the next page.
				if (!overflowed) {
					boolean isTableNext = false;
					for (int i = 0; i < srcBand.elementCount(); i++) {
						if (!srcBand.getElement(i).isContinued()) {
							continue;
						}
						isTableNext = true;
						break;
					}

					if (isTableNext) {
						// Moves right while columnOffset is left of the last column's start.
						// Example: getHeight2() 600 and group index 3 give steps of 200, so moves
						// are allowed until base + 400.
						if (getGroupIndex() > 1 && columnOffset < (getHeight2() / getGroupIndex()) * (getGroupIndex() - 1) + left + getLeftOffset()) {
							columnOffset += getHeight2() / getGroupIndex();
							currentY = depth;
							continue;
						}
						break;
					}
					// After the innermost header, the DH band must fit too; if not, the header is
					// drawn again in the next column or page.
					if (level == sortBuilders.size()) {
						ReportBand headerBand = getBandByName("DH");
						if (currentY + headerBand.getSize() > bottomLimit) {
							if (getGroupIndex() > 1 && columnOffset < (getHeight2() / getGroupIndex()) * (getGroupIndex() - 1) + left + getLeftOffset()) {
								columnOffset += getHeight2() / getGroupIndex();
								currentY = depth;
								continue;
							}
							break;
						}
						drawGroupBands(form, g, -1, printing, scale);
					}
					// A footer before the end whose GH band is printable ends the page. The level
					// is read from the one character after GF. GF1 always ends it; deeper footers
					// end it unless the next row is another footer.
					if (bandName.length() > 2 && bandName.substring(0, 2).equals("GF") && currentIndex < dataRows.size() - 1 && getBandByName("GH".concat(String.valueOf(bandName.substring(2, 3)))).isPrintable()) {
						if (Integer.parseInt(bandName.substring(2, 3)) == 1) {
							currentIndex++;
							break;
						}
						Vector nextRow = (Vector)dataRows.elementAt(currentIndex + 1);
						String nextBand = (String)nextRow.elementAt(0);
						if (nextBand.length() <= 2 || !nextBand.substring(0, 2).equals("GF")) {
							currentIndex++;
							break;
						}
					}
					// An overflowed row is not advanced, so its rest is drawn next time.
					if (!overflowed) {
						currentIndex++;
					}
					
					continue;
				}
				// The band was drawn clipped, so the same row continues in the next column, or the
				// page ends.
				if (getGroupIndex() > 1 && columnOffset < (getHeight2() / getGroupIndex()) * (getGroupIndex() - 1) + left + getLeftOffset()) {
					columnOffset += getHeight2() / getGroupIndex();
					currentY = depth;
					continue;
				}
				break;
			}
			// A negative extraHeight means the band did not fit; its size and widths are restored
			// before stopping or moving columns.
			if (extraHeight < 0) {
				srcBand.setSize(clonedBand.getSize());
				for (int i = 0; i < clonedBand.itemCount(); i++) {
					ReportItem item = clonedBand.getItem(i);
					srcBand.getItem(i).setWidth(item.getWidth());
				}

			}
			if (getGroupIndex() > 1 && columnOffset < (getHeight2() / getGroupIndex()) * (getGroupIndex() - 1) + left + getLeftOffset()) {
				columnOffset += getHeight2() / getGroupIndex();
				currentY = depth;
				continue;
			}
			break;
		}

		// Leftover rows resume on the next call only when allowContinue is set; otherwise the next call
		// starts from the first row.
		if (currentIndex >= dataRows.size()) {
			// All rows are drawn.
			setEnabled2(true);
			continued = false;
		} else if (!allowContinue) {
			continued = false;
		} else {
			continued = true;
		}
		// Returns how far the drawn rows passed the available height. Example: currentY 130 and
		// available 100 return 30.
		return currentY <= getAvailableHeight() ? 0 : currentY - getAvailableHeight();
	}

	private void drawGroupBands(ReportForm form, Graphics2D g, int index, boolean printing, double scale)
	{
		// Headers below index are drawn in order, but only fixed-height ones; the others are
		// skipped without taking space.
		for (int i = 1; i < index; i++) {
			ReportBand band = getBandByName("GH".concat(String.valueOf(i)));
			if (!band.isFixedHeight()) {
				continue;
			}
			// Space is taken whether or not printing, so previews lay out the same as prints.
			if (printing) {
				for (int j = 0; j < band.itemCount(); j++) {
					ReportItem item = band.getItem(j);
					if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
						item = (ReportItem)item.clone();
					}
					ItemBinder.applyItem(form, this, item);
					item.drawAtPrint(g, autosizeBase - currentY + getItemTop(item), columnOffset, scale);
				}

				drawElements(form, g, band, printing, scale, 0, columnOffset);
			}
			currentY += band.getSize();
		}

		// DH follows the headers when index is -1, which draws DH alone, or one past the last
		// header.
		if (index == -1 || index == sortBuilders.size() + 1) {
			ReportBand band = getBandByName("DH");
			if (printing) {
				for (int i = 0; i < band.itemCount(); i++) {
					ReportItem item = band.getItem(i);
					if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
						item = (ReportItem)item.clone();
					}
					ItemBinder.applyItem(form, this, item);
					item.drawAtPrint(g, autosizeBase - currentY + getItemTop(item), columnOffset, scale);
				}

				drawElements(form, g, band, printing, scale, 0, columnOffset);
			}
			currentY += band.getSize();
		}
		pendingReset = true;
	}

	private void drawElements(ReportForm form, Graphics2D g, ReportBand band, boolean printing, double scale, int depth, int xOffset)
	{
		for (int i = 0; i < band.elementCount(); i++) {
			ReportComponent component = band.getElement(i);
			if (component instanceof PageSection) {
				PageSection section = (PageSection)component;
				// Sections with aggregate columns get an empty data vector here; others get null.
				if (section.getAggregateColumns().size() > 0) {
					Vector data = new Vector();
					section.paintSection(form, g, autosizeBase + getAvailableHeight() - currentY + 1, printing, data, scale, depth, xOffset);
				} else {
					section.paintSection(form, g, autosizeBase + getAvailableHeight() - currentY + 1, printing, null, scale, depth, xOffset);
				}
			} else if (component instanceof ReportSection) {
				ReportSection section = (ReportSection)component;
				section.drawPageSimple(form, g, autosizeBase + getAvailableHeight() - currentY + 1, printing, this, scale, depth, xOffset);
				component.setContinued(section.isContinued());
				component.setFirstPage(section.isFirstPage());
			} else {
				component.drawPage(form, g, columnOffset + currentY, printing, scale, 0, 0);
			}
		}

	}

	private void drawBandContents(ReportForm form, Graphics2D g, ReportBand band, boolean printing, double scale, int depth, int xOffset)
	{
		for (int i = 0; i < band.elementCount(); i++) {
			ReportComponent component = band.getElement(i);
			if (!printing && !(component instanceof ReportSection)) {
				return;
			}
			if (component instanceof PageSection) {
				PageSection section = (PageSection)component;
				// Sections with grouping columns get the current row's values for their aggregate
				// columns, in that order.
				if (section.getGroupColumns().size() > 0) {
					Vector data = new Vector();
					for (int j = 0; j < section.getAggregateColumns().size(); j++) {
						data.addElement(getValue(form, (String)section.getAggregateColumns().elementAt(j)));
					}

					section.paintSection(form, g, autosizeBase + getAvailableHeight() - currentY + 1, printing, data, scale, depth, xOffset);
				} else {
					section.paintSection(form, g, autosizeBase + getAvailableHeight() - currentY + 1, printing, null, scale, depth, xOffset);
				}
			} else if (component instanceof ReportSection) {
				ReportSection section = (ReportSection)component;
				// The section's continued and first-page state is copied to the component, so
				// drawPage can see that more is left.
				section.drawPageSimple(form, g, autosizeBase + getAvailableHeight() - currentY + 1, printing, this, scale, depth, xOffset);
				component.setContinued(section.isContinued());
				component.setFirstPage(section.isFirstPage());
			} else {
				component.drawPage(form, g, columnOffset + currentY, printing, scale, 0, 0);
			}
		}

	}
}
