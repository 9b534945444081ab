/*
 * Carries a chart's vertical marker line between the chart model and the report document: its
 * index, visibility, line style, font, text color and four expressions. fromModel registers the
 * line color, the line and the font with the owner and the page, runs argument and meta-column
 * substitution on the model's four texts, and copies them. toModel resolves the ids back through
 * the owner and rebuilds an app.chart.VerticalLine. The state is written as a self-closing Vline
 * element, with the expressions as attributes, through JDOM, a Writer or a UTF-8 byte stream.
 */
package app.barcode;

import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

public class VerticalLine extends BaseObject
{
	/**
	 * type holds the chart line's index, taken from getIndex.
	 */
	private int type = 0;
	private boolean visible = false;
	private String lineId;
	private String valueExpr;
	private String fontId;
	private String colorId;
	private String expr;
	private String startExpr;
	private String endExpr;

	VerticalLine()
	{
		super("UbiVerticalLine");
	}

	@Override
	final boolean sameAs(BaseObject compareTo)
	{
		return false;
	}

	@Override
	final void writeXml(org.jdom.Element parent)
	{
		org.jdom.Element element = new org.jdom.Element("Vline");
		parent.addContent(element);
		XmlAttrs.setInt(element, "type", this.type);
		XmlAttrs.setBoolean(element, "visible", this.visible);
		XmlAttrs.setString(element, "lineid", this.lineId);
		XmlAttrs.setString(element, "valueexpr", this.valueExpr);
		XmlAttrs.setString(element, "fontid", this.fontId);
		XmlAttrs.setString(element, "colorid", this.colorId);
		XmlAttrs.setString(element, "expr", this.expr);
		XmlAttrs.setString(element, "startexpr", this.startExpr);
		XmlAttrs.setString(element, "endexpr", this.endExpr);
	}

	@Override
	final void writeText(Writer out) throws IOException
	{
		out.write("<Vline ");
		out.write("type=\"" + this.type + "\" ");
		out.write("visible=\"" + this.visible + "\" ");
		out.write("lineid=\"" + this.lineId + "\" ");
		// The four expressions are attribute values, so each passes through sanitizeXml; the ids
		// are written in their plain string form.
		out.write("valueexpr=\"" + StrUtil.sanitizeXml(this.valueExpr) + "\" ");
		out.write("fontid=\"" + this.fontId + "\" ");
		out.write("colorid=\"" + this.colorId + "\" ");
		out.write("expr=\"" + StrUtil.sanitizeXml(this.expr) + "\" ");
		out.write("startexpr=\"" + StrUtil.sanitizeXml(this.startExpr) + "\" ");
		// There is no trailing space before the self-closing tag and no newline after it.
		out.write("endexpr=\"" + StrUtil.sanitizeXml(this.endExpr) + "\"");
		out.write("/>");
	}

	// Writes the element as UTF-8 and returns the number of bytes written.
	@Override
	final long writeTo(java.io.OutputStream out) throws IOException
	{
		long result = 0L;
		String temp = "";

		temp = temp + "<Vline ";
		temp = temp + "type=\"" + this.type + "\" ";
		temp = temp + "visible=\"" + this.visible + "\" ";
		temp = temp + "lineid=\"" + this.lineId + "\" ";
		temp = temp + "valueexpr=\"" + StrUtil.sanitizeXml(this.valueExpr) + "\" ";
		temp = temp + "fontid=\"" + this.fontId + "\" ";
		temp = temp + "colorid=\"" + this.colorId + "\" ";
		temp = temp + "expr=\"" + StrUtil.sanitizeXml(this.expr) + "\" ";
		temp = temp + "startexpr=\"" + StrUtil.sanitizeXml(this.startExpr) + "\" ";
		temp = temp + "endexpr=\"" + StrUtil.sanitizeXml(this.endExpr) + "\"";
		temp = temp + "/>";
		// Counted in UTF-8 bytes, so the result can exceed the string's character length.
		byte[] bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;

		return result;
	}

