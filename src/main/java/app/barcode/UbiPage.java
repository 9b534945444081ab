/*
 * Models one report page: its geometry, master-page flag and title, the ids of the fonts, lines,
 * colors, borders and objects its content uses, and two ordered lists, one of items and one of
 * chart components. The id lists fill up as content is added. The add methods record each id once,
 * and addBorderId and addLineId follow a border to its lines and a line to its color through the
 * owning ReportDocument, so the owner must be set before anything is added. fromXml restores the
 * same state from a "Page" element. The writers emit attributes, then the id lists, then items,
 * then chart components, and prefixIds rewrites every id with a page index.
 */
package app.barcode;

import app.log.SqlFormatConstants;
import org.jdom.Element;
import com.quadebex.common.util.StrUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
* レポートの1ページ
*/
public class UbiPage extends BaseObject implements SqlFormatConstants {

  /**
   * Comes from the constructor, from fromXml or from setPageNum; the writers output it as the
   * pagenum attribute.
   */
  private int pageNum;
  private boolean masterFlag;
  private String masterTitle;

  private ItemList items;
  /**
   * Raw lists of String ids. The add methods skip an id already present by a linear search, so
   * each list keeps first-registration order; fromXml appends ids as read, without that check.
   */
  private ArrayList fontIds;
  private ArrayList lineIds;
  private ArrayList colorIds;
  private ArrayList borderIds;
  private ArrayList objectIds;

  /**
   * width and height describe the full page. imageWidth, imageHeight, posX and posY describe the
   * printable area and its origin, as fromXml derives them from the document's margins.
   */
  private int width;
  private int height;
  private int imageWidth;
  private int imageHeight;
  private int posX;
  private int posY;
  private String pageSize;
  private String orientation;
  /**
   * Null means no bgcolor attribute is written, and fromXml reads a missing attribute back as
   * null.
   */
  private java.awt.Color bgColor;

  /**
   * Holds ChartComponent objects, which each loop casts back on read.
   */
  private ItemList chartComponents;


  /**
   * Creates page number 0; fromXml overwrites the number afterwards.
   */
  UbiPage(ReportDocument reportDoc) {
    this(reportDoc, 0);
  }

  /**
   * 1ページを生成する。
   * @param pageNum ページ番号
   */
  UbiPage(ReportDocument reportDoc, int pageNum) {
    super("UbiPage");
    masterFlag = false;
    masterTitle = "";
    width = 0;
    height = 0;
    imageWidth = 0;
    imageHeight = 0;
    posX = 0;
    posY = 0;
    pageSize = "";
    orientation = "";
    bgColor = null;
    this.pageNum = pageNum;
    // The owner is used by addLineId and addBorderId for their lookups, by writeText for the page
    // count, and by prefixIds to re-parent items.
    setOwner(reportDoc);
    fontIds = new ArrayList();
    lineIds = new ArrayList();
    colorIds = new ArrayList();
    borderIds = new ArrayList();
    objectIds = new ArrayList();
    items = new ItemList();
    chartComponents = new ItemList();
  }

  /**
   * Always returns false, so no page is reported as matching another object.
   */
  @Override
  final boolean sameAs(BaseObject other) {return false;}

