package css;

import app.report.model.LineStyle;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CSS Information Class
 *
 */
public class CssInfo implements Cloneable {

    /**
     * Style values for one normalized selector, as CssParser fills them. textAlign is -1, 0, 1 or
     * 2 and verticalAlign is 0, 1 or 2. fontStyle is a java.awt.Font style, and paddings are
     * pixels or negated percentages. borders is keyed "L", "R", "T", "B".
     */
    private String selector;
    private String fontFamily;
    private int fontStyle;
    private int fontSize;
    private Hashtable borders;
    private Color backgroundColor;
    private Color color;
    private int textAlign;
    private int verticalAlign;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private boolean underline;
    private String listStyle;

    /**
     * make cloned object
     * @return Object
     */
    @Override
    public final Object clone() {

        Object target = null;

        try {

            // super.clone copies fields shallowly, so Strings and Colors are shared. borders is
            // replaced by a new Hashtable holding each LineStyle's clone(), so entries can be
            // swapped on the copy without touching the original. borders must be non-null: a
            // CssInfo never given borders throws NullPointerException here, and it is not caught.
            target = super.clone();
            Hashtable cloneBorders = new Hashtable();

            Object key = null;
            Enumeration cssBorders = borders.keys();

            String borderName = "";
            while (cssBorders.hasMoreElements()) {

                key = cssBorders.nextElement();

                borderName = key.toString();
                cloneBorders.put(borderName, ((LineStyle) borders.get(borderName)).clone());
            }

            ((CssInfo) target).borders = cloneBorders;
        } catch (CloneNotSupportedException e) {
            System.out.println(" CSSInfo : " + e);
        }

        return target;
    }

    /**
     * make equals object
     * @param ci CSSInfo
     * @return boolean
     */
    public final boolean equals(CssInfo ci) {

        // This overloads rather than overrides Object.equals, and there is no hashCode, so
        // Hashtable lookups and collections still compare CssInfo by identity. selector,
        // fontFamily and listStyle must be non-null on this object.
        boolean result = true;

        if (ci == null) {
            return false;
        }

        if (selector.equals(ci.selector) == false) {
            return false;
        }
        if (fontFamily.equals(ci.fontFamily) == false) {
            return false;
        }
        if (fontStyle != ci.fontStyle) {
            return false;
        }
        if (fontSize != ci.fontSize) {
            return false;
        }

        Object key = null;

        Enumeration cssBorders = borders.keys();
        String borderName = "";

        // Only sides present in this object are compared; a side present only in ci is not looked
        // at.
        while (cssBorders.hasMoreElements()) {

            key = cssBorders.nextElement();

            borderName = key.toString();

            if (((LineStyle) borders.get(borderName)).equals((LineStyle) ci.borders.get(borderName)) == false) {
                return false;
            }
        }

        // Two null colors count as equal, while a null on only one side makes them differ.
        if (backgroundColor == null
                && ci.backgroundColor != null) {
            return false;
        }
        if (backgroundColor != null) {
            if (backgroundColor.equals(ci.backgroundColor) == false) {
                return false;
            }
        }

        if (color == null
                && ci.color != null) {
            return false;
        }
        if (color != null) {
            if (color.equals(ci.color) == false) {
                return false;
            }
        }

        if (textAlign != ci.textAlign) {
            return false;
        }
        if (verticalAlign != ci.verticalAlign) {
            return false;
        }

        if (paddingRight != ci.paddingRight) {
            return false;
        }
        if (paddingTop != ci.paddingTop) {
            return false;
        }
        if (paddingBottom != ci.paddingBottom) {
            return false;
        }
        if (paddingLeft != ci.paddingLeft) {
            return false;
        }
        if (underline != ci.underline) {
            return false;
        }

        if (listStyle.equals(ci.listStyle) == false) {
            return false;
        }

        return result;
    }

    /**
     * set css selector
     * @param selector String
     */
    public final void setSelector(String selector) {
        this.selector = selector;
    }

    /**
     * get font family
     * @return String
     */
    public final String getFontFamily() {
        return this.fontFamily;
    }

    /**
     * set font family
     * @param fontFamily String
     */
    public final void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * get font style
     * @return int
     */
    public final int getFontStyle() {
        return this.fontStyle;
    }

    /**
     * set font style
     * @param fontStyle int
     */
    public final void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * get font size
     * @return int
     */
    public final int getFontSize() {
        return this.fontSize;
    }

    /**
     * set font size
     * @param fontSize int
     */
    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * get css border
     * @return Hashtable
     */
    public final Hashtable getBorders() {
        return this.borders;
    }

    /**
     * set css border
     * @param borders Hashtable
     */
    public final void setBorders(Hashtable borders) {
        this.borders = borders;
    }

    /**
     * get css background color
     * @return Color
     */
    public final Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * set css background color
     * @param backgroundColor Color
     */
    public final void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * get css foreground color
     * @return Color
     */
    public final Color getColor() {
        return this.color;
    }

    /**
     * set css foreground color
     * @param color Color
     */
    public final void setColor(Color color) {
        this.color = color;
    }

    /**
     * get css text align
     * @return int
     */
    public final int getTextAlign() {
        return this.textAlign;
    }

    /**
     * set css text align
     * @param textAlign int
     */
    public final void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * get css vertical align
     * @return int
     */
    public final int getVerticalAlign() {
        return this.verticalAlign;
    }

    /**
     * set css vertical align
     * @param verticalAlign int
     */
    public final void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /**
     * get left padding
     * @return int
     */
    public final int getPaddingLeft() {
        return this.paddingLeft;
    }

    /**
     * set left padding
     * @param paddingLeft int
     */
    public final void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    /**
     * get right padding
     * @return int
     */
    public final int getPaddingRight() {
        return this.paddingRight;
    }

    /**
     * set right padding
     * @param paddingRight int
     */
    public final void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * get top padding
     * @return int
     */
    public final int getPaddingTop() {
        return this.paddingTop;
    }

    /**
     * set top padding
     * @param paddingTop int
     */
    public final void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * get bottom padding
     * @return int
     */
    public final int getPaddingBottom() {
        return this.paddingBottom;
    }

    /**
     * set bottom padding
     * @param paddingBottom int
     */
    public final void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    /**
     * get css underline
     * @return boolean
     */
    public final boolean isUnderline() {
        return this.underline;
    }

    /**
     * set css underline
     * @param underline boolean
     */
    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /**
     * get css list style
     * @return String
     */
    public final String getListStyle() {
        return this.listStyle;
    }

    /**
     * set css list style
     * @param listStyle String
     */
    public final void setListStyle(String listStyle) {
        this.listStyle = listStyle;
    }
}
