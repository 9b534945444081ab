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

    HorizontalLine()
    {
        super("UbiHorizontalLine");
        type = 0;
        visible = false;
    }

    @Override
    final boolean sameAs(BaseObject bo)
    {
        return false;
    }

    @Override
    final void writeXml(org.jdom.Element element)
    {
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
        writer.write("<Hline ");
        writer.write((new StringBuilder("type=\"")).append(type).append("\" ").toString());
        writer.write((new StringBuilder("visible=\"")).append(visible).append("\" ").toString());
        writer.write((new StringBuilder("lineid=\"")).append(lineId).append("\" ").toString());
        writer.write((new StringBuilder("valueexpr=\"")).append(StrUtil.sanitizeXml(valueExpr)).append("\" ").toString());
        writer.write((new StringBuilder("fontid=\"")).append(fontId).append("\" ").toString());
        writer.write((new StringBuilder("colorid=\"")).append(colorId).append("\" ").toString());
        writer.write((new StringBuilder("expr=\"")).append(StrUtil.sanitizeXml(expr)).append("\" ").toString());
        writer.write((new StringBuilder("startexpr=\"")).append(StrUtil.sanitizeXml(startExpr)).append("\" ").toString());
        writer.write((new StringBuilder("endexpr=\"")).append(StrUtil.sanitizeXml(endExpr)).append("\"/>").toString());
    }

    @Override
    final long writeTo(OutputStream outputstream)
        throws IOException
    {
        long l = 0L;
        String s = "";
        s = (new StringBuilder(String.valueOf(s))).append("<Hline ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("type=\"").append(type).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("visible=\"").append(visible).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("lineid=\"").append(lineId).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("valueexpr=\"").append(StrUtil.sanitizeXml(valueExpr)).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("fontid=\"").append(fontId).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("colorid=\"").append(colorId).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("expr=\"").append(StrUtil.sanitizeXml(expr)).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("startexpr=\"").append(StrUtil.sanitizeXml(startExpr)).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("endexpr=\"").append(StrUtil.sanitizeXml(endExpr)).append("\"/>").toString();
        byte bytes[] = s.getBytes("UTF-8");
        outputstream.write(bytes);
        l += bytes.length;
        return l;
    }

    final void prefixIds(int i)
    {
        lineId = (new StringBuilder(String.valueOf(i))).append("_").append(lineId).toString();
        fontId = (new StringBuilder(String.valueOf(i))).append("_").append(fontId).toString();
        colorId = (new StringBuilder(String.valueOf(i))).append("_").append(colorId).toString();
    }

    static final HorizontalLine fromXml(org.jdom.Element element, ReportDocument reportdocument)
    {
        HorizontalLine hline = new HorizontalLine();
        hline.setOwner(reportdocument);
        hline.type = XmlAttrs.getInt(element, "type");
        hline.visible = XmlAttrs.getBoolean(element, "visible");
        hline.lineId = XmlAttrs.getString(element, "lineid");
        hline.valueExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "valueexpr")));
        hline.fontId = XmlAttrs.getString(element, "fontid");
        hline.colorId = XmlAttrs.getString(element, "colorid");
        hline.expr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "expr")));
        hline.startExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "startexpr")));
        hline.endExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "endexpr")));
        return hline;
    }

    static final HorizontalLine fromObject(ReportDocument reportdocument, UbiPage ubipage, LabeledHorizontalLine labeledhorizontalline)
    {
        HorizontalLine hline = new HorizontalLine();
        hline.setOwner(reportdocument);
        hline.type = labeledhorizontalline.getIndex();
        hline.visible = labeledhorizontalline.isVisible();
        String s = reportdocument.addColor(labeledhorizontalline.getLineColor());
        ubipage.addColorId(s);
        hline.lineId = reportdocument.addLine(labeledhorizontalline.getLineStyle(), labeledhorizontalline.getLineWidth(), s);
        ubipage.addLineId(hline.lineId);
        labeledhorizontalline.setPrefix(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(labeledhorizontalline.getPrefix())));
        hline.valueExpr = labeledhorizontalline.getPrefix();
        hline.fontId = reportdocument.addFont(labeledhorizontalline.getFontName(), labeledhorizontalline.getFontStyle(), labeledhorizontalline.getFontSize());
        ubipage.addFontId(hline.fontId);
        hline.colorId = reportdocument.addColor(labeledhorizontalline.getTextColor());
        labeledhorizontalline.setTextExpression(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(labeledhorizontalline.getTextExpression())));
        hline.expr = labeledhorizontalline.getTextExpression();
        hline.startExpr = labeledhorizontalline.getSuffix();
        hline.endExpr = labeledhorizontalline.getUnit();
        return hline;
    }

    final LabeledHorizontalLine toObject(ChartComponent chartComponent)
    {
        LineObject lineobject = getOwner().getLine(lineId);
        int i = lineobject.getThickness();
        Color color = getOwner().getColor(lineobject.getColorId()).getColor();
        int j = lineobject.getType();
        FontObject fontobject = getOwner().getFont(fontId);
        String s = fontobject.getFontName();
        int k = fontobject.getFontStyle();
        int l = fontobject.getFontSize();
        Color textColor = getOwner().getColor(colorId).getColor();
        LabeledHorizontalLine labeledhorizontalline = new LabeledHorizontalLine(type, visible, i, color, j, valueExpr, s, k, l, textColor, expr, chartComponent);
        labeledhorizontalline.setSuffix(startExpr);
        labeledhorizontalline.setUnit(endExpr);
        return labeledhorizontalline;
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
