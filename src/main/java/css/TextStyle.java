package css;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;

import fonts.FontMetricsUtil;

/**
 * Output TextStyle type.
 *
 */
public class TextStyle
{
    //Display attributes
    private Color textColor;
    private Color highlight;
    private Color cellBackground;
    private Color fillColor=new Color( 0xff, 0xff, 0xff );

    //Font attributes
    private int fontStyle;
    private int fontSize;
    private int indent=0;
    private String fontName="";

    //Text content
    private String text="";

    //Dimensions
    private int lineNumber=0;
    private int offsetX;
    private int offsetY;
    private int width;
    private int lineHeight;

    //Positioning
    private int totalLineHeight;

    //Layout attributes
    private boolean underline;
    private boolean strike;
    private boolean lineEnd=false;

    //Visibility attributes
    private boolean visible;
    private boolean    highlighted=false;

    //Extra attributes
    private int       tabIndex=-1;
    private boolean    focused=false;
    private boolean centered=false;
    
    //State flags
    private boolean dirty=false;
    private boolean subscript = false;
    
    /**
     * Constructor.
     */
    public TextStyle()
    {
        offsetX=0;
        offsetY=0;
        visible=false;
    }

    /**
     * Sizing-only constructor. Colors stay null, font size, style, offsetX, offsetY and indent
     * stay 0, and width and lineHeight are taken as given rather than measured.
     */
    public TextStyle(int Width,
                int LineHeight,
                int LineNumber,
                boolean Visible,
                int TabIndex,
                boolean Centered) {
            
            width=Width;
            lineHeight=LineHeight;
            visible=Visible;
            lineNumber=LineNumber;
            tabIndex=TabIndex;
            centered=Centered;
    }


    /**
     * Full style constructor. Unlike the sizing-only one, it derives width and lineHeight from
     * the font, and leaves visible false and tabIndex at -1.
     */
    public TextStyle(Color TextColor,
                Color Highlight,
                int FontStyle,
                int FontSize,
                String FontName,
                String Text,
                int LineNumber,
                int OffsetX,
                int Indent,
                int OffsetY,
                boolean Underline,
                boolean Strike,
                boolean Highlighted) {
            textColor=TextColor;
            highlight=Highlight;
            fontStyle=FontStyle;
            fontSize=FontSize;
            fontName=FontName;
            text=Text;
            lineNumber=LineNumber;
            offsetX=OffsetX;
            offsetY=OffsetY;
            indent=Indent;
            underline=Underline;
            strike=Strike;
            // A style built here starts neither as a line end nor visible. setLineEnd can change
            // the first, but no method of this class changes visible.
            lineEnd=false;
            visible=false;
            highlighted=Highlighted;

        Font font=new Font( FontName,
                FontStyle,
                FontSize );
        Toolkit tk = Toolkit.getDefaultToolkit();
        tk.getFontMetrics( font );
            
        // width holds the measured width of Text in this font plus 1, not a count of
        // characters.
        width=FontMetricsUtil.stringWidth(
                                    null,
                                    FontName,
                                    FontStyle,
                                    FontSize,
                                    Text)+1;
        // Line height comes from the size table in lineHeightFor, not from the font metrics
        // measured above.
        lineHeight=lineHeightFor(FontSize);

        totalLineHeight=0;
    }

  /**
   * Maps a font size to a line height. Unlisted sizes get size + 3, so 11 gives 14. The listed
   * sizes include the seven that htmlSizeToCode in HtmlStyleParser produces (10, 12, 15, 18, 25,
   * 32, 46), and several get more than 3 extra: 25 gives 30 and 46 gives 53. The method is final,
   * so the call from the constructor cannot reach a subclass override.
   */
  public final int lineHeightFor(int fontSize)
  {
      int lineHeight = fontSize + 3;
      // Only exact matches override the +3 default. A size between entries, such as 13, still gets
      // 16.
      if (fontSize == 10)
          lineHeight = 13;
      else if (fontSize == 12)
          lineHeight = 15;
      else if (fontSize == 14)
          lineHeight = 17;
      else if (fontSize == 15)
          lineHeight = 18;
      else if (fontSize == 18)
          lineHeight = 21;
      else if (fontSize == 20)
          lineHeight = 24;
      else if (fontSize == 25)
          lineHeight = 30;
      else if (fontSize == 32)
          lineHeight = 37;
      else if (fontSize == 46)
          lineHeight = 53;
      return lineHeight;
  }

