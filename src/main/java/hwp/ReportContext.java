/*
 * Collects the shapes for one report body along with character formatting values and their style
 * objects. addShape gives each shape a global id and, for five type codes, a per-type number
 * before appending it. writeXml then emits the shapes in insertion order into a body element,
 * skipping pictures marked as in-cell. clone copies the style objects and both lists element by
 * element.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;
import java.util.ArrayList;

public class ReportContext implements Cloneable {
  private LineStyle lineStyle;
  private CharStyle charStyle;
  private ParagraphStyle paragraphStyle;
  /**
   * These are raw lists: charStyles holds CharStyle objects and shapes holds BaseShape objects,
   * which clone and getShape cast back.
   */
  private ArrayList charStyles;
  private ArrayList shapes;
  private String name;
  private Color color;
  private int offset;
  private int size;
  private boolean bold;
  private boolean italic;
  private int ratio;
  private boolean underline;
  private boolean strike;
  private Color strikeColor;
  private Color underlineColor;
  private Color highlightColor;
  private int rangeStart;
  private int rangeEnd;
  /**
   * Starts empty rather than null, so getCaption returns a string on a new context.
   */
  private String caption = "";

  /**
   * Only the character and paragraph styles and the two lists are created here. lineStyle is left
   * null, so getLineStyle returns null on a new context.
   */
  public ReportContext() {
    this.charStyle = new CharStyle();
    this.paragraphStyle = new ParagraphStyle();

    this.charStyles = new ArrayList();
    this.shapes = new ArrayList();
  }

  public final ArrayList getShapes() {
    return this.shapes;
  }

  /**
   * All counters are static, so numbering continues across contexts. If three shapes were added
   * before, a new rectangle gets id 4, and shapeId 2 if it is the second rectangle. The short
   * casts wrap past 32767. Each branch's cast assumes the type code matches the class, otherwise a
   * ClassCastException is thrown.
   */
  public final void addShape(BaseShape shape) {
    BaseShape.idCounter++;
    shape.setId((short) BaseShape.idCounter);
    // besides the global id, each shape type keeps its own running number
    if (shape.getType() == 10) {
      TableBuilder.counter += 1;
      ((TableBuilder) shape).setContentStyle((short) TableBuilder.counter);
    } else if (shape.getType() == 11) {
      PictureShape.counter += 1;
      ((PictureShape) shape).setBinItem((short) PictureShape.counter);
    } else if (shape.getType() == 14) {
      HwpLine.lineCounter += 1;
      ((HwpLine) shape).setShapeId((short) HwpLine.lineCounter);
    } else if (shape.getType() == 13) {
      HwpEllipse.nextId += 1;
      ((HwpEllipse) shape).setShapeId((short) HwpEllipse.nextId);
    } else if (shape.getType() == 15) {
      RectangleShape.rectangleCount += 1;
      ((RectangleShape) shape).setShapeId((short) RectangleShape.rectangleCount);
    }
    this.shapes.add(shape);
  }

  /**
   * The index must be 0 to getShapeCount()-1; ArrayList throws IndexOutOfBoundsException
   * otherwise.
   */
  public final BaseShape getShape(int index) {
    return (BaseShape) this.shapes.get(index);
  }

  public final int getShapeCount() {
    return this.shapes.size();
  }

  /**
   * Shapes are appended to bodyEl in the order they were added, so insertion order is output
   * order.
   */
  public final void writeXml(Element bodyEl) {
    Object curEl = null;

    this.shapes.size();

    int i = 0;
    for (int j = this.shapes.size(); i < j; i++) {
      BaseShape shape = (BaseShape) this.shapes.get(i);
      boolean isFirstColorRemove = true;
      // In-cell pictures are kept in the list but write nothing into the body element.
      if (((shape instanceof PictureShape)) && (((PictureShape) shape).isInCell())) {
        isFirstColorRemove = false;
      }
      if (isFirstColorRemove) {
        shape.writeXml(bodyEl);
      }
    }
  }

  /**
   * Object.clone copies the scalar fields and the lineStyle reference. The two style objects are
   * then cloned, and each list entry is replaced by its own clone in the same order. Any exception
   * stops the copy early and returns what was built.
   */
  public final Object clone() {
    ReportContext clone = null;
    try {
      clone = (ReportContext) super.clone();
      clone.charStyle = ((CharStyle) this.charStyle.clone());
      clone.paragraphStyle = ((ParagraphStyle) this.paragraphStyle.clone());
      clone.charStyles = new ArrayList();
      int i = 0;
      while (i < this.charStyles.size()) {
        clone.charStyles.add(((CharStyle) this.charStyles.get(i)).clone());
        i++;
      }
      clone.shapes = new ArrayList();
      i = 0;
      while (i < this.shapes.size()) {
        clone.shapes.add(((BaseShape) this.shapes.get(i)).clone());
        i++;
      }
    } catch (Exception ex) {
    }
    return clone;
  }

  public final LineStyle getLineStyle() {
    return this.lineStyle;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final int getOffset() {
    return this.offset;
  }

  public final void setOffset(int offset) {
    this.offset = offset;
  }

  public final int getSize() {
    return this.size;
  }

  public final void setSize(int size) {
    this.size = size;
  }

  public final Color getColor() {
    return this.color;
  }

  public final void setColor(Color color) {
    this.color = color;
  }

  public final int getRangeStart() {
    return this.rangeStart;
  }

  public final void setRangeStart(int rangeStart) {
    this.rangeStart = rangeStart;
  }

  public final int getRangeEnd() {
    return this.rangeEnd;
  }

  public final void setRangeEnd(int rangeEnd) {
    this.rangeEnd = rangeEnd;
  }

  public final boolean isBold() {
    return this.bold;
  }

  public final void setBold(boolean bold) {
    this.bold = bold;
  }

  public final boolean isItalic() {
    return this.italic;
  }

  public final void setItalic(boolean italic) {
    this.italic = italic;
  }

  public final int getRatio() {
    return this.ratio;
  }

  public final void setRatio(int ratio) {
    this.ratio = ratio;
  }

  /**
   * When no strike colour is set, this falls back to the context colour and may return null.
   */
  public final Color getStrikeColor() {
    if (this.strikeColor == null)
      return this.color;
    return this.strikeColor;
  }

  public final void setStrikeColor(Color strikeColor) {
    this.strikeColor = strikeColor;
  }

  /**
   * Uses the same fallback as getStrikeColor: when no underline colour is set, it returns the
   * context colour, which may be null.
   */
  public final Color getUnderlineColor() {
    if (this.underlineColor == null)
      return this.color;
    return this.underlineColor;
  }

  public final void setUnderlineColor(Color underlineColor) {
    this.underlineColor = underlineColor;
  }

  public final boolean isStrike() {
    return this.strike;
  }

  public final void setStrike(boolean strike) {
    this.strike = strike;
  }

  public final boolean isUnderline() {
    return this.underline;
  }

  public final void setUnderline(boolean underline) {
    this.underline = underline;
  }

  public final Color getHighlightColor() {
    return this.highlightColor;
  }

  public final void setHighlightColor(Color highlightColor) {
    this.highlightColor = highlightColor;
  }

  public final String getCaption() {
    return this.caption;
  }

  public final void setCaption(String caption) {
    this.caption = caption;
  }
}
