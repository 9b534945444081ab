/*
 * Represents a circle report item, written as an Item or ChartItem wrapper around a Shape element
 * and rebuilt from that XML by createItem. The superclass supplies both attribute sets: base
 * attributes go on the wrapper and shape attributes on Shape. There are three output paths: a JDOM
 * tree, a character Writer and a raw byte stream. The byte-stream path also returns how many bytes
 * it produced.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class CircleItem extends LineRefObject {

  public CircleItem() {
    super("UbiCircleItem");
  }

  public CircleItem(String compId, String id, int x, int y, int width, int height, String backColorId,
      boolean transparent, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle, String lineId, boolean tableItem) {
    super("UbiCircleItem", compId, id, x, y, width, height, backColorId,
        transparent, editable, linked, linkFileName, linkArg, linkStyle, lineId, tableItem);
  }

  /**
   * Returns false for any argument, so a circle never matches another object.
   */
  @Override
  final boolean sameAs(BaseObject baseobject) { return false; }

  @Override
  final void writeXml(Element element) {
    // In the JDOM path the superclass writes only into Shape, so the Item element carries no
    // attributes of its own.
    Element itemElement = new Element("Item");
    element.addContent(itemElement);
    Element shapeElement = new Element("Shape");
    itemElement.addContent(shapeElement);
    super.writeXml(shapeElement);
  }

  @Override
  final void writeXml(Writer writer, boolean chartItem) throws IOException {
    // chartItem picks the wrapper name here, and the same flag picks the closing tag below, so
    // both checks must stay in step.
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
    // The wrapper text is encoded and written in pieces around the superclass calls so their bytes
    // land between the opening and closing tags. total adds this method's own bytes to the counts
    // returned by writeBaseBytes and writeTo, e.g. "<Item " adds 6.
    String chunk = "";
    int total = 0;
    int tailLength = 0;
    if (chartItem)
      chunk += "<ChartItem ";
    else
      chunk += "<Item ";
    byte bytes[] = chunk.getBytes("UTF-8");
    chunk = null;
    outputstream.write(bytes);
    total += bytes.length;
    chunk = "";
    total += super.writeBaseBytes(outputstream);
    chunk += ">\n";
    chunk += "<Shape ";
    bytes = chunk.getBytes("UTF-8");
    chunk = null;
    outputstream.write(bytes);
    total += bytes.length;
    chunk = "";
    total += super.writeTo(outputstream);
    chunk += " />";
    if (chartItem)
      chunk += "</ChartItem>\n";
    else
      chunk += "</Item>\n";
    bytes = chunk.getBytes("UTF-8");
    chunk = null;
    outputstream.write(bytes);
    tailLength = bytes.length;
    return (long)(total + tailLength);
  }

  static final ItemBase createItem(Element element, ReportDocument doc) {
    CircleItem circleitem = new CircleItem();
    // The owner is set before loading, and the line id is read from the Shape child, where
    // writeXml put the shape attributes.
    circleitem.setOwner(doc);
    ItemBase.loadFromElement(circleitem, element);
    Element shapeElement = element.getChild("Shape");
    LineRefObject.readLineId(circleitem, shapeElement);
    return circleitem;
  }
}
