/*
 * Border settings for one box: a style, width and colour for each of the four sides and the two
 * diagonals, plus an overall width, index and colour that only the three-argument constructor
 * sets. The side-keyed setters translate a side code (L, R, T, B, DD, DU, or the empty string for
 * all six) into calls on the per-side setters. The per-side getters read each value back.
 */
package hwp;

import java.awt.Color;

public class CellBorders {
  /**
   * The overall width, index and colour are separate from the per-side values; no method here
   * copies one into the other.
   */
  private double width;
  private int topStyle;
  private int rightStyle;
  private int bottomStyle;
  private int leftStyle;
  private int diagonalDownStyle;
  private int diagonalUpStyle;
  /**
   * Widths are doubles, independent of the int style codes, so setting a style never changes a
   * width.
   */
  private double topWidth;
  private double rightWidth;
  private double bottomWidth;
  private double leftWidth;
  private double diagonalDownWidth;
  private double diagonalUpWidth;
  /**
   * Per-side colours stay null until a colour setter is called, since neither constructor assigns
   * them.
   */
  private Color topColor;
  private Color rightColor;
  private Color bottomColor;
  private Color leftColor;
  private Color diagonalDownColor;
  private Color diagonalUpColor;
  private int index;
  private Color color;

  /**
   * Sets every per-side style and width to 0 and the index to 0; the overall colour and all side
   * colours stay null.
   */
  public CellBorders() {
    this.width = 0.0D;
    this.topStyle = 0;
    this.rightStyle = 0;
    this.bottomStyle = 0;
    this.leftStyle = 0;
    this.diagonalDownStyle = 0;
    this.diagonalUpStyle = 0;

    this.topWidth = 0.0D;
    this.rightWidth = 0.0D;
    this.bottomWidth = 0.0D;
    this.leftWidth = 0.0D;
    this.diagonalDownWidth = 0.0D;
    this.diagonalUpWidth = 0.0D;

    this.index = 0;
  }

  /**
   * Only the three overall values are assigned. Per-side styles and widths keep Java's default of
   * 0, and the side colours stay null.
   */
  public CellBorders(double width, int index, Color color) {
    this.width = width;
    this.index = index;
    this.color = color;
  }

  /**
   * The six tests are independent, so a call can set more than one side. The "" test is shared by
   * all six branches. Sides are compared by string content.
   */
  public final void setSideStyle(String side, int style) {
    if ("L".equals(side) || "".equals(side)) {
      setLeftStyle(style);
    }
    if ("R".equals(side) || "".equals(side)) {
      setRightStyle(style);
    }
    if ("T".equals(side) || "".equals(side)) {
      setTopStyle(style);
    }
    if ("B".equals(side) || "".equals(side)) {
      setBottomStyle(style);
    }
    if ("DD".equals(side) || "".equals(side)) {
      setDiagonalDownStyle(style);
    }
    if ("DU".equals(side) || "".equals(side)) {
      setDiagonalUpStyle(style);
    }
  }

  /**
   * Uses the same side codes as setSideStyle. setSideWidth("", 0.5) writes 0.5 into all six
   * widths, while setSideWidth("T", 0.5) writes only topWidth. Codes are case-sensitive, and an
   * unknown code or null matches no branch, so the call changes nothing and raises no error.
   */
  public final void setSideWidth(String side, double width) {
    if ("L".equals(side) || "".equals(side)) {
      setLeftWidth(width);
    }
    if ("R".equals(side) || "".equals(side)) {
      setRightWidth(width);
    }
    if ("T".equals(side) || "".equals(side)) {
      setTopWidth(width);
    }
    if ("B".equals(side) || "".equals(side)) {
      setBottomWidth(width);
    }
    if ("DD".equals(side) || "".equals(side)) {
      setDiagonalDownWidth(width);
    }
    if ("DU".equals(side) || "".equals(side)) {
      setDiagonalUpWidth(width);
    }
  }

