/*
 * Holds one text formatting combination and renders it as a style:text-properties element. Size
 * and font name are written alike for the western, Asian and complex scripts. OdsWriter keeps a
 * list of these and reuses an entry whenever equals matches all six values.
 */
package app.report;

import java.awt.Color;

public class TextStyle {
    private String fontName;
    private int size;
    private int style;
    private Color color = Color.BLACK;
    private boolean underline = false;
    private boolean strikeThrough = false;

    public TextStyle(String aFontName, int aSize, int aStyle, Color aColor, boolean anUnderline,
                     boolean aStrikeThrough) {
        this.fontName = aFontName;
        this.size = aSize;
        this.style = aStyle;
        this.color = aColor;

        this.underline = anUnderline;
        this.strikeThrough = aStrikeThrough;
    }

    public final String toXml() {
        String TAB = "";
        StringBuffer XML = new StringBuffer();
        XML.append("<style:text-properties");
        // Size is written in whole points, so 11 gives "11pt" for each of the three scripts.
        XML.append(" style:font-size-complex=\"" + this.size + "pt\" style:font-size-asian=\"" + this.size + "pt\" fo:font-size=\"" + this.size + "pt\"");
        XML.append(" style:font-name-complex=\"" + this.fontName + "\" style:font-name-asian=\"" + this.fontName + "\" style:font-name=\"" + this.fontName + "\"");
        // Black is left out because the Default parent style already sets #000000. The colour must
        // not be null here.
        if (this.color.getRGB() != Color.black.getRGB()) {
            XML.append(" fo:color=\"#" + OdsFormat.toHex(this.color) + "\"");
        }

        // Style codes are 1 for bold, 2 for italic and 3 for both; any other value adds neither.
        switch(this.style) {
            case 1 :
                XML.append(" style:font-weight-complex=\"bold\" style:font-weight-asian=\"bold\" fo:font-weight=\"bold\"");
                break;
            case 2 :
                XML.append(" style:font-style-complex=\"italic\" style:font-style-asian=\"italic\" fo:font-style=\"italic\"");
                break;
            case 3 :
                XML.append(" style:font-weight-complex=\"bold\" style:font-weight-asian=\"bold\" fo:font-weight=\"bold\" style:font-style-complex=\"italic\" style:font-style-asian=\"italic\" fo:font-style=\"italic\"");
                break;
        }

        if (this.underline) {
            XML.append(" style:text-underline-type=\"single\" style:text-underline-style=\"solid\"");
        }
        if (this.strikeThrough) {
            XML.append(" style:text-line-through-style=\"solid\"");
        }
        XML.append("/>");

        return TAB + XML;
    }

    /**
     * Compares every field, with colours compared by ARGB value so that equal colours from
     * distinct objects match. aColor and aFontName must not be null.
     */
    public final boolean equals(String aFontName, int aSize, int aStyle, Color aColor, boolean anUnderline, boolean aStrikeThrough) {

        if (aSize != this.size) return false;
        if (aStyle != this.style) return false;
        if (aColor.getRGB() != this.color.getRGB()) return false;
        if (anUnderline != this.underline) return false;
        if (aStrikeThrough != this.strikeThrough) return false;
        if (!aFontName.equals(this.fontName)) return false;

        return true;
    }
}
