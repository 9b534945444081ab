/*
 * Keeps an ordered list of colors with no duplicates, whose list positions serve as RTF color
 * indices, and writes them as the \colortbl group. Callers get an index from indexOfColor or
 * indexOfRgb, which adds a color the first time it is asked for.
 */
package app.rtf;

import java.awt.Color;
import java.util.Vector;

public class RtfColorTable
{
    private Vector colors = new Vector(); // list of RtfColor
    
    public RtfColorTable()
    {
        // Black and white are added first, so they hold indices 0 and 1 and new colors start at 2.
        indexOfRgb(0, 0, 0);
        indexOfRgb(255, 255, 255);
    }
    
    public final int indexOfColor(Color color)
    {
        return indexOfRgb(color.getRed(), color.getGreen(), color.getBlue());
    }
    
    public final int indexOfRgb(int r, int g, int b)
    {
        // This is a linear search. On a miss, the new color's index is the list size before
        // appending, so on a fresh table the first request for red gets 2 and every later request
        // for red returns 2.
        int n = findColor(r, g, b);
        if (n<0) {
            n = colors.size();
            RtfColor c = new RtfColor(r,g,b);
            colors.add(c);
        }
        return n;
    }
    
    public final int findColor(int r, int g, int b)
    {
        int c = -1;
        RtfColor color = null;
        for (int i=0, length=colors.size(); i<length; i++) {
            color = (RtfColor)colors.elementAt(i);
			if (color.equals(r, g, b)) {
                c = i;
                break;
            }
        }
        return c;
    }
    
    public final void write(RtfOutput out)
    {
        out.writeText("{");
        out.writeText("\\colortbl");
        RtfColor c = null;
        for (int i=0, length=colors.size(); i<length; i++) {
            c = (RtfColor)colors.elementAt(i);
			c.write(out);
        }
        out.writeText("}");
    }
}
