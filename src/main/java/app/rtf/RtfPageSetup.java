/*
 * Holds page size, margins, gutter, the landscape flag and the default tab width, and writes them
 * as RTF document-format control words. Every size value goes through writeScaled, so it is stored
 * unscaled and written multiplied by 20. Sizes and margins default to zero and the tab width
 * defaults to 40.
 */
package app.rtf;

public class RtfPageSetup
{
    private boolean landscape = false;
    private int paperWidth = 0;
    private int paperHeight = 0;
    private int marginLeft;
    private int marginRight;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int gutter;
    private int defaultTabWidth;

    public RtfPageSetup()
    {
        marginLeft = 0;
        marginRight = 0;
        gutter = 0;
        // This is written scaled, as \deftab800.
        defaultTabWidth = 40;
    }
    
    public final void setLandscape(boolean landscape)
    {
        this.landscape = landscape;
    }
    
    public final void setPaperWidth(int paperWidth)
    {
        this.paperWidth = paperWidth;
    }
    
    public final void setPaperHeight(int paperHeight)
    {
        this.paperHeight = paperHeight;
    }

    public final int getPaperHeight()
    {
        return this.paperHeight;
    }
    
    public final void setMarginLeft(int marginLeft)
    {
        this.marginLeft = marginLeft;
    }

    public final int getMarginLeft()
    {
        return this.marginLeft;
    }
    
    public final void setMarginRight(int marginRight)
    {
        this.marginRight = marginRight;
    }
    
    public final void setMarginTop(int marginTop)
    {
        this.marginTop = marginTop;
    }

    public final int getMarginTop()
    {
        return this.marginTop;
    }
    
    public final void setMarginBottom(int marginBottom)
    {
        this.marginBottom = marginBottom;
    }

    public final int getMarginBottom()
    {
        return this.marginBottom;
    }
    
    /**
     * A paper width of 595 writes \paperw11900, and an unset size writes \paperw0.
     */
    public final void writePaper(RtfOutput out)
    {
        out.writeText("\\paperw");
        out.writeScaled(paperWidth);
        out.writeText("\\paperh");
        out.writeScaled(paperHeight);
    }

    /**
     * Output order is paper size, the four margins, gutter, optional landscape, a space, default
     * tab, then \hyphcaps0.
     */
    public final void write(RtfOutput out)
    {
        writePaper(out);
        out.writeText("\\margl");
        out.writeScaled(marginLeft);
        out.writeText("\\margr");
        out.writeScaled(marginRight);
        out.writeText("\\margt");
        out.writeScaled(marginTop);
        out.writeText("\\margb");
        out.writeScaled(marginBottom);
        out.writeText("\\gutter");
        out.writeScaled(gutter);

        if(landscape) {
            out.writeText("\\landscape");
            // This is reached only when landscape is true, so it always writes 1.
            out.writeInt((landscape ? 1 : 0));
        }
        out.writeText(" ");
        out.writeText("\\deftab");
        out.writeScaled(defaultTabWidth);
        
        out.writeText("\\hyphcaps");
        out.writeInt(0); // always false
    }
}
