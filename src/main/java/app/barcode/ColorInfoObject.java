/*
 * Keeps a list of condition colors and a parallel list of expressions, paired by index, and moves
 * them between XML, text and ColorRuleSet. Each pair is written as one Colorinfo element, or
 * LegendColorinfo when the legend flag is set, and fromElement reads only children with the
 * matching tag. Expressions read from XML pass through argument and meta-column substitution
 * before they are stored, while fromData copies rules as they are. Both lists must stay the same
 * length, since every loop indexes the expressions list by the colors list's size.
 */
package app.barcode;

import app.chart.ChartComponent;
import app.chart.ColorRuleSet;
import org.jdom.Element;
import com.quadebex.common.util.StrUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ColorInfoObject extends BaseObject
{
  private boolean legend = false;
  private ArrayList conditionColors;
  private ArrayList expressions;

  ColorInfoObject()
  {
    super("UbiColorInfo");
    this.conditionColors = new ArrayList();
    this.expressions = new ArrayList();

    this.legend = false;
  }

  @Override
  final boolean sameAs(BaseObject other)
  {
    return false;
  }

  @Override
  final void writeXml(Element element)
  {
    // Adds one child per pair directly under the given element; no wrapper element and no
    // classname attribute are written.
    for (int i = 0; i < this.conditionColors.size(); i++)
    {
      Element childElement = new Element(this.legend ? "LegendColorinfo" : "Colorinfo");
      element.addContent(childElement);

      XmlAttrs.setString(childElement, "condcolor", (String)this.conditionColors.get(i));
      XmlAttrs.setString(childElement, "expr", (String)this.expressions.get(i));
    }
  }

  @Override
  final void writeText(Writer writer)
    throws IOException
  {
    for (int i = 0; i < this.conditionColors.size(); i++)
    {
      writer.write("<" + (this.legend ? "LegendColorinfo" : "Colorinfo") + " ");

      writer.write("condcolor=\"" + (String)this.conditionColors.get(i) + "\" ");

      String expression = (String)this.expressions.get(i);
      // Only the expression goes through StrUtil.sanitizeXml; the color is written as is, and the
      // elements follow each other with no newline.
      writer.write("expr=\"" + StrUtil.sanitizeXml(expression) + "\" />");
    }
  }
  @Override
  final long writeTo(OutputStream outputStream) throws IOException {
    long count = 0L;
    String markup = "";

    // Builds the whole markup first and writes it in one call, so the returned count is the UTF-8
    // length of all elements together; with no pairs it writes nothing and returns zero.
    for (int i = 0; i < this.conditionColors.size(); i++)
    {
      markup = markup + "<" + (this.legend ? "LegendColorinfo" : "Colorinfo") + " ";

      markup = markup + "condcolor=\"" + (String)this.conditionColors.get(i) + "\" ";

      String expression = (String)this.expressions.get(i);
      markup = markup + "expr=\"" + StrUtil.sanitizeXml(expression) + "\" />";
    }
    byte[] bytes = markup.getBytes("UTF-8");
    outputStream.write(bytes);
    count += bytes.length;
    return count;
  }

  static final ColorInfoObject fromElement(Element element, ReportDocument reportDocument) {
    return fromElement(element, reportDocument, false);
  }

  static final ColorInfoObject fromElement(Element element, ReportDocument reportDocument, boolean legend) {
    ColorInfoObject colorInfoObject = new ColorInfoObject();

    colorInfoObject.legend = legend;

    colorInfoObject.setOwner(reportDocument);

    List children = element.getChildren(legend ? "LegendColorinfo" : "Colorinfo");
    for (int i = 0; i < children.size(); i++)
    {
      Element child = (Element)children.get(i);
      colorInfoObject.getConditionColors().add(XmlAttrs.getString(child, "condcolor"));

      String expression = XmlAttrs.getString(child, "expr");
      // Arguments are applied first, then meta columns, on every expression before it is stored.
      expression = ReportDocument.applyArguments(expression);
      expression = ReportDocument.applyMetaColumns(expression);
      colorInfoObject.getExpressions().add(expression);
    }

    return colorInfoObject;
  }

  static final ColorInfoObject fromData(ReportDocument reportDocument, UbiPage page, ColorRuleSet colorRuleSet)
  {
    return fromData(reportDocument, page, colorRuleSet, false);
  }

  static final ColorInfoObject fromData(ReportDocument reportDocument, UbiPage page, ColorRuleSet colorRuleSet, boolean legend)
  {
    ColorInfoObject colorInfoObject = new ColorInfoObject();

    colorInfoObject.legend = legend;

    colorInfoObject.setOwner(reportDocument);

    int size = colorRuleSet.getSize();
    for (int j = 0; j < size; j++)
    {
      colorInfoObject.getConditionColors().add(colorRuleSet.getColor(j));
      colorInfoObject.getExpressions().add(colorRuleSet.getCondition(j));
    }

    return colorInfoObject;
  }

  final ColorRuleSet toData(ChartComponent chartComponent)
  {
    ColorRuleSet ruleSet = new ColorRuleSet();

    Vector colors = new Vector();
    Vector exprs = new Vector();

    // Copies into new Vectors, so the rule set does not share this object's lists.
    for (int i = 0; i < this.conditionColors.size(); i++)
    {
      colors.add(this.conditionColors.get(i));
      exprs.add(this.expressions.get(i));
    }

    ruleSet.setConditionColors(colors);
    ruleSet.setExpressions(exprs);

    return ruleSet;
  }

  /**
   * Returns the live list, so a caller that adds here must also add to getExpressions to keep the
   * pairs aligned.
   */
  final ArrayList getConditionColors()
  {
    return this.conditionColors;
  }

  final ArrayList getExpressions()
  {
    return this.expressions;
  }
}
