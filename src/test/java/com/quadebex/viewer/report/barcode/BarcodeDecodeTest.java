/*
 * Draws each barcode symbology into an image and reads it back with ZXing, so a symbol passes only
 * if a standard decoder recovers its text. Every check goes through decode, which pads the drawing
 * with a white margin and hands the pixels to ZXing's MultiFormatReader. The tests differ mainly
 * in the Painter they pass. One test takes the longer path of a report form item drawn into a PDF,
 * pulls the embedded image back out and decodes that. The last draws a code its type rejects onto
 * an unfilled image and checks that no pixel changed.
 */
package com.quadebex.viewer.report.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.quadebex.viewer.report.preview.UbiViewer;

import app.pdf.ExportConfig;
import app.pdf.PdfWriter;
import app.render.ReportForm;
import filter.ReportFormParser;

/** Each barcode type draws a symbol that ZXing reads back (for the types ZXing reads). */
class BarcodeDecodeTest {

	/**
	 * A drawing callback given the box's corner and size, so decode can paint any symbol, or a
	 * bitmap, without knowing its class.
	 */
	interface Painter { void paint(Graphics2D g, int x, int y, int w, int h); }

	private static String decode(int w, int h, Painter p, boolean pure) throws Exception {
		// The 40-pixel margin on every side leaves the quiet zone a decoder needs around a symbol:
		// a 400 x 80 symbol lands at 40,40 in a 480 x 160 image.
		BufferedImage img = new BufferedImage(w + 80, h + 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// A new TYPE_INT_RGB image starts all black, so without this fill the dark bars would not
		// stand out.
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		p.paint(g, 40, 40, w, h);
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		BinaryBitmap bmp = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)));
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// Only the MaxiCode test sets this, telling ZXing the image holds one symbol on a plain
		// background rather than asking it to search the image.
		if (pure) hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		// When no symbol is found ZXing throws NotFoundException, which fails the calling test.
		return new MultiFormatReader().decode(bmp, hints).getText();
	}

	@ParameterizedTest
	@CsvSource({ "0,CODE39", "1,CODE39", "2,CODE93", "3,CODE 128", "4,1234", "5,CODE128",
			"6,123456789012", "7,1234567", "8,01234567890", "9,0123456", "10,123456", "11,1234567890123" })
	void linearTypeReadsBack(int type, String code) throws Exception {
		// The 400 x 80 symbol size matches the box decode is given, so the barcode fills it at
		// scale 1.0.
		BarCode b = new BarCode(type, "", Color.black, null, Color.black, new Font("Dialog", Font.PLAIN, 10), 1, 1, 400, 80, code, true);
		String read = decode(400, 80, (g, x, y, w, h) -> b.paint(g, x, y, 1.0, w, h), false);
		// check digits the symbology adds follow the code
		assertTrue(read.startsWith(code), read);
	}

	@Test
	void pdf417ReadsBack() throws Exception {
		PDF417 p = new PDF417(Color.black, 1, 1, 300, 120, "PDF417 sample 123");
		p.setAutoScale(true);
		assertEquals("PDF417 sample 123", decode(300, 120, (g, x, y, w, h) -> p.paint(g, x, y, 1.0, w, h), false));
	}

	@Test
	void dataMatrixReadsBack() throws Exception {
		DataMatrix d = new DataMatrix("", Color.black, 1, 1, 150, 150, "DataMatrix 2024");
		d.setAutoScale(true);
		assertEquals("DataMatrix 2024", decode(150, 150, (g, x, y, w, h) -> d.paint(g, x, y, 1.0, w, h), false));
	}

	@Test
	void dataMatrixItemReadsBackFromThePdfAtItsSize() throws Exception {
		UbiViewer viewer = new UbiViewer(false, false);
		viewer.reportForm = new ReportFormParser(viewer, false).parse("<ReportForm id='f'><Band name='MP' height='200'><Item id='m' type='BARCODE' "
				+ "x1='20' y1='20' x2='150' y2='150' bartype='19' transparent='false'><ItemValue>DataMatrix 2024</ItemValue></Item></Band></ReportForm>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document(new Rectangle(200, 200));
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.open();
		Graphics2D g = writer.getDirectContent().createGraphics(200, 200, new ExportConfig());
		// Draws the band's first item through the PDF's Graphics2D at the origin and scale 1.0, so
		// the item's box at 20..150 keeps its coordinates on the page.
		viewer.reportForm.getRepository().getBandByName("MP").getItem(0).drawAtPrint(g, 0, 0, 1.0);
		document.close();

		PdfReader reader = new PdfReader(out.toByteArray());
		// the symbol, rendered at 3 times its size, fills the item's box: 130 x 130 from page y 200 - 150
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		assertTrue(content.contains("130 0 0 130 20 50 cm"), content);
		PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		// The check assumes the symbol's image is the first XObject listed in the page's
		// resources.
		PRStream image = (PRStream) PdfReader.getPdfObject(images.get(images.getKeys().iterator().next()));
		int w = image.getAsNumber(PdfName.WIDTH).intValue(), h = image.getAsNumber(PdfName.HEIGHT).intValue();
		byte[] rgb = PdfReader.getStreamBytes(image);
		BufferedImage symbol = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// getStreamBytes gives the decoded stream, read here as three bytes per pixel in row
		// order. Masking with 0xff undoes Java's signed bytes, so a byte of -1 becomes 255 before
		// it is shifted into the red, green or blue place.
		for (int i = 0; i < w * h; i++) symbol.setRGB(i % w, i / w, (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | rgb[3 * i + 2] & 0xff);
		// The extracted bitmap is stretched back to the 130 x 130 box, so ZXing sees it at the
		// size the PDF shows it.
		assertEquals("DataMatrix 2024", decode(130, 130, (pg, x, y, pw, ph) -> pg.drawImage(symbol, x, y, pw, ph, null), false));
	}

	@Test
	void qrCodeReadsBack() throws Exception {
		QRCode q = new QRCode(Color.black, 1, 1, 200, 200, "QR \uD55C\uAE00 text");
		q.setAutoScale(true);
		assertEquals("QR \uD55C\uAE00 text", decode(200, 200, (g, x, y, w, h) -> q.paint(g, x, y, 1.0, w, h), false));
	}

	@Test
	void maxiCodeReadsBack() throws Exception {
		MaxiCode m = new MaxiCode(300, 300, 0, 0, Color.black, "MAXICODE 12345");
		String read = decode(300, 290, (g, x, y, w, h) -> m.paint(g, x, y, 1.0, w, h), true);
		// The check uses contains rather than equals, so any text ZXing reports around the message
		// does not fail it.
		assertTrue(read.contains("MAXICODE 12345"), read);
	}

	@Test
	void codeTheSymbologyCannotTakePaintsNothing() throws Exception {
		BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Type 6 read back the all-digit 123456789012 above; it is given letters here.
		new BarCode(6, "", Color.black, null, Color.black, null, 1, 1, 200, 60, "ABC", false).paint(g, 0, 0, 1.0, 200, 60);
		// The image was never filled, so every pixel must still read opaque black, 0xff000000:
		// neither bars nor a background were painted.
		for (int v : img.getRGB(0, 0, 200, 60, null, 0, 200)) assertEquals(0xff000000, v);
	}
}
