package export.sheet.cell;

import jxl.write.WritableImage;

/**
 * A PNG image anchored at a cell, spanning whole columns and rows.
 */
public class ImageCell extends WritableImage {
  public ImageCell(int column, int row, int columns, int rows, byte[] png) {
    super(column, row, columns, rows, png);
  }
}
