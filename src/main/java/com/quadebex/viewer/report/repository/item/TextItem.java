/*
 * Renders one report text item onto whatever output a Graphics2D stands for. drawAtPrint first
 * asks checkDrawing whether to draw, then tests g against a chain of export graphics types and
 * uses only the first match. Each branch pushes the item's inherited font, colour, alignment,
 * border and margin settings into that target, then hands over the text. Most buffer-based targets
 * are cleared, filled through drawTextstring and then read back through getText(). If no export
 * type matches, the item is painted with plain Graphics2D calls, after its link and editable hit
 * areas are registered with ubiviewer.linkRegistry.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import app.barcode.TextItem2;

import hwp.BorderedGraphics;

import app.image.HtmlGraphics;

import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;
import app.htmltext.BorderPainter;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import hwpml.AlignedExportGraphics2D;

import graphics.RecordingGraphics;

import odt.ExcelGraphics;

import app.grid.BandedExportGraphics2D;

import com.quadebex.common.util.FontCache;

import com.quadebex.export.pptx.PptxGraphics;

import report.EmfCanvas;

import com.quadebex.viewer.report.export.urf.UrfGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * Report item whose output is a single block of text; all of its state and accessors come from
 * ReportItem, and only the drawing methods are defined here.
 */
public class TextItem extends ReportItem {

