/*
 * Holds one border's style code, width and colour, and renders them as the text of an OpenDocument
 * border value: a width word, a style name and a hex colour. The equals overload compares against
 * loose values, so a caller can find a matching border without first building one.
 */
package app.report;

import java.awt.Color;

public class BorderStyle {
    private int style;
    private double width;
    private Color color;

    public BorderStyle(int aStyle, double aWidth, Color aColor) {
        this.style = aStyle;
        this.width = aWidth;
        this.color = aColor;
    }

    public final int getStyle() {
        return this.style;
    }

    public final double getWidth() {
        return this.width;
    }

    public final Color getColor() {
        return this.color;
    }

    public static String THIN = "thin";
    public static String MEDIUM = "medium";
    public static String THICK = "thick";

    public final String toXml() {
        String TAB = "";
        StringBuffer XML = new StringBuffer();

        // style 0 is no border, style 1 a solid one
        if (this.style == 0) {
            XML.append("none");
        } else if (this.style == 1) {

            String wstylestr = THIN;
            // The width picks the word: up to 1 is thin, above 1 and below 5 is medium, and 5 or
            // more is thick. For example, width 3 in red gives "medium solid #FF0000". Any style
            // code other than 0 or 1 appends nothing, so the result is an empty string.
            if (width > 1 && width < 5) wstylestr = MEDIUM;
            else if (width >= 5) wstylestr = THICK;
            XML.append(wstylestr + " " + OdsFormat.borderStyleNames[style] + " #" + OdsFormat.toHex(this.color));
        }
        return TAB + XML;
    }

    public final boolean equals(int aStyle, double aWidth, Color aColor) {
        if (this.style != aStyle) return false;
        if (this.width != aWidth) return false;
        // Colours compare by their packed ARGB value, so two distinct Color objects with the same
        // components match. aColor must not be null.
        if (this.color.getRGB() != aColor.getRGB()) return false;
        return true;
    }
}
