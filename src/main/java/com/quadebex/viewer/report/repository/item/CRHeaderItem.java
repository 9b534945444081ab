/*
 * Draws a report text item at print or export time by checking the runtime type of the Graphics2D
 * it is handed, then feeding that back end the item's value, font, colours, alignment and border
 * settings. In each branch the position is xShift and yShift times zoomLevel, and the size is the
 * item's width and height times zoomLevel. The style setters run before the back end's final add
 * call. Several branches first send the text through drawTextstring and then pass the back end's
 * own getText() to that add call. When no export type matches, the item paints directly onto an
 * ordinary Graphics2D: background fill, borders, then text.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import hwp.BorderedGraphics;

import app.image.HtmlGraphics;

import app.htmltext.BorderPainter;
import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;

import com.quadebex.common.util.FontCache;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * A text item whose print drawing sends its value to one of many export back ends. All its state
 * and accessors come from TextItem.
 */
public class CRHeaderItem extends TextItem {

    /**
	 * CRHeaderItem 생성자입니다.
     */
    public CRHeaderItem(String type, String id, Point startPoint, Point endPoint,
                        Color foreground, Hashtable expressions, boolean visible,
                        Color background, boolean transparent, String value, Font font,
                        int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness,
                        int linetype, int linedir, String columnName, String columnType, String columnInfo,
                        String format, int brightness, boolean linked, String linkFileName, Hashtable linkArgs,
                        String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        // Passes every argument to TextItem in the same order. This class adds no fields of its
        // own.
        super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, autosize, thickness, linetype, linedir, columnName, columnType, columnInfo, format, brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
    }

    /**
     * CRHeaderItem 그래픽을 출력 시 그립니다.
     *
     * @param g2d       출력 장치의 그래픽스 문맥
     * @param xShift    출력 위치의 x 좌표
     * @param yShift    출력 위치의 y 좌표
     * @param zoomLevel 출력 확대 비율
     */
    @Override
    public final void drawAtPrint(Graphics2D g2d, int xShift, int yShift, double zoomLevel) {
        // When checkDrawing rejects the context, the method returns at once and no back end
        // receives anything.
        if (!checkDrawing(g2d)) {
            return;
        }
        // The instanceof checks run in order and the first match wins. If one of these graphics
        // classes is a subtype of another listed type, it takes the earlier branch, so reordering
        // the branches can change which exporter handles it.
        if (g2d instanceof CsvPageGraphics) {
            CsvPageGraphics csvGraphics = (CsvPageGraphics) g2d;

            // Position and size are scaled the same way in every branch. For example, xShift 100,
            // width 80 and zoomLevel 1.5 give x = 150 and width = 120.
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // The CSV back end gets only the font and the raw value: no colours, borders or Number
            // formatting.
            csvGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            csvGraphics.addCell(x, y, width, height, getValue());
        } else if (g2d instanceof SheetGraphics) {
            SheetGraphics sheetGraphics = (SheetGraphics) g2d;

            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            sheetGraphics.setFillColor(getForeground());
            sheetGraphics.setUnderline(getUnderlined());
            sheetGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            sheetGraphics.setLineStyle(getHAlign());
            sheetGraphics.setLineType(getVAlign());
            sheetGraphics.setColorName(getItemtype());
            sheetGraphics.setNumberFormat(getFormat());

            // When the item is transparent, no background colour is passed to the sheet.
            if (!getTransparent())
                sheetGraphics.setBackground(getBackground());

            // Border props are converted with LinePropertyConverter before the sheet back end gets
            // them, whereas the HTML and other branches receive the Hashtable unchanged.
            sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));

