/*
 * Builds the XML properties of one spreadsheet cell style from alignment codes, a background
 * colour, a transparency flag and a table of border styles. The constructor pulls the sides out of
 * the border table by their position in OdsFormat.borderSides. toXml writes the cell properties
 * and an optional paragraph alignment. equals lets a caller match an existing style against a
 * fresh set of the same values, so one style can serve many cells.
 */
package app.report;

import java.awt.Color;
import java.util.Hashtable;

public class CellStyle {

    private String name;
    private int styleIndex;
    private String key = "";
    private int horizontalAlign;
    private int verticalAlign;
    private Color backgroundColor;
    private boolean transparent;
    private BorderStyle leftBorder;
    private BorderStyle rightBorder;
    private BorderStyle topBorder;
    private BorderStyle bottomBorder;
    private BorderStyle innerBorder;
    private BorderStyle outerBorder;

    public CellStyle(String name, int styleIndex, String key, int horizontalAlign, int verticalAlign, Color backgroundColor, boolean transparent, Hashtable borders) {
        this.name = name;
        this.styleIndex = styleIndex;
        this.key = key;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        this.backgroundColor = backgroundColor;
        this.transparent = transparent;

        // Sides are read by position in OdsFormat.borderSides, so that array must list them as
        // left, right, top, bottom, inner, outer. A side missing from the table leaves its field
        // null, since Hashtable.get returns null for an absent key.
        int i = 0;
        leftBorder = (BorderStyle) borders.get(OdsFormat.borderSides[i++]);
        rightBorder = (BorderStyle) borders.get(OdsFormat.borderSides[i++]);
        topBorder = (BorderStyle) borders.get(OdsFormat.borderSides[i++]);
        bottomBorder = (BorderStyle) borders.get(OdsFormat.borderSides[i++]);
        innerBorder = (BorderStyle) borders.get(OdsFormat.borderSides[i++]);
        outerBorder = (BorderStyle) borders.get(OdsFormat.borderSides[i++]);

    }

    /**
     * Returns only the inner properties of a style, not a style element. Wrapping is always on,
     * the four outer sides come from BorderStyle.toXml, and text alignment goes into a separate
     * paragraph-properties element after the cell properties close.
     */
    public final String toXml() {
        String sXml = "";
        StringBuffer sb = new StringBuffer();
        sb.append("<style:table-cell-properties fo:wrap-option=\"wrap\"");
        sb.append(" fo:border-right=\"" + rightBorder.toXml() + "\" fo:border-left=\"" + leftBorder.toXml() + "\"");
        sb.append(" fo:border-bottom=\"" + bottomBorder.toXml() + "\" fo:border-top=\"" + topBorder.toXml() + "\"");
        // Transparent styles omit the background attribute entirely, so the colour is ignored for
        // them.
        if ((transparent == false)) {
            sb.append(" fo:background-color=\"#" + OdsFormat.toHex(backgroundColor) + "\"");
        }

        //vertical alignment codes: 0 and 2
        if (verticalAlign == 0) {
            sb.append(" style:vertical-align=\"top\"");
        } else if (verticalAlign == 2) {
            sb.append(" style:vertical-align=\"automatic\"");
        }

        // A vertical code other than 0 or 2 writes no vertical-align attribute.
        sb.append("/>");


        //horizontal alignment codes: 1 and 2
        if (horizontalAlign == 1) {
            // Horizontal codes other than 1 and 2 write no paragraph-properties element at all.
            sb.append("<style:paragraph-properties fo:text-align=\"center\"/>");
        } else if (horizontalAlign == 2) {
            sb.append("<style:paragraph-properties fo:text-align=\"end\"/>");
        }
        return sXml + sb;
    }

    public final String getName() {
        return name;
    }

    public final int getStyleIndex() {
        return styleIndex;
    }

    public final String getKey() {
        return key;
    }

    /**
     * Takes the constructor's arguments without the name, which is not compared. It returns false
     * at the first field that differs.
     */
    public final boolean equals(int styleIndex, String key, int horizontalAlign, int verticalAlign, Color backgroundColor, boolean transparent, Hashtable borders) {
        if (styleIndex != this.styleIndex) {
            return false;
        }

        if (verticalAlign != this.verticalAlign) {
            return false;
        }

        if (horizontalAlign != this.horizontalAlign) {
            return false;
        }

        // Colours are compared by their packed ARGB int, so two distinct Color objects with equal
        // components and alpha match.
        if (backgroundColor.getRGB() != this.backgroundColor.getRGB()) {
            return false;
        }

        if (transparent != this.transparent) {
            return false;
        }

        if (!key.equals(this.key)) {
            return false;
        }

        // Only indexes 0 to 3 (left, right, top, bottom) are checked, the same four sides toXml
        // writes; the fifth and sixth entries never change the result.
        for (int i = 0; i < OdsFormat.borderSides.length; i++) {
            BorderStyle border = (BorderStyle) borders.get(OdsFormat.borderSides[i]);
            if (i == 0) {
                if (!leftBorder.equals(border.getStyle(), border.getWidth(), border.getColor())) {
                    return false;
                }
            } else if (i == 1) {
                if (!rightBorder.equals(border.getStyle(), border.getWidth(), border.getColor())) {
                    return false;
                }
            } else if (i == 2) {
                if (!topBorder.equals(border.getStyle(), border.getWidth(), border.getColor())) {
                    return false;
                }
            } else if (i == 3) {
                if (!bottomBorder.equals(border.getStyle(), border.getWidth(), border.getColor())) {
                    return false;
                }
            }

        }
        return true;
    }
}
