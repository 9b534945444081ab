package report.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.preview.UbiViewer;

import R.HwpDocumentTest;
import report.render.PackageReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sample report exported to each format through ExportManager (one test a format), each file
 * read back: its text, the parts of its package, or its images. The document formats export the
 * sample over three pages and are read back for its values, page breaks and pictures.
 */
class ExportManagerTest {

	static UbiViewer viewer;

	/**
	 * The sample filled with eight staff rows of local data, over three pages: the cross tab runs on to
	 * page 2, the staff list to page 3 (Park, 2,800). R&D, the braces and the Hangul name are what each
	 * format must escape or encode.
	 */
	static UbiViewer pages;

	static final String[] STAFF = {"R&D", "Lee {2}", "홍길동", "2,800"};

	@TempDir
	static Path dir;

	@BeforeAll
	static void loadSample() throws Exception {
		String forms = Paths.get(ExportManagerTest.class.getResource("/forms/sample.jrf").toURI()).getParent() + "/";
		// without an export type the viewer only reads and fills the form
		viewer = new UbiViewer("", "", "", forms, "sample.jrf", "");
		assertEquals("", viewer.getLastError());
		pages = new UbiViewer("", "", "", forms, "sample.jrf", "EMP#R&D^t홍길동^t4000^nR&D^tChoi^t3700^nSales^tKim^t3000"
				+ "^nSales^tLee {2}^t2500^nSales^tPark^t2800^nAdmin^tKang^t2200^nAdmin^tYoon^t2100^nAdmin^tHan^t1900");
		assertEquals("", pages.getLastError());
	}

	static File export(String type, String name) throws Exception {
		return export(viewer, type, name);
	}

	static File export(UbiViewer from, String type, String name) throws Exception {
		File out = dir.resolve(name).toFile();
		from.setExportParams(type, out.getPath());
		ExportManager manager = new ExportManager(from, null);
		manager.export((app.render.ReportForm) from.reportForm.clone(), 1, out.getPath());
		assertEquals(ExportManager.STATUS_DONE, manager.getStatus(), manager.getErrorMessage());
		return out;
	}

	static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** The package's parts by name with their text (each XML part must be well-formed), holding the staff values. */
	static Map<String, String> parts(File f) throws Exception {
		Map<String, String> parts = PackageReader.read(f);
		String all = String.join("|", parts.values());
		for (String value : STAFF)
			assertTrue(all.contains(value), value + " in " + all);
		return parts;
	}

	/** One part of the package as written. */
	static String xml(File f, String name) throws Exception {
		try (ZipFile zip = new ZipFile(f)) {
			return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The package's PNG images. */
	static List<byte[]> media(File f) throws Exception {
		List<byte[]> images = new ArrayList<>();
		try (ZipFile zip = new ZipFile(f)) {
			for (ZipEntry e : Collections.list(zip.entries()))
				if (e.getName().endsWith(".png")) images.add(zip.getInputStream(e).readAllBytes());
		}
		return images;
	}

	/** How many of the images are the barcode item's picture (190 x 50, at any resolution): one a page. */
	static long barcodes(List<byte[]> images) throws Exception {
		long n = 0;
		for (byte[] b : images) {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
			if (img != null && img.getWidth() * 50 == img.getHeight() * 190) n++;
		}
		return n;
	}

	static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	static String xpath(String xml, String expression) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(new StringReader(xml)));
	}

	@Test
	void pdf() throws Exception {
		PdfReader reader = new PdfReader(export("PDF", "out.pdf").getPath());
		assertEquals(1, reader.getNumberOfPages());
		assertEquals(595, (int) reader.getPageSize(1).getWidth());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Kang"));
	}

	@Test
	void text() throws Exception {
		assertTrue(text(export("TEXT", "out.txt")).contains("Kang"));
	}

	/** With two departments the cross tab's Total is the last column; the staff list's Salary, right of it, goes under it. */
	@Test
	void textCellBeyondLastColumn() throws Exception {
		String forms = Paths.get(ExportManagerTest.class.getResource("/forms/sample.jrf").toURI()).getParent() + "/";
		UbiViewer two = new UbiViewer("", "", "", forms, "sample.jrf", "EMP#Sales^tKim^t3000^nAdmin^tLee^t100");
		String text = text(export(two, "TEXT", "grid.txt"));
		assertTrue(text.contains("\nDept / Name\tAdmin\tSales\tTotal\t\n") && text.contains("\nDepartment\tName\t\tSalary\t\n"), text);
	}

