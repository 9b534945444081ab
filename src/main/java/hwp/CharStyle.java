package hwp;

import java.awt.Color;

/**
 * Font id, scale and letter spacing keep 7 slots each, and the setters below write the same
 * value into all of them. Scales start at 100 and font ids and spacings at 0.
 */
public class CharStyle implements Cloneable {
  short fontSize;
  byte[] fontIds;
  byte[] fontScales;
  byte[] letterSpacings;
  byte offset;
  Color textColor;
  boolean bold;
  boolean italic;
  boolean underline;
  boolean strikethrough;
  Color strikeColor;
  Color underlineColor;
  Color shadeColor;

  public CharStyle() {
    this.fontSize = 10;
    this.fontIds = new byte[7];
    this.fontScales = new byte[7];
    for (int i = 0; i < this.fontScales.length; i++) {
      this.fontScales[i] = 100;
    }
    this.letterSpacings = new byte[7];
    this.offset = 0;
    this.textColor = Color.black;
    this.bold = false;
    this.strikeColor = null;
    this.italic = false;
    this.underlineColor = null;
    this.underline = false;
    this.strikethrough = false;
    this.shadeColor = null;
  }

  public final void setFontSize(short fontSize) {
    this.fontSize = fontSize;
  }

  public final short getFontSize() {
    return this.fontSize;
  }

  public final void setFontIds(byte fontId) {
    for (int i = 0; i < 7; i++) {
      this.fontIds[i] = fontId;
    }
  }

  /**
   * Returns the live array, so a caller's writes change this style.
   */
  public final byte[] getFontIds() {
    return this.fontIds;
  }

  public final void setFontScales(byte fontScale) {
    for (int i = 0; i < 7; i++) {
      this.fontScales[i] = fontScale;
    }
  }

  public final byte[] getFontScales() {
    return this.fontScales;
  }

  public final void setLetterSpacings(byte letterSpacing) {
    for (int i = 0; i < 7; i++) {
      this.letterSpacings[i] = letterSpacing;
    }
  }

  public final byte[] getLetterSpacings() {
    return this.letterSpacings;
  }

  public final void setOffset(byte offset) {
    this.offset = offset;
  }

  public final byte getOffset() {
    return this.offset;
  }

  public final void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  public final Color getTextColor() {
    return this.textColor;
  }

  public final void setBold(boolean bold) {
    this.bold = bold;
  }

  public final boolean isBold() {
    return this.bold;
  }

  public final void setItalic(boolean italic) {
    this.italic = italic;
  }

  public final boolean isItalic() {
    return this.italic;
  }

  public final void setUnderline(boolean underline) {
    this.underline = underline;
  }

  public final boolean isUnderline() {
    return this.underline;
  }

  public final void setStrikethrough(boolean strikethrough) {
    this.strikethrough = strikethrough;
  }

  public final boolean isStrikethrough() {
    return this.strikethrough;
  }

  public final void setStrikeColor(Color strikeColor) {
    this.strikeColor = strikeColor;
  }

  /**
   * Falls back to textColor when unset. equals compares the raw field instead, so a null field
   * does not match a colour equal to textColor.
   */
  public final Color getStrikeColor() {
    if (this.strikeColor == null) {
      return this.textColor;
    }
    return this.strikeColor;
  }

  public final void setUnderlineColor(Color underlineColor) {
    this.underlineColor = underlineColor;
  }

  public final Color getUnderlineColor() {
    if (this.underlineColor == null) {
      return this.textColor;
    }
    return this.underlineColor;
  }

  public final void setShadeColor(Color shadeColor) {
    this.shadeColor = shadeColor;
  }

  public final Color getShadeColor() {
    return this.shadeColor;
  }

  /**
   * The slot arrays are copied so a clone's slots do not alias the original's. The Color fields
   * are shared.
   */
  public final Object clone() {
    CharStyle clone = null;
    try {
      clone = (CharStyle) super.clone();
      clone.fontIds = this.fontIds.clone();
      clone.fontScales = this.fontScales.clone();
      clone.letterSpacings = this.letterSpacings.clone();
    } catch (Exception ex) {
    }
    return clone;
  }

  /**
   * This overload is not Object.equals. Only slot 0 of the font ids and scales is compared. A byte
   * slot holds -128..127, so a fontId or fontScale outside that range never matches. textColor must
   * not be null.
   */
  public final boolean equals(int fontId, int offset, int size, Color textColor, Color shadeColor,
      boolean bold, Color strikeColor, boolean italic, Color underlineColor,
      int fontScale, boolean underline, boolean strikethrough) {
    if (fontId != this.fontIds[0])
      return false;
    if (offset != this.offset)
      return false;
    if (size != this.fontSize)
      return false;
    if (textColor.getRGB() != this.textColor.getRGB())
      return false;
    if (bold != this.bold)
      return false;
    if (italic != this.italic)
      return false;
    if (underline != this.underline)
      return false;
    if (strikethrough != this.strikethrough)
      return false;
    if (fontScale != this.fontScales[0])
      return false;
    // Strike colour is compared only when bold is true. Colours are compared by getRGB,
    // including alpha.
    if (bold) {
      if ((strikeColor == null) && (this.strikeColor != null))
        return false;
      if ((strikeColor != null) && (this.strikeColor == null))
        return false;
      if ((strikeColor != null) && (this.strikeColor != null) &&
          (strikeColor.getRGB() != this.strikeColor.getRGB()))
        return false;
    }
    // Underline colour is compared only when italic is true.
    if (italic) {
      if ((underlineColor == null) && (this.underlineColor != null))
        return false;
      if ((underlineColor != null) && (this.underlineColor == null))
        return false;
      if ((underlineColor != null) && (this.underlineColor != null) &&
          (underlineColor.getRGB() != this.underlineColor.getRGB()))
        return false;
    }
    if ((shadeColor == null) && (this.shadeColor != null))
      return false;
    if ((shadeColor != null) && (this.shadeColor == null))
      return false;
    if ((shadeColor != null) && (this.shadeColor != null) &&
        (shadeColor.getRGB() != this.shadeColor.getRGB()))
      return false;
    return true;
  }
}
