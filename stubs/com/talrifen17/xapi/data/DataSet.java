/*
 * Stand-in: a small working replacement for the talrifen platform client library's data set
 * (com.talrifen17.xapi.data.DataSet), which no registry serves. Only the members that
 * dataset.bridge calls, plus what PlatformData needs to fill it. A data set has an id, typed
 * columns and rows; a BLOB column holds bytes, every other column text.
 */
package com.talrifen17.xapi.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet {

    /** Column type of binary values (getBlob); every other type is read as text. */
    public static final int BLOB = 12;
    public static final int STRING = 2;

    private final String id;
    private final List<String> columnNames = new ArrayList<>();
    private final List<Integer> columnTypes = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    public DataSet(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addColumn(String name, int type) {
        columnNames.add(name);
        columnTypes.add(type);
    }

    /** Adds an empty row and returns its index. */
    public int newRow() {
        rows.add(new Object[columnNames.size()]);
        return rows.size() - 1;
    }

    /** value: a String, or byte[] for a BLOB column. */
    public void set(int row, int column, Object value) {
        rows.get(row)[column] = value;
    }

    public Object getObject(int row, int column) {
        return rows.get(row)[column];
    }

    public String getColumnName(int column) {
        return columnNames.get(column);
    }

    public int indexOfColumn(String name) {
        return columnNames.indexOf(name);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public int getColumnDataType(int column) {
        return columnTypes.get(column);
    }

    public byte[] getBlob(int row, int column) {
        Object value = rows.get(row)[column];
        return (value instanceof byte[]) ? (byte[]) value : null;
    }

    public String getString(int row, int column, String defaultValue) {
        Object value = rows.get(row)[column];
        if (value == null) return defaultValue;
        return (value instanceof byte[]) ? new String((byte[]) value, java.nio.charset.StandardCharsets.ISO_8859_1) : value.toString();
    }
}