  @Override
  final void writeXml(Element parent) {
    Element page = new Element("Page");
    parent.addContent(page);
    XmlAttrs.setInt(page, "pagenum", pageNum);
    XmlAttrs.setBoolean(page, "masterflag", masterFlag);
    XmlAttrs.setString(page, "mastertitle", masterTitle);
    XmlAttrs.setInt(page, "width", width);
    XmlAttrs.setInt(page, "height", height);
    XmlAttrs.setInt(page, "iwidth", imageWidth);
    XmlAttrs.setInt(page, "iheight", imageHeight);
    XmlAttrs.setInt(page, "x", posX);
    XmlAttrs.setInt(page, "y", posY);
    XmlAttrs.setString(page, "pagesize", pageSize);
    XmlAttrs.setString(page, "orientation", orientation);
    // The color is written only when one is set.
    if (bgColor != null) {
      XmlAttrs.setColor(page, "bgcolor", bgColor);
    }

    // Child elements are added in kind order (Fontid, Lineid, Colorid, Borderid, Objectid) and
    // then items and chart components; fromXml looks each kind up by name.
    int i;
    for (i = 0; i < fontIds.size(); i++) {
      Element fontid = new Element("Fontid");
      page.addContent(fontid);
      fontid.setText((String)fontIds.get(i));
    }

    for (i = 0; i < lineIds.size(); i++) {
      Element lineid = new Element("Lineid");
      page.addContent(lineid);
      lineid.setText((String)lineIds.get(i));
    }

    for (i = 0; i < colorIds.size(); i++) {
      Element colorid = new Element("Colorid");
      page.addContent(colorid);
      colorid.setText((String)colorIds.get(i));
    }

    for (i = 0; i < borderIds.size(); i++) {
      Element borderid = new Element("Borderid");
      page.addContent(borderid);
      borderid.setText((String)borderIds.get(i));
    }

    for (i = 0; i < objectIds.size(); i++) {
      Element objectid = new Element("Objectid");
      page.addContent(objectid);
      objectid.setText((String)objectIds.get(i));
    }

    for (i = 0; i < items.getSize(); i++) {
      ItemBase item = (ItemBase)items.getItem(i);
      item.writeXml(page);
    }

    for (i = 0; i < chartComponents.getSize(); i++) {
      ChartComponent cmp = (ChartComponent)chartComponents.getItem(i);
      cmp.writeXml(page);
    }
  }

  @Override
  final void writeText(java.io.Writer w) throws IOException {
    // Unlike writeXml, this writer prints masterflag as "1" or "0". Attribute values go out as
    // they are held, and orientation is written last because it closes the start tag.
    w.write("<Page ");
    w.write("pagenum=\""      + this.pageNum       + "\" ");
    w.write("masterflag=\""   + (this.masterFlag ? "1" : "0") + "\" ");
    w.write("mastertitle=\""  + this.masterTitle  + "\" ");
    w.write("width=\""        + this.width         + "\" ");
    w.write("height=\""       + this.height        + "\" ");
    w.write("iwidth=\""       + this.imageWidth    + "\" ");
    w.write("iheight=\""      + this.imageHeight   + "\" ");
    w.write("x=\""            + this.posX          + "\" ");
    w.write("y=\""            + this.posY          + "\" ");
    w.write("pagesize=\""     + this.pageSize      + "\" ");
    if (this.bgColor != null) {
      w.write("bgcolor=\"" + com.quadebex.common.util.ColorUtil.toHexString(this.bgColor) + "\" ");
    }
    w.write("orientation=\""  + this.orientation   + "\">\n");

    int i;
    for (i = 0; i < fontIds.size(); i++) {
      w.write("<Fontid>" + (String)fontIds.get(i) + "</Fontid>\n");
    }

    for (i = 0; i < lineIds.size(); i++) {
      w.write("<Lineid>" + (String)lineIds.get(i) + "</Lineid>\n");
    }

    for (i = 0; i < colorIds.size(); i++) {
      w.write("<Colorid>" + (String)colorIds.get(i) + "</Colorid>\n");
    }

    for (i = 0; i < borderIds.size(); i++) {
      w.write("<Borderid>" + (String)borderIds.get(i) + "</Borderid>\n");
    }

    for (i = 0; i < objectIds.size(); i++) {
      w.write("<Objectid>" + (String)objectIds.get(i) + "</Objectid>\n");
    }

    for (i = 0; i < items.getSize(); i++) {
      ItemBase item = (ItemBase)items.getItem(i);

      // Only items whose class name is "UbiTextItem" are checked, and they are cast to TextItem2.
      if (item.getClassName().equals("UbiTextItem")) {
        String text = ((TextItem2)item).getText2();
        // 総ページ数のプレースホルダを実際のページ数に置き換える
        if (text.indexOf("^totalpage^") >= 0) {
          // setText replaces the item's stored text, so later writes see the number, not the
          // placeholder. With 12 pages, "Page 1 of ^totalpage^" becomes "Page 1 of 12".
          String newText = com.quadebex.common.util.StringUtil.replace(text, "^totalpage^", "" + getOwner().getPageCount());
          ((TextItem2)item).setText(newText);
        }
      }

      item.writeXml(w, false);
    }

    for (i = 0; i < chartComponents.getSize(); i++) {
      ChartComponent cmp = (ChartComponent)chartComponents.getItem(i);
      cmp.writeText(w);
    }

    w.write("</Page>\n");
  }

