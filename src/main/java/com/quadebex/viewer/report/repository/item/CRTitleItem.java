package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import hwp.BorderedGraphics;

import app.image.HtmlGraphics;

import app.htmltext.BorderPainter;
import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import app.grid.BandedExportGraphics2D;

import com.quadebex.common.util.FontCache;

import com.quadebex.export.pptx.PptxGraphics;

import com.quadebex.viewer.report.export.urf.UrfGraphics;


import odt.ExcelGraphics;

import report.EmfCanvas;

import hwpml.AlignedExportGraphics2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Text item drawn at print or export time that also carries an index and a refitem, which only its
 * getters and setters use here. drawAtPrint picks its output path from the runtime type of the
 * Graphics2D it is given.
 */
public class CRTitleItem extends TextItem
{

	private int index;

	private String refitem;

	/**
	 * Passes 0 as the last superclass argument; the other constructor lets the caller supply that
	 * value as autofont.
	 */
	public CRTitleItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign,
			boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, String columnType, String columnInfo, String format, int brightness, int index, String refitem, boolean linked, String linkFileName, Hashtable linkArgs,
			String linkStyle, String textDirection, Hashtable borderProps)
	{
		super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, autosize, thickness, linetype, linedir, columnName, columnType, columnInfo, format, brightness,
				linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, 0);

		this.refitem = refitem;
		this.index = index;
	}

	public CRTitleItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign,
	                boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, String columnType, String columnInfo, String format, int brightness, int index, String refitem, boolean linked, String linkFileName, Hashtable linkArgs,
			String linkStyle, String textDirection, Hashtable borderProps, int autofont)
	{
		super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, autosize, thickness, linetype, linedir, columnName, columnType, columnInfo, format, brightness,
                        linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);

		this.refitem = refitem;
		this.index = index;
	}

	public final void setIndex(int index)
	{
		this.index = index;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setRefitem(String refitem)
	{
		this.refitem = refitem;
	}

	public final String getRefitem()
	{
		return refitem;
	}

	@Override
	public final void drawAtPrint(Graphics2D g2d, int offsetX, int offsetY, double scale)
	{
		// Nothing is drawn on any target when checkDrawing rejects the graphics.
		if(!checkDrawing(g2d))
		{
			return;
		}

		// The instanceof checks run in this order and the first match wins. Moving one ahead of
		// another changes the branch for any graphics class that is a subtype of both. Any other
		// Graphics2D reaches the final branch.
		if(g2d instanceof CsvPageGraphics)
		{
			CsvPageGraphics csvG = (CsvPageGraphics) g2d;
			double csv_x = offsetX * scale;
			double csv_y = offsetY * scale;
			double csv_w = getWidth() * scale;
			double csv_h = getHeight() * scale;

			csvG.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
			csvG.addCell(csv_x, csv_y, csv_w, csv_h, getValue());
		}
		else if(g2d instanceof SheetGraphics)
		{
			SheetGraphics g = (SheetGraphics) g2d;
			double ex_x = offsetX * scale;
			double ex_y = offsetY * scale;
			double ex_w = getWidth() * scale;
			double ex_h = getHeight() * scale;

			g.setFillColor(getForeground());
			g.setBold(getUnderlined());
			g.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
			g.setLineStyle(getHAlign());
			g.setLineType(getVAlign());
			g.setColorName(getItemtype());
			g.setNumberFormat(getFormat());

			// The background is set only for opaque items. A transparent item leaves whatever
			// background the graphics already holds.
			if(!getTransparent())
			{
				g.setBackground(getBackground());
			}

			g.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));

			// Only "Number" items are formatted through ValueFormatter; all other types are
			// written as stored. getItemtype() must not be null, because equals is called on it.
			if(getItemtype().equals("Number"))
			{
				g.addTextCell(ex_x, ex_y, ex_w, ex_h, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
			}
			else
			{
				g.addTextCell(ex_x, ex_y, ex_w, ex_h, getValue());
			}
		}
		else if(g2d instanceof HtmlGraphics)
		{
			HtmlGraphics g = (HtmlGraphics) g2d;
			double x_html = offsetX * scale;
			double y_html = offsetY * scale;
			double w_html = getWidth() * scale;
			double h_html = getHeight() * scale;

			g.setForeground(getForeground());
			g.setUnderline(getUnderlined());
			g.setStrike(getStrike());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			g.setHAlign(getHAlign());
			g.setVAlign(getVAlign());
			g.setTextDirection(getTextDirection2());

			g.setItemType(getItemtype());
			g.setFormat(getFormat());

			if(!getTransparent())
			{
				g.setBackground(getBackground());
			}

			g.setBorderProps(getBorderProps());

			if(getItemtype().equals("Number"))
			{
				g.drawText(x_html, y_html, w_html, h_html, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
			}
			else
			{
				g.drawText(x_html, y_html, w_html, h_html, getValue());
			}
		}
		else if(g2d instanceof BorderedGraphics)
		{
			BorderedGraphics g = (BorderedGraphics) g2d;
			double x_border = offsetX * scale;
			double y_border = offsetY * scale;
			double w_border = getWidth() * scale;
			double h_border = getHeight() * scale;

			// drawTextstring takes unscaled coordinates plus the scale, so the scaled values are
			// divided back. With offsetX = 100 and scale 2: 200 / 2 = 100. A scale of 0 gives 0 / 0,
			// which is NaN. The drawText call below reads its text from g.getText(), not from
			// getValue(), so this call has to come first.
			drawTextstring(g, x_border / scale, y_border / scale, getValue(), scale);

			g.setForeground(getForeground());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			g.setUnderline(getUnderlined());
			g.setHAlign(getHAlign());
			g.setVAlign(getVAlign());

			if(!getTransparent())
			{
				g.setBackground(getBackground());
			}

			g.setBorderProps(getBorderProps());
			g.drawText(x_border, y_border, w_border, h_border, g.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof AlignedExportGraphics2D)
		{
			AlignedExportGraphics2D g = (AlignedExportGraphics2D) g2d;
			double x_aligned = offsetX * scale;
			double y_aligned = offsetY * scale;
			double w_aligned = getWidth() * scale;
			double h_aligned = getHeight() * scale;

			// Resetting comes before the setters. Putting it after them would wipe this item's
			// style before drawText runs.
			g.resetStyle();

			g.setForeground(getForeground());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			g.setHAlign(getHAlign());
			g.setVAlign(getVAlign());

			if(!getTransparent())
			{
				g.setBackground(getBackground());
			}

			g.setBorderProps(getBorderProps());
			g.setWordWrap(getIsWordWrap());
			g.setTextWidth(getTextWidth());

			g.setUnderline(getUnderlined());
			g.setStrike(getStrike());
			g.setUnderlineColor(getUnderlineColor());
			g.setStrikeColor(getStrikeColor());

			// A transparent highlight is sent as a null colour, not as the stored highlight
			// colour.
			if(getTextHighlightTransparent())
			{
				g.setHighlightColor(null);
			}
			else
			{
				g.setHighlightColor(getTextHighlightColor());
			}

			g.setSuperscript(getSuperscript());
			g.setSubscript(getSubscript());

			g.drawText(x_aligned, y_aligned, w_aligned, h_aligned, getValue(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(),
					getIsWordWrap(), getHAlign(), getVAlign(), -1);
		}
		else if(g2d instanceof graphics.RecordingGraphics)
		{
			graphics.RecordingGraphics g = (graphics.RecordingGraphics) g2d;

			double x_recordgraphics = offsetX * scale;
			double y_recordgraphics = offsetY * scale;
			double w_recordgraphics = getWidth() * scale;
			double h_recordgraphics = getHeight() * scale;

			drawTextstring(g, x_recordgraphics / scale, y_recordgraphics / scale, getValue(), scale);

			g.setForeground(getForeground());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			g.setBold(getUnderlined());
			g.setItalic(getStrike());

			g.setOffsetX(getHAlign());
			g.setOffsetY(getVAlign());

			g.setBackground(getBackground());
			g.setFilled(getTransparent());

			g.loadStyles(getBorderProps());
			g.recordText(x_recordgraphics, y_recordgraphics, w_recordgraphics, h_recordgraphics, g.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof ExcelGraphics)
		{
			ExcelGraphics g = (ExcelGraphics) g2d;
			double ex_x = offsetX * scale;
			double ex_y = offsetY * scale;
			double ex_w = getWidth() * scale;
			double ex_h = getHeight() * scale;

			drawTextstring(g, ex_x / scale, ex_y / scale, getValue(), scale);
			g.setForeground(getForeground());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			g.setUnderline(getUnderlined());
			g.setStrike(getStrike());
			g.setHAlign(getHAlign());
			g.setVAlign(getVAlign());
			g.setLineSpace(getLineSpace());
			g.setTextWidth(getTextWidth());
			g.setTextSpace(getTextSpace());

			g.setBackground(getBackground());
			g.setTransparent(getTransparent());
			g.setBorderProps(getBorderProps());

			g.drawText(ex_x, ex_y, ex_w, ex_h, g.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof report.render.RecordingGraphics)
		{
			report.render.RecordingGraphics g = (report.render.RecordingGraphics) g2d;
			double r_x = offsetX * scale;
			double r_y = offsetY * scale;
			double r_w = getWidth() * scale;
			double r_h = getHeight() * scale;
			String value = getValue();
			String itemtype = getItemtype();

			g.setFormat(itemtype);

			if(itemtype.equals("Number"))
			{
				// The unformatted value is handed over before formatting
				g.setPendingColor(value);
				// The formatted text is kept only in the local variable, so the item's stored
				// value is left unchanged on this path.
				value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
			}

			drawTextstring(g, r_x / scale, r_y / scale, value, scale);

			g.setTextColor(getForeground());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			g.setOffsetX(getHAlign());
			g.setItalic(getStrike());
			g.setOffsetY(getVAlign());

			g.setBold(getUnderlined());
			g.setBackground(getBackground());
			g.setClipping(getTransparent());
			g.loadFontMetrics(getBorderProps());
			g.setPendingText(getFormat());
			g.addText(r_x, r_y, r_w, r_h, g.getText());
		}
		else if(g2d instanceof BandedExportGraphics2D)
		{
			BandedExportGraphics2D g = (BandedExportGraphics2D) g2d;
			double x_banderedGraphics = offsetX * scale;
			double y_banderedGraphics = offsetY * scale;
			double w_banderedGraphics = getWidth() * scale;
			double h_banderedGraphics = getHeight() * scale;

			drawTextstring(g, x_banderedGraphics / scale, y_banderedGraphics / scale, getValue(), scale);

			g.setForeground(getForeground());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			g.setUnderline(getUnderlined());
			g.setUnderlineColor(getUnderlineColor());
			g.setStrike(getStrike());
			g.setHAlign(getHAlign());
			g.setVAlign(getVAlign());

			g.setBackground(getBackground());
			g.setTransparent(getTransparent());
			g.setBorderProps(getBorderProps());
			g.drawText(x_banderedGraphics, y_banderedGraphics, w_banderedGraphics, h_banderedGraphics, g.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
		}
		else if(g2d instanceof PptxGraphics)
		{
			PptxGraphics g = (PptxGraphics) g2d;
			double x_pptx = offsetX * scale;
			double y_pptx = offsetY * scale;
			double w_pptx = getWidth() * scale;
			double h_pptx = getHeight() * scale;

			drawTextstring(g, x_pptx / scale, y_pptx / scale, getValue(), scale);

			g.setForeground(getForeground());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			g.setUnderline(getUnderlined());
			g.setUnderlineColor(getUnderlineColor());
			g.setStrike(getStrike());
			g.setHAlign(getHAlign());
			g.setVAlign(getVAlign());

			g.setBackground(getBackground());
			g.setTransparent(getTransparent());
			g.setBorderProps(getBorderProps());
			g.drawText(x_pptx, y_pptx, w_pptx, h_pptx, g.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof EmfCanvas)
		{
			EmfCanvas g = (EmfCanvas) g2d;
			double emf_x = offsetX * scale;
			double emf_y = offsetY * scale;
			double emf_w = getWidth() * scale;
			double emf_h = getHeight() * scale;

			g.resetStyle();
			drawTextstring(g, emf_x / scale, emf_y / scale, getValue(), scale);

			g.setColor(getForeground());
			g.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			g.setUnderline(getUnderlined());
			g.setStrike(getStrike());
			g.setHAlign(getHAlign());
			g.setVAlign(getVAlign());

			if(!getTransparent())
			{
				g.setBackground(getBackground());
			}

			g.setBorderProps(getBorderProps());
			g.setLineSpace(getLineSpace());
			g.setWordWrap(isWordWrap());

			g.drawText(emf_x, emf_y, emf_w, emf_h, g.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof UrfGraphics)
		{
			UrfGraphics g = (UrfGraphics) g2d;
			// Read before setValue below replaces the value, so this still holds the text as it
			// was before formatting.
			String orgValue = getOrgValue();
			String itemtype = getItemtype();

			// Unlike the other branches, this stores the formatted text back into the item, so the
			// value stays formatted after this call and any later draw starts from it.
			setValue(ValueFormatter.formatByType(getValue(), getFormat(), getColumnType()));

			// The original value is sent only when formatting changed it; otherwise an empty
			// string goes out. getOrgValue() must not be null here.
			if (orgValue.equals(getValue())) {
				orgValue = "";
			}

			// The current font is saved and restored around drawTextstring, so the item's font
			// does not carry over to whatever is drawn next on this graphics.
			Font tempFont = g.getFont();
			g.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
			// Multiplying and then dividing by scale gives back offsetX and offsetY, apart from
			// rounding. With offsetX = 40 and scale 1.5: 40 * 1.5 = 60, and 60 / 1.5 = 40.
			drawTextstring(g, offsetX * scale / scale, offsetY * scale / scale, getValue(), scale);
			g.setFont(tempFont);

			// Evaluates the expression from getBrivovikTitle() in the report engine's current
			// scope. The result is passed on as voiceEyeTitle.
			String voiceEyeTitle = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

			// Position and size are passed unscaled here, while every other branch multiplies them
			// by scale.
			g.addTextElement(getId(), offsetX, offsetY, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEyeTitle, getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(),
			                 getExportLinkArgs(), getLinkStyle(), g.getOutput(), orgValue, itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), getHAlign(), getVAlign(), getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(),
					        getTextDirection(), getBorderProps(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2(), getIsWordWrap(), getTextHighlightTransparent(),
					        getTextHighlightColor(), getSuperscript(), getSubscript(), getLineheight(), getIndent());
		}
		else
		{
			double x_pdf = offsetX * scale;
			double y_pdf = offsetY * scale;
			double w_pdf = getWidth() * scale;
			double h_pdf = getHeight() * scale;
			// The rectangle is in scaled units and is used for both the fill and the borders.
			Rectangle2D.Double rect = new Rectangle2D.Double(x_pdf, y_pdf, w_pdf, h_pdf);

			// Register the clickable area of a linked item
			if(ubiviewer.isLinkEnabled && getLinked())
			{
				ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(x_pdf + ubiviewer.linkRegistry.offsetX, y_pdf + ubiviewer.linkRegistry.offsetY, w_pdf, h_pdf));
			}

			setG2DFont(g2d);

			// The order of steps is fill, then borders, then text, so the text ends up on top of
			// the fill and borders.
			if(!getTransparent())
			{
				g2d.setPaint(getBackground());
				g2d.fill(rect);
			}

			BorderPainter.drawBordersRect(g2d, rect, getBorderProps(), scale, true);

			// setPaint above left the background as the current paint. Without resetting the
			// colour here, the text on an opaque item would be drawn in the background colour.
			g2d.setColor(getForeground());
			drawTextstring(g2d, x_pdf / scale, y_pdf / scale, getValue(), scale);
		}
	}
}
