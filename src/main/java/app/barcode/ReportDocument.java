/*
 * Holds a paginated report as resource tables (fonts, lines, colours, borders and images, each
 * keyed by a string id), an ordered page list and key-to-text reference values, and writes them as
 * a JDOM element tree, a character writer or a UTF-8 byte stream. Drawing code registers resources
 * through the add methods, which return the id nameOf finds for the new object, or otherwise mint
 * one from the table size and the merge count. Documents combine through mergeFrom, which prefixes
 * the donor's ids with the merge number before moving its resources and pages across, or through
 * spliceFrom, which replaces one page. Meta-column and argument values are read from the attached
 * viewer's report form when writing. fromXml loads them into static tables that applyMetaColumns
 * and applyArguments substitute into strings. getBorderAttributes only tops up a cache, so
 * buildBorderCache has to run before it.
 */
package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringUtil;
import com.quadebex.viewer.report.preview.UbiViewer;
import app.report.model.ConnectionInfo;
import app.report.model.LineStyle;
import app.report.model.SqlQuery;
import app.render.ValueTable;
import report.component.BlobImageLoader;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ReportDocument extends BaseObject {
	/**
	 * Handed, together with baseUrl, to each image's writer method; fromXml stores the base URL it
	 * is given in baseUrl.
	 */
	public boolean embedImages = false;
	public boolean enableNoPage = false; // 页尾无页码
	private boolean convertHtml = false;    // 是否保存html标志
	public String baseUrl = "";
	private String version = "1.0";
	/**
	 * Page count as written in the header: addPage and addNamedPage increment it, mergeFrom resets
	 * it to the page-list size and fromXml reads it from pagecount, while spliceFrom and trimPages
	 * leave it unchanged.
	 */
	private int pageCount = 0;

	/**
	 * Most recently added page; only addPage and addNamedPage set it.
	 */
	private UbiPage currentPage;

	// 字体版本
	private boolean fontRevision = true;

	/**
	 * Written by every output method, but fromXml does not read it back; the same holds for
	 * enableNoPage and isconverthtml.
	 */
	private String serviceId = "";
	private String docName = "";

	// inner counters
	private int nodeId = 0;
	/**
	 * Both counters start at zero and are handed out post-incremented, so the first call to
	 * nextNodeId returns 0, the next 1.
	 */
	private int refId = 0;

	/**
	 * Page geometry, margins, size, orientation, language and background; the page-setting
	 * accessors below all delegate here, and fromXml replaces the whole object.
	 */
	PageProperties pageProperties = new PageProperties();
	/**
	 * Ordered pages, where page number n sits at index n-1 for getPage and setPage.
	 */
	ItemList pages = new ItemList();
	/**
	 * Resource tables keyed by object id; pages refer to entries by these ids, and the writers
	 * emit them in table order.
	 */
	NamedObjectList fonts = new NamedObjectList();
	NamedObjectList lines = new NamedObjectList();
	NamedObjectList colors = new NamedObjectList();
	NamedObjectList borders = new NamedObjectList();
	NamedObjectList images = new NamedObjectList();
	/**
	 * Cache from border id to a table of LineStyle per side, built by buildBorderCache and topped
	 * up by getBorderAttributes.
	 */
	Hashtable borderMap;
	/**
	 * Key to reference text, written as Refvalue elements or NODEREFVALUE tags; mergeFrom and
	 * spliceFrom copy a donor's entries in, replacing any with the same key.
	 */
	private Hashtable refValues = new Hashtable();
	/**
	 * Also appended to every id minted by the add methods, and used by mergeFrom as the prefix for
	 * donor ids.
	 */
	int mergeCount = 0;    // used to count # of merges

	// master viewer
	private UbiViewer viewer = null;
	/**
	 * Static, so every document in the process shares both tables; fromXml and the setters replace
	 * them, and applyMetaColumns and applyArguments read them.
	 */
	private static Hashtable metaColumns = null;
	private static Hashtable arguments = null;

	public ReportDocument() {
		super("UbiDoc");
	}

	/**
	 * Always false, so no document is treated as the same as another, not even itself.
	 */
	@Override
	public final boolean sameAs(BaseObject obj) {
		return false;
	}

	public final int nextNodeId() {
		return nodeId++;
	}

	public final int nextRefId() {
		return refId++;
	}

	/**
	 * Writes the same header attributes and page properties as writeXml, but only the fonts,
	 * lines, colours, borders and images whose ids the given page reports using, then every
	 * reference value and finally that one page. The pagecount attribute still carries the whole
	 * document's count.
	 */
	public final void writeFiltered(Element elem, UbiPage page) {
		XmlAttrs.setString(elem, "version", version);
		XmlAttrs.setInt(elem, "pagecount", getPageCount());
		XmlAttrs.setBoolean(elem, "fontRevision", fontRevision);
		XmlAttrs.setString(elem, "serviceid", serviceId);
		XmlAttrs.setBoolean(elem, "enableNoPage", enableNoPage);
		XmlAttrs.setBoolean(elem, "isconverthtml", convertHtml);
		XmlAttrs.setString(elem, "docname", docName);

		pageProperties.writeXml(elem);

		for (int i = 0; i < fonts.size(); i++) {
			String name = fonts.nameAt(i);
			FontObject obj = (FontObject) fonts.valueAt(i);
			if (page.hasFontId(name)) {
				obj.writeXml(elem);
			}
		}

		for (int i = 0; i < lines.size(); i++) {
			String name = lines.nameAt(i);
			LineObject obj = (LineObject) lines.valueAt(i);

			if (page.hasLineId(name)) {
				obj.writeXml(elem);
			}
		}

		for (int i = 0; i < colors.size(); i++) {
			String name = colors.nameAt(i);
			ColorObject obj = (ColorObject) colors.valueAt(i);

			if (page.hasColorId(name)) {
				obj.writeXml(elem);
			}
		}

		for (int i = 0; i < borders.size(); i++) {
			String name = borders.nameAt(i);
			BorderObject obj = (BorderObject) borders.valueAt(i);

			if (page.hasBorderId(name)) {
				obj.writeXml(elem);
			}
		}

		for (int i = 0; i < images.size(); i++) {
			String name = images.nameAt(i);
			ImageObject obj = (ImageObject) images.valueAt(i);

			if (page.hasObjectId(name)) {
				obj.writeXml(elem, embedImages, baseUrl);
			}
		}

		// Hashtable key order is unspecified, so the reference values may come out in any order.
		Enumeration e = refValues.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String ref = (String) refValues.get(key);
			Element node = new Element("Refvalue");
			node.setAttribute("key", key);
			node.setText(ref);
			elem.addContent(node);
		}

		// the page is written as page 1, then its number is restored
		int pageNum = page.getPageNum();
		// The page object is the one held in the pages list, so restoring its number keeps the
		// document's own numbering intact after the call.
		page.setPageNum(1);
		page.writeXml(elem);
		page.setPageNum(pageNum);
	}

	/**
	 * Writes the full document onto elem: header attributes, page properties, every resource in
	 * table order, reference values, then each page in list order. Unlike writeStream and
	 * writeText it emits no meta-column or argument entries, although fromXml reads MetaColumn and
	 * Argument children.
	 */
	@Override
	public final void writeXml(Element elem) {
		XmlAttrs.setString(elem, "version", version);
		XmlAttrs.setInt(elem, "pagecount", pageCount);
		XmlAttrs.setBoolean(elem, "fontRevision", fontRevision);
		XmlAttrs.setString(elem, "serviceid", serviceId);
		XmlAttrs.setBoolean(elem, "enableNoPage", enableNoPage);
		XmlAttrs.setBoolean(elem, "isconverthtml", convertHtml);
		XmlAttrs.setString(elem, "docname", docName);

		pageProperties.writeXml(elem);

		for (int i = 0; i < fonts.size(); i++) {
			FontObject obj = (FontObject) fonts.valueAt(i);
			obj.writeXml(elem);
		}

		for (int i = 0; i < lines.size(); i++) {
			LineObject obj = (LineObject) lines.valueAt(i);
			obj.writeXml(elem);
		}

		for (int i = 0; i < colors.size(); i++) {
			ColorObject obj = (ColorObject) colors.valueAt(i);
			obj.writeXml(elem);
		}

		for (int i = 0; i < borders.size(); i++) {
			BorderObject obj = (BorderObject) borders.valueAt(i);
			obj.writeXml(elem);
		}

		for (int i = 0; i < images.size(); i++) {
			ImageObject obj = (ImageObject) images.valueAt(i);
			obj.writeXml(elem, embedImages, baseUrl);
		}

		Enumeration e = refValues.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String ref = (String) refValues.get(key);
			Element node = new Element("Refvalue");
			node.setAttribute("key", key);
			node.setText(ref);
			elem.addContent(node);
		}

		// Each page is preceded by a one-millisecond sleep; an exception from the sleep is
		// swallowed and the loop continues.
		for (int i = 0; i < pages.getSize(); i++) {
			Thread.currentThread();

			try {
				Thread.sleep(1);
			} catch (Exception exc) {
			}
			;
			UbiPage page = (UbiPage) pages.getItem(i);
			page.writeXml(elem);
		}
	}

	public final void setMergeCount(int mergeCount) {
		this.mergeCount = mergeCount;
	}

	/**
	 * Writes one page's share of a streamed document as UTF-8 and returns the number of bytes
	 * written. It writes an opening Doc tag when this is page 1 and more pages follow, then page
	 * properties, every font, line, colour and border, only the images this page uses, meta-column
	 * and argument entries when a viewer is attached, the reference values, and the page. This
	 * method writes no closing tag.
	 */
	public final long writeStream(OutputStream stream, UbiPage page, boolean hasMore) throws IOException {
		int nwritten = 0;

		byte contentBytes[] = null;
		String content = "";

		// A one-page document (hasMore false) or any page other than 1 skips the header, e.g. page
		// 3 writes only resources and its own content.
		if (page.getPageNum() == 1 && hasMore) {
			content = content + "<Doc ";
			content = content + "version=\"" + version + "\" ";
			// The quoted count is padded on the right by StrUtil.rpad to a width of 20, so the
			// attribute has a fixed width however many digits the count has.
			String quotedPageCount = "\"" + pageCount + "\"";
			content = content + "pagecount=" + StrUtil.rpad(quotedPageCount, 20) + " ";
			content = content + "docname=\"" + docName + "\" ";
			// Here fontRevision is written as 1 or 0, while enableNoPage and isconverthtml are
			// written as true or false.
			content = content + "fontRevision=\"" + (fontRevision ? "1" : "0") + "\" ";
			content = content + "serviceid=\"" + serviceId + "\" ";
			content = content + "enableNoPage=\"" + enableNoPage + "\" ";
			content = content + "isconverthtml=\"" + convertHtml + "\"";
			content = content + ">\n";

			contentBytes = content.getBytes("UTF-8");
			stream.write(contentBytes);
			nwritten += contentBytes.length;
			content = "";
			contentBytes = null;

		}

		// Each writer returns its own byte count, which is summed into nwritten; the int total is
		// widened to long on return.
		nwritten += pageProperties.writeTo(stream);

		// Unlike images, every font, line, colour and border is written with every page, whether
		// the page uses it or not.
		for (int i = 0; i < fonts.size(); i++) {
			String name = fonts.nameAt(i);
			FontObject obj = (FontObject) fonts.valueAt(i);

			nwritten += obj.writeTo(stream);
		}

		for (int i = 0; i < lines.size(); i++) {
			String name = lines.nameAt(i);
			LineObject obj = (LineObject) lines.valueAt(i);

			nwritten += obj.writeTo(stream);
		}

		for (int i = 0; i < colors.size(); i++) {
			String name = colors.nameAt(i);
			ColorObject obj = (ColorObject) colors.valueAt(i);

			nwritten += obj.writeTo(stream);
		}

		for (int i = 0; i < borders.size(); i++) {
			String name = borders.nameAt(i);
			BorderObject obj = (BorderObject) borders.valueAt(i);

			nwritten += obj.writeTo(stream);
		}

		// only images used on this page are written
		for (int i = 0; i < images.size(); i++) {
			String name = images.nameAt(i);
			ImageObject obj = (ImageObject) images.valueAt(i);

			if (page.hasObjectId(name)) {
				nwritten += obj.writeBytes(stream, embedImages, baseUrl);
			}
		}

		// Meta-column and argument XML both come from the viewer's report form; with no viewer
		// attached, neither is written.
		if (viewer != null) {
			content = getMetaColumnXml();
			if (content != "") {
				contentBytes = content.getBytes("UTF-8");
				stream.write(contentBytes);
				nwritten += contentBytes.length;
				content = "";
				contentBytes = null;
			}

			content = getArgumentXml();
			if (content != "") {
				contentBytes = content.getBytes("UTF-8");
				stream.write(contentBytes);
				nwritten += contentBytes.length;
				content = "";
				contentBytes = null;
			}
		}

		// Each entry is encoded and written on its own, with key and text placed in the tag as
		// stored, without escaping.
		Enumeration e = refValues.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String ref = (String) refValues.get(key);
			content += "<NODEREFVALUE ";
			content += "key=\"" + key + "\">";
			content += (ref);
			content += "</NODEREFVALUE>\n";
			contentBytes = content.getBytes("UTF-8");
			stream.write(contentBytes);
			nwritten += contentBytes.length;
			content = "";
			contentBytes = null;
		}

		nwritten += page.writeTo(stream);

		return nwritten;
	}

	/**
	 * Writes the whole document as text: the same header as writeStream but with an unpadded page
	 * count, then every resource including all images, the reference values, meta-column and
	 * argument entries when a viewer is attached, and every page. Reference values come before the
	 * meta-column entries here, the reverse of writeStream's order.
	 */
	@Override
	public final void writeText(Writer stream) throws IOException {
		stream.write("<Doc ");
		stream.write("version=\"" + version + "\" ");
		stream.write("pagecount=\"" + pageCount + "\" ");
		stream.write("docname=\"" + docName + "\" ");
		stream.write("fontRevision=\"" + (fontRevision ? "1" : "0") + "\" ");
		stream.write("serviceid=\"" + serviceId + "\" ");
		stream.write("enableNoPage=\"" + enableNoPage + "\" ");
		stream.write("isconverthtml=\"" + convertHtml + "\"");
		stream.write(">\n");

		pageProperties.writeText(stream);

		for (int i = 0; i < fonts.size(); i++) {
			FontObject obj = (FontObject) fonts.valueAt(i);

			obj.writeText(stream);
		}

		for (int i = 0; i < lines.size(); i++) {
			LineObject obj = (LineObject) lines.valueAt(i);

			obj.writeText(stream);
		}

		for (int i = 0; i < colors.size(); i++) {
			ColorObject obj = (ColorObject) colors.valueAt(i);

			obj.writeText(stream);
		}

		for (int i = 0; i < borders.size(); i++) {
			BorderObject obj = (BorderObject) borders.valueAt(i);

			obj.writeText(stream);
		}

		for (int i = 0; i < images.size(); i++) {
			ImageObject obj = (ImageObject) images.valueAt(i);

			obj.writeText(stream, embedImages, baseUrl);
		}

		Enumeration e = refValues.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String ref = (String) refValues.get(key);

			stream.write("<NODEREFVALUE ");
			stream.write("key=\"" + key + "\">");
			stream.write(ref);
			stream.write("</NODEREFVALUE>\n");
		}

		if (viewer != null) {
			String content = getMetaColumnXml();
			if (content != "") {
				stream.write(content);
				content = "";
			}

			content = getArgumentXml();
			if (content != "") {
				stream.write(content);
				content = "";
			}
		}
		for (int i = 0; i < pages.getSize(); i++) {
			Thread.currentThread();

			try {
				Thread.sleep(1);
			} catch (Exception exc) {
			}
			;
			UbiPage page = (UbiPage) pages.getItem(i);
			page.writeText(stream);
		}
	}

	/**
	 * Appends another document to this one. The merge counter is bumped first and prefixIds
	 * renames every donor id with it, e.g. on the second merge a donor font "0_0" becomes "2_0_0".
	 * The donor's resources then move across, its tables are emptied, and its pages are re-owned
	 * by this document and appended after the existing ones.
	 */
	public final void mergeFrom(ReportDocument doc) {
		doc.enableNoPage = false;

		mergeCount++;

		prefixIds(doc, mergeCount);

		for (int i = 0; i < doc.fonts.size(); i++) {
			String name = doc.fonts.nameAt(i);
			FontObject obj = (FontObject) doc.fonts.valueAt(i);

			fonts.put(name, obj);
		}

		doc.fonts.clearAll();

		for (int i = 0; i < doc.lines.size(); i++) {
			String name = doc.lines.nameAt(i);
			LineObject obj = (LineObject) doc.lines.valueAt(i);

			lines.put(name, obj);
		}

		doc.lines.clearAll();

		for (int i = 0; i < doc.colors.size(); i++) {
			String name = doc.colors.nameAt(i);
			ColorObject obj = (ColorObject) doc.colors.valueAt(i);

			colors.put(name, obj);
		}

		doc.colors.clearAll();

		for (int i = 0; i < doc.borders.size(); i++) {
			String name = doc.borders.nameAt(i);
			BorderObject obj = (BorderObject) doc.borders.valueAt(i);

			borders.put(name, obj);
		}

		doc.borders.clearAll();

		for (int i = 0; i < doc.images.size(); i++) {
			String name = doc.images.nameAt(i);
			ImageObject obj = (ImageObject) doc.images.valueAt(i);

			images.put(name, obj);
		}

		doc.images.clearAll();

		for (int i = 0; i < doc.pages.getSize(); i++) {
			UbiPage page = (UbiPage) doc.pages.getItem(i);
			page.setOwner(this);
			pages.addItem(page);
		}

		doc.pages.clear();

		// The count is recomputed from the list rather than added to, e.g. 3 existing pages plus 2
		// donor pages give 5.
		pageCount = pages.getSize();

		// Reference values are copied without any prefix, so a key already present here takes the
		// donor's text.
		Enumeration e = doc.refValues.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String ref = (String) doc.refValues.get(key);
			refValues.put(key, ref);
		}
	}

	/**
	 * Replaces page number index (1-based) with the donor's first page, and adopts every donor
	 * resource under its existing id without prefixing, so a donor id equal to one here replaces
	 * this document's entry. The donor's tables and page list are set to null afterwards, and
	 * pageCount is left unchanged.
	 */
	public final void spliceFrom(int index, ReportDocument doc) {
		String name = "";
		FontObject fontObj = null;
		LineObject lineObj = null;
		ColorObject colorObj = null;
		BorderObject borderObj = null;
		ImageObject imageObj = null;

		for (int i = 0; i < doc.fonts.size(); i++) {
			name = doc.fonts.nameAt(i);
			fontObj = (FontObject) doc.fonts.valueAt(i);

			fonts.put(name, fontObj);
		}

		doc.fonts = null;

		for (int i = 0; i < doc.lines.size(); i++) {
			name = doc.lines.nameAt(i);
			lineObj = (LineObject) doc.lines.valueAt(i);

			lines.put(name, lineObj);
		}

		doc.lines = null;

		for (int i = 0; i < doc.colors.size(); i++) {
			name = doc.colors.nameAt(i);
			colorObj = (ColorObject) doc.colors.valueAt(i);

			colors.put(name, colorObj);
		}

		doc.colors = null;

		for (int i = 0; i < doc.borders.size(); i++) {
			name = doc.borders.nameAt(i);
			borderObj = (BorderObject) doc.borders.valueAt(i);

			borders.put(name, borderObj);
		}

		doc.borders = null;

		for (int i = 0; i < doc.images.size(); i++) {
			name = doc.images.nameAt(i);
			imageObj = (ImageObject) doc.images.valueAt(i);

			images.put(name, imageObj);
		}
		doc.images = null;

		// Only the first donor page is used; e.g. index 4 stores it at list position 3.
		UbiPage page = (UbiPage) doc.pages.getItem(0);
		page.setOwner(this);
		pages.setItem(index - 1, page);

		doc.pages = null;

		Enumeration e = doc.refValues.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String ref = (String) doc.refValues.get(key);
			refValues.put(key, ref);
		}
	}

	/**
	 * Pads the page list with null entries until it holds at least maxPage slots and never removes
	 * pages, e.g. with 2 pages and maxPage 5, three nulls are appended. getPage on a padded slot
	 * prints the not-found message and returns null.
	 */
	public final void trimPages(int maxPage) {
		for (int i = 0; i < maxPage; i++) {
			if (i >= pages.getSize())
				pages.addItem(null);
		}
	}

	/**
	 * Builds a document from a Doc element. It reads the header attributes and page properties,
	 * stores Fontobj, Lineobj, Colorobj, Borderobj and Imageobj children under their object ids,
	 * loads MetaColumn and Argument id/value pairs, and appends Page children in element order.
	 * Refvalue children and the serviceid, enableNoPage and isconverthtml attributes are not read.
	 */
	public static final ReportDocument fromXml(Element e, String baseUrl) {
		ReportDocument doc = new ReportDocument();

		doc.baseUrl = baseUrl;
		doc.version = XmlAttrs.getString(e, "version");
		doc.pageCount = XmlAttrs.getInt(e, "pagecount");
		doc.fontRevision = XmlAttrs.getBoolean(e, "fontRevision");
		doc.docName = XmlAttrs.getString(e, "docname");

		// The parsed properties replace the default PageProperties object created with the field.
		doc.setPageProperties(PageProperties.parseFrom(e, doc));

		List children = e.getChildren("Fontobj");
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			FontObject obj = (FontObject) FontObject.parse(child, doc);
			doc.fonts.put(obj.getObjectId(), obj);
		}

		children = e.getChildren("Lineobj");
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			LineObject obj = (LineObject) LineObject.fromXml(child);
			doc.lines.put(obj.getObjectId(), obj);
		}

		children = e.getChildren("Colorobj");
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			ColorObject obj = (ColorObject) ColorObject.fromElement(child, doc);
			doc.colors.put(obj.getObjectId(), obj);
		}

		children = e.getChildren("Borderobj");
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			BorderObject obj = (BorderObject) BorderObject.fromElement(child, doc);
			doc.borders.put(obj.getObjectId(), obj);
		}

		children = e.getChildren("Imageobj");
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			ImageObject obj = (ImageObject) ImageObject.fromXml(child, doc);

			doc.images.put(obj.getObjectId(), obj);
		}

		// The static table is replaced only when MetaColumn children exist; otherwise pairs from
		// an earlier parse stay in effect for every document, and the Argument table below behaves
		// the same way.
		children = e.getChildren("MetaColumn");
		if (children.size() > 0)
			metaColumns = new Hashtable();
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			String id = XmlAttrs.getString(child, "id");
			String val = XmlAttrs.getString(child, "value");
			metaColumns.put(id, val);
		}

		children = e.getChildren("Argument");
		if (children.size() > 0)
			arguments = new Hashtable();
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			String id = XmlAttrs.getString(child, "id");
			String val = XmlAttrs.getString(child, "value");
			arguments.put(id, val);
		}

		// Pages are appended in element order, so the n-th Page child becomes page n for getPage.
		children = e.getChildren("Page");
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			UbiPage page = UbiPage.fromXml(child, doc);
			doc.pages.addItem(page);
		}

		return doc;
	}

	public final void setFontRevision(boolean fontRevision) {
		this.fontRevision = fontRevision;
	}

	public final boolean getFontRevision() {
		return fontRevision;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	private final void setPageProperties(PageProperties props) {
		this.pageProperties = props;
	}

	public final ItemList getPages() {
		return pages;
	}

	public final NamedObjectList getFonts() {
		return fonts;
	}

	public final NamedObjectList getLines() {
		return lines;
	}

	public final NamedObjectList getColors() {
		return colors;
	}

	public final NamedObjectList getBorders() {
		return borders;
	}

	public final UbiPage getCurrentPage() {
		return this.currentPage;
	}

	/**
	 * num is 1-based and the item at num-1 is returned; a null slot prints PAGE NOT FOUND and
	 * returns null.
	 */
	public final UbiPage getPage(int num) {
		UbiPage page = null;

		page = (UbiPage) pages.getItem(num - 1);
		if (page == null) System.out.println("ERROR:PAGE NOT FOUND!");
		return page;
	}

	/**
	 * Also 1-based: page n is stored at index n-1.
	 */
	public final void setPage(int num, UbiPage page) {
		pages.setItem(num - 1, page);
	}

	/**
	 * Copies the document geometry onto a page. The printable image area is the page size less the
	 * margins and starts at the top-left margin, e.g. width 800 with left 50 and right 30 gives an
	 * image width of 720 at x 50.
	 */
	private void applyPageSettings(UbiPage page) {
		page.setWidth(getPageWidth());
		page.setHeight(getPageHeight());
		page.setImageWidth(getPageWidth() - getMarginLeft() - getMarginRight());
		page.setImageHeight(getPageHeight() - getMarginTop() - getMarginBottom());
		page.setPosX(getMarginLeft());
		page.setPosY(getMarginTop());
		page.setPageSize(getPageSize());
		page.setOrientation(getOrientation());
		page.setBgColor(getBackground());
	}

	/**
	 * The count goes up before the page is built, so the page takes the new count as its number
	 * (the first page is 1) and becomes the current page.
	 */
	public final void addPage() {
		pageCount++;
		UbiPage page = new UbiPage(this, pageCount);
		applyPageSettings(page);
		this.pages.addItem(page);
		this.currentPage = page;
	}

	//이름을 포함한 새로운 페이지 생성.
	public final void addNamedPage(boolean masterFlag, String title) {
		pageCount++;
		UbiPage page = new UbiPage(this, pageCount);
		applyPageSettings(page);
		page.setMasterFlag(masterFlag);
		page.setMasterTitle(title);

		this.pages.addItem(page);
		this.currentPage = page;
	}

	/**
	 * Scale and crop ratio are kept in the page properties' DWidth and DHeight fields
	 * respectively.
	 */
	public final void setScale(double value) {
		pageProperties.setDWidth(value);
	}

	public final double getScale() {
		return pageProperties.getDWidth();
	}

	public final void setCropRatio(double value) {
		pageProperties.setDHeight(value);
	}

	public final double getCropRatio() {
		return pageProperties.getDHeight();
	}

	public final void setPageWidth(int width) {
		pageProperties.setWidth(width);
	}

	public final int getPageWidth() {
		return pageProperties.getWidth();
	}

	public final void setPageHeight(int height) {
		pageProperties.setHeight(height);
	}

	public final int getPageHeight() {
		return pageProperties.getHeight();
	}

	public final void setMarginTop(int margin_top) {
		pageProperties.setMarginTop(margin_top);
	}

	public final int getMarginTop() {
		return pageProperties.getMarginTop();
	}

	public final void setMarginBottom(int margin_bottom) {
		pageProperties.setMarginBottom(margin_bottom);
	}

	public final int getMarginBottom() {
		return pageProperties.getMarginBottom();
	}

	public final void setMarginLeft(int margin_left) {
		pageProperties.setMarginLeft(margin_left);
	}

	public final int getMarginLeft() {
		return pageProperties.getMarginLeft();
	}

	public final void setMarginRight(int margin_right) {
		pageProperties.setMarginRight(margin_right);
	}

	public final int getMarginRight() {
		return pageProperties.getMarginRight();
	}

	public final void setMarginHeader(int margin_header) {
		pageProperties.setMarginHeader(margin_header);
	}

	public final int getMarginHeader() {
		return pageProperties.getMarginHeader();
	}

	public final void setMarginFooter(int margin_footer) {
		pageProperties.setMarginFooter(margin_footer);
	}

	public final int getMarginFooter() {
		return pageProperties.getMarginFooter();
	}

	public final void setPageSize(String page_size)
	{
		pageProperties.setPageSize(page_size);
	}

	public final String getPageSize()
	{
		return pageProperties.getPageSize();
	}

	public final void setOrientation(String orientation) {
		pageProperties.setOrientation(orientation);
	}

	public final String getOrientation() {
		return pageProperties.getOrientation();
	}

	public final void setLanguage(String language) {
		pageProperties.setLanguage(language);
	}

	public final String getLanguage() {
		return pageProperties.getLanguage();
	}

	public final void setBackground(Color background) {
		pageProperties.setBackground(background);
	}

	public final Color getBackground() {
		return pageProperties.getBackground();
	}

	public final void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public final String getDocName() {
		return docName;
	}

	public final void setDocName(String docName) {
		this.docName = docName;
	}

	/**
	 * Returns the id that nameOf finds for a font with this name, style and size. Otherwise the
	 * font is stored under a new id built from the table size and the merge count, e.g. the fourth
	 * font added with mergeCount 0 gets "3_0". addLine, addColor and addBorder mint their ids the
	 * same way.
	 */
	public final String addFont(String fontName, int fontStyle, int fontSize) {
		FontObject obj = new FontObject(fontName, fontStyle, fontSize);
		String name = fonts.nameOf(obj);

		if (name == null) {
			int size = fonts.size();
			name = Integer.toString(size) + "_" + mergeCount;
			obj.setObjectId(name);
			fonts.put(name, obj);
		}

		return name;
	}

	/**
	 * A failed lookup prints a not-found message and returns null rather than throwing; getLine,
	 * getColor, getBorder and getImage behave the same way.
	 */
	public final FontObject getFont(String name) {
		FontObject obj = null;

		obj = (FontObject) fonts.getByName(name);

		if (obj == null) System.out.println("Error:FONT NOT FOUND!");
		return obj;
	}

	/**
	 * colorId is looked up later in the colour table by getLineStyle, so it should be an id
	 * returned by addColor.
	 */
	public final String addLine(int styleType, int width, String colorId) {
		LineObject obj = new LineObject(styleType, width, colorId);
		String lineId = lines.nameOf(obj);

		if (lineId == null) {
			int size = lines.size();
			lineId = Integer.toString(size) + "_" + mergeCount;
			obj.setObjectId(lineId);
			lines.put(lineId, obj);
		}

		return lineId;
	}

	public final LineObject getLine(String lineId) {
		LineObject obj = null;

		obj = (LineObject) lines.getByName(lineId);

		if (obj == null) System.out.println("Error:LINE NOT FOUND!");
		return obj;
	}

	public final String addColor(Color color) {
		// a colour left unset (an axis or label without one) is drawn black
		ColorObject obj = new ColorObject(color == null ? Color.black : color);
		String colorId = colors.nameOf(obj);

		if (colorId == null) {
			int size = colors.size();
			colorId = Integer.toString(size) + "_" + mergeCount;
			obj.setObjectId(colorId);
			colors.put(colorId, obj);
		}

		return colorId;
	}

	public final ColorObject getColor(String colorId) {
		ColorObject obj = null;

		obj = (ColorObject) colors.getByName(colorId);

		if (obj == null) System.out.println("Error:COLOR NOT FOUND!");
		return obj;
	}

	/**
	 * Each side argument is a line id; buildBorderCache resolves each one through getLineStyle.
	 */
	public final String addBorder(String top, String bottom, String left, String right, String diagonalDown, String diagonalUp) {
		BorderObject obj = new BorderObject(top, bottom, left, right, diagonalDown, diagonalUp);
		String borderId = borders.nameOf(obj);

		if (borderId == null) {
			int size = borders.size();
			borderId = Integer.toString(size) + "_" + mergeCount;
			obj.setObjectId(borderId);
			borders.put(borderId, obj);
		}

		return borderId;
	}

	/**
	 * Resolves a line id and then that line's colour id into a LineStyle of type, thickness and
	 * colour. Both values are used straight from the tables, so each id must already be
	 * registered.
	 */
	public final LineStyle getLineStyle(String lineId) {
		ColorObject color = null;
		LineStyle style = null;
		LineObject line = null;

		line = (LineObject) lines.getByName(lineId);
		color = (ColorObject) colors.getByName(line.getColorId());
		style = new LineStyle(line.getType(), line.getThickness(), color.getColor());

		return style;
	}

	/**
	 * Rebuilds the cache from scratch. For each border it makes a table with keys T, B, L, R, DD
	 * and DU (top, bottom, left, right and the two diagonals), each mapped to the LineStyle of
	 * that side's line.
	 */
	public final void buildBorderCache() {
		borderMap = new Hashtable();

		if (borders != null) {
			String keyString = "";

			BorderObject border = null;

			for (int i = 0; i < borders.size(); i++) {
				String borderId = borders.nameAt(i);
				border = (BorderObject) borders.valueAt(i);

				Hashtable ht4LineStyle = new Hashtable();

				ht4LineStyle.put("T", this.getLineStyle(border.getTop()));
				ht4LineStyle.put("B", this.getLineStyle(border.getBottom()));
				ht4LineStyle.put("L", this.getLineStyle(border.getLeft()));
				ht4LineStyle.put("R", this.getLineStyle(border.getRight()));

				ht4LineStyle.put("DD", this.getLineStyle(border.getDiagonalDown()));
				ht4LineStyle.put("DU", this.getLineStyle(border.getDiagonalUp()));

				borderMap.put(borderId, ht4LineStyle);
			}
		}
	}

	/**
	 * Returns the per-side LineStyle table for a border id, or null if none is cached. When the
	 * cache holds fewer entries than the border list, it first builds entries for borders that
	 * lack one and leaves cached ones as they are.
	 */
	public final Hashtable getBorderAttributes(String borderId) {
		if (borderMap != null && borderMap.size() < borders.size()) {
			if (borders != null) {
				String keyString = "";

				BorderObject border = null;

				for (int i = 0; i < borders.size(); i++) {
					String bdrId = borders.nameAt(i);

					if (borderMap.get(bdrId) == null) {
						border = (BorderObject) borders.valueAt(i);

						Hashtable ht4LineStyle = new Hashtable();
						ht4LineStyle.put("T", this.getLineStyle(border.getTop()));
						ht4LineStyle.put("B", this.getLineStyle(border.getBottom()));
						ht4LineStyle.put("L", this.getLineStyle(border.getLeft()));
						ht4LineStyle.put("R", this.getLineStyle(border.getRight()));

						ht4LineStyle.put("DD", this.getLineStyle(border.getDiagonalDown()));
						ht4LineStyle.put("DU", this.getLineStyle(border.getDiagonalUp()));

						borderMap.put(bdrId, ht4LineStyle);
					}

				}
			}
		}

		return (Hashtable) borderMap.get(borderId);
	}

	public final BorderObject getBorder(String borderId) {
		BorderObject obj = null;

		obj = (BorderObject) borders.getByName(borderId);

		if (obj == null) System.out.println("Error:BORDER NOT FOUND!");
		return obj;
	}

	/**
	 * Strips the characters / : ? & = and . so a path or URL becomes a plain id, e.g.
	 * "img/logo.png" becomes "imglogopng". Different inputs can give the same id, e.g. "a.b" and
	 * "ab".
	 */
	private String normalizeId(String id) {
		String nid = id;
		nid = StringUtil.replace(nid, "/", "");
		nid = StringUtil.replace(nid, ":", "");
		nid = StringUtil.replace(nid, "?", "");
		nid = StringUtil.replace(nid, "&", "");
		nid = StringUtil.replace(nid, "=", "");
		nid = StringUtil.replace(nid, ".", "");
		return nid;
	}

	/**
	 * Registers an image under its normalized id only when no image has that id yet; an existing
	 * entry is kept and the new content is discarded. Returns the normalized id either way, and
	 * that is the id pages should refer to.
	 */
	public final String addImage(String imageId, Image content, int width, int height, boolean originalSize, boolean fixedRate) {
		String nid = normalizeId(imageId);

		Object obj = images.getByName(nid);
		ImageObject imgObj = null;
		if (obj == null) {
			imgObj = new ImageObject(nid, content, width, height, originalSize, fixedRate);
			images.put(nid, imgObj);
		}
		return nid;
	}


	/**
	 * Follows the same rule as the Image overload, for an image given by URL text plus a
	 * brightness value.
	 */
	public final String addImage(String imageId, String urlText, int width, int height, boolean originalSize, boolean fixedRate, int brightness) {
		String nid = normalizeId(imageId);

		Object obj = images.getByName(nid);
		ImageObject imgObj = null;
		if (obj == null) {
			imgObj = new ImageObject(nid, urlText, width, height, originalSize, fixedRate, brightness);
			images.put(nid, imgObj);
		}

		return nid;
	}

	public final ImageObject getImage(String imageId) {
		ImageObject imgObj = null;

		imgObj = (ImageObject) images.getByName(imageId);

		if (imgObj == null) System.out.println("Error:IMAGE NOT FOUND!");
		return imgObj;
	}

	/**
	 * Stores the object under the id exactly as given, without normalizing, replacing any entry
	 * with that id; a null object or a null or empty id is ignored.
	 */
	public final void putImage(String imageId, ImageObject imgObj) {
		if (imgObj == null || imageId == null || "".equals(imageId)) return;

		images.put(imageId, imgObj);
	}

	/**
	 * Renames every resource id in doc to mergeCount + "_" + old id, e.g. with mergeCount 2,
	 * colour "1_0" becomes "2_1_0". Lines also get prefixColorId and borders addPrefix with the
	 * same number, and each page's prefixIds is called with it.
	 */
	public final void prefixIds(ReportDocument doc, int mergeCount) {
		String name = "";
		FontObject fontObj = null;
		LineObject lineObj = null;
		ColorObject colorObj = null;
		BorderObject borderObj = null;
		ImageObject imageObj = null;
		UbiPage page = null;

		int size = doc.fonts.size();
		for (int i = 0; i < size; i++) {
			name = doc.fonts.nameAt(i);
			fontObj = (FontObject) doc.fonts.valueAt(i);
			fontObj.setObjectId(mergeCount + "_" + name);
			doc.fonts.put(fontObj.getObjectId(), fontObj);
		}

		// Each renamed entry was added under its new id above; this loop then removes the names at
		// positions size-1 down to 0.
		for (int i = size - 1; i >= 0; i--) {
			name = doc.fonts.nameAt(i);
			doc.fonts.remove(name);
		}

		size = doc.lines.size();
		for (int i = 0; i < size; i++) {
			name = doc.lines.nameAt(i);
			lineObj = (LineObject) doc.lines.valueAt(i);
			lineObj.setObjectId(mergeCount + "_" + name);
			lineObj.prefixColorId(mergeCount);
			doc.lines.put(lineObj.getObjectId(), lineObj);
		}

		for (int i = size - 1; i >= 0; i--) {
			name = doc.lines.nameAt(i);
			doc.lines.remove(name);
		}

		size = doc.colors.size();
		for (int i = 0; i < size; i++) {
			name = doc.colors.nameAt(i);
			colorObj = (ColorObject) doc.colors.valueAt(i);
			colorObj.setObjectId(mergeCount + "_" + name);
			doc.colors.put(colorObj.getObjectId(), colorObj);
		}

		for (int i = size - 1; i >= 0; i--) {
			name = doc.colors.nameAt(i);
			doc.colors.remove(name);
		}

		size = doc.borders.size();
		for (int i = 0; i < size; i++) {
			name = doc.borders.nameAt(i);
			borderObj = (BorderObject) doc.borders.valueAt(i);
			borderObj.setObjectId(mergeCount + "_" + name);
			borderObj.addPrefix(mergeCount);
			doc.borders.put(borderObj.getObjectId(), borderObj);
		}

		for (int i = size - 1; i >= 0; i--) {
			name = doc.borders.nameAt(i);
			doc.borders.remove(name);
		}

		size = doc.images.size();
		for (int i = 0; i < size; i++) {
			name = doc.images.nameAt(i);
			imageObj = (ImageObject) doc.images.valueAt(i);
			imageObj.setObjectId(mergeCount + "_" + name);
			doc.images.put(imageObj.getObjectId(), imageObj);
		}

		for (int i = size - 1; i >= 0; i--) {
			name = doc.images.nameAt(i);
			doc.images.remove(name);
		}

		for (int i = 0; i < doc.pages.getSize(); i++) {
			page = (UbiPage) doc.pages.getItem(i);
			page.prefixIds(mergeCount);
		}
	}

	public final UbiViewer getViewer() {
		return viewer;
	}

	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * The field is static, so these setters affect every document, not only this one.
	 */
	public final void setArguments(Hashtable arguments) {
		this.arguments = arguments;
	}

	public final void setMetaColumns(Hashtable metaColumns) {
		this.metaColumns = metaColumns;
	}

	/**
	 * For each data source of the viewer's report form, this loads its rows and emits one
	 * MetaColumn tag per column holding the first row's value. The id is ":[M:" + query id + "]" +
	 * column name, e.g. ":[M:q1]NAME". A missing form or data-source table gives an empty string,
	 * and so does any exception, which discards everything gathered so far.
	 */
	public final String getMetaColumnXml() {
		String content = "";
		SqlQuery query = null;
		String mKey = ":[M:";
		String values[][] = null;
		try {
			if (viewer.reportForm == null || viewer.reportForm.getDataSources() == null)
				return content;

			Hashtable queryMap = viewer.reportForm.getDataSources();
			Enumeration enu = queryMap.keys();
			while (enu.hasMoreElements()) {
				String sqlId = (String) enu.nextElement();
				query = (SqlQuery) queryMap.get(sqlId);
				if (query == null)
					continue;
				BlobImageLoader blob = new BlobImageLoader();
				// Only row 0 of the loaded values is read below.
				values = blob.loadStrings(viewer.reportForm, sqlId, (Vector) null);

				Vector columns = query.getColumns();
				if (columns == null)
					continue;
				for (int i = 0; i < columns.size(); i++) {
					ConnectionInfo col = (ConnectionInfo) columns.elementAt(i);
					// The column name comes from the entry's getUser value, trimmed, and the
					// value's position is looked up by that name.
					String colName = col.getUser().trim();

					int index = query.indexOfColumn(colName);

					// When no values load, the tag is still written with an empty value.
					String value = (values == null) ? "" : values[0][index];
					value = escapeXml(value);

					String line = "<MetaColumn id=\"" + mKey + sqlId + "]" + colName + "\" value=\"" + value + "\" />\n";
					content += line;
				}
			}
		} catch (Exception e) {
			content = "";
		}
		return content;
	}

	/**
	 * Emits one Argument tag per key of the form's value table, with id ":[A]" + key and the
	 * escaped value, e.g. key "year" gives id ":[A]year". A missing form or value table, or any
	 * exception, gives an empty string.
	 */
	public final String getArgumentXml() {
		String content = "";
		try {
			if (viewer.reportForm == null || viewer.reportForm.getValues() == null)
				return content;

			ValueTable vtable = viewer.reportForm.getValues();
			if (vtable == null)
				return content;

			Vector items = vtable.getKeys();
			for (int i = 0; i < items.size(); i++) {
				String key = items.elementAt(i).toString();
				String value = escapeXml(vtable.getValueByKey(key));
				String line = "<Argument id=\":[A]" + key + "\" value=\"" + value + "\" />\n";
				content += line;
			}
		} catch (Exception e) {
			content = "";
		}
		return content;
	}

	/**
	 * Replaces every occurrence of each loaded meta-column id in the string with its value wrapped
	 * in single quotes, e.g. ":[M:q1]NAME" with value abc becomes 'abc'. Keys are applied in
	 * Hashtable order, which is unspecified. If any replacement throws, the original string is
	 * returned unchanged, and with no table loaded it comes back as is.
	 */
	static final String applyMetaColumns(String metaColStr) {
		String str = metaColStr;

		if (metaColumns != null) {
			try {
				Enumeration enu = metaColumns.keys();
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					String value = (String) metaColumns.get(key);

					str = css.StringUtil.replaceAll(str, key, "'" + value + "'");
				}
			} catch (Exception e) {
				str = metaColStr;
			}
		}

		return str;
	}

	/**
	 * Applies the same substitution using the argument table loaded by fromXml or setArguments.
	 */
	static final String applyArguments(String metaColStr) {
		String str = metaColStr;

		if (arguments != null) {
			try {
				Enumeration enu = arguments.keys();
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					String value = (String) arguments.get(key);

					str = css.StringUtil.replaceAll(str, key, "'" + value + "'");
				}
			} catch (Exception e) {
				str = metaColStr;
			}
		}

		return str;
	}

	/**
	 * Replaces & first so the entities added afterwards are not escaped again, e.g. a<"b" becomes
	 * a&lt;&quot;b&quot;. Each pattern is a regular expression, but none of these five characters
	 * is special in one.
	 */
	private final static String escapeXml(String str) {
		return str.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
	}
}
