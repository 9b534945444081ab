/*
 * Models one chart element of a report and moves it between three forms: the ChartComponent used
 * for drawing, JDOM XML, and hand-built XML text written to a Writer or as UTF-8 bytes to a
 * stream. fromData and fromXml build instances. fromData registers colors, fonts and a line with
 * the owning ReportDocument and keeps their string ids, and toData looks those ids up again to
 * rebuild a component. Graphs, axes, labels, grid, reference lines and color rules are separate
 * objects that serialize, prefix and convert themselves, and all three writers call them in one
 * fixed order. Category, series and multi-series names and a three-level table of data strings are
 * kept as plain lists.
 */
package app.barcode;

import app.chart.AxisController;
import app.chart.Axis;
import app.chart.CategoryLabelConfig;
import app.chart.ChartComponent;
import app.chart.ChartTitleConfig;
import app.chart.ColorRuleSet;
import app.chart.DataLabelRenderer;
import app.chart.Grid;
import app.chart.LabeledHorizontalLine;
import app.chart.LineController;
import app.chart.Legend;
import app.chart.VLineController;
import app.chart2.Graph;
import org.jdom.Element;
import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Chart - report element model for Chart.
 */
public class Chart extends BaseObject {
	/** x position */
	private int x;

	/** y position */
	private int y;

	/** width */
	private int width;

	/** height */
	private int height;

	/** dimension */
	private int dimension;

	/** major graph type */
	private int majorGraphType;

	/** minor graph type */
	private int minorGraphType;

	/** minor graph match */
	private int minorGraphMatch;

	/** secondary axis visible */
	private boolean secondaryAxisVisible;

	/** secondary axis use */
	private boolean secondaryAxisUse;

	/** line id */
	private String lineId;

	/**
	 * Color ids of the chart palette, resolved through the owner's color table. fromData always
	 * stores exactly 30. toData copies them into a 30-slot array, so more than 30 cannot fit and
	 * fewer leave the remaining slots 0.
	 */
	private ArrayList foregrounds;

	/** background color id */
	private String backgroundId;

	/** transparent */
	private boolean transparent;

	/** viewer control */
	private boolean viewerControl;

	private int depth;

	/** tooltip */
	private boolean tooltip;

	private String tooltipFormat;

	private String tooltipExpression;

	private boolean printModified;

	/**
	 * Key into the owner's font table. fromData registers the component's caption, min and max
	 * values as this font, and toData reads name, style and size back from it.
	 */
	private String tooltipFontId;

	/**
	 * Color id registered from the component's fill color and resolved again in toData.
	 */
	private String tooltipFontColorId;

	/**
	 * Color id registered from the component's line color and resolved again in toData.
	 */
	private String tooltipBackgroundId;

	/**
	 * fromXml reads this with an explicit default of 0, the same value as this initializer.
	 * fromData copies the component's x offset here.
	 */
	private int categorySort = 0;

	private int seriesSort = 0;

	private boolean skipNullData;

	private String typeExpression;

	/**
	 * GraphObject items, one for each non-null graph of the component, kept in order through every
	 * writer and toData. The first item also sets two flags on the first graph renderer.
	 */
	private ItemList graphs;

	/**
	 * AxisObject items, one for each non-null axis of the component's marker renderer.
	 */
	private ItemList axes;

	/**
	 * Built from the component's legend renderer and turned back into a ChartTitleConfig in
	 * toData.
	 */
	private TitleObject legend;

	/**
	 * Built from the component's grid renderer and turned back into a DataLabelRenderer.
	 */
	private DataLabel title;

	/**
	 * Built from the band renderer and turned back into a CategoryLabelConfig.
	 */
	private CategoryLabel categoryLabel;

	/**
	 * Built from the component's grid and turned back into a Grid.
	 */
	private GridObject grid;

	/**
	 * Built from the axis renderer and turned back into Legend parameters.
	 */
	private LegendElement legendElement;

	/**
	 * HorizontalLine items from the extra renderer, wrapped in a LineController by toData.
	 */
	private ItemList hlines;

	/**
	 * VerticalLine items from the overlay renderer. The list stays empty when the component has no
	 * lines.
	 */
	private ItemList vlines;

	/**
	 * Built from the component's label style and restored with setLabelStyle in toData.
	 */
	private ColorInfoObject statistics;

	/**
	 * Category names. Their count sets the innermost size of the data array in toData.
	 */
	private ArrayList categories;

	/**
	 * Series names. Their count sets the middle size of the data array, and fromXml uses it to cut
	 * Rows into groups.
	 */
	private ArrayList series;

	/**
	 * Outer index is a multi-series group, middle index a series, inner index a category, matching
	 * the array toData builds.
	 */
	private ArrayList data; // <ArrayList<ArrayList<String>>>

	/**
	 * Names of the outer data groups. fromData fills this from the component's getCategories.
	 */
	private ArrayList multiSeriesValues; // <String>

	/**
	 * constructor.
	 */
	Chart() {
		super("UbiChart");
		foregrounds = new ArrayList();
		graphs = new ItemList();
		axes = new ItemList();
		// The single parts and the name lists start null. The writers and toData dereference them,
		// so fromXml or fromData must fill them first.
		legend = null;
		title = null;
		categoryLabel = null;
		grid = null;
		legendElement = null;
		hlines = new ItemList();
		vlines = new ItemList();
		statistics = null;
		categories = null;
		series = null;
		data = null;
		multiSeriesValues = null;
	}

	/**
	 * compare object with existed element
	 * 
	 * @param obj
	 *            BaseObject object
	 * @return boolean
	 */
	@Override
	final boolean sameAs(BaseObject obj) {
		// Returns false for every argument, including this same object, so a comparison through
		// sameAs never finds a matching chart.
		return false;
	}

