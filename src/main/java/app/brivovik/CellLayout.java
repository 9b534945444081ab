/*
 * Groups grid cells into one block. setRange records the block's first and last cell, and layout
 * turns those indices into a pixel rectangle using the column and row start tables. layout then
 * gathers each non-null cell from the start corner onward, with its offset from that corner.
 * setRange or the start setters must run before layout, because the -1 defaults are not valid
 * array indices.
 */
package app.brivovik;

import java.util.ArrayList;

public class CellLayout {
    
    private int x = 0;
    
    private int y = 0;
    
    private int width = 0;
    
    private int height = 0;
    
    private int startCol = -1;
    
    private int startRow = -1;

    private int endCol = -1;
    
    private int endRow = -1;
    
    private boolean fixed = false;
    
    private ArrayList items = new ArrayList();

    public CellLayout(){
    }
    
    /**
     * The check uses identity (==), not equals, so a cell already in the list keeps its earlier
     * offsets and is not added again.
     */
    public final void add(CellValue cell, int offX, int offY){
         for(int i = 0; i < items.size(); i++)
         {
             if((CellValue)items.get(i) == cell){
                 return;
             }
         }
         cell.setOffsetX(offX);
         cell.setOffsetY(offY);
         items.add(cell);
    }
    
    public final ArrayList getItems(){
        return items;
    }
    
    /**
     * Only the first call sets the start; every call moves the end. After setRange(2,3) then
     * setRange(4,5), start is (2,3) and end is (4,5), taken in call order rather than as minimum
     * and maximum.
     */
    public final void setRange(int col,  int row){
        if(startCol == -1)
        {
            startCol = col;
        }
        
        if(startRow == -1)
        {
            startRow = row;
        }
        
        endCol = col;
        endRow = row;
    }
    
    public final void layout(CellValue[] cellLayout , 
            int maxCol, int maxRow,  int[] columnStart, int[] rowStart)
    {
        if(columnStart == null || rowStart == null) return;
        
       int offsetX = 0;
       int offsetY = 0;
       
       x = columnStart[startCol];
       y = rowStart[startRow];
       // columnStart must hold at least endCol + 2 entries. With columnStart {0,50,120,200},
       // startCol 1 and endCol 2, x is 50 and width is 200 - 50 = 150.
       width = columnStart[endCol + 1] - columnStart[startCol];
       height = rowStart[endRow + 1] - rowStart[startRow];
       

       // The scan runs from the start corner up to maxRow and maxCol, not to the end corner.
       // offsetY adds one row height per step, so it equals rowStart[i] - rowStart[startRow].
       for (int i = startRow; i < maxRow; i++) 
       {
           if (i > startRow)offsetY += rowStart[i] - rowStart[i - 1];
           for (int j = startCol; j < maxCol; j++) 
    	   {
               offsetX = 0;
               if (j > startCol)offsetX = columnStart[j] - columnStart[startCol];
               // 获取指定位置的单元格信息
               CellValue cv = cellLayout[j * maxRow + i];
               // cellLayout is read column by column at index j * maxRow + i. With maxRow 10,
               // column 2 and row 3, the cell comes from index 23.
               if (cv != null) {
                   add(cv, offsetX, offsetY);
               }
           }
       }
    }
    
    public final int getX() {
        return x;
    }
    
    public final int getY() {
        return y;
    }
    
    public final int getWidth() {
        return width;
    }
    
    public final int getHeight() {
        return height;
    }
    
    public final int getStartCol() {
        return startCol;
    }
    
    public final void setStartCol(int value) {
        startCol = value;
    }
    
    public final int getEndCol() {
        return endCol;
    }
    
    public final void setEndCol(int value) {
        endCol = value;
    }
    
    public final int getStartRow() {
        return startRow;
    }
    
    public final void setStartRow(int value) {
        startRow = value;
    }
    
    public final int getEndRow() {
        return endRow;
    }
    
    public final void setEndRow(int value) {
        endRow = value;
    }
    
    public final void setFixed(boolean fixedPos) {
        fixed = fixedPos;
    }
    
    public final boolean isFixed() {
        return fixed;
    }
}
