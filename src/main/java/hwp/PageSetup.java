/*
 * Holds a page's layout values (column count, width, height, four margins, gutter and header
 * distance) behind plain getters and setters, starting from fixed defaults set in the constructor.
 * appendSection adds a section element to a container after stamping SecCnt as 1. It reads none of
 * the stored layout values.
 */
package hwp;

import org.jdom.Element;

public class PageSetup
{
  private Document2 document;
  private byte columns;
  private double width;
  private double height;
  private short leftMargin;
  private short topMargin;
  private short rightMargin;
  private short bottomMargin;
  private short gutter;
  private short headerDistance;

  /**
   * The defaults are three columns, width 841 above height 595, margins of left 56, top 42, right
   * 85 and bottom 85, and a gutter and header distance of 0. The document reference is kept as
   * given.
   */
  public PageSetup(Document2 document)
  {
    this.document = document;
    this.columns = 3;
    this.width = 841.000000D;
    this.height = 595.000000D;
    this.leftMargin = 56;
    this.topMargin = 42;
    this.rightMargin = 85;
    this.bottomMargin = 85;
    this.gutter = 0;
    this.headerDistance = 0;
  }

  public final void setColumns(byte columns)
  {
    this.columns = columns;
  }

  public final void setWidth(double width)
  {
    this.width = width;
  }

  public final double getWidth()
  {
    return this.width;
  }

  public final void setHeight(double height)
  {
    this.height = height;
  }

  public final double getHeight()
  {
    return this.height;
  }

  public final void setLeftMargin(short leftMargin)
  {
    this.leftMargin = leftMargin;
  }

  public final short getLeftMargin()
  {
    return this.leftMargin;
  }

  public final void setTopMargin(short topMargin)
  {
    this.topMargin = topMargin;
  }

  public final short getTopMargin()
  {
    return this.topMargin;
  }

  public final void setRightMargin(short rightMargin)
  {
    this.rightMargin = rightMargin;
  }

  public final short getRightMargin()
  {
    return this.rightMargin;
  }

  public final void setBottomMargin(short bottomMargin)
  {
    this.bottomMargin = bottomMargin;
  }

  public final short getBottomMargin()
  {
    return this.bottomMargin;
  }

  public final short getGutter()
  {
    return this.gutter;
  }

  public final void setGutter(short gutter)
  {
    this.gutter = gutter;
  }

  public final short getHeaderDistance()
  {
    return this.headerDistance;
  }

  public final void setHeaderDistance(short headerDistance)
  {
    this.headerDistance = headerDistance;
  }

  /**
   * Every section added this way carries SecCnt "1" and loses any earlier value. The attribute is
   * set before addContent, so the element already holds it when it joins the container.
   */
  public final void appendSection(Element container, Element section)
  {
    section.setAttribute("SecCnt", "1");

    container.addContent(section);
  }
}
