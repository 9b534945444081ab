/*
 * Lays out an HTML table element as a grid of cell boxes, then draws that grid in pieces and
 * splits rows across calls when the space runs out. layoutTable reads the row containers, colgroup
 * widths, border, background and margins, and places each cell in the first free grid slot. It
 * then resolves column widths from cell, colgroup, nested-table and span demands, scales them down
 * to fit, and derives row heights, with rowspan cells stretching the rows they cover. draw walks
 * rows from startRow and queues a box and a content position for each cell. It paints the
 * background, the boxes, the outer frame and the cell contents in that order. The fields startRow,
 * continued, rowDeferred and the inherited filled carry the paging state between draw and
 * measureHeight calls, and both return early until layoutTable has filled rowHeights and
 * colWidths.
 */
package app.htmltext;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.repository.item.ImageColumnItem;
import com.quadebex.viewer.report.repository.item.TextItem;
import app.report.model.LineStyle;
import app.collection.ElementList;
import app.dom.HtmlElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Uses the inherited count, depth, filled and styleMap as the table's total width, total height,
 * completion flag and style map.
 */
class TableBox extends RenderElement
{
    /**
     * Indexed [row][column]. Each cell sits at its top-left slot, and columns covered by a colspan
     * stay null. layoutTable fills the slots below a rowspan anchor, in the anchor's own column,
     * with fresh boxes.
     */
    TableCellBox[][] cells = null;
    /**
     * Pixel heights per row and widths per column, computed by layoutTable. During layout, -1
     * marks a size not yet known.
     */
    int[] rowHeights = null;
    int[] colWidths = null;

    /**
     * True for rows whose style sets skiprow to true. draw moves such a row whole to the next call
     * instead of splitting it, and a rowspan that reaches one stops extending there.
     */
    boolean[] skipRows = null;

    /** First row still to draw, whether it is part drawn, and whether it was deferred once. */
    int startRow = 0;
    boolean continued = false;
    /**
     * rowDeferred is set when a skiprow row was pushed to the next call. That call then splits the
     * row if it still does not fit, rather than deferring it again. draw clears the flag once the
     * row has been handled.
     */
    boolean rowDeferred = false;

    public int marginTop = 0;          //Top margin
    public int marginBottom = 0;       //Bottom margin
    public int marginLeft = 0;        //Left margin
    public int marginRight = 0;       //Right margin
    /**
     * Set when the border attribute is present and not 0 while the CSS gives no border. draw then
     * paints a frame around the whole table.
     */
    boolean bordered = false;
    String backgroundImage = "";
    /**
     * draw, bgHAlign and bgVAlign come from the background token. When draw is true, the
     * background image is not drawn at its original size.
     */
    boolean draw = false;
    int bgHAlign = 0;
    int bgVAlign = 0;


    final HtmlLayout layout;
    public TableBox(HtmlLayout layout){ //테이블의 Style Table Attributes 를 속성화한다.
        super(layout);
        this.layout = layout;
    }

   /**
     * layout Table element.
     */

