/*
 * Builds one spreadsheet table as OpenDocument XML from cells, column widths, row heights and
 * images collected beforehand. Cells live in rows, a Vector of per-row Vectors indexed by column
 * with null gaps; setCell and getRow grow both levels on demand. toXml walks those rows to write
 * the table, pads it to a fixed grid of 16384 columns by 1048576 rows, and refers to the column
 * styles co0..coN and row styles ro1..roN+1 that columnStylesXml and rowStylesXml build from the
 * same width and height lists. Images are used in the order image cells are met, so addImage calls
 * must follow that order.
 */
package app.report;

import com.quadebex.common.util.StringTokenizer;

import java.util.Vector;

public class TableWriter {

    /**
     * Width text for each column index, null where never set; its size is the count of styled
     * columns.
     */
    private Vector columnWidths;
    /**
     * Integer heights in points by row index, null where never set.
     */
    private Vector rowHeights;
    /**
     * Each element is a row Vector of ParamInfo entries by column, or null for a row never
     * touched.
     */
    private Vector rows = new Vector();
    private Vector images;
    private String sheetName;

    public TableWriter() {
        columnWidths = new Vector();
        rowHeights = new Vector();
        images = new Vector();
    }

    //function for setting column widths
    public final void setColumnWidth(int iCol, double dWidth) {
        // setSize also shrinks, so widths must be set in ascending column order; setting column 2
        // after column 5 drops the widths of columns 3 to 5.
        this.columnWidths.setSize(iCol + 1);
        // Stored as formatted text and parsed back with Double.parseDouble in columnStylesXml, so
        // the format must produce parseable text.
        this.columnWidths.set(iCol, OdsFormat.decimalFormat.format(dWidth));
    }

    //function for setting a row height
    public final void setRowHeight(int iRow, int iHeight) {
        // As with widths, setSize can shrink the list, so heights must be set in ascending row
        // order.
        this.rowHeights.setSize(iRow + 1);
        this.rowHeights.set(iRow, new Integer(iHeight));
    }

    //function for creating cells
    public final void setCell(int iCol, int iRow, int iSpan, int iCount, String format, String sLabel, String sType, String sValue) {
        Vector vRow = this.getRow(iRow);
        if (vRow != null) { //if vRow is null, do nothing
            // The row only ever grows here, so cells already stored to the right are kept.
            if (iCol >= vRow.size()) {
                vRow.setSize(iCol + 1);
            }

            ParamInfo pi = new ParamInfo(iCol, iSpan, iCount, format, sValue);
            pi.setFormat(sLabel);
            pi.setType(sType);

            // Any cell already at this column is replaced.
            vRow.set(iCol, pi);
        }

    }

    //function to add image to a tablewriter
    public final void addImage(ImageFrame image){
        images.add(image);
    }

    private Vector getRow(int iRow) {
        Vector vRow = null;
        try {
            // Vector.get throws for an index past the end; the catch grows rows to fit and stores
            // a new row there. A null slot inside the list is filled in place instead.
            vRow = (Vector) this.rows.get(iRow);
            if (vRow == null) {
                vRow = new Vector();
                this.rows.set(iRow, vRow);
            }
        } catch (Exception e) {
            vRow = new Vector();
            if (iRow >= this.rows.size()) {
                this.rows.setSize(iRow + 1);
            }
            this.rows.set(iRow, vRow);
        }

        return vRow;
    }

