/*
 * A rectangle shape that writes itself as a RECTANGLE element holding a SHAPEOBJECT child from
 * ShapeElementBuilder and a frame child from FrameElementBuilder. Its shapeId is assigned by
 * ReportContext.addShape.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;

public class RectangleShape extends BaseShape implements HwpConstants {
  private int lineWidth;
  private double rotation;
  private Color fillColor;
  /**
   * Running count of rectangles, bumped by ReportContext.addShape to give each one its shapeId.
   */
  public static int rectangleCount = 0;
  private short shapeId;
  private Color borderColor;
  private boolean outline;
  private int ratio;
  private String caption;

  public final void setShapeId(short shapeId) { this.shapeId = shapeId; }

  public final void setLineWidth(int lineWidth)

  {
    this.lineWidth = lineWidth; } 
  public final void setRotation(double rotation) { this.rotation = rotation; } 
  public final void setFillColor(Color fillColor) { this.fillColor = fillColor; } 
  public final void setBorderColor(Color borderColor) { this.borderColor = borderColor; } 
  public final void setRatio(int ratio) { this.ratio = ratio; }

  /**
   * Type code 15 routes this shape into the rectangle branch of ReportContext.addShape.
   */
  public RectangleShape() { super((short)15); }

  public final void setCaption(String caption)
  {
    this.caption = caption;
  }
  @Override
  public final void writeXml(Element topEl) {
    // Here xPos and yPos serve as width and height. The four corners are (0,0), (w,0), (w,h) and
    // (0,h), each scaled by 100, so xPos 50 and yPos 20 give X1 and X2 of 5000 and Y2 and Y3 of
    // 2000.
    Element el = new Element("RECTANGLE");
    el.setAttribute("Ratio", Integer.toString(this.ratio));
    el.setAttribute("X0", "0");
    el.setAttribute("Y0", "0");
    el.setAttribute("X1", Integer.toString(getXPos() * 100));
    el.setAttribute("Y1", "0");
    el.setAttribute("X2", Integer.toString(getXPos() * 100));
    el.setAttribute("Y2", Integer.toString(getYPos() * 100));
    el.setAttribute("X3", "0");
    el.setAttribute("Y3", Integer.toString(getYPos() * 100));
    // Anchor mode 0 places the object relative to the page at left and top.
    Element sharpElement = new ShapeElementBuilder(0).buildCenteredElement(this.shapeId, getLeft(), getTop(), getXPos(), getYPos(), false);
    Element frameElement = new FrameElementBuilder().build(2, this.shapeId, getLeft(), getTop(), getXPos(), getYPos(), this.lineWidth, this.rotation, this.outline, this.fillColor, this.borderColor, 0, 0, this.caption);
    el.addContent(sharpElement);
    el.addContent(frameElement);
    topEl.addContent(el);
  }
}
