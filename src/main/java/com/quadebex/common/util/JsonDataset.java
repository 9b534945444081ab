/*
 * Parses a JSON text with json-simple and follows a path of keys, split on a delimiter that is "."
 * by default, down to a node. Each object found there becomes a row of strings holding the values
 * of a column list. A second walk along the same path reads header names from the keys of the
 * first object it reaches. Both walks reset the shared fields nodePath and lastDepth before they
 * start. Load headers before data, because loading headers clears rows; the sorted header array
 * can then serve as the column list. Rows are written as separator-joined text to a JspWriter, a
 * PrintWriter or a returned String.
 */
package com.quadebex.common.util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JsonDataset {
    /**
     * Each entry is one String[] in column order; it stays null until a row is added, and every
     * load or generate method sets it back to null first.
     */
    private ArrayList rows  = null;
    /**
     * Keys split from the path argument, with lastDepth the index of the last key: "a.b" gives
     * ["a","b"] and lastDepth 1, and "test" gives ["test"] and 0.
     */
    private String[] nodePath = null;
    private int         lastDepth = 0;
    /**
     * Keys read from each object to build a row; generate fills it from the request, and loadData
     * keeps the caller's array without copying it.
     */
    private String[]    columns  = null;
    /**
     * Keys of the first object at the end of the path, in key-set order until getHeaderNames sorts
     * them.
     */
    private String[]    headerNames  = null;

    private String      nodeDelimiter  =  ".";

    /**
     * Runs the expected call order on a sample: headers come from the first object of the "test"
     * array, are sorted, and are then used as columns. The third object has no HIDDEN key, so its
     * cell in that column is empty.
     */
    public static final void main(String[] args) {
        String datas = "{\"test\" : [{\"DLDT\":\"20190610\",\"HIDDEN\":\"-\",\"BALGBNM\":\"연봉조정\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":2985200}\r\n" 
                + ",{\"DLDT\":\"20190610\",\"HIDDEN\":\"-\",\"BALGBNM\":\"신규채용\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":2780600}\r\n" 
                + ",{\"DLDT\":\"20200401\",\"BALGBNM\":\"연봉조정\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":3113600}]\r\n" 
                + "}";

        JsonDataset js = new JsonDataset();
        js.loadHeaderNames(datas, "test");
        js.loadData(datas, "test", js.getHeaderNames());
        String value = js.getData("^n", "^t");
        System.out.println(value);
    }

    /**
     * Writes each row as its values, each followed by separator, then lineEnd. For example ["a","b"]
     * with "^t" and "^n" gives "a^tb^t^n".
     */
    public final void send(JspWriter outs, String lineEnd, String separator) {
        if (outs == null) return;

        try {
            if (this.rows != null && this.rows.size() > 0) {
                int     k = 0, len = 0;
                String[] data   = null;

                for (int i = 0; i < this.rows.size(); i++) {
                    data    = (String[]) this.rows.get(i);
                    StringBuffer sb = new StringBuffer();

                    // A null or empty row still writes lineEnd, so the output keeps one line per
                    // row.
                    if (data != null && (len = data.length) > 0) {
                        for (k = 0; k < len; k++) {
                            sb.append(data[k]);

                            sb.append(separator);
                        }
                    }

                    sb.append(lineEnd);
                    outs.print(sb.toString());
                }
            } else {
                outs.print("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same output as the JspWriter overload, written to a PrintWriter; an exception is
     * printed and stops output at the row where it happened.
     */
    public final void send(PrintWriter pw, String lineEnd, String separator) {
        if (pw == null) return;

        try {
            if (this.rows != null && this.rows.size() > 0) {
                int     k = 0, len = 0;
                String[] data   = null;

                for (int i = 0; i < this.rows.size(); i++) {
                    data    = (String[]) this.rows.get(i);
                    StringBuffer sb = new StringBuffer();

                    if (data != null && (len = data.length) > 0) {
                        for (k = 0; k < len; k++) {
                            sb.append(data[k]);

                            sb.append(separator);
                        }
                    }

                    sb.append(lineEnd);
                    pw.print(sb.toString());
                }
            } else {
                pw.print("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same text as send and returns it, or "" when no rows were loaded; each value is
     * followed by separator, so every line ends with a trailing separator before lineEnd.
     */
    public final String getData(String lineEnd, String separator) {
        String  result   = "";

        try {
            if (this.rows != null && this.rows.size() > 0) {
                int     k = 0, len = 0;
                String[] data   = null;

                for (int i = 0; i < this.rows.size(); i++) {
                    data    = (String[]) this.rows.get(i);
                    StringBuffer sb = new StringBuffer();

                    if (data != null && (len = data.length) > 0) {
                        for (k = 0; k < len; k++) {
                            sb.append(data[k]);

                            sb.append(separator);
                        }
                    }

                    sb.append(lineEnd);
                    result += sb.toString();
                }
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the stored row arrays themselves in load order, not copies, so changing a cell
     * changes later output; returns null when nothing was loaded.
     */
    public final String[][] getRows() {
        String[][] result   = null;

        try {
        	if (this.rows != null && this.rows.size() > 0) {
        		int i =0, k = 0, len = 0;
        		result   = new String[this.rows.size()][];
        		for( i = 0; i < this.rows.size(); i++ ) {
        			result[i] = (String[]) this.rows.get(i);
        		}
        	} else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    
    /**
     * Works like loadData, but the columns are the values of the request parameter
     * "uds_def_columns"; without such values it returns with rows cleared.
     */
    public final void generate(HttpServletRequest req, String json, String path) {
        rows = null;

        if (json != null) json = json.trim();

        if (path != null) path = path.trim();

        if (req == null || StrUtil.isNull(json) || StrUtil.isNull(path)) { return; }

        columns = req.getParameterValues("uds_def_columns");

        if (columns == null || columns.length < 1) return;

        try {
            // The backslash makes the delimiter's first character literal in the regex, so "."
            // splits on dots instead of matching any character.
            nodePath = path.split("\\" + nodeDelimiter);

            if (nodePath == null || nodePath.length < 1) { return; }

            lastDepth = nodePath.length - 1;

            JSONParser parser   = new JSONParser();

            // The root must be a JSON object; a top-level array fails the cast, and the exception
            // is only printed.
            JSONObject    root = (JSONObject) parser.parse(json);
            Object     node;

            // The first key is looked up on the root object; a missing key leaves rows null.
            if ((node = root.get(nodePath[0])) == null) { return; }

            collectRows(node, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Clears rows, then collects rows for the given columns from the node at path. With the sample
     * in main and path "test", root.get("test") is an array and depth 0 equals lastDepth, so each
     * of its 3 objects becomes one row. Parse or cast failures are printed, and any rows added
     * before the failure are kept.
     */
    public final void loadData(String json, String path, String[] columns) {
        rows = null;

        if (json != null) json = json.trim();

        if (path != null) path = path.trim();

        if (StrUtil.isNull(json) || StrUtil.isNull(path)) { return; }

        // The array is kept by reference, so sorting it later through getHeaderNames reorders
        // these columns too.
        this.columns = columns;

        if (this.columns == null || this.columns.length < 1) return;

        try {
            nodePath = path.split("\\" + nodeDelimiter);

            if (nodePath == null || nodePath.length < 1) { return; }

            lastDepth = nodePath.length - 1;

            JSONParser parser = new JSONParser();
            JSONObject    root   = (JSONObject) parser.parse(json);
            Object     node;

            if ((node = root.get(nodePath[0])) == null) { return; }

            collectRows(node, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    

    // Walks the node path down to its last element and collects the rows found there.
    private void collectRows(Object node, int depth) {
        if (node == null) return;

        JSONObject      data = null;
        JSONArray list = null;

        if (node instanceof JSONArray) {
            list = (JSONArray) node;

            int len = 0;

            for (int i = 0; i < list.size(); i++) {
                // At the last depth every element is handed to appendRows. Above it, each element
                // must be an object, its child under the next key is followed, and elements
                // lacking that key are skipped.
                if (depth == lastDepth) { 
                	appendRows(list.get(i)); 
                } else if (depth < lastDepth) {
                    data = (JSONObject) list.get(i);

                    Object child = null;

                    if ((child = data.get(nodePath[depth + 1])) != null) {
                        collectRows(child, depth + 1);
                    }
                }
            }
        } else {
            if (depth == lastDepth) {
                appendRows(node);
            } else {
                // A lone object above the last depth is stepped into directly; a missing child
                // arrives as null and ends this branch at the null check.
                data = (JSONObject) node;
                collectRows(data.get(nodePath[depth + 1]), depth + 1);
            }

        }
    }

    /**
     * Adds rows for a node at the end of the path: an array yields one row per non-null element,
     * each of which must be an object, and a single object yields one row. The list is created
     * here, so rows stays null if the walk never reaches an end node.
     */
    private void appendRows(Object node) {
        if (node == null) return;
        if (rows == null) rows = new ArrayList();
        JSONObject  data   = null;
        JSONArray  list   = null;

        if (node instanceof JSONArray) {
            list = (JSONArray) node;

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) continue;
                data = (JSONObject) list.get(i);

                String[] row   = null;

                if ((row = toRow(data)) != null) rows.add(row);
            }
        } else {
            data = (JSONObject) node;

            String[] row   = null;

            if ((row = toRow(data)) != null) rows.add(row);
        }
    }

    // Reads the configured columns from one object; missing values become empty strings.
    private String[] toRow(JSONObject map) {
        // A null object gives no row.
        if (map == null || StrUtil.isNull(map.toString().trim())) return null;

        String[] row = null;
        int i = 0;

        row = new String[columns.length];

        for (i = 0; i < columns.length; i++) {
            Object value = map.get(columns[i]);

            if (value != null) {
                // Values become text by concatenation, so the number 2985200 becomes "2985200"; a
                // JSON null and an absent key both give "", so each row has exactly columns.length
                // cells.
                row[i] = "" + value;
            } else {
                row[i] = "";
            }
        }

        return row;
    }


	/**
	 * Writes each header name followed by separator, then lineEnd. Without headers it writes
	 * "UnknownHeader" in the same shape.
	 */
	public final void sendHeader(JspWriter jw, String lineEnd, String separator) {
		if (jw == null)
			return;

		StringBuffer sb = new StringBuffer();
		int i = 0;

		try {
			if (this.headerNames != null && (this.headerNames).length > 0) {
				for (i = 0; i < this.headerNames.length; i++) {
					sb.append(this.headerNames[i]);
					sb.append(separator);
				}
				sb.append(lineEnd);
			} else {
				sb.append("UnknownHeader").append(separator).append(lineEnd);
			}
			jw.print(sb.toString());
		} catch (Exception e) {
			sb.append("UnknownHeader").append(separator).append(lineEnd);
			e.printStackTrace();
		}

	}
	
    /**
     * Writes the same header line as the JspWriter overload, to a PrintWriter.
     */
    public final void sendHeader(PrintWriter out, String lineEnd, String separator) {
        if (out == null) return;

        StringBuffer       sb  = new StringBuffer();
        int i =0;
        try {
			if (this.headerNames != null && (this.headerNames).length > 0) {
				for (i = 0; i < this.headerNames.length; i++) {
					sb.append(this.headerNames[i]);
					sb.append(separator);
				}
				sb.append(lineEnd);
			} else {
				sb.append("UnknownHeader").append(separator).append(lineEnd);
			}
            out.print(sb.toString());
            
        } catch (Exception e) {
        	sb.append("UnknownHeader").append(separator).append(lineEnd);
            e.printStackTrace();
        }
    }	
    
    
    /**
     * Finds header names the same way as loadHeaderNames; req only has to be non-null. It also
     * clears rows.
     */
    public final void generateHeader(HttpServletRequest req, String json, String path) {
        rows = null;

        if (json != null) json = json.trim();

        if (path != null) path = path.trim();

        if (req == null || StrUtil.isNull(json) || StrUtil.isNull(path)) { return; }

        try {
            
            nodePath = path.split("\\" + nodeDelimiter);

            if (nodePath == null || nodePath.length < 1) { return; }

            lastDepth = nodePath.length - 1;

            JSONParser parser   = new JSONParser();

            JSONObject    root = (JSONObject) parser.parse(json);
            Object     node;

            if ((node = root.get(nodePath[0])) == null) { return; }

            findHeaderNode(node, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
	
 
    /**
     * Clears rows and reads header names from the first object at path; headerNames keeps its old
     * value when the path is missing or ends on a non-object.
     */
    public final void loadHeaderNames(String json, String path) {
        rows = null;

        if (json != null) json = json.trim();

        if (path != null) path = path.trim();

        if (StrUtil.isNull(json) || StrUtil.isNull(path)) { return; }

        try {
            nodePath = path.split("\\" + nodeDelimiter);

            if (nodePath == null || nodePath.length < 1) { return; }

            lastDepth = nodePath.length - 1;

            JSONParser parser = new JSONParser();
            JSONObject    root   = (JSONObject) parser.parse(json);
            Object     node;

            if ((node = root.get(nodePath[0])) == null) { return; }

            findHeaderNode(node, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
  
	// Follows the node path through the first element of each list to find the object whose keys form the header.
	private void findHeaderNode(Object node, int depth) {
		if (node == null)
			return;

		JSONObject object = null;
		JSONArray list = null;

		if (node instanceof JSONArray) {
			list = (JSONArray) node;

			int len = 0;

			// An empty list ends the search with no headers set, and keys that appear only in
			// later elements never become headers.
			if (list.size() > 0) {
				if (depth == lastDepth) {
					readHeaderNames(list.get(0));
				} else {
					object = (JSONObject) list.get(0);
					Object child = null;

					if ((child = object.get(nodePath[depth + 1])) != null) {
						findHeaderNode(child, depth + 1);
					}
				}
			}
		} else {
			if (depth == lastDepth) {
				readHeaderNames(node);
			} else {
				object = (JSONObject) node;
				findHeaderNode(object.get(nodePath[depth + 1]), depth + 1);
			}
		}
	}

	/**
	 * Copies the key set of an object into a new headerNames array; json-simple objects are hash
	 * maps, so the order is not the order of the JSON text. A non-object only prints a message.
	 */
	private void readHeaderNames(Object node) {
		if (node == null)
			return;

		JSONObject object = null;
		int i = 0, max = 0;
		Set keys = null;
		Iterator it = null;

		if (node instanceof JSONObject) {
			object = (JSONObject) node;
			keys = object.keySet();
			max = keys.size();
			this.headerNames = new String[max];
			it = keys.iterator();
			for (i = 0; i < max; i++) {
				if (it.hasNext()) {
					this.headerNames[i] = (String) it.next();
				} else {
					this.headerNames[i] = "";
				}
			}
		} else {
			System.out.println("### The value is not JSONObject ###");
		}

	}	
	
    /**
     * Takes effect on the next load or generate call, because the path is split there.
     */
    public final void setNodeDelimeter(String delim) {
        this.nodeDelimiter = delim;
    }
    
    
    /**
     * Sorts headerNames in place and returns the same array, so sendHeader writes sorted names
     * afterwards. A header load must come first; otherwise headerNames is null and Arrays.sort
     * throws NullPointerException.
     */
    public final String[] getHeaderNames() {
    	Arrays.sort(this.headerNames);
        return this.headerNames;
    }
    

}
