package text.layout;

import app.htmltext.FontFallback;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Operations for measuring and drawing laid-out label text.
 */
public interface LabelRenderer {

    /** Sets the font given by name, style and size on g, then measures the text at that size. */
    boolean measureText(Graphics g, String fontName, int fontStyle, int fontSize);
        
    /** Measures the text with the font of g at the given font size. */
    boolean measureText(Graphics g, double fontSize);

    /** Measures the text at the given font size, from precomputed reference metrics if given. */
    boolean measureText(Graphics g, double fontSize, int[] metrics);

    /** Apply word wrapping as appropriate, given a width limit. */
    int computeHeight(Graphics g, Rectangle area, boolean ignoreHeight);

    /** Compute a size for this layout. */
    int computeSize(Graphics g, Rectangle area, boolean ignoreHeight, boolean justify, boolean justifyLast, boolean wordWrap);

    /** Compute a layout for this text without drawing it. */
    int computeLayout(Graphics g, Rectangle area, boolean ignoreHeight, boolean justify, boolean justifyLast, boolean wordWrap, boolean allowOverflow);

    int getOverflowIndex();
    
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
    int getTotalWidth();
    double[] getAdvances();
    
    /**
     * Takes the application's FontFallback type rather than a java.awt.Font.
     */
    void setFontFallback(FontFallback fontFallback);

    /** Returns the height of the laid-out lines from startLine on. */
    int getHeightFromLine(int startLine);    
    TextSegment getSegment(int startLine, int maxHeight);
}
