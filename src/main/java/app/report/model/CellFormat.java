/*
 * Holds the formatting overrides for one cell at a row and column, each tied for life to the
 * FormatSet that created it. An empty font name, or -1 for font style or size, marks that font
 * property as inherited from the set. The state methods, toFont and matchesDefaults read the
 * linked set's default fields on every call, so changing those defaults changes their answers
 * without touching the cell format. FormatSet calls matchesDefaults to drop formats that no longer
 * override anything.
 */
package app.report.model;

import java.awt.Color;
import java.awt.Font;

public class CellFormat implements Cloneable
{
    public int row;
    public int column;
    public String fontName;
    public int fontStyle;
    public int fontSize;
    public Color foreground;
    public Color background;
    public boolean highlightTransparent;
    public boolean underline;
    public boolean strikeThrough;
    public boolean superscript;
    public boolean subscript;
    public int lineHeight;
    /**
     * Shared with the set, not owned. clone copies this reference, so a cloned format still reads
     * the defaults of the original set.
     */
    final FormatSet formatSet;

    /**
     * highlightTransparent starts true and the other flags start false, matching a fresh
     * FormatSet. A new cell format therefore passes matchesDefaults against a new set.
     */
    public CellFormat(FormatSet formatSet, int row, int column)
    {
        this.row = 0;
        this.column = 0;
        this.fontName = "";
        this.fontStyle = -1;
        this.fontSize = -1;
        this.foreground = null;
        this.background = null;
        this.highlightTransparent = true;
        this.underline = false;
        this.strikeThrough = false;
        this.superscript = false;
        this.subscript = false;
        this.formatSet = formatSet;
        this.lineHeight = 0;
        this.row = row;
        this.column = column;
    }

    // Font style -1 means "inherit from the set"; 0 plain, 1 bold, 2 italic, 3 bold italic.
    public final void setBold(boolean value)
    {
        // Bold is treated as the 1 bit of the style value: style 2 with setBold(true) becomes 3,
        // and 3 with setBold(false) becomes 2. Clearing bold on an inheriting style (-1) pins it
        // to 0, so the cell then overrides the set with plain and hasFontOverride turns true.
        if(value)
        {
            if(this.fontStyle == -1 || this.fontStyle == 0)
                this.fontStyle = 1;
            else if(this.fontStyle == 2)
                this.fontStyle = 3;
        }
        else if(this.fontStyle == -1 || this.fontStyle == 1)
            this.fontStyle = 0;
        else if(this.fontStyle == 3)
            this.fontStyle = 2;
    }

    public final void setItalic(boolean value)
    {
        // Works like setBold with italic as the 2 bit: -1 or 0 become 2 and 1 becomes 3; clearing
        // turns -1 or 2 into 0 and 3 into 1.
        if(value)
        {
            if(this.fontStyle == -1 || this.fontStyle == 0)
                this.fontStyle = 2;
            else if(this.fontStyle == 1)
                this.fontStyle = 3;
        }
        else if(this.fontStyle == -1 || this.fontStyle == 2)
            this.fontStyle = 0;
        else if(this.fontStyle == 3)
            this.fontStyle = 1;
    }

    // The state methods return -1 when the value equals the set's default, otherwise 0 or 1.
    public final int underlineState()
    {
        if(this.underline == this.formatSet.defaultUnderline)
            return -1;
        // Example: underline true against a default of false gives 1; both false gives -1.
        return !this.underline ? 0 : 1;
    }

    public final int strikeState()
    {
        if(this.strikeThrough == this.formatSet.defaultStrikeThrough)
            return -1;
        return !this.strikeThrough ? 0 : 1;
    }

    public final int highlightTransparentState()
    {
        if(this.highlightTransparent == this.formatSet.defaultWrapText)
            return -1;
        return !this.highlightTransparent ? 0 : 1;
    }

    public final int superscriptState()
    {
        if(this.superscript == this.formatSet.defaultShrinkToFit)
            return -1;
        return !this.superscript ? 0 : 1;
    }

    public final int subscriptState()
    {
        if(this.subscript == this.formatSet.defaultHidden)
            return -1;
        return !this.subscript ? 0 : 1;
    }

