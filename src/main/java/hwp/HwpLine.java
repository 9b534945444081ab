/*
 * Represents a straight line and writes it as a LINE element with a shape object and a frame.
 * HwpBody.addShape fills in the box, width, rotation, color, arrows and a reverse flag. writeXml
 * turns the box width and height into end points scaled by 100 and picks the diagonal's direction
 * from reverseHV.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;

public class HwpLine extends BaseShape implements HwpConstants {

    private int lineWidth;
    private double rotation;
    private Color lineColor;
    private int reverseHV;
    private int flags;
    /**
     * Static, and reset to 0 by each new HwpBody.
     */
    public static int lineCounter = 0;
    private short shapeId;
    private String description;
    private int startArrow;
    private int endArrow;

    public final void setShapeId(short shapeId) {
        this.shapeId = shapeId;
    }

    public final void setReverseHV(int reverseHV) {
        this.reverseHV = reverseHV;
    }

    public final void setLineWidth(int width) {
        this.lineWidth = width;
    }

    public final void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public final void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final void setStartArrow(int startArrow) {
        this.startArrow = startArrow;
    }

    public final void setEndArrow(int endArrow) {
        this.endArrow = endArrow;
    }

    public HwpLine() {
        super((short) 14);
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final void writeXml(Element root) {
        short sHeight = this.getYPos();
        short sLeft = this.getXPos();

        Element Line = new Element("LINE");
        // With reverseHV 0 the line runs from (0, 0) to (w*100, h*100); otherwise it runs from
        // (w*100, 0) to (0, h*100). A side of 1 or less is written as 0, so w 50 and h 1 give a
        // horizontal line from (0, 0) to (5000, 0).
        if (this.reverseHV == 0) {
            Line.setAttribute("StartX", "0");
            Line.setAttribute("StartY", "0");
            if (sLeft <= 1)
                Line.setAttribute("EndX", "0");
            else
                Line.setAttribute("EndX", Integer.toString(sLeft * 100));

            if (sHeight <= 1)
                Line.setAttribute("EndY", "0");
            else
                Line.setAttribute("EndY", Integer.toString(sHeight * 100));
        } else {
            Line.setAttribute("StartY", "0");
            Line.setAttribute("EndX", "0"); /*reverse*/

            if (sLeft <= 1)
                Line.setAttribute("StartX", "0");
            else
                Line.setAttribute("StartX", Integer.toString(sLeft * 100));

            if (sHeight <= 1)
                Line.setAttribute("EndY", "0");
            else
                Line.setAttribute("EndY", Integer.toString(sHeight * 100));
        }
        // This attribute is false in both branches, since the direction is already carried by the
        // coordinates above.
        Line.setAttribute("IsReverseHV", "false");

        ShapeElementBuilder ShapeObjBuilder = new ShapeElementBuilder(0);

        // The shape object gets kind 1 and the line's shapeId, which stays 0 unless setShapeId is
        // called.
        Element shapeObj = ShapeObjBuilder.buildElement((short) 1,
                this.shapeId, this.getLeft(), this.getTop(), this.getXPos(),
                this.getYPos(), false);

        FrameElementBuilder FrameElementBuilder = new FrameElementBuilder();

        // The frame is built with outline set to true and a null line color, unlike the ellipse,
        // which passes its own values.
        Element frameElement = FrameElementBuilder.build(1,
                this.shapeId, this.getLeft(), this.getTop(),
                this.getXPos(), this.getYPos(), this.lineWidth, this.rotation,
                true, this.lineColor, null, this.startArrow, this.endArrow,
                description);

        Line.addContent(shapeObj);
        Line.addContent(frameElement);

        root.addContent(Line);
    }
}
