/*
 * Renders a rectangle report item into many output targets by checking the runtime type of the
 * Graphics2D it is given and turning the item's geometry, colors, line type, thickness and edge
 * settings into calls on that target. Each target branch returns when it finishes, so one call
 * reaches one target only. Every target except URF and SheetGraphics scales position and size by
 * ratio. The sheet target instead rasterizes the shape into RGB images. Any other Graphics2D is
 * painted directly with fills and BorderPainter outlines, and the item's area is registered as a
 * link when links are enabled and the item is linked.
 */
package com.quadebex.viewer.report.repository.item;

import app.htmltext.BorderPainter;
import export.sheet.SheetGraphics;

import app.image.HtmlGraphics;



import app.pdf.PdfGraphics;

import hwp.BorderedGraphics;

import hwpml.AlignedExportGraphics2D;

import graphics.RecordingGraphics;

import odt.ExcelGraphics;

import app.grid.BandedExportGraphics2D;

import report.EmfCanvas;

import com.quadebex.export.pptx.PptxGraphics;

import com.quadebex.viewer.report.export.urf.UrfGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * A report item that adds no fields of its own and only overrides the design and print drawing of
 * ReportItem.
 */
public class RectangleItem extends ReportItem {

    /**
     * Every argument goes unchanged to the ReportItem constructor, so the getters used below read
     * back these values.
     */
    public RectangleItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, String columnType, String columnInfo, String format, int brightness, boolean linked, String linkFileName, Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, autosize, thickness, linetype, linedir, columnName, columnType, columnInfo, format, brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
    }

    /**
     * Design-time drawing is empty, so this class paints a rectangle only through drawAtPrint.
     */
    @Override
    public final void drawAtDesign(ImageObserver observer, Graphics2D g2d, int offsetX, int offsetY, double ratio) {
    }

    /**
     * Draws the rectangle for whichever output target g2d is. The checks run in order and the
     * first matching type wins. Position is the start point plus offsetX/offsetY, scaled by ratio on most
     * targets. PdfGraphics matches none of the specific types and uses the default path at the
     * end.
     */
    @Override
    public final void drawAtPrint(Graphics2D g2d, int offsetX, int offsetY, double ratio) {
        // When checkDrawing rejects g2d, no target receives anything.
        if (!this.checkDrawing(g2d)) {
            return;
        }
        // This is the fully qualified report.render.RecordingGraphics, a different type from the
        // imported graphics.RecordingGraphics handled further down; this one receives nothing.
        if (g2d instanceof report.render.RecordingGraphics) {
            return;
        }
        // URF receives the item's geometry without applying ratio. Only the offsetX/offsetY offsets are
        // added.
        if (g2d instanceof UrfGraphics) {
            ((UrfGraphics)g2d).addFillElement(this.getId(), this.getStartPoint().x + offsetX, this.getStartPoint().y + offsetY, this.getWidth(), this.getHeight(), this.getIsPreview(), this.getIsPrint(), this.getForeground(), this.getBackground(), this.getTransparent(), this.getIseditable(), this.getLinked(), this.getExportLinkFileName(), this.getExportLinkArgs(), this.getLinkStyle(), this.getLinetype(), this.getThickness(), this.getEdgeType(), this.getEdgeWidth(), this.getIstableitem(), this.getBandtype());
            return;
        }
        // In the spreadsheet branch, position and size stay unscaled, while only the edge and line
        // widths are multiplied by ratio.
        if (g2d instanceof SheetGraphics) {
            int _x = this.getStartPoint().x + offsetX;
            int _y = this.getStartPoint().y + offsetY;
            int _width = this.getWidth();
            int _height = this.getHeight();
            int _thickness = this.getThickness();
            int rowSpan = 0;
            int colSpan = 0;
            Rectangle2D.Double tRect = new Rectangle2D.Double(0.0D, 0.0D, _width, _height);
            double _edgeWidth = ratio * (double)this.getEdgeWidth();
            // A nonzero width that scales below one pixel is raised to 1. For example, ratio 0.5
            // with edge width 1 gives 0.5, which becomes 1, while edge width 0 stays 0, so square
            // corners stay square.
            _edgeWidth = _edgeWidth < 1.0D && this.getEdgeWidth() != 0 ? 1 : _edgeWidth;
            double _lineWidth = ratio * (double)_thickness;
            _lineWidth = _lineWidth < 1.0D && _thickness != 0 ? 1 : _lineWidth;
            BufferedImage bImg = null;
            Graphics2D g = null;
            // A transparent square-cornered rectangle is exported as four border strip images with
            // no fill. Every other case is drawn into one image the size of the item.
            if (this.getEdgeType() == 0 && this.getTransparent()) {
                // map the line thickness to the pixel size of the border strips
                if (_thickness == 1) {
                    _thickness = 1;
                } else if (_thickness == 2) {
                    _thickness = 4;
                } else if (_thickness >= 3) {
                    _thickness = 6;
                }
                // A thickness of 0 or less is left unmapped and stops here, so such a rectangle
                // exports nothing to the sheet.
                if (_thickness < 1) {
                    return;
                }
                int stripSize = _thickness;
                // Image type 1 is TYPE_INT_RGB, which has no alpha, hence the white fill under the
                // line. BufferedImage throws IllegalArgumentException when the width or strip size
                // is not positive.
                bImg = new BufferedImage(_width, stripSize, 1);
                g = (Graphics2D)bImg.getGraphics();
                g.setPaint(Color.WHITE);
                g.fillRect(0, 0, _width, stripSize);
                g.setPaint(this.getForeground());
                // The stroke width passed is twice the mapped thickness. For example, thickness 2
                // gives a 4-pixel strip drawn with width 8, including any arrow ends.
                BorderPainter.drawLineEnds(g, 0.0D, 0.0D, _width, 0.0D, _thickness * 2, this.getLinetype(), this.getArrowStartType(), this.getArrowEndType(), this.getArrowSize());
                SheetGraphics sg = (SheetGraphics)g2d;
                // The name "Line" tags these strips, while the single-image path below uses
                // "Image". Fill, font, line style, line type and number format are cleared before
                // adding.
                sg.setColorName("Line");
                sg.setFillColor(null);
                sg.setFont(null);
                sg.setLineStyle(0);
                sg.setLineType(0);
                sg.setNumberFormat(null);
                sg.setCellProperties(this.getBorderProps());
                // The top and bottom edges share this horizontal strip. The bottom copy is placed
                // at _y + _height, just below the box.
                sg.addImageIfNotNull(_x, _y, _width, stripSize, bImg);
                sg.addImageIfNotNull(_x, _y + _height, _width, stripSize, bImg);
                stripSize = _thickness;
                // bImg now points to a new vertical strip, stripSize wide and _height tall, which
                // is used for the left edge at _x and the right edge at _x + _width.
                bImg = new BufferedImage(stripSize, _height, 1);
                g = (Graphics2D)bImg.getGraphics();
                g.setPaint(Color.WHITE);
                g.fillRect(0, 0, stripSize, _height + _thickness);
                g.setPaint(this.getForeground());
                BorderPainter.drawLineEnds(g, 0.0D, 0.0D, 0.0D, _height, _thickness * 2, this.getLinetype(), this.getArrowStartType(), this.getArrowEndType(), this.getArrowSize());
                sg.addImageIfNotNull(_x, _y, stripSize, _height, bImg);
                sg.addImageIfNotNull(_x + _width, _y, stripSize, _height, bImg);
            } else {
                bImg = new BufferedImage(_width, _height, 1);
                g = (Graphics2D)bImg.getGraphics();
                g.setPaint(Color.WHITE);
                g.fillRect(0, 0, _width, _height);
                // Square corners reach this branch only when the rectangle is opaque, so the
                // background is filled before the outline is drawn over it.
                if (this.getEdgeType() == 0) {
                    g.setPaint(this.getBackground());
                    g.fill(tRect);
                    g.setPaint(this.getForeground());
                    // The cast truncates. For example, ratio 1.5 with thickness 3 gives 4.5, which
                    // is drawn as 4.
                    BorderPainter.drawRect(g, tRect, this.getLinetype(), (int)_lineWidth);
                } else {
                    // With rounded corners and transparency, the RGB image can only show white
                    // behind the outline. Otherwise the background is filled with the same corner
                    // width as the outline.
                    if (this.getTransparent()) {
                        g.setPaint(Color.WHITE);
                        g.fillRect(0, 0, _width, _height);
                    } else {
                        g.setPaint(this.getBackground());
                        BorderPainter.fillRoundRect(g, tRect, (int)_edgeWidth);
                    }
                    g.setPaint(this.getForeground());
                    BorderPainter.drawRoundRect(g, tRect, this.getLinetype(), (int)_lineWidth, (int)_edgeWidth);
                }
                SheetGraphics sg = (SheetGraphics)g2d;
                sg.setColorName("Image");
                sg.setFillColor(null);
                sg.setFont(null);
                sg.setLineStyle(0);
                sg.setLineType(0);
                sg.setNumberFormat(null);
                sg.setCellProperties(this.getBorderProps());
                // The whole shape is added as one image at the unscaled item position and size.
                sg.addImageIfNotNull(_x, _y, _width, _height, bImg);
            }
            return;
        }
        // For HTML, geometry is scaled by ratio and a transparent rectangle sends a null
        // background. Only edge type exactly 1 is sent as rounded, while the sheet and default
        // paths treat any nonzero edge type as rounded.
        if (g2d instanceof HtmlGraphics) {
            HtmlGraphics hg = (HtmlGraphics)g2d;
            double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
            double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
            double drawWidth = (double)this.getWidth() * ratio;
            double drawHeight = (double)this.getHeight() * ratio;
            hg.appendTag("Rect");
            hg.addRect(drawX, drawY, drawWidth, drawHeight, this.getTransparent() ? null : this.getBackground(), this.getLinetype(), this.getThickness(), this.getForeground(), this.getEdgeType() == 1, this.getEdgeWidth());
            return;
        }
        // Drawn as an empty-text box with a border. drawX and drawY already include offsetX and
        // offsetY, and the target's own offsets are set to zero. The background is set only for
        // opaque items.
        if (g2d instanceof BorderedGraphics) {
            BorderedGraphics bg = (BorderedGraphics)g2d;
            double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
            double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
            double drawWidth = (double)this.getWidth() * ratio;
            double drawHeight = (double)this.getHeight() * ratio;
            bg.setColor(this.getForeground());
            bg.setFontInfo("\uad74\ub9bc\uccb4", 0, 6);
            bg.setOffsetX(0);
            bg.setOffsetY(0);
            if (!this.getTransparent()) {
                bg.setBackground(this.getBackground());
            }
            bg.setBorder(this.getLinetype(), this.getThickness());
            bg.drawText(drawX, drawY, drawWidth, drawHeight, "");
            return;
        }
        // reset precedes the setters. The rectangle goes out as a text box tagged "RECTANGLE" that
        // carries the item's value, line spacing, four margins, edge width and band type.
        if (g2d instanceof AlignedExportGraphics2D) {
            AlignedExportGraphics2D aeg2 = (AlignedExportGraphics2D)g2d;
            double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
            double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
            double drawWidth = (double)this.getWidth() * ratio;
            double drawHeight = (double)this.getHeight() * ratio;
            aeg2.reset();
            aeg2.setLineType(this.getLinetype());
            aeg2.setLineWidth(this.getThickness());
            aeg2.setForeground(this.getForeground());
            if (!this.getTransparent()) {
                aeg2.setBackground(this.getBackground());
            }
            aeg2.setBorderWidth(this.getEdgeWidth());
            aeg2.addTextBox(drawX, drawY, drawWidth, drawHeight, this.getValue(), "RECTANGLE", this.getLineSpace(), this.getLeftMargin(), this.getRightMargin(), this.getTopMargin(), this.getBottomMargin(), 0, false, 0, 1, this.getBandtype());
            return;
        }
        // Unlike the BorderedGraphics and EMF paths, the background is always set here, and the
        // transparent flag is passed to setFilled as it is.
        if (g2d instanceof RecordingGraphics) {
            RecordingGraphics rg = (RecordingGraphics)g2d;
            double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
            double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
            double drawWidth = (double)this.getWidth() * ratio;
            double drawHeight = (double)this.getHeight() * ratio;
            rg.setForeground(this.getForeground());
            rg.setFontInfo("\uad74\ub9bc\uccb4", 0, 6);
            rg.setOffsetX(0);
            rg.setOffsetY(0);
            rg.setBackground(this.getBackground());
            rg.setFilled(this.getTransparent());
            rg.recordFill(drawX, drawY, drawWidth, drawHeight, this.getLinetype(), this.getThickness());
            return;
        }
        // Handled like the recording target above, but emitted through drawRect with the scaled
        // geometry, line type and thickness.
        if (g2d instanceof ExcelGraphics) {
            ExcelGraphics eg = (ExcelGraphics)g2d;
            double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
            double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
            double drawWidth = (double)this.getWidth() * ratio;
            double drawHeight = (double)this.getHeight() * ratio;
            eg.setForeground(this.getForeground());
            eg.setFontInfo("\uad74\ub9bc\uccb4", 0, 6);
            eg.setOffsetX(0);
            eg.setOffsetY(0);
            eg.setBackground(this.getBackground());
            eg.setFilled(this.getTransparent());
            eg.drawRect(drawX, drawY, drawWidth, drawHeight, this.getLinetype(), this.getThickness());
            return;
        }
        // Transparency is passed as a flag rather than by skipping the background. The edge width,
        // table-item flag and band type also reach addBandedRect.
        if (g2d instanceof BandedExportGraphics2D) {
            BandedExportGraphics2D beg2 = (BandedExportGraphics2D)g2d;
            double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
            double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
            double drawWidth = (double)this.getWidth() * ratio;
            double drawHeight = (double)this.getHeight() * ratio;
            beg2.setColor(this.getForeground());
            beg2.setFontInfo("\uad74\ub9bc\uccb4", 0, 6);
            beg2.setOffsetX(0);
            beg2.setOffsetY(0);
            beg2.setBackground(this.getBackground());
            beg2.setTransparent(this.getTransparent());
            beg2.setBorder(this.getLinetype(), this.getThickness());
            beg2.addBandedRect(drawX, drawY, drawWidth, drawHeight, this.getLinetype(), this.getThickness(), this.getEdgeWidth(), this.getIstableitem(), this.getBandtype());
            return;
        }
        // Same setup as the Excel path, plus setBorder with the line type and thickness before
        // addRect.
        if (g2d instanceof PptxGraphics) {
            PptxGraphics pg = (PptxGraphics)g2d;
            double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
            double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
            double drawWidth = (double)this.getWidth() * ratio;
            double drawHeight = (double)this.getHeight() * ratio;
            pg.setColor(this.getForeground());
            pg.setFontInfo("\uad74\ub9bc\uccb4", 0, 6);
            pg.setOffsetX(0);
            pg.setOffsetY(0);
            pg.setBackground(this.getBackground());
            pg.setFilled(this.getTransparent());
            pg.setBorder(this.getLinetype(), this.getThickness());
            pg.addRect(drawX, drawY, drawWidth, drawHeight, this.getLinetype(), this.getThickness());
            return;
        }
        // For EMF, the background is set only for opaque items, and no edge width is passed, so
        // rounded corners are not conveyed to this target.
        if (g2d instanceof EmfCanvas) {
            EmfCanvas eCanvas = (EmfCanvas)g2d;
            double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
            double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
            double drawWidth = (double)this.getWidth() * ratio;
            double drawHeight = (double)this.getHeight() * ratio;
            eCanvas.setColor(this.getForeground());
            if (!this.getTransparent()) {
                eCanvas.setBackground(this.getBackground());
            }
            eCanvas.drawRect(drawX, drawY, drawWidth, drawHeight, this.getLinetype(), this.getThickness());
            return;
        }
        // Default path for any other Graphics2D, including PdfGraphics: all geometry is scaled by
        // ratio.
        double drawX = (double)(this.getStartPoint().x + offsetX) * ratio;
        double drawY = (double)(this.getStartPoint().y + offsetY) * ratio;
        double drawWidth = (double)this.getWidth() * ratio;
        double drawHeight = (double)this.getHeight() * ratio;
        int thickness = this.getThickness();
        Rectangle2D.Double rect = new Rectangle2D.Double(drawX, drawY, drawWidth, drawHeight);
        // The link area is shifted by the registry's own offsets. Registration happens before the
        // print type check, so a "Data" item still registers its link.
        if (ubiviewer.isLinkEnabled && this.getLinked()) {
            ubiviewer.linkRegistry.register(this.getId(), new Rectangle2D.Double(drawX + ubiviewer.linkRegistry.offsetX, drawY + ubiviewer.linkRegistry.offsetY, drawWidth, drawHeight));
        }
        double drawEdgeWidth = ratio * (double)this.getEdgeWidth();
        drawEdgeWidth = drawEdgeWidth < 1.0D && this.getEdgeWidth() != 0 ? 1 : drawEdgeWidth;
        double drawLineWidth = ratio * (double)thickness;
        // PDF output keeps the raw thickness. For example, ratio 2 with thickness 3 draws a 3-wide
        // line on PDF but 6 elsewhere.
        if (g2d instanceof PdfGraphics) {
            drawLineWidth = thickness;
        }
        // Same clamp as the edge width: ratio 0.25 with thickness 2 gives 0.5, which is raised to
        // 1, while thickness 0 stays 0.
        drawLineWidth = drawLineWidth < 1.0D && thickness != 0 ? 1 : drawLineWidth;
        // Items whose print type is "Data" are not painted on this path.
        if (!this.getPrintType().equals("Data")) {
            // The background is filled before the outline is set, so the outline lies on top.
            // Transparent items get the outline only.
            if (!this.getTransparent()) {
                g2d.setPaint(this.getBackground());
                if (this.getEdgeType() == 0) {
                    g2d.fill(rect);
                } else {
                    BorderPainter.fillRoundRect(g2d, rect, (int)drawEdgeWidth);
                }
            }
            g2d.setPaint(this.getForeground());
            // The line width and edge width are truncated to int before BorderPainter draws the
            // square or rounded outline.
            if (this.getEdgeType() == 0) {
                BorderPainter.drawRect(g2d, rect, this.getLinetype(), (int)drawLineWidth);
            } else {
                BorderPainter.drawRoundRect(g2d, rect, this.getLinetype(), (int)drawLineWidth, (int)drawEdgeWidth);
            }
        }
    }
}
