package css;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Output TableLayout type.
 * Contains the rows of a table together
 * with the table layout attributes.
 *
 */
public class TableLayout
{
    //Output table attributes
	private int layoutWidth;
	private int layoutHeight;
	private int marginWidth;
    private int cellSpacing;
    private int cellPadding;
    private int tableIndex = -1;

    //Internal table data
    private boolean dirty=false;
    Color borderColor = null;

    //Input table attributes
    private Hashtable attributes;

  //Table entries
  private Vector rows = new Vector();//of TextBlock

  /**
   * Constructor.
   */
  public TableLayout()
        {}

  /**
   * Constructor which initializes the attributes of a
   * table.
   *
   * @param marginWidth The table margin width.
   * @param cellSpacing The cell spacing.
   * @param cellPadding The cell padding.
   * @param tableIndex The table's index among the layout's boxes.
   * @param borderColor The table border color.
   * @param attributes The layout attributes.
   */
  public TableLayout(int marginWidth,
      int cellSpacing,
      int cellPadding,
      int tableIndex,
      Color borderColor,
      Hashtable attributes)
    {
    this.marginWidth = marginWidth;
    this.cellSpacing = cellSpacing;
    this.cellPadding = cellPadding;
    this.tableIndex = tableIndex;
    this.borderColor = borderColor;
    this.attributes=attributes;
  }

    /**
     * Accessor method.
     *
     */
    public final Color getBorderColor()
    {return borderColor;}

    /**
     * Accessor method.
     *
     */
    public final Hashtable getAttributes()
    {return attributes;}

    /**
     * Accessor method.
     *
     */
    public final int getRowCount()
        {return rows.size();}

    /**
     * Accessor method.
     *
     */
    public final void setLayoutWidth(int width)
        {layoutWidth = width;}

    /**
     * Accessor method.
     *
     */
    public final int getLayoutWidth()
        {return layoutWidth;}

    /**
     * Accessor method.
     *
     */
    public final void setLayoutHeight(int height)
        {layoutHeight = height;}

    /**
     * Accessor method.
     *
     */
    public final int getLayoutHeight()
        {return layoutHeight;}

    /**
     * Accessor method.
     *
     */
    public final int getMarginWidth()
        {return marginWidth;}

    /**
     * Accessor method.
     *
     */
    public final int getCellSpacing()
        {return cellSpacing;}

    /**
     * Accessor method.
     *
     */
    public final int getCellPadding()
        {return cellPadding;}

  /**
   * Accessor method.
   *
   */
  public final void addRow(TextBlock row)
      {rows.addElement(row);}

  /**
   * Accessor method.
   *
   */
  public final void setRow(TextBlock row, int index)
      {rows.setElementAt(row, index);}

  /**
   * Accessor method.
   *
   */
  public final TextBlock getRow(int index)
  {return (TextBlock) rows.elementAt(index);}

	  /**
	   * Accessor method.
	   *
	   */
	  public final boolean getDirty()
	  {return dirty;}

	  /**
	   * Accessor method.
	   *
	   */
	  public final void setDirty(boolean dirty)
	  {this.dirty=dirty;}

	  /**
	   * Update the dirty flag on the basis of
	   * whether the last row begins a new block.
	   *
	   */
	  public final void updateDirty()
	  {
	  		// Vector.lastElement throws NoSuchElementException when the table has no rows, so this
	  		// must follow at least one addRow.
	  		if (((TextBlock)rows.lastElement()).isStartsBreak())
	  			setDirty(true);
	  		else
	  			setDirty(false);
	  }
	  
  /**
   * Lays out the table based on its widest entries.
   */
  public final void layout() {

      // All sizes are measured before any are applied, so every line at the same index gets the
      // same largest value.
      Vector sizes = computeSizes();
      applyLayout(sizes);
  }

