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
   * @param c the original cell
   */
  protected SecureRecord(FormulaCell c)
  {
    // The base record is built from the wrapped cell, and source keeps that cell for the
    // delegating accessors below.
    super(RecordType.FORMULA, c);

    source = c;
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
      // b holds the base record bytes, and s holds the formula part that is appended after them.
      byte[] b = super.toBytes();
      byte[] s = null;

      // Until encryptRange has built the processor, the source cell's own bytes are written with
      // only the flag bit changed.
      if (cipher == null)
      {
        s = source.getSourceBytes();
      }
      else
      {
        byte[] d = cipher.getBytes();

        // A 16 byte fixed part, then the processor bytes with their length as a short at offset
        // 14. For example, 10 bytes give a 26 byte array.
        s = new byte[d.length + 16];
        IntegerWriter.writeShort(d.length, s, 14);
        System.arraycopy(d, 0, s, 16, d.length);
      }

      // Set bit 1 of byte 8
      s[8] |= 2;

      byte[] data = new byte[b.length + s.length];
      System.arraycopy(b, 0, data, 0, b.length);
      System.arraycopy(s, 0, data, b.length, s.length);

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
   * @param m the formats
   * @param c the shared strings
   * @param s the sheet writer
   */
  @Override
  final void applyContext(CellFormats m, SharedStrings c, SheetWriter s)
  {
    // Call the parent method
    super.applyContext(m, c, s);

    // Register this cell with the writer
    s.getFormulas().add(this);
  }

  /**
   * Builds the processor from the source bytes when needed and
   * passes the offsets on to it
   * 
   * @param d the sheet
   * @param r the first offset
   * @param o the second offset
   */
  @Override
  final void encryptRange(Sheet d, int r, int o)
  {
    try
    {
      // Construct the processor if not already constructed
      if (cipher == null)
      {
        byte[] b = source.getSourceBytes();
        // This drops the 16 byte fixed part, so the source bytes must be at least 16 long.
        byte[] sd = new byte[b.length - 16];
        System.arraycopy(b, 16, sd, 0, sd.length);

        // The processor is built once and is reused by later calls and by toBytes.
        cipher = new FormulaProcessor(sd,
                         this,
                         getSheet().getWorkbook(),
                         getSheet().getWorkbook(),
                         getSheet().getSettings());
        cipher.process();
      }

      // The last argument tells the processor whether d is the sheet holding this cell.
      cipher.adjust
        (r, o, d == getSheet());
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
