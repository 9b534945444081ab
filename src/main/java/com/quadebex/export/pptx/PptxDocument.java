/*
 * Wraps one export session that writes slides. Each slide is drawn on a fresh Graphics2D from
 * createGraphics and closed with endGraphics, and finish ends the whole session once every slide
 * is done. All the graphics share the session and a small placeholder image.
 */
package com.quadebex.export.pptx;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import slide.table.ExportSession;

// Referenced classes of package com.quadebex.export.pptx:
//            PptxGraphics

public class PptxDocument
{

    public PptxDocument(String file, String author, boolean isUIFont, String fontName, int fontTrueTypeMode, int fontBold, int loadFonts, int rasterImages, int deleteFonts, int exportMode)
    {
        placeholderImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        session = new ExportSession(file, author, isUIFont, fontName, fontTrueTypeMode, fontBold, loadFonts, rasterImages, deleteFonts, exportMode);
    }
    
    public final Graphics2D createGraphics()
    {
        // The buffer flag is read when the graphics is created, so setUseBuffer affects only
        // graphics created afterwards.
        return new PptxGraphics(session, placeholderImage, useBuffer);
    }

    
    public final void endGraphics(PptxGraphics g)
    {
        slideCount++;
        g.finishSlide();
    }
    
    public final void finish() throws IOException
    {
        session.finish();
    }

    
    public final void setUseBuffer(boolean val)
    {
        useBuffer = val;
    }

    Image placeholderImage;
    private ExportSession session;
    private int slideCount;
    private boolean useBuffer;
}
