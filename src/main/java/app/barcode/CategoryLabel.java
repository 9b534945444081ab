/*
 * Holds the display settings of a chart's category label (visibility, font, font color, line,
 * background, transparency, number format and value expression), keeping font, color and line as
 * ids into the owning ReportDocument's shared tables rather than as values. An instance comes from
 * a "Categorylabel" element through fromXml, or from a CategoryLabelConfig through fromBuilder,
 * which registers the resources in the document and on the page. toBuilder turns the ids back into
 * values. The three writers emit the same element into a JDOM tree, to a Writer, or as UTF-8 bytes
 * whose count is returned.
 */
package app.barcode;

import app.chart.CategoryLabelConfig;
import app.chart.ChartComponent;
import org.jdom.Element;
import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

public class CategoryLabel extends BaseObject {

  private boolean visible;
  /**
   * fontId, fontColorId, lineId and backgroundId are keys, not values; toBuilder resolves each
   * through getOwner(), so they must name entries that exist in the owner document.
   */
  private String fontId;
  private String fontColorId;
  private String lineId;
  private String backgroundId;
  private boolean transparent;
  private String format;
  private String expression;

  /**
   * Both flags start false, and the String fields stay null until fromXml or fromBuilder fills
   * them.
   */
  CategoryLabel() {
    super("UbiCategoryLabel");
    this.transparent = false;
    this.visible = false;
  }

  /**
   * Always returns false, so no category label is reported as matching another object.
   */
  @Override
  final boolean sameAs(BaseObject x) {return false;}

  @Override
  final void writeXml(Element parent) {
    Element e = new Element("Categorylabel");
    parent.addContent(e);
    XmlAttrs.setBoolean(e, "visible", visible);
    XmlAttrs.setString(e, "fontid", fontId);
    XmlAttrs.setString(e, "fontcolorid", fontColorId);
    XmlAttrs.setString(e, "lineid", lineId);
    XmlAttrs.setString(e, "backgroundid", backgroundId);
    XmlAttrs.setBoolean(e, "transparent", transparent);
    XmlAttrs.setString(e, "format", format);
    XmlAttrs.addChildText(e, "Expression", expression);
  }

  @Override
  final void writeText(java.io.Writer w) throws IOException {
    // Attributes go out in a fixed order, with booleans printed as true or false by string
    // concatenation; only the expression passes through StrUtil.sanitizeXml.
    w.write("<Categorylabel ");
    w.write("visible=\""       + this.visible       + "\" ");
    w.write("fontid=\""        + this.fontId        + "\" ");
    w.write("fontcolorid=\""   + this.fontColorId   + "\" ");
    w.write("lineid=\""        + this.lineId        + "\" ");
    w.write("backgroundid=\""  + this.backgroundId  + "\" ");
    w.write("transparent=\""   + this.transparent   + "\" ");
    w.write("format=\""        + this.format        + "\">");
    w.write("<Expression>");
    w.write(StrUtil.sanitizeXml(expression));
    w.write("</Expression>");
    w.write("</Categorylabel>");
  }

  @Override
  final long writeTo(OutputStream out) throws IOException {
    // The whole element is built as one String and written in a single call.
    int writeSize = 0;
    String s = "";

    s += "<Categorylabel ";
    s += "visible=\""       + this.visible       + "\" ";
    s += "fontid=\""        + this.fontId        + "\" ";
    s += "fontcolorid=\""   + this.fontColorId   + "\" ";
    s += "lineid=\""        + this.lineId        + "\" ";
    s += "backgroundid=\""  + this.backgroundId  + "\" ";
    s += "transparent=\""   + this.transparent   + "\" ";
    s += "format=\""        + this.format        + "\">";
    s += "<Expression>";
    s += StrUtil.sanitizeXml(expression);
    s += "</Expression>";
    s += "</Categorylabel>";

    // The returned size counts UTF-8 bytes, not characters: an expression holding one character
    // such as あ adds 3 to the total, not 1.
    byte[] byteBuf = s.getBytes("UTF-8");
    out.write(byteBuf);
    s = null;
    writeSize += byteBuf.length;
    byteBuf = null;

    return writeSize;
  }