  @Override
  final long writeTo(OutputStream out) throws IOException {
    // The header and the five id lists are buffered and sent in one UTF-8 write. Each item and
    // chart component then writes itself to the stream and returns its own byte count. This writer
    // does not substitute ^totalpage^.
    StringBuffer sb = new StringBuffer();
    int writeSize = 0;

    sb.append("<Page ");
    sb.append("pagenum=\""      + this.pageNum       + "\" ");
    sb.append("masterflag=\""   + (this.masterFlag ? "1" : "0") + "\" ");
    sb.append("mastertitle=\""  + this.masterTitle  + "\" ");
    sb.append("width=\""        + this.width         + "\" ");
    sb.append("height=\""       + this.height        + "\" ");
    sb.append("iwidth=\""       + this.imageWidth    + "\" ");
    sb.append("iheight=\""      + this.imageHeight   + "\" ");
    sb.append("x=\""            + this.posX          + "\" ");
    sb.append("y=\""            + this.posY          + "\" ");
    sb.append("pagesize=\""     + this.pageSize      + "\" ");
    if (this.bgColor != null) {
      sb.append("bgcolor=\"" + com.quadebex.common.util.ColorUtil.toHexString(this.bgColor) + "\" ");
    }
    sb.append("orientation=\""  + this.orientation   + "\">\n");

    int i;
    for (i = 0; i < fontIds.size(); i++) {
      sb.append("<Fontid>" + (String)fontIds.get(i) + "</Fontid>\n");
    }

    for (i = 0; i < lineIds.size(); i++) {
      sb.append("<Lineid>" + (String)lineIds.get(i) + "</Lineid>\n");
    }

    for (i = 0; i < colorIds.size(); i++) {
      sb.append("<Colorid>" + (String)colorIds.get(i) + "</Colorid>\n");
    }

    for (i = 0; i < borderIds.size(); i++) {
      sb.append("<Borderid>" + (String)borderIds.get(i) + "</Borderid>\n");
    }

    for (i = 0; i < objectIds.size(); i++) {
      sb.append("<Objectid>" + (String)objectIds.get(i) + "</Objectid>\n");
    }

    byte[] byteBuf = sb.toString().getBytes("UTF-8");
    out.write(byteBuf);
    sb = null;
    // The total is kept in an int and widened to long on return; it is the sum of the bytes
    // written by this page and by every item and component.
    writeSize += byteBuf.length;

    byteBuf = null;

    for (i = 0; i < items.getSize(); i++) {
      ItemBase item = (ItemBase)items.getItem(i);
      writeSize += item.writeToStream(out, false);
    }

    for (i = 0; i < chartComponents.getSize(); i++) {
      ChartComponent cmp = (ChartComponent)chartComponents.getItem(i);
      writeSize += cmp.writeTo(out);
    }

    // The closing tag is counted in bytes like the rest.
    byteBuf = "</Page>\n".getBytes("UTF-8");
    out.write(byteBuf);
    writeSize += byteBuf.length;
    byteBuf = null;

    return writeSize;
  }

