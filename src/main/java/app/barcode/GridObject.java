package app.barcode;

import org.jdom.Element;
import app.chart.ChartComponent;
import app.chart.Grid;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Chart grid settings written as a "Grid" element. Line style, width and color live in the owner's
 * line and color tables and are referenced through lineId.
 */
public class GridObject extends BaseObject {

  GridObject() {
    super("UbiGrid");
    horizontalVisible = false;
    verticalVisible = false;
    major = false;
  }

  @Override
  final boolean sameAs(BaseObject baseobject) { return false; }

  @Override
  final void writeXml(Element element) {
    Element element1 = new Element("Grid");
    element.addContent(element1);
    XmlAttrs.setBoolean(element1, "vervisible", verticalVisible);
    XmlAttrs.setBoolean(element1, "horvisible", horizontalVisible);
    // "ismajos" must match the name parse reads, or the flag is lost on reading.
    XmlAttrs.setBoolean(element1, "ismajos", major);
    XmlAttrs.setString(element1, "lineid", lineId);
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
  final long writeTo(OutputStream outputstream) throws IOException {
    String s = "";
    int i = 0;
    s += "<Grid ";
    s += "vervisible=\"" + verticalVisible + "\" ";
    s += "horvisible=\"" + horizontalVisible + "\" ";
    s += "ismajos=\"" + major + "\" ";
    byte bytes[] = (s + "lineid=\"" + lineId + "\"/>").getBytes("UTF-8");
    s = null;
    outputstream.write(bytes);
    int j = bytes.length;
    return (long)(i + j);
  }

  /**
   * Prepends the number and an underscore, so 2 and "L1" give "2_L1". Repeated calls stack
   * prefixes.
   */
  final void prefixLineId(int i) { lineId = i + "_" + lineId; }

  static final GridObject parse(Element element, ReportDocument doc) {
    // Takes the parent element and reads its Grid child, unlike GraphObject.parse, which reads the
    // element it is given.
    Element element1 = element.getChild("Grid");
    GridObject gridobject = new GridObject();
    gridobject.setOwner(doc);
    gridobject.verticalVisible = XmlAttrs.getBoolean(element1, "vervisible");
    gridobject.horizontalVisible = XmlAttrs.getBoolean(element1, "horvisible");
    gridobject.major = XmlAttrs.getBoolean(element1, "ismajos");
    gridobject.lineId = XmlAttrs.getString(element1, "lineid");
    return gridobject;
  }

  static final GridObject fromGridData(ReportDocument doc, UbiPage page, Grid grid) {
    GridObject gridobject = new GridObject();
    gridobject.setOwner(doc);
    gridobject.verticalVisible = grid.isShowTop();
    gridobject.horizontalVisible = grid.isShowBottom();
    gridobject.major = grid.isShowSide();
    // The color is registered first because the line entry refers to its id. Both ids are added to
    // the page.
    String s = doc.addColor(grid.getLineColor());
    page.addColorId(s);
    gridobject.lineId = doc.addLine(grid.getLineStyle(), grid.getLineWidth(), s);
    page.addLineId(gridobject.lineId);
    return gridobject;
  }

  /**
   * The owner must hold lineId and that line's color id.
   */
  final Grid toGridData(ChartComponent chartcomponent) {
    LineObject lineobject = getOwner().getLine(lineId);
    int i = lineobject.getThickness();
    Color color = getOwner().getColor(lineobject.getColorId()).getColor();
    int j = lineobject.getType();
    return new Grid(verticalVisible, horizontalVisible, major, i, color, j);
  }

  private boolean verticalVisible;
  private boolean horizontalVisible;
  private boolean major = false;
  private String lineId;
}
