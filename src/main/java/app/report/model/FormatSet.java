/*
 * Keeps the default formatting of a sheet together with a list of CellFormat overrides that refer
 * back to it. createFormat builds a format bound to this set; addFormat then appends it, or
 * insertFormat places it in row order. Each setDefault method writes the new value into every
 * stored format and removes those that then match all defaults. Writing to the public default
 * fields directly skips that pass.
 */
package app.report.model;

import java.awt.Color;
import java.util.Vector;

public class FormatSet implements Cloneable
{
    public String defaultFontName;
    public int defaultFontSize;
    public int defaultFontStyle;
    public Color defaultForeground;
    public Color defaultBackground;
    public boolean defaultWrapText;
    public boolean defaultUnderline;
    public boolean defaultStrikeThrough;
    public boolean defaultShrinkToFit;
    public boolean defaultHidden;
    public boolean defaultHighlightTransparent;
    public boolean defaultSuperscript;
    public boolean defaultSubscript;
    public int defaultLineHeight;
    /**
     * The live list handed out by getFormats. It is ordered by row only when every insertion went
     * through insertFormat.
     */
    private Vector formats;

    public FormatSet()
    {
        this.defaultFontName = "";
        this.defaultFontSize = -1;
        this.defaultFontStyle = -1;
        this.defaultForeground = null;
        this.defaultBackground = null;
        this.defaultWrapText = true;
        this.defaultUnderline = false;
        this.defaultStrikeThrough = false;
        this.defaultShrinkToFit = false;
        this.defaultHidden = false;
        this.defaultLineHeight = 0;
        this.formats = new Vector();
    }

    public final CellFormat createFormat(int row, int column)
    {
        return new CellFormat(this, row, column);
    }

    public final void addFormat(CellFormat format)
    {
        this.formats.add(format);
    }

    // Inserts before the first format with a higher row, keeping the list ordered by row.
    public final void insertFormat(CellFormat format)
    {
        // Formats with an equal row stay ahead of the new one, so ties keep insertion order.
        // Example: with rows 1, 3, 3, 5, a new row 3 lands at index 3, before the 5; when no row
        // is higher the format is appended.
        boolean added = false;
        for(int i = 0; i < this.formats.size(); i++)
        {
            CellFormat f = (CellFormat)this.formats.get(i);
            if(f.row > format.row)
            {
                this.formats.add(i, format);
                added = true;
                break;
            }
        }

        if(!added)
            this.formats.add(format);
    }

    public final Vector getFormats()
    {
        return this.formats;
    }

    public final int getFormatCount()
    {
        return this.formats.size();
    }

    public final CellFormat getFormat(int index)
    {
        CellFormat f = null;
        // An index past the end returns null, but a negative index still reaches Vector.get and
        // throws ArrayIndexOutOfBoundsException.
        if(this.formats.size() - 1 < index)
            return null;
        f = (CellFormat)this.formats.get(index);
        return f;
    }

    // Applies the value to every format and drops those that no longer differ from the defaults.
    public final void setDefaultBackground(Color color)
    {
        this.defaultBackground = color;
        CellFormat f = null;
        // Walks backwards so that removing index i does not shift formats that have not been
        // visited yet. After the overwrite the background equals the default by reference, so
        // removal depends only on the other properties.
        for(int i = this.formats.size() - 1; i >= 0; i--)
        {
            f = (CellFormat)this.formats.get(i);
            f.background = color;
            if(f.matchesDefaults())
                this.formats.remove(i);
        }
    }

    /**
     * Writes the value to defaultWrapText and to each format's highlightTransparent, the pair that
     * matchesDefaults compares, so that check passes for every format afterwards.
     */
    public final void setDefaultWrapText(boolean highlightTransparent)
    {
        this.defaultWrapText = highlightTransparent;
        CellFormat f = null;
        for(int i = this.formats.size() - 1; i >= 0; i--)
        {
            f = (CellFormat)this.formats.get(i);
            f.highlightTransparent = highlightTransparent;
            if(f.matchesDefaults())
                this.formats.remove(i);
        }
    }

    /**
     * Follows the same pass as setDefaultWrapText, pairing defaultShrinkToFit with each format's
     * superscript.
     */
    public final void setDefaultShrinkToFit(boolean superscript)
    {
        this.defaultShrinkToFit = superscript;
        CellFormat f = null;
        for(int i = this.formats.size() - 1; i >= 0; i--)
        {
            f = (CellFormat)this.formats.get(i);
            f.superscript = superscript;
            if(f.matchesDefaults())
                this.formats.remove(i);
        }
    }

    /**
     * Follows the same pass, pairing defaultHidden with each format's subscript.
     */
    public final void setDefaultHidden(boolean subscript)
    {
        this.defaultHidden = subscript;
        CellFormat f = null;
        for(int i = this.formats.size() - 1; i >= 0; i--)
        {
            f = (CellFormat)this.formats.get(i);
            f.subscript = subscript;
            if(f.matchesDefaults())
                this.formats.remove(i);
        }
    }

    @Override
    public final Object clone()
    {
        Object newObject = null;
        try
        {
            // Formats are cloned one by one into a new Vector. Each clone keeps its link to this
            // source set, so its state methods and matchesDefaults read this set's defaults rather
            // than the copy's.
            newObject = super.clone();
            ((FormatSet)newObject).formats = new Vector();
            for(int i = 0; i < this.formats.size(); i++)
                ((FormatSet)newObject).formats.add(((CellFormat)this.formats.get(i)).clone());
        }
        catch(CloneNotSupportedException cloneNotSupportedException) { }
        return newObject;
    }

    public final boolean equals(FormatSet otherFormatSet)
    {
        if(otherFormatSet == null)
            return false;
        if(!this.defaultFontName.equals(otherFormatSet.defaultFontName))
            return false;
        if(this.defaultFontSize != otherFormatSet.defaultFontSize)
            return false;
        if(this.defaultFontStyle != otherFormatSet.defaultFontStyle)
            return false;
        if(this.defaultUnderline != otherFormatSet.defaultUnderline)
            return false;
        if(this.defaultStrikeThrough != otherFormatSet.defaultStrikeThrough)
            return false;
        if(this.defaultShrinkToFit != otherFormatSet.defaultShrinkToFit)
            return false;
        if(this.defaultHidden != otherFormatSet.defaultHidden)
            return false;
        // Colours are compared by reference, so distinct Color objects with equal RGB values make
        // the sets unequal.
        if(this.defaultForeground != otherFormatSet.defaultForeground)
            return false;
        if(this.defaultBackground != otherFormatSet.defaultBackground)
            return false;
        if(this.defaultWrapText != otherFormatSet.defaultWrapText)
            return false;
        if(this.defaultLineHeight != otherFormatSet.defaultLineHeight)
            return false;
        boolean thisMissing = this.formats == null;
        boolean otherPresent = otherFormatSet.formats != null;
        if(thisMissing & otherPresent)
            return false;
        if(this.formats.size() != otherFormatSet.formats.size())
            return false;
        // Formats are compared in list order through CellFormat.equals, which ignores row and
        // column.
        for(int i = 0; i < this.formats.size(); i++)
        {
            CellFormat cf1 = (CellFormat)this.formats.get(i);
            CellFormat cf2 = (CellFormat)otherFormatSet.formats.get(i);
            if(!cf1.equals(cf2))
                return false;
        }
        return true;
    }
}
