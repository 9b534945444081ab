package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * A font entry with an id, written as a "Fontobj" element. The superclass id attributes come
 * first, then name, style and size.
 */
public class FontObject extends IdElement {

  FontObject() {
    super("UbiFontObject");
    fontSize = 0;
    fontStyle = 0;
  }

  FontObject(String aName, int aStyle, int aSize) {
    super("UbiFontObject");
    fontName = aName;
    fontStyle = aStyle;
    fontSize = aSize;
  }

  @Override
  final boolean sameAs(BaseObject baseobject) {
    // The argument must be a FontObject and this font's name must be non-null, or the cast or the
    // equals call throws.
    FontObject fontobject = (FontObject)baseobject;
    if (fontName.equals(fontobject.getFontName()) && fontStyle == fontobject.getFontStyle() && fontSize == fontobject.getFontSize())
      return true;
    else
      return false;
  }

  @Override
  final void writeXml(Element element) {
    Element element1 = new Element("Fontobj");
    element.addContent(element1);
    // Called on the new child so the superclass attributes land on Fontobj rather than on the
    // parent element.
    super.writeXml(element1);
    XmlAttrs.setString(element1, "name", fontName);
    XmlAttrs.setInt(element1, "style", fontStyle);
    XmlAttrs.setInt(element1, "size", fontSize);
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
  final long writeTo(OutputStream outputstream) throws IOException {
    String s = "";
    int i = 0;
    int j = 0;
    byte bytes[] = (s + "<Fontobj ").getBytes("UTF-8");
    s = null;
    outputstream.write(bytes);
    i += bytes.length;
    s = "";
    // The superclass writes its attributes between the opening tag and name. This is the same
    // order writeText uses.
    i += super.writeTo(outputstream);
    s += "name=\"" + fontName + "\" ";
    s += "style=\"" + fontStyle + "\" ";
    s += "size=\"" + fontSize + "\" ";
    bytes = (s + "/>\n").getBytes("UTF-8");
    s = null;
    outputstream.write(bytes);
    j = bytes.length;
    return (long)(i + j);
  }

  static final IdElement parse(Element element, ReportDocument doc) {
    FontObject fontobject = new FontObject();
    fontobject.setObjectId(XmlAttrs.getString(element, "id"));
    fontobject.fontName = XmlAttrs.getString(element, "name");
    fontobject.fontStyle = XmlAttrs.getInt(element, "style");
    fontobject.fontSize = XmlAttrs.getInt(element, "size");
    return fontobject;
  }

  public final String getFontName() { return fontName; }

  public final int getFontStyle() { return fontStyle; }

  public final int getFontSize() { return fontSize; }

  private String fontName;
  private int fontStyle;
  private int fontSize;
}
