/*
 * Turns a local SSV text export into row tables for the report's query objects. getDatum reads the
 * header records to pair object names with dataset names, cuts the body into named "Dataset:"
 * blocks, then, for each object listed in sectionNames, maps the block's header columns onto the
 * query's columns by name. For queries whose source type is not "db" and whose SQL has a WHERE
 * clause, a row is kept only when it matches the equality values found there. BLOB cells are
 * Base64-decoded into images stored in the viewer's blob resources, and the cell holds the
 * generated blob name instead.
 */
package dataset;

import app.render.ReportForm;

import app.report.model.ConnectionInfo;
import app.report.model.SqlQuery;

import app.htmltext.ImageUtils;

import codec.Base64Decoder;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LocalDatasetParser {
    // The text starts with header records (separated by RS) before the "SSV:utf-8" body.
    // Every header record after the first holds an object name and a dataset name, separated by FS.
    // The body holds "Dataset:" blocks: the dataset name, optional "_Const_" records,
    // a record of column headers ("name:...") and then one record per data row.
    public final Hashtable getDatum(ReportForm viewer, Vector sectionNames, String text) {
        // Null is returned for empty input, for a missing "SSV:utf-8" body marker, or for fewer
        // than two header records, because the first header record is never used as a mapping.
        if (text==null || text.equals("")) return null;
        char RS = (char)30; // record separator
        char FS = (char)31; // field separator
        char ETX = (char)3; // marks an empty BLOB value
        String iid = "LOCALDATASET:"+RS;
        int iBody = text.indexOf("SSV:utf-8"+RS);
        if (iBody < 0) return null;

        String[] infos = text.substring(0, iBody).split(RS+"");
        if (infos.length < 2) return null;
        text = text.substring(iBody);
        if (text == null || text.equals("")) return null;
        // The escaped newline entity is restored across the whole body before splitting, so data
        // values may contain real line breaks while RS and FS still delimit records and fields.
        text = text.replaceAll("&#10;", "\n");

        Hashtable rows = null;
        try {
            // Each header record is split on FS and replaces the preallocated pair; a record with
            // no FS leaves a one-element array, and reading its dataset name below throws into the
            // outer catch, which ends the call with the rows gathered so far.
            String[][] objnames = new String[infos.length-1][2];
            for (int i= 1; i< infos.length; i++) {
                objnames[i-1] = infos[i].split(FS+"");
            }
            // Element 0 is the text before the first "Dataset:" marker and is skipped; each block
            // is keyed by its text up to the first RS, and a later block with the same name
            // replaces an earlier one.
            String[] datasets = text.split("Dataset:");
            Hashtable sections = new Hashtable();
            String blockName;
            for (int i=1; i< datasets.length; i++) {
                text = datasets[i];
                blockName = text.split(RS+"")[0];
                sections.put(blockName, text);
            }
            Vector columns;
            String objectName = "";
            String datasetName = "";
            for (int i= 0; i< objnames.length; i++) {
                objectName = objnames[i][0];
                datasetName = objnames[i][1];
                // Only objects requested through sectionNames and having both names are loaded;
                // objects that findObject cannot resolve are skipped.
                if (objectName != null && !objectName.equals("") && datasetName != null && !datasetName.equals("") && sectionNames.indexOf(objectName) >= 0) {
                    SqlQuery qry = viewer.findObject(objectName);
                    if (qry == null) continue;

                    columns = qry.getColumns();
                    int columnCount = columns.size();
                    // A query with no columns makes the whole call return null, dropping tables
                    // already built for earlier objects.
                    if (columnCount < 1) return null;

                    boolean[] isBlob = new boolean[columnCount];
                    for(int k=0;k<columnCount;k++) {
                        ConnectionInfo column = (ConnectionInfo)columns.get(k);
                        // A column counts as BLOB when getPassword() returns exactly "BLOB"; its
                        // cells become blob names below.
                        if (column.getPassword().equals("BLOB")) {
                            isBlob[k] = true;
                        } else {
                            isBlob[k] = false;
                        }
                    }
                    // A dataset name with no matching block makes get return null, so toString
                    // throws and the outer catch ends the call.
                    String value = sections.get(datasetName).toString();
                    String[] values = value.split(RS+"");
                    int begin = 1;
                    // Every "_Const_" record after the name moves the header one place on, so they
                    // are expected right after the name: for [name, _Const_, _Const_, header, r1,
                    // r2] begin is 3 and nrecord below is 6-3-1 = 2.
                    for(int k=1;k< values.length;k++) {
                        if("_Const_".equals(values[k].split(FS+"")[0])) {
                            begin++;
                        }
                    }
                    String[] headers = values[begin].split(FS+"");
                    // The first header field is ignored, so nheader counts only column fields;
                    // each of those must contain a ':' or substring throws.
                    int nheader = headers.length-1;
                    if (values == null || nheader < 1) continue;

                    int nrecord = values.length-begin-1;
                    if (nrecord < 1) continue;

                    // maps each header position to the query's column index
                    int[] reg = new int[nheader];
                    for (int j= 0; j< nheader; j++) {
                        String columnName = headers[j+1].substring(0, headers[j+1].indexOf(":"));
                        if (columnName != null && !columnName.equals("")) {
                            // reg is indexed by header position minus one, matching fields[ld+1]
                            // in the row loop; only non-negative entries are copied into a row.
                            reg[j] = qry.indexOfColumn(columnName);
                        } else {
                            reg[j] = -1;
                        }
                    }
                    int iwhere = 0;
                    int idx = 0;
                    String sqlwhere = "";
                    int fIdx = 0;
                    // The search for "WHERE" is case-sensitive, and sqlwhere gets a trailing space
                    // so a value at the very end is still ended by a space.
                    if (!"db".equals(qry.getSourceType())) {
                        idx = qry.getSql().indexOf("WHERE");
                        if (idx >= 0) {iwhere = 1;
                            sqlwhere = qry.getSql().substring(idx+5)+" ";
                        }
                    }

                    String sValue = "";
                    String sWhereField = "";
                    int fieldIdx = -1;
                    // column index -> value required by the WHERE clause
                    Hashtable sWhereFields = new Hashtable();
                    if (iwhere != 0) {
                        int idxFrom;
                        String conName;
                        for(int k=0; k<columns.size(); k++) {
                            ConnectionInfo column = (ConnectionInfo)columns.elementAt(k);
                            conName = column.getUser();
                            // A column is matched by its getUser() name surrounded by spaces; a
                            // value containing ':' is replaced by the viewer value named by the
                            // token minus its first character, so " id = :pid " asks for "pid".
                            idxFrom = sqlwhere.indexOf(" "+conName+" ");
                            if(idxFrom >= 0) {
                                fieldIdx = k;
                                idx = sqlwhere.indexOf("= ", idxFrom);
                                // Takes the token after "= " without a trailing comma: in " id =
                                // 7, " the value is "7".
                                sValue = sqlwhere.substring(idx+2, sqlwhere.indexOf(" ", idx+2));
                                if (sValue.endsWith(",")) sValue = sValue.substring(0, sValue.length()-1);
                                if (sValue.contains(":")) {
                                    sValue = viewer.getValues().getValue(sValue.substring(1));
                                }
                                sWhereFields.put(new Integer(fieldIdx), sValue);
                            }
                        }
                        // A WHERE clause that names none of the query's columns ends the whole
                        // call here, returning only the tables built for earlier objects, or null.
                        if(fieldIdx < 0) {
                            return rows;
                        }
                    }
                    String[] data = null;
                    String[][] datas = null;
                    ArrayList arr = new ArrayList();

                    int nData=0;
                    for(int k=0;k<nrecord;k++){
                        boolean skip = false;

                        // The -1 limit keeps trailing empty fields; fields[0] is skipped, and the
                        // Math.min bounds let short rows leave their missing columns null in data.
                        String[] fields = values[k+begin+1].split(FS+"", -1);
                        data = new String[columnCount];

                        // skip rows that do not match the WHERE values
                        if(sWhereFields.size() > 0) {
                            for(Enumeration enumer = sWhereFields.keys(); enumer.hasMoreElements();) {
                                Integer columnIndex = (Integer)enumer.nextElement();
                                String requiredValue = (String)sWhereFields.get(columnIndex);
                                for(int ld=0;ld<Math.min(fields.length-1, nheader);ld++){
                                    // A row is dropped when any header position mapped to a
                                    // filtered column differs from the required value; a filtered
                                    // column absent from the header never rejects a row.
                                    if (reg[ld] == columnIndex.intValue() && !fields[ld+1].equals(requiredValue)) {
                                        skip = true;break;
                                    }
                                }
                                if(skip) break;
                            }
                            if(skip) continue;
                        }
                        for(int ld=0;ld<Math.min(fields.length-1, nheader);ld++){
                            if (reg[ld] >= 0) {
                                if(isBlob[reg[ld]]) {
                                    // Blob names are numbered from the current size of the
                                    // viewer's blob table, and every blob cell puts an entry, so
                                    // the next cell gets the next number even when this value is
                                    // empty.
                                    String blobName = "BLOB_"+(viewer.resources.blobs.size()+1);
                                    data[reg[ld]] = blobName;
                                    Base64Decoder decoder = new Base64Decoder();
                                    String encoded = fields[ld+1];
                                    if(!encoded.equals("") && !encoded.equals(""+ETX)) {
                                        // The empty string stays as the entry when decoding yields
                                        // null, yields no image, or throws.
                                        viewer.resources.blobs.put(blobName, "");
                                        byte[] bytes = decoder.decode(encoded);
                                        if (bytes != null) {
                                            try {
                                                Image img = ImageUtils.decodeBytes(bytes);
                                                if(img != null)
                                                    viewer.resources.blobs.put(blobName, img);
                                            } catch(Exception ex) {}
                                        }
                                    } else {
                                        viewer.resources.blobs.put(blobName, "");
                                    }
                                } else {
                                    data[reg[ld]] = fields[ld+1];
                                }
                            }
                        }
                        arr.add(data);
                    }
                    // Rows are copied in input order with skipped rows left out; a later header
                    // record naming the same object replaces its table.
                    datas = new String[arr.size()][];
                    for(int k=0;k<datas.length;k++) {
                        datas[k] = (String[])arr.get(k);
                    }
                    if (rows == null) rows = new Hashtable();
                    rows.put(objectName, datas);

                }
            }

        } catch (Exception e) {
            // Failures are printed and the rows gathered before the failure are returned.
            e.printStackTrace();
        }
        return rows;
    }
}
