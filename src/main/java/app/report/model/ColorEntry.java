/*
 * A named, labelled colour belonging to the ColorTable that created it. The table link is fixed at
 * construction, while name, label and colour are public and can be changed.
 */
package app.report.model;

import java.awt.Color;

public class ColorEntry implements Cloneable
{
    public String name;
    public String label;
    public Color color;
    final ColorTable colorTable;

    public ColorEntry(ColorTable colorTable, String name, String label, Color color)
    {
        this.colorTable = colorTable;
        this.name = name;
        this.label = label;
        this.color = color;
    }

    public final String getName()
    {
        return name;
    }

    public final String getLabel()
    {
        return label;
    }

    public final Color getColor()
    {
        return color;
    }

    @Override
    public final Object clone()
    {
        Object newObject = null;
        try
        {
            // Shallow copy: the clone keeps the same Color object and the same table link.
            newObject = super.clone();
        }
        catch(CloneNotSupportedException cloneNotSupportedException) { }
        return newObject;
    }

    public final boolean equals(ColorEntry otherColorEntry)
    {
        if(otherColorEntry == null)
            return false;
        if(!name.equals(otherColorEntry.name))
            return false;
        if(!label.equals(otherColorEntry.label))
            return false;
        // The colour is compared only when both sides have one, so a null colour on either side
        // matches any colour. Color.equals compares the packed RGB and alpha value.
        if(color != null && otherColorEntry.color != null && !color.equals(otherColorEntry.color))
            return false;
        return true;
    }
}