  /**
   * Passes every argument unchanged and in the same order to ReportItem, so any added or reordered
   * parameter must be mirrored in the super call.
   */
  public TextItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, String columnType, String columnInfo, String format, int brightness, boolean linked, String linkFileName, Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible,
        background, transparent, value, font, hAlign,
        vAlign, underlined, autosize, thickness, linetype,
        linedir, columnName, columnType, columnInfo, format
        , brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
  }

  /**
   * Design-time drawing produces nothing for this item; only drawAtPrint generates output.
   */
  @Override
  public void drawAtDesign(ImageObserver imageObserver, Graphics2D g, int offsetX, int offsetY, double scale) {

  }

  /**
   * Most branches compute the box the same way, e.g. x = (startX + offsetX) * scale, so startX
   * 100, offsetX 20 and scale 1.5 give x 180, and width 40 becomes w 60. The URF branch passes
   * unscaled positions to its element. Only the first matching instanceof branch runs, so the
   * order of the tests decides the handling for an object that is an instance of more than one of
   * these types.
   */
  @Override
  public void drawAtPrint(Graphics2D g, int offsetX, int offsetY, double scale) {
    // When checkDrawing returns false, the method returns at once, so no output is produced and no
    // link or editable area is registered.
    if (!checkDrawing(g)) {
      return;
    }
    // CSV output receives only the cell box, the font and the raw value; no colour, alignment or
    // border settings are passed.
    if (g instanceof CsvPageGraphics) {
      CsvPageGraphics csvGraphics = (CsvPageGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      Font f = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
      csvGraphics.setFont(f);
      csvGraphics.addCell(x, y, w, h, getValue());
    } else if (g instanceof SheetGraphics) {
      SheetGraphics sheetGraphics = (SheetGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      Font f = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
      sheetGraphics.setFillColor(getForeground());
      sheetGraphics.setUnderline(getUnderlined());
      sheetGraphics.setFont(f);
      sheetGraphics.setHorizontalAlign(getHAlign());
      sheetGraphics.setVerticalAlign(getVAlign());
      sheetGraphics.setItemType(getItemtype());
      sheetGraphics.setNumberFormat(getFormat());
      // Background is only set for opaque items, so a transparent item leaves sheetGraphics with
      // whatever background the previous setBackground call gave it.
      if (!getTransparent()) {
        sheetGraphics.setBackground(getBackground());
      }
      // Border settings are converted by LinePropertyConverter before they are handed to the
      // sheet.
      sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
      // Items of type "Number" go through ValueFormatter.echo with the item's format and column
      // type; every other type keeps the raw value. equals is called on getItemtype(), so it must
      // not be null here.
      if (getItemtype().equals("Number")) {
        sheetGraphics.addTextCell(x, y, w, h, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
      } else {
        sheetGraphics.addTextCell(x, y, w, h, getValue());
      }
    } else if (g instanceof HtmlGraphics) {
      HtmlGraphics htmlGraphics = (HtmlGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      htmlGraphics.setForeground(getForeground());
      htmlGraphics.setUnderlined(getUnderlined());
      htmlGraphics.setStrike(getStrike());
      htmlGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      htmlGraphics.setHorizontalAlign(getHAlign());
      htmlGraphics.setVerticalAlign(getVAlign());
      htmlGraphics.setTextDirection(getTextDirection2());
      htmlGraphics.setItemType(getItemtype());
      htmlGraphics.setFormat(getFormat());
      if (!getTransparent()) {
        htmlGraphics.setBackground(getBackground());
      }
      htmlGraphics.setBorderProps(getBorderProps());
      htmlGraphics.setTextStyle(getTextStyle());
      htmlGraphics.drawText(x, y, w, h, getValue());
    } else if (g instanceof BorderedGraphics) {
      BorderedGraphics borderedGraphics = (BorderedGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      borderedGraphics.clearText();
      // clearText must run before this call so the previous item's text is not carried over.
      // drawTextstring takes unscaled coordinates (x / scale) and fills the buffer that
      // borderedGraphics.getText() reads below.
      drawTextstring(borderedGraphics, x / scale, y / scale, getValue(), scale);
      // Styles are set only after the text buffer is filled; drawText then takes the buffered text
      // instead of getValue(), an empty string, the line spacing and all four margins.
      borderedGraphics.setForeground(getForeground());
      borderedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      borderedGraphics.setUnderlined(getUnderlined());
      borderedGraphics.setHorizontalAlign(getHAlign());
      borderedGraphics.setVerticalAlign(getVAlign());
      if (!getTransparent()) {
        borderedGraphics.setBackground(getBackground());
      }
      borderedGraphics.setBorderProps(getBorderProps());
      borderedGraphics.drawText(x, y, w, h, borderedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
    } else if (g instanceof AlignedExportGraphics2D) {
      AlignedExportGraphics2D alignedGraphics = (AlignedExportGraphics2D) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      alignedGraphics.reset();
      alignedGraphics.setForeground(getForeground());
      alignedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      alignedGraphics.setHorizontalAlign(getHAlign());
      alignedGraphics.setVerticalAlign(getVAlign());
      if (!getTransparent()) {
        alignedGraphics.setBackground(getBackground());
      }
      alignedGraphics.setBorderProps(getBorderProps());
      alignedGraphics.setWordWrap(getIsWordWrap());
      alignedGraphics.setTextWidth(getTextWidth());
      alignedGraphics.setUnderlined(getUnderlined());
      alignedGraphics.setStrike(getStrike());
      alignedGraphics.setUnderlineColor(getUnderlineColor()); // 下線色
      alignedGraphics.setStrikeColor(getStrikeColor()); // 取消線色
      // A transparent highlight is passed as a null colour instead of the stored highlight colour.
      if (getTextHighlightTransparent()) {// テキストのハイライト
        alignedGraphics.setHighlightColor(null);
      } else {
        alignedGraphics.setHighlightColor(getTextHighlightColor());
      }
      alignedGraphics.setSuperscript(getSuperscript());// 上付き文字
      alignedGraphics.setSubscript(getSubscript());// 下り文字
      alignedGraphics.drawText(x, y, w, h, getValue(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getIsWordWrap(),
       getHAlign(), getVAlign(), getTextStyle(),getBandtype());
    } else if (g instanceof RecordingGraphics) {
      RecordingGraphics recordingGraphics = (RecordingGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      recordingGraphics.clearText();
      drawTextstring(recordingGraphics, x / scale, y / scale, getValue(), scale);
      recordingGraphics.setForeground(getForeground()); //色
      recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize()); //フォント

      recordingGraphics.setBold(getUnderlined()); //ボールド
      recordingGraphics.setItalic(getStrike()); //イタリック
      recordingGraphics.setOffsetX(getHAlign());
      recordingGraphics.setOffsetY(getVAlign());

      recordingGraphics.setBackground(getBackground());
      recordingGraphics.setFilled(getTransparent()); //透明にするかどうかを設定する（塗りつぶしのチェック）
      recordingGraphics.loadStyles(getBorderProps());//罫線スタイルロード
      recordingGraphics.recordText(x, y, w, h, recordingGraphics.getText(), getLeftMargin(), getRightMargin(),
           getTopMargin(), getBottomMargin());
    } else if (g instanceof ExcelGraphics) {
      ExcelGraphics excelGraphics = (ExcelGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      excelGraphics.clearText();
      drawTextstring(excelGraphics, x / scale, y / scale, getValue(), scale);
      excelGraphics.setForeground(getForeground());
      excelGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      excelGraphics.setUnderlined(getUnderlined());
      excelGraphics.setStrike(getStrike());
      excelGraphics.setHorizontalAlign(getHAlign());
      excelGraphics.setVerticalAlign(getVAlign());
      excelGraphics.setLineSpace(getLineSpace());
      excelGraphics.setTextWidth(getTextWidth());
      excelGraphics.setTextSpace(getTextSpace());
      excelGraphics.setBackground(getBackground());
      excelGraphics.setTransparent(getTransparent());
      excelGraphics.setBorderProps(getBorderProps());
      excelGraphics.drawText(x, y, w, h, excelGraphics.getText(), getLeftMargin(), getRightMargin(),
           getTopMargin(), getBottomMargin());
    }else if (g instanceof report.render.RecordingGraphics) {
      report.render.RecordingGraphics recordingGraphics = (report.render.RecordingGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      recordingGraphics.clearText();
      drawTextstring(recordingGraphics, x / scale, y / scale, getValue(), scale);
      recordingGraphics.setTextColor(getForeground()); //色
      recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize()); //フォント
      recordingGraphics.setHorizontalAlign(getHAlign());
      recordingGraphics.setStrike(getStrike());
      recordingGraphics.setVerticalAlign(getVAlign());

      recordingGraphics.setBold(getUnderlined()); //ボールド

      recordingGraphics.setBackground(getBackground());
      recordingGraphics.setClipping(getTransparent()); //透明にするかどうかを設定する（塗りつぶしのチェック）
      recordingGraphics.loadFontMetrics(getBorderProps());//罫線スタイルロード
      recordingGraphics.addText(x, y, w, h, recordingGraphics.getText());
    }  else if (g instanceof BandedExportGraphics2D) {
      BandedExportGraphics2D bandedGraphics = (BandedExportGraphics2D) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      bandedGraphics.clearText();
      drawTextstring(bandedGraphics, x / scale, y / scale, getValue(), scale);
      bandedGraphics.setForeground(getForeground());
      bandedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      bandedGraphics.setUnderlined(getUnderlined());
      bandedGraphics.setUnderlineColor(getUnderlineColor()); // 下線色
      bandedGraphics.setStrike(getStrike());
      bandedGraphics.setHorizontalAlign(getHAlign());
      bandedGraphics.setVerticalAlign(getVAlign());
      bandedGraphics.setBackground(getBackground());
      bandedGraphics.setTransparent(getTransparent());
      bandedGraphics.setWordWrap(isWordWrap());
      bandedGraphics.setBorderProps(getBorderProps());
      bandedGraphics.drawText(x, y, w, h, bandedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getTextStyle(),getBandtype());
    } else if (g instanceof PptxGraphics) {
      PptxGraphics pptxGraphics = (PptxGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      pptxGraphics.clearText();
      drawTextstring(pptxGraphics, x / scale, y / scale, getValue(), scale);
      pptxGraphics.setForeground(getForeground());
      pptxGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      pptxGraphics.setUnderlined(getUnderlined());
      pptxGraphics.setUnderlineColor(getUnderlineColor()); // 下線色
      pptxGraphics.setStrike(getStrike());
      pptxGraphics.setHorizontalAlign(getHAlign());
      pptxGraphics.setVerticalAlign(getVAlign());
      pptxGraphics.setBackground(getBackground());
      pptxGraphics.setTransparent(getTransparent());
      pptxGraphics.setBorderProps(getBorderProps());
      pptxGraphics.drawText(x, y, w, h, pptxGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextStyle());
    } else if (g instanceof EmfCanvas) {
      EmfCanvas emfCanvas = (EmfCanvas) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      emfCanvas.clearText();
      drawTextstring(emfCanvas, x / scale, y / scale, getValue(), scale);
      emfCanvas.setColor(getForeground());
      emfCanvas.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      emfCanvas.setUnderlined(getUnderlined());
      emfCanvas.setStrike(getStrike());
      emfCanvas.setHorizontalAlign(getHAlign());
      emfCanvas.setVerticalAlign(getVAlign());
      if (!getTransparent()) {
        emfCanvas.setBackground(getBackground());
      }
      emfCanvas.setBorderProps(getBorderProps());
      emfCanvas.setLineSpace(getLineSpace());
      emfCanvas.setWordWrap(isWordWrap());
      emfCanvas.drawText(x, y, w, h, emfCanvas.getText(), getLeftMargin(), getRightMargin(),
      getTopMargin(), getBottomMargin());
    } else if (g instanceof UrfGraphics) {
      UrfGraphics urfGraphics = (UrfGraphics) g;
      // If getOrgValue() is "1000" and formatting yields "1,000", the element receives "1000"; if
      // the formatted text equals it, an empty string is sent. equals is called on getOrgValue(),
      // so it must not be null.
      String typeValue = getOrgValue();
      String item_type = getItemtype();
      // The formatted text is kept only in this local, so the item's stored value is left as it
      // was and a later draw formats the same value again.
      String value = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
      // the original value is only passed on when formatting changed it
      if (typeValue.equals(value)){
        typeValue = "";
      }
      Font defaultFont = urfGraphics.getFont();
      Font thisFont = FontCache.getFont(getFontName(), getFontStyle(),
          getFontSize());
      urfGraphics.setFont(thisFont);
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      // The font is swapped only around this call and then restored, so urfGraphics keeps its previous
      // font for the items drawn after this one.
      drawTextstring(urfGraphics, x / scale, y / scale, value, scale);
      urfGraphics.setFont(defaultFont);
      // The title is an expression: ExprParser parses getBrivovikTitle(), and
      // ChartFormulaEvaluator evaluates it against ubiviewer.reportForm and its currentItem; the
      // resulting string is passed to the element.
      String _voiceEyeTitle = ChartFormulaEvaluator
          .evaluateInComponent(ubiviewer.reportForm
          , ubiviewer.reportForm.currentItem,
          ExprParser.parse(getBrivovikTitle()));
      TextItem2 textItem = urfGraphics.addTextElementFull(getId(),
          getStartPoint().x + offsetX, getStartPoint().y + offsetY,
          getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(), _voiceEyeTitle,
          getForeground(), getBackground(), getTransparent(), getIseditable(),
          getLinked(), getExportLinkFileName(), getExportLinkArgs(),
          getLinkStyle(), urfGraphics.getOutput(),
          typeValue, item_type,
          getFormat(), getFontName(), getFontStyle(), getFontSize(),
          getHAlign(), getVAlign(), getUnderlined(), getUnderlineColor(),
          getStrike(), getStrikeColor(),
          getTextDirection(), getBorderProps(), getLeftMargin(),
          getRightMargin(), getTopMargin(),
          getBottomMargin(), getLineSpace(), getTextStyle(),
          getHtmlCodeProc(), getTextDirection2(),
          getIsWordWrap(), false, false, getTextHighlightTransparent(), getTextHighlightColor(),
          getSuperscript(), getSubscript(), getLineheight(), getIndent()
          );
      // The band type is copied to the element, and only band type 2 also gives it
      // ubiviewer.masterItemToImage.
      textItem.setBandType(getBandtype());
      if (getBandtype() == 2){
        textItem.setMasterItemToImage(ubiviewer.masterItemToImage);
      }
      // E-form properties are copied only when the viewer is in e-form mode and this item is an
      // e-form item; otherwise the element keeps only what addTextElementFull set.
      if (textItem != null && ubiviewer.isEForm && isEformItem()) {
        textItem.setEForm(getEformId(), getEformType(), getEformText(),
              getEformDescription(), isEformReadonly(), isEformRequired(),
              getEformGuideString(), getEformDatasetId(), getEformCodeColumn(), getEformDataColumn(), getEformBatchInputIds());
          textItem.setGroup(getEformGroupName());
          textItem.setMultiline(isEformMultiLine());
          textItem.setMinLength(getEformMinLength());
          textItem.setMaxLength(getEformMaxLength());
          textItem.setCallEvent(getEformCallEvent());
          textItem.setCallUrl(getEformCallUrl());
          textItem.setPopupTop(getEformPopupTop());
          textItem.setPopupLeft(getEformPopupLeft());
          textItem.setPopupWidth(getEformPopupWidth());
          textItem.setPopupHeight(getEformPopupHeight());
          textItem.setEFormTitle(getEformTitle());
          textItem.setInitValue(isEfromInitvalue());
          textItem.setColType(getEformColumnType());
          textItem.setOnblurEvent(getEformOnblurEvent());
          textItem.setCheckList(getEformBatchInputIdActions());
      }
    }else {
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      Rectangle2D.Double rect = new Rectangle2D.Double(x, y, w, h);

      // The editable and linked checks are independent, so an item that is both is registered
      // twice under the same id, once through each register method.
      if (ubiviewer.isLinkEnabled && getIseditable()) {
        ubiviewer.linkRegistry.registerEditable(getId(), new Rectangle2D.Double(
             x + ubiviewer.linkRegistry.offsetX, y + ubiviewer.linkRegistry.offsetY, w, h));
      }
      if (ubiviewer.isLinkEnabled && getLinked()) {
        ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(
             x + ubiviewer.linkRegistry.offsetX, y + ubiviewer.linkRegistry.offsetY, w, h));
      }

      // The item's font is put on g before any text is drawn below.
      setG2DFont(g);

      // A print type of "Data" skips all painting in this branch: fill, marker, borders and text.
      // equals is called on getPrintType(), so it must not be null.
      if (!getPrintType().equals("Data")) {
        if (!getTransparent()) {
          g.setPaint(getBackground());
          g.fill(rect);
        }

        // Editable items get a red triangle at the top-left corner, with corners (x,y), (x+side,y)
        // and (x,y+side) truncated to int. The side is half of the already scaled w when w is at
        // most 10, otherwise 10, and is then multiplied by scale: w 8 and scale 2 give 4 * 2 = 8,
        // and w 60 and scale 2 give 20.
        if (ubiviewer.isLinkEnabled && getIseditable()) {
          double pointWidth;
          if (w <= 10) {
            pointWidth = w / 2;
          } else {
            pointWidth = 10;
          }
          pointWidth = pointWidth * scale;
          int[] pointX = {
              (int) x, (int) (x + pointWidth), (int) x};
          int[] pointY = {
              (int) y, (int) y, (int) (y + pointWidth)};
          java.awt.Polygon polygon = new java.awt.Polygon(pointX, pointY, 3);
          g.setColor(Color.red);
          g.fill(polygon);
        }

        // Borders are drawn after the fill and marker and before the text, so the text is painted
        // on top of them.
        BorderPainter.drawBordersRect(g, rect, getBorderProps(), scale, true);
        g.setColor(getForeground());
        // Direction "V" uses the vertical routine; both routines take unscaled x and y plus scale,
        // as the buffer branches do.
        if (getTextDirection().equals("V")) {
          drawTextstringVertical(g, x / scale, y / scale, getValue(), scale);
        } else {
          drawTextstring(g, x / scale, y / scale, getValue(), scale);
        }
      }
    }
  }
}
