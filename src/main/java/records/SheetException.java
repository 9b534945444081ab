package records;

import jxl.write.WriteException;

/**
 * An exception which indicates a problem with the sheet
 */
public class SheetException
  extends WriteException
{
  /**
   * An exception to indicate an attempted modification of a 
   * referenced format
   */
  static MessageHolder MODIFY_REFERENCED_FORMAT = 
    new MessageHolder("Attempt to modify a referenced format");

  /**
   * An exception to indicate an attempt to add a cell which is
   * referenced elsewhere
   */
  static MessageHolder ADD_REFERENCED_CELL =
   new MessageHolder("Attempt to add a cell which is referenced elsewhere");

  /**
   * An exception to indicate that the maximum number of rows had been
   * exceeded for this worksheet
   */
  static MessageHolder ROW_LIMIT_EXCEEDED =
    new MessageHolder("The maximum number of rows permitted on a worksheet " +
                      "been exceeded");

  /**
   * Constructor
   *
   * @param messageHolder the message
   */
  public SheetException(MessageHolder messageHolder)
  {
    // Only the holder's text reaches the base exception. The holder must not be null, or this
    // throws NullPointerException.
    super(messageHolder.text);
  }
}
