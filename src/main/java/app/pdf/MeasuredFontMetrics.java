/*
 * Adapts a BaseFont to the AWT FontMetrics API, so text measured for PDF output reports its sizes
 * in AWT terms. Each measurement asks the BaseFont for a point value at the font's size, then
 * multiplies it by the scale of the font's transform: X for widths and Y for vertical metrics.
 * Ascent, descent, leading, max advance and the width table are computed on first request and
 * cached. Every string-bounds overload ends in the char-array form.
 */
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
        // A value of -1 marks a metric as not yet computed. A result that is still negative is
        // recomputed on every call.
        ascent = -1;
        descent = -1;
        leading = -1;
        maxAdvance = -1;
        pdfGraphics = pdfgraphics;
        measurer = textmeasurer;
        fontSize = font.getSize2D();
        AffineTransform affinetransform = font.getTransform();
        // Only the scale parts of the transform are kept; shear and translation do not affect any
        // metric.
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
            // The table covers only char codes 0 to 255, each filled through charWidth. Other
            // characters are measured only on demand.
            widths = new int[256];
            for(char c = '\0'; c < '\u0100'; c++)
                widths[c] = charWidth(c);

        }
        return widths;
    }

    @Override
    public final int charWidth(char ch)
    {
        return (int)((double)measurer.getWidthPoint(ch, fontSize) * scaleX);
    }

    @Override
    public final int stringWidth(String str)
    {
        return (int)((double)measurer.getWidthPoint(str, fontSize) * scaleX);
    }

    @Override
    public final Rectangle2D getStringBounds(String str, Graphics g)
    {
        char chars[] = str.toCharArray();
        return getStringBounds(chars, 0, chars.length, g);
    }

    @Override
    public final Rectangle2D getStringBounds(String str, int beginIndex, int limit, Graphics g)
    {
        // substring throws when the range is invalid, before any measuring happens.
        String range = str.substring(beginIndex, limit);
        return getStringBounds(range, g);
    }

    @Override
    public final Rectangle2D getStringBounds(char chars[], int beginIndex, int limit, Graphics g)
    {
        // The checks run in order: negative start, then an end past the array, then a reversed
        // range.
        if(beginIndex < 0)
            throw new IndexOutOfBoundsException("beginIndex: " + beginIndex);
        if(limit > chars.length)
            throw new IndexOutOfBoundsException("limit: " + limit);
        if(beginIndex > limit)
            throw new IndexOutOfBoundsException("range length: " + (limit - beginIndex));
        String text = new String(chars, beginIndex, limit - beginIndex);
        // The box starts at x 0 and y minus the ascent, so it reaches upward from the baseline.
        // Its height is getHeight, which FontMetrics computes as ascent plus descent plus leading.
        return new Rectangle2D.Float(0.0F, -getAscent(), (float)((double)measurer.getWidthPoint(text, fontSize) * scaleX), getHeight());
    }

    @Override
    public final Rectangle2D getStringBounds(CharacterIterator ci, int beginIndex, int limit, Graphics g)
    {
        int begin = ci.getBeginIndex();
        int end = ci.getEndIndex();
        // Bounds are checked against the iterator's own begin and end indices, not against zero
        // and the text length.
        if(beginIndex < begin)
            throw new IndexOutOfBoundsException("beginIndex: " + beginIndex);
        if(limit > end)
            throw new IndexOutOfBoundsException("limit: " + limit);
        if(beginIndex > limit)
            throw new IndexOutOfBoundsException("range length: " + (limit - beginIndex));
        char chars[] = new char[limit - beginIndex];
        // The iterator is moved and left positioned at limit once the loop finishes.
        ci.setIndex(beginIndex);
        for(int i = 0; i < chars.length; i++)
        {
            chars[i] = ci.current();
            ci.next();
        }

        return getStringBounds(chars, 0, chars.length, g);
    }

    @Override
    public final Rectangle2D getMaxCharBounds(Graphics g)
    {
        // The box of the single string "M" serves as the maximum character bounds.
        return getStringBounds("M", g);
    }
}
