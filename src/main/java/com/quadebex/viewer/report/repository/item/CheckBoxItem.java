/*
 * Renders a check-box report item, either painting it directly or handing it to one of many export
 * graphics back ends. On screen or printer graphics it draws a small square, adds a tick when the
 * value is "true", and puts the text after the box. drawAtPrint first converts the item's design
 * position to page units by adding the page offset and multiplying by the magnification. It then
 * picks a branch by the runtime type of the Graphics2D. Most export branches clear the target's
 * text buffer, let drawTextstring fill it, copy style settings, then pass the buffered text to the
 * target's add method. No export branch draws the box or tick, and design-time drawing does
 * nothing.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import app.grid.BandedExportGraphics2D;

import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;

import app.image.HtmlGraphics;

import com.quadebex.export.pptx.PptxGraphics;

import com.quadebex.viewer.report.export.urf.UrfGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * All properties read here come from inherited getters; the constructor only forwards its
 * arguments to TextItem unchanged.
 */
public class CheckBoxItem extends TextItem
{
	public CheckBoxItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background,
						boolean transparent, String value, Font font, int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, 
						String columnType, String columnInfo, String format, int brightness, boolean linked,	String linkFileName, Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {

		super(type, id, startPoint, endPoint, foreground, expressions, visible, background,
				transparent, value, font, hAlign, vAlign, underlined, autosize, thickness, linetype, linedir, columnName,
				columnType, columnInfo, format,	brightness, linked, linkFileName, linkArgs, linkStyle, textDirection,	borderProps, autofont);
	}

    /**
     * The body is empty, so the designer view shows nothing of a check box through this method;
     * final stops subclasses from adding design rendering.
     */
    @Override
    public final void drawAtDesign(ImageObserver imageobserver, Graphics2D g2, int dx, int dy, double pageMag_f)
    {}

