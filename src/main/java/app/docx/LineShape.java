/*
 * Line shape that adds start and end arrow codes and a vertical flip flag to Shape2, which
 * Shape2.toXml reads by casting whenever the kind is "line".
 */
package app.docx;

import java.awt.Color;

public class LineShape extends Shape2 {

    private int endArrow;
    private int startArrow;
    private boolean flipped = false;

    public LineShape(
            String kind,
            int index,
            int x,
            int y,
            int w,
            int h,
            boolean flipped,
            int dash,
            int width,
            Color color,
            int stArrow,
            int edArrow,
            boolean inline) {
        // Lines always pass filled true and a white fill colour; toXml writes fill only for rect
        // and ellipse kinds.
        super(kind, index, x, y, w, h, dash, width, color, true, Color.white, inline);
        startArrow = stArrow;
        endArrow = edArrow;
        this.flipped = flipped;

    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final int getStartArrow() {
        return startArrow;
    }

    public final int getEndArrow() {
        return endArrow;
    }

}