	@Test
	void rtf() throws Exception {
		String rtf = text(export(pages, "RTF", "pages.rtf"));
		assertTrue(rtf.startsWith("{\\rtf1"));
		// braces escaped, Hangul as Unicode escapes
		assertTrue(rtf.contains("R&D") && rtf.contains("Lee \\{2\\}") && rtf.contains("\\u54861?\\u44600?\\u46041?") && rtf.contains("2,800"));
		// a Hangul font name ends only at the font table's own semicolon
		assertTrue(rtf.contains("\\fcharset129 \\u44404?\\u47548?\\u52404?;}"), rtf.substring(0, Math.min(rtf.length(), 400)));
		// a break to each next page, the barcode's picture on each page
		assertEquals(2, count(rtf, "\\page\\"));
		List<byte[]> pictures = new ArrayList<>();
		for (Matcher m = Pattern.compile("\\\\pngblip[^}]*\\}([0-9a-f\\s]+)\\}").matcher(rtf); m.find();)
			pictures.add(HexFormat.of().parseHex(m.group(1).replaceAll("\\s", "")));
		assertEquals(3, barcodes(pictures));
		// every group closed
		int depth = 0;
		for (int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c == '\\') i++;
			else if (c == '{') depth++;
			else if (c == '}') depth--;
			assertTrue(depth >= 0);
		}
		assertEquals(0, depth);
	}

	@Test
	void hml() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(export(pages, "HML", "pages.hml"));
		assertEquals("HWPML", doc.getDocumentElement().getTagName());
		for (String value : STAFF)
			assertTrue(doc.getDocumentElement().getTextContent().contains(value), value);
		// the page header on each page, a paragraph breaking to each next page
		assertEquals(3, doc.getElementsByTagName("HEADER").getLength());
		int breaks = 0, grids = 0;
		NodeList list = doc.getElementsByTagName("P");
		for (int i = 0; i < list.getLength(); i++)
			breaks += "true".equals(((Element) list.item(i)).getAttribute("PageBreak")) ? 1 : 0;
		assertEquals(2, breaks);
		// the cross tab's cells, tiling a rectangle, are one table a page: 8 rows of 5 on page 1, 3 on page 2
		list = doc.getElementsByTagName("TABLE");
		for (int i = 0; i < list.getLength(); i++) {
			Element table = (Element) list.item(i);
			String size = table.getAttribute("RowCount") + "x" + table.getAttribute("ColCount");
			grids += size.equals("8x5") || size.equals("3x5") ? 1 : 0;
		}
		assertEquals(2, grids);
		// the pictures' data, Base64 PNG of the size given
		List<byte[]> pictures = new ArrayList<>();
		list = doc.getElementsByTagName("BINDATA");
		for (int i = 0; i < list.getLength(); i++) {
			byte[] png = Base64.getDecoder().decode(list.item(i).getTextContent().trim());
			assertEquals(Integer.toString(png.length), ((Element) list.item(i)).getAttribute("Size"));
			pictures.add(png);
		}
		assertEquals(3, barcodes(pictures));
	}

	@Test
	void hwp() throws Exception {
		byte[] b = Files.readAllBytes(export(pages, "HWP", "pages.hwp").toPath());
		// the HWP 3 file signature, then the document: its text two bytes a character, Hangul in Johab
		assertTrue(new String(b, 0, 23, StandardCharsets.ISO_8859_1).equals("HWP Document File V3.00"));
		for (String value : STAFF)
			assertTrue(HwpDocumentTest.indexOf(b, HwpDocumentTest.bodyText(value)) > 0, value);
		// the pictures, embedded as BMP files
		List<byte[]> pictures = new ArrayList<>();
		for (int i = 0; i + 54 < b.length; i++) {
			int size = ByteBuffer.wrap(b, i + 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			if (b[i] == 'B' && b[i + 1] == 'M' && b[i + 14] == 40 && size > 54 && i + size <= b.length)
				pictures.add(Arrays.copyOfRange(b, i, i + size));
		}
		assertEquals(3, barcodes(pictures));
	}

	@Test
	void docx() throws Exception {
		File out = export(pages, "DOCX", "pages.docx");
		Map<String, String> parts = parts(out);
		// a break to each next page; the page header goes to the Word header, not into the body
		assertEquals(2, count(xml(out, "word/document.xml"), "<w:br w:type=\"page\"/>"));
		assertTrue(parts.get("word/header1.xml").contains("Staff by department"));
		assertTrue(!parts.get("word/document.xml").contains("Staff by department"));
		assertTrue(parts.containsKey("word/footer1.xml") && parts.containsKey("word/fontTable.xml"));
		assertEquals(3, barcodes(media(out)));
	}

	@Test
	void pptx() throws Exception {
		File out = export(pages, "PPTX", "pages.pptx");
		Map<String, String> parts = parts(out);
		// a slide a page, titled with the form's title
		assertTrue(parts.get("ppt/slides/slide3.xml").contains("2,800") && !parts.containsKey("ppt/slides/slide4.xml"));
		assertTrue(parts.containsKey("ppt/theme/theme1.xml"));
		assertEquals("Staff by department", parts.get("docProps/core.xml"));
		assertEquals(3, barcodes(media(out)));
	}

	@Test
	void odp() throws Exception {
		File out = export(pages, "ODP", "pages.odp");
		Map<String, String> parts = parts(out);
		assertTrue(parts.containsKey("styles.xml") && parts.containsKey("META-INF/manifest.xml"));
		// a slide a page
		assertEquals(3, count(xml(out, "content.xml"), "<draw:page "));
		assertEquals(3, barcodes(media(out)));
	}

	/** A second ODP document begun before the first is saved leaves the first its styles and pictures. */
	@Test
	void odpTwoAtOnce() throws Exception {
		File out = dir.resolve("first.odp").toFile();
		report.odf.OdpPresentation first = new report.odf.OdpPresentation(out.getPath(), false, 595, 842, 0, 0);
		first.startSlide();
		first.textStyleIndex("Arial", 10, 0, java.awt.Color.black, false, false);
		first.addImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), 0, 0, 4, 4);
		new report.odf.OdpPresentation(dir.resolve("second.odp").toString(), false, 595, 842, 0, 0);
		first.save();
		assertTrue(xml(out, "content.xml").contains("style:name=\"f0\""));
		assertEquals(1, media(out).size());
	}

	@Test
	void ods() throws Exception {
		File out = export(pages, "ODS", "pages.ods");
		Map<String, String> parts = parts(out);
		assertTrue(parts.containsKey("styles.xml") && parts.containsKey("META-INF/manifest.xml"));
		assertEquals(3, barcodes(media(out)));
		// the package opens with the mimetype, stored; the manifest lists every image
		String manifest = xml(out, "META-INF/manifest.xml");
		try (ZipFile zip = new ZipFile(out)) {
			ZipEntry first = zip.entries().nextElement();
			assertEquals("mimetype", first.getName());
			assertEquals(ZipEntry.STORED, first.getMethod());
			for (ZipEntry e : Collections.list(zip.entries()))
				if (e.getName().endsWith(".png")) assertTrue(manifest.contains("\"" + e.getName() + "\""), e.getName() + " in " + manifest);
		}
	}

	/** ODS with one page a sheet: the three pages go to three sheets. */
	@Test
	void odsSheetPerPage() throws Exception {
		int perSheet = pages.excelSheetPerPageCount;
		pages.excelSheetPerPageCount = 1;
		try {
			assertEquals(3, count(xml(export(pages, "ODS", "sheets.ods"), "content.xml"), "<table:table "));
		} finally {
			pages.excelSheetPerPageCount = perSheet;
		}
	}

	@Test
	void xlsx() throws Exception {
		File out = export(pages, "EXCEL_XML", "pages.xlsx");
		parts(out);
		String sheet = xml(out, "xl/worksheets/sheet1.xml");
		String styles = xml(out, "xl/styles.xml");
		// the sums are numbers
		assertTrue(Pattern.compile("<c r=\"[A-Z]+\\d+\" s=\"\\d+\"><v>8300.0</v>").matcher(sheet).find(), sheet);
		// the pages one below the other on the sheet, a row break before each next page; A4 portrait
		assertEquals(2, count(sheet, "<brk "));
		assertTrue(sheet.contains("<pageSetup paperSize=\"9\" orientation=\"portrait\"/>"), sheet);
		// each page margin as the XLS export of the form states it (10 and 11 mm, about 0.4 inch)
		File xls = export(pages, "EXCEL", "margins.xls");
		jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(xls.getPath().endsWith(".xls") ? xls.getPath() : xls.getPath() + ".xls"));
		jxl.SheetSettings settings = wb.getSheet(0).getSettings();
		double[] inches = {settings.getLeftMargin(), settings.getRightMargin(), settings.getTopMargin(), settings.getBottomMargin()};
		String[] sides = {"left", "right", "top", "bottom"};
		for (int i = 0; i < sides.length; i++)
			assertEquals(inches[i], Double.parseDouble(xpath(sheet, "//*[local-name()='pageMargins']/@" + sides[i])), 0.05, sides[i]);
		wb.close();
		// the title (the first shared string) merged over the cells it spans, in bold
		String title = "//*[local-name()='c'][@t='s'][*[local-name()='v']='0']";
		assertTrue(xpath(sheet, "//*[local-name()='mergeCell']/@ref[starts-with(., concat(" + title + "/@r, ':'))]").length() > 0);
		int style = Integer.parseInt(xpath(sheet, title + "/@s")) + 1;
		int font = Integer.parseInt(xpath(styles, "//*[local-name()='cellXfs']/*[" + style + "]/@fontId")) + 1;
		assertEquals("1", xpath(styles, "count(//*[local-name()='fonts']/*[" + font + "]/*[local-name()='b'])"));
		// each picture of the drawing with its image
		assertEquals(media(out).size(), count(xml(out, "xl/drawings/drawing1.xml"), "<xdr:pic>"));
		assertEquals(3, barcodes(media(out)));
	}

	/** A formatted run after an ampersand in a shared string keeps its own text, and the part stays well-formed. */
	@Test
	void xlsxRunAfterAnAmpersand() throws Exception {
		report.xlsx.SharedStringTable strings = new report.xlsx.SharedStringTable();
		java.util.Vector<Object> runs = new java.util.Vector<>();
		runs.add(new report.xlsx.CellFormat(10, 4, 7, 1, 10, "Arial", java.awt.Color.red));
		strings.addString("R&D team", runs);
		assertEquals("team", xpath(strings.toXml(), "//*[local-name()='r'][2]/*[local-name()='t']"));
	}

	@Test
	void xls() throws Exception {
		File out = export(pages, "EXCEL", "pages.xls");
		jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(out.getPath().endsWith(".xls") ? out.getPath() : out.getPath() + ".xls"));
		jxl.Sheet sheet = wb.getSheet(0);
		for (String value : STAFF)
			assertTrue(sheet.findCell(value) != null, value);
		// Park's salary on page 3, its group's sum below it a number; the row as high as its band (18 points)
		jxl.Cell park = sheet.findCell("2,800");
		assertEquals(8300, ((jxl.NumberCell) sheet.getCell(park.getColumn(), park.getRow() + 1)).getValue(), 0);
		assertEquals(18 * 20, sheet.getRowView(park.getRow()).getSize());
		// the pages one below the other on the sheet, a row break before each next page; A4 portrait
		assertEquals(1, wb.getNumberOfSheets());
		assertEquals(2, sheet.getRowPageBreaks().length);
		assertEquals(jxl.format.PaperSize.A4, sheet.getSettings().getPaperSize());
		assertEquals(jxl.format.PageOrientation.PORTRAIT, sheet.getSettings().getOrientation());
		// the title merged over the cells it spans, in bold
		jxl.Cell title = sheet.findCell("Staff by department");
		assertEquals(700, title.getCellFormat().getFont().getBoldWeight());
		assertTrue(Arrays.stream(sheet.getMergedCells()).anyMatch(r -> r.getTopLeft().getRow() == title.getRow()
				&& r.getTopLeft().getColumn() == title.getColumn() && r.getBottomRight().getColumn() > title.getColumn()));
		List<byte[]> pictures = new ArrayList<>();
		for (int i = 0; i < sheet.getNumberOfImages(); i++)
			pictures.add(sheet.getDrawing(i).getImageData());
		assertEquals(3, barcodes(pictures));
		wb.close();
	}

	@Test
	void html() throws Exception {
		File out = export("HTML", "out.html");
		String html = text(out);
		assertTrue(html.contains("Kang"));
		// the chart's image file, where the page's <img> finds it
		java.util.regex.Matcher img = java.util.regex.Pattern.compile("<img src=\"([^\"]*salChart[^\"]*)\"").matcher(html);
		assertTrue(img.find(), html);
		assertTrue(new File(out.toURI().resolve(img.group(1))).isFile(), img.group(1));
	}

	@Test
	void urf() throws Exception {
		File out = export("URF", "out.urf");
		UbiDocument doc = new UbiDocument(out.getPath());
		assertTrue(doc.readUrf());
		assertEquals(1, doc.getPageCount());
		assertTrue(doc.getContent().contains("Kang"));
	}

	@Test
	void urfCompressedOnePageHasDocInfo() throws Exception {
		export("URFPG", "one.urf");
		try (java.io.InputStream in = new java.util.zip.GZIPInputStream(Files.newInputStream(dir.resolve("one.xml")))) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<DocInfo startindex=\"1\" pagecount=\"1\""));
		}
	}

	@Test
	void odt() throws Exception {
		File out = export(pages, "ODT", "pages.odt");
		Map<String, String> parts = parts(out);
		assertTrue(parts.containsKey("styles.xml") && parts.containsKey("META-INF/manifest.xml"));
		// each next page opens with a paragraph whose style breaks the page
		String content = xml(out, "content.xml");
		Matcher style = Pattern.compile("style:name=\"(\\w+)\"[^>]*><style:paragraph-properties fo:break-before=\"page\"").matcher(content);
		assertTrue(style.find(), content);
		assertEquals(2, count(content, "<text:p text:style-name=\"" + style.group(1) + "\""));
		assertEquals(3, barcodes(media(out)));
	}

	@Test
	void png() throws Exception {
		export("IMAGE", "out.png");
		File[] files = dir.toFile().listFiles((d, n) -> n.startsWith("out") && n.endsWith(".png"));
		assertTrue(files.length >= 1);
		BufferedImage img = ImageIO.read(files[0]);
		assertEquals(595, img.getWidth(), 2);
		// the page's barcode item (Code 39) reads back from the image
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		com.google.zxing.Result code = new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(img.getWidth(), img.getHeight(), px))),
				java.util.Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE));
		assertEquals("SAMPLE-2024", code.getText());
	}

	@Test
	void tiff() throws Exception {
		export("IMAGE", "pages.tif");
		File[] files = dir.toFile().listFiles((d, n) -> n.startsWith("pages") && n.endsWith(".tif"));
		assertTrue(files.length >= 1);
		try (ImageInputStream in = ImageIO.createImageInputStream(files[0])) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			assertEquals(1, reader.getNumImages(true));
		}
	}

	@Test
	void tiffIntoAMissingFolderFails() throws Exception {
		String path = dir.resolve("none/pages.tif").toString();
		viewer.setExportParams("IMAGE", path);
		ExportManager manager = new ExportManager(viewer, null);
		org.junit.jupiter.api.Assertions.assertThrows(java.io.IOException.class,
				() -> manager.export((app.render.ReportForm) viewer.reportForm.clone(), 1, path));
		assertEquals(ExportManager.STATUS_FAILED, manager.getStatus());
	}

	@Test
	void unknownTypeIsTheManagersError() throws Exception {
		viewer.setExportParams("NOSUCH", dir.resolve("x").toString());
		ExportManager manager = new ExportManager(viewer, null);
		manager.export((app.render.ReportForm) viewer.reportForm.clone(), 1, dir.resolve("x").toString());
		assertEquals(ExportManager.STATUS_FAILED, manager.getStatus());
		assertTrue(manager.getErrorMessage().startsWith("ER0852#"));
	}

	// A form of its own over several pages: a grouped list of 69 rows whose cells are bordered
	// (the group heads not), a cross tab and a page tail with the page count.

	static UbiViewer parts;
	static int partsPages;

	@BeforeAll
	static void loadParts() throws Exception {
		String form = "<ReportForm id='parts'><PageSetup width='210' height='297' topmargin='10' bottommargin='10' leftmargin='10' rightmargin='10'/>"
				+ "<FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ "<BorderInfos><BorderInfo><Property id='L' type='0'/><Property id='R' type='0'/><Property id='T' type='0'/><Property id='B' type='0'/></BorderInfo></BorderInfos>"
				+ "<Query name='EMP' dbid='none'><Column name='DEPT' type='VARCHAR'/><Column name='NAME' type='VARCHAR'/><Column name='SAL' type='INTEGER'/></Query>"
				+ "<Query name='PARTS' dbid='none'><Column name='PART' type='VARCHAR'/><Column name='DEPOT' type='VARCHAR'/><Column name='QTY' type='INTEGER'/></Query>"
				+ "<Band name='PH' height='60' y='0'><Item id='title' type='TEXT' x1='10' y1='20' x2='400' y2='50' font='0'><ItemValue>Parts by depot</ItemValue></Item></Band>"
				+ "<Band name='MP' height='660' y='60'><Component type='MDC' id='list' x='10' y='0' width='500' height='300' query='EMP'>"
				+ "<Band name='GH1' height='20' columns='DEPT' sort='DEPT:ASC'><Item id='g' type='COLUMN' x1='0' y1='0' x2='500' y2='20' font='0' colname='DEPT'><ItemValue>DEPT</ItemValue></Item></Band>"
				+ "<Band name='DA' height='18' sort='DEPT:ASC,NAME:ASC'><Item id='n' type='COLUMN' x1='150' y1='0' x2='330' y2='18' font='0' border='0' colname='NAME'><ItemValue>NAME</ItemValue></Item>"
				+ "<Item id='s' type='COLUMN' x1='330' y1='0' x2='500' y2='18' font='0' border='0' colname='SAL' halign='2'><ItemValue>SAL</ItemValue></Item></Band></Component>"
				+ "<Component type='CROSSTAB' id='x' x='10' y='310' width='500' height='160' query='PARTS'>"
				+ "<Item id='xt' type='CRTITLE' x1='0' y1='0' x2='120' y2='20' font='0' border='0'><ItemValue>Part</ItemValue></Item>"
				+ "<Item id='xc' type='CRCOLUMN' x1='120' y1='0' x2='220' y2='20' font='0' border='0' colname='DEPOT' index='1'><ItemValue>DEPOT</ItemValue></Item>"
				+ "<Item id='xr' type='CRROW' x1='0' y1='20' x2='120' y2='38' font='0' border='0' colname='PART' index='1'><ItemValue>PART</ItemValue></Item>"
				+ "<Item id='xd' type='CRDATA' x1='120' y1='20' x2='220' y2='38' font='0' border='0' colname='QTY' halign='2' index='1'><ItemValue>QTY</ItemValue></Item>"
				+ "</Component></Band><Band name='PT' height='40' y='740'><Item id='tail' type='TEXT' x1='250' y1='10' x2='510' y2='30' font='0' halign='2'>"
				+ "<ItemValue></ItemValue><ItemExpr prop='0'>'Sheet ' + page() + ' / ' + totalpage()</ItemExpr></Item></Band></ReportForm>";
		try (DeflaterOutputStream z = new DeflaterOutputStream(Files.newOutputStream(dir.resolve("parts.jrf")))) {
			z.write(form.getBytes(StandardCharsets.UTF_8));
		}
		String[] depots = { "Depot North", "Depot South", "Depot East", "Depot West", "Depot Central" };
		StringBuilder rows = new StringBuilder("EMP#");
		for (int i = 1; i <= 69; i++)
			rows.append(i > 1 ? "^n" : "").append(depots[i % 5]).append(String.format("^tClerk %02d^t%d", i, 100 + i));
		rows.append("#PARTS#Axle^tN^t10^nAxle^tS^t11^nAxle^tE^t12^nBolt^tN^t20^nBolt^tS^t21^nBolt^tE^t22");
		parts = new UbiViewer("", "", "", dir + "/", "parts.jrf", rows.toString());
		assertEquals("", parts.getLastError());
		partsPages = new ExportManager(parts, null).countPages((app.render.ReportForm) parts.reportForm.clone());
		assertTrue(partsPages > 2, "" + partsPages);
	}

	/** The modes without page breaks write a sheet a page, and HTML with its page breaks; data writes the data sets' rows. */
	@Test
	void noBreakModesAndData() throws Exception {
		assertEquals(partsPages, jxl.Workbook.getWorkbook(export(parts, "EXCEL_NO", "nb.xls")).getNumberOfSheets());
		assertEquals(1, jxl.Workbook.getWorkbook(export(parts, "EXCEL", "one.xls")).getNumberOfSheets());
		assertEquals(partsPages, count(xml(export(parts, "EXCEL_XML_NO", "nb.xlsx"), "xl/workbook.xml"), "<sheet "));
		String html = text(export(parts, "HTML_NO", "nb.html"));
		assertTrue(count(html, "<!-- page break -->") >= partsPages - 1, html);
		assertEquals(69, count(html, "Clerk&nbsp;"));
		assertEquals(0, count(text(export(parts, "HTML", "paged.html")), "<!-- page break -->"));
		String data = text(export(parts, "DATA", "rows.csv"));
		assertTrue(data.contains("Depot South,Clerk 01,101") && data.contains("Depot North,Clerk 65,165") && data.contains("Bolt,E,22"), data);
		assertTrue(!data.contains("Sheet 1"), data);
	}

	/** The sides a bordered cell has, as the DOCX cell holding text gives them. */
	static String docxBorders(String doc, String text) {
		Matcher cell = Pattern.compile("<w:tc>(?:(?!</w:tc>).)*>" + text + "<").matcher(doc);
		assertTrue(cell.find(), text);
		Matcher side = Pattern.compile("<w:(\\w+) w:val=\"(?!nil)").matcher(cell.group().replaceAll("(?s).*<w:tcBorders>|</w:tcBorders>.*", ""));
		String sides = "";
		while (side.find()) sides += side.group(1) + " ";
		return sides.trim();
	}

	/** The XLSX left border style of the cell holding text, or "". */
	static String xlsxLeft(File f, String text) throws Exception {
		String[] strings = xml(f, "xl/sharedStrings.xml").split("<si>");
		int index = 0;
		while (!strings[index].contains(">" + text + "<")) index++;
		Matcher cell = Pattern.compile("s=\"(\\d+)\" t=\"s\"><v>" + (index - 1) + "</v>").matcher(xml(f, "xl/worksheets/sheet1.xml"));
		assertTrue(cell.find(), text);
		String styles = xml(f, "xl/styles.xml");
		String xf = styles.substring(styles.indexOf("<cellXfs")).split("<xf ")[Integer.parseInt(cell.group(1)) + 1];
		String border = styles.split("<border[ >]")[Integer.parseInt(xf.replaceAll("(?s).*borderId=\"(\\d+)\".*", "$1")) + 1];
		Matcher left = Pattern.compile("^[^>]*><left style=\"(\\w+)\"").matcher(border);
		return left.find() ? left.group(1) : "";
	}

	/** DOCX, XLS and XLSX cells show the borders the form gives them and none where it gives none. */
	@Test
	void cellBordersAsTheFormGivesThem() throws Exception {
		String doc = xml(export(parts, "DOCX", "lines.docx"), "word/document.xml");
		assertEquals("top left bottom right", docxBorders(doc, "Clerk 05"));
		assertEquals("", docxBorders(doc, "Depot Central"));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		File xls;
		try {
			xls = export(parts, "EXCEL", "lines.xls");
		} finally {
			System.setErr(err);
		}
		assertTrue(!printed.toString().contains("Exception"), printed.toString());
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(xls).getSheet(0);
		assertEquals(jxl.format.BorderLineStyle.THIN, sheet.findCell("Clerk 05").getCellFormat().getBorderLine(jxl.format.Border.LEFT));
		assertEquals(jxl.format.BorderLineStyle.NONE, sheet.findCell("Depot Central").getCellFormat().getBorderLine(jxl.format.Border.LEFT));
		File xlsx = export(parts, "EXCEL_XML", "lines.xlsx");
		assertEquals("thin", xlsxLeft(xlsx, "Clerk 05"));
		assertEquals("", xlsxLeft(xlsx, "Depot Central"));
	}

	/** Each DOCX page's tail shows its own page number (the document-wide footer holds none). */
	@Test
	void docxPageTailsCarryTheirOwnNumbers() throws Exception {
		File docx = export(parts, "DOCX", "tails.docx");
		String[] body = xml(docx, "word/document.xml").split("<w:br w:type=\"page\"/>");
		assertEquals(partsPages, body.length);
		for (int i = 0; i < partsPages; i++)
			assertEquals(1, count(body[i], "Sheet " + (i + 1) + " / " + partsPages), "page " + (i + 1));
		assertTrue(!xml(docx, "word/footer1.xml").contains("Sheet"));
	}

	/** The ODT cross tab shows its values, not the row label again. */
	@Test
	void odtCrossTabShowsItsValues() throws Exception {
		String content = xml(export(parts, "ODT", "cross.odt"), "content.xml").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ");
		assertTrue(content.contains("Axle 12 10 11 Bolt 22 20 21"), content);
	}

	/** The XLSX print margins are the form's own, each on its side (left and top 11 mm, right and bottom 10 mm). */
	@Test
	void xlsxMarginsKeepTheirSides() throws Exception {
		String sheet = xml(export(pages, "EXCEL_XML", "sides.xlsx"), "xl/worksheets/sheet1.xml");
		app.report.model.PageSetup setup = pages.reportForm.getToString();
		double[] points = {setup.getMarginLeft(), setup.getMarginTop(), setup.getMarginRight(), setup.getMarginBottom()};
		String[] sides = {"left", "top", "right", "bottom"};
		for (int i = 0; i < sides.length; i++)
			assertEquals(points[i] / 72, Double.parseDouble(xpath(sheet, "//*[local-name()='pageMargins']/@" + sides[i])), 0.006, sides[i]);
	}

	/** A second ODS writer built before the first is saved leaves the first its cell and text styles. */
	@Test
	void odsTwoAtOnce() throws Exception {
		File out = dir.resolve("first.ods").toFile();
		app.report.OdsWriter first = new app.report.OdsWriter(out.getPath(), "Sheet");
		java.util.Hashtable<String, Object> borders = new java.util.Hashtable<>();
		for (String side : app.report.OdsFormat.borderSides) borders.put(side, new app.report.BorderStyle(0, 0, java.awt.Color.black));
		String cell = first.getCellStyleName(first.indexOfTextStyle("Arial", 10, 0, java.awt.Color.black, false, false), "", 0, 0, null, true, borders);
		new app.report.OdsWriter(dir.resolve("second.ods").toString(), "Sheet");
		first.save();
		assertTrue(xml(out, "content.xml").contains("style:name=\"" + cell + "\""));
	}

	/** A second ODT writer built before the first is saved leaves the first its styles and pictures. */
	@Test
	void odtTwoAtOnce() throws Exception {
		File out = dir.resolve("first.odt").toFile();
		odf.OdtReportWriter first = new odf.OdtReportWriter(out.getPath(), 595, 842, false, 30, 30, 30, 30);
		first.startBlock();
		String text = first.getTextStyle("Arial", 10, 0, java.awt.Color.black, false, false, 0, 100);
		first.addImage(0, 0, 4, 4, new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
		new odf.OdtReportWriter(dir.resolve("second.odt").toString(), 595, 842, false, 30, 30, 30, 30);
		first.save();
		assertTrue(xml(out, "content.xml").contains("style:name=\"" + text + "\""));
		assertEquals(1, media(out).size());
	}

	/** Two files of the same name cannot both go into one archive: zipping them reports failure. */
	@Test
	void zipOfTwoFilesWithOneNameFails() throws Exception {
		Path a = Files.createDirectories(dir.resolve("zipA")).resolve("page.png"), b = Files.createDirectories(dir.resolve("zipB")).resolve("page.png");
		Files.write(a, new byte[] {1});
		Files.write(b, new byte[] {2});
		ExportTask task = new ExportTask(viewer, null, null, 1, 1, 0, 0, 0, 0, 0, 0, 1, "IMAGE");
		assertEquals(false, task.zipFiles(dir.resolve("pages").toString(), new java.util.Vector<>(List.of(a.toString(), b.toString()))));
	}
}
