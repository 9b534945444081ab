/*
 * Holds one grid cell's geometry, spans, text, colours, padding and six Border references. It also
 * holds a column offset and an order value that CellGroup.addCell writes when it collects the
 * cell. Most values are fixed by a constructor and only read back. Padding, border colour and
 * child cells are changed afterwards through setters.
 */
package app.grid;

import app.docx.Border;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class Cell {
  private int x;
  private int y;
  private int width;
  private int height;
  /**
   * Horizontal distance from the owning group's left edge, written by CellGroup.addCell.
   */
  private int columnOffset;
  /**
   * Receives the vertical distance from the owning group's top edge, written by CellGroup.addCell.
   */
  private int order;
  private int rowSpan;
  private int colSpan;
  private int indent;
  private int margin;
  private int lineWidth;
  private String label;
  private String text;
  private boolean visible;
  private boolean breakable;
  private boolean centered;
  private boolean editable;
  private Color background;
  private Color foreground;
  private Color borderColor;
  private Border topNeighbor;
  private Border bottomNeighbor;
  private Border leftNeighbor;
  private Border rightNeighbor;
  private Border upperLink;
  private Border lowerLink;
  private Vector children;
  private int leftSpan;
  private int rightSpan;
  private int padTop;
  private int padLeft;
  private int padBottom;
  private int padRight;
  private int priority;

  /**
   * Gives an invisible, empty cell with white background and black text and border colour. Label,
   * text, all six borders and both side spans are left at Java defaults (null or 0).
   */
  public Cell() {
    this.children = null;
    this.x = 0;
    this.y = 0;
    this.width = 0;
    this.height = 0;
    this.columnOffset = 0;
    this.order = 0;
    this.rowSpan = 0;
    this.colSpan = 0;
    this.visible = false;
    this.background = Color.white;
    this.indent = 0;
    this.margin = 0;
    this.foreground = Color.black;
    this.lineWidth = 0;
    this.padRight = 0;
    this.padLeft = 0;
    this.padBottom = 0;
    this.padTop = 0;
    this.breakable = false;
    this.centered = false;
    this.borderColor = Color.black;
    this.editable = false;
    this.priority = 0;
  }

  /**
   * The borders table must be non-null, or the first lookup throws NullPointerException. Border
   * colour is not assigned here, so it stays null. Only the no-argument constructor defaults it to
   * black.
   */
  public Cell(int x, int y, int width, int height, String label, int rowSpan, int colSpan, boolean visible, Color background, int indent, int margin, String text, Color foreground, int lineWidth, int leftSpan, int rightSpan, boolean breakable, boolean centered, boolean editable, int priority, Hashtable borders) {
    this.children = null;
    this.columnOffset = 0;
    this.order = 0;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.label = label;
    this.rowSpan = rowSpan;
    this.colSpan = colSpan;
    // Each side is looked up by a short key; a key missing from the table leaves that side null,
    // and a value that is not a Border throws ClassCastException.
    this.topNeighbor = (Border)borders.get("T");
    this.bottomNeighbor = (Border)borders.get("B");
    this.leftNeighbor = (Border)borders.get("L");
    this.rightNeighbor = (Border)borders.get("R");
    this.upperLink = (Border)borders.get("DU");
    this.lowerLink = (Border)borders.get("DD");
    this.visible = visible;
    this.background = background;
    this.indent = indent;
    this.margin = margin;
    this.text = text;
    this.foreground = foreground;
    this.lineWidth = lineWidth;
    this.breakable = breakable;
    this.centered = centered;
    this.editable = editable;
    this.leftSpan = leftSpan;
    this.rightSpan = rightSpan;
    this.priority = priority;
    // Padding is not a constructor argument; it starts at zero and is set later through the pad
    // setters.
    this.padTop = 0;
    this.padLeft = 0;
    this.padBottom = 0;
    this.padRight = 0;
  }

  public final int getX() {
    return this.x;
  }

  public final int getY() {
    return this.y;
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }

  /**
   * Called from CellGroup.addCell with the cell's x offset inside its group.
   */
  public final void setColumnOffset(int value) {
    this.columnOffset = value;
  }

  /**
   * Called from CellGroup.addCell with the cell's y offset inside its group, not a sequence
   * number.
   */
  public final void setOrder(int value) {
    this.order = value;
  }

  public final String getLabel() {
    return this.label;
  }

  public final int getRowSpan() {
    return this.rowSpan;
  }

  public final int getColSpan() {
    return this.colSpan;
  }

  public final boolean isVisible() {
    return this.visible;
  }

  public final Color getBackground() {
    return this.background;
  }

  public final int getIndent() {
    return this.indent;
  }

  public final int getMargin() {
    return this.margin;
  }

  public final String getText() {
    return this.text;
  }

  public final Color getForeground() {
    return this.foreground;
  }

  public final Border getTopNeighbor() {
    return this.topNeighbor;
  }

  public final Border getBottomNeighbor() {
    return this.bottomNeighbor;
  }

  public final Border getLeftNeighbor() {
    return this.leftNeighbor;
  }

  public final Border getRightNeighbor() {
    return this.rightNeighbor;
  }

  public final Border getUpperLink() {
    return this.upperLink;
  }

  public final Border getLowerLink() {
    return this.lowerLink;
  }

  public final int getLineWidth() {
    return this.lineWidth;
  }

  public final boolean isBreakable() {
    return this.breakable;
  }

  public final void setBorderColor(Color color) {
    this.borderColor = color;
  }

  /**
   * Null for a cell built by the full constructor until setBorderColor is called.
   */
  public final Color getBorderColor() {
    return this.borderColor;
  }

  public final boolean isCentered() {
    return this.centered;
  }

  public final boolean isEditable() {
    return this.editable;
  }

  public final void setPadTop(int value) {
    this.padTop = value;
  }

  public final int getPadTop() {
    return this.padTop;
  }

  public final void setPadLeft(int value) {
    this.padLeft = value;
  }

  public final int getPadLeft() {
    return this.padLeft;
  }

  public final void setPadBottom(int value) {
    this.padBottom = value;
  }

  public final int getPadBottom() {
    return this.padBottom;
  }

  public final void setPadRight(int value) {
    this.padRight = value;
  }

  public final int getPadRight() {
    return this.padRight;
  }

  /**
   * Returns the priority given to the full constructor, or 0 for a default cell.
   */
  public final int getPriorityValue() {
    return this.priority;
  }

  /**
   * Stores the given Vector itself, so later changes the caller makes to it show through
   * getChildren.
   */
  public final void setChildren(Vector children) {
    this.children = children;
  }

  /**
   * Null until setChildren is called, for cells from either constructor.
   */
  public final Vector getChildren() {
    return this.children;
  }
}