    //function to get xml string of table
    public final String toXml() {
        // Fixed grid size; every row and the column list are padded with repeated cells up to
        // these counts.
        int iTotalColumns = 16384;
        int iTotalRows = 1048576;

        String sXml = "";
        StringBuffer sb = new StringBuffer();
        int iImage = 0;

        // The trailing filler row count is set again after the rows are written, from the larger
        // of the row height count and the stored row count.
        int rowsRemaining = iTotalRows - rowHeights.size();
        sb.append("<table:table table:name=\"" + OdsFormat.escapeXml(sheetName) + "\" table:style-name=\"ta1\">");

        // Styled columns use co1 to coN, and the rest of the 16384 columns share co0.
        for (int z = 0; z < this.columnWidths.size(); z++) {
            sb.append("<table:table-column table:style-name=\"co" + (z + 1) + "\" table:default-cell-style-name=\"ce0\"/>");
        }
        
        //COL 0 TYPE STYLE
        sb.append("<table:table-column table:style-name=\"co0\" "
                      + "table:number-columns-repeated=\"" + (iTotalColumns-columnWidths.size()) + "\" " 
                      + "table:default-cell-style-name=\"ce0\"/>");

        for (int i = 0; i < this.rows.size(); i++) {
            // Rows with an index below the height count use ro(i+1), and later rows use the spare
            // style. For example, with 2 heights, rows 0 to 3 get ro1, ro2, ro3, ro3.
            sb.append("<table:table-row table:style-name=\"ro" + (Math.min(i, rowHeights.size()) + 1) + "\">");

            Vector vRow = null;
            try {
                vRow = (Vector) this.rows.get(i);
            } catch (Exception ex) {
            }

            // A null row becomes one empty row spanning all columns, while a present but empty row
            // is written with no cells.
            if (vRow != null) {

                if (vRow.size() > 0) {
                    int iNoReps = iTotalColumns - vRow.size();

                    int totalRepeatedColumns = 0;

                    // j can be advanced inside the loop past columns covered by a horizontal
                    // merge, so their entries are skipped.
                    for (int j = 0; j < vRow.size(); j++) {
                        ParamInfo pi = null;
                        try {
                            pi = (ParamInfo) vRow.get(j);
                        } catch (Exception e) {
                        }
                        if (pi != null) {
                            // Entries taken as covered write span - 1 covered cells when their
                            // span is above 1, or else one covered cell.
                            if (pi.isVisible()) {

                                if (pi.getSpan() > 1) {
                                    int iColsRepeated = pi.getSpan() - 1;
                                    totalRepeatedColumns += iColsRepeated; 
                                    if (iColsRepeated == 1) {
                                        sb.append("<table:covered-table-cell/>");
                                    } else {
                                        sb.append("<table:covered-table-cell table:number-columns-repeated=\"" + (pi.getSpan() - 1) + "\"/>");
                                    }

                                } else { //span is 1
                                    totalRepeatedColumns += 1;

                                    sb.append("<table:covered-table-cell/>");
                                }

                            } else { //open table-cell tag

                                totalRepeatedColumns += 1;

                                // Image cells carry no value type. Float cells carry the
                                // getFormat() text as their office:value, and every other type is
                                // written as a string.
                                if ("image".equals(pi.getType())) {
                                    sb.append("<table:table-cell ");
                                } else if ("float".equals(pi.getType())) {
                                    sb.append("<table:table-cell office:value-type=\"float\" office:value=\"" + pi.getFormat() + "\"");
                                } else {
                                    sb.append("<table:table-cell office:value-type=\"string\"");
                                }

                                sb.append(" table:style-name=\"" + pi.getLabel() + "\"");

                                //check merged cells
                                if (pi.getSpan() > 1 || pi.getCount() > 1) { //cell is merged
                                    // Both span attributes are written once either span or row
                                    // count is above 1, so a cell merged only downward still
                                    // states a column span of 1.
                                    sb.append(" table:number-columns-spanned=\"" + pi.getSpan() + "\" table:number-rows-spanned=\"" + pi.getCount() + "\"");
                                }

                                sb.append(">");

                                if ("image".equals(pi.getType())) {
                                    // iImage counts image cells in document order, so the nth
                                    // image cell gets the nth added image.
                                    sb.append(((ImageFrame) images.get(iImage)).toXml());
                                    iImage++;
                                } else {
                                    String sPara = pi.getValue();
                                    // Each newline-separated piece becomes its own paragraph. When
                                    // no tokens are counted, the raw value goes out as a single
                                    // paragraph.
                                    StringTokenizer st = new StringTokenizer(sPara, "\n");
                                    int iCount = st.countTokens();
                                    if (iCount > 0) {
                                        for (int k = 0; k < iCount; k++) {
                                            String sLine = st.nextToken().toString();
                                            sb.append("<text:p>" + OdsFormat.escapeXml(sLine) + "</text:p>");
                                        }
                                    } else {
                                        sb.append("<text:p>" + OdsFormat.escapeXml(sPara) + "</text:p>");
                                    }
                                }

                                sb.append("</table:table-cell>");

                                //open covered cells as placeholders, incase it will be merged, check count
                                if (pi.getCount() > 1) { //means cell will be merged
                                    //put covered cells in the rows below
                                    int rowsToCover = pi.getCount() - 1; //rows to cover in total
                                    // Placeholders are written into the stored rows below, which
                                    // changes rows while it is being walked. The outer loop
                                    // rereads rows.size() on every pass, so any rows added here
                                    // are still visited.
                                    int colsToCover = pi.getSpan() - 1;

                                    for (int p = 1; p <= rowsToCover; p++) {
                                        Vector vRowToCover = null;
                                        try {
                                            // A row index past the end throws, and the catch adds
                                            // a new row there; a null row inside the list is
                                            // replaced next.
                                            vRowToCover = (Vector) this.rows.get(i + p);
                                        } catch (Exception e) {
                                            if (vRowToCover == null) {
                                                vRowToCover = new Vector();
                                                this.rows.add(i + p, vRowToCover);
                                            }
                                        }

                                        if (vRowToCover == null) {
                                            vRowToCover = new Vector();
                                            this.rows.set(i + p, vRowToCover);
                                        }

                                        // A single-column placeholder goes at the merged cell's
                                        // own column in each lower row.
                                        ParamInfo pi2 = new ParamInfo(true, 1);

                                        // The lower row is grown so that index j exists before set
                                        // is called.
                                        if (j >= vRowToCover.size()) {
                                            vRowToCover.setSize(j + 1);
                                        }

                                        if (vRowToCover.size() - 1 >= j) {
                                            vRowToCover.set(j, pi2);
                                        } else {
                                            vRowToCover.add(j, pi2);
                                        }

                                        if (colsToCover > 0) {
                                            // When the merge is wider than one column, a
                                            // placeholder carrying the full span is put at j + 1.
                                            ParamInfo pi3 = new ParamInfo(true, pi.getSpan());
                                            if (vRowToCover.size() - 1 > j) {
                                                vRowToCover.set(j + 1, pi3);
                                            } else {
                                                vRowToCover.add(j + 1, pi3);
                                            }
                                            
                                        }
                                    }
                                }

                                //cover the spanned columns to the right
                                if (pi.getSpan() > 1) {
                                    // The columns to the right of a horizontally merged cell are
                                    // written as covered cells and counted, and j skips them.
                                    int iColsRepeated = pi.getSpan() - 1;
                                    totalRepeatedColumns += iColsRepeated;
                                    if (iColsRepeated == 1) {
                                        sb.append("<table:covered-table-cell/>");
                                    } else {
                                        sb.append("<table:covered-table-cell table:number-columns-repeated=\"" + iColsRepeated + "\"/>");
                                    }

                                    j = j + iColsRepeated;
                                }


                            }

                        } else { //no cell at this position
                            // A gap in the row is written as one empty cell in the default style
                            // ce0.
                            totalRepeatedColumns += 1;
                            sb.append("<table:table-cell table:style-name=\"ce0\"/>");
                        }
                    }

                    // The number of columns left in the row. For
                    // example, 5 columns written gives 16384 - 5 = 16379 empty cells.
                    int restColumns = iTotalColumns - totalRepeatedColumns;

                    // The rest of the row is one repeated empty cell, so every row adds up to the
                    // full column count.
                    sb.append("<table:table-cell table:number-columns-repeated=\"" + restColumns + "\"/>");
                }
            } else { //row is null
                sb.append("<table:table-cell table:style-name=\"ce0\" table:number-columns-repeated=\"" + iTotalColumns + "\"/>");
            }
            sb.append("</table:table-row>");
        }
        
        // With more heights than stored rows, one extra empty row is written using the style of
        // the last set height.
        if (rowHeights.size() > this.rows.size()) {
            sb.append("<table:table-row table:style-name=\"" + "ro" + (rowHeights.size()) + "\">");
            sb.append("<table:table-cell table:style-name=\"ce0\" table:number-columns-repeated=\"" + iTotalColumns + "\"/>");
            sb.append("</table:table-row>");
        }    
        
        rowsRemaining = iTotalRows - Math.max(rowHeights.size(), this.rows.size());
        // Filler rows use the spare style. For example, with 4 rows and 2 heights this gives
        // 1048576 - 4 = 1048572 repeated rows styled ro3.
        sb.append("<table:table-row table:style-name=\"ro" + (rowHeights.size()+1) + "\" table:number-rows-repeated=\"" + rowsRemaining + "\">");
        sb.append("<table:table-cell table:number-columns-repeated=\"" + iTotalColumns + "\"/>");
        sb.append("</table:table-row>");

        sb.append("</table:table>");

        return sXml + sb;
    }

