/*
 * Stores a chart grid's three visibility flags and refers to a line definition by id. It converts
 * between that and the chart's Grid object. fromGridData registers the grid's color and line with
 * the document and page and keeps the resulting line id. toGridData resolves that id through the
 * owner back to thickness, color and type. XML goes out through JDOM, a Writer or a byte stream,
 * and parse reads it back.
 */
package app.barcode;

import org.jdom.Element;
import app.chart.ChartComponent;
import app.chart.Grid;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class GridObject extends BaseObject {

  GridObject() {
    super("UbiGrid");
    horizontalVisible = false;
    verticalVisible = false;
    major = false;
  }

  @Override
  final boolean sameAs(BaseObject obj) { return false; }

  @Override
  final void writeXml(Element element) {
    Element gridElement = new Element("Grid");
    element.addContent(gridElement);
    XmlAttrs.setBoolean(gridElement, "vervisible", verticalVisible);
    XmlAttrs.setBoolean(gridElement, "horvisible", horizontalVisible);
    // The attribute name "ismajos" must match the one parse reads, or the flag is lost on reload.
    XmlAttrs.setBoolean(gridElement, "ismajos", major);
    XmlAttrs.setString(gridElement, "lineid", lineId);
  }

  @Override
  final void writeText(Writer writer) throws IOException {
    writer.write("<Grid ");
    writer.write("vervisible=\"" + verticalVisible + "\" ");
    writer.write("horvisible=\"" + horizontalVisible + "\" ");
    writer.write("ismajos=\"" + major + "\" ");
    writer.write("lineid=\"" + lineId + "\"/>");
  }

  // Returns the number of bytes written.
  @Override
  final long writeTo(OutputStream stream) throws IOException {
    String markup = "";
    int length = 0;
    markup += "<Grid ";
    markup += "vervisible=\"" + verticalVisible + "\" ";
    markup += "horvisible=\"" + horizontalVisible + "\" ";
    markup += "ismajos=\"" + major + "\" ";
    // The same text as writeText is encoded in one piece; the result is its UTF-8 byte count.
    byte bytes[] = (markup + "lineid=\"" + lineId + "\"/>").getBytes("UTF-8");
    markup = null;
    stream.write(bytes);
    int tailLength = bytes.length;
    return (long)(length + tailLength);
  }

  /**
   * Example: prefix 2 with lineId "L5" gives "2_L5".
   */
  final void prefixLineId(int prefix) { lineId = prefix + "_" + lineId; }

  static final GridObject parse(Element element, ReportDocument doc) {
    // Receives the parent element and looks up its Grid child, unlike GraphObject.parse, which is
    // given the Graph element itself.
    Element gridElement = element.getChild("Grid");
    GridObject gridObject = new GridObject();
    gridObject.setOwner(doc);
    gridObject.verticalVisible = XmlAttrs.getBoolean(gridElement, "vervisible");
    gridObject.horizontalVisible = XmlAttrs.getBoolean(gridElement, "horvisible");
    gridObject.major = XmlAttrs.getBoolean(gridElement, "ismajos");
    gridObject.lineId = XmlAttrs.getString(gridElement, "lineid");
    return gridObject;
  }

  static final GridObject fromGridData(ReportDocument doc, UbiPage page, Grid grid) {
    GridObject gridObject = new GridObject();
    gridObject.setOwner(doc);
    // isShowTop, isShowBottom and isShowSide fill verticalVisible, horizontalVisible and major,
    // which toGridData passes back as the first three Grid constructor arguments.
    gridObject.verticalVisible = grid.isShowTop();
    gridObject.horizontalVisible = grid.isShowBottom();
    gridObject.major = grid.isShowSide();
    // The color is registered first because addLine needs its id; both ids are also added to the
    // page.
    String colorId = doc.addColor(grid.getLineColor());
    page.addColorId(colorId);
    gridObject.lineId = doc.addLine(grid.getLineStyle(), grid.getLineWidth(), colorId);
    page.addLineId(gridObject.lineId);
    return gridObject;
  }

  final Grid toGridData(ChartComponent chartComponent) {
    // Needs the owner set and lineId present in the owner's line table, and the line's color id
    // present in its color table.
    LineObject line = getOwner().getLine(lineId);
    int lineWidth = line.getThickness();
    Color color = getOwner().getColor(line.getColorId()).getColor();
    int lineStyle = line.getType();
    return new Grid(verticalVisible, horizontalVisible, major, lineWidth, color, lineStyle);
  }

  private boolean verticalVisible;
  private boolean horizontalVisible;
  private boolean major = false;
  private String lineId;
}