  /**
   * Prepends the page index and an underscore to every id in the five lists, so with pageIndex 3
   * the id "c7" becomes "3_c7". Each call prepends again, so it should run once per page.
   */
  final void prefixIds(int pageIndex) {
    int i;
    for (i = 0; i < fontIds.size(); i++) {
      String id = (String)fontIds.get(i);
      String prefixedId = pageIndex + "_" + id;
      fontIds.set(i, prefixedId);
    }

    for (i = 0; i < lineIds.size(); i++) {
      String id = (String)lineIds.get(i);
      String prefixedId = pageIndex + "_" + id;
      lineIds.set(i, prefixedId);
    }

    for (i = 0; i < colorIds.size(); i++) {
      String id = (String)colorIds.get(i);
      String prefixedId = pageIndex + "_" + id;
      colorIds.set(i, prefixedId);
    }

    for (i = 0; i < borderIds.size(); i++) {
      String id = (String)borderIds.get(i);
      String prefixedId = pageIndex + "_" + id;
      borderIds.set(i, prefixedId);
    }

    for (i = 0; i < objectIds.size(); i++) {
      String id = (String)objectIds.get(i);
      String prefixedId = pageIndex + "_" + id;
      objectIds.set(i, prefixedId);
    }

    for (i = 0; i < items.getSize(); i++) {
      ItemBase item = (ItemBase)items.getItem(i);
      // Rectangle and circle items also get their line reference prefixed through LineRefObject
      // before their own prefixIds runs.
      if (item instanceof RectangleItem || item instanceof CircleItem) {
        ((LineRefObject)item).prefixLineId(pageIndex);
      }
      // Each item is re-owned by this page's document, so its lookups and this page's lookups use
      // the same tables.
      item.setOwner(getOwner());
      item.prefixIds(pageIndex);
    }

    for (i = 0; i < chartComponents.getSize(); i++) {
      ChartComponent cmp = (ChartComponent)chartComponents.getItem(i);
      // Chart components only receive the index; how they apply it is up to ChartComponent.
      cmp.setPageIndex(pageIndex);
    }
  }

  static final UbiPage fromXml(Element pageElem, ReportDocument doc) {
    // The constructor sets the owner to doc before any child is parsed.
    UbiPage page = new UbiPage(doc);

    page.pageNum = XmlAttrs.getInt(pageElem, "pagenum");
    page.masterFlag = XmlAttrs.getBoolean(pageElem, "masterflag");
    page.masterTitle = XmlAttrs.getString(pageElem, "mastertitle");

    String widthAttr = null;
    widthAttr = pageElem.getAttributeValue("width");
    // When StrUtil.isNull reports the width attribute as absent, all geometry comes from the
    // document, and the element's height, iwidth, iheight, x and y are not read. For a page width
    // of 595 with left margin 20 and right margin 30, imageWidth is 545 and posX is 20.
    if (StrUtil.isNull(widthAttr)) {
      page.width = doc.getPageWidth();
      page.height = doc.getPageHeight();
      page.imageWidth = doc.getPageWidth() - doc.getMarginLeft() - doc.getMarginRight();
      page.imageHeight = doc.getPageHeight() - doc.getMarginTop() - doc.getMarginBottom();
      page.posX = doc.getMarginLeft();
      page.posY = doc.getMarginTop();
      page.pageSize = doc.getPageSize();
      page.orientation = doc.getOrientation();
      widthAttr = null;
    } else {
      page.width = XmlAttrs.getInt(pageElem, "width");
      page.height = XmlAttrs.getInt(pageElem, "height");
      page.imageWidth = XmlAttrs.getInt(pageElem, "iwidth");
      page.imageHeight = XmlAttrs.getInt(pageElem, "iheight");
      page.posX = XmlAttrs.getInt(pageElem, "x");
      page.posY = XmlAttrs.getInt(pageElem, "y");
      page.pageSize = XmlAttrs.getString(pageElem, "pagesize");
      page.orientation = XmlAttrs.getString(pageElem, "orientation");
    }

    // A missing bgcolor yields null, so a page written without a color reads back without one.
    page.bgColor = XmlAttrs.getColorOrDefault(pageElem, "bgcolor", (java.awt.Color)null);

    int i;
    List children = null;
    // Each id kind is gathered from its own child elements, in document order.
    children = pageElem.getChildren("Fontid");
    for (i = 0; i < children.size(); i++) {
      Element elem = (Element)children.get(i);
      page.fontIds.add(elem.getText());
    }

    children = pageElem.getChildren("Lineid");
    for (i = 0; i < children.size(); i++) {
      Element elem = (Element)children.get(i);
      page.lineIds.add(elem.getText());
    }

    children = pageElem.getChildren("Colorid");
    for (i = 0; i < children.size(); i++) {
      Element elem = (Element)children.get(i);
      page.colorIds.add(elem.getText());
    }

    children = pageElem.getChildren("Borderid");
    for (i = 0; i < children.size(); i++) {
      Element elem = (Element)children.get(i);
      page.borderIds.add(elem.getText());
    }

    children = pageElem.getChildren("Objectid");
    for (i = 0; i < children.size(); i++) {
      Element elem = (Element)children.get(i);
      page.objectIds.add(elem.getText());
    }

    children = pageElem.getChildren("Item");
    for (i = 0; i < children.size(); i++) {
      Element elem = (Element)children.get(i);
      // ItemBase.createItem builds each item against doc.
      page.items.addItem(ItemBase.createItem(elem, doc));
    }

    children = pageElem.getChildren("Chartcomponent");
    for (i = 0; i < children.size(); i++) {
      Element elem = (Element)children.get(i);
      // Each chart component is built by ChartComponent.parseFrom against doc.
      page.chartComponents.addItem(ChartComponent.parseFrom(elem, doc));
    }

    return page;
  }

