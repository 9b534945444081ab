/*
 * Converts a chart's labeled horizontal line into a report-document element and back again.
 * fromObject registers the line style, font and colors with the owning ReportDocument and the
 * page, and keeps only the ids those calls return. toObject resolves the same ids through the
 * owner to rebuild a LabeledHorizontalLine, so the owner must be set first. writeXml builds a JDOM
 * element, while writeText and writeTo emit the same attributes as text. fromXml reads the
 * attributes back and resolves the expression strings, and prefixIds rewrites the three ids in
 * place.
 */
package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;

import app.chart.ChartComponent;
import app.chart.LabeledHorizontalLine;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class HorizontalLine extends BaseObject
{

    /**
     * Starts as type 0 and invisible. Both factories overwrite these two fields, along with every
     * other field.
     */
    HorizontalLine()
    {
        super("UbiHorizontalLine");
        type = 0;
        visible = false;
    }

    /**
     * The method returns false unconditionally, so no object is ever reported as equal to a
     * horizontal line.
     */
    @Override
    final boolean sameAs(BaseObject obj)
    {
        return false;
    }

    @Override
    final void writeXml(org.jdom.Element element)
    {
        // A new Hline child is appended under the given element; nothing is written onto the
        // element itself.
        org.jdom.Element hlineElement = new Element("Hline");
        element.addContent(hlineElement);
        XmlAttrs.setInt(hlineElement, "type", type);
        XmlAttrs.setBoolean(hlineElement, "visible", visible);
        XmlAttrs.setString(hlineElement, "lineid", lineId);
        XmlAttrs.setString(hlineElement, "valueexpr", valueExpr);
        XmlAttrs.setString(hlineElement, "fontid", fontId);
        XmlAttrs.setString(hlineElement, "colorid", colorId);
        XmlAttrs.setString(hlineElement, "expr", expr);
        XmlAttrs.setString(hlineElement, "startexpr", startExpr);
        XmlAttrs.setString(hlineElement, "endexpr", endExpr);
    }

    @Override
    final void writeText(Writer writer)
        throws IOException
    {
        // The output is a single self-closing Hline tag, with the same attributes in the same
        // order as writeXml. Only the four expression values pass through sanitizeXml; type,
        // visible and the three ids are written as they are.
        writer.write("<Hline ");
        writer.write((new StringBuilder("type=\"")).append(type).append("\" ").toString());
        // StringBuilder appends a boolean as the text "true" or "false".
        writer.write((new StringBuilder("visible=\"")).append(visible).append("\" ").toString());
        writer.write((new StringBuilder("lineid=\"")).append(lineId).append("\" ").toString());
        writer.write((new StringBuilder("valueexpr=\"")).append(StrUtil.sanitizeXml(valueExpr)).append("\" ").toString());
        writer.write((new StringBuilder("fontid=\"")).append(fontId).append("\" ").toString());
        writer.write((new StringBuilder("colorid=\"")).append(colorId).append("\" ").toString());
        writer.write((new StringBuilder("expr=\"")).append(StrUtil.sanitizeXml(expr)).append("\" ").toString());
        writer.write((new StringBuilder("startexpr=\"")).append(StrUtil.sanitizeXml(startExpr)).append("\" ").toString());
        writer.write((new StringBuilder("endexpr=\"")).append(StrUtil.sanitizeXml(endExpr)).append("\"/>").toString());
    }

    /**
     * Builds the same markup as writeText in one string, then writes it as UTF-8. It returns the
     * byte count rather than the character count, so one "é" in expr adds 2 to the result.
     */
    @Override
    final long writeTo(OutputStream stream)
        throws IOException
    {
        long length = 0L;
        String markup = "";
        markup = (new StringBuilder(String.valueOf(markup))).append("<Hline ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("type=\"").append(type).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("visible=\"").append(visible).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("lineid=\"").append(lineId).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("valueexpr=\"").append(StrUtil.sanitizeXml(valueExpr)).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("fontid=\"").append(fontId).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("colorid=\"").append(colorId).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("expr=\"").append(StrUtil.sanitizeXml(expr)).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("startexpr=\"").append(StrUtil.sanitizeXml(startExpr)).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("endexpr=\"").append(StrUtil.sanitizeXml(endExpr)).append("\"/>").toString();
        byte bytes[] = markup.getBytes("UTF-8");
        stream.write(bytes);
        length += bytes.length;
        return length;
    }

    /**
     * Each id gets the number and an underscore in front, so prefix 3 turns "L1" into "3_L1". A
     * null id becomes "3_null", because StringBuilder appends null as that text. Calling this
     * twice stacks the prefixes, giving "5_3_L1".
     */
    final void prefixIds(int prefix)
    {
        lineId = (new StringBuilder(String.valueOf(prefix))).append("_").append(lineId).toString();
        fontId = (new StringBuilder(String.valueOf(prefix))).append("_").append(fontId).toString();
        colorId = (new StringBuilder(String.valueOf(prefix))).append("_").append(colorId).toString();
    }

    static final HorizontalLine fromXml(org.jdom.Element element, ReportDocument doc)
    {
        HorizontalLine hline = new HorizontalLine();
        // The owner is set before anything else because toObject later resolves lineId, fontId and
        // colorId through it.
        hline.setOwner(doc);
        hline.type = XmlAttrs.getInt(element, "type");
        hline.visible = XmlAttrs.getBoolean(element, "visible");
        hline.lineId = XmlAttrs.getString(element, "lineid");
        // applyArguments runs first and applyMetaColumns runs on its result. The same two-step
        // resolution is applied to all four expression attributes.
        hline.valueExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "valueexpr")));
        hline.fontId = XmlAttrs.getString(element, "fontid");
        hline.colorId = XmlAttrs.getString(element, "colorid");
        hline.expr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "expr")));
        hline.startExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "startexpr")));
        hline.endExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "endexpr")));
        return hline;
    }

    /**
     * Registration order matters here: the line color is added first because addLine takes the
     * returned color id. Every returned id is also recorded on the page, except the text color id,
     * which is registered only with the document.
     */
    static final HorizontalLine fromObject(ReportDocument doc, UbiPage page, LabeledHorizontalLine labeledLine)
    {
        HorizontalLine hline = new HorizontalLine();
        hline.setOwner(doc);
        hline.type = labeledLine.getIndex();
        hline.visible = labeledLine.isVisible();
        String colorId = doc.addColor(labeledLine.getLineColor());
        page.addColorId(colorId);
        hline.lineId = doc.addLine(labeledLine.getLineStyle(), labeledLine.getLineWidth(), colorId);
        page.addLineId(hline.lineId);
        // The resolved prefix is written back into labeledLine itself, so the caller's object is
        // changed as well as copied into valueExpr.
        labeledLine.setPrefix(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(labeledLine.getPrefix())));
        hline.valueExpr = labeledLine.getPrefix();
        hline.fontId = doc.addFont(labeledLine.getFontName(), labeledLine.getFontStyle(), labeledLine.getFontSize());
        page.addFontId(hline.fontId);
        hline.colorId = doc.addColor(labeledLine.getTextColor());
        // The text expression is resolved and written back in the same way as the prefix. The
        // suffix and unit below are stored without resolution.
        labeledLine.setTextExpression(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(labeledLine.getTextExpression())));
        hline.expr = labeledLine.getTextExpression();
        // The suffix is stored in startExpr and the unit in endExpr. toObject reverses exactly
        // this mapping.
        hline.startExpr = labeledLine.getSuffix();
        hline.endExpr = labeledLine.getUnit();
        return hline;
    }

    /**
     * Rebuilds the chart line from the owner's registries. The line color comes from the
     * LineObject's own color id, and the text color comes from colorId. getOwner must return the
     * document that issued these ids.
     */
    final LabeledHorizontalLine toObject(ChartComponent chartComponent)
    {
        LineObject line = getOwner().getLine(lineId);
        int lineWidth = line.getThickness();
        Color color = getOwner().getColor(line.getColorId()).getColor();
        int lineStyle = line.getType();
        FontObject font = getOwner().getFont(fontId);
        String fontName = font.getFontName();
        int fontStyle = font.getFontStyle();
        int fontSize = font.getFontSize();
        Color textColor = getOwner().getColor(colorId).getColor();
        // The constructor receives the prefix as valueExpr and the text expression as expr. Suffix
        // and unit are applied afterwards through setters.
        LabeledHorizontalLine labeledLine = new LabeledHorizontalLine(type, visible, lineWidth, color, lineStyle, valueExpr, fontName, fontStyle, fontSize, textColor, expr, chartComponent);
        labeledLine.setSuffix(startExpr);
        labeledLine.setUnit(endExpr);
        return labeledLine;
    }

    private int type;
    private boolean visible;
    private String lineId;
    private String valueExpr;
    private String fontId;
    private String colorId;
    private String expr;
    private String startExpr;
    private String endExpr;
}
