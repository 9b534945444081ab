/*
 * Carries the settings of a chart data label between the chart model and the report document.
 * fromModel turns a DataLabelRenderer into plain values plus font, color and line ids, each
 * registered with both the owning ReportDocument and the page. toModel resolves those ids back
 * through the owner to rebuild a renderer. The same state is written as a Datalabel element
 * through JDOM, a Writer or a UTF-8 byte stream, and fromElement reads it back, substituting
 * arguments and meta columns in the expression. After addIdPrefix, toModel looks up the prefixed
 * ids.
 */
package app.barcode;

import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

public class DataLabel extends BaseObject
{
	/**
	 * Label mode as taken from the renderer's getMode; it is stored and handed back unchanged,
	 * with no interpretation in this class.
	 */
	private int type;
	private boolean visible;
	private String fontId;
	private String fontColorId;
	private String lineId;
	private String backgroundId;
	private boolean transparent;
	private String format;
	private String expression;
	private boolean leaderVisible;
	private String leaderLineId;
	/**
	 * labelPosition, labelRotation and hAlign are plain ints copied to and from the renderer
	 * without any range check here.
	 */
	private int labelPosition = 0;
	private int labelRotation = 0;
	private int hAlign;

	DataLabel()
	{
		super("UbiDataLabel");
		this.type = 0;
		this.visible = false;
		this.transparent = false;
		this.leaderVisible = false;
		this.labelPosition = 0;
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
		org.jdom.Element element = new org.jdom.Element("Datalabel");
		parent.addContent(element);
		// The expression goes into a child element via addChildText; every other value becomes an
		// attribute of Datalabel.
		XmlAttrs.setInt(element, "type", this.type);
		XmlAttrs.setBoolean(element, "visible", this.visible);
		XmlAttrs.setString(element, "fontid", this.fontId);
		XmlAttrs.setString(element, "fontcolorid", this.fontColorId);
		XmlAttrs.setString(element, "lineid", this.lineId);
		XmlAttrs.setString(element, "backgroundid", this.backgroundId);
		XmlAttrs.setBoolean(element, "transparent", this.transparent);
		XmlAttrs.setString(element, "format", this.format);
		XmlAttrs.addChildText(element, "Expression", this.expression);
		XmlAttrs.setBoolean(element, "leadervisible", this.leaderVisible);
		XmlAttrs.setString(element, "leaderlineid", this.leaderLineId);
		XmlAttrs.setInt(element, "labelposition", this.labelPosition);
		XmlAttrs.setInt(element, "labelrotation", this.labelRotation);
		XmlAttrs.setInt(element, "halign", this.hAlign);
	}

	@Override
	final void writeText(Writer out) throws IOException
	{
		out.write("<Datalabel ");
		out.write("type=\"" + this.type + "\" ");
		out.write("visible=\"" + this.visible + "\" ");
		out.write("fontid=\"" + this.fontId + "\" ");
		out.write("fontcolorid=\"" + this.fontColorId + "\" ");
		out.write("lineid=\"" + this.lineId + "\" ");
		out.write("backgroundid=\"" + this.backgroundId + "\" ");
		out.write("transparent=\"" + this.transparent + "\" ");
		out.write("format=\"" + this.format + "\" ");
		out.write("leadervisible=\"" + this.leaderVisible + "\" ");
		out.write("leaderlineid=\"" + this.leaderLineId + "\" ");
		out.write("labelposition=\"" + this.labelPosition + "\" ");
		out.write("labelrotation=\"" + this.labelRotation + "\" ");
		out.write("halign=\"" + this.hAlign + "\">");

		// Only the expression text passes through sanitizeXml; the attribute values above are
		// written in their plain string form.
		out.write("<Expression>");
		out.write(StrUtil.sanitizeXml(this.expression));
		out.write("</Expression>");
		out.write("</Datalabel>");
	}

	// Writes the element as UTF-8 and returns the number of bytes written.
	@Override
	final long writeTo(java.io.OutputStream out) throws IOException
	{
		long result = 0L;
		String temp = "";

		temp = temp + "<Datalabel ";
		temp = temp + "type=\"" + this.type + "\" ";
		temp = temp + "visible=\"" + this.visible + "\" ";
		temp = temp + "fontid=\"" + this.fontId + "\" ";
		temp = temp + "fontcolorid=\"" + this.fontColorId + "\" ";
		temp = temp + "lineid=\"" + this.lineId + "\" ";
		temp = temp + "backgroundid=\"" + this.backgroundId + "\" ";
		temp = temp + "transparent=\"" + this.transparent + "\" ";
		temp = temp + "format=\"" + this.format + "\" ";
		temp = temp + "leadervisible=\"" + this.leaderVisible + "\" ";
		temp = temp + "leaderlineid=\"" + this.leaderLineId + "\" ";
		temp = temp + "labelposition=\"" + this.labelPosition + "\" ";
		temp = temp + "labelrotation=\"" + this.labelRotation + "\" ";
		temp = temp + "halign=\"" + this.hAlign + "\">";
		temp = temp + "<Expression>";
		temp = temp + StrUtil.sanitizeXml(this.expression);
		temp = temp + "</Expression>";
		temp = temp + "</Datalabel>";
		// The length is counted in UTF-8 bytes, not characters: an expression containing "é"
		// contributes two bytes for that letter.
		byte[] bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;

		return result;
	}

