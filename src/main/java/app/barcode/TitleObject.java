/*
 * Carries a chart title's position, size, visibility, font, colors, border line, background and
 * expression between the chart model and the report document. fromModel registers the font, colors
 * and border line with the owning ReportDocument and the page, and keeps their ids. toModel
 * resolves those ids back through the owner to build a ChartTitleConfig. The state is written as a
 * Title element through JDOM, a Writer or a UTF-8 byte stream, and fromElement reads it back from
 * a Title child, substituting arguments and meta columns in the expression.
 */
package app.barcode;

import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

public class TitleObject extends BaseObject
{
	/**
	 * The title bounds are copied as-is between the model and the XML attributes.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean visible;
	private String fontId;
	private String fontColorId;
	private String lineId;
	private String backgroundId;
	private boolean transparent;
	private String expression;
	private int hAlign = 0;

	TitleObject()
	{
		super("UbiTitle");
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
		this.visible = false;
		this.transparent = false;
	}

	@Override
	final boolean sameAs(BaseObject compareTo)
	{
		// Returns false for every argument, this object included.
		return false;
	}

	@Override
	final void writeXml(org.jdom.Element parent)
	{
		org.jdom.Element element = new org.jdom.Element("Title");
		parent.addContent(element);
		XmlAttrs.setInt(element, "x", this.x);
		XmlAttrs.setInt(element, "y", this.y);
		XmlAttrs.setInt(element, "width", this.width);
		XmlAttrs.setInt(element, "height", this.height);
		XmlAttrs.setBoolean(element, "visible", this.visible);
		XmlAttrs.setString(element, "fontid", this.fontId);
		XmlAttrs.setString(element, "fontcolorid", this.fontColorId);
		XmlAttrs.setString(element, "lineid", this.lineId);
		XmlAttrs.setString(element, "backgroundid", this.backgroundId);
		XmlAttrs.setBoolean(element, "transparent", this.transparent);
		// Expression is a child element; halign is set after it but is still an attribute of
		// Title.
		XmlAttrs.addChildText(element, "Expression", this.expression);
		XmlAttrs.setInt(element, "halign", this.hAlign);
	}

	@Override
	final void writeText(Writer out) throws IOException
	{
		out.write("<Title ");
		out.write("x=\"" + this.x + "\" ");
		out.write("y=\"" + this.y + "\" ");
		out.write("width=\"" + this.width + "\" ");
		out.write("height=\"" + this.height + "\" ");
		out.write("visible=\"" + this.visible + "\" ");
		out.write("fontid=\"" + this.fontId + "\" ");
		out.write("fontcolorid=\"" + this.fontColorId + "\" ");
		out.write("lineid=\"" + this.lineId + "\" ");
		out.write("backgroundid=\"" + this.backgroundId + "\" ");
		out.write("transparent=\"" + this.transparent + "\" ");
		out.write("halign=\"" + this.hAlign + "\">");
		out.write("<Expression>");
		// Only the expression passes through sanitizeXml; the ids and the other attribute values
		// are written in their plain string form.
		out.write(StrUtil.sanitizeXml(this.expression));
		out.write("</Expression>");
		out.write("</Title>");
	}

	// Writes the element as UTF-8 and returns the number of bytes written.
	@Override
	final long writeTo(java.io.OutputStream out) throws IOException
	{
		long result = 0L;
		String temp = "";

		temp = temp + "<Title ";
		temp = temp + "x=\"" + this.x + "\" ";
		temp = temp + "y=\"" + this.y + "\" ";
		temp = temp + "width=\"" + this.width + "\" ";
		temp = temp + "height=\"" + this.height + "\" ";
		temp = temp + "visible=\"" + this.visible + "\" ";
		temp = temp + "fontid=\"" + this.fontId + "\" ";
		temp = temp + "fontcolorid=\"" + this.fontColorId + "\" ";
		temp = temp + "lineid=\"" + this.lineId + "\" ";
		temp = temp + "backgroundid=\"" + this.backgroundId + "\" ";
		temp = temp + "transparent=\"" + this.transparent + "\" ";
		temp = temp + "halign=\"" + this.hAlign + "\">";
		temp = temp + "<Expression>";
		temp = temp + StrUtil.sanitizeXml(this.expression);
		temp = temp + "</Expression>";
		temp = temp + "</Title>";
		// Counted in UTF-8 bytes, so any non-ASCII character in the expression adds more than one
		// to the result.
		byte[] bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;

		return result;
	}

	// Prefixes the referenced font, color and line ids with the given number.
	final void addIdPrefix(int prefix)
	{
		// There is no leader line here, so only four ids change; calling twice stacks the prefix,
		// so prefix 2 on "c5" gives "2_c5" and then "2_2_c5".
		this.fontId = (prefix + "_" + this.fontId);
		this.fontColorId = (prefix + "_" + this.fontColorId);
		this.lineId = (prefix + "_" + this.lineId);
		this.backgroundId = (prefix + "_" + this.backgroundId);
	}

	static final TitleObject fromElement(org.jdom.Element parent, ReportDocument owner)
	{
		// Reads from the Title child of the given element; halign here uses getInt with no
		// default.
		org.jdom.Element element = parent.getChild("Title");
		TitleObject title = new TitleObject();
		title.setOwner(owner);
		title.x = XmlAttrs.getInt(element, "x");
		title.y = XmlAttrs.getInt(element, "y");
		title.width = XmlAttrs.getInt(element, "width");
		title.height = XmlAttrs.getInt(element, "height");
		title.visible = XmlAttrs.getBoolean(element, "visible");
		title.fontId = XmlAttrs.getString(element, "fontid");
		title.fontColorId = XmlAttrs.getString(element, "fontcolorid");
		title.lineId = XmlAttrs.getString(element, "lineid");
		title.backgroundId = XmlAttrs.getString(element, "backgroundid");
		title.transparent = XmlAttrs.getBoolean(element, "transparent");
		org.jdom.Element temp = element.getChild("Expression");
		// A missing Expression child becomes an empty string before substitution.
		String exp = "";
		if (temp != null)
		{
			exp = temp.getText();
		}
		title.expression = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(exp));
		title.hAlign = XmlAttrs.getInt(element, "halign");
		return title;
	}

	static final TitleObject fromModel(ReportDocument doc, UbiPage page, app.chart.ChartTitleConfig item)
	{
		TitleObject title = new TitleObject();
		title.setOwner(doc);
		title.x = item.getX();
		title.y = item.getY();
		title.width = item.getWidth();
		title.height = item.getHeight();
		title.visible = item.isVisible();
		title.fontId = doc.addFont(item.getFontName(), item.getFontStyle(), item.getFontSize());
		page.addFontId(title.fontId);
		title.fontColorId = doc.addColor(item.getFontColor());
		page.addColorId(title.fontColorId);
		// The border color is registered first because addLine needs its id; the line's first two
		// arguments come from getBorderStyle and getBorderWidth.
		String str = doc.addColor(item.getBorderColor());
		page.addColorId(str);
		title.lineId = doc.addLine(item.getBorderStyle(), item.getBorderWidth(), str);
		page.addLineId(title.lineId);
		// Every id is also added to the page, so the page lists each font, color and line this
		// title uses.
		title.backgroundId = doc.addColor(item.getBackgroundColor());
		page.addColorId(title.backgroundId);
		title.transparent = item.isTransparent();
		title.expression = item.getExpression();
		title.hAlign = item.getHAlign();
		return title;
	}

	final app.chart.ChartTitleConfig toModel(app.chart.ChartComponent context)
	{
		// Font, text color, border line and background are looked up by id through the owner; the
		// border's color needs a second lookup via the LineObject's color id.
		FontObject font = getOwner().getFont(this.fontId);
		String name = font.getFontName();
		int style = font.getFontStyle();
		int size = font.getFontSize();

		Color textColor = getOwner().getColor(this.fontColorId).getColor();

		LineObject line = getOwner().getLine(this.lineId);
		int lineSize = line.getThickness();
		Color lineColor = getOwner().getColor(line.getColorId()).getColor();
		int lineType = line.getType();

		Color bgColor = getOwner().getColor(this.backgroundId).getColor();

		return new app.chart.ChartTitleConfig(this.x, this.y, this.width, this.height, this.visible, name, style, size, textColor, lineSize, lineColor, lineType, bgColor, this.transparent, this.expression, this.hAlign, context);
	}
}
