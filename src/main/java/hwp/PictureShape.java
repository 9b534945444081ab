/*
 * Describes a picture shape and writes it as a PICTURE element with shape, component, optional
 * line, image rectangle, clip and image children. Its size comes from XPos and YPos, inherited
 * from BaseShape, and every dimension written is that size times 100. binItem links both the
 * wrapped shape and the IMAGE element to the picture's data. The inCell flag, fixed at
 * construction, switches between two layouts. For the layout not in a cell, the version, line
 * style index, width and color feed the LINESHAPE element.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;

public class PictureShape extends BaseShape
  implements HwpConstants
{
  /**
   * Row of the lineTypes table used for the LINESHAPE Style attribute. It is not range-checked
   * here.
   */
  private int lineStyleIndex;
  private double lineWidth;
  private Color lineColor;
  /**
   * Written both into the wrapped shape element and as the BinItem attribute of IMAGE.
   */
  private short binItem;
  private String format;
  /**
   * Read and written only through setDataSize and getDataSize. writeXml does not output it, nor
   * format or encodedData.
   */
  private int size;
  private byte[] imageData;
  private String encodedData;
  public static int counter;

  /**
   * Null until setVersion is called. It is compared with "2002" to pick a column of the line
   * tables.
   */
  private String version;
  private boolean inCell = false;
  /**
   * Passed unchanged to ShapeElementBuilder, so 0 is used unless setHorzAlignIndex changes it.
   */
  private int horzAlignIndex = 0;

  /**
   * Insets, angle, z-order, group and row all start at zero. format starts empty and encodedData
   * starts null.
   */
  public PictureShape()
  {
    super((short)11);

    setRight((short)2);
    setLeftInset((short)0);
    setRightInset((short)0);
    setTopInset((short)0);
    setBottomInset((short)0);
    setAngle((short)0);
    setZOrder((short)0);
    setGroupId((short)0);
    setRowIndex((short)0);

    this.format = "";
    this.size = 0;

    this.imageData = null;

    this.encodedData = null;
  }

  /**
   * The inCell flag can only be chosen here, since it has no setter.
   */
  public PictureShape(boolean inCell) {
    this();

    this.inCell = inCell;
  }

  public final void setBinItem(short binItem)
  {
    this.binItem = binItem;
  }

  public final short getBinItem()
  {
    return this.binItem;
  }

  public final void setFormat(String format)
  {
    this.format = format;
  }

  public final String getFormat()
  {
    return this.format;
  }

  public final void setDataSize(int size)
  {
    this.size = size;
  }

  public final int getDataSize()
  {
    return this.size;
  }

  public final String getEncodedData()
  {
    return this.encodedData;
  }

  public final void setEncodedData(String encodedData)
  {
    this.encodedData = encodedData;
  }

  @Override
  public final void writeXml(Element container)
  {
    Element picture = new Element("PICTURE");

    // In-cell output differs in several places: a Reverse attribute here, builder mode 2, flip
    // flags in place of the current size, a ROTATIONINFO block, and no LINESHAPE.
    if (this.inCell) {
      picture.setAttribute("Reverse", "false");
    }

    // Besides the mode, the builder call receives binItem, left, top, XPos and YPos, the text
    // "InFrontOfText" and horzAlignIndex.
    ShapeElementBuilder shapeElement = new ShapeElementBuilder(this.inCell ? 2 : 0);

    Element shape = shapeElement.buildWrappedElement((short)2, this.binItem, 
      getLeft(), getTop(), getXPos(), getYPos(), "InFrontOfText", 
      this.horzAlignIndex, false);

    Element shapeComponent = new Element("SHAPECOMPONENT");
    shapeComponent.setAttribute("XPos", "0");
    shapeComponent.setAttribute("YPos", "0");
    shapeComponent.setAttribute("GroupLevel", "0");
    // The original size is the shape size times 100, so XPos 40 gives OriWidth "4000". The product
    // is an int.
    shapeComponent.setAttribute("OriWidth", Integer.toString(getXPos() * 100));
    shapeComponent.setAttribute("OriHeight", Integer.toString(getYPos() * 100));

    if (this.inCell) {
      shapeComponent.setAttribute("HorzFlip", "false");
      shapeComponent.setAttribute("VertFlip", "false");
    }
    else {
      shapeComponent.setAttribute("CurWidth", Integer.toString(getXPos() * 100));
      shapeComponent.setAttribute("CurHeight", Integer.toString(getYPos() * 100));
    }

    if (this.inCell) {
      Element rotationInfo = new Element("ROTATIONINFO");

      rotationInfo.setAttribute("Angle", "0");
      // The halving is integer division done before scaling, so an odd size loses its half. For
      // example, XPos 41 gives 41 / 2 = 20 and then "2000", not "2050".
      rotationInfo.setAttribute("CenterX", Integer.toString(getXPos() / 2 * 100));
      rotationInfo.setAttribute("CenterY", Integer.toString(getYPos() / 2 * 100));

      shapeComponent.addContent(rotationInfo);
    }

    Element renderingInfo = new Element("RENDERINGINFO");

    // Transform, scale and rotation are written as identity matrices, so the shape's angle does
    // not reach this output.
    Element transMatrix = new Element("TRANSMATRIX");
    transMatrix.setAttribute("E1", "1.00");
    transMatrix.setAttribute("E2", "0.00");
    transMatrix.setAttribute("E3", "0.00");
    transMatrix.setAttribute("E4", "0.00");
    transMatrix.setAttribute("E5", "1.00");
    transMatrix.setAttribute("E6", "0.00");

    Element scaMatrix = new Element("SCAMATRIX");
    scaMatrix.setAttribute("E1", "1.00");
    scaMatrix.setAttribute("E2", "0.00");
    scaMatrix.setAttribute("E3", "0.00");
    scaMatrix.setAttribute("E4", "0.00");
    scaMatrix.setAttribute("E5", "1.00");
    scaMatrix.setAttribute("E6", "0.00");

    Element rotMatrix = new Element("ROTMATRIX");
    rotMatrix.setAttribute("E1", "1.00");
    rotMatrix.setAttribute("E2", "0.00");
    rotMatrix.setAttribute("E3", "0.00");
    rotMatrix.setAttribute("E4", "0.00");
    rotMatrix.setAttribute("E5", "1.00");
    rotMatrix.setAttribute("E6", "0.00");

    renderingInfo.addContent(transMatrix);
    renderingInfo.addContent(scaMatrix);
    renderingInfo.addContent(rotMatrix);

    shapeComponent.addContent(renderingInfo);

    // Stays null for in-cell pictures, and the null check before adding children relies on this.
    Element lineShape = null;

    if (!this.inCell) {
      lineShape = new Element("LINESHAPE");
      // A null lineColor is written as -1, because that is what toRgbValue returns for null.
      lineShape.setAttribute("Color", 
        Integer.toString(UnitConverter.toRgbValue(this.lineColor)));
      // The width is scaled before the cast, so 0.5 gives "50"; any fraction left after scaling
      // is dropped.
      lineShape.setAttribute("Width", Integer.toString((int)(this.lineWidth * 100)));
      // For a shape not in a cell, setVersion must be called before writing, because a null version
      // fails here. "2002" selects column 0 of the line tables and any other value selects column
      // 1. lineStyleIndex must be a valid row of lineTypes.
      if (this.version.equals("2002")) {
        lineShape.setAttribute("Style", lineTypes[this.lineStyleIndex][0]);
      }
      else {
        lineShape.setAttribute("Style", lineTypes[this.lineStyleIndex][1]);
      }

      if (this.version.equals("2002")) {
        // The end cap always comes from row 1 of lineCaps. The version only chooses the column.
        lineShape.setAttribute("EndCap", lineCaps[1][0]);
      }
      else {
        lineShape.setAttribute("EndCap", lineCaps[1][1]);
      }

      lineShape.setAttribute("HeadStyle", "0");
      lineShape.setAttribute("TailStyle", "0");
      lineShape.setAttribute("HeadSize", "0");
      lineShape.setAttribute("TailSize", "0");
      lineShape.setAttribute("HeadFill", "false");
      lineShape.setAttribute("TailFill", "false");
    }

    // The rectangle corners run (0,0), (W,0), (W,H), (0,H), with W and H being XPos and YPos times
    // 100.
    Element imageRect = new Element("IMAGERECT");
    imageRect.setAttribute("X0", "0");
    imageRect.setAttribute("Y0", "0");
    imageRect.setAttribute("X1", Integer.toString(getXPos() * 100));
    imageRect.setAttribute("Y1", "0");
    imageRect.setAttribute("X2", Integer.toString(getXPos() * 100));
    imageRect.setAttribute("Y2", Integer.toString(getYPos() * 100));
    imageRect.setAttribute("X3", "0");
    imageRect.setAttribute("Y3", Integer.toString(getYPos() * 100));

    Element imageClip = new Element("IMAGECLIP");
    imageClip.setAttribute("Left", "0");
    imageClip.setAttribute("Right", "0");
    imageClip.setAttribute("Top", "0");
    imageClip.setAttribute("Bottom", "0");

    Element image = new Element("IMAGE");
    image.setAttribute("Bright", "0");
    image.setAttribute("Contrast", "0");
    image.setAttribute("Effect", "0");
    image.setAttribute("BinItem", Integer.toString(this.binItem));

    // Children are added in a fixed order: shape, component, line when present, rectangle, clip,
    // then image.
    picture.addContent(shape);
    picture.addContent(shapeComponent);
    if ((!this.inCell) && (lineShape != null)) {
      picture.addContent(lineShape);
    }
    picture.addContent(imageRect);
    picture.addContent(imageClip);
    picture.addContent(image);

    container.addContent(picture);
  }

  @Override
  public final Object clone()
  {
    PictureShape result = null;
    try {
      // result is assigned before the array copy. If copying imageData throws, for example because
      // it is still null from the constructor, the shallow copy is still returned. Only a failure
      // in super.clone leaves null.
      result = (PictureShape)super.clone();

      result.imageData = this.imageData.clone();
    }
    catch (Exception e)
    {
    }
    return result;
  }

  public final void setLineStyleIndex(int index)
  {
    this.lineStyleIndex = index;
  }

  public final void setLineWidth(double lineWidth) {
    this.lineWidth = lineWidth;
  }

  public final void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
  }

  public final void setVersion(String version) {
    this.version = version;
  }

  public final boolean isInCell() {
    return this.inCell;
  }

  public final void setHorzAlignIndex(int horzAlignIndex) {
    this.horzAlignIndex = horzAlignIndex;
  }
}
