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
 * A report text item that renders its value on each supported export target.
 */
public class TextItem extends ReportItem {

  /**
   * Every argument goes unchanged to ReportItem.
   */
  public TextItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, String columnType, String columnInfo, String format, int brightness, boolean linked, String linkFileName, Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible,
        background, transparent, value, font, hAlign,
        vAlign, underlined, autosize, thickness, linetype,
        linedir, columnName, columnType, columnInfo, format
        , brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
  }

  @Override
  public void drawAtDesign(ImageObserver imageObserver, Graphics2D g, int offsetX, int offsetY, double scale) {

  }

  @Override
  public void drawAtPrint(Graphics2D g, int offsetX, int offsetY, double scale) {
    // Nothing is drawn on any target when checkDrawing rejects this graphics; every branch below
    // depends on this gate.
    if (!checkDrawing(g)) {
      return;
    }
    // The target is chosen by the first matching instanceof test. If one of these types extends
    // another, it takes the earlier branch, so reordering changes which exporter runs. Example of
    // the shared geometry: start x 100, offsetX 20 and scale 1.5 give x = 180.
    if (g instanceof CsvPageGraphics) {
      CsvPageGraphics dg = (CsvPageGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      Font f = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
      dg.setFont(f);
      // The CSV target receives only the font and the value; colours, alignment and borders are
      // not passed.
      dg.addCell(x, y, w, h, getValue());
    } else if (g instanceof SheetGraphics) {
      SheetGraphics dg = (SheetGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      Font f = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
      dg.setFillColor(getForeground());
      dg.setBold(getUnderlined());
      dg.setFont(f);
      dg.setHorizontalAlign(getHAlign());
      dg.setVerticalAlign(getVAlign());
      dg.setItemType(getItemtype());
      dg.setNumberFormat(getFormat());
      // A transparent item leaves the background unset on this target.
      if (!getTransparent()) {
        dg.setBackground(getBackground());
      }
      dg.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
      // Only "Number" items are formatted before export; every other type is exported as its raw
      // value. getItemtype must not be null.
      if (getItemtype().equals("Number")) {
        dg.addTextCell(x, y, w, h, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
      } else {
        dg.addTextCell(x, y, w, h, getValue());
      }
    } else if (g instanceof HtmlGraphics) {
      HtmlGraphics dg = (HtmlGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.setForeground(getForeground());
      dg.setUnderlined(getUnderlined());
      dg.setStrike(getStrike());
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dg.setHorizontalAlign(getHAlign());
      dg.setVerticalAlign(getVAlign());
      dg.setTextDirection(getTextDirection2());
      dg.setItemType(getItemtype());
      dg.setFormat(getFormat());
      if (!getTransparent()) {
        dg.setBackground(getBackground());
      }
      dg.setBorderProps(getBorderProps());
      dg.setTextStyle(getTextStyle());
      dg.drawText(x, y, w, h, getValue());
    } else if (g instanceof BorderedGraphics) {
      BorderedGraphics dg = (BorderedGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.clearText();
      // clearText must run before this call so the previous item's text is not carried over.
      // drawTextstring takes unscaled coordinates (x / scale) and fills the buffer that
      // dg.getText() reads below.
      drawTextstring(dg, x / scale, y / scale, getValue(), scale);
      dg.setForeground(getForeground());
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dg.setUnderlined(getUnderlined());
      dg.setHorizontalAlign(getHAlign());
      dg.setVerticalAlign(getVAlign());
      if (!getTransparent()) {
        dg.setBackground(getBackground());
      }
      dg.setBorderProps(getBorderProps());
      dg.drawText(x, y, w, h, dg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
    } else if (g instanceof AlignedExportGraphics2D) {
      AlignedExportGraphics2D dg = (AlignedExportGraphics2D) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.reset();
      dg.setForeground(getForeground());
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dg.setHorizontalAlign(getHAlign());
      dg.setVerticalAlign(getVAlign());
      if (!getTransparent()) {
        dg.setBackground(getBackground());
      }
      dg.setBorderProps(getBorderProps());
      dg.setWordWrap(getIsWordWrap());
      dg.setTextWidth(getTextWidth());
      dg.setUnderlined(getUnderlined());
      dg.setStrike(getStrike());
      dg.setUnderlineColor(getUnderlineColor()); // 下線色
      dg.setStrikeColor(getStrikeColor()); // 取消線色
      // A transparent highlight is sent as a null colour.
      if (getTextHighlightTransparent()) {// テキストのハイライト
        dg.setHighlightColor(null);
      } else {
        dg.setHighlightColor(getTextHighlightColor());
      }
      dg.setSuperscript(getSuperscript());// 上付き文字
      dg.setSubscript(getSubscript());// 下り文字
      // This target receives getValue directly rather than a text buffer, and reset() runs first
      // so settings from the previous item do not carry over.
      dg.drawText(x, y, w, h, getValue(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getIsWordWrap(),
       getHAlign(), getVAlign(), getTextStyle(),getBandtype());
    } else if (g instanceof RecordingGraphics) {
      RecordingGraphics dg = (RecordingGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.clearText();
      drawTextstring(dg, x / scale, y / scale, getValue(), scale);
      dg.setForeground(getForeground()); //色
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize()); //フォント

      dg.setBold(getUnderlined()); //ボールド
      dg.setItalic(getStrike()); //イタリック
      dg.setOffsetX(getHAlign());
      dg.setOffsetY(getVAlign());

      // This target always receives the background colour, and transparency is passed as a
      // separate flag.
      dg.setBackground(getBackground());
      dg.setFilled(getTransparent()); //透明にするかどうかを設定する（塗りつぶしのチェック）
      dg.loadStyles(getBorderProps());//罫線スタイルロード
      dg.recordText(x, y, w, h, dg.getText(), getLeftMargin(), getRightMargin(),
           getTopMargin(), getBottomMargin());
    } else if (g instanceof ExcelGraphics) {
      ExcelGraphics dg = (ExcelGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.clearText();
      drawTextstring(dg, x / scale, y / scale, getValue(), scale);
      dg.setForeground(getForeground());
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dg.setUnderlined(getUnderlined());
      dg.setStrike(getStrike());
      dg.setHorizontalAlign(getHAlign());
      dg.setVerticalAlign(getVAlign());
      dg.setLineSpace(getLineSpace());
      dg.setTextWidth(getTextWidth());
      dg.setTextSpace(getTextSpace());
      dg.setBackground(getBackground());
      dg.setTransparent(getTransparent());
      dg.setBorderProps(getBorderProps());
      dg.drawText(x, y, w, h, dg.getText(), getLeftMargin(), getRightMargin(),
           getTopMargin(), getBottomMargin());
    }else if (g instanceof report.render.RecordingGraphics) {
      report.render.RecordingGraphics dg = (report.render.RecordingGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.clearText();
      drawTextstring(dg, x / scale, y / scale, getValue(), scale);
      dg.setTextColor(getForeground()); //色
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize()); //フォント
      dg.setHorizontalAlign(getHAlign());
      dg.setStrike(getStrike());
      dg.setVerticalAlign(getVAlign());

      dg.setBold(getUnderlined()); //ボールド

      dg.setBackground(getBackground());
      dg.setClipping(getTransparent()); //透明にするかどうかを設定する（塗りつぶしのチェック）
      dg.loadFontMetrics(getBorderProps());//罫線スタイルロード
      dg.addText(x, y, w, h, dg.getText());
    }  else if (g instanceof BandedExportGraphics2D) {
      BandedExportGraphics2D dg = (BandedExportGraphics2D) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.clearText();
      drawTextstring(dg, x / scale, y / scale, getValue(), scale);
      dg.setForeground(getForeground());
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dg.setUnderlined(getUnderlined());
      dg.setUnderlineColor(getUnderlineColor()); // 下線色
      dg.setStrike(getStrike());
      dg.setHorizontalAlign(getHAlign());
      dg.setVerticalAlign(getVAlign());
      dg.setBackground(getBackground());
      dg.setTransparent(getTransparent());
      dg.setWordWrap(isWordWrap());
      dg.setBorderProps(getBorderProps());
      dg.drawText(x, y, w, h, dg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getTextStyle(),getBandtype());
    } else if (g instanceof PptxGraphics) {
      PptxGraphics dg = (PptxGraphics) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.clearText();
      drawTextstring(dg, x / scale, y / scale, getValue(), scale);
      dg.setForeground(getForeground());
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dg.setUnderlined(getUnderlined());
      dg.setUnderlineColor(getUnderlineColor()); // 下線色
      dg.setStrike(getStrike());
      dg.setHorizontalAlign(getHAlign());
      dg.setVerticalAlign(getVAlign());
      dg.setBackground(getBackground());
      dg.setTransparent(getTransparent());
      dg.setBorderProps(getBorderProps());
      dg.drawText(x, y, w, h, dg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextStyle());
    } else if (g instanceof EmfCanvas) {
      EmfCanvas dg = (EmfCanvas) g;
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      double w = getWidth() * scale;
      double h = getHeight() * scale;
      dg.clearText();
      drawTextstring(dg, x / scale, y / scale, getValue(), scale);
      dg.setColor(getForeground());
      dg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dg.setUnderlined(getUnderlined());
      dg.setStrike(getStrike());
      dg.setHorizontalAlign(getHAlign());
      dg.setVerticalAlign(getVAlign());
      if (!getTransparent()) {
        dg.setBackground(getBackground());
      }
      dg.setBorderProps(getBorderProps());
      dg.setLineSpace(getLineSpace());
      dg.setWordWrap(isWordWrap());
      dg.drawText(x, y, w, h, dg.getText(), getLeftMargin(), getRightMargin(),
      getTopMargin(), getBottomMargin());
    } else if (g instanceof UrfGraphics) {
      UrfGraphics urfG = (UrfGraphics) g;
      String typeValue = getOrgValue();
      String item_type = getItemtype();
      // This overwrites the item's stored value with the formatted one, so later reads of getValue
      // on this item see the formatted text, not the raw value.
      setValue(ValueFormatter.formatByType(getValue(), getFormat(), getColumnType()));
      // the original value is only passed on when formatting changed it
      if (typeValue.equals(getValue())){
        typeValue = "";
      }
      Font defaultFont = urfG.getFont();
      Font thisFont = FontCache.getFont(getFontName(), getFontStyle(),
          getFontSize());
      urfG.setFont(thisFont);
      double x = (getStartPoint().x + offsetX) * scale;
      double y = (getStartPoint().y + offsetY) * scale;
      // The font is swapped only around this call and then restored, so urfG keeps its previous
      // font for the items drawn after this one.
      drawTextstring(urfG, x / scale, y / scale, getValue(), scale);
      urfG.setFont(defaultFont);
      // The title is parsed as an expression and evaluated in the viewer's script scope on every
      // draw.
      String _voiceEyeTitle = ChartFormulaEvaluator
          .evaluateInComponent(ubiviewer.reportForm
          , ubiviewer.reportForm.currentItem,
          ExprParser.parse(getBrivovikTitle()));
      // Unlike the other branches, position and size go in unscaled, with only the offset added.
      TextItem2 textItem = urfG.addTextElementFull(getId(),
          getStartPoint().x + offsetX, getStartPoint().y + offsetY,
          getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(), _voiceEyeTitle,
          getForeground(), getBackground(), getTransparent(), getIseditable(),
          getLinked(), getExportLinkFileName(), getExportLinkArgs(),
          getLinkStyle(), urfG.getOutput(),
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
      textItem.setBandType(getBandtype());
      // Only band type 2 receives the master item image.
      if (getBandtype() == 2){
        textItem.setMasterItemToImage(ubiviewer.masterItemToImage);
      }
      // Eform properties are attached only when the viewer is in eform mode and this item is an
      // eform item.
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

      // Registered areas are shifted by the registry's own offsets, while painting below uses the
      // unshifted rect.
      if (ubiviewer.isLinkEnabled && getIseditable()) {
        ubiviewer.linkRegistry.registerEditable(getId(), new Rectangle2D.Double(
             x + ubiviewer.linkRegistry.offsetX, y + ubiviewer.linkRegistry.offsetY, w, h));
      }
      if (ubiviewer.isLinkEnabled && getLinked()) {
        ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(
             x + ubiviewer.linkRegistry.offsetX, y + ubiviewer.linkRegistry.offsetY, w, h));
      }

      // The font must be set on g before any text is drawn in this branch.
      setG2DFont(g);

      // Items with print type "Data" paint nothing, but their link and editable areas above are
      // still registered.
      if (!getPrintType().equals("Data")) {
        if (!getTransparent()) {
          g.setPaint(getBackground());
          g.fill(rect);
        }

        // Editable items get a red triangle in the top-left corner. Its leg is w / 2 up to 10,
        // then multiplied by scale. Example: w = 8 at scale 2 gives 4 * 2 = 8. w = 30 at scale 2
        // gives 10 * 2 = 20.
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

        // Borders are drawn after the background fill so the fill does not cover them. Text is
        // drawn last, on top.
        BorderPainter.drawBordersRect(g, rect, getBorderProps(), scale, true);
        g.setColor(getForeground());
        // Only the exact value "V" selects vertical text; getTextDirection must not be null.
        if (getTextDirection().equals("V")) {
          drawTextstringVertical(g, x / scale, y / scale, getValue(), scale);
        } else {
          drawTextstring(g, x / scale, y / scale, getValue(), scale);
        }
      }
    }
  }
}
