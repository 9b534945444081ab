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

/**
 * Flattens the objects found at the end of a delimited node path in a JSON text into rows of
 * strings, and can also take header names from the keys of the first such object.
 */
public class JsonDataset {
    /**
     * Each entry is a String[] whose values line up with the columns. It is null when nothing has
     * been loaded or when a load has just started.
     */
    private ArrayList rows  = null;
    private String[] nodePath = null;
    /**
     * Index of the last element of nodePath. For the path "a.b" it is 1.
     */
    private int         lastDepth = 0;
    /**
     * Keys to read from each object, in output order.
     */
    private String[]    columns  = null;
    private String[]    headerNames  = null;

    /**
     * Split as a regex with its first character escaped, so a single punctuation character such as
     * "." is matched literally.
     */
    private String      nodeDelimiter  =  ".";

    public static final void main(String[] args) {
        String datas = "{\"test\" : [{\"DLDT\":\"20190610\",\"HIDDEN\":\"-\",\"BALGBNM\":\"연봉조정\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":2985200}\r\n" 
                + ",{\"DLDT\":\"20190610\",\"HIDDEN\":\"-\",\"BALGBNM\":\"신규채용\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":2780600}\r\n" 
                + ",{\"DLDT\":\"20200401\",\"BALGBNM\":\"연봉조정\",\"DEPTNM\":\"전산실\",\"COSTNM\":\"전산실\",\"JIKJONM\":\"일반직\",\"JIKMUNM\":\"전산\",\"JIKGBNM\":\"3급\",\"PAYNM\":\"연봉직\",\"JIKWENM\":\"사 원\",\"JIKCHNM\":\"(과)팀원\",\"GOYONGNM\":\"정규직\",\"YENBONG\":3113600}]\r\n" 
                + "}";

        JsonDataset js = new JsonDataset();
        // Headers must be loaded before the data, because loadHeaderNames sets rows to null.
        js.loadHeaderNames(datas, "test");
        // The columns come back sorted by key, so row values follow alphabetical key order.
        js.loadData(datas, "test", js.getHeaderNames());
        String value = js.getData("^n", "^t");
        System.out.println(value);
    }

    /**
     * Writes each row as its values, each followed by dataFlag, then cLine. For example ["a","b"]
     * with "^t" and "^n" gives "a^tb^t^n".
     */
    public final void send(JspWriter outs, String cLine, String dataFlag) {
        if (outs == null) return;

        try {
            if (this.rows != null && this.rows.size() > 0) {
                int     k = 0, len = 0;
                String[] data   = null;

                for (int i = 0; i < this.rows.size(); i++) {
                    data    = (String[]) this.rows.get(i);
                    StringBuffer sb = new StringBuffer();

                    // A null or empty row still writes cLine, so the output keeps one line per
                    // row.
                    if (data != null && (len = data.length) > 0) {
                        for (k = 0; k < len; k++) {
                            sb.append(data[k]);

                            sb.append(dataFlag);
                        }
                    }

                    sb.append(cLine);
                    outs.print(sb.toString());
                }
            } else {
                outs.print("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void send(PrintWriter pw, String cLine, String dataFlag) {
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

                            sb.append(dataFlag);
                        }
                    }

                    sb.append(cLine);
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
     * Same format as send, returned as one string. It is "" when there are no rows.
     */
    public final String getData(String cLine, String dataFlag) {
        String  rData   = "";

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

                            sb.append(dataFlag);
                        }
                    }

                    sb.append(cLine);
                    rData += sb.toString();
                }
            } else {
                rData = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rData;
    }

    /**
     * Returns the stored row arrays themselves, so changes made by the caller show up in this
     * dataset. It returns null rather than an empty array when there are no rows.
     */
    public final String[][] getRows() {
        String[][] rData   = null;

        try {
        	if (this.rows != null && this.rows.size() > 0) {
        		int i =0, k = 0, len = 0;
        		rData   = new String[this.rows.size()][];
        		for( i = 0; i < this.rows.size(); i++ ) {
        			rData[i] = (String[]) this.rows.get(i);
        		}
        	} else {
                rData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rData;
    }
    
    
    public final void generate(HttpServletRequest req, String loc, String linkData) {
        // Cleared first so that any early return leaves no rows from a previous load.
        rows = null;

        if (loc != null) loc = loc.trim();

        if (linkData != null) linkData = linkData.trim();

        if (req == null || StrUtil.isNull(loc) || StrUtil.isNull(linkData)) { return; }

        // Columns come from the request parameter "uds_def_columns". Without it, nothing is
        // loaded.
        columns = req.getParameterValues("uds_def_columns");

        if (columns == null || columns.length < 1) return;

        try {
            nodePath = linkData.split("\\" + nodeDelimiter);

            if (nodePath == null || nodePath.length < 1) { return; }

            // A single-element path such as "test" gives 0, so the rows are read from the root's
            // "test" value.
            lastDepth = nodePath.length - 1;

            JSONParser parser   = new JSONParser();

            // The JSON root must be an object. Anything else throws, and the exception is printed
            // and swallowed.
            JSONObject    curr = (JSONObject) parser.parse(loc);
            Object     dataO;

            if ((dataO = curr.get(nodePath[0])) == null) { return; }

            // Exceptions during the walk are printed only. Rows appended before the failure
            // remain.
            collectRows(dataO, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void loadData(String loc, String linkData, String[] columns) {
        rows = null;

        if (loc != null) loc = loc.trim();

        if (linkData != null) linkData = linkData.trim();

        if (StrUtil.isNull(loc) || StrUtil.isNull(linkData)) { return; }

        // The caller's array is kept, not copied.
        this.columns = columns;

        if (this.columns == null || this.columns.length < 1) return;

        try {
            nodePath = linkData.split("\\" + nodeDelimiter);

            if (nodePath == null || nodePath.length < 1) { return; }

            lastDepth = nodePath.length - 1;

            JSONParser parser = new JSONParser();
            JSONObject    curr   = (JSONObject) parser.parse(loc);
            Object     dataO;

            if ((dataO = curr.get(nodePath[0])) == null) { return; }

            collectRows(dataO, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    

    // Walks the node path down to its last element and collects the rows found there.
    private void collectRows(Object o, int pos) {
        if (o == null) return;

        JSONObject      data = null;
        JSONArray data2 = null;

        // For a list, every element is visited, so rows from all branches are concatenated in
        // order.
        if (o instanceof JSONArray) {
            data2 = (JSONArray) o;

            int len = 0;

            for (int i = 0; i < data2.size(); i++) {
                if (pos == lastDepth) { 
                	appendRows(data2.get(i)); 
                } else if (pos < lastDepth) {
                    // An intermediate list must hold objects. An element whose next path key is
                    // missing is skipped.
                    data = (JSONObject) data2.get(i);

                    Object obj = null;

                    if ((obj = data.get(nodePath[pos + 1])) != null) {
                        collectRows(obj, pos + 1);
                    }
                }
            }
        } else {
            if (pos == lastDepth) {
                appendRows(o);
            } else {
                // A non-list intermediate node must be an object. A missing child ends this branch
                // through the null check.
                data = (JSONObject) o;
                collectRows(data.get(nodePath[pos + 1]), pos + 1);
            }

        }
    }

    private void appendRows(Object o) {
        if (o == null) return;
        // The list is created even if no row is added, so an empty list at the path end gives size
        // 0 rather than null.
        if (rows == null) rows = new ArrayList();
        JSONObject  data   = null;
        JSONArray  darr   = null;

        if (o instanceof JSONArray) {
            darr = (JSONArray) o;

            for (int i = 0; i < darr.size(); i++) {
                // Null elements are skipped. Any other non-object element throws
                // ClassCastException to the load method.
                if (darr.get(i) == null) continue;
                data = (JSONObject) darr.get(i);

                String[] s   = null;

                if ((s = toRow(data)) != null) rows.add(s);
            }
        } else {
            data = (JSONObject) o;

            String[] s   = null;

            if ((s = toRow(data)) != null) rows.add(s);
        }
    }

    // Reads the configured columns from one object; missing values become empty strings.
    private String[] toRow(JSONObject map) {
        // Objects whose text form is blank yield no row.
        if (map == null || StrUtil.isNull(map.toString().trim())) return null;

        String[] s = null;
        int i = 0;

        s = new String[columns.length];

        for (i = 0; i < columns.length; i++) {
            Object obj = map.get(columns[i]);

            if (obj != null) {
                // Values become text through string concatenation; the number 2985200 becomes
                // "2985200".
                s[i] = "" + obj;
            } else {
                s[i] = "";
            }
        }

        return s;
    }


	/**
	 * Writes each header name followed by dataFlag, then cLine. Without headers it writes
	 * "UnknownHeader" in the same shape.
	 */
	public final void sendHeader(JspWriter jw, String cLine, String dataFlag) {
		if (jw == null)
			return;

		StringBuffer sb = new StringBuffer();
		int i = 0;

		try {
			if (this.headerNames != null && (this.headerNames).length > 0) {
				for (i = 0; i < this.headerNames.length; i++) {
					sb.append(this.headerNames[i]);
					sb.append(dataFlag);
				}
				sb.append(cLine);
			} else {
				sb.append("UnknownHeader").append(dataFlag).append(cLine);
			}
			jw.print(sb.toString());
		} catch (Exception e) {
			sb.append("UnknownHeader").append(dataFlag).append(cLine);
			e.printStackTrace();
		}

	}
	
    public final void sendHeader(PrintWriter out, String cLine, String dataFlag) {
        if (out == null) return;

        StringBuffer       sb  = new StringBuffer();
        int i =0;
        try {
			if (this.headerNames != null && (this.headerNames).length > 0) {
				for (i = 0; i < this.headerNames.length; i++) {
					sb.append(this.headerNames[i]);
					sb.append(dataFlag);
				}
				sb.append(cLine);
			} else {
				sb.append("UnknownHeader").append(dataFlag).append(cLine);
			}
            out.print(sb.toString());
            
        } catch (Exception e) {
        	sb.append("UnknownHeader").append(dataFlag).append(cLine);
            e.printStackTrace();
        }
    }	
    
    
    /**
     * The request is only checked for null. The JSON text and path come from the arguments.
     */
    public final void generateHeader(HttpServletRequest req, String loc, String linkData) {
        // Also clears any loaded rows.
        rows = null;

        if (loc != null) loc = loc.trim();

        if (linkData != null) linkData = linkData.trim();

        if (req == null || StrUtil.isNull(loc) || StrUtil.isNull(linkData)) { return; }

        try {
            
            nodePath = linkData.split("\\" + nodeDelimiter);

            if (nodePath == null || nodePath.length < 1) { return; }

            lastDepth = nodePath.length - 1;

            JSONParser parser   = new JSONParser();

            JSONObject    curr = (JSONObject) parser.parse(loc);
            Object     dataO;

            if ((dataO = curr.get(nodePath[0])) == null) { return; }

            findHeaderNode(dataO, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
	
 
    /**
     * Same as generateHeader without a request.
     */
    public final void loadHeaderNames(String loc, String linkData) {
        rows = null;

        if (loc != null) loc = loc.trim();

        if (linkData != null) linkData = linkData.trim();

        if (StrUtil.isNull(loc) || StrUtil.isNull(linkData)) { return; }

        try {
            nodePath = linkData.split("\\" + nodeDelimiter);

            if (nodePath == null || nodePath.length < 1) { return; }

            lastDepth = nodePath.length - 1;

            JSONParser parser = new JSONParser();
            JSONObject    curr   = (JSONObject) parser.parse(loc);
            Object     dataO;

            if ((dataO = curr.get(nodePath[0])) == null) { return; }

            findHeaderNode(dataO, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
  
	// Follows the node path through the first element of each list to find the object whose keys form the header.
	private void findHeaderNode(Object o, int pos) {
		if (o == null)
			return;

		JSONObject obj = null;
		JSONArray data2 = null;

		if (o instanceof JSONArray) {
			data2 = (JSONArray) o;

			int len = 0;

			// An empty list yields no header, and any earlier headerNames stay.
			if (data2.size() > 0) {
				if (pos == lastDepth) {
					readHeaderNames(data2.get(0));
				} else {
					obj = (JSONObject) data2.get(0);
					Object ob = null;

					if ((ob = obj.get(nodePath[pos + 1])) != null) {
						findHeaderNode(ob, pos + 1);
					}
				}
			}
		} else {
			if (pos == lastDepth) {
				readHeaderNames(o);
			} else {
				obj = (JSONObject) o;
				findHeaderNode(obj.get(nodePath[pos + 1]), pos + 1);
			}
		}
	}

	/**
	 * Replaces headerNames with the keys of one object. A non-object leaves them unchanged.
	 */
	private void readHeaderNames(Object o) {
		if (o == null)
			return;

		JSONObject obj = null;
		int i = 0, max = 0;
		Set kSet = null;
		Iterator it = null;

		if (o instanceof JSONObject) {
			obj = (JSONObject) o;
			// Header order is the key set's iteration order until getHeaderNames sorts it.
			kSet = obj.keySet();
			max = kSet.size();
			this.headerNames = new String[max];
			it = kSet.iterator();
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
     * Applies only to later loads. See nodeDelimiter for how it is matched.
     */
    public final void setNodeDelimeter(String delim) {
        this.nodeDelimiter = delim;
    }
    
    
    /**
     * Sorts headerNames in place, so later sendHeader calls print the sorted order. Throws
     * NullPointerException when no header was loaded.
     */
    public final String[] getHeaderNames() {
    	Arrays.sort(this.headerNames);
        return this.headerNames;
    }
    

}
