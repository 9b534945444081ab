/*
 * Base for header classes, sharing an eight-byte signature constant with subclasses.
 */
package app.biff;

public abstract class OleHeaderBase
{
  protected static final byte[] signature = { -48, -49, 17, -32, -95, -79, 26, -31 };

  protected OleHeaderBase()
  {
  }
}
