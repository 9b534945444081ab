/*
 * Holds one grid cell: its position, grid row and column, name and text value. It also holds the
 * offset that CellLayout.add sets relative to the block the cell is gathered into.
 */
package app.brivovik;

public class CellValue {
    
    private int x = 0;
    
    private int row = 0;
    
    private int column = 0;
    
    private int y = 0;
    
    private int offsetX = 0;
    
    private int offsetY = 0;

    private String name;
    
    private String value;
    
    /**
     * The arguments come as x and y first, then row and column, which is not the field declaration
     * order.
     */
    public CellValue(int x , int y, int row, int column, String name, String value) {
        this.x = x;
        this.y = y;
        this.row = row;
        this.column = column;
        this.name = name;
        this.value = value;
        
    }
    
    public final String getName() {
        return name;
    }
    
    public final String getValue() {
        return value;
    }
    
    public final int getX() {
        return x;
    }
    
    public final int getY() {
        return y;
    }
    
    public final int getRow(){
        return row;
    }
    
    public final int getColumn() {
        return column;
    }
    
    public final void setOffsetX(int value) {
        offsetX = value;
    }
    
    public final void setOffsetY(int value) {
        offsetY = value;
    }
}
