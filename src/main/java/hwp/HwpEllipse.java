/*
 * Represents an ellipse and writes it as an ELLIPSE element that holds a shape object and a frame.
 * HwpBody.addShape sets its box, line width, rotation, colors and description. writeXml derives
 * the centre and axis points from the box width and height scaled by 100, then passes position,
 * size and styling to ShapeElementBuilder and FrameElementBuilder.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;

public class HwpEllipse extends BaseShape implements HwpConstants {

    private int lineWidth;
    private double rotation;
    private Color fillColor;
    /**
     * Static, and reset to 0 by each new HwpBody.
     */
    public static int nextId = 0;
    private short shapeId;
    private Color lineColor;
    private boolean outline;
    private String description;

    public final void setShapeId(short shapeId) {
        this.shapeId = shapeId;
    }

    public final void setLineWidth(int width) {
        this.lineWidth = width;
    }

    public final void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public final void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public final void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public HwpEllipse() {
        super((short) 13);

    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final void writeXml(Element root) {

        Element Ellipse = new Element("ELLIPSE");

        Ellipse.setAttribute("ArcType", "Normal");
        // Points are relative to the shape box, times 100. For xPos 40 and yPos 20, the centre is
        // (2000, 1000), axis 1 ends at (4000, 1000) and axis 2 at (2000, 0).
        Ellipse.setAttribute("CenterX", Integer.toString(this.getXPos() * 100
                / 2));
        Ellipse.setAttribute("CenterY", Integer.toString(this.getYPos() * 100
                / 2));
        Ellipse.setAttribute("Axis1X", Integer.toString(this.getXPos() * 100));
        Ellipse.setAttribute("Axis1Y", Integer.toString(this.getYPos() * 100
                / 2));
        Ellipse.setAttribute("Axis2X", Integer.toString(this.getXPos() * 100
                / 2));
        Ellipse.setAttribute("Axis2Y", "0");

        // With ArcType Normal, all arc start and end points are written as 0.
        Ellipse.setAttribute("Start1X", "0");
        Ellipse.setAttribute("Start1Y", "0");
        Ellipse.setAttribute("End1X", "0");
        Ellipse.setAttribute("End1Y", "0");
        Ellipse.setAttribute("Start2X", "0");
        Ellipse.setAttribute("Start2Y", "0");
        Ellipse.setAttribute("End2X", "0");
        Ellipse.setAttribute("End2Y", "0");

        // shapeId stays 0 unless setShapeId is called. outline is never set, so it is always
        // false.
        ShapeElementBuilder ShapeObjBuilder = new ShapeElementBuilder(0);
        Element shapeObj = ShapeObjBuilder.buildCenteredElement(shapeId,
                this.getLeft(), this.getTop(), this.getXPos(), this.getYPos(),
                false);

        FrameElementBuilder FrameElementBuilder = new FrameElementBuilder();

        // Frame kind 2 gets the ellipse's own outline flag, fill and line colors, with 0 for both
        // arrow arguments.
        Element frameElement = FrameElementBuilder.build(2, shapeId,
                this.getLeft(), this.getTop(), this.getXPos(), this.getYPos(),
                this.lineWidth, this.rotation, this.outline, this.fillColor,
                this.lineColor, 0, 0, description);

        Ellipse.addContent(shapeObj);
        Ellipse.addContent(frameElement);

        root.addContent(Ellipse);
    }
}