  /**
   * Computes the sizes per column and the overall
   * size of the table.
   *
   * @return The sizes of each column in a matrix.
   */
  public final Vector computeSizes() {
      // columnEntries gets one value per line index across all rows, the largest scaled offset
      // seen there. rowEntries gets one value per row, the largest remaining height in that row.
      Vector columnEntries = new Vector();
      Vector rowEntries = new Vector();

      //Compute the max width of each column and the height of each row
      for (int row = 0; row < getRowCount(); row++) {
          TextBlock block = getRow(row);
          int rowHeight = 0;

          for (int entry = 0; entry < block.getLineCount(); entry++) {
            TextLine line = block.getLine(entry);
            int lineHeight = line.getRemainingHeight() + 2 * getCellPadding();
            // Breaking lines do not count toward the row value. A row whose lines all break gets
            // 0, which computeTableSize skips.
            if (line.isBreaking())
                lineHeight = 0;
            // Offset plus padding on both sides, enlarged by 6% and truncated. Offset 100 with
            // padding 4 gives (100 + 8) * 1.06 = 114.48, stored as 114.
            int columnWidth = (int) ((line.getContentWidth() + 2 * getCellPadding()) *
                                      1.06);

            if (lineHeight > rowHeight)
                rowHeight = lineHeight;
            // Rows may differ in line count. A line index first seen in a longer row appends a new
            // entry.
            if (columnEntries.size() > entry) {
                int currentWidth = ( (Integer) columnEntries.elementAt(entry)).
                        intValue();
                if (columnWidth > currentWidth)
                    columnEntries.setElementAt(new Integer(columnWidth),
                                               entry);
            } else {
                columnEntries.addElement(new Integer(columnWidth));
            }
        }
        rowEntries.addElement(new Integer(rowHeight));
    }

    //Add vectors to driver array
    Vector sizes= new Vector();
    sizes.addElement(columnEntries);
    sizes.addElement(rowEntries);

    return sizes;
}

  /**
   * Applies the computed column and row sizes to the lines of each row.
   *
   * @param sizes The column sizes followed by the row sizes.
   */
  public final void applyLayout(Vector sizes)
	{
	    //Apply the computed spacing values to the layers
  		Vector columnEntries = (Vector)sizes.elementAt(0);
  		// Every index used below exists because computeSizes walked the same rows and lines.
  		// Adding rows or lines in between breaks this.
  		Vector rowEntries = (Vector)sizes.elementAt(1);
	
	    for (int row = 0; row < getRowCount(); row++)
	      {
	        TextBlock block = getRow(row);
	
	        for (int entry = 0; entry < block.getLineCount(); entry++)
	        {
	            TextLine line = block.getLine(entry);
	            // The column value becomes the line's column width and the row value its row height.
	            line.setColumnWidth(
	                            ((Integer)columnEntries.elementAt(entry)).
	                                                                intValue()
	                            );
	            line.setRowHeight(
	            		((Integer)rowEntries.elementAt(row)).
	            						intValue()
	            		);
	
	            block.setLine(line,entry);
	        }
	
	        setRow(block,row);
	    }
	    
	    computeTableSize(sizes,
	            getMarginWidth(),
	            getCellSpacing(),
	            getCellPadding());
  
	}
  
  /**
   * Computes the overall size of the table.
   *
   * @param sizes The column sizes followed by the row sizes.
   * @param marginWidth The table margin width.
   * @param cellSpacing The cell spacing.
   * @param cellPadding The cell padding.
   */
  public final void computeTableSize(Vector sizes,
                               int marginWidth,
                               int cellSpacing,
                               int cellPadding
                               )
  {
      Vector rowEntries = (Vector)sizes.elementAt(1);
      Vector columnEntries = (Vector)sizes.elementAt(0);
	
      // Both start with the two margins and one spacing. Each counted row or column then adds its
      // size plus one more spacing. Margin 2, spacing 3 and columns 50 and 60 give a width of 4 +
      // 3 + 53 + 63 = 123.
      int tableHeight = 2 * marginWidth + cellSpacing;
      int tableWidth = 2 * marginWidth + cellSpacing;
	
      for (int entry = 0; entry < rowEntries.size(); entry++)
      {
          int rowHeight = ( (Integer) rowEntries.elementAt(entry)).intValue();
          // Rows with value 0 add neither height nor spacing.
          if (rowHeight != 0)
              tableHeight += rowHeight + cellSpacing;
      }
      for (int entry = 0; entry < columnEntries.size(); entry++)
          tableWidth += ( (Integer) columnEntries.elementAt(entry)).intValue() +
                  cellSpacing;
	
      setLayoutWidth(tableWidth);
      setLayoutHeight(tableHeight);
  }
}
