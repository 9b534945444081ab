/*
 * Builds the SHAPEOBJECT element for a shape. It holds a POSITION child whose attributes depend on
 * the anchor mode given at construction and a SIZE child with width and height scaled by 100.
 * Modes 1 and 2 also add an all-zero OUTSIDEMARGIN. The two shorter methods fill in defaults and
 * delegate to buildWrappedElement, which does all the work.
 */
package hwp;

import org.jdom.Element;

public class ShapeElementBuilder
  implements HwpConstants
{
  /**
   * 0 anchors to the page, while 1 and 2 anchor to the paragraph and column, matching the three
   * constants below. Mode 1 also makes NumberingType Table instead of Figure.
   */
  private int anchorMode;
  private final int pageAnchor = 0;

  private final int paragraphAnchor = 1;

  private final int centerAnchor = 2;

  public ShapeElementBuilder(int anchorMode) {
    this.anchorMode = anchorMode;
  }

  /**
   * Size mode 2 only means the height is always scaled; the position still follows anchorMode.
   */
  public final Element buildCenteredElement(short shapeId, short xOffset, short yOffset, short width, short height, boolean protect)
  {
    return buildElement((short)2, shapeId, xOffset, yOffset, width, height, protect);
  }

  public final Element buildElement(short sizeMode, short shapeId, short xOffset, short yOffset, short width, short height, boolean protect)
  {
    // By default the shape sits in front of text, and alignment index 0 is passed, which only mode
    // 2 reads.
    return buildWrappedElement(sizeMode, shapeId, xOffset, yOffset, width, height, "InFrontOfText", 0, protect);
  }

  public final Element buildWrappedElement(short sizeMode, short shapeId, short xOffset, short yOffset, short width, short height, String textWrap, int horzAlignIndex, boolean protect)
  {
    Element shapeElement = new Element("SHAPEOBJECT");
    shapeElement.setAttribute("Id", Integer.toString(shapeId));
    shapeElement.setAttribute("NumberingType", this.anchorMode == 1 ? "Table" : "Figure");
    shapeElement.setAttribute("TextWrap", textWrap);
    Element positionElement = new Element("POSITION");
    positionElement.setAttribute("TreatAsChar", "false");
    // Offsets are multiplied by 100 as ints, so xOffset 30 becomes "3000"; a short times 100
    // always fits in an int.
    if (this.anchorMode == 0) {
      positionElement.setAttribute("VertRelTo", "Page");
      positionElement.setAttribute("HorzRelTo", "Page");
      positionElement.setAttribute("AllowOverlap", "true");
      positionElement.setAttribute("VertOffset", Integer.toString(yOffset * 100));
      positionElement.setAttribute("HorzOffset", Integer.toString(xOffset * 100));
      positionElement.setAttribute("VertAlign", "Top");
      positionElement.setAttribute("HorzAlign", "Top");
    } else if (this.anchorMode == 1) {
      positionElement.setAttribute("VertRelTo", "Para");
      positionElement.setAttribute("HorzRelTo", "Column");
      positionElement.setAttribute("FlowWithText", "true");
      positionElement.setAttribute("AllowOverlap", "false");
      positionElement.setAttribute("VertOffset", Integer.toString(yOffset * 100));
      positionElement.setAttribute("HorzOffset", Integer.toString(xOffset * 100));
      positionElement.setAttribute("VertAlign", "Top");
      positionElement.setAttribute("HorzAlign", "Top");
    } else if (this.anchorMode == 2) {
      positionElement.setAttribute("VertRelTo", "Para");
      positionElement.setAttribute("HorzRelTo", "Column");
      positionElement.setAttribute("FlowWithText", "true");
      positionElement.setAttribute("AllowOverlap", "false");
      positionElement.setAttribute("VertOffset", "0");
      positionElement.setAttribute("HorzOffset", "0");
      positionElement.setAttribute("VertAlign", "Center");
      positionElement.setAttribute("HorzAlign", paragraphAlignments[horzAlignIndex][1]);
    }

    Element position = new Element("SIZE");
    position.setAttribute("Width", Integer.toString(width * 100));
    // in size mode 1 a height of exactly 1 is written unscaled
    if (sizeMode == 1) {
      // For example, height 2 gives "200", height 1 gives "1", and height 0 gives "0".
      if (height == 1)
        position.setAttribute("Height", Integer.toString(height));
      else
        position.setAttribute("Height", Integer.toString(height * 100));
    }
    else {
      position.setAttribute("Height", Integer.toString(height * 100));
    }
    position.setAttribute("WidthRelTo", "Absolute");
    position.setAttribute("HeightRelTo", "Absolute");
    if (protect) { position.setAttribute("Protect", "true");
    } else {
      position.setAttribute("Protect", "false");
    }
    // Children are added in the order POSITION, SIZE, then OUTSIDEMARGIN.
    shapeElement.addContent(positionElement);
    shapeElement.addContent(position);
    if ((this.anchorMode == 1) || (this.anchorMode == 2)) {
      Element el = new Element("OUTSIDEMARGIN");
      el.setAttribute("Left", "0");
      el.setAttribute("Right", "0");
      el.setAttribute("Top", "0");
      el.setAttribute("Bottom", "0");
      shapeElement.addContent(el);
    }
    return shapeElement;
  }
}
