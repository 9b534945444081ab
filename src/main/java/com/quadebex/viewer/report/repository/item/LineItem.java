/*
 * Renders a report line item by branching on the concrete Graphics2D type handed to drawAtPrint.
 * URF output gets a shape record, sheet output gets the line painted into a bitmap, several
 * document exporters get their own border or line calls, and any other graphics is stroked
 * directly through BorderPainter. Position is always the start point plus the offsets, and every
 * branch except URF and sheet multiplies it by zoom. Size, thickness, line type, direction and
 * arrow settings come from inherited ReportItem getters. getBounds builds a padded rectangle for
 * horizontal or vertical lines and stores it through setRect.
 */
package com.quadebex.viewer.report.repository.item;

import hwp.BorderedGraphics;

import hwpml.AlignedExportGraphics2D;

import report.EmfCanvas;

import odt.ExcelGraphics;

import app.grid.BandedExportGraphics2D;

import export.sheet.SheetGraphics;

import app.image.HtmlGraphics;


import app.htmltext.BorderPainter;

import app.pdf.PdfGraphics;

import graphics.RecordingGraphics;

import com.quadebex.viewer.report.export.urf.UrfGraphics;

import com.quadebex.export.pptx.PptxGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public class LineItem extends ReportItem
{
    /**
     * Only DIR_TL_BR is compared against getLinedir(). Any other direction value takes the
     * opposite-diagonal path, where the width argument is negated.
     */
    private final int DIR_TL_BR = 0; //direction of line top_left~bottom_right
    private final int DIR_BR_TL = 1; //direction of line bottom_right~top_left

    /**
     * A dash pattern of 10 on and 0 off, so a stroke built from it has no gaps.
     */
    private final float[] style = {10.0f, 0.0f};
    private final BasicStroke stroke = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, style, 0.0f);

    /**
     * Every argument is passed unchanged to the ReportItem constructor, and nothing is stored
     * here.
     */
    public LineItem(String type, String id, Point startPoint, Point endPoint, Color foreground,
                    Hashtable expressions, boolean visible, Color background,
                    boolean transparent, String value, Font font, int hAlign,
                    int vAlign, boolean underlined, boolean autosize, int thickness,
                    int linetype, int linedir, String columnName,
                    String columnType, String columnInfo, String format,
                    int brightness, boolean linked, String linkFileName, Hashtable linkArgs,
                    String linkStyle, String textDirection, Hashtable borderProps, int autofont)
    {
        super(type, id, startPoint, endPoint, foreground, expressions, visible, background,
                transparent, value, font, hAlign, vAlign, underlined, autosize, thickness,
                linetype, linedir, columnName, columnType, columnInfo, format,
                brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
    }

 

    /**
     * A LineItem draws nothing at design time.
     */
    @Override
    public final void drawAtDesign(final ImageObserver imgObserver,
                                   final Graphics2D g2, int offsetX, int offsetY, double zoom)
    {

    }

    /**
     * The instanceof checks run in order and the first match wins, so a graphics object that
     * matches several types is handled only by the earliest branch.
     */
    @Override
    public final void drawAtPrint(final Graphics2D g2, int offsetX, int offsetY, double zoom)
    {
        // Nothing is drawn or registered when checkDrawing rejects this graphics.
        if (!checkDrawing(g2)) return;

        // URF receives unzoomed coordinates along with the raw style, link, arrow and band
        // attributes, leaving scaling to that format.
        if (g2 instanceof UrfGraphics)
        {
            ((UrfGraphics) g2).addShapeElement(
                    getId(),
                    (getStartPoint().x + offsetX),
                    (getStartPoint().y + offsetY),
                    getWidth(),
                    getHeight(),
                    getIsPreview(),
                    getIsPrint(),
                    getForeground(),
                    getIseditable(),
                    getLinked(),
                    getExportLinkFileName(),
                    getExportLinkArgs(),
                    getLinkStyle(),
                    getLinetype(),
                    getThickness(),
                    getLinedir(),
                    getArrowStartType(),
                    getArrowEndType(),
                    getArrowSize(),
                    getIstableitem(),
                    getBandtype()
            );
        }
        else if (g2 instanceof SheetGraphics)
        {
            // When this flag is off, a sheet graphics receives nothing for the line.
            if (ubiviewer.excelExportLineItem)
            {

                SheetGraphics sheetGraphics = (SheetGraphics) g2;

                //Export line item as an image.
                    int x = getStartPoint().x + offsetX;
                    int y = getStartPoint().y + offsetY;
                    int w = getWidth();
                    int h = getHeight();
                    int thick = getThickness();
                    int pw = 0;
                    int ph = 0;
                    int imageWidth;
                    int imageHeight;

                    // The bitmap spans the line's length, and its thickness is mapped as 1→1, 2→4
                    // and 3 or more→6. For example, thickness 2 with no arrows gives a w×4 image.
                    // Thickness 0 is left unmapped, and Math.max raises the image height to 1.
                    if (h == 0) //horizontal line
                    {
                        imageWidth = w;
                        if (getArrowStartType() == 0 && getArrowEndType() == 0)
                        {
                            if (thick == 1) thick = 1;
                            else if (thick == 2) thick = 4;
                            else if (thick >= 3) thick = 6;
                            imageHeight = Math.max(thick, 1);
                        }
                        else
                        {
                            // With arrows the thickness is left raw, and the image grows to the
                            // arrow size if that is larger.
                            imageHeight = Math.max(thick, getArrowSize());
                        }
                    }
                    else if (w == 0) //vertical line
                    {
                        if (getArrowStartType() == 0 && getArrowEndType() == 0)
                        {
                            if (thick == 1) thick = 1;
                            else if (thick == 2) thick = 4;
                            else if (thick >= 3) thick = 6;
                            imageWidth = Math.max(thick, 1);
                        }
                        else
                        {
                            imageWidth = Math.max(thick, getArrowSize());
                        }
                        imageHeight = h;
                    }
                    else
                    {
                        // A diagonal line's image covers its whole bounding box, and its thickness
                        // stays unmapped.
                        imageWidth = w;
                        imageHeight = h;
                    }


                    // TYPE_INT_RGB has no alpha channel, so the white fill becomes the visible
                    // background behind the foreground-coloured line.
                    BufferedImage img = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
                    Graphics2D imageGraphics = (Graphics2D) img.getGraphics();
                    imageGraphics.setPaint(Color.WHITE);
                    imageGraphics.fillRect(0, 0, imageWidth, imageHeight);
                    imageGraphics.setPaint(getForeground());




                    // The mapping is re-derived from the original thickness, so it yields the same
                    // value as the sizing pass. drawLineEnds receives twice that value; for
                    // example, thickness 2 becomes 4 and then 8.
                    if (h == 0) //horizontal line
                    {
                        if (getArrowStartType() == 0 && getArrowEndType() == 0)
                        {
                            if (getThickness() == 1) thick = 1;
                            else if (getThickness() == 2) thick = 4;
                            else if (getThickness() >= 3) thick = 6;
                        }
                        BorderPainter.drawLineEnds(imageGraphics, 0.0, 0.0, imageWidth, 0.0, thick * 2, getLinetype(), getArrowStartType(), getArrowEndType(), getArrowSize());
                    }
                    else if (w == 0) //vertical line
                    {
                        if (getArrowStartType() == 0 && getArrowEndType() == 0)
                        {
                            if (getThickness() == 1) thick = 1;
                            else if (getThickness() == 2) thick = 4;
                            else if (getThickness() >= 3) thick = 6;
                        }
                        BorderPainter.drawLineEnds(imageGraphics, 0.0, 0.0, 0.0, imageHeight, thick * 2, getLinetype(), getArrowStartType(), getArrowEndType(), getArrowSize());
                    }
                    else if (getLinedir() == DIR_TL_BR)
                    {
                        BorderPainter.drawLineEnds(imageGraphics, 0.0, 0.0, imageWidth, imageHeight, thick * 2, getLinetype(), getArrowStartType(), getArrowEndType(), getArrowSize());
                    }
                    else
                    {
                        BorderPainter.drawLineEnds(imageGraphics, 0.0, 0.0, imageWidth, imageHeight, -thick * 2, getLinetype(), getArrowStartType(), getArrowEndType(), getArrowSize());
                    }

                    // The image's graphics is released before the bitmap is handed to the sheet.
                    imageGraphics.dispose();

                    // Fill, font, line and number-format state on the sheet graphics is cleared
                    // before the image is added, and the border properties are then applied.
                    sheetGraphics.setFillColor(null);
                    sheetGraphics.setFont(null);
                    sheetGraphics.setLineStyle(0);
                    sheetGraphics.setLineType(0);

                    // Only a plain horizontal or vertical line without arrows is tagged "Line".
                    // Diagonals and lines with any arrow are tagged "Image".
                    if (h != 0 && w != 0)
                    {
                        sheetGraphics.setColorName("Image");
                    }
                    else if (getArrowStartType() == 0 && getArrowEndType() == 0)
                    {
                        sheetGraphics.setColorName("Line");
                    }
                    else
                    {
                        sheetGraphics.setColorName("Image");
                    }

                    sheetGraphics.setNumberFormat(null);
                    sheetGraphics.setCellProperties(getBorderProps());
                    // The bitmap is placed at unzoomed coordinates, because this branch never
                    // applies zoom.
                    sheetGraphics.addImageIfNotNull(x, y, imageWidth, imageHeight, img);
            }
        }
        else if (g2 instanceof HtmlGraphics)
        {
            // skip
        }
        else if (g2 instanceof report.render.RecordingGraphics)
        {
            // skip
        }        
        else if (g2 instanceof BorderedGraphics)
        {
        	BorderedGraphics dg = (BorderedGraphics)g2;
        	
            // Position and size are zoomed, but the thickness is passed unscaled. Any nonzero
            // direction becomes true.
            double x = (getStartPoint().x + offsetX) * zoom;
            double y = (getStartPoint().y + offsetY) * zoom;
            double w = getWidth() * zoom;
            double h = getHeight() * zoom;

            int thick = getThickness();

            dg.setColor(getForeground());
            dg.drawBorder(x, y, w, h, getLinedir() != 0, getLinetype(), thick);
        }        
        else if (g2 instanceof AlignedExportGraphics2D)
        {
            AlignedExportGraphics2D dg = (AlignedExportGraphics2D) g2;

            // Here the line is exported through drawText with a "LINE" tag, carrying the item
            // value, margins and line spacing, with style set beforehand on the graphics.
            double x = (getStartPoint().x + offsetX) * zoom;     //left
            double y = (getStartPoint().y + offsetY) * zoom;     //top
            double w = getWidth() * zoom;
            double h = getHeight() * zoom;

            dg.setColor(getForeground());
            // The direction is normalised to 0 or 1, so any nonzero value counts as the opposite
            // diagonal.
            dg.setLineDirection(getLinedir() != 0 ? 1 : 0);
            dg.setLineType(getLinetype());
            dg.setThickness(getThickness());
            dg.setForeground(getForeground());
            if (!getTransparent()) dg.setBackground(getBackground());
            if (!getTransparent()) dg.setBackground(getBackground());
            // Arrow types are set here, but the arrow size is not passed to this exporter.
            dg.setEdgeWidth(getEdgeWidth());
            dg.setArrowStartType(getArrowStartType());
            dg.setArrowEndType(getArrowEndType());

            dg.drawText(x, y, w, h, getValue(), "LINE", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), 0, false, 0, 1, getBandtype());
        }
        else if (g2 instanceof EmfCanvas)
        {
            EmfCanvas dg = (EmfCanvas) g2;

            // This branch uses the same zoomed geometry and unscaled thickness as the
            // BorderedGraphics branch.
            double x = (getStartPoint().x + offsetX) * zoom;     //left
            double y = (getStartPoint().y + offsetY) * zoom;     //top
            double w = getWidth() * zoom;
            double h = getHeight() * zoom;

            int thick = getThickness();

            dg.setColor(getForeground());
            dg.drawBorder(x, y, w, h, getLinedir() != 0, getLinetype(), thick);
        }
        else if (g2 instanceof RecordingGraphics)
        {
            RecordingGraphics dg = (RecordingGraphics) g2;

            // The border is recorded rather than drawn, with the foreground colour set first.
            double x = (getStartPoint().x + offsetX) * zoom;
            double y = (getStartPoint().y + offsetY) * zoom;
            double w = getWidth() * zoom;
            double h = getHeight() * zoom;

            int thick = getThickness();

            dg.setForeground(getForeground());
            dg.recordBorder(x, y, w, h, getLinedir() != 0, getLinetype(), thick);
        }
        else if (g2 instanceof ExcelGraphics)
        {
            ExcelGraphics dg = (ExcelGraphics) g2;

            // Excel output uses a drawBorder call with zoomed geometry and raw thickness.
            double x = (getStartPoint().x + offsetX) * zoom;
            double y = (getStartPoint().y + offsetY) * zoom;
            double w = getWidth() * zoom;
            double h = getHeight() * zoom;

            int thick = getThickness();

            dg.setForeground(getForeground());
            dg.drawBorder(x, y, w, h, getLinedir() != 0, getLinetype(), thick);
        }
        else if (g2 instanceof BandedExportGraphics2D)
        {
            BandedExportGraphics2D dg = (BandedExportGraphics2D) g2;

            // Banded export is the only branch that also passes the table-item flag and band type
            // with the arrow types.
            double x = (getStartPoint().x + offsetX) * zoom;
            double y = (getStartPoint().y + offsetY) * zoom;
            double w = getWidth() * zoom;
            double h = getHeight() * zoom;

            int thick = getThickness();

            dg.setColor(getForeground());
            dg.drawLine(x, y, w, h, getLinedir() != 0, getLinetype(), thick, getArrowStartType(), getArrowEndType(), getIstableitem(), getBandtype());
        }
        else if (g2 instanceof PptxGraphics)
        {
            PptxGraphics dg = (PptxGraphics) g2;

            // PPTX gets arrow types but no table or band information.
            double x = (getStartPoint().x + offsetX) * zoom;
            double y = (getStartPoint().y + offsetY) * zoom;
            double w = getWidth() * zoom;
            double h = getHeight() * zoom;

            int thick = getThickness();

            dg.setColor(getForeground());
            dg.drawLine(x, y, w, h, getLinedir() != 0, getLinetype(), thick, getArrowStartType(), getArrowEndType());
        }
        else //screen graphics | pdf graphics | image graphics
        {
            // This fallback draws directly with Java2D; its comment lists screen, PDF and image
            // graphics as the expected targets.
            double x0 = (getStartPoint().x + offsetX) * zoom;     //left
            double y0 = (getStartPoint().y + offsetY) * zoom;     //top
            double w0 = getWidth() * zoom;
            double h0 = getHeight() * zoom;
            g2.setPaint(getForeground());

            int thick = getThickness();

            //register link area
            if (ubiviewer.isLinkEnabled && getLinked()) ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(x0+ubiviewer.linkRegistry.offsetX, y0+ubiviewer.linkRegistry.offsetY, w0, h0));

            // Thickness scales with zoom and is raised to 1 if it would fall below that. For
            // example, thickness 1 at zoom 0.5 becomes 0.5 and then 1, while thickness 0 stays 0.
            // The int cast truncates, so thickness 1 at zoom 1.5 draws as 1.
            double thicknes = zoom * thick;
            if (g2 instanceof PdfGraphics) thicknes = thick; //PDF output uses the unzoomed thickness
            if (thicknes < 1 && thick != 0) thicknes = 1;

            // With print type "Data", the line itself is never drawn.
            if (!getPrintType().equals("Data"))
            {
                // The horizontal and vertical cases make the same call. The arrow size is zoomed
                // and truncated to an int.
                if (h0 == 0)
                {
                    BorderPainter.drawLineEnds(g2, x0, y0, x0 + w0, y0 + h0, (int) thicknes, getLinetype(), getArrowStartType(), getArrowEndType(), (int) (getArrowSize() * zoom));
                }
                else if (w0 == 0)
                {
                    BorderPainter.drawLineEnds(g2, x0, y0, x0 + w0, y0 + h0, (int) thicknes, getLinetype(), getArrowStartType(), getArrowEndType(), (int) (getArrowSize() * zoom));
                }
                else
                {
                    // For diagonals, the width is passed negated when the direction is anything
                    // but DIR_TL_BR.
                    if (getLinedir() == DIR_TL_BR)
                    {
                        BorderPainter.drawLineEnds(g2, x0, y0, x0 + w0, y0 + h0, (int) thicknes, getLinetype(), getArrowStartType(), getArrowEndType(), (int) (getArrowSize() * zoom));
                    }
                    else
                    {
                        BorderPainter.drawLineEnds(g2, x0, y0, x0 + w0, y0 + h0, -(int) thicknes, getLinetype(), getArrowStartType(), getArrowEndType(), (int) (getArrowSize() * zoom));
                    }
                }
            }
        }
    }

    /**
     * Each side is padded by 2, and the thickness is added across the line. For example, a
     * horizontal line at (10,20) with width 100, thickness 3 and offsetY 5 yields (8, 23, 104, 7).
     * A line with nonzero width and height leaves rect null, and that null goes to setRect.
     */
    public final Rectangle2D.Double getBounds(int offsetY)
    {
        Rectangle2D.Double rect = null;
        if (getHeight() == 0) //horizontal
        {
            rect = new Rectangle2D.Double(getStartPoint().x - 2, getStartPoint().y + offsetY - 2, getWidth() + 4, getHeight() + 4 + getThickness());
        }
        else if (getWidth() == 0) //vertical
        {
            rect = new Rectangle2D.Double(getStartPoint().x - 2, getStartPoint().y + offsetY - 2, getWidth() + 4 + getThickness(), getHeight() + 4);
        }
        setRect(rect);
        return getRect();
    }

    

}
