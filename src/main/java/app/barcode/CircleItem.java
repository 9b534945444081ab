package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * A circle item written as an Item, or ChartItem, wrapper around a Shape child. Base attributes go
 * on the wrapper and line attributes on Shape, which is where createItem reads them back.
 */
public class CircleItem extends LineRefObject {

  public CircleItem() {
    super("UbiCircleItem");
  }

  public CircleItem(String s, String s1, int i, int j, int k, int l, String s2,
      boolean flag, boolean flag1, boolean flag2, String s3, String s4, String s5, String s6, boolean flag3) {
    super("UbiCircleItem", s, s1, i, j, k, l, s2,
        flag, flag1, flag2, s3, s4, s5, s6, flag3);
  }

  @Override
  final boolean sameAs(BaseObject baseobject) { return false; }

  @Override
  final void writeXml(Element element) {
    Element element1 = new Element("Item");
    element.addContent(element1);
    Element element2 = new Element("Shape");
    element1.addContent(element2);
    super.writeXml(element2);
  }

  @Override
  final void writeXml(Writer writer, boolean chartItem) throws IOException {
    // The same flag chooses the closing tag, so the opening and closing tags always match.
    if (chartItem)
      writer.write("<ChartItem ");
    else
      writer.write("<Item ");
    super.writeBaseText(writer);
    writer.write(">\n");
    writer.write("<Shape ");
    super.writeText(writer);
    writer.write("/>\n");
    if (chartItem)
      writer.write("</ChartItem>\n");
    else
      writer.write("</Item>\n");
  }

  // Returns the number of bytes written, including those written by the superclass.
  @Override
  final long writeToStream(OutputStream outputstream, boolean chartItem) throws IOException {
    String s = "";
    int i = 0;
    int j = 0;
    if (chartItem)
      s += "<ChartItem ";
    else
      s += "<Item ";
    byte bytes[] = s.getBytes("UTF-8");
    s = null;
    outputstream.write(bytes);
    i += bytes.length;
    s = "";
    i += super.writeBaseBytes(outputstream);
    s += ">\n";
    s += "<Shape ";
    bytes = s.getBytes("UTF-8");
    s = null;
    outputstream.write(bytes);
    i += bytes.length;
    s = "";
    i += super.writeTo(outputstream);
    // Closes Shape with " />" and no newline, so this output differs in whitespace from
    // writeXml(Writer, boolean).
    s += " />";
    if (chartItem)
      s += "</ChartItem>\n";
    else
      s += "</Item>\n";
    bytes = s.getBytes("UTF-8");
    s = null;
    outputstream.write(bytes);
    j = bytes.length;
    return (long)(i + j);
  }

  static final ItemBase createItem(Element element, ReportDocument doc) {
    CircleItem circleitem = new CircleItem();
    circleitem.setOwner(doc);
    ItemBase.loadFromElement(circleitem, element);
    // The line id is read from the Shape child, not from the item element.
    Element element1 = element.getChild("Shape");
    LineRefObject.readLineId(circleitem, element1);
    return circleitem;
  }
}
