/*
 * Describes a run of characters: start and end offsets, a row and column, its text, a colour, a
 * character-shape index, and bold, italic, underline and strike flags that can be changed after
 * construction. Only the offsets and the index can be read back.
 */
package hwp;

import java.awt.Color;

public class CharRange {
    private int shapeId, start, end, column, row;
    private String text;
    private Color color;

    // font style
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private boolean strike = false;
    private int index; // CharShape index

    public CharRange() {
        this.row = this.column = 0;
        this.color = Color.black;
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.strike = false;

        // -1 marks a range that has no character shape yet. The full constructor takes the index
        // from its caller instead.
        this.index = -1;
    }

    /**
     * This constructor leaves the four style flags at their false initial values.
     */
    public CharRange(int shapeId, int index, int start, int end, int row, int column, String text,
            Color color) {

        this.shapeId = shapeId;
        this.index = index;
        this.start = start;
        this.end = end;
        this.row = row;
        this.column = column;
        this.text = text;
        this.color = color;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public final void setStrike(boolean strike) {
        this.strike = strike;
    }

    public final int getIndex() {
        return this.index;
    }
}
