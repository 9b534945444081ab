/*
 * Line shape with shape type 20 that is never filled; a vertical flip adds fFlipV between the
 * common header and footer.
 */
package app.rtf;

// rtf file generation class
// used in : RtfDocumentArea
public class RtfLine extends RtfShape
{
    private boolean flipV = false;

    public RtfLine(int zOrder, int X, int Y, int W, int H, 
                   boolean flipV, int lDash, int lWidth, int lColor)
    {
        super(20, zOrder, X, Y, W, H, lDash, lWidth, lColor, true, -1);

        this.flipV = flipV;
    }

    @Override
    public final void write(RtfOutput out)
    {
        writeShapeHeader(out);

        // This is written before the footer so the property stays inside the shape instance group.
        if(flipV) writeProperty(out, "fFlipV", 1);

        writeShapeFooter(out);
    }
}
