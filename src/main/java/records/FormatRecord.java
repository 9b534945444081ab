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
  protected FormatRecord(String fn,
                         int bs,
                         int us,
                         boolean is,
                         int ss,
                         int ps,
                         int fc)
  {
    // All seven values go to the base unchanged and in the same order.
    super(fn, bs, us, is, ss, ps, fc);
  }
}
