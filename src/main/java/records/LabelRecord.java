package records;

import app.biff.CellFormats;
import app.biff.IntegerWriter;
import app.biff.RecordType;
import jxl.format.CellFormat;
import logging.Assert;
import logging.Logger2;
import jxl.CellType;
import jxl.LabelCell;

/**
 * A label cell
 */
public abstract class LabelRecord
  extends BarRenderer
{
  /**
   * The logger
   */
  private static Logger2 logger =
    Logger2.getLogger(LabelRecord.class);

  /**
   * The cell contents
   */
  private String text;

  /**
   * The shared string table
   */
  private SharedStrings stringTable;

  /**
   * The index of this string in the table
   */
  private int stringIndex;

  /**
   * A String constructor with no format - this is used in derived cells
   *
   * @param column the column
   * @param row the row
   * @param contents the cell contents
   */ 
  protected LabelRecord(int column, int row, String contents)
  {
    super(RecordType.LABEL, column, row);
    text = contents;

    // The constructors and setString store null as an empty string.
    if (text == null)
    {
      text = "";
    }
  } 

  /**
   * A String constructor with the specified format
   *
   * @param column the column
   * @param row the row
   * @param contents the cell contents
   * @param format the format
   */ 
  protected LabelRecord(int column, int row, String contents, CellFormat format)
  {
    super(RecordType.LABEL, column, row, format);
    text = contents;

    if (text == null)
    {
      text = "";
    }
  }

  /**
   * The copy constructor
   *
   * @param cell the cell to copy
   */
  protected LabelRecord(LabelCell cell)
  {
    super(RecordType.LABEL, cell);
    text = cell.getString();

    if (text == null)
    {
      text = "";
    }

    // Only this copy constructor truncates: text of 512 or more characters is cut to 512 with a
    // warning.
    if (text.length() >= 512)
    {
      logger.warn("String too long for label record - truncating.");
      text = text.substring(0, 512);
    }
  }

  /**
   * Gets the type of the data
   *
   * @return the cell type
   */
  @Override
  public CellType getDataType()
  {
    return CellType.LABEL;
  }

  /**
   * Accessor for the contents of this record
   *
   * @return the contents of this record in a byte array
   */
  @Override
  public final byte[] toBytes()
  {
    byte[] data = super.toBytes();

    byte[] newData = new byte[data.length + 4];
    System.arraycopy(data, 0, newData, 0, data.length);
    // The four byte table index follows the base bytes. It stays 0 until applyContext has run.
    IntegerWriter.writeInt(stringIndex, newData, data.length);

    return newData;
  }

  /**
   * Gets the string
   *
   * @return the contents of this cell
   */
  @Override
  public String getText()
  {
    return text;
  }

  /**
   * Gets the string
   *
   * @return the contents of this cell
   */
  public String getString()
  {
    return text;
  }

  /**
   * Sets the entire string
   *
   * @param s the string
   */
  protected void setString(String s)
  {
    text = s;

    if (text == null)
    {
      text = "";
    }

    // The string table is only updated once the cell is referenced
    if (!isReferenced())
    {
      return;
    }

    Assert.assertTrue(stringTable != null);
    stringIndex = stringTable.getIndex(text);
    // The text is replaced by the table's own entry for the index.
    text = stringTable.get(stringIndex);
  }

  /**
   * An internal method which adds this cell to the 
   * shared string table
   * 
   * @param formats the formats
   * @param strings the shared strings
   * @param sheet the sheet writer
   */
  @Override
  final void applyContext(CellFormats formats, SharedStrings strings, SheetWriter sheet)
  {
    super.applyContext(formats, strings, sheet);

    // The table is kept so that later setString calls can update the index.
    stringTable = strings;
    stringIndex = stringTable.getIndex(text);
    text = stringTable.get(stringIndex);
  }
}
