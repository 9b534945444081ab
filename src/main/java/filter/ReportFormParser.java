/*
 * Turns the XML text of a report form into a ReportForm. parse builds a JDOM tree, checks the root
 * element and passes it to read. read fills the form's page setup, font and border tables, data
 * sources, queries, arguments and scripts, then reads each Band into a ReportContainer. A band
 * holds items and components, and MDC and SDC components read their own bands through the same
 * readBand, so nesting follows the XML. The font and border tables live in instance fields that
 * item() indexes, so they must be read before any band. Every failure reaches the caller as a
 * ReportFormException: some are thrown directly, and number, colour or table-index errors become
 * runtime exceptions that parse wraps.
 */
package filter;

import app.chart.ChartComponent;
import app.chart.expression.ExprParser;
import app.chart.xml.ChartParser;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ValueTable;
import app.report.model.CellFormat;
import app.report.model.ColorTable;
import app.report.model.ConnectionInfo;
import app.report.model.DataSourceInfo;
import app.report.model.FontSpec;
import app.report.model.FormatSet;
import app.report.model.KeyValuePair;
import app.report.model.LineStyle;
import app.report.model.PageSetup;
import app.report.model.SqlQuery;
import app.report.model.StyleMap;
import app.report.model.TextHolder;
import com.quadebex.common.util.UnicodeFormatter;
import com.quadebex.viewer.report.preview.UbiViewer;
import com.quadebex.viewer.report.repository.item.BarCodeItem;
import com.quadebex.viewer.report.repository.item.CRColumnItem;
import com.quadebex.viewer.report.repository.item.CRDataItem;
import com.quadebex.viewer.report.repository.item.CRHeaderItem;
import com.quadebex.viewer.report.repository.item.CRRowItem;
import com.quadebex.viewer.report.repository.item.CRSumHeaderItem;
import com.quadebex.viewer.report.repository.item.CRSumItem;
import com.quadebex.viewer.report.repository.item.CRTitleItem;
import com.quadebex.viewer.report.repository.item.CellItem;
import com.quadebex.viewer.report.repository.item.CheckBoxItem;
import com.quadebex.viewer.report.repository.item.CircleItem;
import com.quadebex.viewer.report.repository.item.ColumnItem;
import com.quadebex.viewer.report.repository.item.CommonImageItem;
import com.quadebex.viewer.report.repository.item.CommonTextItem;
import com.quadebex.viewer.report.repository.item.ArgumentItem;
import com.quadebex.viewer.report.repository.item.ImageColumnItem;
import com.quadebex.viewer.report.repository.item.ImageItem;
import com.quadebex.viewer.report.repository.item.LineItem;
import com.quadebex.viewer.report.repository.item.RectangleItem;
import com.quadebex.viewer.report.repository.item.ReportItem;
import com.quadebex.viewer.report.repository.item.TextItem;
import com.quadebex.viewer.report.repository.item.UserColumnItem;
import report.component.CrossTabComponent;
import report.component.MasterDataComponent;
import report.component.PageSection;
import report.component.ReportComponent;
import report.component.ReportContainer;
import report.component.ReportSection;
import report.component.SubDataComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads a report form (the XML text of a .jrf/.jef file, once inflated) into a ReportForm.
 *
 * The item elements are read exactly as ReportItem.getItemXml writes them (attributes left out
 * take the defaults it writes against), the font and border tables as ReportForm.writeFontInfo and
 * writeBorderInfo write them (an item's "font" and "border" attributes index them), colours as
 * "r.g.b" and texts escaped by UnicodeFormatter. Around them the form holds:
 *
 * <pre>
 * &lt;ReportForm id name title&gt;
 *   &lt;PageSetup orientation width height topmargin bottommargin leftmargin rightmargin papersize/&gt; (mm)
 *   &lt;FontInfos/&gt; &lt;BorderInfos/&gt;
 *   &lt;DataSource dbid driver url [sub="true"]/&gt;                 the JDBC source of a dbid
 *   &lt;Query name dbid type [sub="true"]&gt;&lt;Sql&gt;..&lt;/Sql&gt;&lt;Column name type/&gt;..&lt;/Query&gt;
 *   &lt;Argument name value/&gt;                                      the report's arguments
 *   &lt;Script name&gt;..&lt;/Script&gt;                                     sqlPre, sqlPost, ...
 *   &lt;Band name height y [groups] [pagebreak]&gt;                   PH, MP, PT
 *     &lt;Item/&gt;.. &lt;Component/&gt;..
 *   &lt;/Band&gt;
 * &lt;/ReportForm&gt;
 *
 * &lt;Component type id x y width height [z] query ...&gt;
 *   MDC, SDC: attributes level firstrow lastrow summary repeat last grouped (SDC also link="COL,..")
 *             and the component's own bands (DH, GHn, DA, GFn) with items:
 *             &lt;Band name height [columns="A,B"] [sort="A:ASC,B:DESC"] [pagebreak] [fixed]&gt;
 *   TABLE:    &lt;Item/&gt;.. &lt;Header&gt;&lt;Item/&gt;..&lt;/Header&gt; &lt;Footer&gt;&lt;Item/&gt;..&lt;/Footer&gt;
 *   CROSSTAB: CR* items (attribute index for row/column levels, crefitem/rrefitem), [newpage]
 *   CHART:    attributes category series image values="A,B" labels="COL,.." and a &lt;Chart&gt;
 *             child, read by app.chart.xml.ChartParser
 * </pre>
 *
 * Item expressions (ItemExpr, keyed by property number) and band size expressions are parsed with
 * ExprParser, as the binder evaluates them. Anything that is not such a form gives a
 * ReportFormException naming what is wrong.
 */
public class ReportFormParser {

	/**
	 * The default foreground, line and border colour as an r.g.b triple, used when a colour
	 * attribute is absent or blank.
	 */
	private static final int[] BLACK = { 0, 0, 0 };

	/**
	 * May be null; read then builds the form without a viewer, and the same reference is handed to
	 * the container, every component and every item.
	 */
	private final UbiViewer viewer;
	private final boolean isDocs;
	/**
	 * The form being filled; read replaces it with a new ReportForm on each call, before anything
	 * else is read into it.
	 */
	private ReportForm form;
	/**
	 * FontSpecs in the order of the FontInfo elements; an item's "font" attribute is a zero-based
	 * index into this list, so FontInfos must be read before any band.
	 */
	private final Vector fontTable = new Vector();
	/**
	 * StyleMaps in the order of the BorderInfo elements, indexed by an item's "border" attribute
	 * in the same way as fontTable.
	 */
	private final Vector borderTable = new Vector();

	public ReportFormParser(UbiViewer viewer, boolean isDocs) {
		this.viewer = viewer;
		this.isDocs = isDocs;
	}

	/** Parses the form text. */
	public final ReportForm parse(String text) throws ReportFormException {
		Element root;
		try {
			SAXBuilder builder = new SAXBuilder();
			// Every external entity or DTD the text names resolves to empty input, so building the
			// tree never reads a file or URL that the form refers to.
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = builder.build(new StringReader(text));
			root = doc.getRootElement();
		} catch (Exception e) {
			// XML syntax and I/O errors from the builder all end here, with the builder's message
			// kept and the original exception as cause.
			throw new ReportFormException("not a report form: " + e.getMessage(), e);
		}
		// Well-formed XML with any other root, such as a chart document, is refused before
		// anything is read.
		if (!root.getName().equals("ReportForm")) {
			throw new ReportFormException("not a report form: root element " + root.getName());
		}
		try {
			return read(root);
		} catch (ReportFormException e) {
			// Rethrown unchanged so the messages from need and the explicit checks do not get
			// wrapped twice.
			throw e;
		} catch (RuntimeException e) {
			// Runtime errors become "damaged report form" errors: a bad number from num or dbl, a
			// bad colour, or a font or border index past the end of its table
			// (ArrayIndexOutOfBoundsException from Vector.elementAt).
			throw new ReportFormException("damaged report form: " + e, e);
		}
	}

	private ReportForm read(Element root) throws ReportFormException {
		// A new form per call, so results of earlier parses are never changed.
		form = viewer == null ? new ReportForm() : new ReportForm(viewer);
		form.setFormId(attr(root, "id", "form"));
		form.setReportName(text(attr(root, "name", "")));
		form.title = text(attr(root, "title", ""));
		form.setSize(new TextHolder(text(attr(root, "sheetname", ""))));

		Element page = root.getChild("PageSetup");
		// Without a PageSetup element the page is portrait A4 (210 by 297 mm) with 10 mm margins;
		// with one, each missing attribute takes the same default on its own.
		PageSetup setup = page == null ? new PageSetup("Portrait", 210, 297, 10, 10, 10, 10, "A4")
				: new PageSetup(attr(page, "orientation", "Portrait"), dbl(page, "width", 210), dbl(page, "height", 297),
						dbl(page, "topmargin", 10), dbl(page, "bottommargin", 10), dbl(page, "leftmargin", 10),
						dbl(page, "rightmargin", 10), attr(page, "papersize", "A4"));
		// The page setup carries the same title as the form.
		setup.setTitle(form.title);
		form.setPageSetup(setup);

		// Must come before the bands: item() looks fonts and borders up by index in the tables
		// filled here.
		readFonts(root.getChild("FontInfos"));
		readBorders(root.getChild("BorderInfos"));

		for (Iterator i = root.getChildren("DataSource").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			// dbid is required and is the key; the "sub" flag decides which of the form's two
			// tables the source is put into.
			DataSourceInfo source = new DataSourceInfo(need(e, "dbid"), attr(e, "driver", ""), attr(e, "url", ""), "",
					attr(e, "datasource", ""), attr(e, "title", ""));
			(bool(e, "sub", false) ? form.getVariables() : form.getElements()).put(source.getDbid(), source);
		}
		for (Iterator i = root.getChildren("Query").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			Vector columns = new Vector();
			for (Iterator c = e.getChildren("Column").iterator(); c.hasNext();) {
				Element col = (Element) c.next();
				// A column needs a name; its type defaults to VARCHAR and its table to empty.
				columns.addElement(new ConnectionInfo(attr(col, "table", ""), need(col, "name"), attr(col, "type", "VARCHAR"), "", ""));
			}
			// An absent Sql element gives an empty statement; otherwise surrounding whitespace and
			// line breaks are trimmed off.
			String sql = e.getChild("Sql") == null ? "" : e.getChildText("Sql").trim();
			// The query name is required and is the key it is stored under; "sub" picks the table
			// as for data sources.
			SqlQuery query = new SqlQuery(need(e, "name"), attr(e, "type", "db"), attr(e, "dbid", ""), sql, "", "", "",
					new Vector(), columns, false, true);
			(bool(e, "sub", false) ? form.getObjects() : form.getSections()).put(query.getTitle(), query);
		}
		// Two parallel lists: the argument at position n has its name in keys and its value in
		// values.
		Vector keys = new Vector();
		Vector values = new Vector();
		for (Iterator i = root.getChildren("Argument").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			keys.addElement(need(e, "name"));
			values.addElement(text(attr(e, "value", "")));
		}
		ValueTable table = new ValueTable();
		table.setKeys(keys);
		// The defaults get their own copy of the list, so replacing an entry in values later
		// leaves the defaults as written in the form.
		table.setDefaultValues((Vector) values.clone());
		table.setValues(values);
		form.setValues(table);
		for (Iterator i = root.getChildren("Script").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			// A script's body is its raw element text, kept without the unicode decoding that
			// attribute texts get.
			form.getFields().put(need(e, "name"), new KeyValuePair(need(e, "name"), e.getText()));
		}

		// Item and band coordinates are in points (1/72 inch); the page setup is in millimetres.
		ReportContainer repository = new ReportContainer("BC", form.getFormId(), 0, 0, (int) Math.round(setup.getPaperWidth() * 72 / 25.4),
				(int) Math.round(setup.getPageHeight() * 72 / 25.4));
		// With the A4 default the container is 595 by 842 points (210 * 72 / 25.4 = 595.28 and 297
		// * 72 / 25.4 = 841.89, each rounded).
		repository.setViewer(viewer);
		form.setRepository(repository);
		// Page bands are added in document order; their items and nested components are read
		// together with each band.
		for (Iterator i = root.getChildren("Band").iterator(); i.hasNext();) {
			readBand(repository, (Element) i.next());
		}
		// Checked only after all bands are read, so MP may appear anywhere among them.
		if (repository.getBandByName("MP") == null) {
			throw new ReportFormException("damaged report form: no main page band (MP)");
		}
		// The page is laid out as header, main part and tail; a form that leaves the header or
		// the tail out gets an empty one.
		if (repository.getBandByName("PH") == null) {
			// Inserted at index 0 so the header stays first; the tail below is appended so it
			// stays last.
			repository.insertBand(0, new ReportBand("PH", "", 0));
		}
		if (repository.getBandByName("PT") == null) {
			repository.addBand(new ReportBand("PT", "", 0));
		}
		// The tables are handed to the form only at the end, after every item has used them.
		form.fonts = fontTable;
		form.borders = borderTable;
		return form;
	}

	private void readFonts(Element fonts) {
		// A missing FontInfos element leaves the table empty, and every item then falls back to
		// the default font in font().
		for (Iterator i = fonts == null ? new ArrayList().iterator() : fonts.getChildren("FontInfo").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			// A FontInfo without attributes becomes Dialog, size 10, style 0.
			fontTable.addElement(new FontSpec(text(attr(e, "name", "Dialog")), num(e, "size", 10), num(e, "style", 0)));
		}
	}

	private void readBorders(Element borders) {
		for (Iterator i = borders == null ? new ArrayList().iterator() : borders.getChildren("BorderInfo").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			// Each entry starts with all six sides off, so a BorderInfo lists only the sides that
			// have a line.
			Hashtable props = noBorder();
			for (Iterator p = e.getChildren("Property").iterator(); p.hasNext();) {
				Element side = (Element) p.next();
				// a side's LineStyle holds the line type (-1 none) and the thickness, as
				// ReportItem.setLineProperty/getLineThickness and LinePropertyConverter read it
				props.put(attr(side, "id", ""), new LineStyle(num(side, "type", -1), num(side, "thickness", 1), color(side, "color", BLACK)));
			}
			// The StyleMap holds the finished side table; its position in borderTable is the index
			// that items name.
			borderTable.addElement(new StyleMap(props));
		}
	}

	/** Every side without a line (type -1), as an item without a border attribute has it. */
	private static Hashtable noBorder() {
		// A new table on each call, so items that get it never share one map.
		Hashtable props = new Hashtable();
		// L, R, T and B plus DD and DU, the same keys a BorderInfo's Property ids override.
		String[] sides = { "L", "R", "T", "B", "DD", "DU" };
		for (int i = 0; i < sides.length; i++) {
			props.put(sides[i], new LineStyle(-1, 1, Color.black));
		}
		return props;
	}

	/** A band of the page (PH, MP, PT) or of a data component, with its items and components. */
	private ReportBand band(Element e) throws ReportFormException {
		// name is required; a missing label is empty and a missing height is 0.
		ReportBand band = new ReportBand(need(e, "name"), attr(e, "label", ""), num(e, "height", 0));
		// Page bands carry their own y; a component's bands usually leave it out and take 0.
		band.setPosition(num(e, "y", 0));
		band.setPageBreak(bool(e, "pagebreak", false));
		band.setFixedHeight(bool(e, "fixed", false));
		band.setNoData(bool(e, "nodata", false));
		// Without bgcolor the band background is white (255.255.255).
		band.setBackground(color(e, "bgcolor", new int[] { 255, 255, 255 }));
		if (e.getAttributeValue("columns") != null) {
			// "A, B" adds A and B; empty entries between commas are dropped by list().
			band.getColumnNames().addAll(list(e.getAttributeValue("columns")));
		}
		if (e.getAttributeValue("sort") != null) {
			// Each entry is COLUMN or COLUMN:ORDER; "A:ASC,B:DESC,C" gives (A, ASC), (B, DESC) and
			// (C, ASC), since an entry without a colon is ascending.
			for (Iterator i = list(e.getAttributeValue("sort")).iterator(); i.hasNext();) {
				String key = (String) i.next();
				int colon = key.indexOf(':');
				band.getAutosizeRules().addElement(new app.report.model.CodeDescription(colon < 0 ? key : key.substring(0, colon),
						colon < 0 ? "ASC" : key.substring(colon + 1)));
			}
		}
		if (e.getChild("SizeExpr") != null) {
			// The size expression is stored under key "3" in the band's attributes, decoded and
			// parsed now so a syntax error stops the whole parse.
			band.getAttributes().put("3", ExprParser.parse(text(e.getChildText("SizeExpr"))));
		}
		return band;
	}

	private void readBand(ReportContainer owner, Element e) throws ReportFormException {
		// The band is added to its owner first, so its index exists before its items and
		// components are added to it.
		ReportBand band = band(e);
		owner.addBand(band);
		// The new band is taken to be the last one in the owner, which is the index items and
		// components are addressed by below.
		int index = owner.getBandCount() - 1;
		// Children are taken in document order; any other child name, such as SizeExpr, is skipped
		// here because band() already read it.
		for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
			Element child = (Element) i.next();
			if (child.getName().equals("Item")) {
				owner.addItem(index, item(child));
			} else if (child.getName().equals("Component")) {
				// component() may call back into readBand for the component's own bands, so data
				// components can nest inside each other.
				owner.addComponent(index, component(child));
			}
		}
	}

	private ReportComponent component(Element e) throws ReportFormException {
		// type and id are required; an unknown type fails after the switch below.
		String type = need(e, "type");
		String id = need(e, "id");
		// z, the drawing order, defaults to the component's y, so components without z stack from
		// top to bottom.
		int x = num(e, "x", 0), y = num(e, "y", 0), w = num(e, "width", 0), h = num(e, "height", 0), z = num(e, "z", y);
		String query = attr(e, "query", "");
		ReportComponent component;
		if (type.equals("MDC")) {
			// level defaults to 1 and firstrow and lastrow to 0; the four flags default to false.
			component = new MasterDataComponent(type, id, x, y, w, h, z, query, new Vector(), num(e, "level", 1),
					num(e, "firstrow", 0), num(e, "lastrow", 0), bool(e, "summary", false), bool(e, "repeat", false),
					bool(e, "last", false), bool(e, "grouped", false));
			// The component's bands are read only after it exists, because readBands adds them to
			// the component itself.
			readBands((ReportContainer) component, e);
		} else if (type.equals("SDC")) {
			// link is a comma list of column names, e.g. "DEPTNO, EMPNO" gives DEPTNO and EMPNO.
			component = new SubDataComponent(type, id, x, y, w, h, z, query, new Vector(), new Vector(), list(attr(e, "link", "")),
					num(e, "level", 1), num(e, "firstrow", 0), num(e, "lastrow", 0), bool(e, "summary", false),
					bool(e, "repeat", false), bool(e, "last", false), bool(e, "grouped", false));
			component.getRows().addAll(list(attr(e, "link", "")));
			readBands((ReportContainer) component, e);
		} else if (type.equals("TABLE")) {
			// A TABLE has no query and no bands: body items come straight from Item children,
			// header and footer items from the Item children of Header and Footer.
			ReportSection section = new ReportSection(type, id, x, y, w, h, z);
			for (Iterator i = e.getChildren("Item").iterator(); i.hasNext();) {
				section.addItem(item((Element) i.next()));
			}
			for (Iterator i = children(e, "Header").iterator(); i.hasNext();) {
				section.addHeaderItem(item((Element) i.next()));
			}
			for (Iterator i = children(e, "Footer").iterator(); i.hasNext();) {
				section.addFooterItem(item((Element) i.next()));
			}
			// hasItems reflects only what getItemCount reports after all three lists are filled.
			section.hasItems = section.getItemCount() > 0;
			component = section;
		} else if (type.equals("CROSSTAB")) {
			CrossTabComponent crossTab = new CrossTabComponent(id, type, x, y, w, h, z, query);
			// newpage defaults to false.
			crossTab.setNewPage(bool(e, "newpage", false));
			for (Iterator i = e.getChildren("Item").iterator(); i.hasNext();) {
				crossTab.addItem(item((Element) i.next()));
			}
			component = crossTab;
		} else if (type.equals("CHART")) {
			// A chart without its Chart child is refused rather than given an empty chart.
			Element chartElement = e.getChild("Chart");
			if (chartElement == null) {
				throw new ReportFormException("damaged report form: chart " + id + " without Chart element");
			}
			// The chart is sized to the component's width and height from this element.
			ChartComponent chart = ChartParser.parseChart(chartElement, w, h);
			Vector items = new Vector();
			for (Iterator i = e.getChildren("Item").iterator(); i.hasNext();) {
				items.addElement(item((Element) i.next()));
			}
			// values gives both the array here and the Vector passed alongside it, from the same
			// comma list.
			String[] values = (String[]) list(attr(e, "values", "")).toArray(new String[0]);
			PageSection section = new PageSection(type, id, x, y, w, h, z, query, new Vector(list(attr(e, "values", ""))),
					list(attr(e, "labels", "")), attr(e, "category", ""), attr(e, "series", ""), attr(e, "image", ""),
					values, (String[]) list(attr(e, "seriesnames", "")).toArray(new String[0]), chart, items, false, "",
					new Hashtable(), "REPORT");
			section.getRows().addAll(list(attr(e, "labels", "")));
			section.setGroupField(attr(e, "group", ""));
			component = section;
		} else {
			// Every type other than MDC, SDC, TABLE, CROSSTAB and CHART stops the parse.
			throw new ReportFormException("damaged report form: unknown component type " + type);
		}
		// Reached by every type that did not throw, so each component gets the parser's viewer.
		component.setViewer(viewer);
		return component;
	}

	private void readBands(ReportContainer owner, Element e) throws ReportFormException {
		// Only Band children are read here; a data component's items live inside its bands.
		for (Iterator i = e.getChildren("Band").iterator(); i.hasNext();) {
			readBand(owner, (Element) i.next());
		}
		// DA is the one band a data component cannot do without, so its absence fails the parse.
		if (owner.getBandByName("DA") == null) {
			throw new ReportFormException("damaged report form: data component " + owner.getItemId() + " without DA band");
		}
		// A data component without a column header, or a group header without its footer, gets an
		// empty one.
		if (owner.getBandByName("DH") == null) {
			// Inserted at index 0 so the column header comes before every other band.
			owner.insertBand(0, new ReportBand("DH", "", 0));
		}
		int groups = 0;
		// Group headers are counted from GH1 upward and counting stops at the first gap: GH1, GH2
		// and GH4 give two groups.
		while (owner.getBandByName("GH" + (groups + 1)) != null) {
			groups++;
		}
		// Missing footers are appended from the innermost level outward, e.g. with two groups and
		// no footers GF2 is added before GF1.
		for (int level = groups; level > 0; level--) {
			if (owner.getBandByName("GF" + level) == null) {
				owner.addBand(new ReportBand("GF" + level, "", 0));
			}
		}
		// Runs after the header and footers are added, so the layout covers the empty bands as
		// well.
		owner.relayoutBands();
	}

	private static List children(Element e, String name) {
		// Item children of the named child, or an empty list when that child is absent.
		return e.getChild(name) == null ? new ArrayList() : e.getChild(name).getChildren("Item");
	}

	/** One item, read as ReportItem.getItemXml writes it. */
	final ReportItem item(Element e) throws ReportFormException {
		// type and id are required; an unknown type fails after the switch.
		String type = need(e, "type");
		String id = need(e, "id");
		// The two corners in points; each missing coordinate is 0.
		Point start = new Point(num(e, "x1", 0), num(e, "y1", 0));
		Point end = new Point(num(e, "x2", 0), num(e, "y2", 0));
		Color fg = color(e, "fgcolor", BLACK);
		// Items are visible and transparent unless said otherwise, with white background, halign 0
		// and valign 1 as defaults.
		Color bg = color(e, "bgcolor", new int[] { 255, 255, 255 });
		boolean visible = bool(e, "visible", true);
		boolean transparent = bool(e, "transparent", true);
		int hAlign = num(e, "halign", 0);
		int vAlign = num(e, "valign", 1);
		// The item's value is its decoded ItemValue text, empty when there is none.
		String value = e.getChild("ItemValue") == null ? "" : text(e.getChildText("ItemValue"));
		FontSpec spec = font(e);
		// An AWT font is built from the spec; the same name, size and style are also set on the
		// item after it is created.
		Font font = new Font(spec.getName(), spec.getStyle(), spec.getSize());
		// With a border attribute the item gets the styles of that BorderInfo entry; without one
		// every side has no line. An index past the table's end throws and fails the parse.
		Hashtable border = e.getAttributeValue("border") == null ? noBorder()
				: ((StyleMap) borderTable.elementAt(num(e, "border", 0))).copyStyles();
		// Starts empty; the item's expressions are added later through addExpression from the
		// ItemExpr children.
		Hashtable exprs = new Hashtable();
		boolean underlined = bool(e, "underlined", false);
		boolean autosize = bool(e, "autosize", false);
		int thickness = num(e, "thickness", 1);
		int linetype = num(e, "linetype", 0);
		int linedir = num(e, "linedir", 0);
		String colName = text(attr(e, "colname", ""));
		String colType = attr(e, "coltype", "");
		String colInfo = text(attr(e, "colinfo", ""));
		String format = text(attr(e, "format", ""));
		int brightness = num(e, "brightness", 0);
		boolean linked = bool(e, "linked", false);
		String linkFile = attr(e, "linkfilename", "");
		// Starts empty and is passed to the constructor; the LinkArg children are put into this
		// same table after the item exists.
		Hashtable linkArgs = new Hashtable();
		String linkStyle = attr(e, "linkstyle", "REPORT");
		String textDir = attr(e, "textdirection", "H");
		int autofont = num(e, "autofont", 0);
		// index, crefitem and rrefitem are only passed on to the cross-tab item types.
		int index = num(e, "index", 0);
		String cref = attr(e, "crefitem", "");
		String rref = attr(e, "rrefitem", "");

		ReportItem item;
		// Every item class hands these thirty values to ReportItem's constructor in this order; the
		// cross-tab items add their index (and references) after the format/brightness group.
		if (type.equals("TEXT")) {
			// TEXT and the following types share one argument list; only the class differs.
			item = new TextItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("COLUMN") || type.equals("METACOLUMN")) {
			// COLUMN and METACOLUMN both become a ColumnItem; the type set after construction
			// keeps the two apart.
			item = new ColumnItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("USERCOLUMN")) {
			item = new UserColumnItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("LINE")) {
			item = new LineItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("RECTANGLE")) {
			item = new RectangleItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("CIRCLE")) {
			item = new CircleItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("CHECKBOX")) {
			item = new CheckBoxItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("IMAGE")) {
			item = new ImageItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("IMAGECOLUMN")) {
			// IMAGECOLUMN differs only by the originalsize flag before autofont.
			item = new ImageColumnItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, bool(e, "originalsize", false), autofont);
		} else if (type.equals("CELL")) {
			item = new CellItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("COMMONTEXT")) {
			item = new CommonTextItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("COMMONIMAGE")) {
			item = new CommonImageItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("ARGUMENT")) {
			item = new ArgumentItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("BARCODE")) {
			// A barcode takes a short constructor; its bar settings come from its own attributes,
			// and the setters after the switch add the common ones.
			BarCodeItem barcode = new BarCodeItem(id, start, end, fg, bg, font);
			barcode.setBarType(num(e, "bartype", 0));
			// barsubtype is set only when present, so the item otherwise keeps whatever its
			// constructor set.
			if (e.getAttributeValue("barsubtype") != null) {
				barcode.setBarSubType(e.getAttributeValue("barsubtype"));
			}
			barcode.setTextVisible(bool(e, "textvisible", true));
			barcode.setBarRotate(num(e, "barrotate", 0));
			barcode.setValue(value);
			item = barcode;
		} else if (type.equals("CRTITLE")) {
			// CRTITLE and CRSUMHEADER take index and rrefitem, CRCOLUMN and CRROW take index with
			// "ASC", CRDATA and CRSUM take index, crefitem and rrefitem.
			item = new CRTitleItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, index, rref, linked,
					linkFile, linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("CRCOLUMN")) {
			item = new CRColumnItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, index, "ASC", linked,
					linkFile, linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("CRROW")) {
			item = new CRRowItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, index, "ASC", linked,
					linkFile, linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("CRDATA")) {
			item = new CRDataItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, index, cref, rref,
					linked, linkFile, linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("CRSUM")) {
			item = new CRSumItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, index, cref, rref,
					linked, linkFile, linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("CRSUMHEADER")) {
			item = new CRSumHeaderItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, index, rref, linked,
					linkFile, linkArgs, linkStyle, textDir, border, autofont);
		} else if (type.equals("CRHEADER")) {
			item = new CRHeaderItem(type, id, start, end, fg, exprs, visible, bg, transparent, value, font, hAlign, vAlign, underlined,
					autosize, thickness, linetype, linedir, colName, colType, colInfo, format, brightness, linked, linkFile,
					linkArgs, linkStyle, textDir, border, autofont);
		} else {
			// The message names the item's id, so the bad element can be found in the form.
			throw new ReportFormException("damaged report form: unknown item type " + type + " (" + id + ")");
		}
		// The settings from here on apply to every item type, the barcode included.
		item.setUbiViewer(viewer);
		// Sets the type exactly as written, which is how COLUMN and METACOLUMN stay apart.
		item.setType(type);
		item.setSqlid(text(attr(e, "sqlid", "")));
		item.setFontName(spec.getName());
		item.setFontSize(spec.getSize());
		item.setFontStyle(spec.getStyle());
		item.setBorderProps(border);
		// Preview and print default to true, the other flags below to false unless noted.
		item.setIsPreview(bool(e, "ispreview", true));
		item.setIsPrint(bool(e, "isprint", true));
		item.setIsBrivovik(bool(e, "isvoiceye", false));
		item.setBrivovikTitle(text(attr(e, "voiceyetitle", "")));
		item.setStrike(bool(e, "strike", false));
		if (e.getAttributeValue("underlinecolor") != null) {
			// Set only when present, so an item without the attribute keeps the colour its
			// constructor chose.
			item.setUnderlineColor(color(e, "underlinecolor", BLACK));
		}
		if (e.getAttributeValue("strikecolor") != null) {
			item.setStrikeColor(color(e, "strikecolor", BLACK));
		}
		item.setIseditable(bool(e, "iseditable", false));
		item.setColumnComment(text(attr(e, "colcomment", "")));
		item.setMask(text(attr(e, "mask", "")));
		item.setArrowStartType(num(e, "arrowstarttype", 0));
		item.setArrowEndType(num(e, "arrowendtype", 0));
		item.setEdgeType(num(e, "edgetype", 0));
		item.setEdgeWidth(num(e, "edgewidth", 0));
		item.setTextDirection2(num(e, "textdirection2", 0));
		item.setOriginalSize(bool(e, "originalsize", false));
		item.setFixedRate(bool(e, "fixedrate", false));
		item.setHtmlCodeProc(bool(e, "htmlcodeproc", false));
		item.setHtmlCodeProcType(num(e, "htmlcodeproctype", 0));
		item.setGifani(bool(e, "gifani", false));
		item.setLeftMargin(num(e, "leftmargin", 0));
		item.setRightMargin(num(e, "rightmargin", 0));
		item.setTopMargin(num(e, "topmargin", 0));
		item.setBottomMargin(num(e, "bottommargin", 0));
		item.setLineSpace(num(e, "linespace", 0));
		item.setTextSpace(num(e, "textspace", 0));
		item.setIsWordWrap(bool(e, "iswordwrap", false));
		item.setIsMerge(bool(e, "ismerge", false));
		item.setInitMergeExpr(attr(e, "initmergeexpr", ""));
		item.setAutoFit(bool(e, "isautofit", false));
		// The text width defaults to 100 with a minimum of 50, the only non-zero numeric defaults
		// in this group.
		item.setMinTextWidth(num(e, "mintextwidth", 50));
		item.setTextWidth(num(e, "textwidth", 100));
		item.setPageSkip(bool(e, "ispageskip", false));
		item.setIsEmbeddedImage(bool(e, "isembeddedimage", false));

		// An EForm child marks the item as an input field; without it none of these setters is
		// called.
		Element eform = e.getChild("EForm");
		if (eform != null) {
			item.setEformItem(true);
			item.setEformId(text(attr(eform, "name", "")));
			// type -1 when absent; lengths default to 0, flags to false.
			item.setEformType(num(eform, "type", -1));
			item.setEformDescription(text(attr(eform, "description", "")));
			item.setEformGuideString(text(attr(eform, "guidestring", "")));
			item.setEformReadonly(bool(eform, "readonly", false));
			item.setEformRequired(bool(eform, "required", false));
			item.setEformMultiLine(bool(eform, "multiline", false));
			item.setEformMinLength(num(eform, "minlength", 0));
			item.setEformMaxLength(num(eform, "maxlength", 0));
			item.setEformDatasetId(text(attr(eform, "datasetid", "")));
			item.setEformCodeColumn(text(attr(eform, "codecolumn", "")));
			item.setEformDataColumn(text(attr(eform, "datacolumn", "")));
		}
		for (Iterator i = e.getChildren("ItemExpr").iterator(); i.hasNext();) {
			Element expr = (Element) i.next();
			// prop must be an integer; the expression text is decoded and parsed now, and a
			// non-number prop throws NumberFormatException, reported as a damaged form.
			item.addExpression(Integer.parseInt(need(expr, "prop")), ExprParser.parse(text(expr.getText())));
		}
		for (Iterator i = e.getChildren("LinkArg").iterator(); i.hasNext();) {
			Element arg = (Element) i.next();
			// The name is required; a second LinkArg with the same name replaces the first.
			linkArgs.put(need(arg, "name"), text(arg.getText()));
		}
		Element styleExprs = e.getChild("TextStyleExprs");
		if (styleExprs != null) {
			// Each StyleExpr entry holds a decoded string and font name; fontcolor stays null when
			// absent.
			ColorTable table = new ColorTable();
			for (Iterator i = styleExprs.getChildren("StyleExpr").iterator(); i.hasNext();) {
				Element s = (Element) i.next();
				table.addEntry(table.createEntry(text(attr(s, "str", "")), text(attr(s, "font", "")),
						s.getAttributeValue("fontcolor") == null ? null : color(s, "fontcolor", BLACK)));
			}
			item.setTextStyleExprInfo(table);
		}
		Element runs = e.getChild("TextStyle");
		if (runs != null) {
			// Each Style is a run from startindex to endindex with its own font settings.
			FormatSet set = new FormatSet();
			for (Iterator i = runs.getChildren("Style").iterator(); i.hasNext();) {
				Element s = (Element) i.next();
				CellFormat run = set.createFormat(num(s, "startindex", 0), num(s, "endindex", 0));
				run.fontName = text(attr(s, "fontname", ""));
				// -1 for style and size when absent; underline and strike fall back to the set's
				// own defaults.
				run.fontStyle = num(s, "fontstyle", -1);
				run.fontSize = num(s, "fontsize", -1);
				run.underline = bool(s, "underlined", set.defaultUnderline);
				run.strikeThrough = bool(s, "strike", set.defaultStrikeThrough);
				// A run without fontcolor gets null.
				run.foreground = s.getAttributeValue("fontcolor") == null ? null : color(s, "fontcolor", BLACK);
				set.addFormat(run);
			}
			item.setTextStyle(set);
		}
		return item;
	}

	private FontSpec font(Element e) {
		// Without a font attribute, or with no FontInfos at all, the item gets Dialog 10 plain; an
		// index past a non-empty table throws.
		if (e.getAttributeValue("font") == null || fontTable.isEmpty()) {
			return new FontSpec("Dialog", 10, Font.PLAIN);
		}
		return (FontSpec) fontTable.elementAt(num(e, "font", 0));
	}

	// Attribute readers: a missing attribute gives the default the writers leave out.

	private static String attr(Element e, String name, String def) {
		// Present but empty values are returned as they are; only a missing attribute takes the
		// default.
		String v = e.getAttributeValue(name);
		return v == null ? def : v;
	}

	private static String need(Element e, String name) throws ReportFormException {
		String v = e.getAttributeValue(name);
		// An empty value counts as missing, so a required id="" fails just like an absent id.
		if (v == null || v.equals("")) {
			throw new ReportFormException("damaged report form: " + e.getName() + " without " + name);
		}
		return v;
	}

	private static int num(Element e, String name, int def) {
		String v = e.getAttributeValue(name);
		// Blank or missing gives the default; surrounding spaces are ignored, so " 12 " reads as
		// 12.
		if (v == null || v.trim().equals("")) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException x) {
			// A non-number such as "12px" throws, naming element, attribute and value; parse turns
			// it into a damaged-form error.
			throw new IllegalArgumentException(e.getName() + " " + name + "=\"" + v + "\" is no number");
		}
	}

	private static double dbl(Element e, String name, double def) {
		String v = e.getAttributeValue(name);
		// Blank or missing gives the default; a non-number throws NumberFormatException, which
		// parse reports as a damaged form.
		return v == null || v.trim().equals("") ? def : Double.parseDouble(v.trim());
	}

	private static boolean bool(Element e, String name, boolean def) {
		String v = e.getAttributeValue(name);
		// Only an exactly empty value takes the default; otherwise anything other than "true" in
		// any case, "yes" or "1" included, reads as false.
		return v == null || v.equals("") ? def : Boolean.valueOf(v.trim()).booleanValue();
	}

	/** An "r.g.b" colour. */
	private static Color color(Element e, String name, int[] def) {
		String v = e.getAttributeValue(name);
		// Blank or missing gives the default triple.
		if (v == null || v.trim().equals("")) {
			return new Color(def[0], def[1], def[2]);
		}
		StringTokenizer st = new StringTokenizer(v, ".");
		// Exactly three parts are needed; StringTokenizer skips empty ones, so "0..0" has two
		// tokens and is refused.
		if (st.countTokens() != 3) {
			throw new IllegalArgumentException(e.getName() + " " + name + "=\"" + v + "\" is no r.g.b colour");
		}
		// "255.0.0" gives red; a component outside 0 to 255 makes the Color constructor throw
		// IllegalArgumentException, and a non-number throws NumberFormatException.
		return new Color(Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()),
				Integer.parseInt(st.nextToken().trim()));
	}

	/** Text that the writers escaped with UnicodeFormatter. */
	private static String text(String s) {
		// A missing value reads as an empty string.
		return s == null ? "" : UnicodeFormatter.decode(s);
	}

	private static Vector list(String s) {
		Vector v = new Vector();
		// Splits on commas, trims each part and drops empty ones: "A, ,B," gives A and B, and an
		// empty string gives an empty list.
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens()) {
			String t = st.nextToken().trim();
			if (!t.equals("")) {
				v.addElement(t);
			}
		}
		return v;
	}
}
