/*
 * Builds the JDOM DRAWINGOBJECT element for one drawn shape from plain values and returns it
 * without attaching it to any document. A SHAPECOMPONENT comes first, with the size, rotation and
 * unit render matrices. A LINESHAPE follows, then a FILLBRUSH when a filled closed shape has a
 * fill colour, then DRAWTEXT when a closed shape has text. The only shared inputs are the
 * lineTypes and lineCaps tables from HwpConstants.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;

/**
 * Builds the DRAWINGOBJECT element of a drawn shape (line, rectangle, ellipse): its component
 * frame, outline, fill and, for closed shapes, the text drawn inside.
 */
public class FrameElementBuilder implements HwpConstants {

    /**
     * kind 1 is a line and 2 a closed shape. Sizes are scaled by 100 like the SHAPEOBJECT of the
     * same shape; lineWidth is in points. With outline set the shape is only stroked: the fill
     * colour is the colour of the line and no fill is written, so lines pass their colour there.
     * A null colour means none: no line, or no fill. Text is written only into a closed shape.
     */
    public final Element build(int kind, short id, short left, short top, short width,
            short height, int lineWidth, double angle, boolean outline, Color fillColor,
            Color lineColor, int startArrow, int endArrow, String text) {
        Element drawingObject = new Element("DRAWINGOBJECT");

        Element component = new Element("SHAPECOMPONENT");
        component.setAttribute("HorzFlip", "false");
        component.setAttribute("VertFlip", "false");
        component.setAttribute("XPos", "0");
        component.setAttribute("YPos", "0");
        component.setAttribute("GroupLevel", "0");
        // The short width and height are widened to int before scaling, so 32767 becomes 3276700
        // without overflow; for example, width 50 is written as 5000.
        component.setAttribute("OriWidth", Integer.toString(width * 100));
        component.setAttribute("OriHeight", Integer.toString(height * 100));
        component.setAttribute("CurWidth", Integer.toString(width * 100));
        component.setAttribute("CurHeight", Integer.toString(height * 100));
        // Packs the kind and id into one number: kind 2 with id 7 gives 20007, so a line and a
        // closed shape with the same id still differ.
        component.setAttribute("InstID", Integer.toString(kind * 10000 + id));

        Element rotation = new Element("ROTATIONINFO");
        // Fractional degrees are rounded to the nearest whole one, so 44.5 becomes 45.
        rotation.setAttribute("Angle", Integer.toString((int) Math.round(angle)));
        // The centre is taken from the scaled size, so the division is exact: width 5 gives 500 /
        // 2 = 250.
        rotation.setAttribute("CenterX", Integer.toString(width * 100 / 2));
        rotation.setAttribute("CenterY", Integer.toString(height * 100 / 2));
        component.addContent(rotation);

        Element rendering = new Element("RENDERINGINFO");
        // Each matrix holds the identity values (E1 and E5 are 1, the rest 0), so no translation,
        // scale or rotation is applied on top of the frame.
        String[] matrices = { "TRANSMATRIX", "SCAMATRIX", "ROTMATRIX" };
        for (int i = 0; i < matrices.length; i++) {
            Element matrix = new Element(matrices[i]);
            matrix.setAttribute("E1", "1.00");
            matrix.setAttribute("E2", "0.00");
            matrix.setAttribute("E3", "0.00");
            matrix.setAttribute("E4", "0.00");
            matrix.setAttribute("E5", "1.00");
            matrix.setAttribute("E6", "0.00");
            rendering.addContent(matrix);
        }
        component.addContent(rendering);
        drawingObject.addContent(component);

        // For an outlined shape the stroke comes from fillColor; otherwise it comes from
        // lineColor.
        Color stroke = outline ? fillColor : lineColor;
        Element lineShape = new Element("LINESHAPE");
        lineShape.setAttribute("Color", Integer.toString(stroke == null ? 0 : UnitConverter.toRgbValue(stroke)));
        // A present stroke is at least one point wide: lineWidth 0 or -3 gives 100, and 2 gives
        // 200. With no stroke, the width is 0.
        lineShape.setAttribute("Width", Integer.toString(stroke == null ? 0 : Math.max(lineWidth, 1) * 100));
        // Row 0 of lineTypes is chosen when there is no stroke and row 1 otherwise; the second
        // column holds the written style name.
        lineShape.setAttribute("Style", lineTypes[stroke == null ? 0 : 1][1]);
        lineShape.setAttribute("EndCap", lineCaps[1][1]);
        // Any nonzero arrow code gives "Arrow"; the head and tail sizes below are fixed and do not
        // depend on it.
        lineShape.setAttribute("HeadStyle", startArrow == 0 ? "Normal" : "Arrow");
        lineShape.setAttribute("TailStyle", endArrow == 0 ? "Normal" : "Arrow");
        lineShape.setAttribute("HeadSize", "MediumMedium");
        lineShape.setAttribute("TailSize", "MediumMedium");
        lineShape.setAttribute("OutlineStyle", "Normal");
        lineShape.setAttribute("Alpha", "0");
        drawingObject.addContent(lineShape);

        // An outlined shape never gets a fill, because its fill colour has already been used as
        // the stroke.
        if (!outline && fillColor != null) {
            Element fillBrush = new Element("FILLBRUSH");
            Element windowBrush = new Element("WINDOWBRUSH");
            windowBrush.setAttribute("FaceColor", Integer.toString(UnitConverter.toRgbValue(fillColor)));
            windowBrush.setAttribute("HatchColor", "0");
            windowBrush.setAttribute("Alpha", "0");
            fillBrush.addContent(windowBrush);
            drawingObject.addContent(fillBrush);
        }

        if (kind == 2 && text != null && text.length() > 0) {
            Element drawText = new Element("DRAWTEXT");
            drawText.setAttribute("LastWidth", Integer.toString(width * 100));
            drawText.setAttribute("Editable", "false");
            Element margin = new Element("TEXTMARGIN");
            margin.setAttribute("Left", "0");
            margin.setAttribute("Right", "0");
            margin.setAttribute("Top", "0");
            margin.setAttribute("Bottom", "0");
            drawText.addContent(margin);
            Element paraList = new Element("PARALIST");
            paraList.setAttribute("LineWrap", "Break");
            paraList.setAttribute("VertAlign", "Center");
            // Each line of the text becomes one paragraph. String.split drops trailing empty
            // strings, so "a\n\n" gives a single paragraph. A "\r" before a newline stays in the
            // line.
            String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++) {
                Element p = new Element("P");
                p.setAttribute("ParaShape", "1");
                Element textElement = new Element("TEXT");
                textElement.setAttribute("CharShape", "0");
                Element charElement = new Element("CHAR");
                charElement.addContent(lines[i]);
                textElement.addContent(charElement);
                p.addContent(textElement);
                paraList.addContent(p);
            }
            drawText.addContent(paraList);
            drawingObject.addContent(drawText);
        }
        return drawingObject;
    }
}
