/*
 * Loads sub-report rows for a query, sorts them by the sort columns and the DA band's autosize
 * rules, and flattens them into one list of row vectors called columns. Each vector starts with a
 * band tag: "BND" opens a block, "GH"n and "GF"n open and close group level n, and "DA" is a data
 * row padded to lastRow. buildRows copies the block that matches the master row into rows.
 * drawPage then walks rows from currentRow and lays the bands out downwards, and across columns
 * when getLevel() is above 1. The shared fields currentRow, currentY, rowEndY, startX and
 * continued let a later call resume where a page stopped. prepare runs bindData before any
 * drawing, and resetPrint clears the position for a new print.
 */
package report.component;

import com.quadebex.common.util.TypeNames;
import com.quadebex.viewer.report.repository.item.CellItem;
import com.quadebex.viewer.report.repository.item.ReportItem;

import app.chart.expression.ChartFormulaEvaluator;
import app.htmltext.ItemBinder;
import app.log.AppLog;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportPage;
import app.report.model.CodeDescription;
import app.report.model.Margins;
import css.HtmlLayout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Uses the inherited headers, columns, rows, rowLists, widths, currentRow, groupIndex, pageSize,
 * lastRow and firstRow. bindData fills columns, buildRows fills rows, and drawPage consumes rows.
 */
public class SubDataComponent extends DataComponent {
    /**
     * Holds the columnItems passed to the constructor. getColumnItems returns it, and equals
     * compares it.
     */
    private Vector bands2;
    /**
     * Column names that split the data into blocks. A change in any of them starts a new "BND"
     * block. Each one also becomes an ascending sort key ahead of the autosize rules.
     */
    private Vector sortColumns;
    /**
     * Holds cells collected during ReportSection drawing in drawPage, drawn after the row loop. It
     * is recreated on every drawPage.
     */
    private Hashtable pendingCells = new Hashtable();
    /**
     * Vertical offset from drawTop where the next band is placed. drawPage resets it to minY, and
     * again each time layout moves to a new column.
     */
    private int currentY;
    /**
     * The y reached in the previous column of a multi-column layout. getMaxLevel and the return
     * value of drawPage use it when it is below currentY.
     */
    private int rowEndY;
    /**
     * The column x at the start of the page. Repeat-mode layout computes every column x from it.
     */
    private int baseX;
    /**
     * x of the column now being filled. It starts at indent plus marginX and grows by
     * getAvailableWidth() / getLevel() for each new column.
     */
    private int startX;
    /**
     * Absolute y of the component's top, which is startY plus getItemY(). Every item is drawn at
     * drawTop + currentY.
     */
    private int drawTop;
    /**
     * Number of data columns, taken from the width of the first loaded row. Every "DA" vector has
     * columnCount + 1 entries.
     */
    private int columnCount = 0;
    /**
     * Set when an autosize expansion was clipped to the space left. The next row then skips HTML
     * regeneration, and unchanged page-skip items are blanked.
     */
    boolean excelLineItem = false;
    /**
     * When false, non-autosize items are not rebound before drawing, so they keep the values of
     * the clipped row.
     */
    boolean generateHtml = true;
    /**
     * True when drawPage stopped with rows left while resize was on. The next call then skips
     * buildRows and resumes at currentRow.
     */
    boolean continued = false;
    /**
     * Vertical limit for the band being placed. It is recomputed for every row, and the footer
     * reserve in pageSize is taken off it.
     */
    int availableHeight;
    /**
     * availableHeight as computed at the start of drawPage. It is compared with currentY +
     * pageSize to decide whether the group footers still fit.
     */
    int maxY;
    /**
     * drawTop as of the last drawPage, returned by getPageTop.
     */
    int topY;
    /**
     * dataSeen is set at the first "DA" row of a drawPage call and stays set until a ReportSection
     * expands, which sets expandSeen instead.
     */
    boolean dataSeen = false;
    /**
     * Once set, it keeps dataSeen from being set again for the rest of the drawPage call.
     */
    boolean expandSeen = false;
    /** Set once the column headers have been drawn on the page. */
    boolean firstRowFlag = false;

    public SubDataComponent() {
    }

    /**
     * columnItems and sortColumns are kept as given. sortColumns must not be null, because
     * bindData iterates it.
     */
    public SubDataComponent(String name, String id, int x, int y, int width, int height, int z, String text, Vector bands, Vector columnItems, Vector sortColumns, int level, int firstRow, int lastRow, boolean isSummary, boolean isRepeat, boolean isLast, boolean isGrouped) {
        // bands is handed to the parent, which serves it through getBandCount and getBand.
        // columnItems is stored separately in bands2.
        super(name, id, x, y, width, height, z, text, bands);
        this.bands2 = columnItems;
        this.sortColumns = sortColumns;
        this.setLevel(level);
        this.setFirstRow(firstRow);
        this.setLastRow(lastRow);
        this.setSummary(isSummary);
        this.setRepeat(isRepeat);
        this.setLast(isLast);
        this.setGrouped(isGrouped);
    }

    @Override
    public final Vector getColumnItems() {
        return this.bands2;
    }

    @Override
    public final Vector getSortColumns() {
        return this.sortColumns;
    }

    /**
     * Passes vConfig down to every element of each band and to the elements of each band's group
     * pages. Items are not visited here.
     */
    @Override
    public final void applySettings(Vector vConfig) {
        super.applySettings(vConfig);

        for(int i = 0; i < this.getBandCount(); ++i) {
            ReportBand band = this.getBand(i);

            int b;
            for(b = 0; b < band.elementCount(); ++b) {
                band.getElement(b).applySettings(vConfig);
            }

            for(b = 0; b < band.groupCount(); ++b) {
                ReportPage page = band.getGroup(b);

                for(int e = 0; e < page.elementCount(); ++e) {
                    page.getElement(e).applySettings(vConfig);
                }
            }
        }

    }

    /**
     * bindData must run first so that headers and columns exist. Then the meta columns of every
     * band and group page are bound, and each element is prepared with the form.
     */
    @Override
    public final void prepare(ReportForm form) {
        this.bindData(form);

        for(int i = 0; i < this.getBandCount(); ++i) {
            ReportBand band = this.getBand(i);
            this.bindBandMetaColumns(form, band);

            int b;
            for(b = 0; b < band.elementCount(); ++b) {
                band.getElement(b).prepare(form);
            }

            for(b = 0; b < band.groupCount(); ++b) {
                ReportPage page = band.getGroup(b);
                this.bindSubBandMetaColumns(form, page);

                for(int e = 0; e < page.elementCount(); ++e) {
                    page.getElement(e).prepare(form);
                }
            }
        }

    }

    /**
     * Clears the paging state, resets every element, and puts each band back on order 1.
     */
    @Override
    public final void resetPrint(ReportForm form) {
        this.resetState(form);

        for(int i = 0; i < this.getBandCount(); ++i) {
            ReportBand band = this.getBand(i);

            int b;
            for(b = 0; b < band.elementCount(); ++b) {
                band.getElement(b).resetPrint(form);
            }

            for(b = 0; b < band.groupCount(); ++b) {
                ReportPage page = band.getGroup(b);

                for(int e = 0; e < page.elementCount(); ++e) {
                    page.getElement(e).resetPrint(form);
                }
            }

            // Order selects which layout of a band is drawn. Order 1 uses the band's own items,
            // and an order n above 1 uses getGroup(n - 2).
            band.setOrder(1);
        }

    }