    @Override
    public final void drawAtPrint(Graphics2D graphics, int dx, int dy, double pageMag_f)
    {
        // When checkDrawing rejects this graphics, nothing is drawn, exported or registered as a
        // link.
        if(!checkDrawing(graphics))
            return;
        // The page-space origin is the design point plus the page offset, scaled; e.g. start x
        // 100, dx 20 and pageMag_f 1.5 give sx 180.
        double sx = (double)(getStartPoint().x + dx) * pageMag_f;
        double sy = (double)(getStartPoint().y + dy) * pageMag_f;
        double width = (double)getWidth() * pageMag_f;
        double height = (double)getHeight() * pageMag_f;
        // left inset of the check box
        double w_pos = 1.0D * pageMag_f;
        // The box is a fixed 11 by 11 design units whatever the item's size, scaled with the page;
        // at pageMag_f 2 it is 22 by 22.
        double boxWidth = 11D * pageMag_f;
        double boxHeight = 11D * pageMag_f;
        // check box is centred vertically in the item
        double boxY = sy + height / 2D - boxHeight / 2D;
        // CSV output gets only the cell rectangle, font and check-box text; no box, colours or
        // borders are exported.
        if((graphics instanceof CsvPageGraphics)){
        	CsvPageGraphics csvgraphics = (CsvPageGraphics)graphics;
        	Font font = new Font(getFontName(), getFontStyle(), getFontSize());
        	csvgraphics.setFont(font);
			csvgraphics.addCell(sx, sy, width, height, getCheckboxText());
        }else if((graphics instanceof hwp.BorderedGraphics)) {
            hwp.BorderedGraphics borderedgraphics = (hwp.BorderedGraphics)graphics;
            // The buffer is cleared, then filled by drawTextstring, then read back by getText in
            // the addText call, so these steps must stay in this order. drawTextstring receives
            // the coordinates divided back by pageMag_f, with the magnification passed separately.
            borderedgraphics.clearText();
            drawTextstring(borderedgraphics, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);

            borderedgraphics.setForeground(getForeground());
            borderedgraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            borderedgraphics.setUnderline(getUnderlined());
            borderedgraphics.setHAlign(getHAlign());
            borderedgraphics.setVAlign(getVAlign());
            // A transparent item leaves the target's background setting as it was.
            if(!getTransparent())
                borderedgraphics.setBackground(getBackground());
            borderedgraphics.setBorderProps(getBorderProps());
            borderedgraphics.addText(sx, sy, width, height, borderedgraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if((graphics instanceof hwpml.AlignedExportGraphics2D)) {
            hwpml.AlignedExportGraphics2D alignedgraphics = (hwpml.AlignedExportGraphics2D)graphics;
            alignedgraphics.clearText();
			drawTextstring(alignedgraphics, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);

            alignedgraphics.setForeground(getForeground());
            alignedgraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            alignedgraphics.setHAlign(getHAlign());
            alignedgraphics.setVAlign(getVAlign());
            if(!getTransparent())
                alignedgraphics.setBackground(getBackground());
            alignedgraphics.setBorderProps(getBorderProps());
            // Besides the shared style settings, this target also receives word wrap, text width,
            // strike and underline colours, highlight and super/subscript.
            alignedgraphics.setWordWrap(getIsWordWrap());
            alignedgraphics.setTextWidth(getTextWidth());
            alignedgraphics.setUnderline(getUnderlined());
            alignedgraphics.setStrike(getStrike());
            alignedgraphics.setUnderlineColor(getUnderlineColor());
            alignedgraphics.setStrikeColor(getStrikeColor());
            // A transparent highlight is sent as a null highlight colour.
            if(getTextHighlightTransparent())
                alignedgraphics.setHighlightColor(null);
            else
                alignedgraphics.setHighlightColor(getTextHighlightColor());
            alignedgraphics.setSuperscript(getSuperscript());
            alignedgraphics.setSubscript(getSubscript());
			// This target also gets text direction, the wrap flag, both alignments and the band
			// type within the addText call itself.
			alignedgraphics.addText(sx, sy, width, height, alignedgraphics.getText(), "",getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getIsWordWrap(),
						getHAlign(), getVAlign(), getBandtype());
        } else if((graphics instanceof graphics.RecordingGraphics))
        {
            graphics.RecordingGraphics recordinggraphics = (graphics.RecordingGraphics)graphics;
            // The same clear, fill and read-back order as above feeds recordText.
            recordinggraphics.clearText();
            drawTextstring(recordinggraphics, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);
            recordinggraphics.setForeground(getForeground());
            recordinggraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            recordinggraphics.setBold(getUnderlined());
            recordinggraphics.setItalic(getStrike());
            recordinggraphics.setOffsetX(getHAlign());
            recordinggraphics.setOffsetY(getVAlign());
            recordinggraphics.setBackground(getBackground());
            recordinggraphics.setFilled(getTransparent());
            recordinggraphics.loadStyles(getBorderProps());
            recordinggraphics.recordText(sx, sy, width, height, recordinggraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		} else if((graphics instanceof odt.ExcelGraphics)) {
            odt.ExcelGraphics excelgraphics = (odt.ExcelGraphics)graphics;
			excelgraphics.clearText();
			drawTextstring(excelgraphics, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);
            excelgraphics.setForeground(getForeground());
            excelgraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            excelgraphics.setUnderline(getUnderlined());
            excelgraphics.setStrike(getStrike());
            excelgraphics.setHAlign(getHAlign());
            excelgraphics.setVAlign(getVAlign());
            excelgraphics.setBackground(getBackground());
			if(!getTransparent())
            	excelgraphics.setBackground(getBackground());
            excelgraphics.setBorderProps(getBorderProps());
            excelgraphics.addText(sx, sy, width, height, excelgraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		} else if((graphics instanceof report.render.RecordingGraphics)) {
			// The buffer is filled by drawTextstring and read back by getText for addText below.
			report.render.RecordingGraphics recordinggraphics1 = (report.render.RecordingGraphics)graphics;
			drawTextstring(recordinggraphics1, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);
            recordinggraphics1.setTextColor(getForeground());
			recordinggraphics1.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			recordinggraphics1.setBold(getUnderlined());
			recordinggraphics1.setItalic(getStrike());
            recordinggraphics1.setOffsetX(getHAlign());
            recordinggraphics1.setOffsetY(getVAlign());
			recordinggraphics1.setBackground(getBackground());
			recordinggraphics1.setClipping(getTransparent());
			recordinggraphics1.loadFontMetrics(getBorderProps());
            recordinggraphics1.addText(sx, sy, width, height, recordinggraphics1.getText());
		} else if((graphics instanceof BandedExportGraphics2D))
        {
            BandedExportGraphics2D bandedexportgraphics2d = (BandedExportGraphics2D)graphics;
            bandedexportgraphics2d.clearText();
            drawTextstring(bandedexportgraphics2d, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);
            bandedexportgraphics2d.setForeground(getForeground());
            bandedexportgraphics2d.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            bandedexportgraphics2d.setUnderline(getUnderlined());
            bandedexportgraphics2d.setUnderlineColor(getUnderlineColor());
            bandedexportgraphics2d.setStrike(getStrike());
            bandedexportgraphics2d.setHAlign(getHAlign());
            bandedexportgraphics2d.setVAlign(getVAlign());
            bandedexportgraphics2d.setBackground(getBackground());
            if(!getTransparent())
                bandedexportgraphics2d.setBackground(getBackground());
            bandedexportgraphics2d.setBorderProps(getBorderProps());
            // The banded export also receives the text direction as the last addText argument.
            bandedexportgraphics2d.addText(sx, sy, width, height, bandedexportgraphics2d.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
        } else if((graphics instanceof PptxGraphics)) {
			PptxGraphics pptxgraphics = (PptxGraphics)graphics;
			pptxgraphics.clearText();
			drawTextstring(pptxgraphics, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);
			pptxgraphics.setForeground(getForeground());
			pptxgraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			pptxgraphics.setUnderline(getUnderlined());
			pptxgraphics.setUnderlineColor(getUnderlineColor());
			pptxgraphics.setHAlign(getHAlign());
			pptxgraphics.setVAlign(getVAlign());
			pptxgraphics.setBackground(getBackground());
			if(!getTransparent())
				pptxgraphics.setBackground(getBackground());
			pptxgraphics.setBorderProps(getBorderProps());
			// PPTX receives line spacing and all four margins along with the buffered text.
			pptxgraphics.addText(sx, sy, width, height, pptxgraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		} else if((graphics instanceof SheetGraphics)) {
			SheetGraphics sheetgraphics = (SheetGraphics)graphics;
            sheetgraphics.setFillColor(getForeground());
            sheetgraphics.setUnderline(getUnderlined());
            sheetgraphics.setFont(new Font(getFontName(), getFontStyle(), getFontSize()));
            sheetgraphics.setLineStyle(getHAlign());
            sheetgraphics.setLineType(getVAlign());
			sheetgraphics.setColorName(getItemtype());
			// The spreadsheet cell carries the item's format, which the "Number" case below also
			// uses.
			sheetgraphics.setNumberFormat(getFormat());
            if(!getTransparent())
            	sheetgraphics.setBackground(getBackground());
            // Border properties are converted into line properties before being attached to the
            // cell.
            sheetgraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
			// Items typed "Number" have their text passed through ValueFormatter.echo with the
			// item's format and column type; any other type is written as the raw check-box text.
			if(getItemtype().equals("Number"))
				sheetgraphics.addTextCell(sx, sy, width, height, ValueFormatter.echo(getCheckboxText(), getFormat(), getColumnType()));
			else
				sheetgraphics.addTextCell(sx, sy, width, height, getCheckboxText());
		} else if((graphics instanceof HtmlGraphics)) {
			// HTML output receives the text directly, together with the item type, format and text
			// direction, with no buffer and no box.
			HtmlGraphics htmlgraphics = (HtmlGraphics)graphics;
			htmlgraphics.setForeground(getForeground());
			htmlgraphics.setUnderline(getUnderlined());
			htmlgraphics.setStrike(getStrike());
			htmlgraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			htmlgraphics.setHAlign(getHAlign());
			htmlgraphics.setVAlign(getVAlign());
			htmlgraphics.setTextDirection(getTextDirection2());
			htmlgraphics.setItemType(getItemtype());
			htmlgraphics.setFormat(getFormat());
			if(!getTransparent())
				htmlgraphics.setBackground(getBackground());
			htmlgraphics.setBorderProps(getBorderProps());
			htmlgraphics.addText(sx, sy, width, height, getCheckboxText());
        } else if((graphics instanceof report.EmfCanvas)) {
            report.EmfCanvas emfcanvas = (report.EmfCanvas)graphics;
            // Like the aligned export, EMF also carries line spacing, text width and word wrap,
            // set before addText reads the buffer.
            emfcanvas.clearText();
            drawTextstring(emfcanvas, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);
            emfcanvas.setColor(getForeground());
            emfcanvas.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            emfcanvas.setUnderline(getUnderlined());
            emfcanvas.setStrike(getStrike());
            emfcanvas.setHAlign(getHAlign());
            emfcanvas.setVAlign(getVAlign());
            if(!getTransparent())
            	emfcanvas.setBackground(getBackground());
            emfcanvas.setBorderProps(getBorderProps());
            emfcanvas.setLineSpace(getLineSpace());
            emfcanvas.setTextWidth(getTextWidth());
            emfcanvas.setWordWrap(isWordWrap());
            emfcanvas.addText(sx, sy, width, height, emfcanvas.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if((graphics instanceof UrfGraphics)) {
			UrfGraphics urfgraphics = (UrfGraphics)graphics;
          	// The page font is saved, the item's font set for drawTextstring, then the page font
          	// restored, so later drawing on this URF page keeps its own font.
          	Font pgfont = urfgraphics.getFont();
          	Font font = new Font(getFontName(), getFontStyle(), getFontSize());
          	urfgraphics.setFont(font);
			drawTextstring(urfgraphics, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);
          	urfgraphics.setFont(pgfont);
			// The expression returned by getBrivovikTitle is parsed and evaluated against the
			// viewer's current report form and item; the resulting string is exported as
			// evalValue.
			String evalValue = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));
			// Unlike the other branches, URF gets unscaled design coordinates plus offsets. The
			// checked state is new Boolean(getValue()), which is true only for "true" in any
			// letter case.
			urfgraphics.addTextElementFull(getId(), getStartPoint().x + dx, getStartPoint().y + dy, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(), evalValue,
					getForeground(), getBackground(), getTransparent(), getIseditable(),
					getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), urfgraphics.getOutput(), getValue(), getItemtype(), getFormat(),
					getFontName(), getFontStyle(), getFontSize(), getHAlign(), getVAlign(), getUnderlined(),
					getUnderlineColor(), getStrike(), getStrikeColor(), getTextDirection(), getBorderProps(),
					getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(),
					getTextStyle(), getHtmlCodeProc(), getTextDirection2(), getIsWordWrap(),
					true, new Boolean(getValue()).booleanValue(), true,
					null, false, false, getLineheight(), getIndent());
        }
        else
        {
            // Fallback for ordinary screen or printer graphics: the only branch that registers
            // links and paints the box, tick and text itself.
            java.awt.geom.Rectangle2D.Double itemRect = new java.awt.geom.Rectangle2D.Double(sx, sy, width, height);
            // When links are enabled and the item is linked, its page rectangle is registered
            // under its id, shifted by the registry's offsets.
            if(ubiviewer.isLinkEnabled && getLinked())
                ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(sx + ubiviewer.linkRegistry.offsetX, sy + ubiviewer.linkRegistry.offsetY, width, height));
            // An item whose print type is "Data" may still register its link but draws nothing.
            if(!getPrintType().equals("Data"))
            {
            	setG2DFont(graphics);
            	// The background fill covers the whole item rectangle, not just the box.
            	if(!getTransparent()){
					graphics.setPaint(getBackground());
					graphics.fill(itemRect);
                }
                // Example at pageMag_f 1 with start (100,50), no offset and height 20: boxY = 50 +
                // 10 - 5.5 = 54.5, so the box spans (101,54.5) to (112,65.5).
                java.awt.geom.Rectangle2D.Double box = new Rectangle2D.Double(sx + w_pos, boxY, boxWidth, boxHeight);
                // The current stroke is saved and restored after the outline, so the 2-unit,
                // square-capped, mitre-joined stroke does not carry over into the tick or text.
                java.awt.Stroke stroke = graphics.getStroke();
				graphics.setStroke(new java.awt.BasicStroke(2.0F, 2, 0));
                graphics.setPaint(Color.DARK_GRAY);
                graphics.draw(box);
                graphics.setStroke(stroke);
				// The tick is drawn only when the value equals "true" ignoring case; any other
				// value leaves the box empty.
				if(getValue().equalsIgnoreCase("true")){
                	// Antialiasing is turned on for the tick only, and the previous hint is
                	// restored afterwards.
                	java.lang.Object antialiasing = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                	graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                	java.awt.geom.GeneralPath generalpath = new java.awt.geom.GeneralPath();
                	AffineTransform at_1= AffineTransform.getTranslateInstance(-1D, -1D);
                	AffineTransform at_2= AffineTransform.getTranslateInstance(1D, 1D);
                	AffineTransform at_3= AffineTransform.getTranslateInstance(2D, 2D);
					// The tick path is built in box-local units: (2,5) to (5,8) to (8,2), scaled
					// by pageMag_f and so inside the 11-unit box. Translating by the box origin
					// (101,54.5) at pageMag_f 1 gives (103,59.5), (106,62.5) and (109,56.5).
					generalpath.moveTo((float)(2D * pageMag_f), (float)(5D * pageMag_f));
					generalpath.lineTo((float)(5D * pageMag_f), (float)(8D * pageMag_f));
					generalpath.lineTo((float)(8D * pageMag_f), (float)(2D * pageMag_f));
		            AffineTransform transform = AffineTransform.getTranslateInstance(sx + w_pos, boxY);
					Shape tick= transform.createTransformedShape(generalpath);
                	graphics.setPaint(Color.black);
                	graphics.draw(tick);
					graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
                }
                // sx and sy are taken again from the start point and offset; sx then moves past
                // the box plus a 2-unit gap, so at pageMag_f 1 and start x 100 the text begins at
                // 113.
                sx = (double)(getStartPoint().x + dx) * pageMag_f;
                sy = (double)(getStartPoint().y + dy) * pageMag_f;
                // text starts to the right of the check box
                sx += boxWidth + 2D * pageMag_f;
                graphics.setColor(getForeground());
				// drawTextstring gets the item's top edge, while the box is centred vertically
				// within the item.
				drawTextstring(graphics, sx/pageMag_f, sy/pageMag_f, getCheckboxText(), pageMag_f);
            }
       }
    }
}
