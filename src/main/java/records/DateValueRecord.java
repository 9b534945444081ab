package records;

import app.biff.LittleEndianDoubles;
import app.biff.RecordType;
import export.sheet.cell.CellStyle;
import jxl.CellType;
import jxl.DateCell;
import jxl.write.DateFormats;

import java.util.Calendar;
import java.util.Date;

/**
 * A cell which holds a date
 */
public abstract class DateValueRecord
  extends BarRenderer
{
  /**
   * The date as a serial day number
   */
  private double oaDate;

  /**
   * The date
   */
  private Date date;

  /**
   * A flag to indicate whether only the time fraction is kept
   */
  private boolean timeOnly;

  /**
   * The date format
   */
  static final CellStyle DATE_FORMAT = 
    new CellStyle(DateFormats.DEFAULT);

  /**
   * Constructor
   *
   * @param cell the date cell
   */
  protected DateValueRecord(DateCell cell)
  {
    super(RecordType.DATE, cell);

    date = cell.getDate();

    // timeOnly still holds false here, so the whole day number is kept and no zone offsets are
    // added.
    computeOaDate(false);
  }

  /**
   * Computes the serial day number from the date
   * 
   * @param z whether to add the local zone and daylight saving offsets
   */
  private void computeOaDate(boolean z)
  {
    // Offsets of the local time zone and daylight saving
    long offset = 0;
    long dstOffset = 0;

    if (z)
    {
      // With z set, the zone and daylight offsets in force at the date are added, giving a day
      // number for local clock time.
      Calendar c = Calendar.getInstance();
      c.setTime(date);
      offset = c.get(Calendar.ZONE_OFFSET);
      dstOffset = c.get(Calendar.DST_OFFSET);
    }

    // Get the milliseconds
    double millis = date.getTime() + offset + dstOffset;

    // Get the number of days since Jan 1, 1970
    double oaDate = millis / (24 * 60 * 60 * 1000);

    // Add the day number of Jan 1, 1970
    oaDate += 25569.0;

    // For example, 86,400,000 ms is one day after the epoch, which gives 1.0 + 25569.0 = 25570.0.
    this.oaDate = oaDate;

    // Values below 61 are moved back by one day
    if (this.oaDate < 61)
    {
      // Values below 61 are lowered by one before any time-only cut.
      this.oaDate -= 1.0;
    }

    // Keep only the time fraction when requested
    if (timeOnly)
    {
      // This drops the whole days, so 25570.75 becomes 0.75. The int cast truncates toward zero.
      this.oaDate -= (int) this.oaDate;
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
    return CellType.DATE;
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

    byte[] newData = new byte[data.length + 8];
    System.arraycopy(data, 0, newData, 0, data.length);
    // The day number is appended as eight bytes after the base bytes.
    LittleEndianDoubles.writeDouble(this.oaDate, newData, data.length);

    return newData;
  }

  /**
   * Gets the contents of the cell as a String
   *
   * @return the String contained in this cell
   */
  @Override
  public String getText()
  {
    return date.toString();
  }

  /**
   * Gets the contents of the cell as a Date
   *
   * @return the date contained in this cell
   */
  public Date getDate()
  {
    return date;
  }
}
