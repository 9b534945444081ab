package com.quadebex.viewer.report.export.urf;

import app.barcode.BarcodeItem;
import app.barcode.BorderObject;
import app.barcode.ChartComponent;
import app.barcode.ColorObject;
import app.barcode.FontObject;
import app.barcode.ImageItem;
import app.barcode.ImageObject;
import app.barcode.ItemBase;
import app.barcode.LineItem;
import app.barcode.LineObject;
import app.barcode.LineRefObject;
import app.barcode.CircleItem;
import app.barcode.RectangleItem;
import app.barcode.ReportDocument;
import app.barcode.TextItem2;
import app.barcode.UbiPage;
import app.htmltext.FontFallback;
import app.htmltext.ImageUtils;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A URF document: report pages recorded as the URF model (app.barcode.ReportDocument) through a
 * UrfGraphics canvas a page, written to a .urf file (XML, gzip-compressed with the G option), read
 * back, merged with other URF files, drawn page by page onto any Graphics2D and written as HTML.
 *
 * Sheets are runs of pages that start with a master page (a page added with its master flag), as
 * the spreadsheet exports split them; the page titles of the master pages are the sheet names.
 */
public class UbiDocument {

	/** Write options: no info header, monochrome, annotations (HTML text), gzip. */
	public boolean stripInfo = true, monochrome = false, withAnnotations = false, compressed = false;
	public boolean hasLongPage = false, exportChartImage = true;
	/** A page of a streamed URF file: resources and one page, without the document element. */
	public boolean pageFragment = false;
	public boolean ruler = false;
	/** The URF export letters (I, P, A, G) as loadReport reads them off the export type. */
	public boolean optionNoI = true, optionP = false, optionA = false, optionG = false;
	/** HTML output: a page break between pages. */
	public boolean pageBreaks = false;
	/** The document header an export writes first (ExportManager.buildHeader). */
	public String header = "";

	private ReportDocument report = new ReportDocument();
	private final Vector pageList = new Vector();
	private String fileName;
	private Image canvas;
	private UrfGraphics graphics;
	private UbiViewer viewer;
	private double pageWidth, pageHeight;
	private int clipWidth, clipHeight, offsetX, offsetY;
	private int paperHeight;
	private String paperType = "";
	private String title = "", name = "", version = "";
	private String encoding = "UTF-8";
	private Color background = Color.white;
	private int resultType = 0;
	private boolean cached = false, multiLanguage = false, renderMode = false;
	private FontFallback fontFallback;
	private Hashtable fieldValues, queryValues;
	private Vector outline;
	private String source = "";

	/** A document to be read from fileName. */
	public UbiDocument(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * A document to be recorded: canvas gives the font metrics, fileName is where close writes it;
	 * the page size, clip size and offset of the pages, and three names (title, document name and
	 * version as the URF exports pass them).
	 */
	public UbiDocument(Image canvas, String fileName, int pageWidth, int pageHeight, int clipWidth, int clipHeight,
			int offsetX, int offsetY, String title, String name, String version) {
		this.canvas = canvas == null ? new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB) : canvas;
		this.fileName = fileName;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.title = title == null ? "" : title;
		this.name = name == null ? "" : name;
		this.version = version == null ? "" : version;
		report.setPageWidth(pageWidth);
		report.setPageHeight(pageHeight);
		report.setMarginLeft(offsetX);
		report.setMarginTop(offsetY);
		report.setMarginRight(Math.max(0, pageWidth - offsetX - clipWidth));
		report.setMarginBottom(Math.max(0, pageHeight - offsetY - clipHeight));
		report.setDocName(this.name);
	}

	// ---------------------------------------------------------------- recording

	/** Starts a page (a sheet's first page when sheetStart, named sheetName) and returns its canvas. */
	public final void startSheet(boolean sheetStart, String sheetName) {
		report.setBackground(background);
		report.addNamedPage(sheetStart, sheetName == null ? "" : sheetName);
		graphics = new UrfGraphics(report, canvas);
		pageList.addElement(report.getCurrentPage());
	}

	public final void beginPage(boolean sheetStart, String sheetName) {
		startSheet(sheetStart, sheetName);
	}

