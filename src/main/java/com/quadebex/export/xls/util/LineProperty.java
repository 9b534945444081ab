/*
 * Describes a line style by a type code, a thickness and a color, and supports cloning and
 * field-by-field comparison; the no-argument form uses type -1, thickness 1 and black.
 */
package com.quadebex.export.xls.util;

import java.awt.Color;
import java.io.Serializable;

public class LineProperty implements Cloneable, Serializable
{
    int type;
    int thickness;
    Color color;


    public LineProperty()
    {
        type = -1;
        thickness = 1;
        color = Color.black;
    }

    public LineProperty(int type)
    {
        this.type = type;
        thickness = 1;
        color = Color.black;
    }

    public LineProperty(int type, int thickness, Color color)
    {
        this.type = type;
        this.thickness = thickness;
        this.color = color;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setThickness(int thickness)
    {
        this.thickness = thickness;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public int getType()
    {
        return type;
    }

    public int getThickness()
    {
        return thickness;
    }

    public Color getColor()
    {
        return color;
    }

    /**
     * Returns red, green and blue as ints from 0 to 255; a null color gives {0,0,0}, and Color.red
     * gives {255,0,0}.
     */
    public int[] getColorInt()
    {
        int rgb[] = {0, 0, 0};

        if(color == null)
        {
            rgb[0] = 0;
            rgb[1] = 0;
            rgb[2] = 0;
        } else
        {
            rgb[0] = color.getRed();
            rgb[1] = color.getGreen();
            rgb[2] = color.getBlue();
        }
        return rgb;
    }


    @Override
    public Object clone()
    {
        LineProperty lp = null;

        try
        {
            // Object.clone makes a field-by-field copy, so the clone shares the same Color object.
            lp = (LineProperty)super.clone();
        }catch(Exception e)
        {
            System.out.println(" LineProperty.clone() : "+ e.toString());
        }

        return lp;
    }

    /**
     * Takes a LineProperty rather than an Object, so it is chosen only when the argument's static
     * type is LineProperty. lp must not be null.
     */
    public boolean equals(LineProperty lp)
    {
        if(this.type != lp.type) return false;
        if(this.thickness != lp.thickness) return false;
        // Two null colors count as equal; otherwise Color.equals compares the packed RGBA value.
        if(this.color == null ? lp.color != null : !(this.color.equals(lp.color))) return false;
        
        return true;
    }
}