            // The comparison is exact and case sensitive, so only an item type of "Number" is
            // formatted. getItemtype() must not be null here or equals throws.
            if (getItemtype().equals("Number")) {
                // ValueFormatter.echo builds the cell text from the raw value, the item's format
                // and the column type. The item's stored value is not changed.
                String value = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
                sheetGraphics.addTextCell(x, y, width, height, value);
            } else {
                sheetGraphics.addTextCell(x, y, width, height, getValue());
            }
        } else if (g2d instanceof HtmlGraphics) {
            HtmlGraphics htmlGraphics = (HtmlGraphics) g2d;

            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            htmlGraphics.setForeground(getForeground());
            htmlGraphics.setUnderlined(getUnderlined());
            htmlGraphics.setStrike(getStrike());
            htmlGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            htmlGraphics.setHAlign(getHAlign());
            htmlGraphics.setVAlign(getVAlign());
            // HTML takes getTextDirection2(), not getTextDirection(); only the URF branch passes
            // both.
            htmlGraphics.setTextDirection(getTextDirection2());

            htmlGraphics.setItemType(getItemtype());
            htmlGraphics.setFormat(getFormat());

            if (!getTransparent())
                htmlGraphics.setBackground(getBackground());

            htmlGraphics.setBorderProps(getBorderProps());

            // Same Number rule as the sheet branch: formatted text for "Number", the raw value
            // otherwise.
            if (getItemtype().equals("Number")) {
                String value = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
                htmlGraphics.addText(x, y, width, height, value);
            } else {
                htmlGraphics.addText(x, y, width, height, getValue());
            }
        } else if (g2d instanceof BorderedGraphics) {
            BorderedGraphics borderedGraphics = (BorderedGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // drawTextstring must run before borderedGraphics.getText() is read in the addText call below,
            // because that call passes borderedGraphics.getText() rather than getValue(). It receives the
            // unscaled position, x / zoomLevel, together with zoomLevel.
            drawTextstring(borderedGraphics, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            // x / zoomLevel given to drawTextstring above turns the scaled position back into the
            // unscaled one, for example 150 / 1.5 = 100, subject to floating-point rounding.
            borderedGraphics.setForeground(getForeground());
            borderedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            borderedGraphics.setUnderlined(getUnderlined());
            borderedGraphics.setHAlign(getHAlign());
            borderedGraphics.setVAlign(getVAlign());

            if (!getTransparent())
                borderedGraphics.setBackground(getBackground());

            borderedGraphics.setBorderProps(getBorderProps());

            // The text argument is whatever drawTextstring left in the graphics object, not
            // getValue(). The margins and line space are passed unscaled, while x, y, width and
            // height are scaled.
            borderedGraphics.addText(x, y, width, height, borderedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof hwpml.AlignedExportGraphics2D) {
            hwpml.AlignedExportGraphics2D alignedGraphics = (hwpml.AlignedExportGraphics2D) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // reset() runs before every setter in this branch. No drawTextstring call is made
            // here: the raw value goes straight into addText along with word wrap, alignment and
            // text direction.
            alignedGraphics.reset();
            alignedGraphics.setForeground(getForeground());
            alignedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            alignedGraphics.setHAlign(getHAlign());
            alignedGraphics.setVAlign(getVAlign());

            if (!getTransparent())
                alignedGraphics.setBackground(getBackground());

            alignedGraphics.setBorderProps(getBorderProps());

            alignedGraphics.setWordWrap(getIsWordWrap());
            alignedGraphics.setTextWidth(getTextWidth());
            alignedGraphics.setUnderlined(getUnderlined());
            alignedGraphics.setStrike(getStrike());
            alignedGraphics.setUnderlineColor(getUnderlineColor());
            alignedGraphics.setStrikeColor(getStrikeColor());

            // A transparent highlight is sent as a null colour rather than as
            // getTextHighlightColor().
            if (getTextHighlightTransparent())
                alignedGraphics.setTextHighlightColor(null);
            else
                alignedGraphics.setTextHighlightColor(getTextHighlightColor());

            alignedGraphics.setSuperscript(getSuperscript());
            alignedGraphics.setSubscript(getSubscript());

            alignedGraphics.addText(x, y, width, height, getValue(), "", getLineSpace(),
                    getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
                    getTextDirection2(), getIsWordWrap(), getHAlign(), getVAlign(), -1);
        } else if (g2d instanceof graphics.RecordingGraphics) {
            // This RecordingGraphics is in package graphics and the one further down is in
            // report.render. Both are named in full because they are different types.
            graphics.RecordingGraphics recordingGraphics = (graphics.RecordingGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // drawTextstring has to come before recordText, which reads its text back through
            // recordingGraphics.getText().
            drawTextstring(recordingGraphics, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            recordingGraphics.setForeground(getForeground());
            recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            recordingGraphics.setBold(getUnderlined());
            recordingGraphics.setItalic(getStrike());
            recordingGraphics.setOffsetX(getHAlign());
            recordingGraphics.setOffsetY(getVAlign());

            // Here the background is set whatever the transparency, and getTransparent() is passed
            // separately through setFilled.
            recordingGraphics.setBackground(getBackground());
            recordingGraphics.setFilled(getTransparent());

            recordingGraphics.loadStyles(getBorderProps());
            // The text comes from getText() after drawTextstring, and the four margins are passed
            // unscaled.
            recordingGraphics.recordText(x, y, width, height, recordingGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof odt.ExcelGraphics) {
            // This Excel branch fills in line space, text width and text spacing as well before
            // addText.
            odt.ExcelGraphics excelGraphics = (odt.ExcelGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // The text read back by excelGraphics.getText() in addText is produced here, so this call must
            // stay first.
            drawTextstring(excelGraphics, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            excelGraphics.setForeground(getForeground());
            excelGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            excelGraphics.setUnderlined(getUnderlined());
            excelGraphics.setStrike(getStrike());
            excelGraphics.setHAlign(getHAlign());
            excelGraphics.setVAlign(getVAlign());
            excelGraphics.setLineSpace(getLineSpace());
            excelGraphics.setTextWidth(getTextWidth());
            excelGraphics.setTextSpace(getTextSpace());
            // The background is always set and the transparency flag goes to the back end as its
            // own value, unlike the branches that guard setBackground.
            excelGraphics.setBackground(getBackground());
            excelGraphics.setTransparent(getTransparent());
            excelGraphics.setBorderProps(getBorderProps());

            excelGraphics.addText(x, y, width, height, excelGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof report.render.RecordingGraphics) {
            // This is the only drawTextstring branch that formats Number items before drawing, so
            // drawTextstring receives formatByType's output instead of the raw value.
            report.render.RecordingGraphics recordingGraphics = (report.render.RecordingGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            String value = getValue();
            String itemtype = getItemtype();
            recordingGraphics.setFormat(itemtype);
            if (itemtype.equals("Number")) {
                recordingGraphics.setPendingColor(value);
                // formatByType reformats from getValue(), not from the local value, which at this
                // point still holds the same string.
                value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
            }
            drawTextstring(recordingGraphics, x / zoomLevel, y / zoomLevel, value, zoomLevel);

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
            // addText gets only the box and getText(). Margins and line space are not passed in
            // this branch.
            recordingGraphics.addText(x, y, width, height, recordingGraphics.getText());
        } else if (g2d instanceof app.grid.BandedExportGraphics2D) {
            // Same steps as the bordered branch, plus the underline colour and getTextDirection2()
            // at the end of addText.
            app.grid.BandedExportGraphics2D bandedGraphics = (app.grid.BandedExportGraphics2D) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            drawTextstring(bandedGraphics, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            bandedGraphics.setForeground(getForeground());
            bandedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            bandedGraphics.setUnderlined(getUnderlined());
            bandedGraphics.setUnderlineColor(getUnderlineColor());
            bandedGraphics.setStrike(getStrike());
            bandedGraphics.setHAlign(getHAlign());
            bandedGraphics.setVAlign(getVAlign());
            bandedGraphics.setBackground(getBackground());
            bandedGraphics.setTransparent(getTransparent());
            bandedGraphics.setBorderProps(getBorderProps());

            // The empty string in the sixth position matches the bordered and PowerPoint branches.
            bandedGraphics.addText(x, y, width, height, bandedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
        } else if (g2d instanceof com.quadebex.export.pptx.PptxGraphics) {
            // Follows the banded branch step by step but passes no text direction to addText.
            com.quadebex.export.pptx.PptxGraphics pptxGraphics = (com.quadebex.export.pptx.PptxGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            drawTextstring(pptxGraphics, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            pptxGraphics.setForeground(getForeground());
            pptxGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pptxGraphics.setUnderlined(getUnderlined());
            pptxGraphics.setUnderlineColor(getUnderlineColor());
            pptxGraphics.setStrike(getStrike());
            pptxGraphics.setHAlign(getHAlign());
            pptxGraphics.setVAlign(getVAlign());
            pptxGraphics.setBackground(getBackground());
            pptxGraphics.setTransparent(getTransparent());
            pptxGraphics.setBorderProps(getBorderProps());

            pptxGraphics.addText(x, y, width, height, pptxGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof report.EmfCanvas) {
            report.EmfCanvas emfCanvas = (report.EmfCanvas) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // reset() is called before drawTextstring and the setters, so the text drawn next is
            // the one addText reads back through emfCanvas.getText().
            emfCanvas.reset();
            drawTextstring(emfCanvas, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            // The foreground goes through setColor here, not a setForeground method as in the
            // other exporters.
            emfCanvas.setColor(getForeground());
            emfCanvas.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            emfCanvas.setUnderlined(getUnderlined());
            emfCanvas.setStrike(getStrike());
            emfCanvas.setHAlign(getHAlign());
            emfCanvas.setVAlign(getVAlign());

            if (!getTransparent())
                emfCanvas.setBackground(getBackground());
            emfCanvas.setBorderProps(getBorderProps());

            emfCanvas.setLineSpace(getLineSpace());
            // Word wrap comes from isWordWrap(), while the aligned and URF branches use
            // getIsWordWrap().
            emfCanvas.setWordWrap(isWordWrap());

            emfCanvas.addText(x, y, width, height, emfCanvas.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof com.quadebex.viewer.report.export.urf.UrfGraphics) {
            com.quadebex.viewer.report.export.urf.UrfGraphics urfGraphics = (com.quadebex.viewer.report.export.urf.UrfGraphics) g2d;

            // The formatted text is kept only in a local, so the item's stored value is left as it
            // was and a later draw formats the same value again. orgValue must be non-null here.
            String orgValue = getOrgValue();
            // itemtype is passed as is to addTextElement; this branch has no Number check.
            String itemtype = getItemtype();
            String value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
            // When the original value and the formatted value are the same string, orgValue is
            // replaced by an empty string. For example, if both are "1200", "" is sent; if the
            // formatted text differs, the original is kept.
            if (orgValue.equals(value))
                orgValue = "";

            // The current font is saved and the item's font is set only around drawTextstring,
            // then put back, so the URF graphics leaves this branch with the font it came in with.
            Font oldFont = urfGraphics.getFont();
            Font newFont = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
            urfGraphics.setFont(newFont);
            // Multiplying by zoomLevel and then dividing by it gives back xShift and yShift, apart
            // from floating-point rounding.
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            x = x / zoomLevel;
            y = y / zoomLevel;
            drawTextstring(urfGraphics, x, y, value, zoomLevel);
            urfGraphics.setFont(oldFont);

            // The title passed to addTextItem is computed by parsing and evaluating the item's
            // brivovik title expression against the viewer.
            String title = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

            // Unlike the other branches, this call gets the unscaled xShift, yShift, getWidth()
            // and getHeight(), the id, the preview and print flags, the link target and the
            // evaluated title. The value is passed as orgValue, which may be empty.
            urfGraphics.addTextElement(getId(), xShift, yShift, getWidth(), getHeight(),
                    getIsPreview(), getIsPrint(), getIsBrivovik(), title,
                    getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(),
                    getExportLinkFileName(), getExportLinkArgs(),
                    getLinkStyle(), urfGraphics.getOutput(),
                    orgValue, itemtype, getFormat(),
                    getFontName(), getFontStyle(), getFontSize(),
                    getHAlign(), getVAlign(), getUnderlined(),
                    getUnderlineColor(), getStrike(), getStrikeColor(),
                    getTextDirection(), getBorderProps(),
                    getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(),
                    getTextDirection2(), getIsWordWrap(),
                    getTextHighlightTransparent(), getTextHighlightColor(),
                    getSuperscript(), getSubscript(), getLineheight(), getIndent());
        } else {
            // Fallback for any other Graphics2D, such as screen or printer output, where the item
            // paints itself.
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;
            Rectangle2D r2d = new Rectangle2D.Double(x, y, width, height);
            // A link anchor is registered only when links are enabled on ubiviewer and this item
            // is linked. The anchor is the drawn box moved by the registry offsets; for example, x
            // 150 and offsetX 10 give an anchor at 160.
            if (ubiviewer.isLinkEnabled && getLinked()) {
                Rectangle2D r2dForAnchor = new Rectangle2D.Double(
                        x + ubiviewer.linkRegistry.offsetX,
                        y + ubiviewer.linkRegistry.offsetY,
                        width, height);
                ubiviewer.linkRegistry.register(getId(), r2dForAnchor);
            }

            // The item's font is applied to g2d before painting so the text drawn below uses it.
            setG2DFont(g2d);
            // With print type "Data" nothing is painted, but the link anchor above has already
            // been registered.
            if (!this.getPrintType().equals("Data")) {
                // The box is filled with the background only when the item is not transparent. The
                // fill comes first so the borders and text are drawn on top of it.
                if (!getTransparent()) {
                    g2d.setPaint(getBackground());
                    g2d.fill(r2d);
                }
                // The cast holds because r2d was built as a Rectangle2D.Double. Borders get the
                // zoomLevel so their widths scale with the box.
                BorderPainter.drawBordersRect(g2d, (Rectangle2D.Double) r2d, getBorderProps(), zoomLevel, true);
                // The foreground colour is set after the borders are drawn and right before the
                // text, so the text is drawn in it.
                g2d.setColor(getForeground());
                // drawTextstring takes the unscaled position plus zoomLevel, as in the export
                // branches.
                drawTextstring(g2d, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);
            }
        }
    }
}
