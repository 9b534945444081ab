/*
 * Holds a font as a name, style and size under an object id. It writes that font as a Fontobj
 * element through JDOM, a Writer or a byte stream, and parse reads it back. Two fonts count as the
 * same when name, style and size all match; the id is not compared.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class FontObject extends IdElement {

  /**
   * The name stays null here, and sameAs calls fontName.equals, so sameAs needs a name set on this
   * object first.
   */
  FontObject() {
    super("UbiFontObject");
    fontSize = 0;
    fontStyle = 0;
  }

  FontObject(String name, int style, int size) {
    super("UbiFontObject");
    fontName = name;
    fontStyle = style;
    fontSize = size;
  }

  @Override
  final boolean sameAs(BaseObject obj) {
    // The cast means obj must be a FontObject; any other BaseObject throws ClassCastException.
    FontObject other = (FontObject)obj;
    if (fontName.equals(other.getFontName()) && fontStyle == other.getFontStyle() && fontSize == other.getFontSize())
      return true;
    else
      return false;
  }

  @Override
  final void writeXml(Element element) {
    Element fontElement = new Element("Fontobj");
    element.addContent(fontElement);
    super.writeXml(fontElement);
    XmlAttrs.setString(fontElement, "name", fontName);
    XmlAttrs.setInt(fontElement, "style", fontStyle);
    XmlAttrs.setInt(fontElement, "size", fontSize);
  }

  @Override
  final void writeText(Writer writer) throws IOException {
    writer.write("<Fontobj ");
    super.writeText(writer);
    writer.write("name=\"" + fontName + "\" ");
    writer.write("style=\"" + fontStyle + "\" ");
    writer.write("size=\"" + fontSize + "\" ");
    writer.write("/>\n");
  }

  // Returns the number of bytes written, including those written by the superclass.
  @Override
  final long writeTo(OutputStream stream) throws IOException {
    String markup = "";
    int length = 0;
    int tailLength = 0;
    // The opening "<Fontobj " (9 bytes) is written before the superclass's id output and counted
    // in length, then the three attributes and "/>\n" follow as one encoded chunk.
    byte bytes[] = (markup + "<Fontobj ").getBytes("UTF-8");
    markup = null;
    stream.write(bytes);
    length += bytes.length;
    markup = "";
    length += super.writeTo(stream);
    markup += "name=\"" + fontName + "\" ";
    markup += "style=\"" + fontStyle + "\" ";
    markup += "size=\"" + fontSize + "\" ";
    bytes = (markup + "/>\n").getBytes("UTF-8");
    markup = null;
    stream.write(bytes);
    tailLength = bytes.length;
    return (long)(length + tailLength);
  }

  static final IdElement parse(Element element, ReportDocument doc) {
    FontObject font = new FontObject();
    // Fields are set directly from the element's attributes rather than through the constructor,
    // with style and size read as ints.
    font.setObjectId(XmlAttrs.getString(element, "id"));
    font.fontName = XmlAttrs.getString(element, "name");
    font.fontStyle = XmlAttrs.getInt(element, "style");
    font.fontSize = XmlAttrs.getInt(element, "size");
    return font;
  }

  public final String getFontName() { return fontName; }

  public final int getFontStyle() { return fontStyle; }

  public final int getFontSize() { return fontSize; }

  private String fontName;
  private int fontStyle;
  private int fontSize;
}
