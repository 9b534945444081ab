/*
 * Defines a report text item that carries an extra index and refitem value and renders itself onto
 * whichever output target it is given. drawAtPrint tests the concrete Graphics2D class in a fixed
 * order. The first branch that matches converts the item's position and size by scale, pushes the
 * item's style into that target through setters, and then emits the text. Those setters change
 * state held by the target, so each branch calls them before its final text call. A target that
 * matches none of the listed classes falls through to plain Graphics2D painting of background,
 * borders and text.
 */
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
 * Adds only the index and refitem fields to TextItem. All text, font, colour, border and margin
 * values used while drawing come from the inherited getters.
 */
public class CRTitleItem extends TextItem
{

	/**
	 * Held here and exposed through getIndex and setIndex. Nothing in drawAtPrint reads it.
	 */
	private int index;

	/**
	 * Held here and exposed through getRefitem and setRefitem. Nothing in drawAtPrint reads it.
	 */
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

	/**
	 * Neither constructor passes index or refitem to the superclass, so the superclass constructor
	 * cannot see them. They are assigned only after super returns.
	 */
	public CRTitleItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign,
	                boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, String columnType, String columnInfo, String format, int brightness, int index, String refitem, boolean linked, String linkFileName, Hashtable linkArgs,
			String linkStyle, String textDirection, Hashtable borderProps, int autofont)
	{
		super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, autosize, thickness, linetype, linedir, columnName, columnType, columnInfo, format, brightness,
                        linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);

		this.refitem = refitem;
		this.index = index;
	}

	/**
	 * There is no range check, so any int, including a negative one, is stored as given.
	 */
	public final void setIndex(int index)
	{
		this.index = index;
	}

	public final int getIndex()
	{
		return index;
	}

	/**
	 * A null argument is stored as is, and getRefitem then returns null.
	 */
	public final void setRefitem(String refitem)
	{
		this.refitem = refitem;
	}

	public final String getRefitem()
	{
		return refitem;
	}

	/**
	 * The first instanceof test that matches is the only branch taken. If a target class extends
	 * more than one of the listed types, moving a branch changes which output path it gets.
	 */
	@Override
	public final void drawAtPrint(Graphics2D g2d, int offsetX, int offsetY, double scale)
	{
		// When checkDrawing rejects the target, nothing is drawn and no target state is changed.
		if(!checkDrawing(g2d))
		{
			return;
		}

		// Every branch derives its geometry the same way. With offsetX = 30, width 120 and scale
		// 2, the cell starts at 60 and is 240 wide.
		if(g2d instanceof CsvPageGraphics)
		{
			CsvPageGraphics csvGraphics = (CsvPageGraphics) g2d;
			double csv_x = offsetX * scale;
			double csv_y = offsetY * scale;
			double csv_w = getWidth() * scale;
			double csv_h = getHeight() * scale;

			// The font comes from FontCache, keyed by name, style and size, instead of being built
			// for each call.
			csvGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
			// The CSV target receives only the raw value and the font. No colour, alignment,
			// border or number formatting is applied here.
			csvGraphics.addCell(csv_x, csv_y, csv_w, csv_h, getValue());
		}
		else if(g2d instanceof SheetGraphics)
		{
			SheetGraphics sheetGraphics = (SheetGraphics) g2d;
			double ex_x = offsetX * scale;
			double ex_y = offsetY * scale;
			double ex_w = getWidth() * scale;
			double ex_h = getHeight() * scale;

			// All of these setters run before addTextCell, so the cell is written with this item's
			// style and not with the previous item's.
			sheetGraphics.setFillColor(getForeground());
			sheetGraphics.setUnderline(getUnderlined());
			sheetGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
			sheetGraphics.setLineStyle(getHAlign());
			sheetGraphics.setLineType(getVAlign());
			sheetGraphics.setColorName(getItemtype());
			sheetGraphics.setNumberFormat(getFormat());

			// A transparent item leaves the target's background untouched, so whatever background
			// was set last stays in effect.
			if(!getTransparent())
			{
				sheetGraphics.setBackground(getBackground());
			}

			// Border properties are converted by LinePropertyConverter before being handed to the
			// sheet target. The other branches pass getBorderProps() directly.
			sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));

			// getItemtype() must not return null here, because equals is called on it. Only the
			// exact string "Number" takes the formatting path.
			if(getItemtype().equals("Number"))
			{
				// Number items are written as the result of ValueFormatter.echo on the value,
				// format and column type. Every other item type is written as its raw value.
				sheetGraphics.addTextCell(ex_x, ex_y, ex_w, ex_h, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
			}
			else
			{
				sheetGraphics.addTextCell(ex_x, ex_y, ex_w, ex_h, getValue());
			}
		}
		else if(g2d instanceof HtmlGraphics)
		{
			// The HTML target receives font details as separate name, style and size values rather
			// than as a Font object.
			HtmlGraphics htmlGraphics = (HtmlGraphics) g2d;
			double x_html = offsetX * scale;
			double y_html = offsetY * scale;
			double w_html = getWidth() * scale;
			double h_html = getHeight() * scale;

			htmlGraphics.setForeground(getForeground());
			htmlGraphics.setUnderline(getUnderlined());
			htmlGraphics.setStrike(getStrike());
			htmlGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			htmlGraphics.setHAlign(getHAlign());
			htmlGraphics.setVAlign(getVAlign());
			htmlGraphics.setTextDirection(getTextDirection2());

			// The item type and format are passed to the target as well as being used in the
			// Number check below.
			htmlGraphics.setItemType(getItemtype());
			htmlGraphics.setFormat(getFormat());

			if(!getTransparent())
			{
				htmlGraphics.setBackground(getBackground());
			}

			// Borders are set after the background and before drawText, so they apply to this text
			// cell.
			htmlGraphics.setBorderProps(getBorderProps());

			// Same rule as the sheet branch: only "Number" items are formatted with
			// ValueFormatter.echo before drawing.
			if(getItemtype().equals("Number"))
			{
				htmlGraphics.drawText(x_html, y_html, w_html, h_html, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
			}
			else
			{
				htmlGraphics.drawText(x_html, y_html, w_html, h_html, getValue());
			}
		}
		else if(g2d instanceof BorderedGraphics)
		{
			// drawTextstring loads the text into the target first, then style is applied, then
			// drawText draws whatever getText() returns.
			BorderedGraphics borderedGraphics = (BorderedGraphics) g2d;
			double x_border = offsetX * scale;
			double y_border = offsetY * scale;
			double w_border = getWidth() * scale;
			double h_border = getHeight() * scale;

			// drawTextstring takes unscaled coordinates plus the scale, so the scaled values are
			// divided back. With offsetX = 100 and scale 2: 200 / 2 = 100. A scale of 0 gives 0 / 0,
			// which is NaN. The drawText call below reads its text from borderedGraphics.getText(), not from
			// getValue(), so this call has to come first.
			drawTextstring(borderedGraphics, x_border / scale, y_border / scale, getValue(), scale);

			borderedGraphics.setForeground(getForeground());
			borderedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			borderedGraphics.setUnderline(getUnderlined());
			borderedGraphics.setHAlign(getHAlign());
			borderedGraphics.setVAlign(getVAlign());

			if(!getTransparent())
			{
				borderedGraphics.setBackground(getBackground());
			}

			borderedGraphics.setBorderProps(getBorderProps());
			// The empty string argument and the line-space and margin values are forwarded
			// unchanged to the target.
			borderedGraphics.drawText(x_border, y_border, w_border, h_border, borderedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof AlignedExportGraphics2D)
		{
			// Unlike the branches above, this one passes getValue() straight to drawText and does
			// not call drawTextstring.
			AlignedExportGraphics2D alignedGraphics = (AlignedExportGraphics2D) g2d;
			double x_aligned = offsetX * scale;
			double y_aligned = offsetY * scale;
			double w_aligned = getWidth() * scale;
			double h_aligned = getHeight() * scale;

			// resetStyle runs before any setter, so every style value below is applied after it.
			alignedGraphics.resetStyle();

			alignedGraphics.setForeground(getForeground());
			alignedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			alignedGraphics.setHAlign(getHAlign());
			alignedGraphics.setVAlign(getVAlign());

			if(!getTransparent())
			{
				alignedGraphics.setBackground(getBackground());
			}

			alignedGraphics.setBorderProps(getBorderProps());
			alignedGraphics.setWordWrap(getIsWordWrap());
			alignedGraphics.setTextWidth(getTextWidth());

			alignedGraphics.setUnderline(getUnderlined());
			alignedGraphics.setStrike(getStrike());
			alignedGraphics.setUnderlineColor(getUnderlineColor());
			alignedGraphics.setStrikeColor(getStrikeColor());

			// When the highlight is marked transparent, null is passed in place of a highlight
			// colour.
			if(getTextHighlightTransparent())
			{
				alignedGraphics.setHighlightColor(null);
			}
			else
			{
				alignedGraphics.setHighlightColor(getTextHighlightColor());
			}

			alignedGraphics.setSuperscript(getSuperscript());
			alignedGraphics.setSubscript(getSubscript());

			// Text direction, word wrap and both alignments are passed here as arguments as well
			// as through the setters above.
			alignedGraphics.drawText(x_aligned, y_aligned, w_aligned, h_aligned, getValue(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(),
					getIsWordWrap(), getHAlign(), getVAlign(), -1);
		}
		else if(g2d instanceof graphics.RecordingGraphics)
		{
			// The fully qualified name is needed because a second class named RecordingGraphics,
			// in report.render, is tested further down.
			graphics.RecordingGraphics recordingGraphics = (graphics.RecordingGraphics) g2d;

			double x_recordgraphics = offsetX * scale;
			double y_recordgraphics = offsetY * scale;
			double w_recordgraphics = getWidth() * scale;
			double h_recordgraphics = getHeight() * scale;

			// This must run before recordText, which draws the text held by the target and not
			// getValue().
			drawTextstring(recordingGraphics, x_recordgraphics / scale, y_recordgraphics / scale, getValue(), scale);

			recordingGraphics.setForeground(getForeground());
			recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			recordingGraphics.setBold(getUnderlined());
			recordingGraphics.setItalic(getStrike());

			recordingGraphics.setOffsetX(getHAlign());
			recordingGraphics.setOffsetY(getVAlign());

			// The background is set whatever the transparency is, and getTransparent() goes
			// separately to setFilled.
			recordingGraphics.setBackground(getBackground());
			recordingGraphics.setFilled(getTransparent());

			recordingGraphics.loadStyles(getBorderProps());
			recordingGraphics.recordText(x_recordgraphics, y_recordgraphics, w_recordgraphics, h_recordgraphics, recordingGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof ExcelGraphics)
		{
			ExcelGraphics excelGraphics = (ExcelGraphics) g2d;
			double ex_x = offsetX * scale;
			double ex_y = offsetY * scale;
			double ex_w = getWidth() * scale;
			double ex_h = getHeight() * scale;

			// As in the bordered branch, the text is loaded first and read back through getText()
			// in the drawText call below.
			drawTextstring(excelGraphics, ex_x / scale, ex_y / scale, getValue(), scale);
			excelGraphics.setForeground(getForeground());
			excelGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			excelGraphics.setUnderline(getUnderlined());
			excelGraphics.setStrike(getStrike());
			excelGraphics.setHAlign(getHAlign());
			excelGraphics.setVAlign(getVAlign());
			excelGraphics.setLineSpace(getLineSpace());
			excelGraphics.setTextWidth(getTextWidth());
			excelGraphics.setTextSpace(getTextSpace());

			// The background is always set here, and transparency is handed to the target as its
			// own flag.
			excelGraphics.setBackground(getBackground());
			excelGraphics.setTransparent(getTransparent());
			excelGraphics.setBorderProps(getBorderProps());

			excelGraphics.drawText(ex_x, ex_y, ex_w, ex_h, excelGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof report.render.RecordingGraphics)
		{
			// This is the report.render class, which is distinct from the
			// graphics.RecordingGraphics tested earlier.
			report.render.RecordingGraphics recordingGraphics = (report.render.RecordingGraphics) g2d;
			double r_x = offsetX * scale;
			double r_y = offsetY * scale;
			double r_w = getWidth() * scale;
			double r_h = getHeight() * scale;
			String value = getValue();
			String itemtype = getItemtype();

			// The item type string, not getFormat(), is what goes to setFormat.
			recordingGraphics.setFormat(itemtype);

			// getItemtype() was read into itemtype above and must not be null, since equals is
			// called on it.
			if(itemtype.equals("Number"))
			{
				// The unformatted value is handed over before formatting
				recordingGraphics.setPendingColor(value);
				// Only Number items are reformatted. Other types keep the raw value fetched above.
				value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
			}

			// Here the possibly formatted value, not getValue(), is loaded into the target.
			drawTextstring(recordingGraphics, r_x / scale, r_y / scale, value, scale);

			recordingGraphics.setTextColor(getForeground());
			recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			recordingGraphics.setOffsetX(getHAlign());
			recordingGraphics.setItalic(getStrike());
			recordingGraphics.setOffsetY(getVAlign());

			recordingGraphics.setBold(getUnderlined());
			recordingGraphics.setBackground(getBackground());
			recordingGraphics.setClipping(getTransparent());
			recordingGraphics.loadFontMetrics(getBorderProps());
			recordingGraphics.setPendingText(getFormat());
			// addText reads the text back from the target, so it draws what drawTextstring stored
			// above.
			recordingGraphics.addText(r_x, r_y, r_w, r_h, recordingGraphics.getText());
		}
		else if(g2d instanceof BandedExportGraphics2D)
		{
			// This branch also forwards text direction to drawText, which the pptx branch below
			// does not.
			BandedExportGraphics2D bandedGraphics = (BandedExportGraphics2D) g2d;
			double x_banded = offsetX * scale;
			double y_banded = offsetY * scale;
			double w_banded = getWidth() * scale;
			double h_banded = getHeight() * scale;

			drawTextstring(bandedGraphics, x_banded / scale, y_banded / scale, getValue(), scale);

			bandedGraphics.setForeground(getForeground());
			bandedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			bandedGraphics.setUnderline(getUnderlined());
			bandedGraphics.setUnderlineColor(getUnderlineColor());
			bandedGraphics.setStrike(getStrike());
			bandedGraphics.setHAlign(getHAlign());
			bandedGraphics.setVAlign(getVAlign());

			bandedGraphics.setBackground(getBackground());
			bandedGraphics.setTransparent(getTransparent());
			bandedGraphics.setBorderProps(getBorderProps());
			// The text comes from getText(), which drawTextstring filled above.
			bandedGraphics.drawText(x_banded, y_banded, w_banded, h_banded, bandedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
		}
		else if(g2d instanceof PptxGraphics)
		{
			PptxGraphics pptxGraphics = (PptxGraphics) g2d;
			double x_pptx = offsetX * scale;
			double y_pptx = offsetY * scale;
			double w_pptx = getWidth() * scale;
			double h_pptx = getHeight() * scale;

			// The text is loaded before the style setters, and pptxGraphics.getText() supplies it
			// to drawText.
			drawTextstring(pptxGraphics, x_pptx / scale, y_pptx / scale, getValue(), scale);

			pptxGraphics.setForeground(getForeground());
			pptxGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			pptxGraphics.setUnderline(getUnderlined());
			pptxGraphics.setUnderlineColor(getUnderlineColor());
			pptxGraphics.setStrike(getStrike());
			pptxGraphics.setHAlign(getHAlign());
			pptxGraphics.setVAlign(getVAlign());

			pptxGraphics.setBackground(getBackground());
			pptxGraphics.setTransparent(getTransparent());
			pptxGraphics.setBorderProps(getBorderProps());
			pptxGraphics.drawText(x_pptx, y_pptx, w_pptx, h_pptx, pptxGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof EmfCanvas)
		{
			EmfCanvas emfCanvas = (EmfCanvas) g2d;
			double emf_x = offsetX * scale;
			double emf_y = offsetY * scale;
			double emf_w = getWidth() * scale;
			double emf_h = getHeight() * scale;

			// resetStyle comes before drawTextstring here, so the text is loaded after the reset.
			emfCanvas.resetStyle();
			drawTextstring(emfCanvas, emf_x / scale, emf_y / scale, getValue(), scale);

			emfCanvas.setColor(getForeground());
			emfCanvas.setFontInfo(getFontName(), getFontStyle(), getFontSize());

			emfCanvas.setUnderline(getUnderlined());
			emfCanvas.setStrike(getStrike());
			emfCanvas.setHAlign(getHAlign());
			emfCanvas.setVAlign(getVAlign());

			// As in the sheet and HTML branches, a transparent item sets no background.
			if(!getTransparent())
			{
				emfCanvas.setBackground(getBackground());
			}

			emfCanvas.setBorderProps(getBorderProps());
			emfCanvas.setLineSpace(getLineSpace());
			emfCanvas.setWordWrap(isWordWrap());

			// The text comes from emfCanvas.getText(), filled by drawTextstring above.
			emfCanvas.drawText(emf_x, emf_y, emf_w, emf_h, emfCanvas.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
		}
		else if(g2d instanceof UrfGraphics)
		{
			UrfGraphics urfGraphics = (UrfGraphics) g2d;
			// The text as it was before formatting.
			String orgValue = getOrgValue();
			// getOrgValue() is called before equals below, so it must not return null.
			String itemtype = getItemtype();

			// The formatted text is kept only in the local variable, so the item's stored value is
			// left unchanged and a later draw formats the same value again.
			String value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());

			// orgValue is blanked when formatting left the text unchanged. For example, "abc" with
			// no effective format stays "abc" and orgValue becomes "", while "1234" formatted to
			// "1,234" keeps orgValue as "1234".
			if (orgValue.equals(value)) {
				orgValue = "";
			}

			// The target's current font is saved so that the restore below undoes the temporary
			// font switch.
			Font tempFont = urfGraphics.getFont();
			urfGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
			// Multiplying and then dividing by scale gives back offsetX and offsetY, apart from
			// rounding. With offsetX = 40 and scale 1.5: 40 * 1.5 = 60, and 60 / 1.5 = 40.
			drawTextstring(urfGraphics, offsetX * scale / scale, offsetY * scale / scale, value, scale);
			// Restoring the saved font leaves the target's font as it was before this item was
			// drawn.
			urfGraphics.setFont(tempFont);

			// Evaluates the expression from getBrivovikTitle() in the report engine's current
			// scope. The result is passed on as voiceEyeTitle.
			String voiceEyeTitle = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

			// Position and size are passed unscaled here, while every other branch multiplies them
			// by scale.
			urfGraphics.addTextElement(getId(), offsetX, offsetY, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEyeTitle, getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(),
			                 getExportLinkArgs(), getLinkStyle(), urfGraphics.getOutput(), orgValue, itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), getHAlign(), getVAlign(), getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(),
					        getTextDirection(), getBorderProps(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2(), getIsWordWrap(), getTextHighlightTransparent(),
					        getTextHighlightColor(), getSuperscript(), getSubscript(), getLineheight(), getIndent());
		}
		else
		{
			// This is the fallback for any Graphics2D not matched above, drawn with standard
			// Java2D calls.
			double x_pdf = offsetX * scale;
			double y_pdf = offsetY * scale;
			double w_pdf = getWidth() * scale;
			double h_pdf = getHeight() * scale;
			Rectangle2D.Double rect = new Rectangle2D.Double(x_pdf, y_pdf, w_pdf, h_pdf);

			// Register the clickable area of a linked item
			if(ubiviewer.isLinkEnabled && getLinked())
			{
				ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(x_pdf + ubiviewer.linkRegistry.offsetX, y_pdf + ubiviewer.linkRegistry.offsetY, w_pdf, h_pdf));
			}

			// The item's font is set on g2d before drawTextstring below uses it.
			setG2DFont(g2d);

			// The background is filled first, so the borders and text that follow paint on top of
			// it.
			if(!getTransparent())
			{
				g2d.setPaint(getBackground());
				g2d.fill(rect);
			}

			// Borders are drawn over the filled rectangle and beneath the text.
			BorderPainter.drawBordersRect(g2d, rect, getBorderProps(), scale, true);

			// The foreground colour is set only after the background paint, so the text uses
			// getForeground() and not the background.
			g2d.setColor(getForeground());
			drawTextstring(g2d, x_pdf / scale, y_pdf / scale, getValue(), scale);
		}
	}
}
