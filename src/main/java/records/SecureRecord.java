package records;

import app.biff.CellFormats;
import app.biff.FormulaCell;
import app.biff.IntegerWriter;
import app.biff.RecordType;
import jxl.biff.formula.FormulaException;
import formula.FormulaProcessor;
import logging.Assert;
import jxl.CellType;
import jxl.Sheet;

/**
 * A cell record which wraps another formula cell
 */
class SecureRecord
  extends BarRenderer
  implements FormulaCell
{
  /**
   * The original cell
   */
  private FormulaCell source;

  /**
   * The processor built from the source bytes
   */
  private FormulaProcessor cipher;

  /**
   * Constructor
   *
   * @param cell the original cell
   */
  protected SecureRecord(FormulaCell cell)
  {
    // The base record is built from the wrapped cell, and source keeps that cell for the
    // delegating accessors below.
    super(RecordType.FORMULA, cell);

    source = cell;
  }

  /**
   * Accessor for the binary data serialized to a byte array
   * 
   * @return the binary data
   */
  @Override
  public final byte[] toBytes()
  {
    try
    {
      // recordBytes holds the base record bytes, and formulaBytes holds the formula part that is appended after them.
      byte[] recordBytes = super.toBytes();
      byte[] formulaBytes = null;

      // Until encryptRange has built the processor, the source cell's own bytes are written with
      // only the flag bit changed.
      if (cipher == null)
      {
        formulaBytes = source.getSourceBytes();
      }
      else
      {
        byte[] processedBytes = cipher.getBytes();

        // A 16 byte fixed part, then the processor bytes with their length as a short at offset
        // 14. For example, 10 bytes give a 26 byte array.
        formulaBytes = new byte[processedBytes.length + 16];
        IntegerWriter.writeShort(processedBytes.length, formulaBytes, 14);
        System.arraycopy(processedBytes, 0, formulaBytes, 16, processedBytes.length);
      }

      // Set bit 1 of byte 8
      formulaBytes[8] |= 2;

      byte[] data = new byte[recordBytes.length + formulaBytes.length];
      System.arraycopy(recordBytes, 0, data, 0, recordBytes.length);
      System.arraycopy(formulaBytes, 0, data, recordBytes.length, formulaBytes.length);

      return data;
    }
    catch (FormulaException e)
    {
      // A FormulaException fails the assertion, and if that returns, an empty array is written.
      Assert.assertTrue(false);
    }
    
    return new byte[0];
  }

  /**
   * Gets the type of the data
   *
   * @return the cell type
   */
  @Override
  public CellType getDataType()
  {
    return source.getDataType();
  }

  /**
   * Gets the contents of the cell as a string
   *
   * @return the string value
   */
  @Override
  public String getText()
  {
    return source.getText();
  }

  /**
   * Gets a copy of the raw bytes of the underlying cell
   * 
   * @return the raw bytes
   */
  @Override
  public byte[] getSourceBytes() throws FormulaException
  {
    // This works on a copy so that setting the flag bit leaves the source cell's array unchanged.
    // The source must give at least 9 bytes.
    byte[] bytes = source.getSourceBytes();

    byte[] copy = new byte[bytes.length];
    System.arraycopy(bytes, 0, copy, 0, bytes.length);

    // Set bit 1 of byte 8
    copy[8] |= 2;

    return copy;
  }

  /**
   * Applies the formats, shared strings and writer to this cell
   * 
   * @param formats the formats
   * @param strings the shared strings
   * @param sheet the sheet writer
   */
  @Override
  final void applyContext(CellFormats formats, SharedStrings strings, SheetWriter sheet)
  {
    // Call the parent method
    super.applyContext(formats, strings, sheet);

    // Register this cell with the writer
    sheet.getFormulas().add(this);
  }

  /**
   * Builds the processor from the source bytes when needed and
   * passes the offsets on to it
   * 
   * @param changed the sheet
   * @param sheetIndex the first offset
   * @param row the second offset
   */
  @Override
  final void encryptRange(Sheet changed, int sheetIndex, int row)
  {
    try
    {
      // Construct the processor if not already constructed
      if (cipher == null)
      {
        byte[] sourceBytes = source.getSourceBytes();
        // This drops the 16 byte fixed part, so the source bytes must be at least 16 long.
        byte[] formulaBytes = new byte[sourceBytes.length - 16];
        System.arraycopy(sourceBytes, 16, formulaBytes, 0, formulaBytes.length);

        // The processor is built once and is reused by later calls and by toBytes.
        cipher = new FormulaProcessor(formulaBytes,
                         this,
                         getSheet().getWorkbook(),
                         getSheet().getWorkbook(),
                         getSheet().getSettings());
        cipher.process();
      }

      // The last argument tells the processor whether changed is the sheet holding this cell.
      cipher.adjust
        (sheetIndex, row, changed == getSheet());
    }
    catch (FormulaException e)
    {
      // On failure the processor can stay null, so toBytes keeps writing the source bytes.
      e.printStackTrace();
      Assert.assertTrue(false);
    }
  }

  /**
   * Accessor for the original cell
   * 
   * @return the original cell
   */
  protected final FormulaCell getSource()
  {
    return source;
  }
}
