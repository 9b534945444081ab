/*
 * Builds the column order for one named band of a GroupedTable: the band's autosize rules come
 * first, in their own order, followed by each remaining style code not already listed, wrapped as
 * an ascending CodeDescription. The constructor clones the band's style vector, so removing codes
 * does not change the band's own list. It then calls buildColumns, and the getters return that
 * result.
 */
package report.component;

import app.report.model.CodeDescription;

import java.util.Vector;

class GroupColumnOrder {

    private String groupName;
    private int depth;
    private Vector remaining;
    private Vector sortedColumns;
    private Vector columnOrder;
    final GroupedTable band;

    public GroupColumnOrder(GroupedTable owner, String groupName) {
        band = owner;
        this.groupName = groupName;
        depth = owner.getBandByName(groupName).getLevel();
        remaining = (Vector) owner.getBandByName(groupName).getStyles().clone();
        sortedColumns = owner.getBandByName(groupName).getAutosizeRules();
        buildColumns();
    }

    public final String getGroupName() {
        return groupName;
    }

    /**
     * Explicitly sorted columns first, then the remaining columns in ascending order.
     */
    public final void buildColumns() {
        columnOrder = new Vector();
        for (int i = 0; i < sortedColumns.size(); i++) {
            CodeDescription col = (CodeDescription) sortedColumns.elementAt(i);
            columnOrder.addElement(col);
            String colCode = col.getCode();
            // removeElement drops only the first equal code, so a code listed twice among the
            // styles still appears once in the second pass.
            if (remaining.contains(colCode)) {
                remaining.removeElement(colCode);
            }
        }

        for (int j = 0; j < remaining.size(); j++) {
            String colCode = (String) remaining.elementAt(j);
            CodeDescription col = new CodeDescription(colCode, "ASC");
            columnOrder.addElement(col);
        }
    }

    public final Vector getSortedColumns() {
        return columnOrder;
    }

    public final int getSortedColumnCount() {
        return columnOrder.size();
    }
}
