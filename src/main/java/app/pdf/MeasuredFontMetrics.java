package app.pdf;

import com.lowagie.text.pdf.BaseFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;

class MeasuredFontMetrics extends FontMetrics
{
    private BaseFont measurer;
    private float fontSize;
    private int ascent;
    private int descent;
    private int leading;
    private int maxAdvance;
    private int widths[];
    private double scaleX;
    private double scaleY;
    final PdfGraphics pdfGraphics;

    MeasuredFontMetrics(PdfGraphics pdfgraphics, Font font, BaseFont textmeasurer)
    {
        super(font);
        // -1 marks a metric not yet computed, so each getter fills its value on first use.
        ascent = -1;
        descent = -1;
        leading = -1;
        maxAdvance = -1;
        pdfGraphics = pdfgraphics;
        measurer = textmeasurer;
        fontSize = font.getSize2D();
        // Only the transform's scale factors are kept; vertical metrics use scaleY and widths use
        // scaleX.
        AffineTransform affinetransform = font.getTransform();
        scaleX = affinetransform.getScaleX();
        scaleY = affinetransform.getScaleY();
    }

    @Override
    public final int getAscent()
    {
        if(ascent < 0)
            ascent = (int)((double)measurer.getFontDescriptor(9, fontSize) * scaleY);
        return ascent;
    }

    @Override
    public final int getDescent()
    {
        // The metric is negated before scaling, so a negative value yields a positive descent.
        if(descent < 0)
            descent = (int)((double)-measurer.getFontDescriptor(10, fontSize) * scaleY);
        return descent;
    }

    @Override
    public final int getLeading()
    {
        if(leading < 0)
            leading = (int)((double)measurer.getFontDescriptor(11, fontSize) * scaleY);
        return leading;
    }

    @Override
    public final int getMaxAdvance()
    {
        if(maxAdvance < 0)
            maxAdvance = (int)((double)measurer.getFontDescriptor(12, fontSize) * scaleX);
        return maxAdvance;
    }

    @Override
    public final int[] getWidths()
    {
        if(widths == null)
        {
            // Built once for chars 0 to 255 only; the same array is returned on every call.
            widths = new int[256];
            for(char c = '\0'; c < '\u0100'; c++)
                widths[c] = charWidth(c);

        }
        return widths;
    }

    @Override
    public final int charWidth(char c)
    {
        return (int)((double)measurer.getWidthPoint(c, fontSize) * scaleX);
    }

    @Override
    public final int stringWidth(String s)
    {
        return (int)((double)measurer.getWidthPoint(s, fontSize) * scaleX);
    }

    @Override
    public final Rectangle2D getStringBounds(String s, Graphics g)
    {
        char ac[] = s.toCharArray();
        return getStringBounds(ac, 0, ac.length, g);
    }

    @Override
    public final Rectangle2D getStringBounds(String s, int i, int j, Graphics g)
    {
        // String.substring applies its own bounds checks before the range is measured.
        String s1 = s.substring(i, j);
        return getStringBounds(s1, g);
    }

    @Override
    public final Rectangle2D getStringBounds(char ac[], int i, int j, Graphics g)
    {
        if(i < 0)
            throw new IndexOutOfBoundsException("beginIndex: " + i);
        if(j > ac.length)
            throw new IndexOutOfBoundsException("limit: " + j);
        // A bad range fails here, before any String is built from the array.
        if(i > j)
            throw new IndexOutOfBoundsException("range length: " + (j - i));
        String s = new String(ac, i, j - i);
        // The box starts at -ascent above the baseline, and its height comes from getHeight rather
        // than from the text.
        return new Rectangle2D.Float(0.0F, -getAscent(), (float)((double)measurer.getWidthPoint(s, fontSize) * scaleX), getHeight());
    }

    @Override
    public final Rectangle2D getStringBounds(CharacterIterator characteriterator, int i, int j, Graphics g)
    {
        int k = characteriterator.getBeginIndex();
        int l = characteriterator.getEndIndex();
        if(i < k)
            throw new IndexOutOfBoundsException("beginIndex: " + i);
        if(j > l)
            throw new IndexOutOfBoundsException("limit: " + j);
        if(i > j)
            throw new IndexOutOfBoundsException("range length: " + (j - i));
        char ac[] = new char[j - i];
        // The iterator is moved and left positioned at j once the loop finishes.
        characteriterator.setIndex(i);
        for(int i1 = 0; i1 < ac.length; i1++)
        {
            ac[i1] = characteriterator.current();
            characteriterator.next();
        }

        return getStringBounds(ac, 0, ac.length, g);
    }

    @Override
    public final Rectangle2D getMaxCharBounds(Graphics g)
    {
        // One "M" stands in for the widest character here.
        return getStringBounds("M", g);
    }
}
