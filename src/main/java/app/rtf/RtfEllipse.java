/*
 * Ellipse shape that passes shape type 3 to RtfShape and writes only the common shape header and
 * footer, with no extra properties.
 */
package app.rtf;

// rtf file generation class
// used in : RtfDocumentArea
public class RtfEllipse extends RtfShape {
    public RtfEllipse(int zOrder, int X, int Y, int W, int H, int lDash, int lWidth, int lColor, boolean fNoFill, int bColor)
    {
        super(3, zOrder, X, Y, W, H, lDash, lWidth, lColor, fNoFill, bColor);
    }
    @Override
    public final void write(RtfOutput out)
    {
        writeShapeHeader(out);
        writeShapeFooter(out);
    }
}
