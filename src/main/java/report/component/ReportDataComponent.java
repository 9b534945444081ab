/*
 * Reads values and group statistics from a list of row vectors whose first cell is a row-type code
 * such as "DA", "GH"+level or "GF"+level. getValue resolves an expression to a cell of the pinned
 * row (form.selectedIndex) or of the nearest DA row. computeAggregate walks between matching GH
 * and GF markers, pinning each row in turn, and resets the pin to -1 on exit. The count methods
 * tally GH rows of one level. applyChangeFilter blanks repeated values using per-column history
 * and needs resetState first. Many DataContext methods return fixed values.
 */
package report.component;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.log.AppLog;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportGroup;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.util.Hashtable;
import java.util.Vector;

public class ReportDataComponent extends RightAlignedComponent implements DataContext {

    protected Vector fieldNames;
    /**
     * Per DA column, "T" when the latest value equals the one before it and "F" otherwise;
     * getParameters returns this table.
     */
    protected Hashtable changeFlags;
    /**
     * Last value seen for each DA column, keyed by column name; getLookupTable returns this table.
     */
    protected Hashtable previousValues;
    /**
     * When set, the next filtered item forces the first DA column's flag to "F", which stops all
     * blanking until that column's flag is recomputed; isEmpty reads it and setEnabled writes it.
     */
    protected boolean pendingReset;
    /**
     * Each row is a Vector whose cell 0 holds the row-type code and whose later cells hold column
     * values, so a column's cell is its form column index plus one.
     */
    protected Vector dataRows;
    /**
     * Row in dataRows where value lookups, aggregates and group counts start.
     */
    protected int currentIndex;
    protected int offset = 0;
    protected int limit = 0;
    protected boolean numericMode = false;
    private int groupIndex;
    protected Hashtable valuesByName = new Hashtable();

    public ReportDataComponent(String name, String label, int x, int y, int width, int height, int alignment,
                               String prefix, Vector sortColumns) {
        super(name, label, x, y, width, height, alignment, prefix, sortColumns);
    }

    @Override
    public final boolean isVisibleFlag() {
        return visibleFlag;
    }

    /**
     * Writes the inherited visibleFlag; setEnabled further down sets pendingReset instead.
     */
    @Override
    public final void setEnabled2(boolean visible) {
        visibleFlag = visible;
    }

    public final void setGroupIndex(int index) {
        this.groupIndex = index;
    }

