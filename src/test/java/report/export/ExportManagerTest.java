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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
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
}
