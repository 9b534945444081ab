package records;

import app.biff.CellFormats;
import app.biff.IntegerWriter;
import app.biff.RecordType;

import jxl.Cell;
import jxl.CellFeatures;
import jxl.CellType;
import jxl.Sheet;
import jxl.biff.NumFormatRecordsException;
import jxl.biff.XFRecord;
import jxl.format.CellFormat;

/**
 * A cell record: row, column and format index, followed by the value that the subclass writes.
 * (It keeps its type itself: SecureRecord's getSource names the wrapped cell, not a read record.)
 */
public abstract class BarRenderer implements Cell {
  private final RecordType type;
  private final int row;
  private final int column;
  private final CellFormat format;
  private boolean referenced;
  private SheetWriter sheet;

  protected BarRenderer(RecordType type, int column, int row) {
    this(type, column, row, null);
  }

  protected BarRenderer(RecordType type, int column, int row, CellFormat format) {
    this.type = type;
    this.column = column;
    this.row = row;
    this.format = format;
  }

  /** A copy of another cell's position and format. */
  protected BarRenderer(RecordType type, Cell cell) {
    this(type, cell.getColumn(), cell.getRow(), cell.getCellFormat());
  }

  public abstract CellType getDataType();

  public abstract String getText();

  protected byte[] toBytes() {
    byte[] data = new byte[6];
    IntegerWriter.writeShort(row, data, 0);
    IntegerWriter.writeShort(column, data, 2);
    // 15 is the default cell format
    int xf = format instanceof XFRecord && ((XFRecord) format).isInitialized() ? ((XFRecord) format).getXFIndex() : 15;
    IntegerWriter.writeShort(xf, data, 4);
    return data;
  }

  /** Whether the cell has been added to a sheet. */
  final boolean isReferenced() {
    return referenced;
  }

  /**
   * Called when the cell is added to a sheet: registers its format with the workbook's formats.
   */
  void applyContext(CellFormats formats, SharedStrings strings, SheetWriter sheet) {
    referenced = true;
    this.sheet = sheet;
    if (format instanceof XFRecord && !((XFRecord) format).isInitialized()) {
      try {
        formats.addStyle((XFRecord) format);
      } catch (NumFormatRecordsException e) {
        // too many formats: the cell keeps the default format
      }
    }
  }

  /**
   * A row was inserted at row of the sheet at sheetIndex; only formula cells move references.
   */
  void encryptRange(Sheet changed, int sheetIndex, int row) {
  }

  final SheetWriter getSheet() {
    return sheet;
  }

  @Override
  public int getRow() {
    return row;
  }

  @Override
  public int getColumn() {
    return column;
  }

  @Override
  public CellType getType() {
    return getDataType();
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public String getContents() {
    return getText();
  }

  @Override
  public CellFormat getCellFormat() {
    return format;
  }

  @Override
  public CellFeatures getCellFeatures() {
    return null;
  }
}
