package export.sheet.cell;

import export.sheet.style.BorderSide;
import export.sheet.style.BorderStyle;
import export.sheet.style.BorderWidth;
import export.sheet.style.ColorValue;
import export.sheet.style.LineStyle;
import export.sheet.style.LineType;

import jxl.biff.DisplayFormat;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.WritableCellFormat;
import jxl.write.WriteException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * The format of a cell: font, background, wrapping, borders by side (BorderSide to BorderStyle),
 * an outline of a BorderWidth, and a number format. The number format text and the link are kept
 * so that SheetGraphics can find an equal style again.
 */
public class CellStyle {
  private final WritableCellFormat format;
  private FontSpec font;
  private LineStyle lineStyle;
  private LineType lineType;
  private ColorValue background;
  private boolean wrap;
  private Hashtable borders;
  private String numberFormat = "";
  private String hyperLink;
  private BorderWidth borderWidth = BorderWidth.NONE;
  private int hAlign = -1;
  private int vAlign = -1;

  public CellStyle(FontSpec font, LineStyle lineStyle, LineType lineType, ColorValue background, boolean wrap, Hashtable borders, String numberFormat, String hyperLink) throws WriteException {
    this(font, lineStyle, lineType, background, wrap, borders, numberFormat, hyperLink, null);
  }

  public CellStyle(FontSpec font, LineStyle lineStyle, LineType lineType, ColorValue background, boolean wrap, Hashtable borders, String numberFormat, String hyperLink, NumberFormatter formatter) throws WriteException {
    if (font == null)
      format = formatter == null ? new WritableCellFormat() : new WritableCellFormat(formatter);
    else
      format = formatter == null ? new WritableCellFormat(font) : new WritableCellFormat(font, formatter);
    this.font = font;
    this.lineStyle = lineStyle;
    this.lineType = lineType;
    this.background = background;
    this.wrap = wrap;
    this.borders = borders;
    this.numberFormat = numberFormat;
    this.hyperLink = hyperLink;
    format.setWrap(wrap);
    if (background != null)
      format.setBackground(background.getColour());
    if (borders != null) {
      for (Iterator it = borders.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        Border side = ((BorderSide) entry.getKey()).getBorder();
        if (side != null)
          format.setBorder(side, ((BorderStyle) entry.getValue()).getLine());
      }
    }
  }

  /**
   * A style with only a display format, such as a date format.
   */
  public CellStyle(DisplayFormat displayFormat) {
    format = new WritableCellFormat(displayFormat);
  }

  /**
   * Draws an outline of the given width round the cell, dashed or dotted after the line style.
   */
  public void setBorderWidth(BorderWidth width) throws WriteException {
    borderWidth = width;
    if (width == BorderWidth.NONE)
      return;
    BorderLineStyle line = width.getLine();
    if (lineStyle == LineStyle.DASHED)
      line = width == BorderWidth.THIN ? BorderLineStyle.DASHED : BorderLineStyle.MEDIUM_DASHED;
    else if (lineStyle == LineStyle.DOTTED)
      line = BorderLineStyle.DOTTED;
    format.setBorder(Border.ALL, line);
  }

  /**
   * Horizontal 0 left, 1 centre, 2 right, 3 justified, 4 distributed (written justified, the
   * nearest the format has); vertical 0 top, 1 middle, 2 bottom.
   */
  public void setAlignment(int horizontal, int vertical) throws WriteException {
    hAlign = horizontal;
    vAlign = vertical;
    Alignment[] across = {Alignment.LEFT, Alignment.CENTRE, Alignment.RIGHT, Alignment.JUSTIFY, Alignment.JUSTIFY};
    VerticalAlignment[] down = {VerticalAlignment.TOP, VerticalAlignment.CENTRE, VerticalAlignment.BOTTOM};
    if (horizontal >= 0 && horizontal < across.length)
      format.setAlignment(across[horizontal]);
    if (vertical >= 0 && vertical < down.length)
      format.setVerticalAlignment(down[vertical]);
  }

  public boolean hasAlignment(int horizontal, int vertical) {
    return hAlign == horizontal && vAlign == vertical;
  }

  public boolean equals(FontSpec font, LineStyle lineStyle, LineType lineType, BorderWidth borderWidth, ColorValue background, boolean wrap, Hashtable borders, String numberFormat, String hyperLink) {
    return this.font == font && this.lineStyle == lineStyle && this.lineType == lineType && this.borderWidth == borderWidth
        && this.background == background && this.wrap == wrap && Objects.equals(this.borders, borders)
        && Objects.equals(this.numberFormat, numberFormat) && Objects.equals(this.hyperLink, hyperLink);
  }

  /** The number format text this style was made with. */
  public String getFormat() {
    return numberFormat;
  }

  WritableCellFormat getCellFormat() {
    return format;
  }
}
