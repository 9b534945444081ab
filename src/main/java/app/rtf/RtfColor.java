/*
 * Stores one red, green, blue triple, compares it with raw components or with a java.awt.Color,
 * and writes it as one color-table entry.
 */
package app.rtf;

import java.awt.Color;

public class RtfColor
{
    private int r;
    private int g;
    private int b;
    
    public RtfColor(int r, int g, int b)
    {
        this.r = r;
        this.g = g;
        this.b = b;
    }
    
    public final boolean equals(int r, int g, int b)
    {
        if (this.r == r && this.g == g && this.b == b) return true;
        return false;
    }
    
    public final boolean equals(Color c)
    {
        if (this.r == c.getRed() && this.g == c.getGreen() && this.b == c.getBlue()) return true;
        return false;
    }
    
    /**
     * Red 255, green 0, blue 0 writes \red255\green0\blue0; and the trailing semicolon ends the
     * entry.
     */
    public final void write(RtfOutput out)
    {
        out.writeText("\\red");
        out.writeInt(this.r);
        out.writeText("\\green");
        out.writeInt(this.g);
        out.writeText("\\blue");
        out.writeInt(this.b);
        out.writeText(";");
    }
}
