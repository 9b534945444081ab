/*
 * Turns a delimited string of per-object JSON result sets into row tables keyed by object id, for
 * the ids listed in objectIds that the form can resolve to a query. Each JSON value gives column
 * names, a row count and column-wise values. Columns are mapped to the query's field positions.
 * For a query whose source type is not "db" and whose SQL has a WHERE clause, rows are kept only
 * if they match the literal or form-supplied values found there. Any exception stops processing
 * and returns whatever was collected.
 */
package dataset;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.render.ReportForm;

import app.report.model.ConnectionInfo;
import app.report.model.SqlQuery;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DatumExtractor {
  /**
   * Returns null for empty input, for input made only of separators, when no entry is accepted,
   * and when a matched query has no fields, which also drops tables already built. Otherwise the
   * result holds one String[][] per accepted id, and a later entry with the same id overwrites an
   * earlier one.
   */
  public final Hashtable getDatum(ReportForm htmlForm, Vector objectIds, String jsonStr) {
    Hashtable datumHash = null;
    if (jsonStr == null || jsonStr.equals(""))
      return null; 
    // entries are split by the record separator, key and JSON value by the unit separator
    char fieldSep = '\037';
    char rowSep = '\036';
    String[] entries = jsonStr.split("" + rowSep);
    if (entries.length < 1)
      return null; 
    try {
      String[][] pairs = new String[entries.length][2];
      int j;
      for (j = 0; j < entries.length; j++) {
        // An entry with no unit separator has no element 1, so the exception lands in the catch
        // and ends the whole call.
        pairs[j][0] = entries[j].split("" + fieldSep)[0];
        pairs[j][1] = entries[j].split("" + fieldSep)[1];
      } 
      for (j = 0; j < pairs.length; j++) {
        String objectId = pairs[j][0];
        String objectJson = pairs[j][1];
        if (objectId != null && !objectId.equals("") && objectJson != null && !objectJson.equals("")) {
          int idIndex = objectIds.indexOf(objectId);
          if (idIndex >= 0) {
            SqlQuery object = htmlForm.findObject(objectId);
            if (object != null) {
              Vector fields = object.getColumns();
              int fieldCount = fields.size();
              if (fieldCount < 1)
                return null; 
              JSONObject map = (JSONObject) (new JSONParser()).parse(objectJson);
              JSONArray nameList = (JSONArray) map.get("column_name_arr");
              String[] columnNames = new String[nameList.size()];
              for (int k = 0; k < nameList.size(); k++)
                columnNames[k] = nameList.get(k).toString(); 
              Object rowCountValue = map.get("data_row_count");
              // data_row_count, not the length of the value arrays, sets how many rows are built.
              int rowCount = Integer.parseInt(rowCountValue.toString());
              int columnCount = columnNames.length;
              int[] columnIndexes = new int[columnCount];
              // columnIndexes[c] is the query field position for JSON column c, as given by
              // indexOfColumn. Empty or null names get -1, and any negative index keeps that
              // column out of the mapped rows.
              for (int c = 0; c < columnCount; c++) {
                String columnName = columnNames[c];
                if (columnName != null && !columnName.equals("")) {
                  columnIndexes[c] = object.indexOfColumn(columnName);
                } else {
                  columnIndexes[c] = -1;
                } 
              } 
              boolean hasWhere = false;
              String whereClause = "";
              int filterCount = 0;
              int matchedField = -1;
              Hashtable filters = new Hashtable();
              // The clause keeps everything after the first "WHERE" plus a trailing space, so a
              // name or value at the very end still has a space after it.
              if (!"db".equals(object.getSourceType())) {
                int whereIndex = object.getSql().indexOf("WHERE");
                if (whereIndex >= 0) {
                  hasWhere = true;
                  whereClause = object.getSql().substring(whereIndex + 5) + " ";
                } 
              } 
              if (hasWhere) {
                for (int f = 0; f < fields.size(); f++) {
                  ConnectionInfo column = (ConnectionInfo)fields.elementAt(f);
                  String columnName = column.getUser();
                  // A field matches only when its name appears with a space on each side; each
                  // match adds a filter keyed by the field's position f.
                  int nameIndex = whereClause.indexOf(" " + columnName + " ");
                  if (nameIndex >= 0) {
                    matchedField = f;
                    int eqIndex = whereClause.indexOf("= ", nameIndex);
                    int endIndex = whereClause.indexOf(" ", eqIndex + 2);
                    // The value starts two characters after the first "= " following the name and
                    // stops one character before the next space, so its last character is dropped:
                    // in " code = :id) " it is ":id".
                    String filterValue = whereClause.substring(eqIndex + 2, endIndex - 1);
                    // A value containing a colon is taken as a parameter: its first character is
                    // removed and the rest is looked up in the form's values, so ":id" reads the
                    // value named "id".
                    if (filterValue.contains(":"))
                      filterValue = htmlForm.getValues().getValue(filterValue.substring(1)); 
                    filterCount++;
                    filters.put(new Integer(matchedField), filterValue);
                  } 
                } 
                // If the clause names none of the fields, the method returns at once with the
                // tables built so far, and later entries are not processed.
                if (matchedField < 0)
                  return datumHash; 
              } 
              String[][] rows = new String[rowCount][fieldCount];
              JSONArray valueLists = (JSONArray) map.get("column_data_value_arr");
              // The JSON holds values column by column: the k-th inner array fills column k of
              // every row, in JSON column order rather than field order.
              for (int k = 0; k < valueLists.size(); k++) {
                JSONArray values = (JSONArray) valueLists.get(k);
                for (int r = 0; r < values.size(); r++)
                  rows[r][k] = values.get(r).toString(); 
              } 
              ArrayList rowList = new ArrayList();
              for (int r = 0; r < rowCount; r++) {
                boolean skip = false;
                String[] row = rows[r];
                String[] mapped = new String[fieldCount];
                // A row is skipped as soon as any filter finds a cell whose column maps to that
                // filter's field and whose text differs from the expected value; the comparison is
                // exact and case-sensitive.
                if (filterCount > 0) {
                  Enumeration enumeration = filters.keys();
                  while (enumeration.hasMoreElements()) {
                    if (skip)
                      break; 
                    int fieldIndex = ((Integer)enumeration.nextElement()).intValue();
                    String expected = (String)filters.get(new Integer(fieldIndex));
                    for (int c = 0; c < Math.min(row.length, columnCount); c++) {
                      if (columnIndexes[c] == fieldIndex && !row[c].equals(expected)) {
                        skip = true;
                        break;
                      } 
                    } 
                  } 
                  if (skip)
                    continue; 
                } 
                // Cells are moved to their field positions, so mapped follows the query's column
                // order and fields absent from the JSON stay null.
                for (int c = 0; c < Math.min(row.length, columnCount); c++) {
                  if (columnIndexes[c] >= 0)
                    mapped[columnIndexes[c]] = row[c]; 
                } 
                rowList.add(mapped);
              } 
              String[][] tableRows = new String[rowList.size()][];
              for (int r = 0; r < tableRows.length; r++)
                tableRows[r] = (String[])rowList.get(r); 
              if (datumHash == null)
                datumHash = new Hashtable(); 
              datumHash.put(objectId, tableRows);
            } 
          } 
        } 
      } 
    } catch (Exception e) {
      // Parse, cast and index errors end up here, and the partly filled table is still returned.
      e.printStackTrace();
    } 
    return datumHash;
  }
}