    public final int getGroupIndex() {
        return groupIndex;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final void setNumericMode(boolean numericMode) {
        this.numericMode = numericMode;
    }

    @Override
    public final Object clone() {
        return (ReportDataComponent) super.clone();
    }

    @Override
    public final void addBand(ReportBand band) {
        super.addBand(band);
    }

    /**
     * applyChangeFilter reads and writes both tables, so call this before it; the form argument is
     * not read.
     */
    public void resetState(ReportForm form) {
        changeFlags = new Hashtable();
        previousValues = new Hashtable();
        pendingReset = false;
    }

    /**
     * The +1 skips cell 0, which holds the row-type code; a result of 0 is what getValue treats as
     * no matching column.
     */
    public int indexOfColumn(ReportForm form, String columnName) {
        return form.findObject(getText()).indexOfColumn(columnName) + 1;
    }

    @Override
    public String getValue(ReportForm form, String expression) {
        String value = "";
        // Any exception, such as an index past either end of dataRows, is swallowed and the empty
        // string is returned.
        try {
            if (isImage(expression)) {
                String resolved = form.getDisplayText(expression.substring(3));
                // Text that resolves to no column and is neither aggregate nor cross-tab is
                // evaluated as a formula; when evaluation gives back the text unchanged, the
                // form's formatted value is returned instead.
                if (indexOfColumn(form, resolved) == 0 && !isAggregate(resolved) && !isCrossTab(resolved)) {
                    String formatted = form.getFormattedValue(expression.substring(3));
                    value = ChartFormulaEvaluator.evaluateInComponent(form, this, ExprParser.parse(resolved));
                    if (resolved.equals(value)) {
                        return formatted;
                    }
                    return value;
                }
                // Otherwise the resolved text replaces the expression and goes through the lookups
                // below.
                expression = resolved;
            }

            // The aggregate lookup drops the first three characters of the expression, and the
            // cross-tab lookup drops the first four.
            if (isAggregate(expression)) {
                value = form.getValues().getValue(expression.substring(3));
            } else if (isCrossTab(expression)) {
                value = viewer.properties.getProperty(expression.substring(4));
            } else {
                int row;
                // computeAggregate sets selectedIndex to each row it visits, so during aggregation
                // this reads that row instead of searching.
                if (form.selectedIndex == -1) {
                    // walk from the current row to the nearest data ("DA") row
                    row = currentIndex;
                    Vector rowData = (Vector) dataRows.elementAt(row);
                    String code = (String) rowData.elementAt(0);
                    while (!((String) ((Vector) dataRows.elementAt(row)).elementAt(0)).equals("DA")) {
                        // The direction is fixed by the starting row's code. A code longer than
                        // two characters that starts with GF scans upward; any other code scans
                        // downward. For example, GF1 at row 9 tries rows 9, 8, 7 and so on until
                        // it finds a DA row.
                        if (code.length() > 2 && code.substring(0, 2).equals("GF")) {
                            row--;
                        } else {
                            row++;
                        }
                    }
                } else {
                    row = form.selectedIndex;
                }
                value = (String) ((Vector) dataRows.elementAt(row)).elementAt(indexOfColumn(form, expression));
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    @Override
    public String evaluateField(ReportForm form, ReportGroup group, int alignment, boolean flag) {
        return computeAggregate(form, group, alignment);
    }

    /**
     * Aggregates the expression over the rows of the current group.
     * 1 = sum, 2 = count, 3 = max, 4 = min, 5 = average.
     */
    public String computeAggregate(ReportForm form, ReportGroup group, int alignment) {
        double sum = 0;
        double count = 0;
        double max = 0;
        double min = 0;
        double reserved = 0;
        boolean first = true;
        String result = "";
        try {
            // A code longer than two characters carries the group level in its third character,
            // which picks the matching end marker.
            int row = currentIndex;
            String typeCode = (String) ((Vector) dataRows.elementAt(row)).elementAt(0);
            if (typeCode.length() > 2) {
                if (typeCode.substring(0, 2).equals("GF")) {
                    // From a GF row the walk runs upward, current row excluded, to the GH row of
                    // the same level. For example, GF2 at row 20 with GH2 at row 14 covers rows 19
                    // to 15.
                    String groupKey = "GH" + typeCode.substring(2, 3);
                    row--;
                    while (!((String) ((Vector) dataRows.elementAt(row)).elementAt(0)).equals(groupKey)) {
                        // Only rows with more than one cell are aggregated; single-cell rows are
                        // passed over.
                        if (((Vector) dataRows.elementAt(row)).size() > 1) {
                            // getValue reads form.selectedIndex to choose its row, so it is set to
                            // this row before evaluating.
                            form.selectedIndex = row;
                            String value = ExprParser.getValue(form, group);
                            try {
                                // An empty value counts as 0. A value that fails to parse adds
                                // nothing to sum but still increments count.
                                if (value.equals("")) {
                                    value = "0";
                                }
                                sum += Double.valueOf(value).doubleValue();
                            } catch (Exception ignored) {
                            }
                            count++;
                            // The first counted row seeds min and max. If its value fails to
                            // parse, both stay 0 and first is still cleared.
                            if (first) {
                                try {
                                    min = Double.valueOf(value).doubleValue();
                                    max = Double.valueOf(value).doubleValue();
                                } catch (Exception ignored) {
                                }
                                first = false;
                            } else {
                                try {
                                    if (min > Double.valueOf(value).doubleValue()) {
                                        min = Double.valueOf(value).doubleValue();
                                    }
                                    if (max < Double.valueOf(value).doubleValue()) {
                                        max = Double.valueOf(value).doubleValue();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        row--;
                    }
                } else {
                    // From any other coded row, such as GH2, the walk runs downward, current row
                    // excluded, to the GF row of the same level.
                    String groupCode = "GF" + typeCode.substring(2, 3);
                    row++;
                    while (!((String) ((Vector) dataRows.elementAt(row)).elementAt(0)).equals(groupCode)) {
                        if (((Vector) dataRows.elementAt(row)).size() > 1) {
                            form.selectedIndex = row;
                            String value = ExprParser.getValue(form, group);
                            try {
                                if (value.equals("")) {
                                    value = "0";
                                }
                                sum += Double.valueOf(value).doubleValue();
                            } catch (Exception ignored) {
                            }
                            count++;
                            if (first) {
                                try {
                                    min = Double.valueOf(value).doubleValue();
                                    max = Double.valueOf(value).doubleValue();
                                } catch (Exception ignored) {
                                }
                                first = false;
                            } else {
                                try {
                                    if (min > Double.valueOf(value).doubleValue()) {
                                        min = Double.valueOf(value).doubleValue();
                                    }
                                    if (max < Double.valueOf(value).doubleValue()) {
                                        max = Double.valueOf(value).doubleValue();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        row++;
                    }
                }
            } else {
                // A code of two characters or fewer, such as DA, walks upward from the current row
                // itself until a code starting with GH or the top of the list.
                String pattern = "GH";
                while (row >= 0 && !((String) ((Vector) dataRows.elementAt(row)).elementAt(0)).substring(0, 2).equals(pattern)) {
                    if (((Vector) dataRows.elementAt(row)).size() > 1) {
                        form.selectedIndex = row;
                        String value = ExprParser.getValue(form, group);
                        try {
                            if (value.equals("")) {
                                value = "0";
                            }
                            sum += Double.valueOf(value).doubleValue();
                        } catch (Exception ignored) {
                        }
                        count++;
                        if (first) {
                            try {
                                min = Double.valueOf(value).doubleValue();
                                max = Double.valueOf(value).doubleValue();
                            } catch (Exception ignored) {
                            }
                            first = false;
                        } else {
                            try {
                                if (min > Double.valueOf(value).doubleValue()) {
                                    min = Double.valueOf(value).doubleValue();
                                }
                                if (max < Double.valueOf(value).doubleValue()) {
                                    max = Double.valueOf(value).doubleValue();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    row--;
                }
            }
            // Any other selector leaves the empty string. Results are Double strings, so a count
            // of 3 gives "3.0".
            switch (alignment) {
                case 1:
                    result = new Double(sum).toString();
                    break;
                case 2:
                    result = new Double(count).toString();
                    break;
                case 3:
                    result = new Double(max).toString();
                    break;
                case 4:
                    result = new Double(min).toString();
                    break;
                case 5:
                    result = new Double(sum / count).toString();
                    break;
            }
        } catch (Exception e) {
            AppLog.error("VDataComponent : " + e.getMessage());
            return "";
        } finally {
            // Runs on every exit, so later getValue calls go back to searching for a DA row.
            form.selectedIndex = -1;
        }
        return result;
    }

    /**
     * Maps the key to a level with indexOfGroup and returns countGroupRows for that level.
     */
    public String aggregateByKey(ReportForm form, String key) {
        int idx = indexOfGroup(key);
        return countGroupRows(form, idx);
    }

    /**
     * Walks upward from currentIndex, current row included, counting rows coded "GH"+level until a
     * row coded "GH"+(level-1) or the top. For example, level 2 counts GH2 rows back to the
     * nearest GH1. Returns a Double string such as "4.0", or "0" after printing the error.
     */
    public String countGroupRows(ReportForm form, int level) {
        double count = 0;
        String keyValue = "0";
        String targetKey = "GH" + level;
        String stopKey = "GH" + (level - 1);
        try {
            int row = currentIndex;
            while (row >= 0 && !((String) ((Vector) dataRows.elementAt(row)).elementAt(0)).equals(stopKey)) {
                if (((String) ((Vector) dataRows.elementAt(row)).elementAt(0)).equals(targetKey)) {
                    count++;
                }
                row--;
            }
            keyValue = new Double(count).toString();
        } catch (Exception e) {
            System.out.println(" DataComponent[3]: " + e.getMessage());
            return "0";
        } finally {
            form.selectedIndex = -1;
        }
        return keyValue;
    }

    public String countGroupByName(ReportForm form, String key) {
        int idx = indexOfGroup(key);
        return countGroupRowsLogged(form, idx);
    }

    /**
     * Same walk and count as countGroupRows; only the error path differs, logging through AppLog
     * instead of standard output.
     */
    public String countGroupRowsLogged(ReportForm form, int level) {
        double count = 0;
        String result = "0";
        String targetKey = "GH" + level;
        String stopKey = "GH" + (level - 1);
        try {
            int row = currentIndex;
            while (row >= 0 && !((String) ((Vector) dataRows.elementAt(row)).elementAt(0)).equals(stopKey)) {
                if (((String) ((Vector) dataRows.elementAt(row)).elementAt(0)).equals(targetKey)) {
                    count++;
                }
                row--;
            }
            result = new Double(count).toString();
        } catch (Exception e) {
            AppLog.error("DataComponent[3] : " + e.getMessage());
            return "0";
        } finally {
            form.selectedIndex = -1;
        }
        return result;
    }

    /**
     * Blanks the item's value when it repeats the previous row's value and
     * no earlier grouping column has changed.
     */
    public final void applyChangeFilter(ReportItem item) {
        // Only columns of the DA band take part; items of other columns are left unchanged.
        Vector columns = getBandByName("DA").getColumnNames();
        if (columns.contains(item.getColumnName())) {
            // A column seen for the first time gets "F", so its first value is shown.
            if (previousValues.get(item.getColumnName()) != null) {
                if (((String) previousValues.get(item.getColumnName())).equals(item.getValue())) {
                    changeFlags.put(item.getColumnName(), "T");
                } else {
                    changeFlags.put(item.getColumnName(), "F");
                }
            } else {
                changeFlags.put(item.getColumnName(), "F");
            }
            // The real value is stored before any blanking below, so the next comparison never
            // sees the blank.
            previousValues.put(item.getColumnName(), item.getValue());
            if (pendingReset) {
                if (columns.size() > 0) {
                    changeFlags.put(columns.elementAt(0), "F");
                }
                pendingReset = false;
            }
        }

        if (!columns.contains(item.getColumnName())) {
            return;
        }

        // An item is blanked only if its own flag and the flag of each column before it in DA
        // order are "T". For example, with columns A, B, C flagged T, T, F, A and B items are
        // blanked but a C item is not.
        for (int i = 0; i < columns.size(); i++) {
            if (((String) columns.elementAt(i)).equals(item.getColumnName())) {
                if (((String) changeFlags.get(item.getColumnName())).equals("T")) {
                    item.setValue("");
                }
                return;
            } else if (((String) changeFlags.get(columns.elementAt(i))).equals("F")) {
                return;
            }
        }
    }

    @Override
    public int getDepth2() {
        return 0;
    }

    /**
     * Returns the 1-based position of the first band whose subtype has seven characters ending in
     * the key, or of an empty subtype when the key is DA. Otherwise it returns the key parsed as
     * an integer, or 0 if it does not parse; for example, key "3" with no matching band gives 3.
     */
    public int indexOfGroup(String key) {
        for (int i = 0; i < getBandCount(); i++) {
            String pattern = getBand(i).getSubtype();
            if (pattern.length() == 7 && pattern.substring(6, 7).equals(key)) {
                return i + 1;
            } else if (pattern.length() == 0 && key.equals("DA")) {
                return i + 1;
            }
        }
        try {
            return Integer.parseInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String format(ReportForm form, ReportGroup group) {
        return null;
    }

    @Override
    public String getLabel(ReportForm form) {
        return "1";
    }

    @Override
    public int getColumnIndex(ReportForm form, String columnName) {
        return 0;
    }

    @Override
    public String getValue(ReportForm form, String columnName, int row) {
        return null;
    }

    @Override
    public int findColumn(ReportForm form, String key) {
        return 0;
    }

    /**
     * Both resolve methods ignore skipHidden and return a count of group rows at the level the
     * field name maps to. resolveValue logs errors through AppLog; resolveText prints them.
     */
    @Override
    public String resolveValue(ReportForm form, String fieldName, boolean skipHidden) {
        return countGroupByName(form, fieldName);
    }

    @Override
    public String resolveText(ReportForm form, String fieldName, boolean skipHidden) {
        return aggregateByKey(form, fieldName);
    }

    @Override
    public String evaluateText(ReportForm form, ReportGroup resolver, int alignment, boolean includeValues) {
        return null;
    }

    @Override
    public String evaluateNamedText(ReportForm form, String fieldName, ReportGroup resolver, int alignment, boolean includeValues) {
        return null;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public Vector getValues(String key) {
        return (Vector) valuesByName.get(key);
    }

    @Override
    public void setValues(String key, Vector value) {
        valuesByName.put(key, value);
    }

    /**
     * The parameter and lookup accessors return the change-filter tables themselves, not copies.
     */
    @Override
    public Hashtable getParameters() {
        return changeFlags;
    }

    @Override
    public Hashtable getLookupTable() {
        return previousValues;
    }

    /**
     * isEmpty and setEnabled read and write pendingReset, not any emptiness or enabled state.
     */
    @Override
    public boolean isEmpty() {
        return pendingReset;
    }

    @Override
    public void setEnabled(boolean pendingReset) {
        this.pendingReset = pendingReset;
    }

    @Override
    public void setCurrentPage(int page) {
    }
}
