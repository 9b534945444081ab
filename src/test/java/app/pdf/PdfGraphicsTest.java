/*
 * Exports two-page PDFs through PdfWriter and PdfGraphics and reads them back with PdfReader. The
 * checks cover text, images, outlines and encryption, dash patterns, SVG-style paths, image
 * placement, font measuring and right-aligned report items. Every test goes through export, which
 * writes a header line on each page and then passes that page's PdfGraphics to a Drawing lambda,
 * so each lambda runs once per page. Most checks search the raw content stream of page 1 for
 * operators such as d, w, m, l, c, cm and Tm.
 */
package app.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.quadebex.viewer.report.preview.UbiViewer;

import app.render.ReportForm;
import filter.ReportFormParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfGraphicsTest {

	/** Writes pages as the report exporter does: page graphics, an outline, a password. */
	private static byte[] export(String password, Drawing drawing) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document(new Rectangle(595, 842));
		PdfWriter writer = PdfWriter.getInstance(document, out);
		// Encryption must be set before document.open(). The given text is the user password and
		// the owner password is empty.
		if (password != null) writer.setEncryption(true, password, "", 0x804);
		document.open();
		PdfOutline root = null;
		// The outline root is created on page 1, and on each page a "Chapter n" child pointing at
		// that page is added under it.
		for (int page = 1; page <= 2; page++) {
			if (page > 1) document.newPage();
			PdfPage content = writer.getDirectContent();
			// The graphics covers the whole 595 x 842 page with y growing downward, as the flipped
			// coordinates in later tests show.
			PdfGraphics g = (PdfGraphics) content.createGraphics(595, 842, new ExportConfig());
			if (page == 1) root = new PdfOutline(content.getRootOutline(), PdfAction.gotoLocalPage(1, new PdfDestination(2), writer), "Contents");
			new PdfOutline(root, PdfAction.gotoLocalPage(page, new PdfDestination(2), writer), "Chapter " + page);
			g.setFont(new Font("Helvetica", Font.PLAIN, 12));
			g.setColor(Color.black);
			g.drawString("Report page " + page, 50f, 60f);
			// The caller's drawing comes after the header text on every page.
			drawing.draw(g);
		}
		document.close();
		return out.toByteArray();
	}

	interface Drawing {
		void draw(PdfGraphics g);
	}

	private static String content(byte[] pdf) throws Exception {
		// ISO-8859-1 maps each byte to one character, so operators in page 1's content stream can
		// be searched as text.
		return new String(new PdfReader(pdf).getPageContent(1), "ISO-8859-1");
	}

	@Test
	void pagesWithTextImageOutlineAndPasswordReadBack() throws Exception {
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		byte[] pdf = export("secret", g -> {
			g.strokeRect(40, 40, 200, 30, 1, 0);
			g.drawImage(image, 300, 40, 40, 20, null, null);
		});

		// Opening without the user password fails, which shows the file is encrypted.
		assertThrows(BadPasswordException.class, () -> new PdfReader(pdf));
		PdfReader reader = new PdfReader(pdf, "secret".getBytes());
		assertTrue(reader.isEncrypted());
		assertEquals(2, reader.getNumberOfPages());
		assertEquals(595, reader.getPageSize(1).getWidth(), 0.01);
		PdfTextExtractor text = new PdfTextExtractor(reader);
		assertTrue(text.getTextFromPage(1).contains("Report page 1"));
		assertTrue(text.getTextFromPage(2).contains("Report page 2"));
		// Do is the PDF operator that paints an XObject such as an image.
		assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").contains("Do"), "image drawn");

		List<Map<String, Object>> outline = SimpleBookmark.getBookmarkList(reader);
		assertEquals("Contents", outline.get(0).get("Title"));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> kids = (List<Map<String, Object>>) outline.get(0).get("Kids");
		assertEquals("Chapter 2", kids.get(1).get("Title"));
		// The bookmark's Page entry begins with its target page number.
		assertTrue(((String) kids.get(1).get("Page")).startsWith("2 "));
	}

	@Test
	void lineStylesBecomeDashPatternsAndNoneDrawsNothing() throws Exception {
		String pdf = content(export(null, g -> {
			g.strokeLine(10, 100, 200, 100, 2, 1);
			g.strokeLine(10, 110, 200, 110, 2, 2);
			g.strokeLine(10, 120, 200, 120, 1, 3);
			g.strokeLine(10, 130, 200, 130, 7, -1);
			g.strokeRect(10, 140, 100, 20, -1, 0);
		}));
		// The three dashed lines above are expected to leave these three dash arrays, each with
		// phase 0.
		assertTrue(pdf.contains("[2 4 ]0 d"), pdf);
		assertTrue(pdf.contains("[4 4 ]0 d"));
		assertTrue(pdf.contains("[5 3 1 3 ]0 d"));
		// The 7-point line would have set "7 w", so its absence shows that style -1 was skipped.
		assertTrue(!pdf.contains("7 w"), "style -1 strokes nothing");
		assertTrue(!pdf.contains("-1 w"), "a line of no width strokes nothing");
	}

	/** Style 0 of setLineStyle (as a polyline with its stroke off sets it) strokes nothing. */
	@Test
	void lineStyleNoneHidesTheLine() throws Exception {
		String pdf = content(export(null, g -> {
			// The arguments are style, then width: style 0 with width 9 must leave no "9 w", while
			// style 1 with width 7 strokes.
			g.setLineStyle(0, 9);
			g.draw(new java.awt.geom.Line2D.Double(10, 100, 200, 100));
			g.setLineStyle(1, 7);
			g.draw(new java.awt.geom.Line2D.Double(10, 110, 200, 110));
		}));
		assertTrue(!pdf.contains("9 w"), pdf);
		assertTrue(pdf.contains("7 w"), pdf);
	}

	/** HTML text of type 2 puts all its words into the PDF (its runs have no border to stroke). */
	@Test
	void htmlTextOfType2IsWritten() throws Exception {
		byte[] pdf = export(null, g -> {
			// The HTML is laid out 300 wide and 500 high, then drawn at (50, 100) at scale 1.0.
			app.htmltext.HtmlLayout layout = new app.htmltext.HtmlLayout(new com.quadebex.viewer.report.preview.UbiViewer());
			layout.setHtml("<p><b>Remark:</b> counted by <i>hand</i></p><ul><li>first</li></ul><ol><li>second</li></ol>", 300, 500);
			layout.renderItems(g, 50, 100, 300, 500, 1.0, true);
		});
		String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
		for (String word : new String[] {"Remark", "counted", "hand", "first", "second"})
			assertTrue(text.contains(word), word + " in " + text);
	}

	@Test
	void svgPathIsDrawnAtHalfScaleFilledOrStroked() throws Exception {
		String pdf = content(export(null, g -> {
			// Coordinates are halved and then flipped. M 100 200 becomes x 50 at page y 100, which
			// is 842 - 100 = 742. The relative l 0 100 goes down 50 points to 692, H 100 returns
			// to x 50, Z closes with h, and mode 1 fills with f.
			g.drawPath("M 100 200 L 300 200 l 0 100 H 100 Z", 1);
			// Mode 2 strokes with S. The points 10,10 20,20 40,20 50,10 halve to 5,5 10,10 20,10
			// 25,5 and flip to 837 and 832.
			g.drawPath("M10 10 C 20 20, 40 20, 50 10", 2);
		}));
		// y is flipped on an 842-high page: page y 100 is 742.
		assertTrue(pdf.contains("50 742 m\n150 742 l\n150 692 l\n50 692 l\nh\nf"), pdf);
		assertTrue(pdf.contains("5 837 m\n10 832 20 832 25 837 c\nS"), pdf);
	}

	@Test
	void imageFileIsEmbeddedAtItsPlaceOnThePage(@TempDir Path dir) throws Exception {
		File file = dir.resolve("barcode.png").toFile();
		ImageIO.write(new BufferedImage(90, 45, BufferedImage.TYPE_INT_RGB), "png", file);
		String pdf = content(export(null, g -> {
			// The translate moves the image's top-left from (30, 40) to (40, 60). With height 50
			// its bottom is at 110. The cm matrix stretches the unit square to 100 x 50 whatever
			// the file's 90 x 45 pixels.
			g.translate(10, 20);
			g.drawImage(file.getPath(), null, 30, 40, 100, 50, null, null);
		}));
		// Its bottom edge is at page y 110, which is 732 on an 842-high page.
		assertTrue(pdf.contains("100 0 0 50 40 732 cm"), pdf);
	}

	@Test
	void textIsMeasuredWithThePdfFont() throws Exception {
		export(null, g -> {
			g.setFont(new Font("Courier", Font.PLAIN, 10));
			// Courier advances 0.6 em per character.
			assertEquals(30.0, g.getStringWidth("abcde"), 0.001);
			// Five characters at 0.6 x 10 = 6 points each give 30. FontMetrics agrees with the PDF
			// font, so layout done through AWT measures the same as the output.
			assertEquals(30, g.getFontMetrics(g.getFont()).stringWidth("abcde"));
		});
	}

	@Test
	void rightAlignedItemTextEndsAtItsBoxInThePdfFontsWidth() throws Exception {
		UbiViewer viewer = new UbiViewer(false, false);
		// The form has one bold 10-point SansSerif text item, "Quantity", from x 100 to 160 with
		// halign 2.
		ReportForm form = new ReportFormParser(viewer, false).parse("<ReportForm id='f'><FontInfos><FontInfo name='SansSerif' size='10' style='1'/></FontInfos>"
				+ "<Band name='MP' height='100'><Item id='q' type='TEXT' x1='100' y1='10' x2='160' y2='30' font='0' halign='2'><ItemValue>Quantity</ItemValue></Item></Band></ReportForm>");
		viewer.reportForm = form;
		String pdf = content(export(null, g -> form.getRepository().getBandByName("MP").getItem(0).drawAtPrint(g, 0, 0, 1.0)));
		// Group 1 captures the x of the text matrix, and group 2 captures any single line between
		// Tm and the Tj that shows Quantity.
		Matcher text = Pattern.compile("1 0 0 1 ([\\d.]+) [\\d.]+ Tm\n(.*\n)?\\(Quantity\\)Tj").matcher(pdf);
		assertTrue(text.find(), pdf);
		assertEquals(null, text.group(2), "no spacing stretches the text past its measure");
		float width = new ExportConfig().awtToPdf(new Font("SansSerif", Font.BOLD, 10)).getWidthPoint("Quantity", 10);
		// For right alignment, the start x plus the text's width in the PDF font that ExportConfig
		// maps to must land on the box's right edge, 160.
		assertEquals(160, Float.parseFloat(text.group(1)) + width, 0.01);
	}
}