	public final void beginPage() {
		startSheet(false, "");
	}

	/** The canvas of the current page, a page being started first when none is open. */
	public final Graphics2D createCanvas() {
		if (graphics == null) beginPage();
		return graphics;
	}

	public final Graphics2D getPageGraphics() {
		return createCanvas();
	}

	/** Ends the current page; the next canvas starts a new one. */
	public final void nextPage() {
		graphics = null;
	}

	public final void closePage() {
		nextPage();
	}

	/** Writes the whole document to its file (gzip-compressed when compressed is set). */
	public final void close() throws IOException {
		nextPage();
		report.setPageCount(pageList.size());
		OutputStream out = new FileOutputStream(fileName);
		try {
			if (compressed) out = new GZIPOutputStream(out);
			Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
			writeDocument(w);
			w.flush();
		} finally {
			out.close();
		}
	}

	private void writeDocument(Writer w) throws IOException {
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		report.writeText(w);
		w.write("</Doc>\n");
	}

	/**
	 * Writes the current (last recorded) page to a streamed URF file: with the document element
	 * first for result 0, resources and the page; returns the bytes written.
	 */
	public final long writeTo(OutputStream out, int resultType) throws IOException {
		UbiPage page = report.getCurrentPage();
		if (page == null) return 0;
		report.setPageCount(pageList.size());
		return report.writeStream(out, page, resultType == 0 && page.getPageNum() == 1);
	}

	// ---------------------------------------------------------------- reading

	/** Reads the document from its file; a gzip-compressed file is unpacked first. */
	public final boolean readUrf() {
		try {
			return load(new StringReader(readText(new File(fileName))));
		} catch (IOException e) {
			return false;
		}
	}

	public final boolean open() {
		return readUrf();
	}

