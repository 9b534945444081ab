/*
 * Holds a report column item that also carries an integer index and two string references, and
 * prints that item onto whatever Graphics2D it is handed. drawAtPrint first checks `checkDrawing`.
 * When autofont is positive it then shrinks or grows the font size, and it restores that size
 * after drawing. Between those steps it picks one branch by testing the concrete graphics type in
 * a fixed order. Each branch passes the item's value, font, colors, alignment, borders and margins
 * to that output's own API. A plain Java2D fill-and-text path handles any other Graphics2D, and it
 * also registers a link rectangle when links are enabled.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import hwp.BorderedGraphics;

import app.image.HtmlGraphics;

import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;
import app.htmltext.BorderPainter;

import com.quadebex.common.util.FontCache;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import graphics.RecordingGraphics;

import hwpml.AlignedExportGraphics2D;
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
import java.util.Hashtable;

/**
 * Adds only `index`, `crefitem` and `rrefitem` to ColumnItem. Nothing in this class reads those
 * three fields beyond their accessors, so their meaning is set by the callers.
 */
public class CRDataItem extends ColumnItem {
    
    /**
     * Package-private rather than private, so classes in the same package can read and write it
     * without going through setIndex.
     */
    int index;
    private String crefitem;
    private String rrefitem;
    
