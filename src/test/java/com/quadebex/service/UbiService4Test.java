package com.quadebex.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

class UbiService4Test {
	/** The local data of the sample form's query EMP: rows ^n, columns ^t. */
	static final String DATA = "EMP#Sales^tKim^t3000^nAdmin^tLee^t100";

	@TempDir
	Path dir;

	/** A request for the sample form's result under key, with these (name, value) pairs added. */
	static byte[] ask(String key, String... more) throws Exception {
		List<String> params = new ArrayList<>(Arrays.asList("RESID", "ubi", "JRFFILE", "sample.jrf", "KEY", key, "EXPORTSEQ", "1"));
		params.addAll(Arrays.asList(more));
		return ServiceFixture.request(params.toArray(new String[0]));
	}

	static String text(byte[] answer) throws Exception {
		return new String(answer, "UTF-8");
	}

	/**
	 * The sample's page as the viewer draws it straight to PDF: an A4 page with the logo, the chart's two bars, a
	 * barcode that reads SAMPLE-2024 and each glyph of a cell's text within a text item of the URF (set off by its
	 * page margins, to a hundredth of a point) that holds the glyph's centre.
	 */
	static void assertSamplePage(byte[] pdf, String urf) throws Exception {
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			PDPage page = doc.getPage(0);
			assertEquals(595, page.getMediaBox().getWidth(), 1);
			assertEquals(841, page.getMediaBox().getHeight(), 1.5);
			int pictures = 0;
			for (COSName name : page.getResources().getXObjectNames())
				if (page.getResources().getXObject(name) instanceof PDImageXObject) pictures++;
			assertEquals(1, pictures);

			Matcher margins = Pattern.compile("<DocProperty [^>]*margintop=\"(\\d+)\"[^>]*marginleft=\"(\\d+)\"").matcher(urf);
			assertTrue(margins.find(), urf);
			int top = Integer.parseInt(margins.group(1)), left = Integer.parseInt(margins.group(2));
			float scale = 300 / 72f;
			BufferedImage image = new PDFRenderer(doc).renderImageWithDPI(0, 300);
			// the barcode item (310, 570, 190 x 50) with 10 points around it
			BufferedImage code = image.getSubimage((int) ((left + 300) * scale), (int) ((top + 560) * scale), (int) (210 * scale), (int) (70 * scale));
			Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			assertEquals("SAMPLE-2024", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(),
					code.getRGB(0, 0, code.getWidth(), code.getHeight(), null, 0, code.getWidth())))), hints).getText());
			// the chart (30, 560, 260 x 120): on some row, two runs of coloured pixels, its two bars
			int bars = 0;
			for (int y = (int) ((top + 560) * scale); y < (top + 680) * scale; y++) {
				int runs = 0;
				boolean in = false;
				for (int x = (int) ((left + 30) * scale); x < (left + 290) * scale; x++) {
					int rgb = image.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
					boolean coloured = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60;
					if (coloured && !in) runs++;
					in = coloured;
				}
				bars = Math.max(bars, runs);
			}
			assertEquals(2, bars);

			List<double[]> cells = new ArrayList<>();
			Matcher item = Pattern.compile("<Item classname=\"UbiTextItem\" id=\"\\w+\" x=\"(\\d+)\" y=\"(\\d+)\" width=\"(\\d+)\" height=\"(\\d+)\"").matcher(urf);
			while (item.find())
				cells.add(new double[] {left + Integer.parseInt(item.group(1)), top + Integer.parseInt(item.group(2)),
						Integer.parseInt(item.group(3)), Integer.parseInt(item.group(4))});
			List<String> outside = new ArrayList<>();
			new PDFTextStripper() {
				@Override
				protected void processTextPosition(TextPosition t) {
					double x0 = t.getXDirAdj(), x1 = x0 + t.getWidthDirAdj(), cx = (x0 + x1) / 2, y = t.getYDirAdj() - t.getHeightDir() / 2;
					boolean held = false, within = false;
					for (double[] c : cells) {
						if (cx < c[0] || cx > c[0] + c[2] || y < c[1] || y > c[1] + c[3]) continue;
						held = true;
						within |= x0 >= c[0] - 0.01 && x1 <= c[0] + c[2] + 0.01;
					}
					if (held && !within) outside.add(t.getUnicode() + " " + x0 + ".." + x1);
				}
			}.getText(doc);
			assertEquals(List.of(), outside);
		}
	}

	@Test
	void theServiceAnswersEachRequestTypeOfTheSampleForm() throws Exception {
		String key = "k" + System.nanoTime();
		Path urf = Paths.get("target/results/ubi", key, "sample/1/urf");

		String firstPage = text(ask(key, "REQTYPE", "0", "STREAMDATA", DATA)); // the URF, its first page streamed
		assertTrue(firstPage.startsWith("<Doc ") && firstPage.endsWith("</Doc>"), firstPage);
		assertTrue(firstPage.contains("Staff by department") && firstPage.contains("<Value>Kim</Value>"), firstPage);

		assertEquals("\u0000^1#0#0", text(ask(key, "REQTYPE", "99"))); // total pages: 1, done
		String page = text(ask(key, "REQTYPE", "91", "PAGENUM", "1"));
		assertTrue(page.contains("<Value>Kim</Value>") && page.endsWith("</Doc>"), page);

		DataInputStream pages = new DataInputStream(new ByteArrayInputStream(ask(key, "REQTYPE", "1"))); // the whole URF, page by page
		assertEquals(1, pages.readInt());
		assertEquals(1, pages.readInt());
		byte[] deflated = new byte[pages.readInt()];
		pages.readFully(deflated);
		assertTrue(text(new InflaterInputStream(new ByteArrayInputStream(deflated)).readAllBytes()).contains("<Value>Kim</Value>"));

		DataInputStream pdf = new DataInputStream(new ByteArrayInputStream(ask(key, "REQTYPE", "2")));
		byte[] pdfBytes = new byte[pdf.readInt()];
		pdf.readFully(pdfBytes);
		assertSamplePage(pdfBytes, firstPage);

		assertEquals("\u0000^page#1^filename#sample.pdf", text(ask(key, "REQTYPE", "93", "REQSUBTYPE", "11")));
		assertTrue(text(ask(key, "REQTYPE", "94", "EXPORTFILENAME", "sample.pdf")).startsWith("%PDF-"));

		// an image the URF names is served from the result's folder
		Files.copy(Paths.get("src/main/resources/forms/logo.png"), urf.resolve("logo.png"));
		byte[] image = ask(key, "REQTYPE", "3", "IMAGEID", "logo.png");
		assertEquals("%IMAGE", new String(image, 0, 6, "UTF-8"));
		assertEquals(Files.size(urf.resolve("logo.png")) + 10, image.length);

		String eform = text(ask(key, "REQTYPE", "50", "STREAMDATA", DATA));
		assertTrue(eform.contains("<Pages>") && eform.contains("Staff by department"), eform);
		Path saved = urf.resolveSibling("saved.xml"); // saves and exports go to the result folder
		assertEquals("true", text(ask(key, "REQTYPE", "61", "EFORMREPORTXML", eform, "EFORMSAVEPATH", saved.toString())));
		assertEquals(eform, new String(Files.readAllBytes(saved), "UTF-8"));
		Path eformPdf = urf.resolveSibling("eform.pdf");
		assertEquals("true", text(ask(key, "REQTYPE", "60", "EFORMREPORTXML", eform, "EFORMSAVEPATH", eformPdf.toString())));
		assertSamplePage(Files.readAllBytes(eformPdf), firstPage);

		Path exported = urf.resolveSibling("export.pdf");
		assertEquals("\u0000^page#1true", text(ask(key, "REQTYPE", "70", "REQSUBTYPE", "11", "EFORMSAVEPATH", exported.toString(),
				"STREAMDATA", DATA)));
		assertTrue(text(Files.readAllBytes(exported)).startsWith("%PDF-"));
	}

	@Test
	void aPagePastTheTotalIsAnsweredWithAnError() throws Exception {
		String key = "k" + System.nanoTime();
		ask(key, "REQTYPE", "0", "STREAMDATA", DATA);
		assertEquals("ER0699#An unknown error occurred while sending page contents [2]", text(ask(key, "REQTYPE", "91", "PAGENUM", "2")));
	}

	@Test
	void aPrintOfAConversionEndedPastTheViewablePagesIsAnsweredWithAnError() throws Exception {
		String key = "k" + System.nanoTime();
		ask(key, "REQTYPE", "0", "STREAMDATA", DATA);
		ask(key, "REQTYPE", "99"); // answers once the conversion is done
		try (java.io.RandomAccessFile info = new java.io.RandomAccessFile("target/results/ubi/" + key + "/sample/1/urf/sample.xmlinfo", "rw")) {
			info.seek(4);
			info.writeInt(9); // the exceeded-pages flag
		}
		assertEquals("ER0653#Error accessing info file", text(ask(key, "REQTYPE", "1")));
	}

	@Test
	void anExportOfAConversionEndedPastTheViewablePagesIsAnsweredWithAnError() throws Exception {
		String key = "k" + System.nanoTime();
		ask(key, "REQTYPE", "0", "STREAMDATA", DATA);
		ask(key, "REQTYPE", "99"); // answers once the conversion is done
		try (java.io.RandomAccessFile info = new java.io.RandomAccessFile("target/results/ubi/" + key + "/sample/1/urf/sample.xmlinfo", "rw")) {
			info.seek(4);
			info.writeInt(9); // the exceeded-pages flag
		}
		assertEquals("ER0672#Error accessing info file", text(ask(key, "REQTYPE", "93", "REQSUBTYPE", "11")));
	}

	@Test
	void anEformIsSavedOnlyInTheResultFolder() throws Exception {
		String key = "k" + System.nanoTime();
		Path saved = dir.resolve("saved.xml");
		assertEquals("ER0733#Save path is outside the result folder", text(ask(key, "REQTYPE", "61", "EFORMREPORTXML", "<Doc/>", "EFORMSAVEPATH", saved.toString())));
		assertTrue(Files.notExists(saved));
	}

	@Test
	void aReportIsExportedOnlyInTheResultFolder() throws Exception {
		Path other = Files.write(dir.resolve("other.pdf"), "kept".getBytes("UTF-8"));
		assertEquals("ER0679#Export path is outside the result folder", text(ask("k" + System.nanoTime(), "REQTYPE", "70", "REQSUBTYPE", "11",
				"EFORMSAVEPATH", other.toString(), "STREAMDATA", DATA)));
		assertEquals("kept", text(Files.readAllBytes(other)));
	}

	@Test
	void theGatewayGetsThePdfOfAResultOnItsStream() throws Exception {
		String key = "k" + System.nanoTime();
		ask(key, "REQTYPE", "0", "STREAMDATA", DATA);
		Files.copy(Paths.get("src/main/webapp/WEB-INF/ubiservice.xml"), dir.resolve("ubiservice.xml"));
		UbiService4 service = new UbiService4();
		service.startWithConfig(dir.toString(), dir.toString());
		try {
			Hashtable<String, String> request = new Hashtable<>();
			String[] params = { "RESID", "ubi", "JRFFILE", "sample.jrf", "KEY", key, "EXPORTSEQ", "1", "REQTYPE", "2" };
			for (int i = 0; i < params.length; i += 2) request.put(params[i], params[i + 1]);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			service.handleRequest(out, request);
			DataInputStream pdf = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
			byte[] pdfBytes = new byte[pdf.readInt()];
			pdf.readFully(pdfBytes);
			assertTrue(text(pdfBytes).startsWith("%PDF-"));
		} finally {
			service.stop();
		}
	}

	@Test
	void requestsWithoutTheirKeysGetTheErrorAnswer() throws Exception {
		assertEquals("ER0602#Parameter(resid) is none", text(ServiceFixture.request("JRFFILE", "sample.jrf", "REQTYPE", "0")));
		assertEquals("ER0604#Resid [none] not exists", text(ServiceFixture.request("RESID", "none", "JRFFILE", "sample.jrf", "REQTYPE", "0")));
		assertEquals("ER0603#Parameter(jrffile) is none", text(ServiceFixture.request("RESID", "ubi", "REQTYPE", "0")));
		assertEquals("ER0605#Parameter(reqtype) is none", text(ServiceFixture.request("RESID", "ubi", "JRFFILE", "sample.jrf")));
		assertEquals("ER0605#Parameter(reqtype) is none", text(ServiceFixture.request("RESID", "ubi", "JRFFILE", "sample.jrf", "REQTYPE", "5")));
		assertEquals("ER0606#Parameter(reqimagetype) is none",
				text(ServiceFixture.request("RESID", "ubi", "JRFFILE", "sample.jrf", "REQTYPE", "93", "REQSUBTYPE", "10")));
		assertEquals("ER0612#Jrf file not found [none.jrf]", text(ServiceFixture.request("RESID", "ubi", "JRFFILE", "none.jrf", "REQTYPE", "0")));
		assertEquals("ER0701#File not found [none.png]", text(ask("k" + System.nanoTime(), "REQTYPE", "3", "IMAGEID", "none.png")));
		// an eform of forms one of which is missing: the form reader's error
		assertEquals("ER0803#An error occurred while receiving the jrf file [none.jrf]", text(ServiceFixture.request("RESID", "ubi",
				"JRFFILE", "sample.jrf,none.jrf", "KEY", "k" + System.nanoTime(), "EXPORTSEQ", "1", "REQTYPE", "50", "STREAMDATA", DATA)));
	}
}