    public final void layoutTable(HtmlElement table, int width)
    {
        // Keeps the width offered by the caller, before the table's side margins are taken off
        // below.
        align = width;
        //Table Body 조사
        ElementList rows = table.getChildren();

        ElementList tables = null;
        ElementList cols = null;

        HtmlElement tableRow = null;

        int cWidth = 0;
        int cCount = 0;

        HtmlElement thisElement = null;
        HtmlElement column = null;

        ArrayList docs = null;

        // Colgroup widths as strings, one per col in document order. An empty string marks a col
        // with no width, filled in below when the remaining width allows. The list spans all
        // colgroups, while cWidth and cCount restart at each colgroup.
        ArrayList colWidths = new ArrayList();
        if(rows.size() > 0)
        {
            for (int j = 0; j < rows.size(); j++) {
                thisElement = rows.get(j);
                // tbody children are merged into one row list and a thead replaces the list
                // collected so far. For any other child, thisElement is left pointing at it.
                if ("tbody".equalsIgnoreCase(thisElement.getTagName())) {
                    if (thisElement != null) {
                        if (tables == null) {
                            tables = thisElement.getChildren();
                        } else {
                            tables.addAll(thisElement.getChildren());
                        }
                    }
                } else if ("thead".equalsIgnoreCase(thisElement.getTagName())){
                    if(thisElement != null) tables = thisElement.getChildren();
                    // Clearing thisElement means that when a thead is the last child, the method
                    // returns after this loop with nothing laid out.
                    thisElement = null;
                } else if ("colgroup".equalsIgnoreCase(thisElement.getTagName())){
                    cols = thisElement.getChildren();

                    column = null;

                    cWidth = 0;
                    cCount = 0;

                    for(int colgroupCols = 0; colgroupCols < cols.size(); colgroupCols++)
                    {
                        column = cols.get(colgroupCols);

                        if("col".equalsIgnoreCase(column.getTagName()))
                        {
                            String colStyle = column.getAttribute("style");
                            HashMap styles = layout.parseStyle(colStyle, null);

                            if (styles.get("width") != null)
                            {


                               int dWidth = layout.getSize((String)styles.get("width"), width, true);
                               colWidths.add(dWidth + "");
                               cWidth += dWidth;
                            }
                            else
                            {
                                colWidths.add("");
                                cCount++;
                            }
                        }
                    }

                    if(colWidths.size() > 0 && (cCount) > 0)
                    {
                        int dWidth = -1;
                        // The remaining width is shared by the cols without a width. Example:
                        // width 600 with one col of 200 and two unsized cols gives (600 - 200) / 2
                        // = 200 each. If the fixed cols exceed the width the share is negative,
                        // and the blanks stay empty.
                        dWidth = (width - cWidth)/(cCount);

                        if(dWidth >= 0)
                        {
                            for(int colgroupCols = 0; colgroupCols < colWidths.size(); colgroupCols++)
                            {
                                if("".equals(colWidths.get(colgroupCols)))
                                {
                                    colWidths.set(colgroupCols, dWidth + "");
                                }
                            }
                        }
                    }
                }
            }
        }

        //No tableRows, no table...
        if (thisElement == null) return;

        HashMap tableStyles = layout.parseStyle(table.getAttribute("style"), null);

        // A border attribute other than 0 turns on the outer frame. When no CSS border is given,
        // it also adds a one-pixel solid black border to the style map. An unparsable value leaves
        // i at -1, so it too counts as a border.
        if(!StrUtil.isNull(table.getAttribute("border"))){
            int i = -1;
            try{
                i = new Integer(table.getAttribute("border")).intValue();
            } catch(Exception e){}
            if(i != 0 && StrUtil.isNull((String) tableStyles.get("border"))) {
                bordered = true;
                tableStyles.put("border", "1px solid black");
            }
        }

        String szBackground = "";
        // The background attribute seeds backgroundImage. A non-null token from backgroundOf
        // overrides it with its text and supplies the size flag and both alignments.
        if(!StrUtil.isNull(szBackground = table.getAttribute("background")))
            this.backgroundImage = szBackground;
        Token backgroundToken = HtmlLayout.backgroundOf(layout, tableStyles, backgroundImage);

        if(backgroundToken != null) {
            backgroundImage = backgroundToken.text;
            draw = backgroundToken.flagged;
            bgHAlign = backgroundToken.start;
            bgVAlign = backgroundToken.end;
        }
        //마진구하기.
        String margin = "";
        // The margin shorthand sets all four sides first, so the single-side properties below can
        // override it. Each single side is raised to at least 1, so margin-left: 0 gives 1.
        if (!StrUtil.isNull(margin = (String) styleMap.get("margin"))) {
        	Spacing spacing = HtmlLayout.spacingOf(layout, margin);
            marginTop = spacing.top;
            marginRight = spacing.right;
            marginBottom = spacing.bottom;
            marginLeft = spacing.left;
        }

        if (!StrUtil.isNull(margin = (String) styleMap.get("margin-top"))) {
            marginTop = Math.max(layout.getSize(margin), 1);
        }

        if (!StrUtil.isNull(margin = (String) styleMap.get("margin-right"))) {
            marginRight = Math.max(layout.getSize(margin), 1);
        }

        if (!StrUtil.isNull(margin = (String) styleMap.get("margin-bottom"))) {
            marginBottom = Math.max(layout.getSize(margin), 1);
        }

        if (!StrUtil.isNull(margin = (String) styleMap.get("margin-left"))) {
            marginLeft = Math.max(layout.getSize(margin), 1);
        }

        this.applyStyleMap(thisElement, tableStyles);

        tableStyles = null;

        // Rows come from the collected tbody or thead children when there were any. Otherwise the
        // table's direct children are walked, and only tr elements among them become rows.
        if(tables != null) rows = tables;

        // The margins are read already. Removing them keeps them out of the base map that each
        // row's parseStyle call receives below.
        String[] margins = {"margin","margin-left","margin-right","margin-top","margin-bottom"};

        for(int l = 0; l < margins.length; l ++){
            styleMap.remove(margins[l]);
        }

        int columnCount = 0; //각 Row 의 colspan 합의 최대값
        int maxColumnCount = 0;

        // From here on, width is the inner width left after both side margins. The cells, the even
        // share and the final shrink all use this width.
        width -= this.marginLeft + this.marginRight;

        if(rows != null && rows.size() > 0)
        {
            // 이 테이블의 각 Td 의 픽셀 단위합 을 가져온다.
            int[] rowH = null;
            int[] colW = null;

            TableCellBox tableData = null;
            ArrayList rowStyles = new ArrayList();

            int[][] rowSpan = null;
            int[][] colSpan = null;

            int[][] colG = null;

            int maxRowSpan = 1;
            ArrayList rowSpans = new ArrayList();

            // First pass: builds one TableCellBox per child of each tr, parsed with the row's
            // style as base. cWidth sums the colspans and cCount counts the cells. So columnCount
            // ends as the widest row in grid columns and maxColumnCount as the most cells in any
            // row.
            for(int i = 0; i < rows.size(); i++) {
                tableRow = rows.get(i);
                if ("tr".equalsIgnoreCase(tableRow.getTagName())) {
                    //TableBody에서 각 Row의 속성 Iterator

                    docs = new ArrayList();

                    cWidth = 0;
                    cCount = 0;

                    tableStyles = layout.parseStyle(tableRow.getAttribute("style"), styleMap);
                    rowStyles.add(tableStyles);

                    tables = tableRow.getChildren();

                    for (int j = 0; j < tables.size(); j++) {
                        thisElement = tables.get(j);
                        tableData = new TableCellBox(layout);
                        tableData.parseAttributes(thisElement, width, tableStyles);
                        tableData.topOffset = i;
                        docs.add(tableData);
                        cWidth += tableData.colSpan;
                        cCount++;
                        maxRowSpan = Math.max(maxRowSpan, tableData.rowSpan);
                    }
                    columnCount = Math.max(columnCount, cWidth);
                    maxColumnCount = Math.max(maxColumnCount, cCount);
                    rowSpans.add(docs);
                }
            }

            //수집된 테이블 데이터가 몇줄의 Coulmn 을 가지는지 알아낸다.
            int rowCount = rowSpans.size();

            // A single row holding a single cell collapses to one column whatever its colspan.
            // Example: colspan=3 there gives columnCount 1, not 3.
            if(rowCount == 1 && maxColumnCount == 1 && columnCount > 1)
            {
                docs = (ArrayList)rowSpans.get(0);
                tableData = (TableCellBox)docs.get(0);
                tableData.colSpan = 1;
                columnCount = 1;
                docs.set(0, tableData);
            }

            rowH = new int[rowCount];
            rowHeights = rowH;
            skipRows = new boolean[rowCount];
            colW = new int[columnCount];
            this.colWidths = colW;
            colSpan = new int[rowCount][columnCount];
            colG = new int[rowCount][columnCount];
            rowSpan = new int[rowCount][columnCount];
            int[] spanCounts = new int[columnCount];
            cells = new TableCellBox[rowCount][columnCount];

            // -1 marks a column or row whose size is not yet known, and the later passes test for
            // it.
            for(int i = 0; i < colW.length; i++)
            {
                colW[i] = -1;
            }

            for(int i = 0; i < rowH.length; i++)
            {
                rowH[i] = -1;
            }

            for(int i = 0; i < rowCount; i++)
            {
                tableStyles = (HashMap)rowStyles.get(i);
                skipRows[i] = false;

                if(!StrUtil.isNull(margin = (String) tableStyles.get("skiprow")))
                {
                    if("true".equalsIgnoreCase(margin)) skipRows[i] = true;
                }
            }

            // Colgroup widths are used only when their count matches columnCount exactly. A col
            // left empty by a negative share becomes 0, which counts as sized.
            if(colWidths.size() > 0 && columnCount == colWidths.size())
            {
                for(int colgroupCols = 0; colgroupCols < columnCount; colgroupCols++)
                {
                    if("".equals(colWidths.get(colgroupCols)))
                    {
                        colW[colgroupCols]= 0;
                    }
                    else
                    {
                        colW[colgroupCols] = new Integer((String)colWidths.get(colgroupCols)).intValue();
                    }
                }
            }

            boolean[][] spanValidator = null;
            // Marks every grid slot already covered by an earlier cell, including slots in later
            // rows that a rowspan reaches.
            spanValidator = new boolean[rowCount][columnCount];

            for(int i = 0; i < rowSpans.size(); i++)
            {
                docs = (ArrayList)rowSpans.get(i);

                for(int j = 0; j < docs.size(); j++)
                {
                    tableData = (TableCellBox)docs.get(j);

                    // 아직 차지되지 않은 첫 번째 칸이 이 셀의 시작 열이다.
                    for(int k = 0; k < columnCount; k++)
                    {
                        // Example: row 0 holds A with rowspan 2, then B. In row 1, slot 0 is taken
                        // by A, so the first cell C gets leftOffset 1.
                        if(spanValidator[i][k] == false){
                            tableData.leftOffset = k;
                            break;
                        }
                    }

                    //피사의 사탑 처리
                    if(tableData.rowSpan > 1 && i + tableData.rowSpan > rowCount) tableData.rowSpan = rowCount - i;
                    //피사의 사탑 처리
                    if(tableData.colSpan > 1 && tableData.leftOffset + tableData.colSpan > columnCount) tableData.colSpan = columnCount - tableData.leftOffset;

                    //각 행의 높이를 파악한다. 이때 에러 발생할 가능성 있음.
                    if(tableData.rowSpan == 1 && tableData.depth > 0){
                        // Spans were clipped to the grid just above: in a 4-row table, rowspan 5
                        // on row 3 becomes 1. Only single-span cells set their row height or
                        // column width directly from their own depth and count. Spanning cells are
                        // handled by the later passes.
                        rowH[i] = Math.max(rowH[i],tableData.depth);
                    }
                    //각 줄의 길이를 파악한다.
                    if(tableData.colSpan == 1 && tableData.count > 0){
                        colW[tableData.leftOffset] = Math.max(colW[tableData.leftOffset], tableData.count);
                    }

                    // These span and height grids are filled only at the anchor slot. The other
                    // covered slots stay 0.
                    rowSpan[i][tableData.leftOffset] = tableData.rowSpan;
                    colG[i][tableData.leftOffset] = tableData.depth;
                    colSpan[i][tableData.leftOffset] = tableData.colSpan;

                    // spanCounts[n-1] counts the cells with colspan n. The span pass below skips span
                    // sizes that never occur.
                    spanCounts[tableData.colSpan -1]++;

                    // Marks the whole rectangle the cell covers, so later cells in this row and
                    // the following rows skip past it.
                    for(int k = i; k < i + tableData.rowSpan; k++)
                    {
                        for(int l = tableData.leftOffset; l < tableData.leftOffset +  tableData.colSpan; l++)
                        {
                            spanValidator[k][l] = true;
                        }
                    }

                    cells[i][tableData.leftOffset] = tableData;
                }
            }

            String tableWidth = null;
            int dAllWidth = 0;
            boolean tableFixed = false;
            int dWidth = 0;
            // dAllWidth sums the columns already sized. Any column still at -1 sets tableFixed and
            // is left to the passes below.
            for(int i =0; i < colW.length; i++){
                if(colW[i] == -1){
                    tableFixed = true;
                    continue;
                }
                dAllWidth += colW[i];
            }

            // The width attribute is resolved against the inner width. A CSS width, when present,
            // replaces it and is resolved without a reference width.
            if(!StrUtil.isNull(tableWidth = table.getAttribute("width"))){
                dWidth = layout.getSize(tableWidth, width, true);
            }

            if(!StrUtil.isNull(tableWidth = (String)styleMap.get("width"))){
                dWidth = layout.getSize(tableWidth);
            }
            if(tableFixed == true){
                if(dAllWidth > 0){
                    // Unsized columns are sized from nested tables. Each one is laid out, and the
                    // widest nested width per column is kept in dTemp. Cells without a nested
                    // table add nothing.
                    int[] dTemp = new int[colW.length];

                    for(int c = 0; c < cells.length; c++){
                        for(int r = 0; r < cells[c].length; r++){
                            if(colW[r] == -1){
                                if(cells[c][r] != null && cells[c][r].visible == true){
                                    cells[c][r].layoutNested();
                                    if(cells[c][r].nestedTable != null){
                                        cells[c][r].nestedTable.computeSize();
                                        dTemp[r] = Math.max(dTemp[r], cells[c][r].nestedTable.count);
                                    }
                                }
                            }
                        }
                    }

                    int nestedWidth = 0;
                    for(int d = 0; d < dTemp.length; d++){
                        nestedWidth += dTemp[d];
                    }
                    // The width left under the table width is spread over the nested widths in
                    // proportion. Example: dWidth 500, dAllWidth 200 and nested widths 100 and 50
                    // give rate 2.0, so the columns become 200 and 100. With no nested width, no
                    // dTemp entry is positive and nothing changes. A rate of exactly 1, or of 0 or
                    // below, also leaves the columns unsized.
                    float dRate = ((float)(dWidth - dAllWidth))/nestedWidth;
                    if(dRate > 0 && dRate != 1){
                        for(int d = 0; d < colW.length; d++){
                            if(colW[d] == -1 && dTemp[d] > 0){

                                colW[d] = (int)Math.floor(dTemp[d] * dRate);
                                dAllWidth += colW[d];
                            }
                        }
                    }
                }
                // With several columns, any columns still unsized are sized from the cells
                // spanning them. For a spanning cell with a nested table, the minimum is the
                // larger of the cell's own count and the nested table's width.
                if(columnCount > 1){
                    boolean hasUnsized = false;
                    for(int c = 0; c < colW.length; c++){
                        if(colW[c] == -1){
                            hasUnsized = true;
                            break;
                        }
                    }

                    if(hasUnsized == true){
                        int[] minSpan = new int[colW.length];
                        int[][] spanMinHeight = new int[rowCount][columnCount];
                        boolean spansUnsized = false;

                        for(int c = 0; c < rowCount; c++){
                            for(int r = 0; r < columnCount; r++){
                                if(colSpan[c][r] > 1){
                                    spansUnsized = false;
                                    for(int col = r; col < r + colSpan[c][r]; col++){
                                        if(colW[col] == -1){
                                            spansUnsized = true;
                                            break;
                                        }
                                    }

                                    TableCellBox ccc = cells[c][r];
                                    if(spansUnsized == true && ccc != null){
                                        ccc.layoutNested();

                                        if(ccc.nestedTable != null){
                                            ccc.nestedTable.computeSize();
                                            spanMinHeight[c][r] = Math.max(ccc.count, ccc.nestedTable.count);
                                        }
                                    }
                                }
                            }
                        }
                        int spann = 0;
                        int spanRemainder = 0;
                        int[] colRowSpan = new int[columnCount];

                        //spanCounts => colSpan 정도의 개수의 개수가 나온다.
                        for(int c = 1; c < spanCounts.length; c++){
                            //c + 1 = CollSpan
                            if(spanCounts[c] > 0){
                                // Spans are taken from size 2 upward. For each spanning cell, the
                                // gap between its minimum and the widths of its sized columns is
                                // split evenly, rounded up, over its unsized ones. Each column
                                // keeps the largest share asked of it. Example: colspan 3 over one
                                // sized column of 100, with a minimum of 400, asks ceil(300 / 2) =
                                // 150 of each of the other two.
                                for(int col = 0; col < columnCount; col++){
                                    for(int r = 0; r < rowCount; r++){
                                        if(colSpan[r][col] == (c + 1)){
                                            int spanS = 0;
                                            int spanS2 = 0;

                                            for(int spanCol = col; spanCol < col + c + 1; spanCol ++){
                                                if(colW[spanCol] != -1){
                                                    spanS += colW[spanCol];
                                                    spanS2++;
                                                }
                                            }

                                            if(spanS2 < c + 1){
                                                if(spanMinHeight[r][col] > spanS){ //최소 길이가 현재 길이 보다 커야 최소 길이를 살린다.
                                                    int indexper = 0 ;
                                                    indexper = (int)Math.ceil((float)(spanMinHeight[r][col] - spanS)/(colSpan[r][col] - spanS2));
                                                    if(indexper >= 0){
                                                        for(int spanCol = col; spanCol < col + c + 1; spanCol ++){
                                                            if(colW[spanCol] == -1){
                                                                colRowSpan[spanCol] = Math.max(colRowSpan[spanCol],indexper);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Unsized columns now take their span share, or 0 when no spanning cell
                        // asked for width.
                        for(int c = 0; c < colW.length; c++){
                            if(colW[c] == -1){
                                colW[c] = colRowSpan[c];
                                dAllWidth += colW[c];
                            }
                        }
                    }
                }
            }


            //돛단배 판별.
            if(dAllWidth == 0)
            {
                // Even sharing is used only when no column got any width and every cell is
                // visible. A single invisible cell leaves the columns as they are.
                boolean allVisible = true;
                for(int i = 0; i < cells.length; i++)
                {
                    for(int j = 0; j < cells[i].length; j++)
                    {
                        if(cells[i][j] != null)
                        {
                            if(!cells[i][j].visible)
                            {
                                allVisible = false;
                                break;
                            }
                        }
                    }

                    if(allVisible == false){
                        break;
                    }
                }

                // When no column has a width and no cell has a width of its own (visible), the
                // inner width is shared evenly. Example: width 200 over 3 columns rounds to 67 each, for 201 in
                // all. The shrink below then makes them 66 each.
                if(width > 0 && allVisible){
                    int dSize = 0;
                    dSize = (int)Math.round(((double)width/columnCount));

                    for(int i = 0; i < colW.length; i++)
                    {
                        colW[i] = dSize;
                        dAllWidth += colW[i];
                    }

                    // Once the widths come from the even share, hAlign2 is reset to 0 on every
                    // cell.
                    for(int i = 0; i < cells.length; i++)
                    {
                        for(int j = 0; j < cells[i].length; j++)
                        {
                            if(cells[i][j] != null){
                                cells[i][j].hAlign2 = 0;
                            }
                        }
                    }
                }
            }

            float dWidths = 1;
            //Column Width 값에 따른 Html Table 의 Childern Column 과 전체의 길이를 결정한다.
            if(dAllWidth > width)
            {
                // When the columns together exceed the inner width, all of them are scaled by the
                // same ratio and floored. Example: 300 and 100 in a width of 200 give ratio 0.5,
                // so 150 and 50.
                dWidths = (float)width/dAllWidth;

                for(int i =0; i < colW.length; i++)
                {
                    colW[i] = (int)Math.floor(colW[i] * dWidths);
                }
            }

            int dCalculation = 0;

            // Each anchor cell takes the sum of the final widths of its spanned columns as its
            // count. layoutNested runs only after that, once the widths are final.
            for(int i = 0; i < cells.length; i++)
            {
                for(int j = 0; j < cells[i].length; j++)
                {
                    if(cells[i][j] != null)
                    {
                        dWidth = 0;
                        for(int k = cells[i][j].leftOffset; k < cells[i][j].leftOffset + cells[i][j].colSpan; k++)
                            dWidth += colW[k];

                        cells[i][j].count = dWidth;
                        cells[i][j].layoutNested();

                    }
                }
            }

            dWidth = 0;
            float dRate = 0;

            //각 행의 높이 결정하기.
            for(int k = 1; k <= maxRowSpan; k++)
            {
                // Cells are handled in order of rowspan, so single-row cells fix their rows first.
                // Each spanning cell then stretches the rows it covers only if, together, they are
                // shorter than its depth.
                for(int i = 0; i < cells.length; i++)
                {
                    for(int j = 0; j < cells[i].length; j++)
                    {
                        if(cells[i][j] != null && cells[i][j].rowSpan == k)
                        {
                            if(k == 1)
                            {
                                rowH[i] = Math.max(rowH[i], cells[i][j].depth);
                            }
                            else
                            {
                                dWidth = 0;

                                for(int row = cells[i][j].topOffset; row < cells[i][j].topOffset + k; row++)
                                {
                                    dWidth += rowH[row];
                                }

                                if(dWidth < cells[i][j].depth)
                                {
                                    // The covered rows are scaled up by one ratio and rounded up.
                                    // Example: a rowspan 2 cell of depth 90 over rows of 20 and 40
                                    // (60 in all) gives ratio 1.5, so the rows become 30 and 60.
                                    dRate = (float)cells[i][j].depth/dWidth;

                                    for(int row = cells[i][j].topOffset; row < cells[i][j].topOffset + k; row++)
                                    {
                                        rowH[row] = (int)Math.ceil(rowH[row] * dRate);
                                        dWidth += rowH[row];
                                    }

                                    dCalculation = cells[i][j].depth - dWidth;

                                    if(dCalculation > 0){
                                        rowH[cells[i][j].topOffset + k - 1] += dCalculation;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Each anchor's depth becomes the sum of the heights of its rows. Every slot below it
            // in its column gets a new box whose cachedWidth and cachedHeight hold the anchor's
            // row and column. draw follows these to reach the anchor.
            for(int i = 0; i < cells.length; i++)
            {
                for(int j = 0; j < cells[i].length; j++)
                {
                    if(cells[i][j] != null)
                    {
                        dCalculation = 0;
                        for(int l = cells[i][j].topOffset; l < cells[i][j].topOffset + cells[i][j].rowSpan; l++)
                        {
                            dCalculation += rowH[l];
                            if(l != cells[i][j].topOffset)
                            {
                                cells[l][j] = new TableCellBox(layout);
                                cells[l][j].cachedWidth = cells[i][j].topOffset;
                                cells[l][j].cachedHeight = j;
                            }
                        }
                        cells[i][j].depth = dCalculation;
                    }
                }
            }

            this.depth = 0;
            for(int i = 0; i < rowH.length; i++)
            {
                depth += rowH[i];
            }

            this.count = 0;
            for(int i = 0; i < colW.length; i++)
            {
                count += colW[i];
            }
        }

        // The left margin is added even when no rows were found, and draw offsets every cell by
        // it.
        count += marginLeft;
    }

    /**
     * Draws rows from startRow down to bottomLimit and records where to resume. With drawTable
     * true, it queues a box and a content position for each cell and paints them after the loop.
     * Otherwise each cell draws itself row by row.
     */
    @Override
    public final int draw(Graphics2D g, int top, int originY, int bottomLimit, double scale, boolean drawTable)
    {
        // A table already drawn to its end returns at once, so a repeat call adds no height.
        if (this.filled) return originY;
        int y = 0;

        int dRight = 0;
        int x = 0;
        // The parameter top supplies the x origin, originY the y origin and bottomLimit the y limit.
        // Returns the y after the last row drawn.
        x = top;
        y = originY;

        // filled starts as true and is cleared by any row that is deferred or split. That tells
        // the caller and measureHeight that rows remain.
        this.filled = true;

        if (rowHeights == null || colWidths == null) return y;
        // Marks anchors whose box is already queued in this call, so the slots below a rowspan
        // anchor do not queue its box again.
        boolean[][] spentCells = new boolean[rowHeights.length][colWidths.length];

        for(int i =0; i < rowHeights.length; i++)
            for(int j = 0; j < colWidths.length; j++)
                spentCells[i][j] = false;

        ArrayList temps = new ArrayList();
        ArrayList rowSpan = new ArrayList();

        TextCursor textCursor = null;

        boolean beginElement = false;

        // Records whether this call began inside a split row, which decides whether the outer
        // frame's top border is dropped.
        boolean booContinued = continued;

        for(int i = startRow; i < cells.length; i++)
        {
            // 이전 페이지에서 이어지는 행인지 여부 (상단 테두리 생략)
            boolean rowContinued = continued;
            //A. 출력 할 Row 를 판별
            if(!continued && skipRows[i] && !rowDeferred){
                // A skiprow row that does not fully fit is moved whole to the next call, but only
                // once. The next call finds rowDeferred set and draws the row even if it has to
                // split. Example: with y 700, bottomLimit 750 and a row of 80, the row is
                // deferred.
                if(y + rowHeights[i] > bottomLimit){
                    this.filled = false;
                    startRow = i;
                    rowDeferred = true;
                    break;
                }
            }

            //B. 출력 할 Cell 의 높이를 구한다.
            top = 0;
            // A row that continues from an earlier call is as tall as its tallest remaining cell
            // content, not its full layout height.
            if(continued) {
                for (int j = 0; j < cells[i].length; j++) {
                    if (cells[i][j] != null) {
                        top = Math.max(top,cells[i][j].measureHeight());
                    }
                }
            }
            else
            {
                top = rowHeights[i];
            }

            beginElement = false;
            //C. 출력 행이 전체 버퍼의 위치를 초과 ?
            if(top > bottomLimit - y)
            {
                // The row is clipped to the space left. continued and startRow tell the next call
                // to resume inside this row, and beginElement ends the loop once the row is drawn.
                // Example: y 700, bottomLimit 750 and a row of 80 draws 50 here.
                top = (bottomLimit - y);
                continued = true;
                this.filled = false;
                startRow = i;
                beginElement = true;
            }else
            {
                continued = false;
                startRow = 0;
                beginElement = false;
            }
            // Cleared once the row has been handled, so a later skiprow row can be deferred again.
            rowDeferred = false;


            dRight = 0;
            if(drawTable)
            {
                for(int j = 0; j < cells[i].length; j++)
                {

                    if(cells[i][j] != null)
                    {


                        TableCellBox cellBox = cells[i][j];

                        // rowspan 으로 생긴 자리이면 원래 셀을 사용한다.
                        if(cellBox.cachedWidth >= 0 && cellBox.cachedHeight >= 0){
                            // A slot below a rowspan anchor, in a later row, is drawn through the
                            // anchor, so its box and content use the anchor's span and column.
                            if(i > cellBox.cachedWidth){
                                cellBox = cells[cellBox.cachedWidth][cellBox.cachedHeight];

                                boolean spent = spentCells[cellBox.topOffset][cellBox.leftOffset];
                            }
                        }

                        boolean booDraw = true;
                        int iTemp = 0;

                        //D. 처리 예정 Table Cell 에서 컬럼이 차지하는 Y 좌표 범위 계산
                        if(cellBox.rowSpan > 1){
                            // A rowspan cell extends from this row through its later rows while
                            // each one still fits above bottomLimit. A later row that does not fit
                            // clips the cell to the limit and sets booDraw false, which drops its
                            // bottom border. A skiprow row that does not fit just stops the
                            // extension there.
                            iTemp = top;
                            //지속 여부.
                            booDraw = true;
                            for(int k = Math.max(cellBox.topOffset, i + 1) ; k < cellBox.topOffset + cellBox.rowSpan; k++)
                            {
                                if(y + iTemp + rowHeights[k] < bottomLimit){
                                    iTemp += rowHeights[k];
                                }else{
                                    if(skipRows[k]){
                                        break;
                                    }
                                    iTemp = bottomLimit - y;
                                    booDraw = false;
                                    break;
                                }
                            }
                        }else{
                            iTemp = top;
                        }

                        // The cell's bottom y for this call, which becomes the limit passed to its
                        // content draw.
                        dRight = y + iTemp;




                        // The cell's left edge is the table origin, plus the left margin, plus the
                        // widths of every column before the anchor's column.
                        int ix =  x + marginLeft;
                        for(int k = 0; k < cellBox.leftOffset; k++){
                            ix += colWidths[k];
                        }






                        // Only the first row reached for an anchor queues its box, sized to the
                        // cell's width and the height found above.
                        if(!spentCells[cellBox.topOffset][cellBox.leftOffset])
                        {
                            TextItem d = new TextItem("TEXT","",new Point(0,0), new Point(cellBox.count,iTemp) , Color.black, new Hashtable(), true, Color.white, true, "", layout.font ,0,0,false,false,0,0,0,"","","","",0,false,"",new Hashtable(),"","H",new Hashtable(),0);
                            d.setUbiViewer(HtmlLayout.viewerOf(layout));

                            d.setIsHtmlItem(true);
                            d.setBorderProps(d.makeBorderProperties());


                            d.setTransparent(cellBox.highlightTransparent);

                            if (cellBox.foreground != null) d.setForeground(cellBox.foreground);
                            if (cellBox.bgColor != null) d.setBackground(cellBox.bgColor);
                            // Borders come from the cell's own border colors. Copies with zero
                            // thickness replace the top border when the row continues from an
                            // earlier call. They replace the bottom border when the row is split
                            // here or the rowspan goes past the limit.
                            if(cellBox.borderColors != null){
                                d.setBorder("T", cellBox.borderColors.borderTop);
                                d.setBorder("B", cellBox.borderColors.borderBottom);
                                d.setBorder("L", cellBox.borderColors.borderLeft);
                                d.setBorder("R", cellBox.borderColors.borderRight);

                                if(rowContinued){
                                    LineStyle line = (LineStyle)cellBox.borderColors.borderTop.clone();
                                    line.setThickness(0);
                                    d.setBorder("T", line);
                                }

                                if(continued || !booDraw){
                                    LineStyle line = (LineStyle)cellBox.borderColors.borderBottom.clone();
                                    line.setThickness(0);
                                    d.setBorder("B", line);
                                }
                            }

                            //A Call Item Cell 각각 PreDraw
                            textCursor = new TextCursor(layout);
                            // The box is placed at the cell's column edge and the current row's y.
                            // Painting waits until after the row loop.
                            textCursor.x = ix;
                            textCursor.y = y;
                            textCursor.item = d;
                            temps.add(textCursor);

                            spentCells[cellBox.topOffset][cellBox.leftOffset] = true;
                        }

                        //Stack Data
                        FlowPosition range = new FlowPosition(layout);
                        // Every non-null slot, including those redirected to an anchor, queues its
                        // content to be drawn between y and dRight.
                        range.x = ix;
                        range.y = y;
                        range.depth = dRight;
                        range.box = cellBox;

                        rowSpan.add(range);
                    }
                }
            }
            else
            {
                // Without drawTable, each cell draws itself at the table's x and this row's y,
                // limited to the row's possibly clipped height.
                for (int j = 0; j < cells[i].length; j++)
                {
                    if(cells[i][j] != null){
                        cells[i][j].draw(g, x, y, y + top, scale, drawTable);
                    }
                }
            }

            // y advances by the height drawn for this row, which is the clipped height when the
            // row was split.
            y += top;

            if(beginElement) break;
        }
        if(drawTable)
        {
            // Now holds the total height drawn in this call, used for the background and the outer
            // frame.
            top = y - originY;

            //draw table background image
            if(!StrUtil.isNull(backgroundImage))
            {
                // The background image is drawn from x + 1, originY + 1 and sized count - 2 by top
                // - 2.
                ImageColumnItem iColumn = new ImageColumnItem("IMAGECOLUMN","",new Point(marginLeft,0),new Point(count - 2,top -2) , Color.black, new Hashtable(), true, Color.white, true, "", null, 0, 0, false, false, 0, 0, 0, "", "", "", "", 0, false, "", new Hashtable(), "", "H",new Hashtable(),false,0);

                iColumn.setUbiViewer(HtmlLayout.viewerOf(layout));
                iColumn.setWidth(count - 2);
                iColumn.setHeight(top - 2);
                iColumn.setValue(backgroundImage);

                iColumn.setIsHtmlItem(true);

                if(draw)
                {
                    iColumn.setOriginalSize(false);
                    iColumn.setFixedRate(true);
                }
                else
                {
                    iColumn.setOriginalSize(true);
                    iColumn.setFixedRate(true);
                }

                iColumn.setHAlign(bgHAlign);
                iColumn.setVAlign(bgVAlign);
                iColumn.setBorderProps(iColumn.makeBorderProperties());

                iColumn.drawAtPrint(g, x + 1, originY + 1, scale);
            }

            if(temps.size() > 0 || rowSpan.size() > 0)
            {
                FlowPosition range = null;
                TextItem d = null;

                // Cell boxes are painted from the last queued to the first, so where boxes
                // overlap, the earlier cells end up on top.
                for(int i = temps.size() - 1; i >= 0; i--)
                {
                    textCursor = (TextCursor)temps.get(i);
                    textCursor.item.drawAtPrint(g, textCursor.x, textCursor.y, scale);
                }




                // The outer frame spans the table's full width and the height drawn. Its bottom
                // border is dropped when rows remain, and its top border when this call began
                // inside a split row.
                if (bordered){

                    d = new TextItem("TEXT","",new Point(marginLeft,0),new Point(count ,top) , Color.black, new Hashtable(), true, Color.white, true, "", layout.font ,0,0,false,false,0,0,0,"","","","",0,false,"",new Hashtable(),"","H",new Hashtable(),0);
                    d.setUbiViewer(HtmlLayout.viewerOf(layout));
                    d.setBorderProps(d.makeBorderProperties());
                    d.setIsHtmlItem(true);
                    d.setBorder(true);

                    if(!this.filled){
                        LineStyle line = (LineStyle)d.getBorderProps().get("B");
                        line.setThickness(0);
                        d.setBorder("B", line);
                    }

                    if(booContinued)
                    {
                        LineStyle line = (LineStyle)d.getBorderProps().get("T");
                        line.setThickness(0);
                        d.setBorder("T", line);
                    }

                    d.drawAtPrint(g, x, originY, scale);
                }
                // Cell contents are drawn last, over the boxes, each limited to the bottom y found
                // for its cell.
                for(int i = 0; i < rowSpan.size(); i++)
                {
                    range = (FlowPosition)rowSpan.get(i);
                    range.box.draw(g, range.x, range.y, range.depth, scale, drawTable);

                }
            }
        }
        // A finished table keeps no resume position.
        if(this.filled) startRow = 0;

        return y;
    }

    /*
         * Returns height of remaining content.
         */
    @Override
    public final int measureHeight() {
        if (this.filled || rowHeights == null){
            return 0;
        }

        int max = 0;
        int remainder = 0;
        int index = startRow;

        if(continued) {
            for (int j = 0; j < cells[startRow].length; j++) {
                if (cells[startRow][j] != null) {
                    max = Math.max(max,cells[startRow][j].measureHeight());
                }
            }
            remainder = max;
            index++;
        }

        // A row deferred whole, with continued false, is counted at its full height.
        for (int i = index; i < rowHeights.length; i++) {
            remainder += rowHeights[i];
        }

        return remainder;
    }

}