    /**
     * Rebuilds headers and columns from scratch on every call, so nothing from an earlier bind
     * survives. If form.printing turns true midway, it returns with columns only partly built.
     */
    @Override
    public final void bindData(ReportForm form) {
        super.bindData(form);
        this.headers = new Vector();
        this.columns = new Vector();
        String itemName = this.getText();
        // A null or empty text means no query runs, and columns stays empty.
        if (itemName != null && !itemName.equals("")) {
            for(int b = 0; b < this.getBandCount(); ++b) {
                if (form.printing) {
                    return;
                }

                ReportBand band = this.getBand(b);
                // Each band whose name starts with "GH" becomes a group level, in band order, so
                // headers.size() is the number of levels. Band names need at least two characters
                // for substring(0, 2).
                if (band.getName().substring(0, 2).equals("GH")) {
                    if (form.printing) {
                        return;
                    }

                    GroupSortOrder sortOrder = new GroupSortOrder(this, band.getName());
                    this.headers.addElement(sortOrder);
                }
            }

            if (this.headers != null && this.headers.size() > 0) {
                // One slot per group level. drawPage records header and footer spans in these
                // slots.
                this.rowLists = new ArrayList[this.headers.size()];
            }

            Vector sortIndexes = new Vector();
            Vector sortKeys = new Vector();

            // Every sort column becomes an ascending key, in the order given.
            for(int b = 0; b < this.sortColumns.size(); ++b) {
                int colIndex = this.columnIndex(form, (String)this.sortColumns.elementAt(b));
                sortIndexes.addElement(new Integer(colIndex));
                String sortOption = "ASC";
                String[] sortKey = new String[]{colIndex + "", sortOption};
                sortKeys.addElement(sortKey);
            }

            // The DA band's autosize rules follow as keys, with the code as the column and the
            // description as the sort option. A column already keyed is skipped. For example,
            // sortColumns [A] and rules (A, DESC), (B, DESC) give the keys [idx(A), ASC] and
            // [idx(B), DESC].
            for(int b = 0; b < this.getBandByName("DA").getAutosizeRules().size(); ++b) {
                CodeDescription cd = (CodeDescription)this.getBandByName("DA").getAutosizeRules().elementAt(b);
                int colIndex = this.columnIndex(form, cd.getCode());
                if (!sortIndexes.contains(new Integer(colIndex))) {
                    String sortOption = cd.getDescription();
                    String[] sortKey = new String[]{colIndex + "", sortOption};
                    sortKeys.addElement(sortKey);
                    sortIndexes.addElement(new Integer(colIndex));
                }
            }

            try {
                BlobImageLoader loader = new BlobImageLoader();
                // Returns the rows already in key order as raw values. A null or empty result
                // takes the no-data branch further down.
                String[][] data = loader.load(this.getSortColumns(), form, itemName, sortKeys);
                // A leading "BND" marker opens the first block, but only when sort columns exist.
                // buildRows looks for these markers.
                if (this.sortColumns.size() > 0) {
                    Vector marker = new Vector();
                    marker.addElement("BND");
                    this.columns.addElement(marker);
                }

                // One header marker per level follows, "GH1" outermost. This matches the names
                // GroupSortOrder was built from.
                for(int b = 0; b < this.headers.size(); ++b) {
                    if (form.printing) {
                        return;
                    }

                    Vector marker = new Vector();
                    String bandName = "GH" + (b + 1);
                    marker.addElement(bandName);
                    this.columns.addElement(marker);
                }

                // cnt counts the rows of the current block and drives the padding. blockRow counts
                // the rows since the last block or group break and is checked against firstRow.
                int cnt = 0;
                int blockRow = 0;
                // A single instance is added for every padding row, so all padding entries share
                // one vector.
                Vector blankRow = new Vector();
                blankRow.addElement("DA");
                if (data != null && data.length >= 1) {
                    this.columnCount = data[0].length;

                    for(int b = 0; b < this.columnCount; ++b) {
                        blankRow.addElement("");
                    }

                    for(int b = 0; b < data.length; ++b) {
                        if (form.printing) {
                            return;
                        }

                        ++blockRow;
                        ++cnt;
                        // Slot 0 stays empty so rowValues lines up with stored row vectors, whose
                        // slot 0 holds the band tag. columnIndex results are used on both.
                        String[] rowValues = new String[this.columnCount + 1];

                        for(int k = 0; k < this.columnCount; ++k) {
                            rowValues[k + 1] = TypeNames.getString(data[b][k]);
                        }

                        // isGroupChange becomes the 0-based index of the outermost group level
                        // whose key changed. isLineChange marks a change in a sort column, which
                        // outranks any group change.
                        int isGroupChange = -1;
                        boolean isLineChange = false;
                        if (this.columns.size() > 0) {
                            Vector lastEntry = (Vector)this.columns.lastElement();
                            // Comparison happens only when the last entry is a data row. Marker
                            // vectors have one entry, so the first row after markers never causes
                            // a break.
                            if (lastEntry.size() == this.columnCount + 1) {
                                // Compares each sort column with the previous data row, reading a
                                // null current value as "". The first difference closes the block.
                                for(int k = 0; k < this.sortColumns.size(); ++k) {
                                    String columnName = (String)this.sortColumns.elementAt(k);
                                    if ((rowValues[this.columnIndex(form, columnName)] == null ? "" : rowValues[this.columnIndex(form, columnName)]).equals((String)lastEntry.elementAt(this.columnIndex(form, columnName)))) {
                                        continue;
                                    }

                                    // When lastRow > 0 each block is padded with blank "DA" rows.
                                    // cnt already counts the row that caused the break, so the
                                    // closed block holds cnt - 1 rows and the loop adds padTo - cnt
                                    // + 1. Example: lastRow 5 and 3 rows gives padTo 5, so 2 rows
                                    // are added. In summary mode 7 rows give padTo 5 * ceil(7 / 5)
                                    // = 10, so 3 are added. In summary mode exactly 5 rows give
                                    // padTo 0 and no padding.
                                    if (this.lastRow > 0) {
                                        int padTo = this.lastRow;
                                        if (this.isSummary()) {
                                            if (cnt - 1 == padTo) {
                                                padTo = 0;
                                            } else {
                                                padTo = this.lastRow * (int)Math.ceil((double)(cnt - 1) / (double)this.lastRow);
                                            }
                                        }

                                        for(int m = cnt; m <= padTo; ++m) {
                                            this.columns.addElement(blankRow);
                                        }

                                        cnt = blockRow = 1;
                                    }
                                    // On a block break, even without padding, blockRow restarts
                                    // for the row that opens the new block.
                                    blockRow = 1;

                                    // Closes every level innermost first, then adds "BND", then
                                    // reopens every level. With two levels the sequence is GF2,
                                    // GF1, BND, GH1, GH2.
                                    for(int g = this.headers.size(); g > 0; --g) {
                                        lastEntry = new Vector();
                                        lastEntry.addElement("GF" + g);
                                        this.columns.addElement(lastEntry);
                                    }

                                    lastEntry = new Vector();
                                    lastEntry.addElement("BND");
                                    this.columns.addElement(lastEntry);

                                    for(int g = 0; g < this.headers.size(); ++g) {
                                        lastEntry = new Vector();
                                        lastEntry.addElement("GH" + (g + 1));
                                        this.columns.addElement(lastEntry);
                                    }

                                    isLineChange = true;
                                    break;
                                }

                                // Group keys are checked only when the block continues. Levels are
                                // checked from the outermost, and the first differing key stops
                                // the search.
                                if (!isLineChange) {
                                    for(int k = 0; k < this.headers.size(); ++k) {
                                        GroupSortOrder sortOrder = (GroupSortOrder)this.headers.elementAt(k);

                                        for(int j = 0; j < sortOrder.getSortCount(); ++j) {
                                            String columnName = ((CodeDescription)sortOrder.getSortItems().elementAt(j)).getCode();
                                            String val = rowValues[this.columnIndex(form, columnName)];
                                            if (val == null) {
                                                val = "";
                                            }

                                            if (!val.equals((String)lastEntry.elementAt(this.columnIndex(form, columnName)))) {
                                                isGroupChange = k;
                                                break;
                                            }
                                        }

                                        if (isGroupChange != -1) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // With no group change, firstRow caps the rows kept per block or group.
                        if (isGroupChange == -1) {
                            if (this.headers.size() > 0 || this.sortColumns.size() > 0) {
                                // With groups or sort columns, rows past firstRow are dropped and
                                // cnt stays pinned at firstRow, so later padding counts only the
                                // kept rows. With firstRow 3 and a block of 5 rows, rows 4 and 5
                                // are skipped.
                                if (this.firstRow > 0 && blockRow > this.firstRow) {
                                    cnt = this.firstRow;
                                    continue;
                                }
                            } else if (this.firstRow > 0 && blockRow > this.firstRow) {
                                --cnt;
                                break;
                            }
                        } else {
                            // This is the same padding on a group change, and here cnt also
                            // includes the current row. With lastRow 5 and 7 earlier rows, cnt is
                            // 8, the target is 10 and rows 8 to 10 are added. cnt and blockRow then
                            // restart at 1 for the row that opens the new group.
                            if (this.lastRow > 0) {
                                int padTo = this.lastRow;
                                if (this.isSummary()) {
                                    if (cnt == padTo + 1) {
                                        padTo = 0;
                                    } else {
                                        padTo = this.lastRow * (int)Math.ceil((double)(cnt - 1) / (double)this.lastRow);
                                    }
                                }

                                for(int k = cnt; k <= padTo; ++k) {
                                    this.columns.addElement(blankRow);
                                }

                                cnt = blockRow = 1;
                            }
                            blockRow = 1;

                            // A change at level index k closes levels from the innermost down to k
                            // + 1 and then reopens them. With 3 levels and k = 1 this gives GF3,
                            // GF2, GH2, GH3.
                            for(int k = this.headers.size(); k > isGroupChange; --k) {
                                Vector marker = new Vector();
                                marker.addElement("GF" + k);
                                this.columns.addElement(marker);
                            }

                            for(int k = isGroupChange; k < this.headers.size(); ++k) {
                                Vector marker = new Vector();
                                marker.addElement("GH" + (k + 1));
                                this.columns.addElement(marker);
                            }
                        }

                        // Stores "DA" and then the column values, with null read as "". Index k +
                        // 1 lines up with columnIndex results.
                        Vector row = new Vector();
                        row.addElement("DA");

                        for(int k = 0; k < this.columnCount; ++k) {
                            String val = rowValues[k + 1];
                            if (val == null) {
                                val = "";
                            }

                            row.addElement(val);
                        }

                        this.columns.addElement(row);
                    }

                    // Final padding uses < because cnt here equals the rows of the last block.
                    // With lastRow 5 and cnt 3, padTo is 5 and 2 rows are added. In summary mode
                    // cnt 7 gives padTo 10 and adds 3.
                    if (this.lastRow > 0) {
                        int padTo = this.lastRow;
                        if (this.isSummary()) {
                            if (cnt == padTo) {
                                padTo = 0;
                            } else {
                                padTo = this.lastRow * (int)Math.ceil((double)cnt / (double)this.lastRow);
                            }
                        }

                        for(int b = cnt; b < padTo; ++b) {
                            this.columns.addElement(blankRow);
                        }
                    }

                    // Closes every level, innermost first.
                    for(int b = this.headers.size(); b > 0; --b) {
                        Vector footer = new Vector();
                        footer.addElement("GF" + b);
                        this.columns.addElement(footer);
                    }
                } else {
                    // With no data, lastRow blank rows and the footers follow any markers already
                    // added.
                    if (this.lastRow > 0) {
                        for(int b = 0; b < this.lastRow; ++b) {
                            this.columns.addElement(blankRow);
                        }
                    }

                    for(int b = this.headers.size(); b > 0; --b) {
                        Vector footer = new Vector();
                        footer.addElement("GF" + b);
                        this.columns.addElement(footer);
                    }
                }

            } catch (Exception e) {
                AppLog.error("SubDataComponent: " + e.getMessage());
            }
        }
    }

    /**
     * Clears per-print state and stops early if form.printing is set. ReportSection elements are
     * disabled and made available again. rowLists are recreated only for pageIndex 0, so spans
     * recorded during a run are kept on later pages.
     */
    private void resetState(ReportForm form) {
        // Hides the component and rewinds to the first row and column. Clipping and continuation
        // flags are cleared.
        this.setVisibleFlag(false);
        this.currentRow = 0;
        this.groupIndex = 0;
        this.excelLineItem = false;
        this.generateHtml = true;
        this.continued = false;

        int b;
        int e;
        for(b = 0; b < this.getBandCount(); ++b) {
            if (form.printing) {
                return;
            }

            ReportBand band = this.getBand(b);

            int g;
            for(g = 0; g < band.elementCount(); ++g) {
                if (form.printing) {
                    return;
                }

                ReportComponent elem = band.getElement(g);
                if (elem instanceof ReportSection) {
                    elem.setEnabled(false);
                    elem.setAvailable(true);
                }
            }

            for(g = 0; g < band.groupCount(); ++g) {
                if (form.printing) {
                    return;
                }

                ReportPage page = band.getGroup(g);

                for(e = 0; e < page.elementCount(); ++e) {
                    if (form.printing) {
                        return;
                    }

                    ReportComponent elem = page.getElement(e);
                    if (elem instanceof ReportSection) {
                        elem.setEnabled(false);
                        elem.setAvailable(true);
                    }
                }
            }
        }

        if (form.pageIndex == 0) {
            if (this.headers != null && this.headers.size() > 0) {
                this.rowLists = new ArrayList[this.headers.size()];
            } else {
                this.rowLists = null;
            }
        }

    }

    /**
     * Returns an empty string for any column name. drawPage uses it as the value when getValue
     * throws.
     */
    private String columnValue(String columnName) {
        String value = "";
        return value;
    }

    /**
     * With more than one column, returns the deeper of rowEndY and currentY. Otherwise returns
     * currentY.
     */
    @Override
    public final int getMaxLevel() {
        return this.getLevel() > 1 && this.rowEndY > this.currentY ? this.rowEndY : this.currentY;
    }

    @Override
    public final void setMaxLevel(int maxLevel) {
        this.currentY = maxLevel;
        this.rowEndY = maxLevel;
    }

    public final int getPageBottom() {
        return this.maxY;
    }

    public final int getPageTop() {
        return this.topY;
    }

    /**
     * Lays out rows from currentRow until the height runs out or rows end, drawing only when
     * isDraw is set. It returns how far the content reached past getHeight(), or 0 if it fits. The
     * grouped no-data exit returns currentY minus the height, which can be negative. resize
     * switches the limit from the component height to one derived from overY.
     */
    public final int drawPage(ReportForm form, Graphics2D g2, int startY, boolean isDraw, Vector masterValues, double rate, int marginX, int minY, boolean resize, int overY) {
        boolean matched = false;
        // rowLists is created on first use when group levels exist.
        if (this.rowLists == null && this.headers != null && this.headers.size() > 0) {
            this.rowLists = new ArrayList[this.headers.size()];
        }

        this.setVisibleFlag(false);
        // A fresh call rebuilds rows from masterValues. A continued call keeps rows and
        // currentRow. matched is always passed as false.
        if (!this.continued) {
            this.buildRows(form, masterValues, matched);
            // On a non-drawing pass with form.pageNo 9999, rowLists is recreated so the spans
            // recorded below start empty.
            if (!isDraw && form.pageNo == 9999) {
                if (this.headers != null && this.headers.size() > 0) {
                    this.rowLists = new ArrayList[this.headers.size()];
                } else {
                    this.rowLists = null;
                }
            }
        }

        // pageSize is the summed height of the visible group footers, which is kept free at the
        // bottom. originalPageHeight holds it, because each row trims it for a footer.
        this.pageSize = this.measureGroups(form);
        int originalPageHeight = this.pageSize;
        this.currentY = minY;
        this.rowEndY = this.currentY;
        this.drawTop = startY + this.getItemY();
        // With resize, the limit is overY less the component's offset inside its parent. For
        // example, overY 800, drawTop 300 and parent y 100 give 800 - 200 = 600.
        if (!resize) {
            this.availableHeight = this.getHeight();
        } else {
            this.availableHeight = overY - (this.drawTop - ((ReportComponent)this.getParent()).getAbsoluteY());
            // When ChartFormulaEvaluator.cacheEnabled is set, the size of repository band 0 is
            // also subtracted.
            if (ChartFormulaEvaluator.cacheEnabled) {
                ReportBand band = form.getRepository().getBand(0);
                this.availableHeight -= band.getSize();
            }

            ReportBand band = form.getRepository().getBand(1);
            // When repository band 1 has more than one copy, the limit becomes overY plus a Z
            // value minus drawTop. The Z value comes from the first grid of the current order
            // page, or from the first crosstab when order is 1.
            if (band != null && band.getCopies() > 1) {
                int order = band.getOrder();
                int chartRows;
                if (order > 1) {
                    chartRows = band.getCopies();
                } else {
                    chartRows = band.getCopies();
                }

                if (chartRows > 1) {
                    int chartYPos;
                    if (order > 1) {
                        chartYPos = band.getGroup(order - 2).findGridByRank(0).getZ();
                    } else {
                        chartYPos = band.findCrosstab(0).getZ();
                    }

                    this.availableHeight = overY + chartYPos - this.drawTop;
                }
            }
        }

        // maxY and topY keep the page-start limits for footer checks and for the getters.
        this.maxY = this.availableHeight;
        this.topY = this.drawTop;
        this.startX = this.getIndent() + marginX;
        this.groupIndex = 0;
        this.baseX = this.startX;
        // When the rows hold exactly one header and one footer per level, for example 4 rows for 2
        // levels, there is no data row. Only the flags are set, and nothing is drawn.
        if (this.isGrouped() && this.rows.size() == this.headers.size() * 2) {
            if (!this.isRepeat()) {
                this.setVisibleFlag(true);
                this.continued = false;
            } else if (!resize) {
                this.continued = false;
            } else {
                this.continued = true;
            }

            if (this.getLevel() > 1 && this.rowEndY > this.currentY) {
                return this.rowEndY - this.getHeight();
            }

            return this.currentY - this.getHeight();
        }

        // With no rows, only the detail header can appear. drawGroupHeaders with level 1 draws no
        // GH band, and draws DH only when there are no group levels.
        if (this.rows.size() == 0) {
            this.drawGroupHeaders(form, g2, 1, isDraw, rate);
        }

        // Per-call counters. rowCount counts DA rows placed, and previousBand remembers the last
        // band fully handled.
        this.rowCount = 0;
        String previousBand = "";
        this.dataSeen = false;
        this.expandSeen = false;
        // highest row end reached across the columns of a multi-column layout
        int expandedY = 0;
        this.pendingCells = new Hashtable();
        // bodyHeight is the height left after DH and every visible GH and GF band. With height
        // 500, DH 20, GH1 30 and GF1 25 it is 425. It is passed to generateHtmlDext5.
        int bodyHeight = this.getHeight() - this.getBandByName("DH").getSize();

        // The level number is the third character of each header's field name, for example "2"
        // from "GH2", so levels are single digits.
        for(int i = 0; i < this.headers.size(); ++i) {
            String groupNo = ((GroupSortOrder)this.headers.elementAt(i)).getFieldName().substring(2, 3);
            ReportBand band = this.getBandByName("GH" + groupNo);
            if (band.isVisibleFlag()) {
                bodyHeight -= band.getSize();
            }

            band = this.getBand("GF" + groupNo);
            if (band.isVisibleFlag()) {
                bodyHeight -= band.getSize();
            }
        }

        // Each pass handles rows[currentRow]. The row advances only when the band's last order
        // page is done, or when a row is skipped.
        while(this.currentRow < this.rows.size()) {
            // Binder values are saved so that a row pushed to the next column or page can restore
            // them after its footers are drawn.
            Hashtable bindOldValues = ItemBinder.snapshotValues(form);
            String bandName = (String)((Vector)this.rows.elementAt(this.currentRow)).elementAt(0);
            int bandType = ReportBand.getTypeFromName(bandName);
            int index = ReportBand.parseIndex(bandName);
            if (!this.dataSeen && !this.expandSeen && bandName.equals("DA")) {
                this.dataSeen = true;
            }

            // Defaults to the data level, one past the last group. A GH or GF row sets it to its
            // own 1-based level below.
            int nextLevel = this.headers.size() + 1;
            ReportBand band = this.getBandByName(bandName);
            // Recomputed for every row, because the footer reserve below is subtracted from it
            // each time.
            if (!resize) {
                this.availableHeight = this.getHeight();
            } else {
                this.availableHeight = overY - (this.drawTop - ((ReportComponent)this.getParent()).getAbsoluteY());
                if (ChartFormulaEvaluator.cacheEnabled) {
                    ReportBand formBand = form.getRepository().getBand(0);
                    this.availableHeight -= formBand.getSize();
                }

                ReportBand formBand = form.getRepository().getBand(1);
                if (formBand != null && formBand.getCopies() > 1) {
                    int order = formBand.getOrder();
                    int chartRows;
                    if (order > 1) {
                        chartRows = formBand.getCopies();
                    } else {
                        chartRows = formBand.getCopies();
                    }

                    if (chartRows > 1) {
                        int chartYPos;
                        if (order > 1) {
                            chartYPos = formBand.getGroup(order - 2).findGridByRank(0).getZ();
                        } else {
                            chartYPos = formBand.findCrosstab(0).getZ();
                        }

                        this.availableHeight = overY + chartYPos - this.drawTop;
                    }
                }
            }

            this.pageSize = originalPageHeight;
            int heightLimit;
            // For a visible footer GFk, only the footers of outer levels stay reserved. With GF1
            // 30, GF2 20 and GF3 10 the reserve is 60, and while GF2 is placed the loop subtracts
            // widths[1] and widths[2], leaving 30. Other bands lose the full reserve from
            // availableHeight.
            if (band.isVisibleFlag() && band.getName().length() > 2 && band.getName().substring(0, 2).equals("GF")) {
                heightLimit = this.getHeight();

                for(int k = (new Integer(band.getName().substring(2))).intValue() - 1; k < this.widths.length; ++k) {
                    this.pageSize -= this.widths[k];
                }

                if (this.pageSize < 0) {
                    this.pageSize = 0;
                }
            } else {
                heightLimit = this.getHeight() - this.pageSize;
                this.availableHeight -= this.pageSize;
            }

            // A DA band that cannot split and does not fit is marked and ends the call. currentRow
            // stays on it for the next page.
            if (band.getName().equals("DA")) {
                if (!band.isSplittable() && band.getSize() > 0 && this.currentY + band.getSize() > this.availableHeight) {
                    band.setMarked(true);
                    break;
                }

                band.setMarked(false);
            }

            // Binding runs on a clone. When it yields a positive size, the shared band takes that
            // size and is drawn in place of the clone.
            ReportBand realBand = (ReportBand)band.clone();
            int bandOrder = realBand.getOrder();
            // A group header binds its items from the following row, usually the first data row of
            // the group. Past the end an empty vector is used.
            if (realBand.getName().substring(0, 2).equals("GH")) {
                Vector nextRow;

                try {
                    nextRow = (Vector)this.rows.elementAt(this.currentRow + 1);
                } catch (Exception e) {
                    nextRow = new Vector();
                }

                this.useValues = true;
                this.values = (Vector)nextRow.clone();
            }

            for(int j = 0; j < this.headers.size(); ++j) {
                if (bandName.equals(((GroupSortOrder)this.headers.elementAt(j)).getFieldName())) {
                    nextLevel = j + 1;
                }
            }

            int origHeight = realBand.getSize();
            ItemBinder.applyBlock(form, this, realBand);
            // A positive bound size becomes the shared band's size, and the DA items lose any skip
            // flag left from a clipped row.
            if (realBand.getSize() > 0) {
                int boundSize = realBand.getSize();
                realBand = this.getBandByName(bandName);
                realBand.setSize(boundSize);
                if (realBand.getName().equals("DA")) {
                    for(int itemIndex = 0; itemIndex < realBand.itemCount(); ++itemIndex) {
                        realBand.getItem(itemIndex).setChainedskipflag(false);
                    }
                }
            } else {
                if (realBand.getSize() == 0 && origHeight == 0 && realBand.itemCount() < 1 && realBand.elementCount() < 1 && bandName.length() > 2 && bandName.substring(0, 2).equals("DA")) {
                    if (bandName.length() > 2 && bandName.substring(0, 2).equals("GF") && this.currentRow < this.rows.size() - 1) {
                        String groupNo = bandName.substring(2, 3);
                        ReportBand gh = this.getBandByName("GH" + groupNo);
                        if (gh.isPageBreak() && form.pageNo != 6 && form.pageNo != 5 && form.pageNo != 8 && form.pageNo != 27 && form.pageNo != 31) {
                            if (Integer.parseInt(bandName.substring(2, 3)) == 1) {
                                if (gh.getOrder() - 1 < gh.groupCount()) {
                                    gh.setOrder(gh.getOrder() + 1);
                                } else {
                                    gh.setOrder(1);
                                    ++this.currentRow;
                                }

                                if (this.currentY + this.pageSize <= this.maxY) {
                                    this.appendRow(form, g2, isDraw, rate, bandName);
                                }
                                break;
                            }

                            String nextBandName = (String)((Vector)this.rows.elementAt(this.currentRow + 1)).elementAt(0);
                            if (nextBandName.length() <= 2 || !nextBandName.substring(0, 2).equals("GF")) {
                                if (gh.getOrder() - 1 < gh.groupCount()) {
                                    gh.setOrder(gh.getOrder() + 1);
                                } else {
                                    gh.setOrder(1);
                                    ++this.currentRow;
                                }

                                if (this.currentY + this.pageSize <= this.maxY) {
                                    this.appendRow(form, g2, isDraw, rate, bandName);
                                }
                                break;
                            }
                        }
                    }

                    ++this.currentRow;
                    if (nextLevel == this.headers.size()) {
                        ReportBand detailHeader = this.getBandByName("DH");
                        if (this.currentY + detailHeader.getSize() > this.availableHeight) {
                            // Moves to the next column. With an available width of 600 and level
                            // 3, startX grows by 200, and the previous column's depth is kept in
                            // rowEndY.
                            if (!this.last && this.canFit(this.startX, marginX)) {
                                this.startX += this.getAvailableWidth() / this.getLevel();
                                this.rowEndY = this.currentY;
                                this.currentY = minY;
                                continue;
                            }
                            break;
                        }

                        if (detailHeader.getOrder() == 1) {
                            this.drawGroupHeaders(form, g2, -1, isDraw, rate);
                        }
                    }
                    continue;
                }

                // A band with a design height that binds to zero is skipped. After the innermost
                // level's GH or GF, the detail header still needs space, or the layout moves to
                // the next column.
                if (origHeight > 0) {
                    ++this.currentRow;
                    // nextLevel equal to headers.size() means the row was the innermost group's
                    // band, so the detail header comes next.
                    if (nextLevel == this.headers.size()) {
                        ReportBand detailHeader = this.getBandByName("DH");
                        if (this.currentY + detailHeader.getSize() > this.availableHeight) {
                            if (!this.last && this.canFit(this.startX, marginX)) {
                                this.startX += this.getAvailableWidth() / this.getLevel();
                                this.rowEndY = this.currentY;
                                this.currentY = minY;
                                continue;
                            }
                            break;
                        }

                        if (detailHeader.getOrder() == 1) {
                            this.drawGroupHeaders(form, g2, -1, isDraw, rate);
                        }
                    }
                    continue;
                }
            }

            // rowCount counts DA rows, and is stepped back whenever a row is pushed on.
            if (bandName.equals("DA")) {
                ++this.rowCount;
            }

            // For a DA band holding only one splittable ReportSection that overflows, a clone of
            // the section is drawn without output to test the fit. If nothing remains and the band
            // size is 0, the row is skipped after any due headers; otherwise the band's size is
            // put back.
            if (bandName.equals("DA") && realBand.itemCount() == 0 && realBand.elementCount() == 1 && realBand.getElement(0) instanceof ReportSection) {
                ReportSection section = (ReportSection)realBand.getElement(0);
                if (section.isSplittable() && this.currentY + realBand.getSize() > this.availableHeight) {
                    int realHeight = realBand.getSize();
                    ReportSection trial = (ReportSection)section.clone();
                    trial.drawPage(form, g2, this.drawTop + this.currentY, false, this, rate, marginX, 0, this.dataSeen, this.pendingCells);
                    if (!trial.hasRemaining()) {
                        if (realBand.getSize() == 0) {
                            if (this.currentY == 0 || this.currentRow == 0 && realBand.getOrder() == 1) {
                                this.drawGroupHeaders(form, g2, nextLevel, isDraw, rate);
                            }

                            ++this.currentRow;
                            realBand.setSize(realHeight);
                            continue;
                        }
                    } else {
                        realBand.setSize(realHeight);
                    }
                }
            }

            // At the top of a column, or on the first row at order 1, the group headers come
            // first. If the band or the detail header would not fit, the call stops instead.
            if (this.currentY == 0 || this.currentRow == 0 && realBand.getOrder() == 1) {
                if (this.currentY + realBand.getSize() > this.availableHeight || bandName.equals("DA") && this.currentY + this.getBandByName("DH").getSize() > this.availableHeight) {
                    break;
                }

                // In repeat mode on the last component, headers are drawn only while the first
                // column is active.
                if (!this.last || this.groupIndex <= 0) {
                    this.drawGroupHeaders(form, g2, nextLevel, isDraw, rate);
                }
            }

            // The clone keeps the design size and item heights so they can be restored after
            // autosize stretches them.
            ReportBand origBand = (ReportBand)realBand.clone();
            int bandSize = realBand.getSize();
            int maxHeight = 0;
            // Autosize data items are bound before measuring so their expansion depends on the
            // actual values. HTML items are marked for loading.
            if (!this.excelLineItem) {
                int autoCount;
                if (bandOrder > 1) {
                    autoCount = realBand.getGroup(bandOrder - 2).itemCount();
                } else {
                    autoCount = realBand.itemCount();
                }

                for(int k = 0; k < autoCount; ++k) {
                    ReportItem item;
                    if (bandOrder > 1) {
                        item = realBand.getGroup(bandOrder - 2).getItem(k);
                    } else {
                        item = realBand.getItem(k);
                    }

                    if (item.getAutosize() && (item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN") || item.getType().equals("IMAGECOLUMN"))) {
                        if (item.getHtmlCodeProc()) {
                            item.setLoad(true);
                        }

                        item.setValue(this.getValue(form, item.getColumnName()));
                        ItemBinder.bindItem(form, this, item, realBand.getName());
                        item.setOrgValue(item.getValue());
                    }
                }
            }

            // After a clipped row, HTML is not regenerated. DA page-skip items whose value did not
            // change are flagged so they draw blank.
            if (this.excelLineItem) {
                this.generateHtml = false;
                if (realBand.getName().equals("DA")) {
                    for(int k = 0; k < realBand.itemCount(); ++k) {
                        ReportItem item = realBand.getItem(k);
                        if (item.getIsPageSkip() && item.getOrgValue().equals(item.getValue())) {
                            item.setChainedskipflag(true);
                        }
                    }
                }
            } else {
                this.generateHtml = true;
            }

            this.excelLineItem = false;
            int range = 0;
            boolean isAutoSize = false;
            int measureCount;
            if (bandOrder > 1) {
                measureCount = realBand.getGroup(bandOrder - 2).itemCount();
            } else {
                measureCount = realBand.itemCount();
            }

            // range ends as the lowest item bottom. Each visible autosize item grows by the
            // largest expansion seen so far. If that would pass the limit, it is clipped to the
            // space left and excelLineItem is set. With a limit of 500, currentY 400, band 60 and
            // expansion 80, the expansion becomes 40.
            for(int k = 0; k < measureCount; ++k) {
                ReportItem item;
                if (bandOrder > 1) {
                    item = realBand.getGroup(bandOrder - 2).getItem(k);
                } else {
                    item = realBand.getItem(k);
                }

                range = Math.max(item.getStartYPos() + item.getHeight(), range);
                if (item.getAutosize() && item.getVisible()) {
                    if (item.getLoad() && item.getHtmlCodeProc()) {
                        item.setLoad(false);
                        // Type 2 HTML is generated with bodyHeight. Any other type is laid out
                        // with HtmlLayout at the item's x scaled by 1 / rate. Entries 0, 1 and 2
                        // of the result become the item's html lines, table and background colour.
                        if (item.getHtmlCodeProcType() == 2) {
                            item.generateHtmlDext5(bodyHeight);
                        } else {
                            HtmlLayout htmlLayout = new HtmlLayout();
                            int borderTop = item.getLineThickness("T");
                            int borderBottom = item.getLineThickness("B");
                            int borderLeft = item.getLineThickness("L");
                            int borderRight = item.getLineThickness("R");
                            Vector layoutResult = htmlLayout.layout(g2, item.getValue(), (item.getStartPoint().x + this.startX) / rate, this.currentY, item.getWidth(), item.getHeight(), borderTop, borderBottom, borderLeft, borderRight, item.getTopMargin(), item.getBottomMargin(), item.getLeftMargin(), item.getRightMargin(), item.getFontName(), item.getFontStyle(), item.getFontSize(), rate);
                            item.setValueHtml((Vector)layoutResult.elementAt(0));
                            item.setValueTable((Vector)layoutResult.elementAt(1));
                            item.setBodybgcolor((Color)layoutResult.elementAt(2));
                        }
                    }

                    if (item.getTextStyleExprInfo() != null && item.getTextStyleExprInfo().getEntryCount() > 0) {
                        item.addTextStyle(this, g2);
                    }

                    isAutoSize = true;
                    int expansion = item.getExpandspace(g2);
                    if (expansion > maxHeight) {
                        maxHeight = expansion;
                        if (this.currentY + bandSize + maxHeight > this.availableHeight) {
                            maxHeight = this.availableHeight - this.currentY - bandSize;
                            this.excelLineItem = true;
                        }
                    }

                    item.setHeight(item.getHeight() + maxHeight);
                }
            }

            // An autosized band becomes exactly as tall as its lowest item plus the expansion.
            if (isAutoSize) {
                if (range + maxHeight + this.currentY > heightLimit) {
                }

                realBand.setSize(range + maxHeight);
            }

            // The band overflows, or the space was already used up, which shows as a negative
            // maxHeight. A negative value puts back the design size and item heights first.
            if (this.currentY + realBand.getSize() > this.availableHeight || maxHeight < 0) {
                if (maxHeight < 0) {
                    realBand.setSize(origBand.getSize());
                    int restoreCount;
                    if (bandOrder > 1) {
                        restoreCount = origBand.getGroup(bandOrder - 2).itemCount();
                    } else {
                        restoreCount = origBand.itemCount();
                    }

                    for(int k = 0; k < restoreCount; ++k) {
                        ReportItem item;
                        if (bandOrder > 1) {
                            item = origBand.getGroup(bandOrder - 2).getItem(k);
                        } else {
                            item = origBand.getItem(k);
                        }

                        if (bandOrder > 1) {
                            realBand.getGroup(bandOrder - 2).getItem(k).setHeight(item.getHeight());
                        } else {
                            realBand.getItem(k).setHeight(item.getHeight());
                        }
                    }
                }

                // When this is not the last component, or the footers no longer fit, the row does
                // not stay here.
                if (!this.last || this.currentY + this.pageSize > this.maxY) {
                    // The row moves to the next column. If the footers fit, the open groups are
                    // closed at the current depth with the row counters stepped back, and the
                    // binder values are restored.
                    if (!this.last && this.canFit(this.startX, marginX)) {
                        if (this.currentY + this.pageSize <= this.maxY) {
                            this.excelLineItem = false;
                            --this.currentRow;
                            --this.rowCount;
                            // Right after a footer, a data row closes groups from that footer's
                            // level rather than closing every level.
                            if (!previousBand.equals("") && previousBand.substring(0, 2).equals("GF") && bandName.equals("DA")) {
                                bandName = previousBand;
                            }

                            this.appendRow(form, g2, isDraw, rate, bandName);
                            ++this.currentRow;
                            ++this.rowCount;
                            ItemBinder.restoreValues(form, bindOldValues);
                        } else if (this.currentRow > 0 && !previousBand.equals("") && previousBand.substring(0, 2).equals("GF")) {
                            this.appendRow(form, g2, isDraw, rate, previousBand);
                        }

                        this.startX += this.getAvailableWidth() / this.getLevel();
                        this.rowEndY = this.currentY;
                        this.currentY = 0;
                        continue;
                    }

                    // No column is left but the footers fit, so the open groups are closed and the
                    // call ends. currentRow ends up back on the row that did not fit.
                    if (this.currentY + this.pageSize <= this.maxY) {
                        this.excelLineItem = false;
                        --this.currentRow;
                        --this.rowCount;
                        if (!previousBand.equals("") && previousBand.substring(0, 2).equals("GF") && bandName.equals("DA")) {
                            bandName = previousBand;
                        }

                        this.appendRow(form, g2, isDraw, rate, bandName);
                        ++this.currentRow;
                        ++this.rowCount;
                        ItemBinder.restoreValues(form, bindOldValues);
                        break;
                    }

                    if (this.currentRow > 0 && !previousBand.equals("") && previousBand.substring(0, 2).equals("GF")) {
                        this.appendRow(form, g2, isDraw, rate, previousBand);
                    }
                    break;
                }

                // In repeat mode on the last column, the open groups are closed and the page ends.
                if (this.groupIndex == this.getLevel() - 1) {
                    this.excelLineItem = false;
                    --this.currentRow;
                    --this.rowCount;
                    if (!previousBand.equals("") && previousBand.substring(0, 2).equals("GF") && bandName.equals("DA")) {
                        bandName = previousBand;
                    }

                    this.appendRow(form, g2, isDraw, rate, bandName);
                    ++this.currentRow;
                    ++this.rowCount;
                    ItemBinder.restoreValues(form, bindOldValues);
                    break;
                }

                // With no footer reserve the call stops. Otherwise the overflowing band is drawn
                // anyway.
                if (this.pageSize == 0) {
                    break;
                }
            }

            // Items are bound and drawn when drawing, after a clip, and for GH bands even on a
            // measuring pass.
            if (isDraw || this.excelLineItem || realBand.getName().length() > 2 && realBand.getName().substring(0, 2).equals("GH")) {
                Vector drawItems = new Vector();
                int bindCount;
                if (bandOrder > 1) {
                    bindCount = realBand.getGroup(bandOrder - 2).itemCount();
                } else {
                    bindCount = realBand.itemCount();
                }

                for(int k = 0; k < bindCount; ++k) {
                    ReportItem item;
                    if (bandOrder > 1) {
                        item = realBand.getGroup(bandOrder - 2).getItem(k);
                    } else {
                        item = realBand.getItem(k);
                    }

                    // Non-autosize COLUMN items get their current value. COMMONTEXT, COMMONIMAGE
                    // and ARGUMENT items skip binding here, because they are bound on a clone when
                    // drawn.
                    if (this.generateHtml && !item.getAutosize()) {
                        if (item.getType().equals("COLUMN")) {
                            try {
                                item.setValue(this.getValue(form, item.getColumnName()));
                            } catch (Exception e) {
                                AppLog.error("SubDataComponent: " + e.getMessage());
                                item.setValue(this.columnValue(item.getColumnName()));
                            }
                        }

                        if (!item.getType().equals("COMMONTEXT") && !item.getType().equals("COMMONIMAGE") && !item.getType().equals("ARGUMENT")) {
                            ItemBinder.bindItem(form, this, item, realBand.getName());
                            item.setOrgValue(item.getValue());
                        }
                    }

                    drawItems.addElement(item);
                }

                // For each DA column name, the matching COLUMN or USERCOLUMN item is passed to
                // applyItem.
                if (bandName.equals("DA") && realBand.itemCount() > 0 && isDraw) {
                    Vector columnNames = realBand.getColumnNames();

                    for(int v = 0; v < columnNames.size(); ++v) {
                        ReportItem item = (ReportItem)drawItems.elementAt(0);
                        int searchCount;
                        if (bandOrder > 1) {
                            searchCount = realBand.getGroup(bandOrder - 2).itemCount();
                        } else {
                            searchCount = realBand.itemCount();
                        }

                        for(int w = 0; w < searchCount; ++w) {
                            if (bandOrder > 1) {
                                item = realBand.getGroup(bandOrder - 2).getItem(w);
                            } else {
                                item = realBand.getItem(w);
                            }

                            if (item.getColumnName().equals((String)columnNames.elementAt(v))) {
                                break;
                            }
                        }

                        if (item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN")) {
                            this.applyItem(item);
                        }
                    }
                }

                int drawCount;
                if (bandOrder > 1) {
                    drawCount = realBand.getGroup(bandOrder - 2).itemCount();
                } else {
                    drawCount = realBand.itemCount();
                }

                for(int k = 0; k < drawCount; ++k) {
                    ReportItem item;
                    if (bandOrder > 1) {
                        item = realBand.getGroup(bandOrder - 2).getItem(k);
                    } else {
                        item = realBand.getItem(k);
                    }

                    // An item flagged after a clip is drawn once with an empty value, and the flag
                    // is cleared.
                    if (item.isChainedskipflag()) {
                        item.setChainedskipflag(false);
                        item.setValue("");
                    }

                    // Autosize items always go through drawAtPrintChained, which receives isDraw
                    // as a flag.
                    if (item.getAutosize()) {
                        if (isDraw) {
                            item.drawAtPrintChained(g2, this.startX, this.drawTop + this.currentY, true, rate);
                        } else {
                            item.drawAtPrintChained(g2, this.startX, this.drawTop + this.currentY, false, rate);
                        }
                    } else if (isDraw) {
                        // Any change made only for drawing, such as binding, text style or font
                        // size, is done on a clone so the shared band item keeps its settings.
                        boolean cloned = false;
                        if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                            cloned = true;
                            item = (ReportItem)item.clone();
                            ItemBinder.bindItem(form, this, item, realBand.getName());
                        }

                        if (item.getTextStyleExprInfo() != null && item.getTextStyleExprInfo().getEntryCount() > 0) {
                            if (!cloned) {
                                cloned = true;
                                item = (ReportItem)item.clone();
                            }

                            item.addTextStyle(this, g2);
                        }

                        boolean autoFit = item.getIsAutoFit();
                        if (item.getAutofont() > 0 && !autoFit) {
                            if (!cloned) {
                                cloned = true;
                                item = (ReportItem)item.clone();
                            }

                            item.setFontSize(item.getAdjustFontSize(g2, item.getAutofont()));
                        }

                        // Tries text widths from 100 down to getMinTextWidth. When that minimum is
                        // reached, the width goes back to 100 and the font shrinks by one. With
                        // minimum 80 each font size tries 99 down to 80. The loop ends only when
                        // getAutofit succeeds.
                        if (autoFit) {
                            int fontSize = item.getAutofitFontSize(g2, item.getFontSize());
                            int textWidth = 100;
                            if (!cloned) {
                                cloned = true;
                                item = (ReportItem)item.clone();
                            }

                            item.setTextSpace(0);
                            int minWidth = item.getMinTextWidth();
                            boolean fits = false;

                            while(!fits) {
                                fits = item.getAutofit(g2, item.getWidth(), item.getHeight(), fontSize, true);
                                if (!fits) {
                                    if (textWidth <= minWidth) {
                                        textWidth = 100;
                                        item.setTextWidth(textWidth);
                                        --fontSize;
                                        continue;
                                    }

                                    --textWidth;
                                    item.setTextWidth(textWidth);
                                }
                            }

                            item.setFontSize(fontSize);
                        }

                        item.drawAtPrint(g2, this.startX, this.drawTop + this.currentY, rate);
                    }
                }
            }

            // Band elements are drawn with the column x less the indent as the offset.
            this.drawBandItems(form, g2, realBand, isDraw, rate, this.startX - this.getIndent(), 0);
            // Records group spans on the measuring pass. Type 5 opens a Margins span with top and
            // left set to the row and bottom and right set to the page. Type 6 moves the last
            // span's left and right to the current row and page.
            if (!isDraw && form.pageNo == 9999 && (bandType == 5 || bandType == 6)) {
                ArrayList rowList = this.rowLists[index - 1];
                if (bandType == 5) {
                    if (rowList == null) {
                        rowList = new ArrayList();
                        this.rowLists[index - 1] = rowList;
                    }

                    Margins span = new Margins();
                    span.top = this.currentRow;
                    span.left = this.currentRow;
                    span.bottom = form.currentPage;
                    span.right = form.currentPage;
                    rowList.add(span);
                } else if (bandType == 6 && rowList != null) {
                    Margins span = (Margins)rowList.get(rowList.size() - 1);
                    span.left = this.currentRow;
                    span.right = form.currentPage;
                }
            }

            // In repeat mode, only the first column moves downwards. Other columns record their
            // depth in rowEndY and expandedY and set startX from groupIndex.
            if (this.last && realBand.getSize() > 0 && this.isRepeat()) {
                if (this.groupIndex == 0) {
                    this.currentY += realBand.getSize();
                    this.startX = this.baseX;
                    this.currentY = Math.max(this.currentY, expandedY);
                    this.rowEndY = this.currentY;
                    expandedY = 0;
                } else {
                    this.rowEndY = this.currentY + realBand.getSize();
                    expandedY = Math.max(this.rowEndY, expandedY);
                    this.startX = this.baseX + this.groupIndex * (this.getAvailableWidth() / this.getLevel());
                }
            } else {
                this.currentY += realBand.getSize();
            }

            // The shared band gets its design size and item heights back, so autosize growth does
            // not carry into the next row.
            realBand.setSize(origBand.getSize());
            int heightCount;
            if (bandOrder > 1) {
                heightCount = origBand.getGroup(bandOrder - 2).itemCount();
            } else {
                heightCount = origBand.itemCount();
            }

            for(int k = 0; k < heightCount; ++k) {
                ReportItem item;
                if (bandOrder > 1) {
                    item = origBand.getGroup(bandOrder - 2).getItem(k);
                } else {
                    item = origBand.getItem(k);
                }

                if (bandOrder > 1) {
                    realBand.getGroup(bandOrder - 2).getItem(k).setHeight(item.getHeight());
                } else {
                    realBand.getItem(k).setHeight(item.getHeight());
                }
            }

            // Unclipped rows continue here. Clipped rows go to the column-or-stop step at the end
            // of the loop.
            if (!this.excelLineItem) {
                boolean remaining = false;
                int elementTotal;
                if (bandOrder > 1) {
                    elementTotal = realBand.getGroup(bandOrder - 2).elementCount();
                } else {
                    elementTotal = realBand.elementCount();
                }

                for(int k = 0; k < elementTotal; ++k) {
                    ReportComponent element;
                    if (bandOrder > 1) {
                        element = realBand.getGroup(bandOrder - 2).getElement(k);
                    } else {
                        element = realBand.getElement(k);
                    }

                    if (element.hasRemaining()) {
                        remaining = true;
                        break;
                    }
                }

                // An element with content left moves the row to the next column. Failing that, the
                // groups are closed if the footers fit, and the call stops.
                if (remaining) {
                    if (!this.last && this.canFit(this.startX, marginX)) {
                        this.startX += this.getAvailableWidth() / this.getLevel();
                        this.rowEndY = this.currentY;
                        this.currentY = 0;
                        continue;
                    }

                    if (this.currentY + this.pageSize <= this.maxY) {
                        this.appendRow(form, g2, isDraw, rate, bandName);
                    }
                    break;
                }

                // After the innermost group's band, the detail header needs room. Otherwise the
                // row moves to the next column, or the call stops.
                if (nextLevel == this.headers.size()) {
                    realBand = this.getBandByName("DH");
                    if (this.currentY + realBand.getSize() > this.availableHeight) {
                        if (!this.last && this.canFit(this.startX, marginX)) {
                            if (this.currentY + this.pageSize <= this.maxY) {
                                this.excelLineItem = false;
                                --this.currentRow;
                                --this.rowCount;
                                if (!previousBand.equals("") && previousBand.substring(0, 2).equals("GF") && bandName.equals("DA")) {
                                    bandName = previousBand;
                                }

                                this.appendRow(form, g2, isDraw, rate, bandName);
                                ++this.currentRow;
                                ++this.rowCount;
                                ItemBinder.restoreValues(form, bindOldValues);
                            }

                            this.startX += this.getAvailableWidth() / this.getLevel();
                            this.rowEndY = this.currentY;
                            this.currentY = minY;
                            ++this.currentRow;
                            continue;
                        }
                        break;
                    }

                    if (realBand.getOrder() == 1) {
                        this.drawGroupHeaders(form, g2, -1, isDraw, rate);
                    }
                }

                // A footer whose header has a page break ends the page after it, unless
                // form.pageNo is one of the listed values or it is the final row. Level 1 always
                // breaks; deeper levels break only when the next row is not another footer.
                if (bandName.length() > 2 && bandName.substring(0, 2).equals("GF") && this.currentRow < this.rows.size() - 1) {
                    String groupNo = bandName.substring(2, 3);
                    realBand = this.getBandByName("GH" + groupNo);
                    if (realBand.isPageBreak() && form.pageNo != 6 && form.pageNo != 5 && form.pageNo != 8 && form.pageNo != 27 && form.pageNo != 31) {
                        if (Integer.parseInt(bandName.substring(2, 3)) == 1) {
                            if (realBand.getOrder() - 1 < realBand.groupCount()) {
                                realBand.setOrder(realBand.getOrder() + 1);
                            } else {
                                realBand.setOrder(1);
                                ++this.currentRow;
                            }

                            if (this.currentY + this.pageSize <= this.maxY) {
                                this.appendRow(form, g2, isDraw, rate, bandName);
                            }
                            break;
                        }

                        String nextBandName = (String)((Vector)this.rows.elementAt(this.currentRow + 1)).elementAt(0);
                        if (nextBandName.length() <= 2 || !nextBandName.substring(0, 2).equals("GF")) {
                            if (realBand.getOrder() - 1 < realBand.groupCount()) {
                                realBand.setOrder(realBand.getOrder() + 1);
                            } else {
                                realBand.setOrder(1);
                                ++this.currentRow;
                            }

                            if (this.currentY + this.pageSize <= this.maxY) {
                                this.appendRow(form, g2, isDraw, rate, bandName);
                            }
                            break;
                        }
                    }
                }

                // Order cycles from 1 to groupCount() + 1, and the row advances only after the
                // last one. With groupCount 2 a row is drawn at orders 1, 2 and 3 before moving
                // on.
                if (!this.excelLineItem) {
                    realBand = this.getBandByName(bandName);
                    if (realBand.getOrder() - 1 < realBand.groupCount()) {
                        realBand.setOrder(realBand.getOrder() + 1);
                    } else {
                        realBand.setOrder(1);
                        ++this.currentRow;
                    }
                }

                // After the innermost footer, header binding stops reading from the saved next
                // row.
                if (realBand.getName().substring(0, 2).equals("GF") && nextLevel == this.headers.size()) {
                    this.useValues = false;
                    this.values = null;
                }

                previousBand = bandName;
                continue;
            }

            // A clipped row continues in the next column, or the groups are closed and the call
            // ends.
            if (!this.last && this.canFit(this.startX, marginX)) {
                this.startX += this.getAvailableWidth() / this.getLevel();
                this.rowEndY = this.currentY;
                this.currentY = 0;
                continue;
            }

            if (this.currentY + this.pageSize <= this.maxY) {
                this.appendRow(form, g2, isDraw, rate, bandName);
            }
            break;
        }

        // Cells gathered during ReportSection drawing are drawn once after all rows, with no offset.
        // They get the same font fitting as above, except width shrinking starts from the cell's
        // own text width.
        if (isDraw && this.pendingCells != null && this.pendingCells.size() > 0) {
            Enumeration enumeration = this.pendingCells.elements();

            while(enumeration.hasMoreElements()) {
                Object cell = enumeration.nextElement();
                if (cell != null) {
                    CellItem item = (CellItem)cell;
                    boolean autoFit = item.getIsAutoFit();
                    if (item.getAutofont() > 0 && !autoFit) {
                        item.setFontSize(item.getAdjustFontSize(g2, item.getAutofont()));
                    }

                    if (autoFit) {
                        int fontSize = item.getAutofitFontSize(g2, item.getFontSize());
                        item.setFontSize(fontSize);
                        int textWidth = item.getTextWidth();
                        int minWidth = item.getMinTextWidth();
                        boolean fits = false;

                        while(!fits) {
                            fits = item.getAutofit(g2, item.getWidth(), item.getHeight(), fontSize, true);
                            if (!fits) {
                                if (textWidth <= minWidth) {
                                    textWidth = 100;
                                    item.setTextWidth(textWidth);
                                    --fontSize;
                                    continue;
                                }

                                --textWidth;
                                item.setTextWidth(textWidth);
                            }
                        }

                        item.setFontSize(fontSize);
                    }

                    item.drawAtPrint(g2, 0, 0, rate);
                }
            }
        }

        // All rows done outside repeat mode marks the component finished. Otherwise continued is
        // set only with resize, so the next call resumes.
        if (this.currentRow >= this.rows.size() && !this.isRepeat()) {
            this.setVisibleFlag(true);
            this.continued = false;
        } else if (!resize) {
            this.continued = false;
        } else {
            this.continued = true;
        }

        // Returns only the overflow. With height 400 and a final y of 450 it returns 50, and it
        // returns 0 when the content fits.
        if (this.getLevel() > 1 && this.rowEndY > this.currentY) {
            return this.rowEndY > this.getHeight() ? this.rowEndY - this.getHeight() : 0;
        }

        return this.currentY > this.getHeight() ? this.currentY - this.getHeight() : 0;
    }

    /**
     * Draws GH1 to GH(groupLevel - 1), then the detail header when groupLevel is -1 or one past
     * the last level. With two levels and groupLevel 3 it draws GH1, GH2 and DH; with -1 it draws
     * only DH.
     */
    private void drawGroupHeaders(ReportForm form, Graphics2D g2, int groupLevel, boolean isDraw, double rate) {
        boolean isVariableHeightBand = this.hasAutoFitItems();

        for(int i = 1; i < groupLevel; ++i) {
            ReportBand varHeightBand = (ReportBand)this.getBandByName("GH" + i).clone();
            int b = varHeightBand.getSize();
            ItemBinder.applyBlock(form, this, varHeightBand);
            if (varHeightBand.getSize() > 0) {
                int size = varHeightBand.getSize();
                varHeightBand = this.getBandByName("GH" + i);
                varHeightBand.setSize(size);
            } else if (b > 0) {
                continue;
            }

            b = varHeightBand.getOrder();
            if (varHeightBand.isVisibleFlag()) {
                if (isDraw) {
                    int itemCount;
                    if (b > 1) {
                        itemCount = varHeightBand.getGroup(b - 2).itemCount();
                    } else {
                        itemCount = varHeightBand.itemCount();
                    }

                    for(int j = 0; j < itemCount; ++j) {
                        ReportItem item;
                        if (b > 1) {
                            item = varHeightBand.getGroup(b - 2).getItem(j);
                        } else {
                            item = varHeightBand.getItem(j);
                        }

                        if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                            item = (ReportItem)item.clone();
                        }

                        ItemBinder.bindItem(form, this, item, varHeightBand.getName());
                        boolean print = true;
                        // In a later column of a multi-column layout with autofit items, header
                        // items are not drawn, but their height still moves currentY.
                        if (isVariableHeightBand && this.getLevel() > 1 && !this.last && this.startX != this.baseX) {
                            print = false;
                        }

                        if (print) {
                            item.drawAtPrint(g2, this.startX, this.drawTop + this.currentY, rate);
                        }
                    }

                    boolean printElements = isDraw;
                    if (isVariableHeightBand && this.getLevel() > 1 && !this.last && this.startX != this.baseX) {
                        printElements = false;
                    }

                    this.drawElements(form, g2, varHeightBand, printElements, rate, this.startX - this.getIndent(), 0);
                }

                if (this.last && varHeightBand.getSize() > 0 && this.isRepeat()) {
                    if (this.groupIndex == 0) {
                        this.currentY += varHeightBand.getSize();
                        this.rowEndY = this.currentY;
                        this.startX = this.baseX;
                    } else {
                        this.rowEndY = this.currentY + varHeightBand.getSize();
                        this.startX = this.baseX + this.groupIndex * (this.getAvailableWidth() / this.getLevel());
                    }
                } else {
                    this.currentY += varHeightBand.getSize();
                }
            }
        }

        if (groupLevel == -1 || groupLevel == this.headers.size() + 1) {
            ReportBand headerBand = (ReportBand)this.getBandByName("DH").clone();
            ItemBinder.applyBlock(form, this, headerBand);
            if (headerBand.getSize() > 0) {
                int size = headerBand.getSize();
                headerBand = this.getBandByName("DH");
                headerBand.setSize(size);
            }

            // Under the same condition the detail header is not drawn, but its height is still
            // added.
            if (isVariableHeightBand && this.getLevel() > 1 && !this.last && this.startX != this.baseX) {
                this.currentY += headerBand.getSize();
            } else {
                int b = headerBand.getOrder();
                if (isDraw) {
                    int itemCount;
                    if (b > 1) {
                        itemCount = headerBand.getGroup(b - 2).itemCount();
                    } else {
                        itemCount = headerBand.itemCount();
                    }

                    for(int j = 0; j < itemCount; ++j) {
                        ReportItem item;
                        if (b > 1) {
                            item = headerBand.getGroup(b - 2).getItem(j);
                        } else {
                            item = headerBand.getItem(j);
                        }

                        if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                            item = (ReportItem)item.clone();
                        }

                        ItemBinder.bindItem(form, this, item, headerBand.getName());
                        item.drawAtPrint(g2, this.startX, this.drawTop + this.currentY, rate);
                    }

                    this.drawElements(form, g2, headerBand, isDraw, rate, this.startX - this.getIndent(), 0);
                }

                if (this.last && headerBand.getSize() > 0 && this.isRepeat()) {
                    if (this.groupIndex == 0) {
                        this.currentY += headerBand.getSize();
                        this.rowEndY = this.currentY;
                        this.startX = this.baseX;
                    } else if (isVariableHeightBand && this.groupIndex == 1) {
                        this.groupIndex = 0;
                        this.currentY += headerBand.getSize();
                        this.startX = this.baseX;
                    } else {
                        this.rowEndY = this.currentY + headerBand.getSize();
                        this.startX = this.baseX + this.groupIndex * (this.getAvailableWidth() / this.getLevel());
                    }
                } else {
                    this.currentY += headerBand.getSize();
                }
            }
        }

        // Marks that headers have been placed on this page.
        this.firstRowFlag = true;
    }

    /**
     * Draws the group footers, innermost first, down to one level inside bandName. "GF3" draws GF2
     * and GF1, while "DA" or an empty name closes every level. Column items are bound to the
     * current row's values before drawing.
     */
    private void appendRow(ReportForm form, Graphics2D g2, boolean isDraw, double rate, String bandName) {
        int groupLevel = this.headers.size();
        if (bandName != null && !bandName.equals("") && !bandName.equals("DA")) {
            groupLevel = new Integer(bandName.substring(2));
            --groupLevel;
        }

        for(int i = groupLevel; i > 0; --i) {
            ReportBand band = (ReportBand)this.getBand("GF" + i).clone();
            int b = band.getSize();
            ItemBinder.applyBlock(form, this, band);
            if (band.getSize() > 0) {
                int size = band.getSize();
                band = this.getBand("GF" + i);
                band.setSize(size);
            } else if (b > 0) {
                // A footer with a design height that binds to zero is skipped.
                continue;
            }

            b = band.getOrder();
            if (band.isVisibleFlag()) {
                if (isDraw) {
                    int itemCount;
                    if (b > 1) {
                        itemCount = band.getGroup(b - 2).itemCount();
                    } else {
                        itemCount = band.itemCount();
                    }

                    for(int j = 0; j < itemCount; ++j) {
                        ReportItem item;
                        if (b > 1) {
                            item = band.getGroup(b - 2).getItem(j);
                        } else {
                            item = band.getItem(j);
                        }

                        if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                            item = (ReportItem)item.clone();
                        }

                        if (item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN") || item.getType().equals("IMAGECOLUMN")) {
                            item.setValue(this.getValue(form, item.getColumnName()));
                        }

                        ItemBinder.bindItem(form, this, item, band.getName());
                        item.drawAtPrint(g2, this.startX, this.drawTop + this.currentY, rate);
                    }

                    this.drawElements(form, g2, band, isDraw, rate, this.startX - this.getIndent(), 0);
                }

                if (this.last && band.getSize() > 0 && this.isRepeat()) {
                    if (this.groupIndex == 0) {
                        this.currentY += band.getSize();
                        this.rowEndY = this.currentY;
                        this.startX = this.baseX;
                    } else {
                        this.rowEndY = this.currentY + band.getSize();
                        this.startX = this.baseX + this.groupIndex * (this.getAvailableWidth() / this.getLevel());
                    }
                } else {
                    this.currentY += band.getSize();
                }
            }
        }

        this.firstRowFlag = true;
    }

    /**
     * Draws each element of the band's current order page at drawTop + currentY. A PageSection
     * gets an empty vector when it has rows and null otherwise. A ReportSection gets this
     * component and pendingCells, and its enabled state follows whether content remains.
     */
    private void drawElements(ReportForm form, Graphics2D g2, ReportBand band, boolean isDraw, double rate, int dx, int dy) {
        int bandOrder = band.getOrder();

        int i;
        int cnt;
        if (bandOrder > 1) {
            cnt = band.getGroup(bandOrder - 2).elementCount();
        } else {
            cnt = band.elementCount();
        }

        for(i = 0; i < cnt; ++i) {
            ReportComponent element;
            if (bandOrder > 1) {
                element = band.getGroup(bandOrder - 2).getElement(i);
            } else {
                element = band.getElement(i);
            }

            if (element instanceof PageSection) {
                PageSection chartElement = (PageSection)element;
                if (chartElement.getRows().size() > 0) {
                    Vector paramValues = new Vector();
                    chartElement.drawPage(form, g2, this.drawTop + this.currentY, isDraw, paramValues, rate, dx, dy);
                } else {
                    chartElement.drawPage(form, g2, this.drawTop + this.currentY, isDraw, (Vector)null, rate, dx, dy);
                }
            } else if (element instanceof ReportSection) {
                ReportSection section = (ReportSection)element;
                section.drawPage(form, g2, this.drawTop + this.currentY, isDraw, this, rate, dx, dy, this.dataSeen, this.pendingCells);
                // The first expansion after a DA row turns dataSeen into expandSeen, and from then
                // on dataSeen is not set again in this call.
                if (this.dataSeen && section.hasExpanded()) {
                    this.expandSeen = true;
                    this.dataSeen = false;
                }

                element.setEnabled(section.hasRemaining());
                element.setAvailable(section.isAvailable());
            } else {
                element.drawPage(form, g2, this.drawTop + this.currentY, isDraw, rate, 0, 0);
            }
        }

    }

    /**
     * Like drawElements, except that a PageSection with values receives the current value of each
     * of its rows as parameters.
     */
    private void drawBandItems(ReportForm form, Graphics2D g2, ReportBand band, boolean isDraw, double rate, int dx, int dy) {
        int bandOrder = band.getOrder();

        int i;
        int cnt;
        if (bandOrder > 1) {
            cnt = band.getGroup(bandOrder - 2).elementCount();
        } else {
            cnt = band.elementCount();
        }

        for(i = 0; i < cnt; ++i) {
            ReportComponent element;
            if (bandOrder > 1) {
                element = band.getGroup(bandOrder - 2).getElement(i);
            } else {
                element = band.getElement(i);
            }

            // On a measuring pass the loop stops at the first element that is not a ReportSection,
            // and elements after it are not visited.
            if (!isDraw && !(element instanceof ReportSection)) {
                break;
            }

            if (element instanceof PageSection) {
                PageSection chart = (PageSection)element;
                if (chart.getValues().size() > 0) {
                    Vector paramValues = new Vector();

                    for(int j = 0; j < chart.getRows().size(); ++j) {
                        paramValues.addElement(this.getValue(form, (String)chart.getRows().elementAt(j)));
                    }

                    chart.drawPage(form, g2, this.drawTop + this.currentY, isDraw, paramValues, rate, dx, dy);
                } else {
                    chart.drawPage(form, g2, this.drawTop + this.currentY, isDraw, (Vector)null, rate, dx, dy);
                }
            } else if (element instanceof ReportSection) {
                ReportSection section = (ReportSection)element;
                section.drawPage(form, g2, this.drawTop + this.currentY, isDraw, this, rate, dx, dy, this.dataSeen, this.pendingCells);
                if (this.dataSeen && section.hasExpanded()) {
                    this.expandSeen = true;
                    this.dataSeen = false;
                }

                element.setEnabled(section.hasRemaining());
                element.setAvailable(section.isAvailable());
            } else {
                element.drawPage(form, g2, this.drawTop + this.currentY, isDraw, rate, 0, 0);
            }
        }

    }

    /**
     * Matches only when the parent fields match and columnItems and sortColumns are equal as
     * vectors, element by element.
     */
    @Override
    public final boolean equals(ReportComponent component) {
        if (!super.equals(component)) {
            return false;
        } else {
            SubDataComponent subDataComponent = (SubDataComponent)component;
            if (!this.bands2.equals(subDataComponent.bands2)) {
                return false;
            } else {
                return this.sortColumns.equals(subDataComponent.sortColumns);
            }
        }
    }

    @Override
    public final int getDrawTop() {
        return this.drawTop;
    }

    /**
     * Binds each visible footer to find its height, stores it in widths[level - 1] and in the
     * shared band, and returns the total. Hidden or zero-height footers count 0. For example, GF1
     * 30 and a hidden GF2 give widths [30, 0] and return 30.
     */
    public final int measureGroups(ReportForm form) {
        int pageHeight = 0;
        this.widths = new int[this.headers.size()];

        for(int groupLevel = 1; groupLevel < this.headers.size() + 1; ++groupLevel) {
            ReportBand band = this.getBand("GF" + groupLevel);
            if (band.isVisibleFlag()) {
                ReportBand measured = (ReportBand)band.clone();
                ItemBinder.applyBlock(form, this, measured);
                if (measured.getSize() > 0) {
                    int height = measured.getSize();
                    band = this.getBand("GF" + groupLevel);
                    band.setSize(height);
                    this.widths[groupLevel - 1] = height;
                    pageHeight += band.getSize();
                } else {
                    this.widths[groupLevel - 1] = 0;
                }
            } else {
                this.widths[groupLevel - 1] = 0;
            }
        }

        return pageHeight;
    }

    /**
     * A null masterValues takes every row as a shallow copy of columns. A non-empty one keeps
     * only the block whose first data row matches masterValues on the leading sort columns,
     * without "BND" markers. An empty one resets the position and leaves rows unchanged.
     */
    public final void buildRows(ReportForm form, Vector masterValues, boolean matched) {
        if (masterValues != null) {
            this.currentRow = 0;
            this.groupIndex = 0;
            if (masterValues.size() > 0) {
                this.excelLineItem = false;
                this.rows = new Vector();

                for(int r = 0; r < this.columns.size(); ++r) {
                    Vector row = (Vector)this.columns.elementAt(r);
                    if (((String)row.elementAt(0)).equals("BND")) {
                        // Once a block has matched, the next "BND" ends it.
                        if (matched) {
                            break;
                        }

                        // Skips marker rows, which have one entry, to find the block's first data
                        // row. A block with no data row ends the search.
                        int start = r;

                        try {
                            boolean noDataRow = false;

                            while(((Vector)this.columns.elementAt(start)).size() <= 1) {
                                ++start;
                                if (start == this.columns.size()) {
                                    noDataRow = true;
                                    break;
                                }
                            }

                            if (noDataRow) {
                                break;
                            }
                        } catch (Exception e) {
                            AppLog.debug("sub exception occur");
                            break;
                        }

                        Vector firstDataRow = (Vector)this.columns.elementAt(start);
                        boolean matches = true;

                        // Every given value must match. masterValues must not have more entries
                        // than sortColumns.
                        for(int i = 0; i < masterValues.size(); ++i) {
                            if (!((String)masterValues.elementAt(i)).equals((String)firstDataRow.elementAt(this.columnIndex(form, (String)this.sortColumns.elementAt(i))))) {
                                matches = false;
                            }
                        }

                        if (matches) {
                            matched = true;
                        }
                    }

                    // Rows after a match are copied by reference, markers included, except "BND".
                    if (matched && !((String)row.elementAt(0)).equals("BND")) {
                        this.rows.addElement(row);
                    }
                }

                // With no match and lastRow set, a blank block is built: GH markers, lastRow blank
                // data rows sharing one vector, then GF markers. Two levels and lastRow 3 give
                // GH1, GH2, DA × 3, GF2, GF1.
                if (!matched && this.lastRow > 0) {
                    Vector row = new Vector();
                    row.addElement("DA");

                    int j;
                    for(j = 0; j < this.columnCount; ++j) {
                        row.addElement("");
                    }

                    for(j = 0; j < this.headers.size(); ++j) {
                        Vector marker = new Vector();
                        marker.addElement("GH" + (j + 1));
                        this.rows.addElement(marker);
                    }

                    for(j = 0; j < this.lastRow; ++j) {
                        this.rows.addElement(row);
                    }

                    for(j = this.headers.size(); j > 0; --j) {
                        Vector marker = new Vector();
                        marker.addElement("GF" + j);
                        this.rows.addElement(marker);
                    }
                }
            }
        } else {
            // A shallow clone, so rows shares its row vectors with columns.
            this.rows = (Vector)this.columns.clone();
            this.currentRow = 0;
            this.groupIndex = 0;
        }

    }

    /**
     * Appends the x boundaries of every item in each band and its group pages to positions and
     * returns the grown array. Elements append their own boundaries recursively. A RECTANGLE adds
     * eight values, a CIRCLE adds none unless form.pageNo is 26, and other items add x and x +
     * width, with width 0 counted as 1.
     */
    @Override
    public final int[] collectXPositions(ReportForm form, int startY, int startX, int[] positions) {
        int[] xs = positions;
        int left = this.getIndent() + startX;

        for(int b = 0; b < this.getBandCount(); ++b) {
            int curX = left;
            ReportBand band = this.getBand(b);
            int groupCount = band.groupCount();

            int j;
            // With several columns the items are added once per column with their own x values
            // unchanged; only elements receive the column offset curX less the indent.
            if (this.getLevel() > 1) {
                for(int i = 0; i < this.getLevel(); ++i) {
                    if (i > 0) {
                        curX += this.getAvailableWidth() / this.getLevel();
                    }

                    for(j = 0; j <= groupCount; ++j) {
                        int k;
                        if (j == 0) {
                            for(k = 0; k < band.itemCount(); ++k) {
                                ReportItem item = band.getItem(k);
                                // Lines count only when viewer.excelExportLineItem is set.
                                boolean isSkipItem = item.getType().equals("LINE") && !viewer.excelExportLineItem;
                                if (!isSkipItem) {
                                    int[] old;
                                    if (form.pageNo != 26 && item.getType().equals("RECTANGLE")) {
                                        old = xs;
                                        xs = new int[old.length + 8];
                                        System.arraycopy(old, 0, xs, 0, old.length);
                                        // For x 10 and width 40 the eight values are 11, 51, 10,
                                        // 50, 50, 50, 11, 51.
                                        xs[old.length] = item.getStartPoint().x + 1;
                                        xs[old.length + 1] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
                                        xs[old.length + 2] = item.getStartPoint().x;
                                        xs[old.length + 3] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                        xs[old.length + 4] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                        xs[old.length + 5] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                        xs[old.length + 6] = item.getStartPoint().x + 1;
                                        xs[old.length + 7] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    } else if (form.pageNo != 26 && item.getType().equals("CIRCLE")) {
                                        ;
                                    } else {
                                        old = xs;
                                        xs = new int[old.length + 2];
                                        System.arraycopy(old, 0, xs, 0, old.length);
                                        // For x 10 and width 0 the values are 10 and 11.
                                        xs[old.length] = item.getStartPoint().x;
                                        xs[old.length + 1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    }
                                }
                            }

                            for(k = 0; k < band.elementCount(); ++k) {
                                xs = band.getElement(k).collectXPositions(form, startY, curX - this.getIndent(), xs);
                            }
                        } else {
                            ReportPage page = band.getGroup(j - 1);

                            int v;
                            for(v = 0; v < page.itemTotal(); ++v) {
                                ReportItem item = page.getItem(v);
                                boolean isSkipItem = item.getType().equals("LINE") && !viewer.excelExportLineItem;
                                if (!isSkipItem) {
                                    int[] old;
                                    if (form.pageNo != 26 && item.getType().equals("RECTANGLE")) {
                                        old = xs;
                                        xs = new int[old.length + 8];
                                        System.arraycopy(old, 0, xs, 0, old.length);
                                        xs[old.length] = item.getStartPoint().x + 1;
                                        xs[old.length + 1] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
                                        xs[old.length + 2] = item.getStartPoint().x;
                                        xs[old.length + 3] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                        xs[old.length + 4] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                        xs[old.length + 5] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                        xs[old.length + 6] = item.getStartPoint().x + 1;
                                        xs[old.length + 7] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    } else if (form.pageNo != 26 && item.getType().equals("CIRCLE")) {
                                        ;
                                    } else {
                                        old = xs;
                                        xs = new int[old.length + 2];
                                        System.arraycopy(old, 0, xs, 0, old.length);
                                        xs[old.length] = item.getStartPoint().x;
                                        xs[old.length + 1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    }
                                }
                            }

                            for(v = 0; v < page.elementCount(); ++v) {
                                xs = page.getElement(v).collectXPositions(form, startY, curX - this.getIndent(), xs);
                            }
                        }
                    }
                }
            } else {
                // With a single column every element receives startX directly, which equals the
                // offset of the first column in the multi-column branch.
                for(j = 0; j <= groupCount; ++j) {
                    int k;
                    if (j == 0) {
                        for(k = 0; k < band.itemCount(); ++k) {
                            ReportItem item = band.getItem(k);
                            boolean isSkipItem = item.getType().equals("LINE") && !viewer.excelExportLineItem;
                            if (!isSkipItem) {
                                int[] old;
                                if (form.pageNo != 26 && item.getType().equals("RECTANGLE")) {
                                    old = xs;
                                    xs = new int[old.length + 8];
                                    System.arraycopy(old, 0, xs, 0, old.length);
                                    xs[old.length] = item.getStartPoint().x + 1;
                                    xs[old.length + 1] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    xs[old.length + 2] = item.getStartPoint().x;
                                    xs[old.length + 3] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    xs[old.length + 4] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    xs[old.length + 5] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    xs[old.length + 6] = item.getStartPoint().x + 1;
                                    xs[old.length + 7] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
                                } else if (form.pageNo != 26 && item.getType().equals("CIRCLE")) {
                                    ;
                                } else {
                                    old = xs;
                                    xs = new int[old.length + 2];
                                    System.arraycopy(old, 0, xs, 0, old.length);
                                    xs[old.length] = item.getStartPoint().x;
                                    xs[old.length + 1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                }
                            }
                        }

                        for(k = 0; k < band.elementCount(); ++k) {
                            xs = band.getElement(k).collectXPositions(form, startY, startX, xs);
                        }
                    } else {
                        ReportPage page = band.getGroup(j - 1);

                        for(k = 0; k < page.itemTotal(); ++k) {
                            ReportItem item = page.getItem(k);
                            boolean isSkipItem = item.getType().equals("LINE") && !viewer.excelExportLineItem;
                            if (!isSkipItem) {
                                int[] old;
                                if (form.pageNo != 26 && item.getType().equals("RECTANGLE")) {
                                    old = xs;
                                    xs = new int[old.length + 8];
                                    System.arraycopy(old, 0, xs, 0, old.length);
                                    xs[old.length] = item.getStartPoint().x + 1;
                                    xs[old.length + 1] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    xs[old.length + 2] = item.getStartPoint().x;
                                    xs[old.length + 3] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    xs[old.length + 4] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    xs[old.length + 5] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                    xs[old.length + 6] = item.getStartPoint().x + 1;
                                    xs[old.length + 7] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
                                } else if (form.pageNo != 26 && item.getType().equals("CIRCLE")) {
                                    ;
                                } else {
                                    old = xs;
                                    xs = new int[old.length + 2];
                                    System.arraycopy(old, 0, xs, 0, old.length);
                                    xs[old.length] = item.getStartPoint().x;
                                    xs[old.length + 1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
                                }
                            }
                        }

                        for(k = 0; k < page.elementCount(); ++k) {
                            xs = page.getElement(k).collectXPositions(form, startY, startX, xs);
                        }
                    }
                }
            }
        }

        return xs;
    }
}