    //function to get xml string of column styles
    public final String columnStylesXml() {
        String sXml = "";
        StringBuffer sb = new StringBuffer();
        double dWidth;
        // co0 is the style shared by every column without a set width.
        sb.append("<style:style style:name=\"co0\" style:family=\"table-column\">"); //use default column style for spare columns 
        sb.append("<style:table-column-properties style:column-width=\"2.32833333333333cm\" fo:break-before=\"auto\"/></style:style>"); //use default column style for spare columns
        if (this.columnWidths.size() > 0) {

            for (int i = 0; i < this.columnWidths.size(); i++) {

                // Stored widths are divided by 3.7795275590551185 before the cm unit is added, so
                // 100 gives about 26.46cm. A null gap gets the same 2.32833333333333cm as co0.
                dWidth = this.columnWidths.get(i) == null ? 2.32833333333333 : Double.parseDouble(this.columnWidths.get(i).toString()) / 3.7795275590551185;
                sb.append("<style:style style:name=\"co" + (i + 1) + "\" style:family=\"table-column\">");
                sb.append("<style:table-column-properties style:column-width=\"" + dWidth + "cm\" fo:break-before=\"auto\"/>");
                sb.append("</style:style>");
            }
        }

        return sXml + sb;
    }

    //function to return xml string of row styles
    public final String rowStylesXml() {
        String sXml = "";
        StringBuffer sb = new StringBuffer();
        double dHeight;

        if (this.rowHeights.size() > 0) {


            for (int i = 0; i < this.rowHeights.size(); i++) {
                // A null gap gets 17.4pt. Set heights are written in points with optimal height
                // turned off.
                dHeight = this.rowHeights.get(i) == null ? 17.4 : Double.parseDouble(this.rowHeights.get(i).toString());
                sb.append("<style:style style:name=\"ro" + (i + 1) + "\" style:family=\"table-row\">");
                sb.append("<style:table-row-properties fo:break-before=\"auto\" style:use-optimal-row-height=\"false\" style:row-height=\"" + dHeight + "pt\"/>");
                sb.append("</style:style>");
            }
        }
        // The spare style, one past the last set height, keeps optimal row height on and is the
        // style toXml uses for every row beyond the height list.
        sb.append("<style:style style:name=\"ro" + (rowHeights.size()+1) + "\" style:family=\"table-row\">");
        sb.append("<style:table-row-properties fo:break-before=\"auto\" style:use-optimal-row-height=\"true\" style:row-height=\"17.4pt\"/>"); //spare row style
        sb.append("</style:style>"); //spare row style

        return sXml + sb.toString();
    }

    //setter function
    public final void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }
}
