/*
 * Renders an ellipse report item that fills its bounding rectangle, either by painting it on
 * ordinary Graphics2D or by passing its geometry and colours to an export back end. drawAtPrint
 * chooses a branch by the runtime type of the graphics. URF receives unscaled design coordinates
 * with link data, and EMF, PPTX, the banded grid export and HTML receive scaled geometry. The
 * aligned export receives the ellipse as a text element tagged "CIRCLE", and four back ends get
 * nothing. The fallback fills and outlines the ellipse with a shared stroke, and design-time
 * drawing does nothing.
 */
package com.quadebex.viewer.report.repository.item;

import app.grid.BandedExportGraphics2D;

import app.image.HtmlGraphics;

import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.export.urf.UrfGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public class CircleItem extends ReportItem
{
    /**
     * The dash pattern is 10 on and 0 off, so the outline renders as a continuous line.
     */
    private final float style[] = {
        10F, 0.0F
    };
    /**
     * The stroke is half a unit wide with round caps and joins, is built once per item and is
     * reused on every fallback draw; its width is not scaled by pageMag_f.
     */
    private final BasicStroke stroke = new BasicStroke(0.5F, 1, 1, 10F, style, 0.0F);

    public CircleItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background,
    		boolean transparent, String value, Font font, int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName,
    		String columnType, String columnInfo, String format, int brightness, boolean linked,	String linkFileName, Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, autosize, thickness, linetype, linedir, 
        		columnName,	columnType, columnInfo, format,	brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
    }

    @Override
    public final void drawAtDesign(ImageObserver imageobserver, Graphics2D graphics2d, int dx, int dy, double pageMag_f)
    {}

    @Override
    public final void drawAtPrint(Graphics2D graphics2d, int dx, int dy, double pageMag_f)
    {
        if(!checkDrawing(graphics2d))
            return;
        // URF gets the unscaled design position plus offsets, line type, thickness, table
        // membership and band type through addLineElement.
        if((graphics2d instanceof UrfGraphics)) {
            UrfGraphics urfgraphics = (UrfGraphics)graphics2d;
			urfgraphics.addLineElement(getId(), getStartPoint().x + dx, getStartPoint().y + dy, getWidth(), getHeight(), getIsPreview(), getIsPrint(),
					getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(),
					getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), getLinetype(), getThickness(), getIstableitem(), getBandtype());
       } else
        if(((graphics2d instanceof hwp.BorderedGraphics)) ||
           ((graphics2d instanceof odt.ExcelGraphics)) ||
           ((graphics2d instanceof report.render.RecordingGraphics)) ||
           ((graphics2d instanceof graphics.RecordingGraphics)))
        {
			// These four back ends receive no output for circles.
			return;
        }else
          if((graphics2d instanceof report.EmfCanvas)) {
              report.EmfCanvas emfcanvas = (report.EmfCanvas)graphics2d;
              // The geometry is the design point plus the page offset, times pageMag_f, as in the
              // other scaled branches.
              double x = (double)(getStartPoint().x + dx) * pageMag_f;
              double y = (double)(getStartPoint().y + dy) * pageMag_f;
              double width = (double)getWidth() * pageMag_f;
              double height = (double)getHeight() * pageMag_f;
              emfcanvas.setColor(getForeground());
              if(!getTransparent())
                  emfcanvas.setBackground(getBackground());
              emfcanvas.addEllipse(x, y, width, height, getLinetype(), getThickness());
          } else
        if((graphics2d instanceof hwpml.AlignedExportGraphics2D)) {
            hwpml.AlignedExportGraphics2D alignedgraphics = (hwpml.AlignedExportGraphics2D)graphics2d;
            double x = (double)(getStartPoint().x + dx) * pageMag_f;
            double y = (double)(getStartPoint().y + dy) * pageMag_f;
            double width = (double)getWidth() * pageMag_f;
            double height = (double)getHeight() * pageMag_f;
            alignedgraphics.setForeground(getForeground());
            if(!getTransparent())
            	alignedgraphics.setBackground(getBackground());
            if(!getTransparent())
                alignedgraphics.setBackground(getBackground());
			 // The aligned export gets the circle through addText with the marker "CIRCLE",
			 // direction 0, no word wrap and alignment values 0 and 1.
			 alignedgraphics.addText(x, y, width, height, getValue(), "CIRCLE", getLineSpace(),getLeftMargin(),getRightMargin(),getTopMargin(),getBottomMargin(),0,false, 0, 1, getBandtype());
        } else
        if((graphics2d instanceof BandedExportGraphics2D)) {
            BandedExportGraphics2D bandedexportgraphics2d = (BandedExportGraphics2D)graphics2d;
            double x = (double)(getStartPoint().x + dx) * pageMag_f;
            double y = (double)(getStartPoint().y + dy) * pageMag_f;
            double width = (double)getWidth() * pageMag_f;
            double height = (double)getHeight() * pageMag_f;
            bandedexportgraphics2d.setColor(getForeground());
            bandedexportgraphics2d.setBackground(getBackground());
            // The background is always passed and transparency sent as a separate flag, along with
            // table membership and band type.
            bandedexportgraphics2d.setTransparent(getTransparent());
            bandedexportgraphics2d.addEllipse(x, y, width, height, getLinetype(), getThickness(), getIstableitem(), getBandtype());
        } else
        if((graphics2d instanceof PptxGraphics)) {
			PptxGraphics pptxgraphics = (PptxGraphics)graphics2d;
			double x = (double)(getStartPoint().x + dx) * pageMag_f;
			double y = (double)(getStartPoint().y + dy) * pageMag_f;
			double width = (double)getWidth() * pageMag_f;
			double height = (double)getHeight() * pageMag_f;
			pptxgraphics.setColor(getForeground());
			pptxgraphics.setBackground(getBackground());
			// PPTX, like the banded export, receives the background and a transparency flag
			// instead of a conditional background.
			pptxgraphics.setTransparent(getTransparent());
			pptxgraphics.addEllipse(x, y, width, height, getLinetype(), getThickness());
		} else
        if((graphics2d instanceof HtmlGraphics)) {
			HtmlGraphics htmlgraphics = (HtmlGraphics)graphics2d;
			double x = (double)(getStartPoint().x + dx) * pageMag_f;
			double y = (double)(getStartPoint().y + dy) * pageMag_f;
			double width = (double)getWidth() * pageMag_f;
			double height = (double)getHeight() * pageMag_f;
			// The item type is set to "Circle" before addShape so the HTML target treats the shape
			// as a circle.
			htmlgraphics.setItemType("Circle");
			// A transparent item is sent with a null fill colour.
			htmlgraphics.addShape(x, y, width, height, getTransparent()?null:getBackground(), getForeground());
      } else
        {
            double x = (double)(getStartPoint().x + dx) * pageMag_f;
            double y = (double)(getStartPoint().y + dy) * pageMag_f;
            double width = (double)getWidth() * pageMag_f;
            double height = (double)getHeight() * pageMag_f;
            Ellipse2D.Double ellipse2d = new java.awt.geom.Ellipse2D.Double(x, y, width, height);
            // When links are enabled and the item is linked, its bounding rectangle, not the
            // ellipse, is registered under its id, shifted by the registry's offsets.
            if(ubiviewer.isLinkEnabled && getLinked())
                ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(x + ubiviewer.linkRegistry.offsetX, y + ubiviewer.linkRegistry.offsetY, width, height));
            // The antialiasing hint and stroke change here, before the print-type check, and are
            // reset only at the end of the non-"Data" path.
            java.awt.Stroke savedStroke = graphics2d.getStroke();
            graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2d.setStroke(stroke);
            if(!getPrintType().equals("Data"))
            {
            	if(!getTransparent()){
					graphics2d.setPaint(getBackground());
					graphics2d.fill(ellipse2d);
                }
				graphics2d.setPaint(getForeground());
				// For PDF graphics, setDrawMode(1) is called right before the outline is drawn.
				if((graphics2d instanceof app.pdf.PdfGraphics))
					((app.pdf.PdfGraphics)graphics2d).setDrawMode(1);

				graphics2d.draw(ellipse2d);
                // Antialiasing is set explicitly off here instead of being returned to its earlier
                // value.
                graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics2d.setStroke(savedStroke);
            }
       }
    }
}
