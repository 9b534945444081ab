/*
 * Describes one report query: its source type, database id, main and alternate SQL text, clause
 * and sort text, and the table definitions and columns it uses. getEffectiveSql picks the main SQL
 * when the source type is "db" and the alternate SQL otherwise. indexOfColumn finds a column by a
 * normalized name. clone and equals walk the table and column lists element by element.
 */
package app.report.model;

import java.util.Vector;

public class SqlQuery implements Cloneable
{
    private String title;
    private String sourceType;
    private String dbid;
    private String sql;
    private String alternateSql;
    private String clauses;
    private final String[] clauseKeywords = {
        " WHERE ", " GROUP BY ", " HAVING ", " ORDER BY "
    };
    private String sortClause;
    private Vector tableDefs;
    private Vector columns;
    private boolean cacheable;
    private boolean enabled;
    private String label;

    /**
     * Leaves title, tableDefs and columns null, so clone, equals and indexOfColumn throw
     * NullPointerException on such an object.
     */
    public SqlQuery()
    {
        this.sourceType = "";
        this.dbid = "";
        this.sql = "";
        this.alternateSql = "";
        this.clauses = "";
        this.sortClause = "";
        this.enabled = false;
        this.label = "";
    }

    /**
     * label is not a parameter and stays empty until setLabel is called; null arguments stay null.
     */
    public SqlQuery(String title, String sourceType, String dbid, String sql, String alternateSql, String clauses,
            String sortClause, Vector tableDefs, Vector columns, boolean cacheable, boolean enabled)
    {
        this.sourceType = "";
        this.dbid = "";
        this.sql = "";
        this.alternateSql = "";
        this.clauses = "";
        this.sortClause = "";
        this.enabled = false;
        this.label = "";
        this.title = title;
        this.sourceType = sourceType;
        this.dbid = dbid;
        this.sql = sql;
        this.alternateSql = alternateSql;
        this.clauses = clauses;
        this.sortClause = sortClause;
        this.tableDefs = tableDefs;
        this.columns = columns;
        this.cacheable = cacheable;
        this.enabled = enabled;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getSourceType()
    {
        return sourceType;
    }

    public final String getDbid()
    {
        return dbid;
    }

    public final void setSql(String sql)
    {
        this.sql = sql;
    }

    public final String getSql()
    {
        return sql;
    }

    public final String getAlternateSql()
    {
        return alternateSql;
    }

    public final String getEffectiveSql()
    {
        // The match is exact and case-sensitive, so "DB" or "" selects the alternate SQL, and a
        // null sourceType throws.
        if(sourceType.equals("db"))
            return getSql();
        else
            return getAlternateSql();
    }

    public final Vector getColumns()
    {
        return columns;
    }

    public final int indexOfColumn(String columnName)
    {
        int index = -1;
        boolean found = false;
        ConnectionInfo column;
        // Stops at the first match, so with duplicate names the lowest index wins, and -1 means no
        // column matched. Example: a column whose getUser() is "'T1'.Amount" normalizes to
        // "Amount", which matches the argument "amount" ignoring case.
        for(int idx = 0; idx < columns.size() && !found; idx++)
        {
            column = (ConnectionInfo)columns.elementAt(idx);
            if(normalizeName(column.getUser().trim()).equalsIgnoreCase(normalizeName(columnName).trim()))
            {
                found = true;
                index = idx;
            }
        }

        return index;
    }

    public final String cleanName(String text)
    {
        return com.quadebex.common.util.StringUtil.replace(com.quadebex.common.util.StringUtil.replace(text, "'", ""), " ", "");
    }

    // Strips quotes, spaces and any qualifying prefix before the first dot.
    public final String normalizeName(String text)
    {
        text = cleanName(text);
        int dot = 0;
        // Only the first dot counts, so "db.schema.col" becomes "schema.col"; text without a dot
        // is returned as cleaned.
        if((dot = text.indexOf(".")) != -1)
        {
            text = text.substring(dot + 1);
        }
        return text;
    }

    @Override
    public final Object clone()
    {
        Object newObject = null;
        try
        {
            // The Vectors are rebuilt with a clone of each TableDef and column, while strings and
            // flags are copied by Object.clone.
            newObject = super.clone();
            ((SqlQuery)newObject).tableDefs = new Vector();
            for(int i = 0; i < tableDefs.size(); i++)
                ((SqlQuery)newObject).tableDefs.add(((TableDef)tableDefs.elementAt(i)).clone());

            ((SqlQuery)newObject).columns = new Vector();
            for(int i = 0; i < columns.size(); i++)
                ((SqlQuery)newObject).columns.add(((ConnectionInfo)columns.elementAt(i)).clone());

        }
        catch(CloneNotSupportedException cloneNotSupportedException) { }
        return newObject;
    }

    public final boolean equals(SqlQuery sqlQuery)
    {
        if(sqlQuery == null)
            return false;
        if(!title.equals(sqlQuery.title))
            return false;
        if(!sourceType.equals(sqlQuery.sourceType))
            return false;
        // The queries can be equal only when dbid is non-null and the same on both. Otherwise the
        // result is false even when every other field matches, including when a query with a null
        // dbid is compared with itself.
        if(dbid != null && dbid.equals(sqlQuery.dbid))
        {
            // The SQL, alternate SQL, clause and sort texts are compared after trimming, so they
            // may differ only in leading or trailing whitespace.
            if(!sql.trim().equals(sqlQuery.sql.trim()))
                return false;
            if(!alternateSql.trim().equals(sqlQuery.alternateSql.trim()))
                return false;
            if(!clauses.trim().equals(sqlQuery.clauses.trim()))
                return false;
            // sortClause may be null on either side: two nulls match, and a single null does not.
            if(sortClause == null && sqlQuery.sortClause != null)
                return false;
            if(sortClause != null && sqlQuery.sortClause == null)
                return false;
            if(sortClause != null && sqlQuery.sortClause != null && !sortClause.trim().equals(sqlQuery.sortClause.trim()))
                return false;
            if(tableDefs.size() != sqlQuery.tableDefs.size())
                return false;
            for(int i = 0; i < tableDefs.size(); i++)
            {
                TableDef t1 = (TableDef)tableDefs.get(i);
                TableDef t2 = (TableDef)sqlQuery.tableDefs.get(i);
                if(!t1.equals(t2))
                    return false;
            }

            if(columns.size() != sqlQuery.columns.size())
                return false;
            for(int i = 0; i < columns.size(); i++)
            {
                ConnectionInfo c1 = (ConnectionInfo)columns.get(i);
                ConnectionInfo c2 = (ConnectionInfo)sqlQuery.columns.get(i);
                if(!c1.equals(c2))
                    return false;
            }

            // enabled and label take no part in the comparison.
            if(cacheable != sqlQuery.cacheable)
                return false;
            return true;
        } else
        {
            return false;
        }
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final String getLabel()
    {
        return label;
    }
}
