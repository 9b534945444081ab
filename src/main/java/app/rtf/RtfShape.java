/*
 * Base class for drawn shapes that stores geometry, z-order, line and fill settings and writes the
 * common opening of an RTF \shp group. Subclasses follow that opening with their own properties
 * and close it with writeShapeFooter. Each instance gets a unique ID from a static synchronized
 * counter when it is constructed.
 */
package app.rtf;

public class RtfShape extends RtfElement
{
    private int shapeType;
    private int zOrder;
    private int x;
    private int y;
    private int width;
    private int height;
    private int shapeId;
    private int lineDash;
    private int lineWidth;
    private int lineColor;
    private boolean noFill;
    private int fillColor;

    /**
     * Static and public, so IDs keep rising across documents; the first shape created gets 10001.
     */
    public static int nextShapeSeed = 10000;

    public static final synchronized int nextShapeId()
    { return ++nextShapeSeed; }

    public RtfShape(int shapeType, int zOrder, int x, int y, int width, int height,
            int lineDash, int lineWidth, int lineColor, boolean noFill, int fillColor)
    {
        this.shapeId = nextShapeId();

        this.shapeType = shapeType;
        this.zOrder = zOrder;
        this.x = x; 
        this.y = y;
        this.width = width;
        this.height = height;
        this.lineDash = lineDash;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
        this.noFill = noFill;
        this.fillColor = fillColor;
    }

    // accessor
    public final int getWidth()
    { return width; }
    public final int getHeight()
    { return height; }
    public final int getShapeId()
    { return shapeId; }

    // utility methods
    public final void writeProperty(RtfOutput out, String name, int value)
    {
        out.writeText("{");
        out.writeText("\\sp");
        out.writeText("{");
        out.writeText("\\sn");
        out.writeText(" ");
        out.writeText(name);
        out.writeText("}");
        out.writeText("{");
        out.writeText("\\sv");
        out.writeText(" ");
        out.writeInt(value);
        out.writeText("}");
        out.writeText("}");
    }

    @Override
    public void write(RtfOutput out)
    {
    }

    // utility write methods
    public final void writeShapeHeader(RtfOutput out)
    { 
        // Opens two groups, \shp and \*\shpinst, which writeShapeFooter closes. Subclasses write
        // their extra properties between the two calls.
        out.writeText("{\\shp{\\*\\shpinst");
        out.writeText("\\shpleft");
        out.writeScaled(x);
        out.writeText("\\shptop");
        out.writeScaled(y);
        // Bottom and right are computed as y+height and x+width before scaling, so y 10 and height
        // 5 write \shpbottom300.
        out.writeText("\\shpbottom");
        out.writeScaled(height+y);
        out.writeText("\\shpright");
        out.writeScaled(width+x);
        out.writeText("\\shpfhdr0\\shpbxpage\\shpbxignore\\shpbypage\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt1");
        // z-order
        out.writeText("\\shpz");
        out.writeInt(zOrder);
        // shape ID
        out.writeText("\\shplid");
        out.writeInt(shapeId);
        // writeProperty writes each property as {\sp{\sn name}{\sv value}}.
        writeProperty(out, "shapeType", shapeType);
        // Line properties are skipped when the dash is -1 or the width is 0 or less. A width of 2
        // writes lineWidth 6350.
        if (lineDash != -1 && lineWidth > 0) {
            writeProperty(out, "fLine", 1);
            writeProperty(out, "lineColor", lineColor);
            writeProperty(out, "lineDashing", lineDash);
            writeProperty(out, "lineWidth", lineWidth*3175); // lineWidth is given in EMUs
        }
        // Fill is written only for a positive fillColor with noFill false, so the -1 that lines
        // and pictures pass never produces a fill.
        if (fillColor > 0 && !noFill) {
            writeProperty(out, "fillColor", fillColor);
            writeProperty(out, "fFilled", 1);
        }
        writeProperty(out, "posrelh", 1);
        writeProperty(out, "posrelv", 1);
        writeProperty(out, "fBehindDocument", 1);
    }
    
    public final void writeShapeFooter(RtfOutput out)
    {
        out.writeText("}");
        out.writeText("}");
    }
}