  final void setPageNum(int pageNum) {
    this.pageNum = pageNum;
  }

  public final int getPageNum() {
    return this.pageNum;
  }

  final void setMasterFlag(boolean masterFlag) {
    this.masterFlag = masterFlag;
  }

  public final boolean getMasterFlag() {
    return this.masterFlag;
  }

  final void setMasterTitle(String masterTitle) {
    this.masterTitle = masterTitle;
  }

  public final String getMasterTitle() {
    return this.masterTitle;
  }

  public final ItemList getItems() {
    return this.items;
  }

  public final ItemList getChartComponents() {
    return this.chartComponents;
  }

  /**
   * The font, both colors and the border are registered before the item is stored. Through
   * addBorderId, the border's side lines and their colors are registered as well.
   */
  public final void addTextItem(TextItem2 item) {
    this.addFontId(item.getFontId());
    this.addColorId(item.getForeColorId());
    this.addColorId(item.getBackColorId());
    this.addBorderId(item.getBorder());
    this.items.addItem(item);
  }

  public final void addLineRef(LineRefObject item) {
    // addLineId also records the line's color when the owner knows the line.
    this.addLineId(item.getLineId());
    if (!item.getLinkFileName().equals("")) {
      this.addColorId(item.getLinkFileName());
    }
    this.items.addItem(item);
  }

  /**
   * The image id goes into the object id list.
   */
  public final void addImageItem(ImageItem item) {
    this.addObjectId(item.getImageId());
    this.addBorderId(item.getBorderId());
    this.items.addItem(item);
  }

  public final void addBarcodeItem(BarcodeItem item) {
    this.addFontId(item.getFontId());
    this.addColorId(item.getLinkFileName());
    this.addColorId(item.getLinkArg());
    this.addBorderId(item.getBorderId());
    this.items.addItem(item);
  }

  /**
   * No ids are registered for this item.
   */
  public final void addDrmItem(DrmItem item) {
    this.items.addItem(item);
  }

  /**
   * No ids are registered here; CategoryLabel.fromBuilder, for one, records its own ids on the
   * page it is given.
   */
  public final void addChartComponent(ChartComponent component) {
    this.chartComponents.addItem(component);
  }

  /**
   * The argument's equals drives the comparison, and a match returns early, leaving the list
   * unchanged.
   */
  final void addFontId(String fontId) {
    for (int i = 0; i < fontIds.size(); i++) {
      if (fontId.equals((String)fontIds.get(i))) {
        return;
      }
    }
    fontIds.add(fontId);
  }

  /**
   * The line's color is passed on even when the line id is already listed; addColorId drops the
   * repeat. A line unknown to the owner records only its id.
   */
  final void addLineId(String lineId) {

    LineObject lookup = getOwner().getLine(lineId);
    if (lookup != null) {
      String colorId = lookup.getColorId();
      this.addColorId(colorId);
    }

    for (int i = 0; i < lineIds.size(); i++) {
      if (lineId.equals((String)lineIds.get(i))) {
        return;
      }
    }
    lineIds.add(lineId);
  }

