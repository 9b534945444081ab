package app.rtf;

// rtf file generation class
// used in : RtfDocumentArea
public class RtfRectangle extends RtfShape
{

    public RtfRectangle(int zOrder, int X, int Y, int W, int H,
                        int lDash, int lWidth, int lColor,
                        boolean fNoFill, int bColor)
    {
        // Shape type 1; fill follows fNoFill and bColor as handled in RtfShape.
        super(1, zOrder, X, Y, W, H, lDash, lWidth, lColor, fNoFill, bColor);
    }
	
    @Override
    public final void write(RtfOutput out)
    {
        writeShapeHeader(out);

        // no propeties now

        writeShapeFooter(out);
    }
}
