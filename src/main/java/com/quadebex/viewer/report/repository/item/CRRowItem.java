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
 * Row item for ColumnItem drawing that adds an index and a sort string; both are stored exactly as
 * given and carry no checks.
 */
public class CRRowItem extends ColumnItem {

    int index;
    String sort;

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
	// Keep the designed size, because auto font changes the item's own font size and it has to be
	// restored once drawing ends.
	int print_font_size = getFontSize();

	// 自動フォントの場合フォントサイズを調整
	if (getAutofont() > 0) {
	    setFontSize(getAdjustFontSize(g, getAutofont()));
	}

	// The instanceof tests run in order and only the first match draws, so moving a branch changes
	// which path a graphics type that matches several tests would take.
	if (g instanceof report.CsvPageGraphics) {
	    report.CsvPageGraphics ePage = (report.CsvPageGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    ePage.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	    // CSV receives the raw value, so Number items are not formatted here, unlike the sheet and
	    // HTML branches.
	    ePage.addCell(px, py, pWidth, pHeight, getValue());
	} else if (g instanceof export.sheet.SheetGraphics) {
	    export.sheet.SheetGraphics sPage = (export.sheet.SheetGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    sPage.setFillColor(getForeground());
	    sPage.setBold(getUnderlined());
	    sPage.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	    sPage.setLineStyle(getHAlign());
	    sPage.setLineType(getVAlign());
	    sPage.setColorName(getItemtype());
	    sPage.setNumberFormat(getFormat());
	    if (!getTransparent()) {
		sPage.setBackground(getBackground());
	    }
	    sPage.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
	    if (getItemtype().equals("Number")) {
		// Only Number items go through the format; every other type is written as stored.
		sPage.addTextCell(px, py, pWidth, pHeight, ValueFormatter.echo(getValue(),getFormat(),getColumnType()));
	    } else {
		sPage.addTextCell(px, py, pWidth, pHeight, getValue());
	    }
	} else if (g instanceof app.image.HtmlGraphics) {
	    app.image.HtmlGraphics hPage = (app.image.HtmlGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    hPage.setForeground(getForeground());
	    hPage.setUnderlined(getUnderlined());
	    hPage.setStrike(getStrike());
	    hPage.setFont(getFontName(), getFontStyle(), getFontSize());
	    hPage.setHAlign(getHAlign());
	    hPage.setVAlign(getVAlign());
	    hPage.setTextDirection(getTextDirection2());
	    hPage.setItemType(getItemtype());
	    hPage.setFormat(getFormat());
	    if (!getTransparent()) {
		hPage.setBackground(getBackground());
	    }
	    hPage.setBorderProps(getBorderProps());
	    if (getItemtype().equals("Number")) {
		hPage.addText(px, py, pWidth, pHeight, ValueFormatter.echo(getValue(),getFormat(),getColumnType()));
	    }else {
		hPage.addText(px, py, pWidth, pHeight, getValue());
	    }
	} else if (g instanceof hwp.BorderedGraphics) {
	    hwp.BorderedGraphics bg = (hwp.BorderedGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    // px / scale gives back the unscaled offset, e.g. offsetX 100 at scale 1.5 gives px
	    // 150, then 150 / 1.5 = 100, and drawTextstring applies scale itself.
	    drawTextstring(bg, px / scale, py / scale, getValue(), scale);
	    bg.setForeground(getForeground());
	    bg.setFont(getFontName(), getFontStyle(), getFontSize());
	    bg.setUnderlined(getUnderlined());
	    bg.setHAlign(getHAlign());
	    bg.setVAlign(getVAlign());
	    if (!getTransparent()) {
		bg.setBackground(getBackground());
	    }
	    bg.setBorderProps(getBorderProps());
	    // The text passed here comes from bg.getText(), not getValue(), so the drawTextstring call
	    // above has to stay ahead of this line.
	    bg.addText(px, py, pWidth, pHeight, bg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	} else if (g instanceof hwpml.AlignedExportGraphics2D) {
	    hwpml.AlignedExportGraphics2D xg = (hwpml.AlignedExportGraphics2D) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth()  * scale;
	    double pHeight = (double)getHeight() * scale;
	    xg.prepare();
	    xg.setForeground(getForeground());
	    xg.setFont(getFontName(), getFontStyle(), getFontSize());
	    xg.setHAlign(getHAlign());
	    xg.setVAlign(getVAlign());
	    if (!getTransparent()) {
		xg.setBackground(getBackground());
	    }
	    xg.setBorderProps(getBorderProps());
	    xg.setWordWrap(getIsWordWrap()); // ワードラップ
	    xg.setTextWidth(getTextWidth());

	    xg.setUnderlined(getUnderlined());     //アンダーライン
	    xg.setStrike(getStrike());             //取消し線
	    xg.setUnderlineColor(getUnderlineColor()); //アンダラインカラー
	    xg.setStrikeColor(getStrikeColor());   //取消し線のカラー

            if (getTextHighlightTransparent()) {
		// A null highlight color is what marks the highlight as transparent for this graphics.
		xg.setHighlightColor(null);
	    } else {
		xg.setHighlightColor(getTextHighlightColor());
	    }

            // 上付き文字
	    xg.setSuperscript(getSuperscript());
	    xg.setSubscript(getSubscript());   //下付き文字

	    xg.addText(px, py, pWidth, pHeight, getValue(), "",
		       getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(),
		       getIsWordWrap() , getHAlign(), getVAlign(), -1);
	} else if (g instanceof graphics.RecordingGraphics) {
	    graphics.RecordingGraphics bg = (graphics.RecordingGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    // As in the bordered branch, recordText below reads bg.getText(), so this call must come
	    // first.
	    drawTextstring(bg, px / scale, py / scale, getValue(), scale);
	    bg.setForeground(getForeground());
	    bg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
	    bg.setBold(getUnderlined());
	    bg.setItalic(getStrike());
	    bg.setOffsetX(getHAlign());
	    bg.setOffsetY(getVAlign());
	    bg.setBackground(getBackground());
	    bg.setFilled(getTransparent());
	    bg.loadStyles(getBorderProps());
	    bg.recordText(px, py, pWidth, pHeight, bg.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	} else if (g instanceof odt.ExcelGraphics) {
	    odt.ExcelGraphics xg = (odt.ExcelGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    drawTextstring(xg, px / scale, py / scale, getValue(), scale);
	    xg.setForeground(getForeground());
	    xg.setFont(getFontName(), getFontStyle(), getFontSize());
	    xg.setUnderlined(getUnderlined());
	    xg.setStrike(getStrike());
	    xg.setHAlign(getHAlign());
	    xg.setVAlign(getVAlign());
	    xg.setLineSpace(getLineSpace());
	    xg.setTextWidth(getTextWidth());
	    xg.setTextSpace(getTextSpace());
	    xg.setBackground(getBackground());
	    xg.setTransparent(getTransparent());
	    xg.setBorderProps(getBorderProps());
	    // The text comes from xg.getText(), which relies on the drawTextstring call above.
	    xg.addText(px, py, pWidth, pHeight, xg.getText(),
		       getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	} else if (g instanceof report.render.RecordingGraphics) {
	    report.render.RecordingGraphics bg = (report.render.RecordingGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    String text = getValue();
	    String pType = getItemtype();
	    bg.setFormat(pType);

	    // Number の場合は書式を適用した文字列を描画する
	    if (pType.equals("Number")) {
		// The unformatted value is passed here before text is replaced by its formatted form.
		bg.setPendingColor(text);
		text = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
	    }
	    // For Number items the formatted string is drawn, for any other type the raw value.
	    drawTextstring(bg, px / scale, py / scale, text, scale);
	    bg.setTextColor(getForeground());
	    bg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
	    bg.setOffsetX(getHAlign());
	    bg.setItalic(getStrike());
	    bg.setOffsetY(getVAlign());
	    bg.setBold(getUnderlined());
	    bg.setBackground(getBackground());
	    bg.setClipping(getTransparent());
	    bg.loadFontMetrics(getBorderProps());
	    bg.setPendingText(getFormat());
	    bg.addText(px, py, pWidth, pHeight, bg.getText()); // 座標，幅，高さ，文字列

	} else if (g instanceof app.grid.BandedExportGraphics2D) {
	    app.grid.BandedExportGraphics2D bg = (app.grid.BandedExportGraphics2D) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    drawTextstring(bg, px / scale, py / scale, getValue(), scale);
	    bg.setForeground(getForeground());
	    bg.setFont(getFontName(), getFontStyle(), getFontSize());
	    bg.setUnderlined(getUnderlined());
	    bg.setUnderlineColor(getUnderlineColor());
	    bg.setStrike(getStrike());
	    bg.setHAlign(getHAlign());
	    bg.setVAlign(getVAlign());
	    bg.setBackground(getBackground());
	    bg.setTransparent(getTransparent());
	    bg.setBorderProps(getBorderProps());
	    bg.addText(px, py, pWidth, pHeight, bg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());

	} else if (g instanceof com.quadebex.export.pptx.PptxGraphics) { // PowerPointにも対応
	    com.quadebex.export.pptx.PptxGraphics p = (com.quadebex.export.pptx.PptxGraphics) g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    drawTextstring(p, px / scale, py / scale, getValue(), scale);
	    p.setForeground(getForeground());
	    p.setFont(getFontName(), getFontStyle(), getFontSize());
	    p.setUnderlined(getUnderlined());
	    p.setUnderlineColor(getUnderlineColor());
	    p.setStrike(getStrike());
	    p.setHAlign(getHAlign());
	    p.setVAlign(getVAlign());
	    p.setBackground(getBackground());
	    p.setTransparent(getTransparent());
	    p.setBorderProps(getBorderProps());
	    p.addText(px, py, pWidth, pHeight, p.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

	} else if (g instanceof report.EmfCanvas) {

	    report.EmfCanvas emg = (report.EmfCanvas)g;
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth  = (double)getWidth() * scale;
	    double pHeight = (double)getHeight() * scale;
	    // begin() runs before any text is drawn on this canvas.
	    emg.begin();
	    drawTextstring(emg, px / scale, py / scale, getValue(), scale);
	    emg.setColor(getForeground());
	    emg.setFont(getFontName(), getFontStyle(), getFontSize());

	    emg.setUnderlined(getUnderlined());
	    emg.setStrike(getStrike());
	    emg.setHAlign(getHAlign());
	    emg.setVAlign(getVAlign());
	    if (!getTransparent()) {
		emg.setBackground(getBackground());
	    }
	    emg.setBorderProps(getBorderProps());
	    emg.setLineSpace(getLineSpace());  // 行間を設定
	    emg.setWordWrap(isWordWrap());
	    emg.addText(px, py, pWidth, pHeight, emg.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	} else if (g instanceof com.quadebex.viewer.report.export.urf.UrfGraphics){
	    com.quadebex.viewer.report.export.urf.UrfGraphics cg = (com.quadebex.viewer.report.export.urf.UrfGraphics) g;

	    // The value is read before setValue below replaces it with the display form.
	    String org_value  = getOrgValue();
	    String pType = getItemtype();

	    // 表示用に変換
	    setValue(ValueFormatter.formatByType(getValue(), getFormat(), getColumnType()));

	    // If formatting left the value unchanged, an empty original is sent so that only a
	    // differing original is recorded.
	    if (org_value.equals(getValue())) {
		org_value = ""; //一緒なら指定しない
	    }

	    // drawTextstring uses the item's font, and the previous font is put back afterwards so
	    // later items on this graphics keep it.
	    Font tempFont = cg.getFont();
	    cg.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	    // Multiplying and then dividing by scale leaves the unscaled offset, the same as the
	    // other branches pass.
	    drawTextstring(cg, (offsetX * scale / scale), (offsetY * scale / scale), getValue(), scale);
	    cg.setFont(tempFont); // UrfGraphicsのフォントを戻す
	    // The title is evaluated as an expression against the current report before it is
	    // exported.
	    String brivovikTitle = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

	    // Unlike the other branches, this one gets unscaled position and size and leaves scaling
	    // to the receiver.
	    cg.addTextElement(getId(), offsetX, offsetY, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(),
			      brivovikTitle, getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(),
			      getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), cg.getOutput(), org_value, pType, getFormat(),
			      getFontName(),   getFontStyle(), getFontSize(), getHAlign(), getVAlign(),
			      getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(), getTextDirection(), getBorderProps(), getLeftMargin() , getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2(), getIsWordWrap(), getTextHighlightTransparent(), getTextHighlightColor(), getSuperscript(), getSubscript(), getLineheight(), getIndent());


	} else {
	    double px = (double)(offsetX) * scale;
	    double py = (double)(offsetY) * scale;
	    double pWidth = (double) getWidth() * scale;
	    double pHeight = (double) getHeight() * scale;
	    Rectangle2D.Double cr = new Rectangle2D.Double(px, py, pWidth, pHeight);

	    // リンク情報を登録
	    if (ubiviewer.isLinkEnabled && getLinked()) {
		// The link area is registered with the registry's own offsets added, so it matches the
		// link coordinates rather than the page coordinates.
		ubiviewer.linkRegistry.register(
			getId(),
			new Rectangle2D.Double(
				(px + ubiviewer.linkRegistry.offsetX), (py +  ubiviewer.linkRegistry.offsetY )
				,pWidth, pHeight)
			);
	    }
	    setG2DFont(g);
	    // Data 指定時は背景と枠を出力しない
            if (!getPrintType().equals("Data")) {
		if (!getTransparent()) { // 透明のチェック
		    g.setPaint(getBackground());
		    g.fill(cr);        // fillRect
		}
		// Borders are drawn after the background fill so the fill does not cover them.
		BorderPainter.drawBordersRect(g, cr, getBorderProps(), scale, true);
	    }

	    // Form 指定時は文字列を出力しない
	    if (!getPrintType().equals("Form")) {
		g.setPaint(getForeground());
		drawTextstring(g, (px / scale), (py / scale), getValue(), scale);
	    }
	}

	// 自動フォントの場合フォントサイズを復帰
	if (getAutofont() > 0) {
	    // Put back the size saved at the start, since auto font changed the item's stored size.
	    setFontSize(print_font_size);
	}
    }
}
