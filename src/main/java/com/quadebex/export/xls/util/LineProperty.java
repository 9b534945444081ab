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

    public LineProperty(int paramType)
    {
        type = paramType;
        thickness = 1;
        color = Color.black;
    }

    public LineProperty(int paramType, int paramThickness, Color paramColor)
    {
        type = paramType;
        thickness = paramThickness;
        color = paramColor;
    }

    public void setType(int paramType)
    {
        type = paramType;
    }

    public void setThickness(int paramThickness)
    {
        thickness = paramThickness;
    }

    public void setColor(Color paramColor)
    {
        color = paramColor;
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

    public int[] getColorInt()
    {
        int colorString[] = {0, 0, 0};

        if(color == null)
        {
            colorString[0] = 0;
            colorString[1] = 0;
            colorString[2] = 0;
        } else
        {
            colorString[0] = color.getRed();
            colorString[1] = color.getGreen();
            colorString[2] = color.getBlue();
        }
        return colorString;
    }


    @Override
    public Object clone()
    {
        LineProperty lp = null;

        try
        {
            lp = (LineProperty)super.clone();
        }catch(Exception e)
        {
            System.out.println(" LineProperty.clone() : "+ e.toString());
        }

        return lp;
    }

    public boolean equals(LineProperty lp)
    {
        if(this.type != lp.type) return false;
        if(this.thickness != lp.thickness) return false;
        if(this.color == null ? lp.color != null : !(this.color.equals(lp.color))) return false;
        
        return true;
    }
}