	// Prefixes the referenced font, color and line ids with the given number.
	final void addIdPrefix(int prefix)
	{
		// Example with prefix 3: a fontId of "f1" becomes "3_f1", and a null id becomes "3_null"
		// through string concatenation; calling twice stacks the prefix, giving "3_3_f1".
		this.fontId = (prefix + "_" + this.fontId);
		this.fontColorId = (prefix + "_" + this.fontColorId);
		this.lineId = (prefix + "_" + this.lineId);
		this.backgroundId = (prefix + "_" + this.backgroundId);
		this.leaderLineId = (prefix + "_" + this.leaderLineId);
	}

	static final DataLabel fromElement(org.jdom.Element parent, ReportDocument owner)
	{
		// Reads from the Datalabel child of the given element, not from the element itself.
		org.jdom.Element element = parent.getChild("Datalabel");
		DataLabel label = new DataLabel();
		label.setOwner(owner);
		label.type = XmlAttrs.getInt(element, "type");
		label.visible = XmlAttrs.getBoolean(element, "visible");
		label.fontId = XmlAttrs.getString(element, "fontid");
		label.fontColorId = XmlAttrs.getString(element, "fontcolorid");
		label.lineId = XmlAttrs.getString(element, "lineid");
		label.backgroundId = XmlAttrs.getString(element, "backgroundid");
		label.transparent = XmlAttrs.getBoolean(element, "transparent");
		label.format = XmlAttrs.getString(element, "format");
		org.jdom.Element temp = element.getChild("Expression");
		// A missing Expression child yields an empty string, which still goes through argument and
		// meta-column substitution.
		String exp = "";
		if (temp != null)
		{
			exp = temp.getText();
		}
		// Arguments are substituted first, then meta columns are applied to that result.
		label.expression = ReportDocument.applyMetaColumns(ReportDocument.applyArguments(exp));
		label.leaderVisible = XmlAttrs.getBoolean(element, "leadervisible");
		label.leaderLineId = XmlAttrs.getString(element, "leaderlineid");
		label.labelPosition = XmlAttrs.getInt(element, "labelposition");
		// labelrotation and halign fall back to 0 when absent, while labelposition is read with
		// plain getInt.
		label.labelRotation = XmlAttrs.getIntOrDefault(element, "labelrotation", 0);
		label.hAlign = XmlAttrs.getIntOrDefault(element, "halign", 0);
		return label;
	}

	static final DataLabel fromModel(ReportDocument owner, UbiPage page, app.chart.DataLabelRenderer label)
	{
		DataLabel dl = new DataLabel();
		dl.setOwner(owner);
		// The mapping does not follow the names: type comes from getMode, format from
		// getNumberPattern, expression from getFormat, leaderVisible from isRadial and hAlign
		// from getAngle.
		dl.type = label.getMode();
		dl.visible = label.isVisible();
		// Each resource is registered with the owner, which returns its id, and that same id is
		// then recorded on the page.
		dl.fontId = owner.addFont(label.getFontName(), label.getFontStyle(), label.getFontSize());
		page.addFontId(dl.fontId);
		dl.fontColorId = owner.addColor(label.getTextColor());
		page.addColorId(dl.fontColorId);
		// The border color is registered first because addLine takes its color id; the line's
		// first two arguments come from getBorderWidth and getPadding.
		String str = owner.addColor(label.getBorderColor());
		page.addColorId(str);
		dl.lineId = owner.addLine(label.getBorderWidth(), label.getPadding(), str);

		page.addLineId(dl.lineId);

		dl.backgroundId = owner.addColor(label.getBackgroundColor());
		page.addColorId(dl.backgroundId);
		dl.transparent = label.isTransparent();
		dl.format = label.getNumberPattern();
		dl.expression = label.getFormat();
		dl.leaderVisible = label.isRadial();
		// The leader line is built the same way from the leader color, getLeaderHeight and
		// getLeaderStroke.
		str = owner.addColor(label.getLeaderColor());
		page.addColorId(str);
		dl.leaderLineId = owner.addLine(label.getLeaderHeight(), label.getLeaderStroke(), str);
		page.addLineId(dl.leaderLineId);
		dl.labelPosition = label.getPosition();
		dl.hAlign = label.getAngle();
		dl.labelRotation = label.getRotation();

		return dl;
	}

	final app.chart.DataLabelRenderer toModel(app.chart.ChartComponent context)
	{
		// Each stored id is resolved through the owner; a line's color takes a second lookup
		// through the color id stored in that LineObject.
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

		LineObject leader = getOwner().getLine(this.leaderLineId);
		int leaderSize = leader.getThickness();
		Color leaderColor = getOwner().getColor(leader.getColorId()).getColor();
		int leaderType = leader.getType();

		// The argument order puts hAlign before labelRotation, unlike the order of the attributes
		// in the XML.
		return new app.chart.DataLabelRenderer(this.type, this.visible, name, style, size, textColor, lineSize, lineColor, lineType, bgColor, this.transparent, this.format, this.expression, this.leaderVisible, leaderSize, leaderColor, leaderType, this.labelPosition, this.hAlign, this.labelRotation, context);
	}
}
