/*
 * Checked exception signalling that the FORMAT record limit was exceeded.
 */
package app.biff;

public class TooManyFormatsException extends Exception
{
  public TooManyFormatsException()
  {
    super("Internal error:  max number of FORMAT records exceeded");
  }
}
