/*
 * Ellipse shape that adds nothing to Shape2; the "ellipse" kind it is given selects oval output in
 * Shape2.toXml, so kind and class must agree.
 */
package app.docx;

import java.awt.Color;

public class EllipseShape extends Shape2 {

    public EllipseShape(
            String kind,
            int index,
            int x,
            int y,
            int w,
            int h,
            int dash,
            int width,
            Color color,
            boolean filled,
            Color fillColor,
            boolean inline) {
        super(kind, index, x, y, w, h, dash, width, color, filled, fillColor, inline);
    }

}
