package report.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sample report exported to each format through ExportManager (one test a format), each file
 * read back: its text, the parts of its package, or its images.
 */
class ExportManagerTest {

	static UbiViewer viewer;

	@TempDir
	static Path dir;

	@BeforeAll
	static void loadSample() throws Exception {
		String forms = Paths.get(ExportManagerTest.class.getResource("/forms/sample.jrf").toURI()).getParent() + "/";
		// without an export type the viewer only reads and fills the form
		viewer = new UbiViewer("", "", "", forms, "sample.jrf", "");
		assertEquals("", viewer.getLastError());
	}

	static File export(String type, String name) throws Exception {
		File out = dir.resolve(name).toFile();
		viewer.setExportParams(type, out.getPath());
		ExportManager manager = new ExportManager(viewer, null);
		manager.export((app.render.ReportForm) viewer.reportForm.clone(), 1, out.getPath());
		assertEquals(ExportManager.STATUS_DONE, manager.getStatus(), manager.getErrorMessage());
		return out;
	}

	static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** All text of the package's XML parts. */
	static String zipText(File f) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ZipFile zip = new ZipFile(f)) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (!entry.getName().endsWith(".xml")) continue;
				try (InputStream in = zip.getInputStream(entry)) {
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					in.transferTo(b);
					sb.append(b.toString("UTF-8"));
				}
			}
		}
		return sb.toString();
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

	@Test
	void rtf() throws Exception {
		assertTrue(text(export("RTF", "out.rtf")).contains("Kang"));
	}

	@Test
	void hml() throws Exception {
		assertTrue(text(export("HML", "out.hml")).contains("Kang"));
	}

	@Test
	void hwp() throws Exception {
		byte[] b = Files.readAllBytes(export("HWP", "out.hwp").toPath());
		// the HWP 3 file signature, then the document
		assertTrue(new String(b, 0, 23, StandardCharsets.ISO_8859_1).equals("HWP Document File V3.00"));
		assertTrue(b.length > 1000);
	}

	@Test
	void docx() throws Exception {
		assertTrue(zipText(export("DOCX", "out.docx")).contains("Kang"));
	}

	@Test
	void pptx() throws Exception {
		assertTrue(zipText(export("PPTX", "out.pptx")).contains("Kang"));
	}

	@Test
	void odp() throws Exception {
		assertTrue(zipText(export("ODP", "out.odp")).contains("Kang"));
	}

	@Test
	void ods() throws Exception {
		assertTrue(zipText(export("ODS", "out.ods")).contains("Kang"));
	}

	@Test
	void xlsx() throws Exception {
		assertTrue(zipText(export("EXCEL_XML", "out.xlsx")).contains("Kang"));
	}

	@Test
	void xls() throws Exception {
		File out = export("EXCEL", "out.xls");
		jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(out.getPath().endsWith(".xls") ? out.getPath() : out.getPath() + ".xls"));
		assertTrue(wb.getSheet(0).findCell("Kang") != null);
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
	void odt() throws Exception {
		assertTrue(zipText(export("ODT", "out.odt")).contains("Kang"));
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
	static int pages;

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
		pages = new ExportManager(parts, null).countPages((app.render.ReportForm) parts.reportForm.clone());
		assertTrue(pages > 2, "" + pages);
	}

	static File exportParts(String type, String name) throws Exception {
		File out = dir.resolve(name).toFile();
		parts.setExportParams(type, out.getPath());
		ExportManager manager = new ExportManager(parts, null);
		manager.export((app.render.ReportForm) parts.reportForm.clone(), 1, out.getPath());
		assertEquals(ExportManager.STATUS_DONE, manager.getStatus(), manager.getErrorMessage());
		return out;
	}

	/** One XML part of a package. */
	static String part(File f, String name) throws Exception {
		try (ZipFile zip = new ZipFile(f)) {
			return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static int count(String s, String what) {
		return s.split(Pattern.quote(what), -1).length - 1;
	}

	/** The modes without page breaks write a sheet a page, and HTML with its page breaks; data writes the data sets' rows. */
	@Test
	void noBreakModesAndData() throws Exception {
		assertEquals(pages, jxl.Workbook.getWorkbook(exportParts("EXCEL_NO", "nb.xls")).getNumberOfSheets());
		assertEquals(1, jxl.Workbook.getWorkbook(exportParts("EXCEL", "one.xls")).getNumberOfSheets());
		assertEquals(pages, count(part(exportParts("EXCEL_XML_NO", "nb.xlsx"), "xl/workbook.xml"), "<sheet "));
		String html = text(exportParts("HTML_NO", "nb.html"));
		assertTrue(count(html, "<!-- page break -->") >= pages - 1, html);
		assertEquals(69, count(html, "Clerk&nbsp;"));
		assertEquals(0, count(text(exportParts("HTML", "paged.html")), "<!-- page break -->"));
		String data = text(exportParts("DATA", "rows.csv"));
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
		String[] strings = part(f, "xl/sharedStrings.xml").split("<si>");
		int index = 0;
		while (!strings[index].contains(">" + text + "<")) index++;
		Matcher cell = Pattern.compile("s=\"(\\d+)\" t=\"s\"><v>" + (index - 1) + "</v>").matcher(part(f, "xl/worksheets/sheet1.xml"));
		assertTrue(cell.find(), text);
		String styles = part(f, "xl/styles.xml");
		String xf = styles.substring(styles.indexOf("<cellXfs")).split("<xf ")[Integer.parseInt(cell.group(1)) + 1];
		String border = styles.split("<border[ >]")[Integer.parseInt(xf.replaceAll("(?s).*borderId=\"(\\d+)\".*", "$1")) + 1];
		Matcher left = Pattern.compile("^[^>]*><left style=\"(\\w+)\"").matcher(border);
		return left.find() ? left.group(1) : "";
	}

	/** DOCX, XLS and XLSX cells show the borders the form gives them and none where it gives none. */
	@Test
	void cellBordersAsTheFormGivesThem() throws Exception {
		String doc = part(exportParts("DOCX", "lines.docx"), "word/document.xml");
		assertEquals("top left bottom right", docxBorders(doc, "Clerk 05"));
		assertEquals("", docxBorders(doc, "Depot Central"));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		File xls;
		try {
			xls = exportParts("EXCEL", "lines.xls");
		} finally {
			System.setErr(err);
		}
		assertTrue(!printed.toString().contains("Exception"), printed.toString());
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(xls).getSheet(0);
		assertEquals(jxl.format.BorderLineStyle.THIN, sheet.findCell("Clerk 05").getCellFormat().getBorderLine(jxl.format.Border.LEFT));
		assertEquals(jxl.format.BorderLineStyle.NONE, sheet.findCell("Depot Central").getCellFormat().getBorderLine(jxl.format.Border.LEFT));
		File xlsx = exportParts("EXCEL_XML", "lines.xlsx");
		assertEquals("thin", xlsxLeft(xlsx, "Clerk 05"));
		assertEquals("", xlsxLeft(xlsx, "Depot Central"));
	}

	/** Each DOCX page's tail shows its own page number (the document-wide footer holds none). */
	@Test
	void docxPageTailsCarryTheirOwnNumbers() throws Exception {
		File docx = exportParts("DOCX", "tails.docx");
		String[] body = part(docx, "word/document.xml").split("<w:br w:type=\"page\"/>");
		assertEquals(pages, body.length);
		for (int i = 0; i < pages; i++)
			assertEquals(1, count(body[i], "Sheet " + (i + 1) + " / " + pages), "page " + (i + 1));
		assertTrue(!part(docx, "word/footer1.xml").contains("Sheet"));
	}

	/** The ODT cross tab shows its values, not the row label again. */
	@Test
	void odtCrossTabShowsItsValues() throws Exception {
		String content = part(exportParts("ODT", "cross.odt"), "content.xml").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ");
		assertTrue(content.contains("Axle 12 10 11 Bolt 22 20 21"), content);
	}
}