  /**
   * Same dispatch for colours. The Color reference is stored as given, so a null argument sets the
   * chosen sides to null and their getters then return null.
   */
  public final void setSideColor(String side, Color color) {
    if ("L".equals(side) || "".equals(side)) {
      setLeftColor(color);
    }
    if ("R".equals(side) || "".equals(side)) {
      setRightColor(color);
    }
    if ("T".equals(side) || "".equals(side)) {
      setTopColor(color);
    }
    if ("B".equals(side) || "".equals(side)) {
      setBottomColor(color);
    }
    if ("DD".equals(side) || "".equals(side)) {
      setDiagonalDownColor(color);
    }
    if ("DU".equals(side) || "".equals(side)) {
      setDiagonalUpColor(color);
    }
  }

  public final void setTopWidth(double topWidth) {
    this.topWidth = topWidth;
  }

  public final void setRightWidth(double rightWidth) {
    this.rightWidth = rightWidth;
  }

  public final void setBottomWidth(double bottomWidth) {
    this.bottomWidth = bottomWidth;
  }

  public final void setLeftWidth(double leftWidth) {
    this.leftWidth = leftWidth;
  }

  public final void setDiagonalDownWidth(double diagonalDownWidth) {
    this.diagonalDownWidth = diagonalDownWidth;
  }

  public final void setDiagonalUpWidth(double diagonalUpWidth) {
    this.diagonalUpWidth = diagonalUpWidth;
  }

  public final void setTopColor(Color topColor) {
    this.topColor = topColor;
  }

  public final void setRightColor(Color rightColor) {
    this.rightColor = rightColor;
  }

  public final void setBottomColor(Color bottomColor) {
    this.bottomColor = bottomColor;
  }

  public final void setLeftColor(Color leftColor) {
    this.leftColor = leftColor;
  }

  public final void setDiagonalDownColor(Color diagonalDownColor) {
    this.diagonalDownColor = diagonalDownColor;
  }

  public final void setDiagonalUpColor(Color diagonalUpColor) {
    this.diagonalUpColor = diagonalUpColor;
  }

  public final void setTopStyle(int topStyle) {
    this.topStyle = topStyle;
  }

  public final void setRightStyle(int rightStyle) {
    this.rightStyle = rightStyle;
  }

  public final void setBottomStyle(int bottomStyle) {
    this.bottomStyle = bottomStyle;
  }

  public final void setLeftStyle(int leftStyle) {
    this.leftStyle = leftStyle;
  }

  public final void setDiagonalDownStyle(int diagonalDownStyle) {
    this.diagonalDownStyle = diagonalDownStyle;
  }

  public final void setDiagonalUpStyle(int diagonalUpStyle) {
    this.diagonalUpStyle = diagonalUpStyle;
  }

  public final int getTopStyle() {
    return this.topStyle;
  }

  public final int getRightStyle() {
    return this.rightStyle;
  }

  public final int getBottomStyle() {
    return this.bottomStyle;
  }

  public final int getLeftStyle() {
    return this.leftStyle;
  }

  public final int getDiagonalDownStyle() {
    return this.diagonalDownStyle;
  }

  public final int getDiagonalUpStyle() {
    return this.diagonalUpStyle;
  }

  /**
   * Returns the overall width from the constructor, not any side width; it is 0.0 after the
   * no-argument constructor.
   */
  public final double getWidth() {
    return this.width;
  }

  public final double getTopWidth() {
    return this.topWidth;
  }

  public final double getRightWidth() {
    return this.rightWidth;
  }

  public final double getBottomWidth() {
    return this.bottomWidth;
  }

  public final double getLeftWidth() {
    return this.leftWidth;
  }

  public final double getDiagonalDownWidth() {
    return this.diagonalDownWidth;
  }

  public final double getDiagonalUpWidth() {
    return this.diagonalUpWidth;
  }

  public final Color getTopColor() {
    return this.topColor;
  }

  public final Color getRightColor() {
    return this.rightColor;
  }

  public final Color getBottomColor() {
    return this.bottomColor;
  }

  public final Color getLeftColor() {
    return this.leftColor;
  }

  public final Color getDiagonalDownColor() {
    return this.diagonalDownColor;
  }

  public final Color getDiagonalUpColor() {
    return this.diagonalUpColor;
  }

  public final int getIndex() {
    return this.index;
  }

  public final Color getColor() {
    return this.color;
  }
}