	/**
	 * write to xml.
	 * 
	 * @param xml
	 *            Element
	 */
	@Override
	final void writeXml(Element xml) {
		// Adds one Chart child under xml. Scalar fields become attributes and everything else
		// becomes child elements in a fixed order: palette, graphs, axes, single parts, lines,
		// statistics, then the name lists and data. Text is handed to JDOM as plain strings, so no
		// sanitizing happens here.
		Element ele = new Element("Chart");
		xml.addContent(ele);
		XmlAttrs.setInt(ele, "x", x);
		XmlAttrs.setInt(ele, "y", y);
		XmlAttrs.setInt(ele, "width", width);
		XmlAttrs.setInt(ele, "height", height);
		XmlAttrs.setInt(ele, "dimension", dimension);
		XmlAttrs.setInt(ele, "majorgraphtype", majorGraphType);
		XmlAttrs.setInt(ele, "minorgraphtype", minorGraphType);
		XmlAttrs.setInt(ele, "minorgraphmatch", minorGraphMatch);
		XmlAttrs.setBoolean(ele, "secondaryaxisvisible", secondaryAxisVisible);
		XmlAttrs.setBoolean(ele, "secondaryaxisuse", secondaryAxisUse);
		XmlAttrs.setString(ele, "lineid", lineId);
		// Each palette id becomes its own Foreground child in list order, and fromXml reads them
		// back in that order.
		for (int i = 0; i < foregrounds.size(); i++) {
			Element foregroundElement = new Element("Foreground");
			ele.addContent(foregroundElement);
			foregroundElement.setText((String) foregrounds.get(i));
		}
		XmlAttrs.setString(ele, "backgroundid", backgroundId);
		XmlAttrs.setBoolean(ele, "transparent", transparent);
		XmlAttrs.setBoolean(ele, "viewercontrol", viewerControl);
		XmlAttrs.setInt(ele, "depth", depth);
		XmlAttrs.setBoolean(ele, "tooltip", tooltip);
		XmlAttrs.setString(ele, "tooltipformat", tooltipFormat);
		XmlAttrs.setString(ele, "tooltipexpression", tooltipExpression);
		XmlAttrs.setBoolean(ele, "printmodified", printModified);
		XmlAttrs.setString(ele, "tooltipfontid", tooltipFontId);
		XmlAttrs.setString(ele, "tooltipfontcolorid", tooltipFontColorId);
		XmlAttrs.setString(ele, "tooltipbackgroundid", tooltipBackgroundId);
		XmlAttrs.setInt(ele, "categorysort", categorySort);
		XmlAttrs.setInt(ele, "seriessort", seriesSort);
		XmlAttrs.setBoolean(ele, "skipnulldata", skipNullData);
		XmlAttrs.setString(ele, "typeexpression", typeExpression);
		for (int i = 0; i < graphs.getSize(); i++) {
			GraphObject obj = (GraphObject) graphs.getItem(i);
			obj.writeXml(ele);
		}
		for (int i = 0; i < axes.getSize(); i++) {
			AxisObject obj = (AxisObject) axes.getItem(i);
			obj.writeXml(ele);
		}
		// These single parts are written without null checks, so each one must be set.
		legend.writeXml(ele);
		title.writeXml(ele);
		categoryLabel.writeXml(ele);
		grid.writeXml(ele);
		legendElement.writeXml(ele);
		for (int i = 0; i < hlines.getSize(); i++) {
			HorizontalLine obj = (HorizontalLine) hlines.getItem(i);
			obj.writeXml(ele);
		}
		for (int i = 0; i < vlines.getSize(); i++) {
			VerticalLine obj = (VerticalLine) vlines.getItem(i);
			obj.writeXml(ele);
		}
		statistics.writeXml(ele);
		// Category
		Element categoryElement = new Element("Category");
		ele.addContent(categoryElement);
		for (int i = 0; i < categories.size(); i++) {
			Element valueElement = new Element("Value");
			categoryElement.addContent(valueElement);
			valueElement.setText((String) categories.get(i));
		}
		// Series
		Element seriesElement = new Element("Series");
		ele.addContent(seriesElement);
		for (int i = 0; i < series.size(); i++) {
			Element valueElement = new Element("Value");
			seriesElement.addContent(valueElement);
			valueElement.setText((String) series.get(i));
		}
		// MSeries
		Element mseries = new Element("MSeries");
		ele.addContent(mseries);
		for (int i = 0; i < multiSeriesValues.size(); i++) {
			Element valueElement = new Element("Value");
			mseries.addContent(valueElement);
			valueElement.setText((String) multiSeriesValues.get(i));
		}
		// Data
		Element dataElement = new Element("Data");
		ele.addContent(dataElement);
		// Data is flattened: each row of each group becomes one Row, with no marker between
		// groups. Example: 2 groups of 3 series give 6 Rows, and fromXml regroups them by the
		// series count.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				// These local names shadow the fields; here series is one group and categories is
				// one row of cells.
				ArrayList series = (ArrayList) data.get(i);
				for (int j = 0; j < series.size(); j++) {
					Element rowElement = new Element("Row");
					dataElement.addContent(rowElement);
					ArrayList categories = (ArrayList) series.get(j);
					for (int k = 0; k < categories.size(); k++) {
						Element categoryNode = new Element("Value");
						rowElement.addContent(categoryNode);
						categoryNode.setText((String) categories.get(k));
					}
				}
			}
		}
	}

	/**
	 * write object to stream.
	 * 
	 * @param w
	 *            Writer
	 * @throws IOException
	 *             write io exception
	 */
	@Override
	final void writeText(Writer w) throws IOException {
		// Writes the same structure as writeXml as raw text. Element text and tooltipexpression
		// pass through StrUtil.sanitizeXml. Other attributes are concatenated directly, so a null
		// String field appears as the word null.
		w.write("<Chart ");
		w.write("x=\"" + x + "\" ");
		w.write("y=\"" + y + "\" ");
		w.write("width=\"" + width + "\" ");
		w.write("height=\"" + height + "\" ");
		w.write("dimension=\"" + dimension + "\" ");
		w.write("majorgraphtype=\"" + majorGraphType + "\" ");
		w.write("minorgraphtype=\"" + minorGraphType + "\" ");
		w.write("minorgraphmatch=\"" + minorGraphMatch + "\" ");
		w.write("secondaryaxisvisible=\"" + secondaryAxisVisible + "\" ");
		w.write("secondaryaxisuse=\"" + secondaryAxisUse + "\" ");
		w.write("lineid=\"" + lineId + "\" ");
		w.write("backgroundid=\"" + backgroundId + "\" ");
		w.write("transparent=\"" + transparent + "\" ");
		w.write("viewercontrol=\"" + viewerControl + "\" ");
		w.write("depth=\"" + depth + "\" ");
		w.write("tooltip=\"" + tooltip + "\" ");
		w.write("tooltipformat=\"" + tooltipFormat + "\" ");
		w.write("tooltipexpression=\"" + StrUtil.sanitizeXml(tooltipExpression)
				+ "\" ");
		w.write("printmodified=\"" + printModified + "\" ");
		w.write("tooltipfontid=\"" + tooltipFontId + "\" ");
		w.write("tooltipfontcolorid=\"" + tooltipFontColorId + "\" ");
		w.write("tooltipbackgroundid=\"" + tooltipBackgroundId + "\" ");
		w.write("categorysort=\"" + categorySort + "\" ");
		w.write("seriessort=\"" + seriesSort + "\" ");
		w.write("typeexpression=\"" + typeExpression + "\" ");
		// The skipnulldata attribute closes the start tag, followed by a newline; writeTo places
		// the same newline at the same point.
		w.write("skipnulldata=\"" + skipNullData + "\">\n");
		for (int i = 0; i < foregrounds.size(); i++) {
			w.write("<Foreground>");
			w.write((String) foregrounds.get(i));
			w.write("</Foreground>");
		}
		for (int i = 0; i < graphs.getSize(); i++) {
			GraphObject obj = (GraphObject) graphs.getItem(i);
			obj.writeText(w);
		}
		for (int i = 0; i < axes.getSize(); i++) {
			AxisObject obj = (AxisObject) axes.getItem(i);
			obj.writeText(w);
		}
		// Nested parts write their own markup straight to w, so the call order here is the element
		// order in the output.
		legend.writeText(w);
		title.writeText(w);
		categoryLabel.writeText(w);
		grid.writeText(w);
		legendElement.writeText(w);
		for (int i = 0; i < hlines.getSize(); i++) {
			HorizontalLine obj = (HorizontalLine) hlines.getItem(i);
			obj.writeText(w);
		}
		for (int i = 0; i < vlines.getSize(); i++) {
			VerticalLine obj = (VerticalLine) vlines.getItem(i);
			obj.writeText(w);
		}
		statistics.writeText(w);
		// Category
		w.write("<Category>");
		for (int i = 0; i < categories.size(); i++) {
			w.write("<Value>");
			w.write(StrUtil.sanitizeXml((String) categories.get(i)));
			w.write("</Value>");
		}
		w.write("</Category>");
		// Series
		w.write("<Series>");
		for (int i = 0; i < series.size(); i++) {
			w.write("<Value>");
			w.write(StrUtil.sanitizeXml((String) series.get(i)));
			w.write("</Value>");
		}
		w.write("</Series>");
		w.write("<MSeries>");
		for (int i = 0; i < multiSeriesValues.size(); i++) {
			w.write("<Value>");
			w.write(StrUtil.sanitizeXml((String) multiSeriesValues.get(i)));
			w.write("</Value>");
		}
		w.write("</MSeries>");
		// Data
		w.write("<Data>");
		// data must be non-null here. A null cell still yields an empty Value element, so each Row
		// keeps its cell count and positions.
		for (int i = 0; i < data.size(); i++) {
			ArrayList series = (ArrayList) data.get(i);
			for (int j = 0; j < series.size(); j++) {
				w.write("<Row>");
				ArrayList categories = (ArrayList) series.get(j);
				for (int k = 0; k < categories.size(); k++) {
					w.write("<Value>");
					String categoryStr = (String) categories.get(k);
					if (categoryStr != null)
						w.write(StrUtil.sanitizeXml(categoryStr));
					w.write("</Value>");
				}
				w.write("</Row>");
			}
		}
		w.write("</Data>");
		w.write("</Chart>");
	}

	/**
	 * write object to stream
	 * 
	 * @param stream
	 *            OutputStream
	 * @return long
	 * @throws IOException
	 *             write io exception
	 */
	@Override
	final long writeTo(OutputStream stream) throws IOException {
		// Writes the same text as writeText, UTF-8 encoded in two chunks around the nested parts,
		// and returns the total bytes written, including the counts the parts return. It counts
		// bytes, not chars: a category "é" adds 2 bytes for 1 char.
		String str = "";
		String codePage = "UTF-8";
		int size = 0;
		byte[] bytes = null;

		str += "<Chart ";
		str += "x=\"" + x + "\" ";
		str += "y=\"" + y + "\" ";
		str += "width=\"" + width + "\" ";
		str += "height=\"" + height + "\" ";
		str += "dimension=\"" + dimension + "\" ";
		str += "majorgraphtype=\"" + majorGraphType + "\" ";
		str += "minorgraphtype=\"" + minorGraphType + "\" ";
		str += "minorgraphmatch=\"" + minorGraphMatch + "\" ";
		str += "secondaryaxisvisible=\"" + secondaryAxisVisible + "\" ";
		str += "secondaryaxisuse=\"" + secondaryAxisUse + "\" ";
		str += "lineid=\"" + lineId + "\" ";
		str += "backgroundid=\"" + backgroundId + "\" ";
		str += "transparent=\"" + transparent + "\" ";
		str += "viewercontrol=\"" + viewerControl + "\" ";
		str += "depth=\"" + depth + "\" ";
		str += "tooltip=\"" + tooltip + "\" ";
		str += "tooltipformat=\"" + tooltipFormat + "\" ";
		str += "tooltipexpression=\"" + StrUtil.sanitizeXml(tooltipExpression)
				+ "\" ";
		str += "printmodified=\"" + printModified + "\" ";
		str += "tooltipfontid=\"" + tooltipFontId + "\" ";
		str += "tooltipfontcolorid=\"" + tooltipFontColorId + "\" ";
		str += "tooltipbackgroundid=\"" + tooltipBackgroundId + "\" ";
		str += "categorysort=\"" + categorySort + "\" ";
		str += "seriessort=\"" + seriesSort + "\" ";
		str += "typeexpression=\"" + typeExpression + "\" ";
		str += "skipnulldata=\"" + skipNullData + "\">\n";
		for (int i = 0; i < foregrounds.size(); i++) {
			str += "<Foreground>";
			str += (String) foregrounds.get(i);
			str += "</Foreground>";
		}
		// The start tag and palette must reach the stream before the nested parts, because each
		// part writes directly to stream.
		bytes = str.getBytes(codePage);
		stream.write(bytes);
		size += bytes.length;

		// Clearing str keeps the start tag, which is already sent, out of the closing chunk.
		// Without it the header would be written and counted twice.
		str = "";
		for (int i = 0; i < graphs.getSize(); i++) {
			GraphObject obj = (GraphObject) graphs.getItem(i);
			// Each part returns its own byte count. The cast fits it into the int total.
			size += (int) obj.writeTo(stream);
		}
		for (int i = 0; i < axes.getSize(); i++) {
			AxisObject obj = (AxisObject) axes.getItem(i);
			size += (int) obj.writeTo(stream);
		}
		size += legend.writeTo(stream);
		size += title.writeTo(stream);
		size += categoryLabel.writeTo(stream);
		size += grid.writeTo(stream);

		size += legendElement.writeTo(stream);
		for (int i = 0; i < hlines.getSize(); i++) {
			HorizontalLine obj = (HorizontalLine) hlines.getItem(i);
			size += (int) obj.writeTo(stream);
		}
		for (int i = 0; i < vlines.getSize(); i++) {
			VerticalLine obj = (VerticalLine) vlines.getItem(i);
			size += (int) obj.writeTo(stream);
		}
		size += statistics.writeTo(stream);
		// Category
		str += "<Category>";
		for (int i = 0; i < categories.size(); i++) {
			str += "<Value>";
			// Category, series, multi-series and data cell values go through StrUtil.sanitizeXml
			// in this method.
			str += StrUtil.sanitizeXml((String) categories.get(i));
			str += "</Value>";
		}
		str += "</Category>";
		// Series
		str += "<Series>";
		for (int i = 0; i < series.size(); i++) {
			str += "<Value>";
			str += StrUtil.sanitizeXml((String) series.get(i));
			str += "</Value>";
		}
		str += "</Series>";
		str += "<MSeries>";
		for (int i = 0; i < multiSeriesValues.size(); i++) {
			str += "<Value>";
			str += StrUtil.sanitizeXml((String) multiSeriesValues.get(i));
			str += "</Value>";
		}
		str += "</MSeries>";
		// Data
		str += "<Data>";
		// data must be non-null here. The same flattening into Rows as in writeXml applies.
		for (int i = 0; i < data.size(); i++) {
			ArrayList mseries = (ArrayList) data.get(i);
			for (int j = 0; j < mseries.size(); j++) {
				str += "<Row>";
				ArrayList categories = (ArrayList) mseries.get(j);
				for (int k = 0; k < categories.size(); k++) {
					str += "<Value>";
					String categoryStr = (String) categories.get(k);
					if (categoryStr != null)
						str += StrUtil.sanitizeXml(categoryStr);
					str += "</Value>";
				}
				str += "</Row>";
			}
		}
		str += "</Data>";
		str += "</Chart>";
		// The closing chunk is encoded once, after all nested parts, and its byte length is the
		// last addition to size.
		bytes = str.getBytes(codePage);
		stream.write(bytes);
		size += bytes.length;

		return size;
	}

	/**
	 * add prefix for object related ids
	 * 
	 * @param prefix
	 *            int
	 */
	final void prefixIds(int prefix) {
		// Rewrites each id as prefix, underscore, id: prefix 3 turns lineId "7" into "3_7". Each
		// nested part then prefixes its own ids. Calling this twice gives "3_3_7", and string
		// concatenation turns a null id into "3_null".
		lineId = prefix + "_" + lineId;
		for (int i = 0; i < foregrounds.size(); i++) {
			String foreground = prefix + "_" + foregrounds.get(i);
			foregrounds.set(i, foreground);
		}
		backgroundId = prefix + "_" + backgroundId;
		tooltipFontId = prefix + "_" + tooltipFontId;
		tooltipFontColorId = prefix + "_" + tooltipFontColorId;
		tooltipBackgroundId = prefix + "_" + tooltipBackgroundId;
		for (int i = 0; i < graphs.getSize(); i++) {
			GraphObject obj = (GraphObject) graphs.getItem(i);
			obj.prefixIds(prefix);
		}
		for (int i = 0; i < axes.getSize(); i++) {
			AxisObject obj = (AxisObject) axes.getItem(i);
			obj.prefixIds(prefix);
		}
		legend.addIdPrefix(prefix);
		title.addIdPrefix(prefix);
		categoryLabel.prefixIds(prefix);
		grid.prefixLineId(prefix);
		legendElement.prefixIds(prefix);
		for (int i = 0; i < hlines.getSize(); i++) {
			HorizontalLine obj = (HorizontalLine) hlines.getItem(i);
			obj.prefixIds(prefix);
		}
		for (int i = 0; i < vlines.getSize(); i++) {
			VerticalLine obj = (VerticalLine) vlines.getItem(i);
			obj.prefixIds(prefix);
		}
	}

	/**
	 * parse xml into an instance
	 * 
	 * @param parent
	 *            Element
	 * @param owner
	 *            ReportDocument
	 * @return Chart
	 */
	static final Chart fromXml(Element parent, ReportDocument owner) {
		// Reads the first Chart child of parent. The owner is set before any part is parsed, and
		// the same owner is passed to every nested parser.
		Element ele = parent.getChild("Chart");
		Chart ret = new Chart();
		ret.setOwner(owner);

		ret.x = XmlAttrs.getInt(ele, "x");
		ret.y = XmlAttrs.getInt(ele, "y");
		ret.width = XmlAttrs.getInt(ele, "width");
		ret.height = XmlAttrs.getInt(ele, "height");
		ret.dimension = XmlAttrs.getInt(ele, "dimension");
		ret.majorGraphType = XmlAttrs.getInt(ele, "majorgraphtype");
		ret.minorGraphType = XmlAttrs.getInt(ele, "minorgraphtype");
		ret.minorGraphMatch = XmlAttrs.getInt(ele, "minorgraphmatch");
		ret.secondaryAxisVisible = XmlAttrs.getBoolean(ele, "secondaryaxisvisible");
		ret.secondaryAxisUse = XmlAttrs.getBoolean(ele, "secondaryaxisuse");
		ret.lineId = XmlAttrs.getString(ele, "lineid");
		// Foreground elements are read in document order, which keeps each palette slot in place.
		List foregroundList = ele.getChildren("Foreground");
		for (int i = 0; i < foregroundList.size(); i++) {
			Element foregroundElement = (Element) foregroundList.get(i);
			ret.foregrounds.add(foregroundElement.getText());
		}
		ret.backgroundId = XmlAttrs.getString(ele, "backgroundid");
		ret.transparent = XmlAttrs.getBoolean(ele, "transparent");
		ret.viewerControl = XmlAttrs.getBoolean(ele, "viewercontrol");

		ret.depth = XmlAttrs.getInt(ele, "depth");
		ret.tooltip = XmlAttrs.getBoolean(ele, "tooltip");
		ret.tooltipFormat = XmlAttrs.getString(ele, "tooltipformat");
		ret.tooltipExpression = XmlAttrs.getString(ele, "tooltipexpression");
		ret.printModified = XmlAttrs.getBoolean(ele, "printmodified");
		ret.tooltipFontId = XmlAttrs.getString(ele, "tooltipfontid");
		ret.tooltipFontColorId = XmlAttrs.getString(ele, "tooltipfontcolorid");
		ret.tooltipBackgroundId = XmlAttrs.getString(ele, "tooltipbackgroundid");
		ret.categorySort = XmlAttrs.getIntOrDefault(ele, "categorysort", 0);
		ret.seriesSort = XmlAttrs.getIntOrDefault(ele, "seriessort", 0);
		ret.skipNullData = XmlAttrs.getBoolean(ele, "skipnulldata");
		ret.typeExpression = XmlAttrs.getString(ele, "typeexpression");
		List list = ele.getChildren("Graph");
		for (int i = 0; i < list.size(); i++) {
			Element graphElement = (Element) list.get(i);
			ret.graphs.addItem(GraphObject.parse(graphElement, owner));
		}
		list = ele.getChildren("Axis");
		for (int i = 0; i < list.size(); i++) {
			Element axisElement = (Element) list.get(i);
			ret.axes.addItem(AxisObject.fromXml(axisElement, owner));
		}
		// These parts receive the whole Chart element, while graphs, axes and lines above and
		// below are each given a single child element.
		ret.legend = TitleObject.fromElement(ele, owner);
		ret.title = DataLabel.fromElement(ele, owner);
		ret.categoryLabel = CategoryLabel.fromXml(ele, owner);
		ret.grid = GridObject.parse(ele, owner);
		ret.legendElement = LegendElement.fromXml(ele, owner);
		list = ele.getChildren("Hline");
		for (int i = 0; i < list.size(); i++) {
			Element hlineElement = (Element) list.get(i);
			ret.hlines.addItem(HorizontalLine.fromXml(hlineElement, owner));
		}
		list = ele.getChildren("Vline");
		for (int i = 0; i < list.size(); i++) {
			Element vlineElement = (Element) list.get(i);
			ret.vlines.addItem(VerticalLine.fromElement(vlineElement, owner));
		}
		ret.statistics = ColorInfoObject.fromElement(ele, owner);
		// Category
		Element categoryElement = ele.getChild("Category");
		ArrayList categories = new ArrayList();
		list = categoryElement.getChildren("Value");
		for (int i = 0; i < list.size(); i++) {
			categories.add(((Element) list.get(i)).getText());
		}
		ret.setCategories(categories);
		// Series
		Element seriesElement = ele.getChild("Series");
		ArrayList series = new ArrayList();
		list = seriesElement.getChildren("Value");
		for (int i = 0; i < list.size(); i++) {
			series.add(((Element) list.get(i)).getText());
		}
		ret.setSeries(series);
		Element multiSeriesElement = ele.getChild("MSeries");
		ArrayList multiSeries = new ArrayList();
		list = multiSeriesElement.getChildren("Value");
		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				multiSeries.add(((Element) list.get(i)).getText());
			}
		ret.setMultiSeriesValues(multiSeries);
		// Data
		Element dataElement = ele.getChild("Data");
		ArrayList datas = new ArrayList();
		ArrayList mulSeries = new ArrayList();
		list = dataElement.getChildren("Row");
		// Example: with 2 series and 5 Rows, splits happen at i=2 and i=4, giving groups of 2, 2
		// and 1 rows. With no series the size test never matches after the first Row, so all Rows
		// land in one group.
		for (int i = 0; i < list.size(); i++) {
			// A group holds one Row per series, so a full group ends and the next Row starts
			// another.
			if (i > 0 && mulSeries.size() == series.size()) {
				datas.add(mulSeries);
				mulSeries = new ArrayList();
			}
			// Each Row becomes one list of its Value texts, in order.
			ArrayList singleSeries = new ArrayList();
			List l = ((Element) list.get(i)).getChildren("Value");
			for (int j = 0; j < l.size(); j++) {
				singleSeries.add(((Element) l.get(j)).getText());
			}
			mulSeries.add(singleSeries);
		}
		// The writers flatten all groups into consecutive Rows; cutting them every series count
		// Rows gives the groups back. Without Rows, data still holds one empty group.
		datas.add(mulSeries);
		ret.setData(datas);
		return ret;
	}

	/**
	 * create an instance from data model
	 * 
	 * @param owner
	 *            ReportDocument
	 * @param page
	 *            UbiPage
	 * @param chart
	 *            ChartComponent
	 * @return Chart
	 */
	static final Chart fromData(ReportDocument owner, UbiPage page,
			ChartComponent chart) {
		// Copies the component's geometry, types and flags into fields. Each color, font and line
		// becomes an id registered with owner and also recorded on page. toData hands these same
		// fields back to the ChartComponent constructor.
		String id;
		int i;
		Chart ret = new Chart();
		ret.setOwner(owner);

		ret.x = chart.getLeft();
		ret.y = chart.getTop();
		ret.width = chart.getWidth();
		ret.height = chart.getHeight();
		ret.dimension = chart.getChartType();
		ret.majorGraphType = chart.getMode();
		ret.minorGraphType = chart.getSeriesIndex();
		ret.minorGraphMatch = chart.getPreviousIndex();
		ret.secondaryAxisVisible = chart.isIncluded();
		ret.secondaryAxisUse = chart.isVisibleFlag();
		// The line registered next uses this background color id. toData reads the line's
		// thickness, color and type back through lineId.
		id = owner.addColor(chart.getBackground());
		page.addColorId(id);
		ret.lineId = owner.addLine(chart.getLength(), chart.getHeightValue(), id);
		page.addColorId(ret.lineId);
		// Reads exactly 30 palette entries, so getValues must supply at least 30 ints. Each int
		// becomes a Color whose registered id fills one slot.
		int values[] = chart.getValues();
		for (i = 0; i < 30; i++) {
			id = owner.addColor(new Color(values[i]));
			page.addColorId(id);
			ret.foregrounds.add(id);
		}
		// The chart's background id is taken from the component's border color.
		id = owner.addColor(chart.getBorderColor());
		page.addColorId(id);
		ret.setBackgroundId(id);
		ret.setTransparent(chart.isFilled());
		ret.setViewerControl(chart.isStacked());
		ret.setDepth(chart.getGap());
		ret.setTooltip(chart.isLabelsEnabled());
		ret.setTooltipFormat(chart.getTitle());
		ret.setTooltipExpression(chart.getLabelsText());
		ret.setPrintModified(chart.isFlipped());
		ret.setSkipNullData(chart.isVisible());
		ret.setTypeExpression(chart.getTitleText());
		// The font is registered from the caption with the min and max values as its other two
		// arguments. toData reads it back as name, style and size.
		ret.tooltipFontId = owner.addFont(chart.getCaption(),
				chart.getMinValue(), chart.getMaxValue());
		page.addFontId(ret.tooltipFontId);
		ret.tooltipFontColorId = owner.addColor(chart.getFillColor());
		page.addColorId(ret.tooltipFontColorId);
		ret.tooltipBackgroundId = owner.addColor(chart.getLineColor());
		page.addColorId(ret.tooltipBackgroundId);
		ret.categorySort = chart.getOffsetX();
		ret.seriesSort = chart.getOffsetY();
		// Null slots are skipped, so graphs holds only real graphs and its indices can differ from
		// the component's array.
		Graph graphs[] = chart.getSeriesElements();
		for (i = 0; i < graphs.length; i++) {
			Graph g = graphs[i];
			if (g == null)
				continue;
			GraphObject obj = GraphObject.fromChartData(owner, page, g);
			ret.graphs.addItem(obj);
		}
		Axis axes[] = chart.getMarkerRenderer().getAxes();
		for (i = 0; i < axes.length; i++) {
			Axis a = axes[i];
			if (a == null)
				continue;
			AxisObject obj = AxisObject.fromAxisData(owner, page, a);
			ret.axes.addItem(obj);
		}
		ret.setLegend(TitleObject.fromModel(owner, page, chart
				.getLegendRenderer()));
		ret.setTitle(DataLabel.fromModel(owner, page, chart.getGridRenderer()));
		ret.setCategoryLabel(CategoryLabel.fromBuilder(owner, page, chart
				.getBandRenderer()));
		ret.setGrid(GridObject.fromGridData(owner, page, chart.getGrid()));
		ret.setLegendElement(LegendElement.createFromParams(owner, page,
				chart.getAxisRenderer()));
		// Horizontal lines are copied without null checks. The vertical line array may be null,
		// which leaves vlines empty.
		LabeledHorizontalLine hlines[] = chart.getExtraRenderer()
				.getHorizontalLines();
		for (i = 0; i < hlines.length; i++) {
			LabeledHorizontalLine h = hlines[i];
			ret.hlines.addItem(HorizontalLine.fromObject(owner, page, h));
		}
		app.chart.VerticalLine vlines[] = chart.getOverlayRenderer().getLines();
		if (vlines != null) {
			for (i = 0; i < vlines.length; i++) {
				app.chart.VerticalLine v = vlines[i];
				ret.vlines.addItem(VerticalLine.fromModel(owner, page, v));
			}
		}
		ret.setStatistics(ColorInfoObject.fromData(owner, page, chart
				.getLabelStyle()));
		// Null name arrays give empty lists, which the writers emit as empty elements. Categories
		// come from getLabels, and multi-series values from getCategories further down.
		ArrayList list = new ArrayList();
		String names[] = chart.getLabels();
		if (names != null) {
			for (i = 0; i < names.length; i++) {
				list.add(names[i]);
			}
		}
		ret.setCategories(list);
		list = new ArrayList();
		names = chart.getSeriesNames();
		if (names != null) {
			for (i = 0; i < names.length; i++) {
				list.add(names[i]);
			}
		}
		ret.setSeries(list);
		list = new ArrayList();
		names = chart.getCategories();
		if (names != null) {
			for (i = 0; i < names.length; i++) {
				list.add(names[i]);
			}
		}
		ret.setMultiSeriesValues(list);
		// Copies the [group][series][category] string cube into nested lists without changing its
		// shape. A null cube leaves data as an empty list.
		ArrayList groups = new ArrayList();
		String dvalues[][][] = chart.getDataValues();
		if (dvalues != null) {
			for (i = 0; i < dvalues.length; i++) {
				list = new ArrayList();
				String groupValues[][] = dvalues[i];
				for (int j = 0; j < groupValues.length; j++) {
					ArrayList row = new ArrayList();
					String rowValues[] = groupValues[j];
					for (int k = 0; k < rowValues.length; k++) {
						row.add(rowValues[k]);
					}
					list.add(row);
				}
				groups.add(list);
			}
		}
		ret.setData(groups);
		return ret;
	}

	/**
	 * convert into data model
	 * 
	 * @return ChartComponent
	 */
	final ChartComponent toData() {
		// Resolves every stored id through the owner's tables and builds the ChartComponent from
		// the fields. It then converts each nested part against that component and installs them
		// with setRenderers. Each lookup result is dereferenced directly, so every id must exist
		// in the owner.
		String multiSeriesNames[];
		LineObject lineObj = getOwner().getLine(lineId);
		int strokeWidth = lineObj.getThickness();
		Color lineColor = getOwner().getColor(lineObj.getColorId()).getColor();
		int strokeType = lineObj.getType();
		// Always 30 slots, whatever the palette size. Unused slots stay 0, and more than 30 ids
		// would index past the end.
		int ccolors[] = new int[30];
		for (int i = 0; i < foregrounds.size(); i++) {
			ccolors[i] = getOwner().getColor((String) foregrounds.get(i)).getColor()
					.getRGB();
		}
		Color bg = getOwner().getColor(backgroundId).getColor();
		FontObject fobj = getOwner().getFont(tooltipFontId);
		String family = fobj.getFontName();
		int style = fobj.getFontStyle();
		int size = fobj.getFontSize();
		Color fontColor = getOwner().getColor(tooltipFontColorId).getColor();
		Color bgColor = getOwner().getColor(tooltipBackgroundId).getColor();
		ChartComponent ret = new ChartComponent(x, y, width, height, dimension,
				majorGraphType, minorGraphType, minorGraphMatch,
				secondaryAxisVisible, secondaryAxisUse, strokeWidth, lineColor,
				strokeType, ccolors, bg, transparent, viewerControl, depth, tooltip,
				tooltipFormat, tooltipExpression, printModified, family, style, size,
				fontColor, bgColor, categorySort, seriesSort, typeExpression,
				skipNullData);
		// At least one graph is needed, because index 0 is read below without a size check.
		Graph graphs_[] = new Graph[graphs.getSize()];
		for (int i = 0; i < graphs.getSize(); i++) {
			GraphObject obj = (GraphObject) graphs.getItem(i);
			graphs_[i] = obj.createChart(ret);
		}
		// Only the first graph gets these two flags, each taken from its own GraphObject.
		graphs_[0]
				.setSelected(((GraphObject) graphs.getItem(0)).isLinePoint());
		graphs_[0]
				.setEnabled(((GraphObject) graphs.getItem(0)).isRadarRotation());
		Axis axes_[] = new Axis[axes.getSize()];
		for (int i = 0; i < axes.getSize(); i++) {
			AxisObject obj = (AxisObject) axes.getItem(i);
			axes_[i] = obj.toAxisData(ret);
		}
		// Axes and both kinds of reference lines are wrapped in controllers bound to ret before
		// being passed to setRenderers.
		AxisController axisController = new AxisController(ret);
		axisController.setAxes(axes_);
		ChartTitleConfig titleConfig = legend.toModel(ret);
		DataLabelRenderer dataLabelRenderer = title.toModel(ret);
		CategoryLabelConfig categoryLabelConfig = categoryLabel.toBuilder(ret);
		Grid gridData = grid.toGridData(ret);
		Legend legendParams = legendElement.toParams(ret);
		LabeledHorizontalLine hlines_[] = new LabeledHorizontalLine[hlines
				.getSize()];
		for (int i = 0; i < hlines.getSize(); i++) {
			HorizontalLine obj = (HorizontalLine) hlines.getItem(i);
			hlines_[i] = obj.toObject(ret);
		}
		LineController lineController = new LineController(ret);
		lineController.setHorizontalLines(hlines_);
		app.chart.VerticalLine vlines_[] = new app.chart.VerticalLine[vlines
				.getSize()];
		for (int i = 0; i < vlines.getSize(); i++) {
			VerticalLine obj = (VerticalLine) vlines.getItem(i);
			vlines_[i] = obj.toModel(ret);
		}
		VLineController vLineController = new VLineController(ret);
		vLineController.setLines(vlines_);
		ColorRuleSet labelStyle = statistics.toData(ret);
		// setRenderers takes the parts in this fixed order. The label style is set separately
		// afterwards.
		ret.setRenderers(graphs_, axisController, titleConfig, dataLabelRenderer,
				categoryLabelConfig, gridData, legendParams, lineController,
				vLineController);
		ret.setLabelStyle(labelStyle);
		String labels[] = new String[categories.size()];
		for (int i = 0; i < categories.size(); i++) {
			labels[i] = (String) categories.get(i);
		}
		String seriesNames[] = new String[series.size()];
		for (int i = 0; i < series.size(); i++) {
			seriesNames[i] = (String) series.get(i);
		}
		// An empty multi-series list still gets one slot, holding null. The data array then always
		// has at least one group, and the single group that fromXml gives such a chart has a place
		// to go.
		multiSeriesNames = new String[multiSeriesValues.size() == 0 ? 1
				: multiSeriesValues.size()];
		for (int i = 0; i < multiSeriesValues.size(); i++)
			multiSeriesNames[i] = (String) multiSeriesValues.get(i);
		// The array's shape comes from the name lists, not from data. Example: 2 categories, 3
		// series and no multi-series names give [1][3][2]. data must then fit within 1 group of 3
		// rows of 2 cells, and any cell it lacks stays null.
		String dataValues[][][] = new String[multiSeriesNames.length][seriesNames.length][labels.length];
		for (int i = 0; i < data.size(); i++) {
			ArrayList group = (ArrayList) data.get(i);
			for (int j = 0; j < group.size(); j++) {
				ArrayList row = (ArrayList) group.get(j);
				for (int k = 0; k < row.size(); k++) {
					dataValues[i][j][k] = (String) row.get(k);
				}
			}
		}
		ret.setDataArrays(labels, seriesNames, multiSeriesNames, dataValues);
		boolean highlighted = false;
		// True when the first series name is non-empty, or when there is more than one group or
		// more than one series. A single series named "" with one group gives false; a single
		// series "A" gives true.
		if ((seriesNames.length > 0 && !seriesNames[0].equals(""))
				|| dataValues.length > 1 || seriesNames.length > 1) {
			highlighted = true;
		}
		ret.setHighlighted(highlighted);
		return ret;
	}

	/**
	 * set background color id
	 * 
	 * @param value
	 *            String
	 */
	private final void setBackgroundId(String value) {
		backgroundId = value;
	}

	/**
	 * set transparent
	 * 
	 * @param value
	 *            boolean
	 */
	private final void setTransparent(boolean value) {
		transparent = value;
	}

	/**
	 * set viewer control
	 * 
	 * @param value
	 *            boolean
	 */
	private final void setViewerControl(boolean value) {
		viewerControl = value;
	}

	/**
	 * set depth
	 * 
	 * @param value
	 *            int
	 */
	private final void setDepth(int value) {
		depth = value;
	}

	/**
	 * set tooltip
	 * 
	 * @param value
	 *            boolean
	 */
	private final void setTooltip(boolean value) {
		tooltip = value;
	}

	/**
	 * set tooltip format
	 * 
	 * @param value
	 *            String
	 */
	private final void setTooltipFormat(String value) {
		tooltipFormat = value;
	}

	/**
	 * set tooltip expression
	 * 
	 * @param value
	 *            String
	 */
	private final void setTooltipExpression(String value) {
		tooltipExpression = value;
	}

	/**
	 * set print modified
	 * 
	 * @param value
	 *            boolean
	 */
	private final void setPrintModified(boolean value) {
		printModified = value;
	}

	/**
	 * set skip null data
	 * 
	 * @param value
	 *            boolean
	 */
	public final void setSkipNullData(boolean value) {
		skipNullData = value;
	}

	/**
	 * set type expression
	 * 
	 * @param value
	 *            String
	 */
	public final void setTypeExpression(String value) {
		typeExpression = value;
	}

	/**
	 * set legend
	 * 
	 * @param obj
	 *            TitleObject
	 */
	private final void setLegend(TitleObject obj) {
		legend = obj;
	}

	/**
	 * set title
	 * 
	 * @param obj
	 *            DataLabel
	 */
	private final void setTitle(DataLabel obj) {
		title = obj;
	}

	/**
	 * set category label
	 * 
	 * @param obj
	 *            CategoryLabel
	 */
	private final void setCategoryLabel(CategoryLabel obj) {
		categoryLabel = obj;
	}

	/**
	 * set grid
	 * 
	 * @param obj
	 *            GridObject
	 */
	private final void setGrid(GridObject obj) {
		grid = obj;
	}

	/**
	 * set legend element
	 * 
	 * @param obj
	 *            LegendElement
	 */
	private final void setLegendElement(LegendElement obj) {
		legendElement = obj;
	}

	/**
	 * set statistics
	 * 
	 * @param obj
	 *            ColorInfoObject
	 */
	private final void setStatistics(ColorInfoObject obj) {
		statistics = obj;
	}

	/**
	 * set categories
	 * 
	 * @param obj
	 *            ArrayList
	 */
	private final void setCategories(ArrayList obj) {
		// Stores the given list itself, so later changes by the caller show through. The same
		// holds for the other list setters below.
		categories = obj;
	}

	/**
	 * set series
	 * 
	 * @param obj
	 *            ArrayList
	 */
	private final void setSeries(ArrayList obj) {
		series = obj;
	}

	/**
	 * set data
	 * 
	 * @param obj
	 *            ArrayList
	 */
	private final void setData(ArrayList obj) {
		// toData requires the group, row and cell counts here to fit within the multi-series,
		// series and category counts.
		data = obj;
	}

	/**
	 * set multi series values
	 * 
	 * @param multiSeriesValues
	 *            the multiSeriesValues to set
	 */
	private final void setMultiSeriesValues(ArrayList multiSeriesValues) {
		this.multiSeriesValues = multiSeriesValues;
	}

}
