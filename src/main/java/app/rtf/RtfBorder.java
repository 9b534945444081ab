/*
 * Holds a border's style, width and color index and writes them as a run of RTF border control
 * words. copy and the copy constructor both produce a separate instance with the same three
 * values.
 */
package app.rtf;

public class RtfBorder
{
    private int style = 0;
    private int width = 1;
    private int color = 0;
    
    public RtfBorder() { }
    public RtfBorder(int style, int width, int color)
    {
        this.style = style;
        this.width = width;
        this.color = color;
    }
    public RtfBorder(RtfBorder other)
    {
        style = other.style;
        width = other.width;
        color = other.color;
    }
    
    public final RtfBorder copy()
    {
        return new RtfBorder(this);
    }
    
    public final int getStyle()
    {
        return style;
    }
    
    public final void write(RtfOutput out)
    {
        switch (style) {
            // Style -1 means no border, so nothing is written at all, not even the width or the
            // color.
            case -1: return;
            case 0: out.writeText("\\brdrs"); break;
            case 1: out.writeText("\\brdrth"); break;
            case 2: out.writeText("\\brdrdot"); break;
            case 3: out.writeText("\\brdrdash"); break;
            case 4: out.writeText("\\brdrdashd"); break;
            case 5: out.writeText("\\brdrdashdd"); break;
            // Any style number not listed falls back to the single-line \brdrs.
            default: out.writeText("\\brdrs"); break;
        }
        out.writeText("\\brdrw");
        // The width is multiplied by 10, so the default width 1 writes \brdrw10.
        out.writeInt(width*10);
        out.writeText("\\brdrcf");
        out.writeInt(color);
    }
}
