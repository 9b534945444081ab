/*
 * Describes one table within a report: its names, caption, remark and footer, its lists of
 * columns, groups, filters, totals, joins, sorts and sub-reports, and an x and y position. Values
 * are set only through the constructor, and clone and equals are the only operations on them.
 */
package app.report.model;

import java.util.Hashtable;
import java.util.Vector;

public class TableDef implements Cloneable
{
    private String name;
    private String tableName;
    private String caption;
    private String remark;
    private String footer;
    private Vector sorts;
    private Vector columns;
    private Vector groups;
    private Vector filters;
    private Vector totals;
    private Vector joins;
    private Vector subReports;
    private int x;
    private int y;
    private Hashtable properties = new Hashtable();

    /**
     * Leaves every list null, so clone and equals throw NullPointerException on such an object.
     */
    public TableDef()
    {
    }

    public TableDef(String name, String caption, String tableName, String remark, String footer, Vector columns,
            Vector groups, Vector filters, Vector totals, Vector joins, Vector sorts, Vector subReports, int x, int y)
    {
        this.name = name;
        this.caption = caption;
        this.tableName = tableName;
        this.remark = remark;
        this.footer = footer;
        this.columns = columns;
        this.groups = groups;
        this.filters = filters;
        this.totals = totals;
        this.joins = joins;
        this.sorts = sorts;
        this.subReports = subReports;
        this.x = x;
        this.y = y;
    }

    @Override
    public final Object clone()
    {
        Object copy = null;
        try
        {
            // Vector.clone copies the list but shares its elements. totals, joins and the
            // properties table are not copied, so the clone shares them with the original.
            copy = super.clone();
            ((TableDef)copy).columns = (Vector)columns.clone();
            ((TableDef)copy).groups = (Vector)groups.clone();
            ((TableDef)copy).sorts = (Vector)sorts.clone();
            ((TableDef)copy).filters = (Vector)filters.clone();
            ((TableDef)copy).subReports = (Vector)subReports.clone();
        }
        catch(CloneNotSupportedException cloneNotSupportedException) { }
        return copy;
    }

    public final boolean equals(TableDef tabledef)
    {
        // Lists compare with Vector.equals, element by element in order. caption, remark, footer,
        // sorts and joins are not compared.
        if(!name.equals(tabledef.name))
            return false;
        if(!tableName.equals(tabledef.tableName))
            return false;
        if(!columns.equals(tabledef.columns))
            return false;
        if(!groups.equals(tabledef.groups))
            return false;
        if(!filters.equals(tabledef.filters))
            return false;
        if(!totals.equals(tabledef.totals))
            return false;
        if(!subReports.equals(tabledef.subReports))
            return false;
        if(x != tabledef.x)
            return false;
        if(y != tabledef.y)
            return false;
        else
            return true;
    }
}
