package hwp;

import java.awt.Color;

/**
 * Font weight, scale and letter spacing keep 7 slots each, and the setters below write the same
 * value into all of them. Scales start at 100 and weights and spacings at 0.
 */
public class CharStyle implements Cloneable {
  short fontSize;
  byte[] fontWeights;
  byte[] fontScales;
  byte[] letterSpacings;
  byte alignment;
  Color defaultColor;
  boolean bold;
  boolean italic;
  boolean underline;
  boolean strikethrough;
  Color highlightColor;
  Color textColor;
  Color shadowColor;

  public CharStyle() {
    this.fontSize = 10;
    this.fontWeights = new byte[7];
    this.fontScales = new byte[7];
    for (int i = 0; i < this.fontScales.length; i++) {
      this.fontScales[i] = 100;
    }
    this.letterSpacings = new byte[7];
    this.alignment = 0;
    this.defaultColor = Color.black;
    this.bold = false;
    this.highlightColor = null;
    this.italic = false;
    this.textColor = null;
    this.underline = false;
    this.strikethrough = false;
    this.shadowColor = null;
  }

  public final void setFontSize(short fontSize) {
    this.fontSize = fontSize;
  }

  public final short getFontSize() {
    return this.fontSize;
  }

  public final void setFontWeights(byte fontId) {
    for (int i = 0; i < 7; i++) {
      this.fontWeights[i] = fontId;
    }
  }

  /**
   * Returns the live array, so a caller's writes change this style.
   */
  public final byte[] getFontWeights() {
    return this.fontWeights;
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

  public final void setAlignment(byte offset) {
    this.alignment = offset;
  }

  public final byte getAlignment() {
    return this.alignment;
  }

  public final void setDefaultColor(Color textColor) {
    this.defaultColor = textColor;
  }

  public final Color getDefaultColor() {
    return this.defaultColor;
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

  public final void setHighlightColor(Color strikeColor) {
    this.highlightColor = strikeColor;
  }

  /**
   * Falls back to defaultColor when unset. equals compares the raw field instead, so a null field
   * does not match a colour equal to defaultColor.
   */
  public final Color getHighlightColor() {
    if (this.highlightColor == null) {
      return this.defaultColor;
    }
    return this.highlightColor;
  }

  public final void setTextColor(Color underlineColor) {
    this.textColor = underlineColor;
  }

  public final Color getTextColor() {
    if (this.textColor == null) {
      return this.defaultColor;
    }
    return this.textColor;
  }

  public final void setShadowColor(Color shadeColor) {
    this.shadowColor = shadeColor;
  }

  public final Color getShadowColor() {
    return this.shadowColor;
  }

  /**
   * The slot arrays are copied so a clone's slots do not alias the original's. The Color fields
   * are shared.
   */
  public final Object clone() {
    CharStyle clone = null;
    try {
      clone = (CharStyle) super.clone();
      clone.fontWeights = this.fontWeights.clone();
      clone.fontScales = this.fontScales.clone();
      clone.letterSpacings = this.letterSpacings.clone();
    } catch (Exception ex) {
    }
    return clone;
  }

  /**
   * This overload is not Object.equals. Only slot 0 of the weights and scales is compared. A byte
   * slot holds -128..127, so a fontId or fontScale outside that range never matches. textColor must
   * not be null.
   */
  public final boolean equals(int fontId, int offset, int size, Color textColor, Color shadeColor,
      boolean bold, Color strikeColor, boolean italic, Color underlineColor,
      int fontScale, boolean underline, boolean strikethrough) {
    if (fontId != this.fontWeights[0])
      return false;
    if (offset != this.alignment)
      return false;
    if (size != this.fontSize)
      return false;
    if (textColor.getRGB() != this.defaultColor.getRGB())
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
      if ((strikeColor == null) && (this.highlightColor != null))
        return false;
      if ((strikeColor != null) && (this.highlightColor == null))
        return false;
      if ((strikeColor != null) && (this.highlightColor != null) &&
          (strikeColor.getRGB() != this.highlightColor.getRGB()))
        return false;
    }
    // Underline colour is compared only when italic is true.
    if (italic) {
      if ((underlineColor == null) && (this.textColor != null))
        return false;
      if ((underlineColor != null) && (this.textColor == null))
        return false;
      if ((underlineColor != null) && (this.textColor != null) &&
          (underlineColor.getRGB() != this.textColor.getRGB()))
        return false;
    }
    if ((shadeColor == null) && (this.shadowColor != null))
      return false;
    if ((shadeColor != null) && (this.shadowColor == null))
      return false;
    if ((shadeColor != null) && (this.shadowColor != null) &&
        (shadeColor.getRGB() != this.shadowColor.getRGB()))
      return false;
    return true;
  }
}
