/*
 * A report item that adds an index and two reference strings to a column item and draws its value
 * onto whichever export target the Graphics2D turns out to be. drawAtPrint checks the target
 * against a chain of export graphics types and takes the first branch that matches. Most branches
 * scale the item box, push colour, font, alignment and border settings, then draw the text.
 * Several branches first call drawTextstring so that the target's getText() holds the text their
 * final draw call uses. When autofont is positive, the font size is changed for the duration of
 * the call and restored at the end.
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

import hwpml.AlignedExportGraphics2D;

import odt.ExcelGraphics;

import app.grid.BandedExportGraphics2D;

import report.EmfCanvas;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import graphics.RecordingGraphics;


import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Adds the fields index, crefitem and rrefitem to ColumnItem. Only the constructor and the
 * accessors below touch them, and drawAtPrint does not read any of them.
 */
public class CRSumItem extends ColumnItem{
    private int index;
    private String crefitem;
    private String rrefitem;

    /**
     * Forwards every ColumnItem argument to super in the same order. index, crefitem and rrefitem
     * sit between brightness and linked in this parameter list but are kept out of the super call
     * and stored here.
     */
    public CRSumItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, String columnType, String columnInfo, String format, int brightness, int index, String crefitem, String rrefitem, boolean linked, String linkFileName, Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, autosize, thickness, linetype, linedir, columnName, columnType, columnInfo, format, brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
        this.index = index;
        this.crefitem = crefitem;
        this.rrefitem = rrefitem;
    }

    /**
     * The accessors are final and have no checks. Any int, and null for the two strings, is stored
     * exactly as given.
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


    /**
     * offsetX and offsetY are the item's position in unscaled units, and scale converts them to
     * output units. Because the branches form an else-if chain, a target that is an instance of
     * more than one listed type is handled only by the earliest matching branch. Reordering the
     * branches therefore changes the output for such targets.
     */
    @Override
    public final void drawAtPrint(Graphics2D g2d, int offsetX, int offsetY, double scale) {
        // Returns before the font size is touched, so an early exit needs no restore.
        if (!checkDrawing(g2d)) {
            return;
        }
        // The size is captured before any autofont change so the final block can put it back.
        int savedFontSize = getFontSize();
        // An autofont of zero or less keeps the stored size. A positive value replaces it with the
        // size getAdjustFontSize computes for this target.
        if (getAutofont() > 0) {
            setFontSize(getAdjustFontSize(g2d, getAutofont()));
        }
        if (g2d instanceof CsvPageGraphics) {
            CsvPageGraphics csvPageGraphics = (CsvPageGraphics) g2d;
            // Box in output units is item units times scale. For example offsetX = 10 and scale
            // = 1.5 give x1 = 15.0. Every branch below repeats this scaling except the Urf one.
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            // The Font is fetched with the current size, which is the adjusted one when autofont
            // applied.
            Font f = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
            csvPageGraphics.setFont(f);
            // The CSV cell receives the raw value with no ValueFormatter step, unlike the Number
            // case in the sheet and HTML branches.
            csvPageGraphics.addCell(x1, y1, width1, height1, getValue());
        } else//end 엑셀출력용
        if (g2d instanceof SheetGraphics) {
            // The sheet branch writes one cell, using the scaled box and the style state set just
            // before addTextCell.
            SheetGraphics sheetGraphics = (SheetGraphics) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;
            sheetGraphics.setFillColor(getForeground());

            sheetGraphics.setUnderline(getUnderlined());
            Font f = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
            sheetGraphics.setFont(f);
            sheetGraphics.setLineStyle(getHAlign());
            sheetGraphics.setLineType(getVAlign());
            sheetGraphics.setColorName(getItemtype());
            sheetGraphics.setNumberFormat(getFormat());


            // A transparent item sets no background, so the cell keeps whatever background the
            // target already holds.
            if (!getTransparent()) {
                sheetGraphics.setBackground(getBackground());
            }
            sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));


            // Only the item type "Number" is passed through ValueFormatter.echo with the format
            // and column type. "Formula" and every other type write getValue() unchanged, so the
            // two later arms give the same result. getItemtype() must not be null here.
            if (getItemtype().equals("Number")) {
                String text = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
                sheetGraphics.addTextCell(x1, y1, width1,height1, text);

            } else if (getItemtype().equals("Formula")) {
                sheetGraphics.addTextCell(x1, y1, width1, height1, getValue());
            } else {
                sheetGraphics.addTextCell(x1, y1, width1, height1, getValue());
            }

        } else if (g2d instanceof HtmlGraphics) {
        	// The HTML branch mirrors the sheet branch. It hands font name, style and size to
        	// setFontInfo instead of building a Font.
        	HtmlGraphics html = (HtmlGraphics) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            html.setTextColor(getForeground());
            html.setUnderline(getUnderlined());
            html.setStrike(getStrike());
            html.setFontInfo(getFontName(), getFontStyle(), getFontSize());

            html.setHAlign(getHAlign());
            html.setVAlign(getVAlign());
            html.setTextDirection(getTextDirection2());
            html.setItemType(getItemtype());
            html.setFormat(getFormat());

            if (!getTransparent()) {
                html.setBackground(getBackground());
            }

            html.setBorderProps(getBorderProps());

            // Same rule as the sheet branch: only "Number" values are formatted before drawCell.
            if (getItemtype().equals("Number")) {
                String text = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
                html.drawCell(x1, y1, width1, height1, text);
            } else if (getItemtype().equals("Formula")) {
                html.drawCell(x1, y1, width1, height1, getValue());
            } else {
                html.drawCell(x1, y1, width1, height1, getValue());
            }

        } else if (g2d instanceof BorderedGraphics) {
            BorderedGraphics borderedGraphics = (BorderedGraphics) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            // drawTextstring takes unscaled coordinates plus the scale, so x1 / scale gives
            // back offsetX (15.0 / 1.5 = 10.0). The drawText call below reads the text back through
            // getText(), so this call has to come before it.
            this.drawTextstring(borderedGraphics, x1 / scale, y1 / scale, getValue(), scale);

            // Style state is applied after drawTextstring and before drawText, so it is all in
            // place when drawText runs.
            borderedGraphics.setTextColor(getForeground());
            borderedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());

            borderedGraphics.setUnderline(getUnderlined());
            borderedGraphics.setHAlign(getHAlign());
            borderedGraphics.setVAlign(getVAlign());
            if (!getTransparent()) {
                borderedGraphics.setBackground(getBackground());
            }
            borderedGraphics.setBorderProps(getBorderProps());
            borderedGraphics.drawText(x1, y1, width1, height1, borderedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

        } else if (g2d instanceof AlignedExportGraphics2D) {
            // The aligned branch passes getValue() straight to drawText without drawTextstring.
            // reset() comes first, so every setter below starts from the target's reset state.
            AlignedExportGraphics2D alignedGraphics = (AlignedExportGraphics2D) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;
            alignedGraphics.reset();
            alignedGraphics.setTextColor(getForeground());
            alignedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            alignedGraphics.setHAlign(getHAlign());
            alignedGraphics.setVAlign(getVAlign());
            if (!getTransparent()) {
                alignedGraphics.setBackground(getBackground());
            }
            alignedGraphics.setBorderProps(getBorderProps());
            alignedGraphics.setWordWrap(getIsWordWrap());
            alignedGraphics.setTextWidth(getTextWidth());
            alignedGraphics.setUnderline(getUnderlined());
            alignedGraphics.setStrike(getStrike());
            alignedGraphics.setUnderlineColor(getUnderlineColor());
            alignedGraphics.setStrikeColor(getStrikeColor());
            // A transparent highlight is sent as a null colour instead of the stored highlight
            // colour.
            if (getTextHighlightTransparent()) {
                alignedGraphics.setHighlightColor(null);
            } else {
                alignedGraphics.setHighlightColor(getTextHighlightColor());
            }
            alignedGraphics.setSuperscript(getSuperscript());
            alignedGraphics.setSubscript(getSubscript());

            // Besides the box, text and margins, this call also receives text direction, word wrap
            // and both alignments. The final argument is the fixed value -1.
            alignedGraphics.drawText(x1, y1, width1, height1, getValue(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getIsWordWrap(),
                    getHAlign(), getVAlign(), -1);

        } else if (g2d instanceof RecordingGraphics) {
        	// This is the imported graphics.RecordingGraphics. It is a separate type from
        	// report.render.RecordingGraphics, which is checked further down by its full name.
        	RecordingGraphics recordingGraphics = (RecordingGraphics) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            // Must precede recordText, which records recordingGraphics.getText() rather than the item
            // value.
            this.drawTextstring(recordingGraphics, x1 / scale, y1 / scale, getValue(), scale);

            recordingGraphics.setForeground(getForeground());
            recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            recordingGraphics.setBold(getUnderlined());
            recordingGraphics.setItalic(getStrike());
            recordingGraphics.setOffsetX(getHAlign());
            recordingGraphics.setOffsetY(getVAlign());
            // Unlike the sheet, HTML and EMF branches, the background is always set here. The
            // transparency flag goes to setFilled instead of gating the call.
            recordingGraphics.setBackground(getBackground());
            recordingGraphics.setFilled(getTransparent());
            recordingGraphics.loadStyles(getBorderProps());

            recordingGraphics.recordText(x1, y1, width1, height1, recordingGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

        } else if (g2d instanceof ExcelGraphics) {
            // The Excel branch draws text with the margins but no line-space argument. Line space
            // and text spacing are set on the target beforehand.
            ExcelGraphics excelGraphics = (ExcelGraphics) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            this.drawTextstring(excelGraphics, x1 / scale, y1 / scale, getValue(), scale);

            excelGraphics.setTextColor(getForeground());
            excelGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            excelGraphics.setUnderline(getUnderlined());
            excelGraphics.setStrike(getStrike());
            excelGraphics.setHAlign(getHAlign());
            excelGraphics.setVAlign(getVAlign());
            excelGraphics.setLineSpace(getLineSpace());
            excelGraphics.setTextWidth(getTextWidth());
            excelGraphics.setTextSpace(getTextSpace());
            // The background is always passed, and transparency is handed over separately so the
            // target decides whether to use it.
            excelGraphics.setBackground(getBackground());
            excelGraphics.setTransparent(getTransparent());
            excelGraphics.setBorderProps(getBorderProps());
            excelGraphics.drawText(x1, y1, width1, height1, excelGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

        } else if (g2d instanceof report.render.RecordingGraphics) {
        	// The fully qualified name keeps this branch apart from the imported RecordingGraphics
        	// handled earlier.
        	report.render.RecordingGraphics recordingGraphics = (report.render.RecordingGraphics) g2d;

            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            String text = getValue();
            String itemtype = getItemtype();
            // The item type string is what goes into setFormat. The format string itself goes to
            // setPendingText further down.
            recordingGraphics.setFormat(itemtype);
            // The raw value is handed to setPendingColor before text is replaced by the formatted
            // string. Only the formatted text reaches drawTextstring.
            if (itemtype.equals("Number")) {
                recordingGraphics.setPendingColor(text);
                // For "Number", the value is formatted with formatByType, not with the echo call
                // the sheet and HTML branches use. Other types draw the raw value.
                text = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());

            }

            this.drawTextstring(recordingGraphics, x1 / scale, y1 / scale, text, scale);

            recordingGraphics.setTextColor(getForeground());
            recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            recordingGraphics.setOffsetX(getHAlign());
            recordingGraphics.setItalic(getStrike());
            recordingGraphics.setOffsetY(getVAlign());
            recordingGraphics.setBold(getUnderlined());
            recordingGraphics.setBackground(getBackground());
            recordingGraphics.setClipping(getTransparent());
            recordingGraphics.loadFontMetrics(getBorderProps());
            // Runs after all other setters and just before addText, which reads the text captured
            // by drawTextstring.
            recordingGraphics.setPendingText(getFormat());
            recordingGraphics.addText(x1, y1, width1, height1, recordingGraphics.getText());
        } else if (g2d instanceof BandedExportGraphics2D) {
            // The banded branch sets the underline colour as well as the underline, and it is the
            // only drawText call in this chain whose last argument is the text direction.
            BandedExportGraphics2D bandedGraphics = (BandedExportGraphics2D) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            // Must run before drawText, which draws bandedGraphics.getText().
            this.drawTextstring(bandedGraphics, x1 / scale, y1 / scale, getValue(), scale);

            bandedGraphics.setTextColor(getForeground());
            bandedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());

            bandedGraphics.setUnderline(getUnderlined());
            bandedGraphics.setUnderlineColor(getUnderlineColor());

            bandedGraphics.setStrike(getStrike());
            bandedGraphics.setHAlign(getHAlign());
            bandedGraphics.setVAlign(getVAlign());
            bandedGraphics.setBackground(getBackground());
            bandedGraphics.setTransparent(getTransparent());
            bandedGraphics.setBorderProps(getBorderProps());
            bandedGraphics.drawText(x1, y1, width1, height1, bandedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());

        }
        //pptx출력
        else if (g2d instanceof com.quadebex.export.pptx.PptxGraphics) {
            // The PPTX branch follows the same order as the banded branch: capture the text, set
            // style, then draw.
            com.quadebex.export.pptx.PptxGraphics pptxGraphics = (com.quadebex.export.pptx.PptxGraphics) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            // Supplies the text that pptxGraphics.getText() returns to drawText below.
            this.drawTextstring(pptxGraphics, x1 / scale, y1 / scale, getValue(), scale);


            pptxGraphics.setTextColor(getForeground());
            pptxGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());

            pptxGraphics.setUnderline(getUnderlined());
            pptxGraphics.setUnderlineColor(getUnderlineColor());
            pptxGraphics.setStrike(getStrike());

            pptxGraphics.setHAlign(getHAlign());
            pptxGraphics.setVAlign(getVAlign());
            pptxGraphics.setBackground(getBackground());
            pptxGraphics.setTransparent(getTransparent());
            pptxGraphics.setBorderProps(getBorderProps());
            pptxGraphics.drawText(x1, y1, width1, height1, pptxGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        }//end pptx출력
        else if (g2d instanceof EmfCanvas) {
            EmfCanvas emfCanvas = (EmfCanvas) g2d;
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            // reset() runs before drawTextstring, so the text it captures for emfCanvas.getText()
            // is set after the reset.
            emfCanvas.reset();
            this.drawTextstring(emfCanvas, x1 / scale, y1 / scale, getValue(), scale);

            emfCanvas.setColor(getForeground());
            emfCanvas.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            emfCanvas.setUnderline(getUnderlined());
            emfCanvas.setStrike(getStrike());
            emfCanvas.setHAlign(getHAlign());
            emfCanvas.setVAlign(getVAlign());

            if (!getTransparent()) {
                emfCanvas.setBackground(getBackground());
            }
            emfCanvas.setBorderProps(getBorderProps());
            emfCanvas.setLineSpace(getLineSpace());
            // Word wrap is read through isWordWrap() here, while the aligned branch uses
            // getIsWordWrap().
            emfCanvas.setWordWrap(isWordWrap());
            emfCanvas.drawText(x1, y1, width1, height1, emfCanvas.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        } else if (g2d instanceof com.quadebex.viewer.report.export.urf.UrfGraphics) {
        	// This branch registers an element instead of only drawing. Its position and size use
        	// the unscaled item values.
        	com.quadebex.viewer.report.export.urf.UrfGraphics urfGraphics = (com.quadebex.viewer.report.export.urf.UrfGraphics) g2d;
            // Unformatted value. getOrgValue() must be non-null for the equals check.
            String orgValue = getOrgValue();
            String itemtype = getItemtype();

            // The formatted string is kept only in this local, so the item's stored value is left
            // as it was and a later draw formats the same value again.
            String value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
            // orgValue is kept only when formatting changed the value. Otherwise an empty string
            // goes to addTextElement.
            if (orgValue.equals(value)) {
                orgValue = "";
            }

            // The target's current font is saved and restored around drawTextstring, so the item's
            // font applies only to that call and the next item sees the previous font.
            Font oldFont = urfGraphics.getFont();
            urfGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            // (offsetX * scale) / scale gives back offsetX, the unscaled position drawTextstring
            // expects.
            drawTextstring(urfGraphics, (double) offsetX * scale / scale, (double) offsetY * scale / scale, value, scale);

            urfGraphics.setFont(oldFont);

            // The expression returned by getBrivovikTitle() is parsed and then evaluated against
            // ubiviewer.reportForm and its currentItem. The resulting string is passed to
            // addTextElement as voiceEyeTitle.
            String voiceEyeTitle = ChartFormulaEvaluator.evaluateInComponent(
            		ubiviewer.reportForm, ubiviewer.reportForm.currentItem,
                    ExprParser.parse(getBrivovikTitle())
            );
            // This element is registered in unscaled item units (offsetX, offsetY, getWidth(),
            // getHeight()), not in the scaled box the other branches use.
            urfGraphics.addTextElement(getId(), offsetX, offsetY, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEyeTitle,
                    getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
                    urfGraphics.getOutput(), orgValue, itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), getHAlign(), getVAlign(), getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(),
                    getTextDirection(), getBorderProps(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(),
                    getTextDirection2(), getIsWordWrap(), getTextHighlightTransparent(), getTextHighlightColor(), getSuperscript(), getSubscript(), getLineheight(), getIndent());

        } else {
            // Fallback for any other Graphics2D. It paints directly with the scaled box and can
            // register a link area.
            double x1 = (double) offsetX * scale;
            double y1 = (double) offsetY * scale;
            double width1 = (double) getWidth() * scale;
            double height1 = (double) getHeight() * scale;

            // The same rectangle serves both the background fill and the border drawing.
            Rectangle2D.Double rect = new Rectangle2D.Double(x1, y1, width1, height1);
            //링크 영역 등록
            if (ubiviewer.isLinkEnabled && getLinked()) {
                // A link area is registered only when linking is enabled globally and this item is
                // linked. The box is shifted by the registry offsets. For example, x1 = 15.0 with
                // a registry offsetX of 100 registers x = 115.0.
                ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(x1 + ubiviewer.linkRegistry.offsetX, y1 + ubiviewer.linkRegistry.offsetY, width1, height1));
            }
            // The font is applied before any text is drawn in this branch.
            setG2DFont(g2d);

            // The print type selects what is painted. "Data" skips the background and borders,
            // "Form" skips the text, and any other value paints both. getPrintType() must not be
            // null.
            if (!getPrintType().equals("Data")) { //사각 데이터 입력 필드를 제외하고 Rectangle을 그린다.
                if (!getTransparent()) {
                    g2d.setPaint(getBackground());
                    g2d.fill(rect);
                }
                // Borders are drawn even for transparent items; only the background fill depends
                // on transparency.
                BorderPainter.drawBordersRect(g2d, rect, getBorderProps(), scale, true);
            }

            if (!getPrintType().equals("Form")) {
                // The foreground paint is set right before the text so it replaces the background
                // paint used for the fill above.
                g2d.setPaint(getForeground());
                this.drawTextstring(g2d, x1 / scale, y1 / scale, getValue(), scale);
            }

        }
        // Uses the same condition as the adjustment at the top, so the stored font size is back at
        // its pre-call value after every branch.
        if (getAutofont() > 0) {
            setFontSize(savedFontSize);
        }
    }

}