    /**
     * Passes every argument except index, crefitem and rrefitem to ColumnItem, in the same order.
     * The three extra values are stored only after the superclass has been built.
     */
    public CRDataItem(String type, String id, Point startPoint,
    Point endPoint, Color foreground, Hashtable expressions,
    boolean visible, Color background, boolean transparent,
    String value, Font font, int hAlign, int vAlign, boolean underlined,
    boolean autosize, int thickness, int linetype, int linedir,
    String columnName, String columnType, String columnInfo, String format,
    int brightness, int index, String crefitem, String rrefitem,
    boolean linked, String linkFileName, Hashtable linkArgs, String linkStyle, String textDirection,
    Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible,
                background, transparent, value, font, hAlign, vAlign,
                underlined, autosize, thickness, linetype, linedir, columnName,
                columnType, columnInfo, format, brightness, linked, linkFileName,
                linkArgs, linkStyle, textDirection, borderProps, autofont);
        this.index = index;
        this.crefitem = crefitem;
        this.rrefitem = rrefitem;
    }
    
    /**
     * The accessors are final, so a subclass cannot add behaviour when these values are read or
     * written.
     */
    public final void setIndex(int index) {
        this.index = index;
    }
    
    public final int getIndex() {
        return index;
    }
    
    public final void setCRefitem(String crefitem) {
        this.crefitem = crefitem;
    }
    
    public final String getCRefitem() {
        return crefitem;
    }
    
    public final void setRRefitem(String rrefitem) {
        this.rrefitem = rrefitem;
    }
    
    public final String getRRefitem() {
        return rrefitem;
    }
    
    @Override
    public final void drawAtPrint(Graphics2D g2D,  int offX, int offY, double scale) {
        // Returning here happens before the font size is touched, so there is nothing to restore
        // on this path.
        if (!checkDrawing(g2D)) {
            return;
        }
        // The stored size is kept so that the autofont adjustment below lasts only for this one
        // draw and is put back at the end of the method.
        int savedFontSize = getFontSize();
        // Only a positive autofont value asks getAdjustFontSize for a fitted size. Zero or a
        // negative value leaves the configured size as it is.
        if (this.getAutofont() > 0)  //自动调整字体大小
            this.setFontSize(getAdjustFontSize(g2D, this.getAutofont()));
        if (g2D instanceof CsvPageGraphics) {
            final CsvPageGraphics cpg = (CsvPageGraphics)g2D;
            // All of the exporter branches work in scaled units. For example, offX 100 with scale
            // 1.5 gives x 150, and a width of 80 gives w 120.
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            cpg.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            // The CSV output receives only the font and the raw value: no colors, no borders and
            // no number formatting.
            cpg.addCell(x, y, w, h, getValue());
        } else if (g2D instanceof SheetGraphics) {
            final SheetGraphics sg = (SheetGraphics)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            sg.setFillColor(getForeground());
            sg.setUnderline(getUnderlined());
            sg.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            sg.setLineStyle(getHAlign());
            sg.setVerticalAlign(getVAlign());
            sg.setColorName(getItemtype());
            sg.setNumberFormat(getFormat());
            // The background is set only for opaque items. A transparent item leaves whatever
            // background the sheet output already holds.
            if (!getTransparent()) {
                sg.setBackground(getBackground());
            }
            sg.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
            // Number items are passed through ValueFormatter.echo with their format and column
            // type before they reach the cell. Every other item type keeps its raw value.
            if (getItemtype().equals("Number")) {
                sg.addTextCell(x, y, w, h, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
            } else {
                sg.addTextCell(x, y, w, h, getValue());
            }
        } else if (g2D instanceof HtmlGraphics) {
            final HtmlGraphics hg = (HtmlGraphics)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            hg.setTextColor(getForeground());
            hg.setUnderline(getUnderlined());
            hg.setStrikethrough(getStrike());
            hg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            hg.setHorizontalAlign(getHAlign());
            hg.setVerticalAlign(getVAlign());
            hg.setTextDirection(getTextDirection2());
            hg.setItemType(getItemtype());
            hg.setFormat(getFormat());
            if (!getTransparent()) {
                hg.setBackground(getBackground());
            }
            hg.setBorder(getBorderProps());
            if (getItemtype().equals("Number"))
                hg.drawCell(x, y, w, h, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
            else
                hg.drawCell(x, y, w, h, getValue());
        } else if (g2D instanceof BorderedGraphics) {
            final BorderedGraphics borderedGraphics = (BorderedGraphics)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            // drawTextstring receives x / scale, which is back to offX. It runs first because the
            // drawText call below takes its text from borderedGraphics.getText() rather than from
            // getValue(), so moving this line after drawText would change what gets written.
            drawTextstring(borderedGraphics, x /scale, y /scale, this.getValue(), scale);
            borderedGraphics.setTextColor(getForeground());
            borderedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            borderedGraphics.setUnderline(getUnderlined());
            borderedGraphics.setHorizontalAlign(getHAlign());
            borderedGraphics.setVerticalAlign(getVAlign());
            if (!getTransparent()) {
                borderedGraphics.setBackground(getBackground());
            }
            borderedGraphics.setBorder(getBorderProps());
            borderedGraphics.drawText(x, y, w, h, borderedGraphics.getText(), "",
                    getLineSpace(), this.getLeftMargin(), this.getRightMargin(), this.getTopMargin(),
                    this.getBottomMargin());
        } else if (g2D instanceof AlignedExportGraphics2D) {
            final AlignedExportGraphics2D alignedGraphics = (AlignedExportGraphics2D)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            // reset is called before any property is set. The properties that follow are all
            // applied on top of whatever state reset leaves.
            alignedGraphics.reset();
            alignedGraphics.setTextColor(getForeground());
            alignedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            alignedGraphics.setHorizontalAlign(getHAlign());
            alignedGraphics.setVerticalAlign(getVAlign());
            if (!getTransparent()) {
                alignedGraphics.setBackground(getBackground());
            }
            alignedGraphics.setBorder(getBorderProps());
            alignedGraphics.setWordWrap(getIsWordWrap());
            alignedGraphics.setTextWidth(getTextWidth());
            alignedGraphics.setUnderline(getUnderlined());
            alignedGraphics.setStrikethrough(getStrike());
            alignedGraphics.setUnderlineColor(getUnderlineColor());
            alignedGraphics.setStrikeColor(getStrikeColor());
            // A transparent highlight is passed as a null color. Otherwise the item's highlight
            // color is used.
            if (getTextHighlightTransparent()) {
                alignedGraphics.setHighlightColor(null);
            } else {
                alignedGraphics.setHighlightColor(getTextHighlightColor());
            }
            alignedGraphics.setSuperscript(this.getSuperscript());
            alignedGraphics.setSubscript(this.getSubscript());          
            // Unlike the neighbouring branches, this one does not call drawTextstring: the raw
            // value goes straight to drawText, together with the direction, wrap flag and both
            // alignments.
            alignedGraphics.drawText(x, y, w, h, getValue(), "", getLineSpace(),
                this.getLeftMargin(), this.getRightMargin(), this.getTopMargin(),
                this.getBottomMargin(), getTextDirection2 (), getIsWordWrap(), getHAlign(), getVAlign(),
                -1);
        } else if (g2D instanceof RecordingGraphics) {
            final RecordingGraphics recordingGraphics = (RecordingGraphics)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            // Same two-step order as the bordered branch: drawTextstring runs first, and
            // recordText later reads the text back through recordingGraphics.getText().
            drawTextstring(recordingGraphics, x /scale, y /scale, this.getValue(), scale);
            recordingGraphics.setForeground(getForeground());
            recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            recordingGraphics.setBold(getUnderlined());
            recordingGraphics.setItalic(getStrike());
            recordingGraphics.setOffsetX(getHAlign());
            recordingGraphics.setOffsetY(getVAlign());
            recordingGraphics.setBackground(getBackground());
            recordingGraphics.setFilled(getTransparent());
            recordingGraphics.loadStyles(getBorderProps());
            recordingGraphics.recordText(x, y, w, h, recordingGraphics.getText (), getLeftMargin(), this.getRightMargin(), this.getTopMargin(), this.getBottomMargin());            
        } else if (g2D instanceof ExcelGraphics) {
            final ExcelGraphics excelGraphics = (ExcelGraphics)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            drawTextstring(excelGraphics, x /scale, y /scale, this.getValue(), scale);
            excelGraphics.setTextColor(getForeground());
            excelGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            excelGraphics.setUnderline(getUnderlined());
            excelGraphics.setStrikethrough(getStrike());
            excelGraphics.setHorizontalAlign(getHAlign());
            excelGraphics.setVerticalAlign(getVAlign());
            excelGraphics.setLineSpace(getLineSpace());
            excelGraphics.setTextWidth(getTextWidth());
            excelGraphics.setTextSpace(getTextSpace());
            // Here the background is always passed, and transparency goes as a separate flag. The
            // opaque-only check used in other branches is not applied.
            excelGraphics.setBackground(getBackground());
            excelGraphics.setTransparent(getTransparent());
            excelGraphics.setBorder(getBorderProps());
            excelGraphics.drawText(x, y, w, h, excelGraphics.getText (), getLeftMargin(), this.getRightMargin(), this.getTopMargin(), this.getBottomMargin());
        } else if (g2D instanceof report.render.RecordingGraphics) {
            final report.render.RecordingGraphics recordingGraphics = (report.render.RecordingGraphics)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            // For non-Number types `value` stays the raw item value all the way to drawTextstring.
            String value = this.getValue();
            final String type = getItemtype();
            recordingGraphics.setFormat(type);
            // numbers keep the raw value and are drawn formatted
            if(type.equals("Number")) {
                recordingGraphics.setPendingColor(value);
                value = ValueFormatter.formatByType(this.getValue(), this.getFormat(), this.getColumnType());
            }
            drawTextstring(recordingGraphics, x /scale, y /scale, value, scale);
            recordingGraphics.setTextColor(getForeground());
            recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            recordingGraphics.setOffsetX(getHAlign());
            recordingGraphics.setItalic(getStrike());
            recordingGraphics.setOffsetY(getVAlign());
            recordingGraphics.setBold(getUnderlined());
            recordingGraphics.setBackground(getBackground());
            recordingGraphics.setTransparent(getTransparent());
            recordingGraphics.loadFontMetrics(getBorderProps());
            // The format string is handed over before addText. addText then takes its text from
            // the recorder, which drawTextstring filled with either the raw value or the formatted
            // one.
            recordingGraphics.setPendingText(this.getFormat());
            recordingGraphics.addText(x, y, w, h, recordingGraphics.getText());
        } else if (g2D instanceof BandedExportGraphics2D) {
            final BandedExportGraphics2D bandedGraphics = (BandedExportGraphics2D)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            drawTextstring(bandedGraphics, x /scale, y /scale, this.getValue(), scale);
            bandedGraphics.setTextColor(getForeground());
            bandedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            bandedGraphics.setUnderline(getUnderlined());
            bandedGraphics.setUnderlineColor(getUnderlineColor());
            bandedGraphics.setStrikethrough(getStrike());
            bandedGraphics.setHorizontalAlign(getHAlign());
            bandedGraphics.setVerticalAlign(getVAlign());
            bandedGraphics.setBackground(getBackground());
            bandedGraphics.setTransparent(getTransparent());
            bandedGraphics.setBorder(getBorderProps());
            bandedGraphics.drawText(x, y, w, h, bandedGraphics.getText(), "", getLineSpace(), this.getLeftMargin(), this.getRightMargin(),
            this.getTopMargin(), this.getBottomMargin(), getTextDirection2());
        } else if(g2D instanceof PptxGraphics) {//pptx
            final PptxGraphics pptx = (PptxGraphics)g2D;
            // Same pattern as the banded branch: the text is pushed through drawTextstring, then
            // read back with pptx.getText() for drawText.
            final double x = offX*scale;
            final double y = offY*scale;
            final double w = getWidth()*scale;
            final double h = getHeight()*scale;
            drawTextstring(pptx, x/scale, y/scale, this.getValue(), scale);
            pptx.setTextColor(getForeground());
            pptx.setFontInfo(getFontName(), getFontStyle(),getFontSize());
            pptx.setUnderline(getUnderlined());
            pptx.setUnderlineColor(getUnderlineColor());
            pptx.setStrikethrough(getStrike());
            pptx.setHorizontalAlign(getHAlign());
            pptx.setVerticalAlign(getVAlign());
            pptx.setBackground(getBackground());
            pptx.setTransparent(getTransparent());
            pptx.setBorder(getBorderProps());
            pptx.drawText(x, y, w, h, pptx.getText(), "", getLineSpace(), this.getLeftMargin(), this.getRightMargin(),
            this.getTopMargin(), this.getBottomMargin());
        } else if (g2D instanceof EmfCanvas) {
            final EmfCanvas emf = (EmfCanvas)g2D;
            final double x = offX * scale;
            final double y = offY * scale;
            final double w = getWidth() * scale;
            final double h = getHeight() * scale;
            // reset comes before drawTextstring here, so the text that drawTextstring produces
            // comes after the reset, not before it.
            emf.reset();
            drawTextstring(emf, x /scale, y /scale, this.getValue(), scale);
            emf.setColor(getForeground());
            emf.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            emf.setUnderline(getUnderlined());
            emf.setStrikethrough(getStrike());
            emf.setHorizontalAlign(getHAlign());
            emf.setVerticalAlign(getVAlign());
            if (!getTransparent()) {
                emf.setBackground(getBackground());
            }
            emf.setBorder(getBorderProps());
            emf.setLineSpace(getLineSpace());
            emf.setWordWrap(this.isWordWrap());
            emf.drawText(x, y, w, h, emf.getText(), this.getLeftMargin(), this.getRightMargin(), this.getTopMargin(), this.getBottomMargin());
        }else if(g2D instanceof UrfGraphics){ //URF Text
            final UrfGraphics urfgraphics = (UrfGraphics)g2D;
            String orgvalue = this.getOrgValue();
            final String type = getItemtype();
            // The formatted text is kept in a local for this draw, and the item's own value is
            // left as stored.
            final String value = ValueFormatter.formatByType(this.getValue(), this.getFormat(), this.getColumnType());
            // When the original value matches the formatted text, an empty string is sent instead.
            // For example, if both are "12", orgvalue becomes "" and only the formatted value is
            // carried.
            if(orgvalue.equals(value)) {
                orgvalue = "";
            }
            // The graphics font is saved and put back around drawTextstring, so only that call
            // sees the item's font. The font on urfgraphics is unchanged once this branch
            // finishes.
            Font orgfont = urfgraphics.getFont();
            urfgraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            drawTextstring(urfgraphics, (double)offX * scale/scale, (double)offY * scale/scale, value, scale);
            urfgraphics.setFont(orgfont);
            // The brivovik title is parsed as an expression and evaluated against the current
            // report's component before it is passed on.
            String title = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));
            // Every style, link, margin and text property of the item is passed in one call.
            // urfgraphics.getOutput() is passed along as one of the arguments, next to the
            // original value and the item type.
            urfgraphics.addTextElement(this.getId(), offX, offY, getWidth(), getHeight(), 
            this.getIsPreview(), this.getIsPrint(), this.getIsBrivovik(), title, this.getForeground(), 
            this.getBackground(), this.getTransparent(), this.getIseditable(), getLinked(), getExportLinkFileName(), 
            getExportLinkArgs(), getLinkStyle(), urfgraphics.getOutput(), orgvalue, type, getFormat(), getFontName(),
            getFontStyle(), getFontSize(), getHAlign (), getVAlign (), getUnderlined(), getUnderlineColor(), getStrike (), getStrikeColor(),
            getTextDirection(), getBorderProps(), getLeftMargin(), this.getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(),
            getTextStyle(), getHtmlCodeProc(), getTextDirection2(), getIsWordWrap(), getTextHighlightTransparent(), getTextHighlightColor(),
            getSuperscript(), getSubscript(), getLineheight(), getIndent());
        }else {
            // Fallback for any other Graphics2D, such as a screen or printer context. Here the
            // item paints itself with standard Java2D calls.
            final double x = offX*scale;
            final double y = offY*scale;
            final double w = getWidth()*scale;
            final double h = getHeight()*scale;
            
            final Rectangle2D bd = new Rectangle2D.Double(x, y, w, h);
            // A link area is registered only when the viewer has links enabled and this item is
            // linked. The registered rectangle is shifted by the registry's offsetX and offsetY,
            // while the painted rectangle `bd` is not.
            if (ubiviewer.isLinkEnabled) {
                if(getLinked()) {
                    ubiviewer.linkRegistry.register(this.getId(), 
                    new Rectangle2D.Double(x+ubiviewer.linkRegistry.offsetX, y+ubiviewer.linkRegistry.offsetY, w, h));
                }
            }
            // The item font is applied to g2D before any drawing, so drawTextstring below measures
            // and paints with it.
            setG2DFont(g2D);
            // "Data" prints only the text, "Form" only the background and borders
            if (!this.getPrintType().equals("Data")) {
                if (!getTransparent()) {
                    g2D.setPaint(getBackground());
                    // The fill is done only for opaque items. It runs before the borders, so the
                    // borders are painted on top of the background and are not covered by it.
                    g2D.fill(bd);
                }
                BorderPainter.drawBordersRect(g2D, (Rectangle2D.Double) bd, this.getBorderProps(), scale, true);
            }
            if(!this.getPrintType().equals("Form")) {
                g2D.setPaint(getForeground());
                // The foreground paint is set just before the text, because the fill above left
                // the background color as the current paint.
                drawTextstring(g2D, x /scale, y /scale, this.getValue(), scale);
            }
        }
        // This undoes the autofont change made at the start. Every branch falls through to this
        // point, so the item keeps its configured size for the next draw.
        if (this.getAutofont() > 0) //自动调整字体大小
            this.setFontSize(savedFontSize);
    }
}