	final void prefixIds(int prefix)
	{
		// Prefixes the line, font and text color ids; calling twice stacks the prefix, so "l1"
		// becomes "4_4_l1" with prefix 4.
		this.lineId = prefix + "_" + this.lineId;
		this.fontId = prefix + "_" + this.fontId;
		this.colorId = prefix + "_" + this.colorId;
	}

	/**
	 * Reads attributes from element itself, with no child lookup. Each expression goes through
	 * applyArguments, then applyMetaColumns.
	 */
	static final VerticalLine fromElement(org.jdom.Element element, ReportDocument owner)
	{
		VerticalLine vLine = new VerticalLine();
		vLine.setOwner(owner);
		vLine.type = XmlAttrs.getInt(element, "type");
		vLine.visible = XmlAttrs.getBoolean(element, "visible");
		vLine.lineId = XmlAttrs.getString(element, "lineid");
		vLine.valueExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "valueexpr")));
		vLine.fontId = XmlAttrs.getString(element, "fontid");
		vLine.colorId = XmlAttrs.getString(element, "colorid");
		vLine.expr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "expr")));
		vLine.startExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "startexpr")));
		vLine.endExpr = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(XmlAttrs.getString(element, "endexpr")));
		return vLine;
	}

	static final VerticalLine fromModel(ReportDocument owner, UbiPage page, app.chart.VerticalLine vLine)
	{
		VerticalLine vl = new VerticalLine();
		vl.setOwner(owner);
		vl.type = vLine.getIndex();
		vl.visible = vLine.isVisible();
		String lineColorId = owner.addColor(vLine.getColor());
		page.addColorId(lineColorId);
		vl.lineId = owner.addLine(vLine.getDashStyle(), vLine.getThickness(), lineColorId);
		page.addLineId(vl.lineId);
		// The model's label is rewritten in place with the substituted text before being copied,
		// so the caller's chart object changes too.
		vLine.setLabel(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(vLine.getLabel())));
		vl.valueExpr = vLine.getLabel();
		// The font is registered from getName, getPrecision and getOffset, in the name, style and
		// size positions.
		vl.fontId = owner.addFont(vLine.getName(), vLine.getPrecision(), vLine.getOffset());
		page.addFontId(vl.fontId);
		vl.colorId = owner.addColor(vLine.getTextColor());
		// The value, top and bottom texts are substituted in the model the same way, then copied
		// into expr, startExpr and endExpr.
		vLine.setValueText(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(vLine.getValueText())));
		vLine.setTopText(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(vLine.getTopText())));
		vLine.setBottomText(ReportDocument.applyMetaColumns(ReportDocument.applyArguments(vLine.getBottomText())));
		vl.expr = vLine.getValueText();
		vl.startExpr = vLine.getTopText();
		vl.endExpr = vLine.getBottomText();
		return vl;
	}

	final app.chart.VerticalLine toModel(app.chart.ChartComponent context)
	{
		// Line thickness, color and dash style come from the referenced LineObject, whose color
		// takes a second lookup by id through the owner.
		LineObject line = getOwner().getLine(this.lineId);
		int size = line.getThickness();

		Color lineColor = getOwner().getColor(line.getColorId()).getColor();

		int dashStyle = line.getType();

		FontObject font = getOwner().getFont(this.fontId);
		String fontName = font.getFontName();
		int fontStyle = font.getFontStyle();
		int fontSize = font.getFontSize();

		Color textColor = getOwner().getColor(this.colorId).getColor();

		app.chart.VerticalLine vLine = new app.chart.VerticalLine(this.type, this.visible, size, lineColor, dashStyle, this.valueExpr, fontName, fontStyle, fontSize, textColor, this.expr, context);

		// The constructor takes only valueExpr and expr, so the top and bottom texts are set
		// afterwards from startExpr and endExpr.
		vLine.setTopText(this.startExpr);
		vLine.setBottomText(this.endExpr);
		return vLine;
	}
}
