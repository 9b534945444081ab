/*
 * Picture shape with shape type 75 that embeds image data as the pib shape property, between the
 * common shape header and footer. The data bytes are written unchanged after the blip tags, so
 * callers pass them already converted, as RtfDocumentArea.addPicture does.
 */
package app.rtf;

public class RtfPicture extends RtfShape {
    public int imageType;
    public byte[] data;
    public int dataLength;

    public RtfPicture(int zOrder, int X, int Y, int W, int H, 
            int imageType, byte[] bytes, int length, int lDash, int lWidth, int bColor)
    {
        // picture shapes are never filled
        super(75, zOrder, X, Y, W, H, lDash, lWidth, bColor, true, -1);

        // The bColor argument was passed above as RtfShape's line color.
        this.imageType = imageType;
        data = bytes;
        dataLength = length;
    }
    
    @Override
    public final void write(RtfOutput out)
    {
        writeShapeHeader(out);
        out.writeText("{");
        out.writeText("\\sp");
        out.writeText("{");
        out.writeText("\\sn");
        out.writeText(" ");
        out.writeText("pib");
        out.writeText("}");
        out.writeText("{");
        out.writeText("\\sv");
        out.writeText(" ");
        out.writeText("{");
        out.writeText("\\pict");
        out.writeText("\\picwgoal");
        // The goal size is the shape's width and height, each multiplied by 20.
        out.writeScaled(getWidth());
        out.writeText("\\pichgoal");
        out.writeScaled(getHeight());
        // Type 1 selects PNG; 0 and every other value select JPEG.
        switch (imageType)
        {
            case 0:
                out.writeText("\\jpegblip");
                break;
            case 1:
                out.writeText("\\pngblip");
                break;
            default:
                out.writeText("\\jpegblip");
                break;
        }
        out.writeText("\\bliptag");
        // The shape ID serves both as the decimal bliptag and, through toHex16, as the blip uid.
        out.writeInt(getShapeId());
        out.writeText("{");
        out.writeText("\\*\\blipuid");
        out.writeText(" ");
        out.writeText(RtfUtil.toHex16(getShapeId()));
        out.writeText("}");

        out.writeBytes(data, dataLength);

        // These three braces close the \pict, \sv and \sp groups in that order; the shape footer
        // then closes the shape groups.
        out.writeText("}");
        out.writeText("}");
        out.writeText("}");
        writeShapeFooter(out);
    }
}
