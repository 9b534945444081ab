package records;

/**
 * Holds a text message
 */
class MessageHolder
{
  /**
   * The message
   */
  public String text;

  /**
   * Constructor
   *
   * @param s the text message
   */
  MessageHolder(String s)
  {
    // The text is stored as given and is read directly by SheetException.
    text = s;
  }
}