    /**
     * Reports whether a table box is centered in its area.
     *
     */
    public final boolean isCentered()
        {return centered;}

    /**
     * Reports whether text object is highlighted.
     *
     */
    public final boolean getHighlighted()
    {return highlighted;}

    /**
     * Accessor method.
     *
     */
    public final int getIndent()
        {return indent;}

    /**
     * Accessor method.
     *
     */
    public final void setFocused(boolean b)
        {focused=b;}
    
    /**
     * Accessor method.
     *
     */
    public final boolean getFocused()
        {return focused;}

    /**
     * Accessor method.
     *
     */
    public final void setCellBackground(Color c)
        {cellBackground=c;}

    /**
     * Accessor method.
     *
     */
    public final int getTabIndex()
        {return tabIndex;}

    /**
     * Accessor method.
     *
     */
    public final boolean getVisible()
        {return visible;}

    /**
     * Accessor method.
     *
     */
    public final void setTextColor(Color c)
        {textColor=c;}

    /**
     * Accessor method.
     *
     */
    public final Color getTextColor()
        {return textColor;}

    /**
     * Accessor method.
     *
     */
    public final void setHighlight(Color c)
        {highlight=c;}

    /**
     * Accessor method.
     *
     */
    public final Color getHighlight()
        {return highlight;}

    /**
     * Accessor method.
     *
     */
    public final int getFontStyle()
        {return fontStyle;}

    /**
     * Accessor method.
     *
     */
    public final String getFontName()
        {return fontName;}

    /**
     * Accessor method.
     *
     */
    public final int getFontSize()
        {return fontSize;}

    /**
     * Accessor method.
     *
     */
    public final void setText(String s)
        {text=s;}

    /**
     * Accessor method.
     *
     */
    public final String getText()
        {return text;}

    /**
     * Accessor method.
     *
     */
    public final int getLineNumber()
        {return lineNumber;}

    /**
     * Accessor method.
     *
     */
    public final int getOffsetX()
        {return offsetX;}

    /**
     * Accessor method.
     *
     */
    public final void setWidth(int i){width=i;}

    /**
     * Accessor method.
     *
     */
    public final int getWidth()
        {return width;}

    /**
     * Accessor method.
     *
     */
    public final int getLineHeight()
        {return lineHeight;}

    /**
     * Accessor method.
     *
     */
    public final void setLineHeight(int i)
        {lineHeight=i;}

    /**
     * Accessor method.
     *
     */
    public final boolean isUnderline()
        {return underline;}

    /**
     * Accessor method.
     *
     */
    public final boolean isStrike()
        {return strike;}

    /**
     * Accessor method.
     *
     */
    public final void setTotalLineHeight(int i)
        {totalLineHeight=i;}

    /**
     * Accessor method.
     *
     */
    public final int getTotalLineHeight()
        {return totalLineHeight;}

    /**
     * Accessor method.
     *
     */
    public final void setLineEnd(boolean b)
        {lineEnd=b;}

    /**
     * True for the last run of its line, which HtmlLayout marks through setLineEnd.
     *
     */
    public final boolean isLineEnd()
        {return lineEnd;}

    /**
     * Creates the font described by the font name, style and size.
     * @return The font.
     */
    public final Font getFont(){return new Font(fontName, fontStyle, fontSize);}
    
	public final boolean getDirty() {
		return dirty;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final boolean isSubscript() {
		return subscript;
	}

	public final void setSubscript(boolean subscript) {
		this.subscript = subscript;
	}
}