  /**
   * Prepends the page index and an underscore to each of the four ids, so pageIndex 2 turns fontId
   * "f1" into "2_f1". Each call prepends again, so a second call gives "2_2_f1". The format, the
   * expression and the flags are left as they are.
   */
  final void prefixIds(int pageIndex) {
    this.fontId = pageIndex + "_" + this.fontId;
    this.fontColorId = pageIndex + "_" + this.fontColorId;
    this.lineId = pageIndex + "_" + this.lineId;
    this.backgroundId = pageIndex + "_" + this.backgroundId;
  }

  static final CategoryLabel fromXml(Element chartcomponent, ReportDocument doc) {
    // The argument is the enclosing chart component element; the label's own attributes come from
    // its "Categorylabel" child.
    Element catLabel = chartcomponent.getChild("Categorylabel");
    CategoryLabel ret = new CategoryLabel();
    // The owner is set here so that toBuilder can later resolve the ids against the same document.
    ret.setOwner(doc);
    ret.visible = XmlAttrs.getBoolean(catLabel, "visible");
    ret.fontId = XmlAttrs.getString(catLabel, "fontid");
    ret.fontColorId = XmlAttrs.getString(catLabel, "fontcolorid");
    ret.lineId = XmlAttrs.getString(catLabel, "lineid");
    ret.backgroundId = XmlAttrs.getString(catLabel, "backgroundid");
    ret.transparent = XmlAttrs.getBoolean(catLabel, "transparent");
    ret.format = XmlAttrs.getString(catLabel, "format");
    Element expression = catLabel.getChild("Expression");

    // A missing Expression child is read as empty text, not as null.
    String expressionText = "";
    if (expression != null) {
      expressionText = expression.getText();
    } else {
      expressionText = "";
    }
    // Arguments are substituted first, and meta columns are then applied to that result.
    ret.expression = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(expressionText));

    return ret;
  }

  /**
   * Each add call on doc returns the id under which the resource is stored; the id is kept here
   * and also recorded on the page, so the page's id lists cover everything this label refers to.
   */
  static final CategoryLabel fromBuilder(ReportDocument doc, UbiPage page, CategoryLabelConfig config) {
    CategoryLabel ret = new CategoryLabel();

    ret.setOwner(doc);
    ret.visible = config.isVisible();

    ret.fontId = doc.addFont(config.getFontName(), config.getFontStyle(), config.getFontSize());
    page.addFontId(ret.fontId);

    ret.fontColorId = doc.addColor(config.getFontColor());
    page.addColorId(ret.fontColorId);

    // The line color is registered first because addLine takes the color's id, not the Color
    // itself.
    String lineColorId = doc.addColor(config.getLineColor());
    page.addColorId(lineColorId);
    ret.lineId = doc.addLine(config.getLineType(), config.getLineWidth(), lineColorId);
    page.addLineId(ret.lineId);

    ret.backgroundId = doc.addColor(config.getBackgroundColor());
    page.addColorId(ret.backgroundId);

    ret.transparent = config.isTransparent();
    ret.format = config.getFormat();
    ret.expression = config.getExpression();

    return ret;
  }

  /**
   * Resolves every id through the owner document; the line color is reached through the line's own
   * color id, since this label keeps no separate line color id.
   */
  final CategoryLabelConfig toBuilder(ChartComponent parent) {
    FontObject font = getOwner().getFont(this.fontId);
    String fontName = font.getFontName();
    int fontSize = font.getFontSize();
    int fontStyle = font.getFontStyle();

    Color fontColor = getOwner().getColor(this.fontColorId).getColor();

    LineObject line = getOwner().getLine(this.lineId);
    int lineWidth = line.getThickness();
    Color lineColor = getOwner().getColor(line.getColorId()).getColor();
    int lineType = line.getType();

    Color backgroundColor = getOwner().getColor(this.backgroundId).getColor();

    return new CategoryLabelConfig(visible,
                                   fontName, fontStyle, fontSize,
                                   fontColor,
                                   lineWidth, lineColor, lineType,
                                   backgroundColor, transparent,
                                   format, expression,
                                   parent);
  }
}
