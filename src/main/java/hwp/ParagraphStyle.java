/*
 * Paragraph layout values that start at fixed defaults (line height 160, outline level 6, all else
 * 0) and expose no accessors, so clone is the only operation on them.
 */
package hwp;

public class ParagraphStyle implements Cloneable {
  private short firstLineIndent;
  private short leftIndent;
  private short rightIndent;
  private short lineHeight;
  private short spaceBefore;
  private byte alignment;
  private byte outlineLevel;
  private byte keepWithNext;
  private byte keepTogether;
  private short spaceAfter;
  private byte widowControl;
  private byte hyphenation;
  private byte tabStops;
  private short tabPosition;

  public ParagraphStyle() {
    this.firstLineIndent = 0;
    this.leftIndent = 0;
    this.rightIndent = 0;
    this.lineHeight = 160;
    this.spaceBefore = 0;
    this.alignment = 0;
    this.outlineLevel = 6;
    this.keepWithNext = 0;
    this.keepTogether = 0;
    this.spaceAfter = 0;
    this.widowControl = 0;
    this.hyphenation = 0;
    this.tabStops = 0;
    this.tabPosition = 0;
  }

  /**
   * All fields are primitives, so Object.clone yields an independent copy; if it throws, the
   * result stays null.
   */
  public final Object clone() {
    ParagraphStyle clone = null;
    try {
      clone = (ParagraphStyle) super.clone();
    } catch (Exception ex) {
    }
    return clone;
  }
}
