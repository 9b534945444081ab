/*
 * Holds the layout and formatting of one exported table cell: grid position, spans, fill, text and
 * font settings, margins and six border styles. Values come in through the full constructor and
 * are read back through getters. Only rotation and the merged-cell list can be changed after
 * construction.
 */
package com.quadebex.export.pptx;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import slide.table.BorderStyle;

public class PptxCell
{

    public PptxCell()
    {
        // The default constructor leaves alignment, text and every border style null and uses a
        // white fill with black text and border, so callers reading those values must handle null.
        mergedCells = null;
        x = 0;
        y = 0;
        col = 0;
        row = 0;
        // Spans start at zero here, not one.
        colSpan = 0;
        rowSpan = 0;
        wrapText = false;
        fillColor = Color.white;
        borderWidth = 0;
        lineSpacing = 0;
        textColor = Color.black;
        fontSize = 0;
        leftMargin = 0;
        rightMargin = 0;
        topMargin = 0;
        bottomMargin = 0;
        bold = false;
        italic = false;
        borderColor = Color.black;
        underline = false;
        rotation = 0;
        indentLeft = 0;
        indentTop = 0;
        padding = 0;
    }

    /**
     * Copies every argument as given. The borders table must not be null, and any side missing
     * from it leaves that border null because Hashtable.get returns null for an absent key.
     * Rotation, indents and padding are not parameters and keep their zero field defaults.
     */
    public PptxCell(int x, int y, int col, int row, String alignment, int colSpan, int rowSpan, boolean wrapText, Color fillColor, 
            int borderWidth, int lineSpacing, String text, Color textColor, int fontSize, boolean bold, boolean italic, Color borderColor, 
            boolean underline, int topMargin, int bottomMargin, int leftMargin, int rightMargin, Hashtable borders)
    {
        mergedCells = null;
        this.x = x;
        this.y = y;
        this.col = col;
        this.row = row;
        this.alignment = alignment;
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
        this.wrapText = wrapText;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.lineSpacing = lineSpacing;
        this.text = text;
        this.textColor = textColor;
        this.fontSize = fontSize;
        this.bold = bold;
        this.italic = italic;
        this.borderColor = borderColor;
        this.underline = underline;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        // Keys T, B, L and R select the top, bottom, left and right sides; DD feeds the down
        // diagonal and DU the up diagonal. Each stored value must be a BorderStyle or the cast
        // throws.
        topBorder = (BorderStyle)borders.get("T");
        bottomBorder = (BorderStyle)borders.get("B");
        leftBorder = (BorderStyle)borders.get("L");
        rightBorder = (BorderStyle)borders.get("R");
        diagonalDownBorder = (BorderStyle)borders.get("DD");
        diagonalUpBorder = (BorderStyle)borders.get("DU");
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final int getCol()
    {
        return col;
    }

    public final int getRow()
    {
        return row;
    }

    public final String getAlignment()
    {
        return alignment;
    }

    public final int getColSpan()
    {
        return colSpan;
    }

    public final int getRowSpan()
    {
        return rowSpan;
    }

    public final boolean isWrapText()
    {
        return wrapText;
    }

    public final Color getFillColor()
    {
        return fillColor;
    }

    public final int getBorderWidth()
    {
        return borderWidth;
    }

    public final int getLineSpacing()
    {
        return lineSpacing;
    }

    public final String getText()
    {
        return text;
    }

    public final Color getTextColor()
    {
        return textColor;
    }

    public final int getFontSize()
    {
        return fontSize;
    }

    public final boolean isBold()
    {
        return bold;
    }

    public final boolean isItalic()
    {
        return italic;
    }

    public final Color getBorderColor()
    {
        return borderColor;
    }

    public final boolean isUnderline()
    {
        return underline;
    }

    public final int getLeftMargin()
    {
        return leftMargin;
    }

    public final int getRightMargin()
    {
        return rightMargin;
    }

    public final BorderStyle getTopBorder()
    {
        return topBorder;
    }

    public final BorderStyle getBottomBorder()
    {
        return bottomBorder;
    }

    public final BorderStyle getLeftBorder()
    {
        return leftBorder;
    }

    public final BorderStyle getRightBorder()
    {
        return rightBorder;
    }

    public final BorderStyle getDiagonalUpBorder()
    {
        return diagonalUpBorder;
    }

    public final BorderStyle getDiagonalDownBorder()
    {
        return diagonalDownBorder;
    }

    public final int getTopMargin()
    {
        return topMargin;
    }

    public final int getBottomMargin()
    {
        return bottomMargin;
    }

    
    /**
     * Rotation is the only formatting value that can be set after construction.
     */
    public final void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public final int getRotation()
    {
        return rotation;
    }

    public final void setMergedCells(Vector merged)
    {
        // Stores the given Vector itself, so later changes the caller makes to it show through
        // getMergedCells. The value is null until this is called.
        mergedCells = merged;
    }

    public final Vector getMergedCells()
    {
        return mergedCells;
    }

    /**
     * x and y are kept apart from col and row; neither constructor derives one pair from the
     * other.
     */
    private int x;
    private int y;
    private int col;
    private int row;
    /**
     * Alignment and text strings are stored without any check of their values.
     */
    private String alignment;
    private int colSpan;
    private int rowSpan;
    private boolean wrapText;
    private Color fillColor;
    private int borderWidth;
    private int lineSpacing;
    private String text;
    private Color textColor;
    private int fontSize;
    private boolean bold;
    private boolean italic;
    private Color borderColor;
    private boolean underline;
    private int rotation;
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;
    private BorderStyle topBorder;
    private BorderStyle bottomBorder;
    private BorderStyle leftBorder;
    private BorderStyle rightBorder;
    private BorderStyle diagonalUpBorder;
    private BorderStyle diagonalDownBorder;
    private int indentLeft;
    private int indentTop;
    private int padding;
    private Vector mergedCells;
}