  /**
   * Each of the six border sides with a non-empty line id is registered through addLineId, which
   * also brings in that line's color. A border unknown to the owner records only its own id.
   */
  final void addBorderId(String id) {
    String borderId = id;

    BorderObject border = getOwner().getBorder(borderId);
    if (border != null) {
      String lineId = border.getLeft();
      if (!lineId.equals("")) {
        this.addLineId(lineId);
      }
      lineId = border.getTop();
      if (!lineId.equals("")) {
        this.addLineId(lineId);
      }
      lineId = border.getRight();
      if (!lineId.equals("")) {
        this.addLineId(lineId);
      }
      lineId = border.getBottom();
      if (!lineId.equals("")) {
        this.addLineId(lineId);
      }
      lineId = border.getDiagonalDown();
      if (!lineId.equals("")) {
        this.addLineId(lineId);
      }
      lineId = border.getDiagonalUp();
      if (!lineId.equals("")) {
        this.addLineId(lineId);
      }
    }

    for (int i = 0; i < borderIds.size(); i++) {
      if (borderId.equals((String)borderIds.get(i))) {
        return;
      }
    }
    borderIds.add(borderId);
  }

  final void addColorId(String colorId) {
    for (int i = 0; i < colorIds.size(); i++) {
      if (colorId.equals((String)colorIds.get(i))) {
        return;
      }
    }
    colorIds.add(colorId);
  }

  final void addObjectId(String objectId) {
    for (int i = 0; i < objectIds.size(); i++) {
      if (objectId.equals((String)objectIds.get(i))) {
        return;
      }
    }
    objectIds.add(objectId);
  }

  /**
   * These lookups use exact string matching, so after prefixIds callers must ask with the prefixed
   * form, for example "3_f1", not "f1".
   */
  final boolean hasFontId(String fontId) {
    boolean ret = false;
    for (int i = 0; i < fontIds.size(); i++) {
      if (fontId.equals((String)fontIds.get(i))) {
        return true;
      }
    }
    return ret;
  }

  final boolean hasLineId(String lineId) {
    boolean ret = false;
    for (int i = 0; i < lineIds.size(); i++) {
      if (lineId.equals((String)lineIds.get(i))) {
        return true;
      }
    }
    return ret;
  }

  final boolean hasBorderId(String borderId) {
    boolean ret = false;
    for (int i = 0; i < borderIds.size(); i++) {
      if (borderId.equals((String)borderIds.get(i))) {
        return true;
      }
    }
    return ret;
  }

  final boolean hasColorId(String colorId) {
    boolean ret = false;
    for (int i = 0; i < colorIds.size(); i++) {
      if (colorId.equals((String)colorIds.get(i))) {
        return true;
      }
    }
    return ret;
  }

  final boolean hasObjectId(String objectId) {
    boolean ret = false;
    for (int i = 0; i < objectIds.size(); i++) {
      if (objectId.equals((String)objectIds.get(i))) {
        return true;
      }
    }
    return ret;
  }

  /**
   * The geometry accessors store and return values as given, with no check of range or of
   * consistency between the page and image sizes.
   */
  public final int getWidth() {
    return width;
  }

  public final void setWidth(int width) {
    this.width = width;
  }

  public final int getHeight() {
    return height;
  }

  public final void setHeight(int height) {
    this.height = height;
  }

  public final int getImageWidth() {
    return imageWidth;
  }

  public final void setImageWidth(int imageWidth) {
    this.imageWidth = imageWidth;
  }

  public final int getImageHeight() {
    return imageHeight;
  }

  public final void setImageHeight(int imageHeight) {
    this.imageHeight = imageHeight;
  }

  public final int getPosX() {
    return this.posX;
  }

  public final void setPosX(int posX) {
    this.posX = posX;
  }

  public final int getPosY() {
    return this.posY;
  }

  public final void setPosY(int posY) {
    this.posY = posY;
  }

  public final String getPageSize() {
    return this.pageSize;
  }

  public final void setPageSize(String pageSize) {
    this.pageSize = pageSize;
  }

  public final String getOrientation() {
    return this.orientation;
  }

  public final void setOrientation(String orientation) {
    this.orientation = orientation;
  }

  public final java.awt.Color getBgColor() {
    return this.bgColor;
  }

  public final void setBgColor(java.awt.Color bgColor) {
    this.bgColor = bgColor;
  }
}
