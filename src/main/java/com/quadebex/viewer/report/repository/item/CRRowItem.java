/*
 * Holds one column value on a report page together with a row index and a sort string, and draws
 * that value through drawAtPrint. drawAtPrint checks the runtime type of the graphics object and
 * takes the first matching branch. Most branches hand text, font, alignment, colours and borders
 * to a format-specific export graphics object. The final branch paints background, borders and
 * text with plain Java2D. When auto font is on, the stored font size is replaced for the length of
 * one call and put back at the end, so the item keeps its configured size between draws.
 */
package com.quadebex.viewer.report.repository.item;

import app.htmltext.BorderPainter;
import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;

import com.quadebex.common.util.FontCache;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

/**
 * Adds index and sort to what ColumnItem holds. The constructor stores them and the accessors
 * expose them, but drawAtPrint reads neither.
 */
public class CRRowItem extends ColumnItem {

    /**
     * Stored exactly as given, with no range check; setIndex overwrites it.
     */
    int index;
    /**
     * May be null, since neither the constructor nor setSort checks it.
     */
    String sort;

    /**
     * Passes every argument except index and sort to ColumnItem, in the same order it receives
     * them, and then stores the two extra values here.
     */
    public CRRowItem(String type, String id, Point startPoint, Point endPoint,
                     Color foreground, Hashtable expressions,
                     boolean visible, Color background,
                     boolean transparent, String value, Font font,
                     int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness,
                     int linetype, int linedir, String columnName, String columnType, String columnInfo, String format,
                     int brightness, int index, String sort, boolean linked, String linkFileName, Hashtable linkArgs,
                     String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
	super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, autosize, thickness,
	      linetype, linedir, columnName, columnType, columnInfo, format, brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps,
	      autofont);
	this.index = index;
	this.sort = sort;
    }

    /**
     * Declared final, as are the other three accessors, so subclasses cannot override them.
     */
    public final void setIndex(int newIndex) { index = newIndex; }

    public final int getIndex() { return index; }

    public final void setSort(String newSort) { sort = newSort; }

    public final String getSort() { return sort; }

    /**
     * ページに描画する（プリンタ用）
     * @param g Graphics
     */
    @Override
    public final void drawAtPrint(Graphics2D g, int offsetX, int offsetY, double scale) {
	// Draws the item through whichever export graphics g is, or through plain Java2D otherwise.
	// Position and size are multiplied by scale, while drawTextstring gets unscaled coordinates
	// plus scale.
	if (!checkDrawing(g)) return;
	// Lets the auto-font adjustment below be undone at the end. For example, a stored size of 12
	// that auto font shrinks to 9 is drawn at 9 and then set back to 12.
	int savedFontSize = getFontSize();

	// 自動フォントの場合フォントサイズを調整
	if (getAutofont() > 0) {
	    // The adjusted size replaces the stored one, so every later getFontSize() call in this
	    // method sees it, including the font passed to each export graphics object.
	    setFontSize(getAdjustFontSize(g, getAutofont()));
	}

	// Java picks the first instanceof that matches. If one of these graphics classes extends
	// another one listed later, reordering the branches changes which path it takes.
	if (g instanceof report.CsvPageGraphics) {
	    report.CsvPageGraphics csvGraphics = (report.CsvPageGraphics) g;
	    // The CSV branch passes only the font and the cell text. No colours, alignment or borders
	    // are sent.
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    csvGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	    // The raw value goes out unformatted, even for Number items.
	    csvGraphics.addCell(px, py, pWidth, pHeight, getValue());
	} else if (g instanceof export.sheet.SheetGraphics) {
	    export.sheet.SheetGraphics sheetGraphics = (export.sheet.SheetGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    // All style values are set on sheetGraphics first and the cell is added last, the same
	    // order the other export branches follow.
	    sheetGraphics.setFillColor(getForeground());
	    sheetGraphics.setUnderline(getUnderlined());
	    sheetGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	    sheetGraphics.setLineStyle(getHAlign());
	    sheetGraphics.setLineType(getVAlign());
	    sheetGraphics.setColorName(getItemtype());
	    sheetGraphics.setNumberFormat(getFormat());
	    // For a transparent item no background is set, so sheetGraphics keeps whatever background
	    // it already held.
	    if (!getTransparent()) {
		sheetGraphics.setBackground(getBackground());
	    }
	    // The border map is converted with LinePropertyConverter before it is passed on. The HTML
	    // branch instead passes getBorderProps() unchanged.
	    sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
	    // Only Number items go through ValueFormatter.echo with the format and column type; every
	    // other type is sent as the raw value. getItemtype() must not be null here, because equals
	    // is called on it.
	    if (getItemtype().equals("Number")) {
		sheetGraphics.addTextCell(px, py, pWidth, pHeight, ValueFormatter.echo(getValue(),getFormat(),getColumnType()));
	    } else {
		sheetGraphics.addTextCell(px, py, pWidth, pHeight, getValue());
	    }
	} else if (g instanceof app.image.HtmlGraphics) {
	    app.image.HtmlGraphics htmlGraphics = (app.image.HtmlGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    htmlGraphics.setForeground(getForeground());
	    htmlGraphics.setUnderlined(getUnderlined());
	    htmlGraphics.setStrike(getStrike());
	    htmlGraphics.setFont(getFontName(), getFontStyle(), getFontSize());
	    htmlGraphics.setHAlign(getHAlign());
	    htmlGraphics.setVAlign(getVAlign());
	    htmlGraphics.setTextDirection(getTextDirection2());
	    htmlGraphics.setItemType(getItemtype());
	    htmlGraphics.setFormat(getFormat());
	    if (!getTransparent()) {
		htmlGraphics.setBackground(getBackground());
	    }
	    htmlGraphics.setBorderProps(getBorderProps());
	    // Uses the same Number test as the sheet branch, so both formats show the same formatted
	    // numbers.
	    if (getItemtype().equals("Number")) {
		htmlGraphics.addText(px, py, pWidth, pHeight, ValueFormatter.echo(getValue(),getFormat(),getColumnType()));
	    }else {
		htmlGraphics.addText(px, py, pWidth, pHeight, getValue());
	    }
	} else if (g instanceof hwp.BorderedGraphics) {
	    hwp.BorderedGraphics borderedGraphics = (hwp.BorderedGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    // px / scale gives back the unscaled offset, e.g. offsetX 100 at scale 1.5 gives px
	    // 150, then 150 / 1.5 = 100, and drawTextstring applies scale itself.
	    drawTextstring(borderedGraphics, px / scale, py / scale, getValue(), scale);
	    borderedGraphics.setForeground(getForeground());
	    borderedGraphics.setFont(getFontName(), getFontStyle(), getFontSize());
	    borderedGraphics.setUnderlined(getUnderlined());
	    borderedGraphics.setHAlign(getHAlign());
	    borderedGraphics.setVAlign(getVAlign());
	    if (!getTransparent()) {
		borderedGraphics.setBackground(getBackground());
	    }
	    borderedGraphics.setBorderProps(getBorderProps());
	    // The text passed here comes from borderedGraphics.getText(), not getValue(), so the drawTextstring call
	    // above has to stay ahead of this line.
	    borderedGraphics.addText(px, py, pWidth, pHeight, borderedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	} else if (g instanceof hwpml.AlignedExportGraphics2D) {
	    hwpml.AlignedExportGraphics2D alignedGraphics = (hwpml.AlignedExportGraphics2D) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth()  * scale;
	    double pHeight = (double)getHeight() * scale;
	    // prepare() runs before any setter, so the style values set below apply to this item's
	    // text.
	    alignedGraphics.prepare();
	    alignedGraphics.setForeground(getForeground());
	    alignedGraphics.setFont(getFontName(), getFontStyle(), getFontSize());
	    alignedGraphics.setHAlign(getHAlign());
	    alignedGraphics.setVAlign(getVAlign());
	    if (!getTransparent()) {
		alignedGraphics.setBackground(getBackground());
	    }
	    alignedGraphics.setBorderProps(getBorderProps());
	    alignedGraphics.setWordWrap(getIsWordWrap()); // ワードラップ
	    alignedGraphics.setTextWidth(getTextWidth());

	    alignedGraphics.setUnderlined(getUnderlined());     //アンダーライン
	    alignedGraphics.setStrike(getStrike());             //取消し線
	    alignedGraphics.setUnderlineColor(getUnderlineColor()); //アンダラインカラー
	    alignedGraphics.setStrikeColor(getStrikeColor());   //取消し線のカラー

            // A transparent highlight is sent as a null colour rather than as the stored highlight
            // colour.
            if (getTextHighlightTransparent()) {
		alignedGraphics.setHighlightColor(null);
	    } else {
		alignedGraphics.setHighlightColor(getTextHighlightColor());
	    }

            // 上付き文字
	    alignedGraphics.setSuperscript(getSuperscript());
	    alignedGraphics.setSubscript(getSubscript());   //下付き文字

	    // Unlike most other export branches, this one never calls drawTextstring. It passes
	    // getValue() directly, along with wrap, alignment, text direction and a final -1.
	    alignedGraphics.addText(px, py, pWidth, pHeight, getValue(), "",
		       getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(),
		       getIsWordWrap() , getHAlign(), getVAlign(), -1);
	} else if (g instanceof graphics.RecordingGraphics) {
	    graphics.RecordingGraphics recordingGraphics = (graphics.RecordingGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    // As in the bordered branch, recordText below reads recordingGraphics.getText(), so this call must come
	    // first.
	    drawTextstring(recordingGraphics, px / scale, py / scale, getValue(), scale);
	    // The background is set whether or not the item is transparent, and the transparent flag
	    // is passed separately through setFilled.
	    recordingGraphics.setForeground(getForeground());
	    recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
	    recordingGraphics.setBold(getUnderlined());
	    recordingGraphics.setItalic(getStrike());
	    recordingGraphics.setOffsetX(getHAlign());
	    recordingGraphics.setOffsetY(getVAlign());
	    recordingGraphics.setBackground(getBackground());
	    recordingGraphics.setFilled(getTransparent());
	    recordingGraphics.loadStyles(getBorderProps());
	    recordingGraphics.recordText(px, py, pWidth, pHeight, recordingGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	} else if (g instanceof odt.ExcelGraphics) {
	    odt.ExcelGraphics excelGraphics = (odt.ExcelGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    drawTextstring(excelGraphics, px / scale, py / scale, getValue(), scale);
	    excelGraphics.setForeground(getForeground());
	    excelGraphics.setFont(getFontName(), getFontStyle(), getFontSize());
	    excelGraphics.setUnderlined(getUnderlined());
	    excelGraphics.setStrike(getStrike());
	    excelGraphics.setHAlign(getHAlign());
	    excelGraphics.setVAlign(getVAlign());
	    excelGraphics.setLineSpace(getLineSpace());
	    excelGraphics.setTextWidth(getTextWidth());
	    excelGraphics.setTextSpace(getTextSpace());
	    // The background and the transparent flag are both always sent, so excelGraphics itself
	    // decides whether to paint the background.
	    excelGraphics.setBackground(getBackground());
	    excelGraphics.setTransparent(getTransparent());
	    excelGraphics.setBorderProps(getBorderProps());
	    // The text comes from excelGraphics.getText(), which relies on the drawTextstring call above.
	    excelGraphics.addText(px, py, pWidth, pHeight, excelGraphics.getText(),
		       getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	} else if (g instanceof report.render.RecordingGraphics) {
	    // This is a separate class from graphics.RecordingGraphics in the earlier branch. Each
	    // type gets its own branch because each cast needs the exact class.
	    report.render.RecordingGraphics recordingGraphics = (report.render.RecordingGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    String text = getValue();
	    String itemtype = getItemtype();
	    recordingGraphics.setFormat(itemtype);

	    // Number の場合は書式を適用した文字列を描画する
	    if (itemtype.equals("Number")) {
		// setPendingColor receives the raw value before text is replaced by its formatted form, so
		// it sees the unformatted number.
		recordingGraphics.setPendingColor(text);
		// Uses formatByType, the same formatter as the URF branch, where the sheet and HTML
		// branches use echo.
		text = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
	    }
	    // Receives text, which is the formatted string for Number items. addText below then takes
	    // its string from getText(), so this call must stay before it.
	    drawTextstring(recordingGraphics, px / scale, py / scale, text, scale);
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
	    recordingGraphics.addText(px, py, pWidth, pHeight, recordingGraphics.getText()); // 座標，幅，高さ，文字列

	} else if (g instanceof app.grid.BandedExportGraphics2D) {
	    app.grid.BandedExportGraphics2D bandedGraphics = (app.grid.BandedExportGraphics2D) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    // Uses the same pattern as the bordered branch: drawTextstring first, then addText reading
	    // bandedGraphics.getText(). This branch also passes the text direction.
	    drawTextstring(bandedGraphics, px / scale, py / scale, getValue(), scale);
	    bandedGraphics.setForeground(getForeground());
	    bandedGraphics.setFont(getFontName(), getFontStyle(), getFontSize());
	    bandedGraphics.setUnderlined(getUnderlined());
	    bandedGraphics.setUnderlineColor(getUnderlineColor());
	    bandedGraphics.setStrike(getStrike());
	    bandedGraphics.setHAlign(getHAlign());
	    bandedGraphics.setVAlign(getVAlign());
	    bandedGraphics.setBackground(getBackground());
	    bandedGraphics.setTransparent(getTransparent());
	    bandedGraphics.setBorderProps(getBorderProps());
	    bandedGraphics.addText(px, py, pWidth, pHeight, bandedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());

	} else if (g instanceof com.quadebex.export.pptx.PptxGraphics) { // PowerPointにも対応
	    // Follows the banded branch step for step, but addText gets no text-direction argument.
	    com.quadebex.export.pptx.PptxGraphics pptxGraphics = (com.quadebex.export.pptx.PptxGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    drawTextstring(pptxGraphics, px / scale, py / scale, getValue(), scale);
	    pptxGraphics.setForeground(getForeground());
	    pptxGraphics.setFont(getFontName(), getFontStyle(), getFontSize());
	    pptxGraphics.setUnderlined(getUnderlined());
	    pptxGraphics.setUnderlineColor(getUnderlineColor());
	    pptxGraphics.setStrike(getStrike());
	    pptxGraphics.setHAlign(getHAlign());
	    pptxGraphics.setVAlign(getVAlign());
	    pptxGraphics.setBackground(getBackground());
	    pptxGraphics.setTransparent(getTransparent());
	    pptxGraphics.setBorderProps(getBorderProps());
	    pptxGraphics.addText(px, py, pWidth, pHeight, pptxGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

	} else if (g instanceof report.EmfCanvas) {

	    report.EmfCanvas emfCanvas = (report.EmfCanvas)g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    // begin() runs before drawTextstring, so the text for this item is written after the
	    // canvas has been started.
	    emfCanvas.begin();
	    drawTextstring(emfCanvas, px / scale, py / scale, getValue(), scale);
	    emfCanvas.setColor(getForeground());
	    emfCanvas.setFont(getFontName(), getFontStyle(), getFontSize());

	    emfCanvas.setUnderlined(getUnderlined());
	    emfCanvas.setStrike(getStrike());
	    emfCanvas.setHAlign(getHAlign());
	    emfCanvas.setVAlign(getVAlign());
	    if (!getTransparent()) {
		emfCanvas.setBackground(getBackground());
	    }
	    emfCanvas.setBorderProps(getBorderProps());
	    emfCanvas.setLineSpace(getLineSpace());  // 行間を設定
	    emfCanvas.setWordWrap(isWordWrap());
	    emfCanvas.addText(px, py, pWidth, pHeight, emfCanvas.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	} else if (g instanceof com.quadebex.viewer.report.export.urf.UrfGraphics){
	    com.quadebex.viewer.report.export.urf.UrfGraphics urfGraphics = (com.quadebex.viewer.report.export.urf.UrfGraphics) g;

	    // The display form is kept only in a local, so the item's stored value is left as it was
	    // and a later draw formats the same value again.
	    String orgValue  = getOrgValue();
	    String itemtype = getItemtype();

	    // 表示用に変換
	    String value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());

	    if (orgValue.equals(value)) {
		orgValue = ""; //一緒なら指定しない
	    }

	    // The current font is saved so it can be put back after drawing with the item's font.
	    // Later items then start from the font urfGraphics had before.
	    Font tempFont = urfGraphics.getFont();
	    urfGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	    // Multiplying and then dividing by scale leaves the unscaled offset, the same as the
	    // other branches pass.
	    drawTextstring(urfGraphics, (offsetX * scale / scale), (offsetY * scale / scale), value, scale);
	    urfGraphics.setFont(tempFont); // UrfGraphicsのフォントを戻す
	    // The title expression is parsed and evaluated against ubiviewer.reportForm and its
	    // currentItem at draw time. The result therefore depends on which item is current when
	    // this line runs.
	    String brivovikTitle = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

	    // Offsets and sizes are passed here unscaled, unlike the scaled px, py, pWidth and pHeight
	    // every other branch computes.
	    urfGraphics.addTextElement(getId(), offsetX, offsetY, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(),
			      brivovikTitle, getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(),
			      getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), urfGraphics.getOutput(), orgValue, itemtype, getFormat(),
			      getFontName(),   getFontStyle(), getFontSize(), getHAlign(), getVAlign(),
			      getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(), getTextDirection(), getBorderProps(), getLeftMargin() , getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2(), getIsWordWrap(), getTextHighlightTransparent(), getTextHighlightColor(), getSuperscript(), getSubscript(), getLineheight(), getIndent());


	} else {
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth = (double) getWidth() * scale;
	    double pHeight = (double) getHeight() * scale;
	    // The one rectangle is used for both the background fill and the borders, so both cover
	    // exactly the scaled item area.
	    Rectangle2D.Double rect = new Rectangle2D.Double(px, py, pWidth, pHeight);

	    // リンク情報を登録
	    if (ubiviewer.isLinkEnabled && getLinked()) {
		// A link is registered only when links are enabled and the item is linked. Its rectangle
		// is the scaled item area shifted by the registry's own offsets and keyed by the item id.
		ubiviewer.linkRegistry.register(
			getId(),
			new Rectangle2D.Double(
				(px + ubiviewer.linkRegistry.offsetX), (py +  ubiviewer.linkRegistry.offsetY )
				,pWidth, pHeight)
			);
	    }
	    // The Java2D font is set before anything is drawn, so drawTextstring below uses the item's
	    // font, including any auto-font size.
	    setG2DFont(g);
	    // Data 指定時は背景と枠を出力しない
            if (!getPrintType().equals("Data")) {
		if (!getTransparent()) { // 透明のチェック
		    g.setPaint(getBackground());
		    g.fill(rect);        // fillRect
		}
		// Borders are drawn after the fill, so the background cannot cover them.
		BorderPainter.drawBordersRect(g, rect, getBorderProps(), scale, true);
	    }

	    // Form 指定時は文字列を出力しない
	    if (!getPrintType().equals("Form")) {
		// Sets the paint to the foreground colour here because the fill above may have left it set
		// to the background colour.
		g.setPaint(getForeground());
		drawTextstring(g, (px / scale), (py / scale), getValue(), scale);
	    }
	}

	// 自動フォントの場合フォントサイズを復帰
	if (getAutofont() > 0) {
	    // Runs after every branch, so each export path sees the adjusted size while the item keeps
	    // its stored size afterwards.
	    setFontSize(savedFontSize);
	}
    }
}