    public final int lineHeightState()
    {
        // Unlike the boolean states, this returns the raw line height when it differs from the
        // default. Callers must read -1 as "default" and any other value as the line height itself.
        if(this.lineHeight == this.formatSet.defaultLineHeight)
            return -1;
        return this.lineHeight;
    }

    public final boolean hasFontOverride()
    {
        // True when any of the three font properties leaves its inherit marker; colours and flags
        // play no part.
        return !this.fontName.equals("") || this.fontStyle != -1 || this.fontSize != -1;
    }

    public final Font toFont()
    {
        // Each part falls back to a field of the linked set when the cell holds its inherit
        // marker.
        String name = !this.fontName.equals("") ? this.fontName : this.formatSet.defaultFontName;
        int style = this.fontStyle != -1 ? this.fontStyle : this.formatSet.defaultFontSize;
        int size = this.fontSize != -1 ? this.fontSize : this.formatSet.defaultFontStyle;
        return new Font(name, style, size);
    }

    /**
     * Colours are compared by reference, not by RGB value. A null colour always counts as
     * matching. Booleans and the line height must equal the set's defaults exactly.
     */
    public final boolean matchesDefaults()
    {
        // An empty name, or a -1 size or style, counts as inheriting and passes; only an explicit
        // value is checked against the set.
        if(!this.fontName.equals("") && !this.fontName.equals(this.formatSet.defaultFontName))
            return false;
        if(this.fontSize != -1 && this.fontSize != this.formatSet.defaultFontStyle)
            return false;
        if(this.fontStyle != -1 && this.fontStyle != this.formatSet.defaultFontSize)
            return false;
        if(this.foreground != null && this.foreground != this.formatSet.defaultForeground)
            return false;
        if(this.background != null && this.background != this.formatSet.defaultBackground)
            return false;
        if(this.highlightTransparent != this.formatSet.defaultWrapText)
            return false;
        if(this.underline != this.formatSet.defaultUnderline)
            return false;
        if(this.strikeThrough != this.formatSet.defaultStrikeThrough)
            return false;
        if(this.superscript != this.formatSet.defaultShrinkToFit)
            return false;
        if(this.subscript != this.formatSet.defaultHidden)
            return false;
        return this.lineHeight == this.formatSet.defaultLineHeight;
    }

    @Override
    public final Object clone()
    {
        Object copy = null;
        try
        {
            // Shallow copy: the Color objects and the formatSet link are shared with the original,
            // and the other fields are primitives or strings.
            copy = super.clone();
        }
        catch(CloneNotSupportedException cloneNotSupportedException) { }
        return copy;
    }

    /**
     * Overloads rather than overrides equals(Object), so it runs only when the argument has the
     * static type CellFormat. Row and column are not compared, so formats for different cells
     * match when their styling matches.
     */
    public final boolean equals(CellFormat cellFormat)
    {
        if(cellFormat == null)
            return false;
        if(!this.fontName.equals(cellFormat.fontName))
            return false;
        if(this.fontStyle != cellFormat.fontStyle)
            return false;
        if(this.fontSize != cellFormat.fontSize)
            return false;
        if(this.underline != cellFormat.underline)
            return false;
        if(this.strikeThrough != cellFormat.strikeThrough)
            return false;
        if(this.foreground == null && cellFormat.foreground != null || this.foreground != null && cellFormat.foreground == null)
            return false;
        // Colours compare here by getRGB, so two distinct Color objects with the same RGB and
        // alpha are equal, unlike the reference check in matchesDefaults.
        if(this.foreground != null && cellFormat.foreground != null && this.foreground.getRGB() != cellFormat.foreground.getRGB())
            return false;
        if(this.background == null && cellFormat.background != null || this.background != null && cellFormat.background == null)
            return false;
        if(this.background != null && cellFormat.background != null && this.background.getRGB() != cellFormat.background.getRGB())
            return false;
        if(this.highlightTransparent != cellFormat.highlightTransparent)
            return false;
        if(this.superscript != cellFormat.superscript)
            return false;
        if(this.subscript != cellFormat.subscript)
            return false;
        return this.lineHeight == cellFormat.lineHeight;
    }
}
