/*
 * Collects every string written to it in memory; getString returns everything so far.
 */
package app.barcode;

public class StringBufferSink
  implements TextSink
{
  StringBuffer append = new StringBuffer();

  @Override
  public final void writeUtf8(String string)
  {
    this.append.append(string);
  }

  public final String getString()
  {
    return this.append.toString();
  }
}
