package records;

import app.biff.RecordType;
import app.biff.WritableRecord;
import workbook.PageSettings;

/**
 * Record containing the window options of a sheet
 */
class WindowOptionsRecord
  extends WritableRecord
{
  /**
   * The raw data
   */
  private byte[] data;

  /**
   * Constructor
   *
   * @param settings the sheet settings
   */
  public WindowOptionsRecord(PageSettings settings)
  {
    super(RecordType.WINDOW_OPTIONS);

    int d1 = 0;
    // A value of 6 sets bits 1 and 2 of the second byte when the sheet is selected.
    int d2 = settings.isSelected() ? 6 : 0;

    // Display the row and column headers
    if (settings.isShowHeaders())
    {
      d1 |= (1 << 1);
    }

    // Flag which is always set
    d1 |= (1 << 2);

    // Display outline symbols
    if (settings.isShowOutlineSymbols())
    {
      d1 |= (1 << 4);
    }

    // Flags which are always set
    d1 |= (1 << 5);

    d1 |= (1 << 7);

    if (settings.getHorizontalFreeze() != 0 || settings.getVerticalFreeze() != 0)
    {
      // A freeze in either direction sets bit 3 of the first byte and bit 0 of the second.
      d1 |= (1 << 3);

      // Indicate that the window is frozen
      d2 |= (1);      
    }

    // The record is 18 bytes long. For example, with no headers, no outline, no freeze and no
    // selection, d1 is 4 + 32 + 128 = 164 and d2 is 0.
    data = new byte[] {(byte) d1,
                       (byte) d2,
                       0, 0, 0, 0,
                       64, 0, 0, 0, 0, 0,
                       0, 0, 0, 0, 0, 0};
  }

  /**
   * Accessor for the contents of this record
   *
   * @return the contents of this record in a byte array
   */
  @Override
  public final byte[] toBytes()
  {
    return data;
  }
}