	static String readText(File file) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			in.mark(2);
			int b1 = in.read(), b2 = in.read();
			in.reset();
			if (b1 == 0x1f && b2 == 0x8b) in = new GZIPInputStream(in);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) bout.write(buf, 0, n);
			return new String(bout.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** Reads a document (or, with pageFragment, one streamed page) from reader. */
	public final boolean load(Reader reader) {
		try {
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[8192];
			int n;
			while ((n = reader.read(buf)) > 0) sb.append(buf, 0, n);
			String xml = sb.toString().trim();
			if (xml.startsWith("<?xml")) xml = xml.substring(xml.indexOf("?>") + 2).trim();
			if (pageFragment || !xml.startsWith("<Doc")) {
				if (xml.startsWith("<Doc")) xml = xml.substring(xml.indexOf('>') + 1);
				if (xml.endsWith("</Doc>")) xml = xml.substring(0, xml.length() - 6);
				xml = "<Doc>" + xml + "</Doc>";
			}
			source = xml;
			Document d = new SAXBuilder().build(new StringReader(xml));
			String base = fileName == null ? "" : new File(fileName).getAbsoluteFile().getParent();
			report = ReportDocument.fromXml(d.getRootElement(), base == null ? "" : base);
			if (viewer != null) report.setViewer(viewer);
			pageList.removeAllElements();
			for (int i = 0; i < report.getPages().getSize(); i++) pageList.addElement(report.getPages().getItem(i));
			pageWidth = report.getPageWidth();
			pageHeight = report.getPageHeight();
			offsetX = report.getMarginLeft();
			offsetY = report.getMarginTop();
			name = report.getDocName();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Appends the pages of another URF file. */
	public final boolean addFile(String file) {
		UbiDocument other = new UbiDocument(file);
		if (!other.readUrf()) return false;
		addDocument(other);
		return true;
	}

	/** Appends the pages (and their resources) of doc. */
	public final void addDocument(UbiDocument doc) {
		report.mergeFrom(doc.report);
		pageList.removeAllElements();
		for (int i = 0; i < report.getPages().getSize(); i++) pageList.addElement(report.getPages().getItem(i));
	}

	public final void append(UbiDocument doc) {
		addDocument(doc);
	}

	/** Puts page 1 of doc at page number num (1-based), growing the page list as needed. */
	public final void setPage(int num, UbiDocument doc) {
		if (doc.pageList.isEmpty()) return;
		if (pageList.size() < num) pageList.setSize(num);
		pageList.set(num - 1, doc.pageList.get(0));
	}

	/** The pages, index page - 1; a released page is null. */
	public final Vector getPageList() {
		return pageList;
	}

	public final void setPageCount(int count) {
		report.setPageCount(count);
	}

	public final int getPageCount() {
		return Math.max(pageList.size(), report.getPageCount());
	}

	/** Ready to export: the pages read so far are in place (nothing to lay out for a URF document). */
	public final void prepare() {
		if (pageList.isEmpty()) {
			for (int i = 0; i < report.getPages().getSize(); i++) pageList.addElement(report.getPages().getItem(i));
		}
	}

	/** Pages that repeat a page already in the document (same page object) are dropped. */
	public final void sortRepeatPages() {
		Vector seen = new Vector();
		for (int i = 0; i < pageList.size(); i++) {
			Object p = pageList.get(i);
			if (p != null && seen.contains(p)) {
				pageList.remove(i--);
			} else {
				seen.addElement(p);
			}
		}
	}

	// ---------------------------------------------------------------- settings

	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
		report.setViewer(viewer);
	}
	public final void setFileName(String fileName) { this.fileName = fileName; }
	public final void setCached(boolean cached) { this.cached = cached; }
	public final void setPrintFont(FontFallback fontFallback) { this.fontFallback = fontFallback; }
	public final void setPrintOptions(FontFallback fontFallback) { this.fontFallback = fontFallback; }
	public final void setFontFallback(FontFallback fontFallback) { this.fontFallback = fontFallback; }
	public final void setMultiLanguageSupport(boolean multiLanguage) { this.multiLanguage = multiLanguage; }
	public final void setRenderMode(boolean renderMode) { this.renderMode = renderMode; }
	public final void setFontRevision(boolean fontRevision) { report.setFontRevision(fontRevision); }
	public final void setServiceId(String id) { report.setServiceId(id == null ? "" : id); }
	public final void setPageWidth(double width) { pageWidth = width; report.setPageWidth((int) width); }
	public final void setPageHeight(double height) { pageHeight = height; report.setPageHeight((int) height); }
	public final void setPaperHeight(int height) { paperHeight = height; }
	public final void setPaperType(String type) { paperType = type == null ? "" : type; }
	public final void setDocumentName(String documentName) { name = documentName == null ? "" : documentName; report.setDocName(name); }
	public final String getDocumentName() { return name; }
	public final void setTitle(String t) { title = t == null ? "" : t; }
	public final String getTitle() { return title; }
	public final void setBackgroundColor(Color color) { background = color; report.setBackground(color); }
	public final void setFieldValues(Hashtable values) { fieldValues = values; report.setArguments(values); }
	public final void setQueryValues(Hashtable values) { queryValues = values; }
	public final void setOutline(Vector items) { outline = items; }
	public final void setResultType(int type) { resultType = type; }
	public final void setEncoding(String e) { encoding = e; }

	// ---------------------------------------------------------------- page geometry

	public final int getPageWidth() { return (int) pageWidth; }
	public final int getPageHeight() { return (int) pageHeight; }
	public final int getOffsetX() { return offsetX; }
	public final int getOffsetY() { return offsetY; }
	public final int getPageWidth(int page) { UbiPage p = page(page); return p == null ? (int) pageWidth : p.getWidth(); }
	public final int getPageHeight(int page) { UbiPage p = page(page); return p == null ? (int) pageHeight : p.getHeight(); }
	public final int getOffsetX(int page) { UbiPage p = page(page); return p == null ? offsetX : p.getPosX(); }
	public final int getOffsetY(int page) { UbiPage p = page(page); return p == null ? offsetY : p.getPosY(); }
	public final int getHwpHeight() { return paperHeight > 0 ? paperHeight : (int) pageHeight; }
	public final String getPaperType() { return paperType; }
	public final String getPaperName() { return report.getPageSize() == null ? "" : report.getPageSize(); }
	public final String getOrientation() { return report.getOrientation() == null ? "" : report.getOrientation(); }

	private UbiPage page(int page) {
		return page < 1 || page > pageList.size() ? null : (UbiPage) pageList.get(page - 1);
	}

	// ---------------------------------------------------------------- sheets and outline

	/** Whether any page starts a sheet. */
	public final boolean hasSheets() {
		return sheetStarts().size() > 0;
	}

	public final boolean isSheetBreak(int page) {
		UbiPage p = page(page);
		return p != null && p.getMasterFlag();
	}

	/** The 1-based first page of sheet index (0-based). */
	public final int getSheetStart(int index) {
		Vector starts = sheetStarts();
		return index < starts.size() ? ((Integer) starts.get(index)).intValue() : 1;
	}

	/** The number of pages of sheet index. */
	public final int getSheetSize(int index) {
		Vector starts = sheetStarts();
		if (index >= starts.size()) return pageList.size();
		int end = index + 1 < starts.size() ? ((Integer) starts.get(index + 1)).intValue() : pageList.size() + 1;
		return end - ((Integer) starts.get(index)).intValue();
	}

	/** The name of sheet index, or the document name. */
	public final String getSheetNameAt(int index) {
		Vector starts = sheetStarts();
		if (index >= starts.size()) return getSheetName();
		return page(((Integer) starts.get(index)).intValue()).getMasterTitle();
	}

	/** The sheet name of a document with one sheet: the document's name. */
	public final String getSheetName() {
		return name != null && !"".equals(name) ? name : title;
	}

	/**
	 * The x positions of the items' left and right edges (sorted, each once) on the pages of sheet
	 * index, or on every page for -1: the column edges of a spreadsheet export.
	 */
	public final int[] getPauseList(int index) {
		int from = 1, to = pageList.size();
		if (index >= 0 && hasSheets()) {
			from = getSheetStart(index);
			to = from + getSheetSize(index) - 1;
		}
		java.util.TreeSet edges = new java.util.TreeSet();
		for (int i = from; i <= to; i++) {
			UbiPage p = page(i);
			if (p == null) continue;
			for (int k = 0; k < p.getItems().getSize(); k++) {
				Object o = p.getItems().getItem(k);
				if (o instanceof ItemBase) {
					ItemBase it = (ItemBase) o;
					edges.add(Integer.valueOf(it.getX()));
					edges.add(Integer.valueOf(it.getX() + it.getWidth()));
				}
			}
		}
		int[] out = new int[edges.size()];
		int j = 0;
		for (Object e : edges) out[j++] = ((Integer) e).intValue();
		return out;
	}

	/** A page has an outline entry when it starts a sheet. */
	public final boolean hasOutline(int page) {
		return isSheetBreak(page);
	}

	public final String getOutlineTitle(int page) {
		UbiPage p = page(page);
		return p == null || p.getMasterTitle() == null ? "" : p.getMasterTitle();
	}

	private Vector sheetStarts() {
		Vector v = new Vector();
		for (int i = 1; i <= pageList.size(); i++) {
			UbiPage p = page(i);
			if (p != null && p.getMasterFlag()) v.addElement(Integer.valueOf(i));
		}
		return v;
	}

	// ---------------------------------------------------------------- drawing

	/** Draws page (1-based) onto g at scale; text, lines, boxes, circles, images, barcodes and charts. */
	public final void drawPage(Graphics2D g, double scale, int page) {
		UbiPage p = page(page);
		if (p == null) return;
		if (p.getBgColor() != null && !Color.white.equals(p.getBgColor())) {
			GraphicsPainter.fillRect(g, 0, 0, p.getWidth() * scale, p.getHeight() * scale, p.getBgColor());
		}
		for (int k = 0; k < p.getItems().getSize(); k++) {
			Object o = p.getItems().getItem(k);
			if (o instanceof ItemBase) drawItem(g, (ItemBase) o, scale);
		}
		// each chart at its place, drawn by its chart as the HTML writer draws it into its picture; a chart
		// read from a file has no viewer to evaluate its labels with and takes the document's
		for (int k = 0; k < p.getChartComponents().getSize(); k++) {
			ChartComponent c = (ChartComponent) p.getChartComponents().getItem(k);
			if (c.getImageMap() == null) continue;
			if (c.getImageMap().getViewer() == null) c.getImageMap().setViewer(viewer);
			c.getImageMap().draw(g, (int) (c.getX() * scale), (int) (c.getY() * scale), scale);
		}
	}

	private void drawItem(Graphics2D g, ItemBase it, double scale) {
		double x = it.getX() * scale, y = it.getY() * scale, w = it.getWidth() * scale, h = it.getHeight() * scale;
		Color fore = color(it.getForeColorId(), Color.black);
		if (!it.isTransparent() && !(it instanceof LineItem)) {
			Color back = color(it.getBackColorId(), null);
			if (back != null) GraphicsPainter.fillRect(g, x, y, w, h, back);
		}
		if (it instanceof TextItem2) {
			TextItem2 t = (TextItem2) it;
			FontObject fo = t.getFontId() == null ? null : report.getFont(t.getFontId());
			Font f = fo == null ? new Font("Dialog", Font.PLAIN, 10) : new Font(fo.getFontName(), fo.getFontStyle(), fo.getFontSize());
			f = f.deriveFont((float) (f.getSize2D() * scale));
			g.setFont(f);
			g.setColor(fore);
			FontMetrics fm = g.getFontMetrics();
			// the total pages, unknown while the pages were made, as the written URF pages give it (UbiPage)
			String text = t.getText2() == null ? "" : t.getText2().replace("^totalpage^", "" + getPageCount());
			// HTML text shows its words: the tags go, the entities become their characters
			if (t.isHtmlCodeProc()) text = text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
					.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
			// the border's sides whose line shows (type -1: none), as the HTML writer reads them
			BorderObject b = t.getBorder() == null ? null : report.getBorder(t.getBorder());
			String[] sides = b == null ? new String[0] : new String[] {b.getTop(), b.getBottom(), b.getLeft(), b.getRight()};
			// the text stands inside those sides' thickness and the item's margins, as the viewer lays out a cell's text
			double[] in = {t.getMarginTop(), t.getMarginBottom(), t.getMarginLeft(), t.getMarginRight()};
			for (int i = 0; i < sides.length; i++) {
				LineObject lo = report.getLine(sides[i]);
				if (lo != null && lo.getType() >= 0) in[i] += lo.getThickness();
			}
			double bx = x + in[2] * scale, by = y + in[0] * scale, bw = w - (in[2] + in[3]) * scale, bh = h - (in[0] + in[1]) * scale;
			String[] lines = text.split("\n", -1);
			double lh = fm.getHeight();
			double top = t.getVAlign() == 1 ? by + (bh - lh * lines.length) / 2 : t.getVAlign() == 2 ? by + bh - lh * lines.length : by;
			for (int i = 0; i < lines.length; i++) {
				// on a PDF page the PDF font's width, as the viewer's text painter aligns there
				double tw = g instanceof app.pdf.PdfGraphics ? ((app.pdf.PdfGraphics) g).getStringWidth(lines[i]) : fm.stringWidth(lines[i]);
				double tx = t.getHAlign() == 1 ? bx + (bw - tw) / 2 : t.getHAlign() == 2 ? bx + bw - tw : bx;
				g.drawString(lines[i], (float) tx, (float) (top + i * lh + fm.getAscent()));
			}
			Line2D[] edges = {new Line2D.Double(x, y, x + w, y), new Line2D.Double(x, y + h, x + w, y + h), new Line2D.Double(x, y, x, y + h), new Line2D.Double(x + w, y, x + w, y + h)};
			for (int i = 0; i < sides.length; i++) {
				LineObject lo = report.getLine(sides[i]);
				if (lo == null || lo.getType() < 0) continue;
				g.setColor(color(lo.getColorId(), fore));
				g.setStroke(new BasicStroke((float) Math.max(1, lo.getThickness() * scale)));
				g.draw(edges[i]);
			}
		} else if (it instanceof LineRefObject) {
			LineObject lo = ((LineRefObject) it).getLineId() == null ? null : report.getLine(((LineRefObject) it).getLineId());
			Color lc = lo == null ? fore : color(lo.getColorId(), fore);
			g.setColor(lc);
			g.setStroke(new BasicStroke((float) Math.max(1, (lo == null ? 1 : lo.getThickness()) * scale)));
			if (it instanceof LineItem) {
				// direction 1 runs from the bottom left to the top right, any other from the top left
				if (((LineItem) it).getLineDirection() == 1) g.draw(new Line2D.Double(x, y + h, x + w, y));
				else g.draw(new Line2D.Double(x, y, x + w, y + h));
			} else if (it instanceof CircleItem) {
				g.draw(new Ellipse2D.Double(x, y, w, h));
			} else if (it instanceof RectangleItem) {
				g.draw(new Rectangle2D.Double(x, y, w, h));
			}
		} else if (it instanceof ImageItem) {
			ImageObject io = ((ImageItem) it).getImageId() == null ? null : report.getImage(((ImageItem) it).getImageId());
			Image img = io == null ? null : io.getImage();
			if (img != null) g.drawImage(img, (int) x, (int) y, (int) w, (int) h, null);
		} else if (it instanceof BarcodeItem) {
			// the saved picture, or the encoder of the code's type as the viewer's barcode item chooses it;
			// a turned code is painted upright on a picture of the swapped sides and turned
			BarcodeItem b = (BarcodeItem) it;
			boolean turn = b.getImage() == null && b.getRotate() != 0;
			BufferedImage bi = turn ? new BufferedImage((int) h, (int) w, BufferedImage.TYPE_INT_ARGB) : null;
			Graphics2D bg = turn ? bi.createGraphics() : g;
			int bx = turn ? 0 : (int) x, by = turn ? 0 : (int) y;
			int bw = turn ? it.getHeight() : it.getWidth(), bh = turn ? it.getWidth() : it.getHeight();
			if (b.getImage() != null) g.drawImage(b.getImage(), (int) x, (int) y, (int) w, (int) h, null);
			else if (b.getBarcodeType() <= 17) b.getBarCode().paint(bg, bx, by, scale, bw, bh);
			else if (b.getBarcodeType() == 18) b.getPdf417().paint(bg, bx, by, scale, bw, bh);
			else if (b.getBarcodeType() == 19) b.getDataMatrix().paint(bg, bx, by, scale, bw, bh);
			else if (b.getBarcodeType() == 20) b.getQrCode().paint(bg, bx, by, scale, bw, bh);
			if (turn) g.drawImage(ImageUtils.rotate(bi, b.getRotate()), (int) x, (int) y, null);
		}
	}

	private Color color(String id, Color dflt) {
		if (id == null || "".equals(id)) return dflt;
		ColorObject c = report.getColor(id);
		Color col = c == null ? dflt : c.getColor();
		if (monochrome && col != null && !Color.white.equals(col)) return Color.black;
		return col;
	}

	// ---------------------------------------------------------------- HTML and text

	/** The HTML writer of this document, in the document's language (none: the default). */
	private HtmlReportWriter htmlWriter(String path, boolean includeImage) {
		HtmlReportWriter w = new HtmlReportWriter(this, report, path, includeImage);
		w.setLanguage(report.getLanguage() == null ? "" : report.getLanguage());
		return w;
	}

	/** Each page as one HTML document (images inline when includeImage). */
	public final String[] toHtmlPages(boolean includeImage) {
		String[] out = new String[pageList.size()];
		for (int i = 1; i <= pageList.size(); i++) {
			try {
				File f = File.createTempFile("urfpage", ".html");
				try {
					htmlWriter(f.getPath(), includeImage).writePages(i, i, false);
					out[i - 1] = readText(f);
				} finally {
					f.delete();
				}
			} catch (IOException e) {
				out[i - 1] = "";
			}
		}
		return out;
	}

	/** Writes pages from..to as one HTML file at path. */
	public final void write(String path, int from, int to, boolean includeImage, boolean paging) throws IOException {
		pageBreaks = paging;
		htmlWriter(path, includeImage).writePages(from, to, false);
	}

	public final void writeHandy(String path, int from, int to, boolean includeImage, boolean paging) throws IOException {
		write(path, from, to, includeImage, paging);
	}

	/** The document's XML text (as read, or as it would be written). */
	public final String getContent() {
		if (source != null && !"".equals(source)) return source;
		StringWriter w = new StringWriter();
		try {
			writeDocument(w);
		} catch (IOException e) {
			return "";
		}
		return w.toString();
	}
}
