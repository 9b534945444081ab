/*
 * Base for drawable shapes that render themselves into a JDOM element. It keeps a type code fixed
 * at construction, plus border, inset, position and ordering values as shorts and bytes, and each
 * subclass supplies writeXml. ReportContext.addShape stamps each shape's id from the shared
 * idCounter before listing it. setXPos and setYPos derive the end coordinates from the insets as
 * they stand at call time, so set the insets first.
 */
package hwp;

import org.jdom.Element;

public abstract class BaseShape implements Cloneable {
  /**
   * Shared by every shape instance. ReportContext.addShape increments it and stamps the new value
   * as the shape's id, so the first shape added gets id 1.
   */
  public static int idCounter = 0;

  private short type;
  private byte borderStyle;
  private byte borderWidth;
  private short left;
  private short top;
  private short right;
  private short leftInset;
  private short rightInset;
  private short topInset;
  private short bottomInset;
  private short angle;
  private short zOrder;
  private short groupId;
  private short rowIndex;
  private short xPos;
  private short yPos;
  private short xEnd;
  private short yEnd;
  private short rowSpan;
  private short colSpan;
  private short padTop;
  private short padBottom;
  private short padLeft;
  private short id;
  private ReportContext document;

  /**
   * Every geometry value starts at 0 and the border starts at style 2, width 1. The type code is
   * the only input and has no setter, so it fixes which branch of ReportContext.addShape numbers
   * the shape.
   */
  public BaseShape(short type) {
    this.type = type;
    this.borderStyle = 2;
    this.borderWidth = 1;
    this.left = 0;
    this.top = 0;
    this.right = 0;
    this.leftInset = 0;
    this.rightInset = 0;
    this.topInset = 0;
    this.bottomInset = 0;
    this.angle = 0;
    this.zOrder = 0;
    this.groupId = 0;
    this.rowIndex = 0;
    this.xPos = 0;
    this.yPos = 0;
    this.xEnd = 0;
    this.yEnd = 0;
    this.rowSpan = 0;
    this.colSpan = 0;
    this.padTop = 0;
    this.padBottom = 0;
    this.padLeft = 0;
    this.id = 0;
  }

  public final short getType() {
    return this.type;
  }

  public final void setBorderStyle(byte borderStyle) {
    this.borderStyle = borderStyle;
  }

  public final void setBorderWidth(byte borderWidth) {
    this.borderWidth = borderWidth;
  }

  public final void setLeft(short left) {
    this.left = left;
  }

  public final short getLeft() {
    return this.left;
  }

  public final void setTop(short top) {
    this.top = top;
  }

  public final short getTop() {
    return this.top;
  }

  public final void setRight(short right) {
    this.right = right;
  }

  public final void setLeftInset(short leftInset) {
    this.leftInset = leftInset;
  }

  public final void setRightInset(short rightInset) {
    this.rightInset = rightInset;
  }

  public final void setTopInset(short topInset) {
    this.topInset = topInset;
  }

  public final void setBottomInset(short bottomInset) {
    this.bottomInset = bottomInset;
  }

  public final void setAngle(short angle) {
    this.angle = angle;
  }

  public final short getAngle() {
    return this.angle;
  }

  public final void setZOrder(short zOrder) {
    this.zOrder = zOrder;
  }

  public final short getZOrder() {
    return this.zOrder;
  }

  public final void setGroupId(short groupId) {
    this.groupId = groupId;
  }

  public final short getGroupId() {
    return this.groupId;
  }

  public final void setRowIndex(short rowIndex) {
    this.rowIndex = rowIndex;
  }

  public final short getRowIndex() {
    return this.rowIndex;
  }

  /**
   * xEnd is computed from the insets at call time and is not refreshed when an inset changes
   * later. With leftInset 5 and rightInset 7, setXPos(100) gives xEnd 112. The short cast wraps,
   * so 32760 plus 10 becomes -32766.
   */
  public final void setXPos(short xPos) {
    this.xEnd = (short) (xPos + (this.leftInset + this.rightInset));
    this.xPos = xPos;
  }

  public final short getXPos() {
    return this.xPos;
  }

  /**
   * The same rule applies vertically: yEnd is yPos plus topInset plus bottomInset, fixed when this
   * is called.
   */
  public final void setYPos(short yPos) {
    this.yEnd = (short) (yPos + (this.topInset + this.bottomInset));
    this.yPos = yPos;
  }

  public final short getYPos() {
    return this.yPos;
  }

  public final void setId(short id) {
    this.id = id;
  }

  public final short getId() {
    return this.id;
  }

  public abstract void writeXml(Element parent);

  /**
   * Starts from Object.clone's shallow field copy and then tries to copy document through
   * ReportContext.clone. Any exception is caught, leaving whatever clone holds at that point, or
   * null if super.clone itself failed.
   */
  public Object clone() {
    BaseShape clone = null;
    try {
      clone = (BaseShape) super.clone();
      clone.document = ((ReportContext) this.document.clone());
    } catch (Exception ex) {
    }
    return clone;
  }
}
