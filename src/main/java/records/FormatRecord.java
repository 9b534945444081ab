/*
 * Builds a format record by handing its name, weight, underline, italic, script, point size and
 * colour unchanged to BaseFormatRecord, adding no state of its own.
 */
package records;

import app.biff.BaseFormatRecord;

/**
 * A record containing a format
 */
public class FormatRecord
  extends BaseFormatRecord
{
  /**
   * Constructor
   */
  protected FormatRecord(String name,
                         int weight,
                         int underline,
                         boolean italic,
                         int script,
                         int pointSize,
                         int colour)
  {
    // The constructor is protected, so only subclasses or classes in this package can create one.
    super(name, weight, underline, italic, script, pointSize, colour);
  }
}
