package text.layout;

import app.htmltext.FontFallback;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Operations for measuring and drawing laid-out label text.
 */
public interface LabelRenderer {

    /** Draw text at a given x and y */
    boolean drawText(Graphics g, String fontName, int fontStyle, int fontSize);
        
    /** Draw a divider at the given x or y */
    boolean drawDivider(Graphics g, double fontSize);

    /** Draw a scale at the given x or y */
    boolean drawScale(Graphics g, double fontSize, int[] metrics);

    /** Apply word wrapping as appropriate, given a width limit. */
    int computeHeight(Graphics g, Rectangle area, boolean ignoreHeight);

    /** Compute a size for this layout. */
    int computeSize(Graphics g, Rectangle area, boolean ignoreHeight, boolean justify, boolean justifyLast, boolean wordWrap);

    /** Compute a layout for this text without drawing it. */
    int computeLayout(Graphics g, Rectangle area, boolean ignoreHeight, boolean justify, boolean justifyLast, boolean wordWrap, boolean allowOverflow);

    int getPadding();
    
    /** Paint this text, optionally adjusting its position. */
    void paintLabel(Graphics g, Rectangle area, int horizontalAlignment, int verticalAlignment, boolean underline, boolean strike, double scale, boolean scaleOrigin, boolean wordWrap);
    /**
     * Takes the same arguments as paintLabel, followed by allowOverflow, which paints the laid-out
     * lines even where they pass the bottom of the area.
     */
    void paintLabelFull(Graphics g, Rectangle area, int horizontalAlignment, int verticalAlignment, boolean underline, boolean strike, double scale, boolean scaleOrigin, boolean wordWrap, boolean allowOverflow);
    
    void reset();
        
    /** Sets the text direction: 0 horizontal, 1 vertical, 2 to 4 rotated by 90, 180 or 270. */
    void setRotation(int rotation);

    void setHighlightTransparent(boolean transparent);
    void setHighlightColor(Color highlightColor);
    void setSuperscript(boolean superscript);    
    void setSubscript(boolean subscript);    
    void setMinLineHeight(int minLineHeight);    
    void setFirstLineIndent(int firstLineIndent);    
    void setStrikeColor(Color strikeColor);
    void setUnderlineColor(Color underlineColor);
    int getHeight();
    double[] getSizes();
    
    /**
     * Takes the application's FontFallback type rather than a java.awt.Font.
     */
    void setFont(FontFallback font);

    /** A getter for metrics of a character used internally. */
    int widthOf(int startLine);    
    TextSegment getSegment(int startLine, int maxHeight);
}
