/*
 * Holds a report data table as a vector of rows whose first element tags each row as data (DA),
 * group header (GHn) or group footer (GFn), and answers field values, group aggregates and
 * group-header counts relative to a current row. Value lookups start at currentRow or, when it is
 * not -1, at form.selectedIndex. The aggregate methods walk the rows between matching header and
 * footer tags and point form.selectedIndex, and sometimes form.title, at each row so that
 * ExprParser.getValue evaluates the group's expression against it; several methods reset
 * selectedIndex to -1 when they finish. Layout support stacks bands, classifies them in
 * computeLayout, and maps a column and the current row to a start and width through the Margins
 * lists passed to setRowLists, which must be set before getStart or getWidth run. reset must run
 * before applyItem, which blanks values repeated from the previous row.
 */
package report.component;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.report.model.Margins;
import app.log.AppLog;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportGroup;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DataComponent extends ReportContainer implements DataContext {
    private String secondaryType;

    private String itemType;

    /**
     * Band layout that computeLayout reads off the bands: the column header band (DH), the data
     * band (DA), the group headers (GHn) and footers (GFn) by level, the total height of the
     * fixed-height group headers and footers, and whether rows can be counted without drawing
     * (plainLayout; layoutMode 1 without groups, 2 with them, 29 when a band must be drawn).
     */
    protected boolean plainLayout = false;
    protected int layoutMode = 0;
    protected int extraHeight = 0;
    protected int extraDepth = 0;
    protected int dataCount = 0;
    protected ReportBand headerBand = null;
    protected ReportBand footerBand = null;
    /**
     * computeLayout stores each type-5 band at slot getIndex()-1; groupBands holds the type-6
     * bands the same way, and both are sized to the number of type-5 bands.
     */
    protected Vector detailBands = new Vector();
    protected Vector groupBands = new Vector();

    protected Vector columns;

    /**
     * Each element is a Vector whose element 0 is the row tag and whose later elements are the
     * column values as strings, in the order that columnIndex maps to.
     */
    protected Vector rows;

    /**
     * Index into rows; it may equal rows.size(), in which case the readers step back to the last
     * row.
     */
    protected int currentRow;

    /**
     * Column name to "T" or "F", written by applyItem: "T" when the item's value equals the value
     * last recorded for that column.
     */
    protected Hashtable parameters;

    /**
     * Last value applyItem saw for each column name.
     */
    protected Hashtable lookupTable;

    /**
     * Returned by isEmpty and set by setEnabled; while true, the next applyItem on a data column
     * marks the first column "F" and clears it.
     */
    protected boolean pendingReset;

    /**
     * Number of side-by-side columns: a divisor in canFit and isPageBreak and the cycle length of
     * groupIndex. The sized constructors set it to 1; the no-argument constructor leaves it 0.
     */
    private int level;

    /**
     * firstRow, lastRow and summary take part in equals; nothing else in this class reads them.
     */
    protected int firstRow = 0;

    protected int lastRow = 0;

    protected boolean summary = false;

    /**
     * Named row vectors kept for getValues(String) and setValues(String, Vector).
     */
    protected Hashtable valueMap = new Hashtable();

    /**
     * useValues and values change together in setValues(Vector); while set, getValue answers
     * footer rows from values.
     */
    boolean useValues = false;

    Vector values = null;

    /**
     * Cycled from 0 to getLevel()-1 by advanceGroup.
     */
    public int groupIndex = 0;

    public boolean repeat = false;

    /**
     * Lower bound of the backward walk in format: rows below it are not summed.
     */
    public int startRow = 0;

    /**
     * Reported as text by getLabel.
     */
    public int rowCount = 0;

    public boolean last = false;

    private boolean grouped = false;

    public int pageSize;

    protected int widths[] = null;

    protected int starts[] = null;

    protected Vector headers = null;

    /**
     * Slot column-1 holds the Margins rectangles for that column; getStart and getWidth pick the
     * one whose top..bottom range contains currentRow. Transient, so it is not serialized with the
     * component.
     */
    protected transient ArrayList rowLists[] = null;

    /**
     * Skips setup, so columns and rows stay null and level stays 0 until set.
     */
    public DataComponent() {
    }

    /**
     * Both sized constructors start with one column and empty column and row vectors.
     */
    public DataComponent(String name, String id, int x,
                         int y, int width, int height) {
        super(name, id, x, y, width, height);
        level = 1;
        setup();
    }

    public DataComponent(String name, String id, int x,
                         int y, int width, int height, int z,
                         String text, Vector bands) {
        super(name, id, x, y, width, height, z, text, bands);
        level = 1;
        setup();
    }

    private void setup() {
        columns = new Vector();
        rows = new Vector();
        itemType = "NONE";
        secondaryType = "NONE";
    }

    @Override
    public final void setBand(ReportBand band) {
        super.setBand(band);
    }

    @Override
    public final void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    @Override
    public final boolean isVisibleFlag() {
        return visibleFlag;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isGrouped() {
        return grouped;
    }

    public final void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public final void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    public final void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    public final void setSummary(boolean summary) {
        this.summary = summary;
    }

    public final boolean isSummary() {
        return summary;
    }

    /**
     * Stacks bands in order: band 0 at position 0 and each later band at the previous band's
     * getBottom(), so if band 0 reports a bottom of 20, band 1 is placed at 20.
     */
    @Override
    public final void relayoutBands() {
        for (int i = 0; i < getBandCount(); i++) {
            ReportBand band = getBand(i);
            if (i == 0)
                band.setPosition(0);
            else
                band.setPosition(getBand(i - 1).getBottom());
        }
    }

    @Override
    public Hashtable getParameters() {
        return parameters;
    }

    @Override
    public Hashtable getLookupTable() {
        return lookupTable;
    }

    /**
     * Reports the pendingReset flag, the same one setEnabled writes.
     */
    @Override
    public boolean isEmpty() {
        return pendingReset;
    }

    @Override
    public void setEnabled(boolean pendingReset) {
        this.pendingReset = pendingReset;
    }

    /**
     * Creates the tables applyItem reads and writes, so it has to run before the first applyItem.
     */
    public void reset(ReportForm form) {
        parameters = new Hashtable();
        lookupTable = new Hashtable();
        pendingReset = false;
    }

    /**
     * Position of the column in the named query object's column list plus one, since element 0 of
     * each row is the tag. Any failure gives 0, which selects the tag itself; a column that
     * indexOfColumn reports as -1 also gives 0.
     */
    public int columnIndex(ReportForm form, String parameter) {
        int index = 0;
        try {
            index = ((form.findObject(this.getText())).indexOfColumn(parameter)) + 1;
        } catch (Exception e) {
        }
        return index;
    }

    // value of the data row found by moving the given number of data rows from the current one
    @Override
    public String getValue(ReportForm form, String parameter, int index) {
        // An index of 0 reads the current data row. Otherwise, with no selected row, it steps from
        // currentRow in the direction of the index's sign and counts only DA rows until the count
        // equals the index. Example: from row 5 with rows 6 GH2, 7 DA, 8 DA and index 2, it stops
        // at row 8. Leaving the table returns "".
        int tempRow = 0;
        int counter = 0;
        String text = "";
        try {
            if (index == 0)
                return getValue(form, parameter);
            else if (form.selectedIndex == -1) {
                tempRow = currentRow;
                if (tempRow == rows.size())
                    tempRow--;
                // Each pass moves one row, so the loop ends either on the wanted data row or at
                // the range check.
                while (counter != index) {
                    if (index > 0)
                        tempRow++;
                    else
                        tempRow--;
                    if ((tempRow >= rows.size()) || (tempRow < 0)) {
                        return "";
                    }
                    if (((String) ((Vector) rows.elementAt(tempRow)).
                            elementAt(0)).equals("DA")) {
                        if (index > 0)
                            counter++;
                        else
                            counter--;
                    }
                }
                text = (String) ((Vector) rows.elementAt(tempRow)).
                        elementAt(columnIndex(form, parameter));
            } else
                tempRow = form.selectedIndex;
            // With a selected row the offset is ignored and that row is read; the walking branch
            // also ends here, on the row it reached.
            return (String) ((Vector) rows.elementAt(tempRow)).
                    elementAt(columnIndex(form, parameter));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getValue(ReportForm form, String parameter) {
        String text = "";
        int tempRow = 0;
        try {
            // When isImage accepts the parameter, the text after its three-character prefix names
            // a report item, and that item is resolved first.
            if (isImage(parameter)) {
                ReportComponent handle =
                        form.getItemHandle(parameter.substring(3));
                // The dispatch applies only when the named item is some other component; a handle
                // that is this component, a null handle or one of none of the listed types falls
                // through to the display-text lookup below.
                if (this != handle)
                if (handle instanceof DataComponent) {
                    // The other DataComponent gets the same parameter; there the handle is itself,
                    // so it skips this dispatch and resolves the display text. form.currentItem is
                    // then pointed back at this component.
                    text = ((DataComponent) handle).getValue(form, parameter);
                    if (this != form.currentItem) {
                        form.currentItem = this;
                    }
                    return text;
                } else if (handle instanceof ReportSection) {
                    return ((ReportSection) handle).getValue(form, parameter);
                } else if (handle instanceof CrossTabComponent) {
                    return ((CrossTabComponent) handle).getValue(form, parameter);
                } else if (handle instanceof PageSection) {
                    return ((PageSection) handle).getValue(form, parameter);
                } else if (handle instanceof ReportContainer) {
                    return ((ReportContainer) handle).getValue(form, parameter);
                }
                text = form.getDisplayText(parameter.substring(3));
                // A display text that is not a column of the query, nor an aggregate or cross-tab
                // reference, is evaluated as an expression within this component; if evaluation
                // gives back the text unchanged, the item's formatted value is returned instead.
                if (columnIndex(form, text) == 0 &&
                        !isAggregate(text) && !isCrossTab(text)) {
                    String mask =
                            form.getFormattedValue(parameter.substring(3));
                    String result =
                            ChartFormulaEvaluator.evaluateInComponent(form, this, 
                            ExprParser.parse(text));
                    return text.equals(result) ? mask : result;
                }
                // Otherwise the display text becomes the parameter and the branches below resolve
                // it.
                parameter = text;
            }
            // Aggregates are read from the form's values under the name after a three-character
            // prefix, cross-tab references from viewer.properties under the name after a
            // four-character prefix.
            if (isAggregate(parameter)) {
                return form.getValues().getValue(parameter.substring(3));
            } else if (isCrossTab(parameter)) {
                return viewer.properties.getProperty(parameter.substring(4));
            } else if (isMaster(parameter)) {
                // A master reference has the field name between its three-character prefix and the
                // first "]", and the rest after the "]" goes to BlobImageLoader; a missing "]"
                // throws and gives "".
                int idx = parameter.indexOf("]");
                String fName = parameter.substring(3, idx);
                return
                        (new BlobImageLoader()).loadImage(form, fName,
                        parameter.substring(idx + 1)).toString();
            } else {
                // Default path: start at the selected row if there is one, else at currentRow,
                // stepped back when it points past the end.
                if (form.selectedIndex == -1) {
                    tempRow = currentRow;
                    if (tempRow == rows.size())
                        tempRow--;
                    String tempStr =
                            (String) ((Vector) rows.elementAt(tempRow)).
                            elementAt(0);
                    // With master values set, a footer row answers from them instead of from a
                    // data row.
                    if (useValues) {
                        if (tempStr.substring(0, 2).equals("GF"))
                            return (String) values.elementAt(columnIndex(form, parameter));
                    }
                    // The direction is fixed by the starting row's tag, since tempStr is not
                    // reassigned: backward from a footer, forward otherwise. If no DA row lies
                    // that way, the index leaves the table and the catch returns "".
                    while (!((String) ((Vector) rows.elementAt(tempRow)).
                            elementAt(0)).equals("DA")) {
                        if (tempStr.length() > 2 && tempStr.substring(0, 2)
                                .equals("GF"))
                            tempRow--;
                        else
                            tempRow++;
                    }
                } else {
                    tempRow = form.selectedIndex;
                }
                // A column that columnIndex cannot place yields index 0, so the row tag itself is
                // returned.
                return (String) ((Vector) rows.elementAt(tempRow)).
                        elementAt(columnIndex(form, parameter));
            }
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public String format(ReportForm form, ReportGroup group) {
        // Sums the group's expression over rows from currentRow back to the header that matches
        // form.title, which must carry a two-character tag prefix: title "GF2" looks for "GH2".
        // Example: rows GH2, DA 5, DA 7, tag-only GF2, with currentRow at the footer: the sum is
        // "12".
        int counter = 0;
        BigDecimal total = new BigDecimal(0);
        String text = "";
        try {
            counter = currentRow;
            if (counter == rows.size())
                counter--;
            // The walk also stops below startRow, so a missing header cannot run it past that row.
            String headerTag = "GH" + form.title.substring(2);
            while (!((String) ((Vector) rows.elementAt(counter)).elementAt(0)).
                    equals(headerTag) && 
                    counter >= startRow) {
                // Only rows carrying values are evaluated; selectedIndex and title are pointed at
                // the row for the evaluation and restored afterwards.
                if (((Vector) rows.elementAt(counter)).size() > 1) {
                    int oldRow = form.selectedIndex;
                    form.selectedIndex = counter;
                    String oldTitle = form.title;
                    form.title = (String) ((Vector) rows.elementAt(counter)).
                            elementAt(0);
                    text = ExprParser.getValue(form, group);
                    form.title = oldTitle;
                    form.selectedIndex = oldRow;
                    try {
                        // A blank value adds 0; a value BigDecimal cannot parse is skipped without
                        // failing the sum.
                        if (text.equals(""))
                            text = "0";
                        total = total.add(new BigDecimal(text));
                    } catch (Exception ex) {
                    }
                }
                counter--;
            }
            text = total.toString();
            return text;
        } catch (Exception ex) {
            return "";
        } finally {
        }
    }

    @Override
    public String getLabel(ReportForm form) {
        String text = "";
        try {
            // rowCount as decimal text: 12 gives "12".
            int value = rowCount;
            Integer integer = new Integer(value);
            text = integer.toString();
        } catch (Exception ex) {
            text = "0";
        }
        return text;
    }

    // counts the headers of the given level from the row back to the enclosing header
    public final String countHeadersBackFrom(ReportForm form, int level, int fromRow,
                               boolean provisional) {
        // Walks from fromRow toward row 0 counting rows tagged "GH"+level and stops at the first
        // "GH"+(level-1) row. The result is a double's text: rows GH1, GH2, DA, GH2, DA with
        // fromRow 4 and level 2 give "2.0". For level 1 the stop tag is "GH0".
        double headerCount = 0;
        String part1 = "0";
        String headerTag = "GH" + level;
        String parentHeaderTag = "GH" + (level - 1);
        try {
            for (int i = fromRow; i >= 0; i--) {
                if (((String) ((Vector) rows.elementAt(i)).
                     elementAt(0)).equals(parentHeaderTag))
                    break;
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).
                    equals(headerTag)) {
                    headerCount++;
                }
            }
            return new Double(headerCount).toString();
        } catch (Exception ex) {
            AppLog.error("DataComponent[3] : " + ex.getMessage());
            return "0";
        } finally {
        }
    }

    @Override
    public String evaluateNamedText(ReportForm form, String parameter,
                                    ReportGroup group, int function,
                                    boolean provisional) {
        // Sums the group's expression over data rows from the start row back to the first row at
        // which countHeadersBackFrom, with the parameter's band position as the level, finds no
        // header of that level before its parent header. Example: rows GH1, GH2, DA 4, DA 6, GF2,
        // start at row 4, level 2: rows 4 to 1 each see the GH2 at row 1, rows 3 and 2 add 6 and
        // 4, and row 0 sees none, giving "10". If no row reaches a zero count, the result stays
        // "".
        int tempRow = -1;
        BigDecimal total = new BigDecimal(0);
        String text = "";
        int level = tempRow;
        tempRow = currentRow;
        if (tempRow == rows.size())
            tempRow--;
        String tempStr =
                (String) ((Vector) rows.elementAt(tempRow)).elementAt(0);
        // A title that is a group header or footer tag forces the forward search even when
        // provisional is false.
        if ((form.title.length() > 2) &&
                (form.title.substring(0, 2).equals("GF") ||
                form.title.substring(0, 2).equals("GH"))) {
            provisional = true;
        }
        if (provisional) {
            // Title "GH2" searches for "GF2"; when no such footer follows, the start ends on the
            // last row.
            String search = "GF" + form.title.substring(2);
            if ((tempStr.length() > 2) && (tempStr.equals(search)))
                ;
            else {
                // move forward to the matching group footer
                while (tempRow < rows.size() - 1) {
                    tempRow++;
                    tempStr =
                            (String) ((Vector) rows.elementAt(tempRow)).
                            elementAt(0);
                    if ((tempStr.length() > 2) && (tempStr.equals(search)))
                        break;
                }
            }
        }
        // The parameter is turned into a level through findColumnIndex, not into a data column.
        int column = findColumnIndex(parameter);
        String headerCount = "0";
        for (int i = tempRow; i >= 0; i--) {
            // The data row at i is summed before the zero test, so a data row at the stopping
            // point is included.
            headerCount = countHeadersBackFrom(form, column, i, false);
            if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).
                equals("DA")) {
                if (((Vector) rows.elementAt(i)).size() > 1) {
                    int oldRow = form.selectedIndex;
                    form.selectedIndex = i;
                    String oldTitle = form.title;
                    form.title = (String) ((Vector) rows.elementAt(i)).
                            elementAt(0);
                    String value = ExprParser.getValue(form, group);
                    form.title = oldTitle;
                    form.selectedIndex = oldRow;
                    try {
                        if (value.equals(""))
                            value = "0";
                        total = total.add(new BigDecimal(value));
                    } catch (Exception ex) {
                    }
                }
            }
            // The count is a double's text, so zero is "0.0"; the "0" returned on a failed count
            // does not stop the walk.
            if (headerCount.equals("0.0")) {
                text = total.toString();
                break;
            }
        }
        return text;
    }

    @Override
    public String evaluateText(ReportForm form, ReportGroup group, int function,
                               boolean provisional) {

        // Returns a running total of the group's expression over data rows from row 0: up to the
        // row before a current footer, up to the footer matching a current header, or up to and
        // including a current data row. Example: rows DA 3, GH1, DA 4, GF1 with the current row at
        // GH1: the footer is row 3, so rows 0 and 2 give "7".
        BigDecimal total = new BigDecimal(0);
        String text = "";
        String oldSection = "";
        String newSection = "";
        int first = 1;
        try {
            int tempRow = currentRow;
            if (tempRow == rows.size())
                tempRow--;
            String tempStr =
                    (String) ((Vector) rows.elementAt(tempRow)).elementAt(0);
            if (form.title.length() > 2 &&
                    (form.title.substring(0, 2).equals("GF") ||
                    form.title.substring(0, 2).equals("GH"))) {
                provisional = true;
            }
            if (provisional) {
                String search = "GF" + form.title.substring(2);
                if (tempStr.length() <= 2 || !tempStr.equals(search)) {
                    // move forward to the matching group footer
                    while (tempRow < rows.size() - 1) {
                        tempRow++;
                        tempStr =
                                (String) ((Vector) rows.elementAt(tempRow)).
                                elementAt(0);
                        if (tempStr.length() > 2 &&
                                tempStr.equals(search))
                            break;
                    }
                }
            }
            // Tags longer than two characters are group headers or footers; "DA" falls to the last
            // branch.
            if (tempStr.length() > 2) {
                if (tempStr.substring(0, 2).equals("GF")) {
                    for (int xrow = 0; xrow < tempRow; xrow++) {
                        if (((String) ((Vector) rows.elementAt(xrow)).
                             elementAt(0)).
                                equals("DA")) {
                            if (((Vector) rows.elementAt(xrow)).size() > 1) {
                                int oldRow = form.selectedIndex;
                                form.selectedIndex = xrow;
                                String oldTitle = form.title;
                                form.title = (String) ((Vector) rows.elementAt(xrow)).
                                        elementAt(0);
                                String value = ExprParser.getValue(form, group);
                                form.title = oldTitle;
                                form.selectedIndex = oldRow;
                                if (first == 1) {
                                    oldSection = value;
                                    first = 0;
                                }
                                newSection = value;
                                try {
                                    if (value.equals(""))
                                        value = "0";
                                    total = total.add(new BigDecimal(value));
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                } else {
                    String footerTag = "GF" + tempStr.substring(2);
                    int xrow = tempRow + 1;
                    // If no matching footer follows, the index leaves the table and the method
                    // returns "".
                    while (!((String) ((Vector) rows.elementAt(xrow)).
                            elementAt(0)).equals(footerTag))
                        xrow++;
                    for (int i = 0; i < xrow; i++) {
                        if (((String) ((Vector) rows.elementAt(i)).
                             elementAt(0)).
                                equals("DA")) {
                            if (((Vector) rows.elementAt(i)).size() > 1) {
                                int oldRow = form.selectedIndex;
                                form.selectedIndex = i;
                                String oldTitle = form.title;
                                form.title = (String) ((Vector) rows.elementAt(i)).
                                        elementAt(0);
                                String value = ExprParser.getValue(form, group);
                                form.title = oldTitle;
                                form.selectedIndex = oldRow;
                                if (first == 1) {
                                    oldSection = value;
                                    first = 0;
                                }
                                newSection = value;
                                try {
                                    if (value.equals(""))
                                        value = "0";
                                    total = total.add(new BigDecimal(value));
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
            } else {
                String headerPrefix = "GH";
                for (int i = 0; i <= tempRow; i++) {
                    if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).
                        equals("DA")) {
                        if (((Vector) rows.elementAt(i)).size() > 1) {
                            int oldRow = form.selectedIndex;
                            form.selectedIndex = i;
                            String oldTitle = form.title;
                            form.title = (String) ((Vector) rows.elementAt(i)).
                                    elementAt(0);
                            String value = ExprParser.getValue(form, group);
                            form.title = oldTitle;
                            form.selectedIndex = oldRow;
                            if (first == 1) {
                                oldSection = value;
                                first = 0;
                            }
                            newSection = value;
                            try {
                                if (value.equals(""))
                                    value = "0";
                                total = total.add(new BigDecimal(value));
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
            // Only function 8 returns the total; any other code gives "".
            switch (function) {
            case 8:
                text = total.toString();
                break;
            default:
            }
        } catch (Exception ex) {
            return "";
        } finally {
        }
        return text;
    }

    /**
     * Non-provisional evaluateField over the current group.
     */
    public String calcAggregateDefault(ReportForm form, ReportGroup group, int function) {
        return evaluateField(form, group, function, false);
    }

    @Override
    public String evaluateField(ReportForm form, ReportGroup group,
                                int function, boolean provisional) {

        // Aggregates the group's expression over the current group's rows: from a footer back to
        // its header, from a header forward to its footer, or from a data row back to the nearest
        // header of any level. Each row carrying values is evaluated by pointing
        // form.selectedIndex at it; rows holding only a tag are neither evaluated nor counted.
        String text = "";
        BigDecimal total = new BigDecimal(0);
        double valueCount = 0.0;
        double maxValue = 0.0;
        double minValue = 0.0;
        BigDecimal max = new BigDecimal(0);
        // oldSection holds the value of the earliest row, newSection that of the latest
        String oldSection = "";
        String newSection = "";
        int firstValue = 1;
        int firstSection = 1;
        try {
            int tempRow = currentRow;
            if (tempRow == rows.size())
                tempRow--;
            String tempStr =
                    (String) ((Vector) rows.elementAt(tempRow)).elementAt(0);
            if (form.title.length() > 2 &&
                    (form.title.substring(0, 2).equals("GF") ||
                    form.title.substring(0, 2).equals("GH"))) {
                provisional = true;
            }
            if (provisional) {
                String search = "GF" + form.title.substring(2);
                if (tempStr.length() <= 2 || !tempStr.equals(search)) {
                    // move forward to the matching group footer
                    while (tempRow < rows.size() - 1) {
                        tempRow++;
                        tempStr =
                                (String) ((Vector) rows.elementAt(tempRow)).
                                elementAt(0);
                        if (tempStr.length() > 2) {
                            if (tempStr.equals(search)) {
                                break;
                            }
                        }
                    }
                }
            }
            if (tempStr.length() > 2) {
                if (tempStr.substring(0, 2).equals("GF")) {
                    String headerTag = "GH" + tempStr.substring(2);
                    // Starts on the row above the footer and stops at the matching header without
                    // reading it; with no header the index drops below 0 and the method returns
                    // "".
                    int xrow = tempRow - 1;
                    while (!((String) ((Vector) rows.elementAt(xrow)).
                             elementAt(0)).equals(headerTag)) {
                        if (((Vector) rows.elementAt(xrow)).size() > 1) {
                            form.selectedIndex = xrow;
                            String value = ExprParser.getValue(form, group);
                            // Walking backward, the first row read is the latest, so newSection
                            // takes it once while oldSection is overwritten until it holds the
                            // earliest.
                            if (firstSection == 1) {
                                newSection = value;
                                firstSection = 0;
                            }
                            oldSection = value;
                            try {
                                // A blank value is turned into "0" before parsing, so it counts as
                                // 0 for sum, minimum and maximum, while a non-numeric one is left
                                // out of those but still counted: values 4, blank and x give sum
                                // "4", count "3.0", maximum "4.0", minimum "0.0" and mean
                                // "1.3333333333".
                                if (value.equals(""))
                                    value = "0";
                                total = total.add(new BigDecimal(value));
                            } catch (Exception ex) {
                            }
                            valueCount++;
                            // The first aggregated row seeds both maxValue and minValue. If its value does
                            // not parse, firstValue is still cleared, so both stay at 0.0 and later rows
                            // are compared against that.
                            if (firstValue == 1) {
                                try {
                                    maxValue = minValue = Double.parseDouble(value);
                                } catch (Exception e) {
                                }
                                firstValue = 0;
                            } else {
                                try {
                                    if (minValue>Double.parseDouble(value))
                                        minValue = Double.parseDouble(value);
                                    if (maxValue<Double.parseDouble(value))
                                        maxValue = Double.parseDouble(value);

                                } catch (Exception e) {
                                }
                            }
                        }
                        xrow--;
                    }
                } else {
                    String footerTag = "GF" + tempStr.substring(2);
                    // Forward walk from the row after the header up to the matching footer; here
                    // the first row read is the earliest, so the roles of oldSection and
                    // newSection swap. With no footer the index passes the end and the method
                    // returns "".
                    int xrow = tempRow + 1;
                    while (!((String) ((Vector) rows.elementAt(xrow)).
                             elementAt(0)).equals(footerTag)) {
                        if (((Vector) rows.elementAt(xrow)).size() > 1) {
                            form.selectedIndex = xrow;
                            String value = ExprParser.getValue(form, group);
                            if (firstSection == 1) {
                                oldSection = value;
                                firstSection = 0;
                            }
                            newSection = value;
                            try {
                                if (value.equals(""))
                                    value = "0";
                                total = total.add(new BigDecimal(value));
                            } catch (Exception ex) {
                            }
                            valueCount++;
                            if (firstValue == 1) {
                                try {
                                    maxValue = minValue = Double.parseDouble(value);
                                } catch (Exception e) {
                                }
                                firstValue = 0;
                            } else {
                                try {
                                    if (minValue>Double.parseDouble(value))
                                        minValue = Double.parseDouble(value);
                                    if (maxValue<Double.parseDouble(value))
                                        maxValue = Double.parseDouble(value);

                                } catch (Exception e) {
                                }
                            }
                        }
                        xrow++;
                    }
                }
            } else {
                String headerPrefix = "GH";
                for (int xrow = tempRow;
                                                                              xrow >= 0;
                                                                              xrow--
                        ) {
                    // A header of any level ends the walk, and the starting data row itself is
                    // included.
                    if (((String) ((Vector) rows.elementAt(xrow)).
                         elementAt(0)).
                            substring(0, 2).equals(headerPrefix))
                        break;
                    if (((Vector) rows.elementAt(xrow)).size() > 1) {
                        form.selectedIndex = xrow;
                        String value = ExprParser.getValue(form, group);
                        if (firstSection == 1) {
                            newSection = value;
                            firstSection = 0;
                        }
                        oldSection = value;
                        try {
                            if (value.equals(""))
                                value = "0";
                            total = total.add(new BigDecimal(value));
                        } catch (Exception ex) {
                        }
                        valueCount++;
                        if (firstValue == 1) {
                            try {
                                maxValue = minValue = Double.parseDouble(value);
                            } catch (Exception e) {
                            }
                            firstValue = 0;
                        } else {
                            try {
                                if (minValue>Double.parseDouble(value))
                                    minValue = Double.parseDouble(value);
                                if (maxValue<Double.parseDouble(value))
                                    maxValue = Double.parseDouble(value);

                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // Codes: 1 sum, 2 count, 3 maximum, 4 minimum, 5 mean, 6 earliest value, 7 latest
            // value; any other code leaves the result "".
            switch (function) {
            case 1:
                text = total.toString();
                break;
            case 2:
                Double newCount = new Double(valueCount);
                text = newCount.toString();
                break;
            case 3:
                Double newMax = new Double(maxValue);
                text = newMax.toString();
                break;
            case 4:
                Double newMin = new Double(minValue);
                text = newMin.toString();
                break;
            case 5:
                // The mean keeps ten decimals, rounded half up; with no counted rows the division
                // by zero throws and the method returns "".
                text = total.divide(new BigDecimal(valueCount), 10,
                                    BigDecimal.ROUND_HALF_UP).toString();
                break;
            case 6:
                text = oldSection;
                break;
            case 7:
                text = newSection;
                break;
            default:
            }
        } catch (Exception ex) {
            return "";
        } finally {
            // Runs on every exit, so selectedIndex is -1 afterwards even if a caller had set it.
            form.selectedIndex = -1;
        }
        return text;
    }

    /** Sets the master row values that footer rows answer from; null clears them. */
    public final void setValues(Vector values) {
        this.values = values;
        useValues = values != null;
    }

    /** ExprParser's name for {@link #resolveValueText}: the groups of a level counted back from the current row. */
    public final String countRowsByName(ReportForm form, String parameter) {
        return resolveValueText(form, parameter);
    }

    /**
     * The parameter becomes a level through findColumnIndex and is counted without looking ahead.
     */
    public String resolveValueText(ReportForm form, String parameter) {
        int column = findColumnIndex(parameter);
        return columnIndexText(form, column);
    }

    public String columnIndexText(ReportForm form, int column) {
        return countGroupHeaders(form, column, false);
    }

    /**
     * Same as resolveValueText, except that provisional also counts the headers still ahead in the
     * parent group.
     */
    @Override
    public String resolveText(ReportForm form, String parameter,
            boolean provisional) {
        int column = findColumnIndex(parameter);
        return countGroupHeaders(form, column, provisional);
    }

    // counts the headers of the given level around the selected or current row
    public final String countGroupHeaders(ReportForm form, int index, boolean provisional) {
        // Counts rows tagged "GH"+index from the start row back to the enclosing "GH"+(index-1);
        // provisional first adds the ones ahead up to "GF"+(index-1). Example: rows GH1, GH2, DA,
        // GF2, GH2, DA, GF2, GF1 with the start at row 2 and index 2 give "1.0", or "2.0" when
        // provisional.
        int counter = 0;
        double headerCount = 0;
        String part1 = "0";
        String headerTag = "GH" + index;
        String parentHeaderTag = "GH" + (index - 1);
        String parentFooterTag = "GF" + (index - 1);
        try {
            int i = 0;
            // A selected row takes precedence over currentRow.
            if (form.selectedIndex != -1)
                i = form.selectedIndex;
            else
                i = currentRow;
            if (i == rows.size())
                i--;
            // The forward count starts on the row after the start row so that row is not counted
            // twice.
            if (provisional) {
                counter = i + 1;
                for (; counter < rows.size(); counter++) {
                    if (((String) ((Vector) rows.elementAt(counter)).
                         elementAt(0)).
                            equals(parentFooterTag))
                        break;
                    if (((String) ((Vector) rows.elementAt(counter)).
                         elementAt(0)).
                            equals(headerTag)) {
                        headerCount++;
                    }
                }
            }
            for (counter = i; counter >= 0; counter--) {
                if (((String) ((Vector) rows.elementAt(counter)).
                     elementAt(0)).
                        equals(parentHeaderTag))
                    break;
                if (((String) ((Vector) rows.elementAt(counter)).
                     elementAt(0)).
                        equals(headerTag)) {
                    headerCount++;
                }
            }
            return new Double(headerCount).toString();
        } catch (Exception ex) {
            AppLog.error("DataComponent[3] : " + ex.getMessage());
            return "0";
        } finally {
            // Clears the selected row on every exit, including the error path that returns "0".
            form.selectedIndex = -1;
        }

    }

    /**
     * The parameter becomes a level through findColumnIndex and is counted with provisional false.
     */
    public String countBetweenByName(ReportForm form, String parameter) {
        int column = findColumnIndex(parameter);
        return countBetween(form, column);
    }

    public String countBetween(ReportForm form, int column) {
        return countHeadersInSection(form, column, false);
    }

    /**
     * Same count, passing provisional through.
     */
    @Override
    public String resolveValue(ReportForm form, String parameter,
            boolean provisional) {
        int column = findColumnIndex(parameter);
        return countHeadersInSection(form, column, provisional);
    }

    // counts the headers of the given level inside the section of the current row
    public final String countHeadersInSection(ReportForm form, int index, boolean provisional) {
        // Counts rows tagged "GH"+index inside the current row's section: forward from a header to
        // its footer, backward from a footer to its header, or backward from a data row to "GH1".
        // provisional starts from the last row as if it were data. Example: rows GH1, GH2, DA,
        // GF2, GH2, DA, GF2, GF1 with provisional and index 2 counts rows 4 and 1: "2.0".
        int counter = 0;
        double headerCount = 0;
        String part1 = "0";
        String headerTag = "GH" + index;
        boolean backward = true;
        boolean calcWay = false;
        String stopTag = "GH1";
        try {
            int i = currentRow;
            int end = rows.size();
            // Unlike the other counters this one starts only at currentRow and ignores
            // form.selectedIndex.
            if (i < 0)
                return "0";
            String tempStr = 
                    (String) ((Vector) rows.elementAt(i)).elementAt(0);
            if (provisional) {
                tempStr = "DA";
                i = end - 1;
            }
            // The tag tests are substring matches, and a header or footer sets the stop tag to its
            // partner of the same suffix.
            if (tempStr.indexOf("GH") != -1) {
                calcWay = true;
                String mark = tempStr.substring(2);
                stopTag = "GF" + mark;
                backward = false;
            } else if (tempStr.indexOf("GF") != -1) {
                calcWay = true;
                String mark = tempStr.substring(2);
                stopTag = "GH" + mark;
            } else if (tempStr.equals("DA")) {
                calcWay = false;
                stopTag = "GH1";
            }
            // The count is taken before the stop test, so a stop row carrying the counted tag is
            // included: index 1 from a data row counts the GH1 it stops on.
            while (backward && i >= 0 || !backward && i < end) {
                String type = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                if (type.equals(headerTag))
                    headerCount++;
                if (type.equals(stopTag))
                    break;
                if (backward)
                    i--;
                else
                    i++;
            }
            return new Double(headerCount).toString();
        } catch (Exception ex) {
            AppLog.error("DataComponent[3] : " + ex.getMessage());
            return "0";
        } finally {
            form.selectedIndex = -1;
        }
    }

    public final ArrayList[] copyRowLists() {
        if (rowLists == null) return null;
        // Copies the outer array and each list; null slots stay null, null entries are dropped,
        // and the Margins objects themselves are shared with the source.
        Margins margins = null;
        ArrayList[] result = new ArrayList[rowLists.length];
        for (int i = 0; i < rowLists.length; i++) {
            if (rowLists[i] != null) {
                result[i] = new ArrayList();
                for (int j = 0; j < rowLists[i].size(); j++) {
                    margins = (Margins) rowLists[i].get(j);
                    if (margins != null)
                        result[i].add(margins);
                }
            }
        }
        return result;
    }

    public final void setRowLists(ArrayList[] rowLists) {
        this.rowLists = rowLists;
    }

    /**
     * Numeric text is a column number as is, so "3" gives 3; other text is looked up as a band
     * position.
     */
    public final int parseColumn(String parameter) {
        int column = 0;
        try {
            column = Integer.parseInt(parameter);
        } catch (Exception e) {
            column = findColumnIndex(parameter);
        }
        return column;
    }

    /**
     * Returns the column's width for the current row, through getWidth.
     */
    @Override
    public int findColumn(ReportForm form, String parameter) {
        return getWidth(form, parseColumn(parameter));
    }

    /**
     * Returns the column's start for the current row, through getStart.
     */
    @Override
    public int getColumnIndex(ReportForm form, String parameter) {
        return getStart(form, parseColumn(parameter));
    }

    /**
     * Column 0 gives 0 and a null list gives 0; otherwise the first Margins whose top..bottom
     * contains currentRow gives form.scale - left + 1. Example: scale 10, left 4 gives 7. No
     * match, or a result of 0 or less, gives 1.
     */
    public int getStart(ReportForm form, int column) {
        int start = 0;
        if (column == 0)
            return start;
        // rowLists must have been set, and the column must lie within its length, or this lookup
        // throws.
        ArrayList marginList = rowLists[column - 1];
        if (marginList == null)
            return 0;
        Margins margins = null;
        for (int i = 0; i < marginList.size(); i++) {
            margins = (Margins) marginList.get(i);
            if ((currentRow >= margins.top) &&
                    (currentRow <= margins.bottom)) {
                start = form.scale - margins.left + 1;
                break;
            }
        }
        if (start <= 0) start = 1;
        return start;
    }

    /**
     * Same lookup as getStart but returns right - left + 1: left 3, right 7 gives 5. Column 0 or a
     * null list gives 0; no match or a non-positive width gives 1.
     */
    public int getWidth(ReportForm form, int column) {
        int width = 0;
        if (column == 0)
            return width;
        ArrayList marginList = rowLists[column - 1];
        if (marginList == null)
            return 0;
        Margins margins = null;
        for (int i = 0; i < marginList.size(); i++) {
            margins = (Margins) marginList.get(i);
            if ((currentRow >= margins.top) &&
                    (currentRow <= margins.bottom)) {
                width = margins.right - margins.left + 1;
                break;
            }
        }
        if (width <= 0) width = 1;
        return width;
    }

    /**
     * Blanks an item's value when it, and every data column before it, repeat the previous values.
     * With columns A and B and previous values A=x, B=1: a new A=x is marked "T" and blanked, and
     * then B=1 is blanked too; if A changes to y, it is marked "F" and B=1 stays.
     */
    public final void applyItem(ReportItem item) {
        Vector columns = getBandByName("DA").getColumnNames();
        if (columns.contains(item.getColumnName())) {
            // No recorded value, or a different one, marks the column "F"; the new value is
            // recorded either way.
            if (lookupTable.get(item.getColumnName()) != null) {
                if (((String) lookupTable.get(item.getColumnName())).equals(item.
                        getValue()))
                    parameters.put(item.getColumnName(), "T");
                else
                    parameters.put(item.getColumnName(), "F");
            } else
                parameters.put(item.getColumnName(), "F");
            lookupTable.put(item.getColumnName(), item.getValue());
            // A pending reset marks the first column "F", so the item is shown and the later
            // columns of the row are not blanked.
            if (pendingReset) {
                if (columns.size() > 0) {
                    parameters.
                            put(columns.elementAt(0), "F");
                }
                pendingReset = false;
            }
        }
        if (columns.contains(item.getColumnName())) {
            for (int i = 0; i < columns.size(); i++) {
                if (((String) columns.elementAt(i))
                    .equals(item.getColumnName())) {
                    // Reached only when every earlier column was not "F", so the item's own flag
                    // decides whether it is blanked.
                    if (((String) parameters.get(item.getColumnName()))
                        .equals("T")) {
                        item.setValue("");
                    }
                    break;
                } else {
                    // An earlier column that changed ends the scan and keeps the item's value.
                    if (((String) parameters.get(columns
                                                 .elementAt(i)))
                        .equals("F"))
                        break;
                }
            }
        }
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    /**
     * Returns null for a key that was never set.
     */
    @Override
    public Vector getValues(String key) {
        return (Vector) valueMap.get(key);
    }

    @Override
    public void setValues(String key, Vector values) {
        valueMap.put(key, values);
    }

    /**
     * Adds level, firstRow, lastRow and summary to the inherited comparison; rc is cast to
     * DataComponent once super.equals accepts it.
     */
    @Override
    public boolean equals(ReportComponent rc) {
        if (!super.equals(rc))
            return false;
        DataComponent dc = (DataComponent) rc;
        if (level != dc.level)
            return false;
        if (firstRow != dc.firstRow)
            return false;
        if (lastRow != dc.lastRow)
            return false;
        if (summary != dc.summary)
            return false;
        return true;
    }

    /**
     * This class keeps no maximum level: it reports 0 and setMaxLevel ignores its argument.
     */
    @Override
    public int getMaxLevel() {
        return 0;
    }

    @Override
    public void setMaxLevel(int maxLevel) {
    }

    /**
     * Maps a parameter to a 1-based band position: a band whose subtype is exactly seven
     * characters long and ends with the parameter, or a band with an empty subtype when the
     * parameter is "DA". Failing that, numeric text is returned as a number and anything else
     * gives 0.
     */
    public int findColumnIndex(String parameter) {
        String text = "";
        for (int i = 0; i < getBandCount(); i++) {
            text = getBand(i).getSubtype();
            // Only the seventh character is compared, so only a one-character parameter can match
            // this way.
            if ((text != null) && (text.length() == 7) &&
                    ((text.substring(6, 7)).equals(parameter)))
                return (i + 1);
            if ((text != null) && (text.length() == 0) &&
                    parameter.equals("DA"))
                return (i + 1);
        }
        try {
            return (Integer.parseInt(parameter));
        } catch (Exception ex) {
        }
        return 0;

    }

    public final void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public final boolean isRepeat() {
        return repeat;
    }

    public final void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Only multi-column components break: true when y lies above availableHeight / level * (level
     * - 1) + depth + headerHeight, with the division done first. Example: height 600, level 3,
     * depth 20, header 30 gives 450, so y 449 is true.
     */
    public final boolean isPageBreak(int y, int headerHeight) {
        if (getLevel() > 1)
            if (y < getAvailableHeight()/getLevel()*(getLevel()-1)+getDepth()+headerHeight)
                return true;
        return false;
    }
    
    /**
     * Cycles groupIndex through 0..level-1: with level 3 it runs 0, 1, 2, 0. Returns false,
     * leaving the index alone, for a single column.
     */
    public final boolean advanceGroup() {
        if (getLevel() > 1) {
            if (groupIndex >= getLevel()-1)
                groupIndex=0;
            else
                groupIndex++;
            return true;
        }
        return false;
    }

    @Override
    public final void computeLayout() {
        // Recomputed from scratch on each call, so the layout fields reflect only the current
        // bands.
        plainLayout = true;
        layoutMode = 0;
        extraHeight = 0;
        extraDepth = 0;
        boolean dataHeightFlag = false;
        dataCount = 0;
        headerBand = null;
        footerBand = null;
        int dataBands = 0;
        for (int j = 0; j < getBands().size(); j++) {
            ReportBand band = (ReportBand) getBands().get(j);
            // Type 5 bands are the data bands; dataHeightFlag records whether any of them seen so
            // far has a fixed height.
            if (band.getTypeCode() == 5) {
                dataBands++;
                if (!dataHeightFlag) dataHeightFlag = band.isFixedHeight();
            }
            // Bands that are not available, that are no-data bands or that are printable rule out
            // the plain layout.
            if (!band.isAvailable())
                plainLayout = false;
            if (band.isNoData())
                plainLayout = false;
            if (band.isDrawn() || band.isPrintable())
                layoutMode = 29;
            if (band.isPrintable())
                plainLayout = false;
            // Fixed-height bands add their size to extraHeight for type 5 and to extraDepth for
            // type 6, and force layoutMode 29.
            if (band.isFixedHeight()) {
                layoutMode = 29;
                if (band.getTypeCode() == 5)
                    extraHeight = extraHeight + band.getSize();
                else if (band.getTypeCode() == 6)
                    extraDepth = extraDepth + band.getSize();
            }
            // Two or more data bands with at least one fixed-height among them rule out the plain
            // layout.
            if (dataBands > 1) {
                // multiple fixed height (detail) bands
                if (dataHeightFlag) {
                    plainLayout = false;
                }
            }
            if (band.getTypeCode() == 3)
                headerBand = band;
            else if (band.getTypeCode() == 4)
                footerBand = band;
        }
        if (getLevel() > 1)
            plainLayout = false;
        // Both vectors are sized to the data-band count, so each type 5 and type 6 band index must
        // lie between 1 and that count or the set throws.
        detailBands = new Vector(dataBands);
        groupBands = new Vector(dataBands);
        if (dataBands > 0) {
            detailBands.setSize(dataBands);
            groupBands.setSize(dataBands);
            for (int j = 0; j < getBands().size(); j++) {
                ReportBand band = (ReportBand) getBands().get(j);
                if (band.getTypeCode() == 5)
                    detailBands.set(band.getIndex() - 1, band);
                else if (band.getTypeCode() == 6)
                    groupBands.set(band.getIndex()-1, band);
            }
        }
        // Only a plain layout with nothing to draw gets a direct mode: 1 with no data bands, 2
        // with some.
        if (plainLayout && layoutMode==0) {
            if (dataBands < 1) {
                layoutMode = 1;
            } else {
                layoutMode = 2;
            }
        }
    }


    /** ExprParser's groupPage for a table: {@link #getColumnIndex}. */
    public final int indexOfItem(ReportForm form, String name) {
        return getColumnIndex(form, name);
    }

    /** ExprParser's groupTotalPage for a table: {@link #findColumn}. */
    public final int pageCountOf(ReportForm form, String name) {
        return findColumn(form, name);
    }

    /**
     * Whether another column of a multi-column list fits right of the one that starts at x: the
     * columns are getAvailableWidth() / getLevel() wide, counted from getOriginX() + dx.
     */
    protected final boolean canFit(int x, int dx) {
        // Example: available width 300, level 3 gives 100-wide columns; with origin 0 and dx 0, x
        // 100 fits (100 + 200 = 300) and x 101 does not. Math.max keeps a level of 0 from dividing
        // by zero.
        int column = getAvailableWidth() / Math.max(getLevel(), 1);
        return x - getOriginX() - dx + 2 * column <= getAvailableWidth();
    }

    /** The query the component reads (its text). */
    public final void setDataSource(String queryName) {
        setItemText(queryName);
    }

    /** The query the component reads, under the name the report builders use. */
    public final void setDataSetId(String queryName) {
        setItemText(queryName);
    }
}
