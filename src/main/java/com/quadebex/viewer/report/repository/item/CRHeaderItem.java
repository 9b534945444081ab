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
 * A header text item that draws itself by first checking the concrete type of the graphics
 * context. Each export target receives the item's properties through its own setters and text
 * call.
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
        // When checkDrawing rejects the context, nothing is drawn, exported or registered for this
        // item.
        if (!checkDrawing(g2d)) {
            return;
        }
        // Only the first matching branch runs, so a subtype of a later-tested graphics class must
        // be tested above it. Every branch except the UrfGraphics one scales the position and size
        // by zoomLevel; for example, xShift 100 at zoomLevel 1.5 gives x = 150.
        if (g2d instanceof CsvPageGraphics) {
            CsvPageGraphics pd = (CsvPageGraphics) g2d;

            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // The CSV output receives only the font and the raw value; colors, borders and
            // alignment are not passed on.
            pd.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            pd.addCell(x, y, width, height, getValue());
        } else if (g2d instanceof SheetGraphics) {
            SheetGraphics pd = (SheetGraphics) g2d;

            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            pd.setFillColor(getForeground());
            pd.setBold(getUnderlined());
            pd.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            pd.setLineStyle(getHAlign());
            pd.setLineType(getVAlign());
            pd.setColorName(getItemtype());
            pd.setNumberFormat(getFormat());

            if (!getTransparent())
                pd.setBackground(getBackground());

            pd.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));

            // Only "Number" items are formatted through ValueFormatter.echo; every other type is
            // written as the raw value. getItemtype() must not be null, or equals throws.
            if (getItemtype().equals("Number")) {
                String value = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
                pd.addTextCell(x, y, width, height, value);
            } else {
                pd.addTextCell(x, y, width, height, getValue());
            }
        } else if (g2d instanceof HtmlGraphics) {
            HtmlGraphics pd = (HtmlGraphics) g2d;

            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            pd.setForeground(getForeground());
            pd.setUnderlined(getUnderlined());
            pd.setStrike(getStrike());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setHAlign(getHAlign());
            pd.setVAlign(getVAlign());
            pd.setTextDirection(getTextDirection2());

            pd.setItemType(getItemtype());
            pd.setFormat(getFormat());

            if (!getTransparent())
                pd.setBackground(getBackground());

            pd.setBorderProps(getBorderProps());

            // This uses the same "Number" formatting rule as the sheet branch.
            if (getItemtype().equals("Number")) {
                String value = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
                pd.addText(x, y, width, height, value);
            } else {
                pd.addText(x, y, width, height, getValue());
            }
        } else if (g2d instanceof BorderedGraphics) {
            BorderedGraphics pd = (BorderedGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // drawTextstring must run before pd.getText() is read in the addText call below,
            // because that call passes pd.getText() rather than getValue(). It receives the
            // unscaled position, x / zoomLevel, together with zoomLevel.
            drawTextstring(pd, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            pd.setForeground(getForeground());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setUnderlined(getUnderlined());
            pd.setHAlign(getHAlign());
            pd.setVAlign(getVAlign());

            if (!getTransparent())
                pd.setBackground(getBackground());

            pd.setBorderProps(getBorderProps());

            pd.addText(x, y, width, height, pd.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof hwpml.AlignedExportGraphics2D) {
            hwpml.AlignedExportGraphics2D pd = (hwpml.AlignedExportGraphics2D) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            pd.reset();
            pd.setForeground(getForeground());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setHAlign(getHAlign());
            pd.setVAlign(getVAlign());

            if (!getTransparent())
                pd.setBackground(getBackground());

            pd.setBorderProps(getBorderProps());

            pd.setWordWrap(getIsWordWrap());
            pd.setTextWidth(getTextWidth());
            pd.setUnderlined(getUnderlined());
            pd.setStrike(getStrike());
            pd.setUnderlineColor(getUnderlineColor());
            pd.setStrikeColor(getStrikeColor());

            // A transparent highlight is passed as a null color rather than as the stored
            // highlight color.
            if (getTextHighlightTransparent())
                pd.setTextHighlightColor(null);
            else
                pd.setTextHighlightColor(getTextHighlightColor());

            pd.setSuperscript(getSuperscript());
            pd.setSubscript(getSubscript());

            pd.addText(x, y, width, height, getValue(), "", getLineSpace(),
                    getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
                    getTextDirection2(), getIsWordWrap(), getHAlign(), getVAlign(), -1);
        } else if (g2d instanceof graphics.RecordingGraphics) {
            graphics.RecordingGraphics pd = (graphics.RecordingGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // drawTextstring has to come before recordText, which reads its text back through
            // pd.getText().
            drawTextstring(pd, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            pd.setForeground(getForeground());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setBold(getUnderlined());
            pd.setItalic(getStrike());
            pd.setOffsetX(getHAlign());
            pd.setOffsetY(getVAlign());

            pd.setBackground(getBackground());
            pd.setFilled(getTransparent());

            pd.loadStyles(getBorderProps());
            pd.recordText(x, y, width, height, pd.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof odt.ExcelGraphics) {
            odt.ExcelGraphics pd = (odt.ExcelGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // The text read back by pd.getText() in addText is produced here, so this call must
            // stay first.
            drawTextstring(pd, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            pd.setForeground(getForeground());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setUnderlined(getUnderlined());
            pd.setStrike(getStrike());
            pd.setHAlign(getHAlign());
            pd.setVAlign(getVAlign());
            pd.setLineSpace(getLineSpace());
            pd.setTextWidth(getTextWidth());
            pd.setTextSpace(getTextSpace());
            pd.setBackground(getBackground());
            pd.setTransparent(getTransparent());
            pd.setBorderProps(getBorderProps());

            pd.addText(x, y, width, height, pd.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof report.render.RecordingGraphics) {
            report.render.RecordingGraphics pd = (report.render.RecordingGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // For "Number" items the value is reformatted before drawTextstring, so the drawn text
            // is the formatted one. setPendingColor still receives the raw value.
            String value = getValue();
            String itemtype = getItemtype();
            pd.setFormat(itemtype);
            if (itemtype.equals("Number")) {
                pd.setPendingColor(value);
                value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
            }
            drawTextstring(pd, x / zoomLevel, y / zoomLevel, value, zoomLevel);

            pd.setTextColor(getForeground());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setOffsetX(getHAlign());
            pd.setItalic(getStrike());
            pd.setOffsetY(getVAlign());
            pd.setBold(getUnderlined());
            pd.setBackground(getBackground());
            pd.setClipping(getTransparent());

            pd.loadFontMetrics(getBorderProps());
            pd.setPendingText(getFormat());
            pd.addText(x, y, width, height, pd.getText());
        } else if (g2d instanceof app.grid.BandedExportGraphics2D) {
            app.grid.BandedExportGraphics2D pd = (app.grid.BandedExportGraphics2D) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            drawTextstring(pd, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            pd.setForeground(getForeground());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setUnderlined(getUnderlined());
            pd.setUnderlineColor(getUnderlineColor());
            pd.setStrike(getStrike());
            pd.setHAlign(getHAlign());
            pd.setVAlign(getVAlign());
            pd.setBackground(getBackground());
            pd.setTransparent(getTransparent());
            pd.setBorderProps(getBorderProps());

            pd.addText(x, y, width, height, pd.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
        } else if (g2d instanceof com.quadebex.export.pptx.PptxGraphics) {
            com.quadebex.export.pptx.PptxGraphics pd = (com.quadebex.export.pptx.PptxGraphics) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            drawTextstring(pd, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            pd.setForeground(getForeground());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setUnderlined(getUnderlined());
            pd.setUnderlineColor(getUnderlineColor());
            pd.setStrike(getStrike());
            pd.setHAlign(getHAlign());
            pd.setVAlign(getVAlign());
            pd.setBackground(getBackground());
            pd.setTransparent(getTransparent());
            pd.setBorderProps(getBorderProps());

            pd.addText(x, y, width, height, pd.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof report.EmfCanvas) {
            report.EmfCanvas pd = (report.EmfCanvas) g2d;
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;

            // reset() is called before drawTextstring and the setters, so the text drawn next is
            // the one addText reads back through pd.getText().
            pd.reset();
            drawTextstring(pd, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);

            pd.setColor(getForeground());
            pd.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pd.setUnderlined(getUnderlined());
            pd.setStrike(getStrike());
            pd.setHAlign(getHAlign());
            pd.setVAlign(getVAlign());

            if (!getTransparent())
                pd.setBackground(getBackground());
            pd.setBorderProps(getBorderProps());

            pd.setLineSpace(getLineSpace());
            pd.setWordWrap(isWordWrap());

            pd.addText(x, y, width, height, pd.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof com.quadebex.viewer.report.export.urf.UrfGraphics) {
            com.quadebex.viewer.report.export.urf.UrfGraphics pd = (com.quadebex.viewer.report.export.urf.UrfGraphics) g2d;

            // This branch stores the formatted value back into the item with setValue, so every
            // later read of getValue() sees the formatted text. orgValue must be non-null here.
            String orgValue = getOrgValue();
            String itemtype = getItemtype();
            setValue(ValueFormatter.formatByType(getValue(), getFormat(), getColumnType()));
            // When formatting leaves the value unchanged, an empty orgValue is passed to
            // addTextItem instead of a duplicate of the value.
            if (orgValue.equals(getValue()))
                orgValue = "";

            // The canvas font is swapped only for the drawTextstring call and restored afterwards,
            // so later drawing on the same canvas keeps its previous font.
            Font oldFont = pd.getFont();
            Font newFont = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
            pd.setFont(newFont);
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            // Dividing back by zoomLevel gives the unscaled xShift and yShift. A zoomLevel of 0
            // turns these into NaN.
            x = x / zoomLevel;
            y = y / zoomLevel;
            drawTextstring(pd, x, y, getValue(), zoomLevel);
            pd.setFont(oldFont);

            // The title passed to addTextItem is computed by parsing and evaluating the item's
            // brivovik title expression against the viewer.
            String title = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

            // Unlike the other export branches, this one passes the unscaled position and size.
            pd.addTextElement(getId(), xShift, yShift, getWidth(), getHeight(),
                    getIsPreview(), getIsPrint(), getIsBrivovik(), title,
                    getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(),
                    getExportLinkFileName(), getExportLinkArgs(),
                    getLinkStyle(), pd.getOutput(),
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
            double x = (xShift * zoomLevel);
            double y = (yShift * zoomLevel);
            double width = getWidth() * zoomLevel;
            double height = getHeight() * zoomLevel;
            Rectangle2D r2d = new Rectangle2D.Double(x, y, width, height);
            // The link area is registered only when linking is enabled and the item is linked. It
            // is shifted by the registry offset and keeps the zoomed size. This happens before the
            // print-type check, so "Data" items still register a link area.
            if (ubiviewer.isLinkEnabled && getLinked()) {
                Rectangle2D r2dForAnchor = new Rectangle2D.Double(
                        x + ubiviewer.linkRegistry.offsetX,
                        y + ubiviewer.linkRegistry.offsetY,
                        width, height);
                ubiviewer.linkRegistry.register(getId(), r2dForAnchor);
            }

            setG2DFont(g2d);
            // Items of print type "Data" draw nothing on a plain Graphics2D; only the font is set
            // and any link area is registered.
            if (!this.getPrintType().equals("Data")) {
                if (!getTransparent()) {
                    g2d.setPaint(getBackground());
                    // The background is filled first so that the borders and text painted
                    // afterwards stay visible on top of it.
                    g2d.fill(r2d);
                }
                // Borders are painted before the foreground color is set, so the text color does
                // not depend on the border painting.
                BorderPainter.drawBordersRect(g2d, (Rectangle2D.Double) r2d, getBorderProps(), zoomLevel, true);
                g2d.setColor(getForeground());
                drawTextstring(g2d, x / zoomLevel, y / zoomLevel, getValue(), zoomLevel);
            }
        }
    }
}
