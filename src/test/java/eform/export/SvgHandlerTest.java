/*
 * Parses SVG with a SAX parser into SvgHandler, which draws onto a PdfGraphics created from a PDF
 * writer's direct content, and then inspects the resulting page's text and raw content stream.
 * Each test opens the document, attaches the graphics to the handler before parsing and closes the
 * document afterwards so the page is written out. The expected operators trace SVG coordinates
 * halved and flipped onto a 595 by 842 page.
 */
package eform.export;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.pdf.ExportConfig;
import app.pdf.PdfGraphics;
import app.pdf.PdfWriter;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;

class SvgHandlerTest {

	@Test
	void svgPageIsDrawnAtHalfItsSize() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 4 black PNG, embedded below as a base64 data URI for the image element.
		ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		String svg = "<svg width=\"1190\" height=\"1684\"><g>"
				+ "<text x=\"100\" y=\"200\" style=\"fill: rgb(0,0,255); font-family: Helvetica; font-size: 40px; \">Form title</text></g>"
				+ "<g style=\"fill: rgb(0,0,0); stroke: none\"><path d=\"M 84 746 L 424 746 L 424 748 L 84 748 L 84 746\"/></g>"
				+ "<g><line x1=\"0\" y1=\"1000\" x2=\"400\" y2=\"1000\" style=\"stroke: rgb(255,0,0); stroke-width: 3\"/></g>"
				+ "<image x=\"200\" y=\"400\" width=\"100\" height=\"50\" xlink:href=\"data:image/png;base64,"
				+ Base64.getEncoder().encodeToString(png.toByteArray()) + "\"/></svg>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document(new Rectangle(595, 842));
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.open();
		SvgHandler handler = new SvgHandler();
		handler.attach((PdfGraphics) writer.getDirectContent().createGraphics(595, 842, new ExportConfig()));
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(svg.getBytes("UTF-8")), handler);
		document.close();

		PdfReader reader = new PdfReader(out.toByteArray());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Form title"));
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// Font size 40 is halved to 20.
		assertTrue(content.contains("/F1 20 Tf"), content);
		// Text at (100, 200) lands at x 100/2 = 50 and y 842 - 200/2 = 742.
		assertTrue(content.contains("1 0 0 1 50 742 Tm"), content);
		// The bar from (84, 746) to (424, 748) becomes x 42 to 212, with y 842 - 373 = 469 down to
		// 842 - 374 = 468, and is filled with f.
		assertTrue(content.contains("42 469 m\n212 469 l\n212 468 l\n42 468 l\n42 469 l\nf"), content);
		// The 100 by 50 image at (200, 400) is scaled to 50 by 25 and placed at x 100, y 842 -
		// (400 + 50)/2 = 617, then painted with Do.
		assertTrue(content.contains("50 0 0 25 100 617 cm") && content.contains("Do"), content);
		// The line at y 1000 maps to 842 - 500 = 342, with x2 400 at 200, while its stroke width
		// stays 3.
		assertTrue(content.contains("3 w") && content.contains("0 342 m\n200 342 l\nS"), content);
	}

	/** A text without a style attribute is drawn in the current font, and the parse goes on. */
	@Test
	void textWithoutStyleIsDrawn() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document(new Rectangle(595, 842));
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.open();
		SvgHandler handler = new SvgHandler();
		handler.attach((PdfGraphics) writer.getDirectContent().createGraphics(595, 842, new ExportConfig()));
		// The text element carries no style attribute at all.
		String svg = "<svg><g><text x=\"100\" y=\"200\">Unstyled</text></g></svg>";
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(svg.getBytes("UTF-8")), handler);
		document.close();
		assertTrue(new PdfTextExtractor(new PdfReader(out.toByteArray())).getTextFromPage(1).contains("Unstyled"));
	}

	/** A fill without a colour outlines the paths only up to the next coloured fill; outlines the caller asks for stay. */
	@Test
	void unreadFillOutlinesUntilTheNextFill() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document(new Rectangle(595, 842));
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.open();
		SvgHandler handler = new SvgHandler();
		handler.attach((PdfGraphics) writer.getDirectContent().createGraphics(595, 842, new ExportConfig()));
		String svg = "<svg><g style=\"fill: none\"><path d=\"M 0 0 L 100 0 L 100 100\"/></g>"
				+ "<g style=\"fill: rgb(0,0,0)\"><path d=\"M 200 0 L 300 0 L 300 100\"/></g></svg>";
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(svg.getBytes("UTF-8")), handler);
		// the edit canvas is drawn in outlines whatever its fills
		handler.setFillUnresolved(true);
		svg = "<svg><g style=\"fill: rgb(0,0,0)\"><path d=\"M 400 0 L 500 0 L 500 100\"/></g></svg>";
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(svg.getBytes("UTF-8")), handler);
		document.close();
		String content = new String(new PdfReader(out.toByteArray()).getPageContent(1), "ISO-8859-1");
		// The coloured path (200, 0) to (300, 100) is filled as 100 842 to 150 792; the path
		// parsed after setFillUnresolved(true) is stroked with S as 200 842 to 250 792 despite its
		// rgb fill. Both show halving even though these SVGs give no size.
		assertTrue(content.contains("100 842 m\n150 842 l\n150 792 l\nf") && content.contains("200 842 m\n250 842 l\n250 792 l\nS"), content);
	}

	@Test
	void mainDrawsItsSamplePageIntoAPdf() throws Exception {
		java.io.File pdf = java.io.File.createTempFile("svg", ".pdf");
		// main takes the output PDF path as its first argument.
		SvgHandler.main(new String[] { pdf.getPath() });
		String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
		// The temporary file is deleted before the assertion, so it does not stay behind if the
		// check fails.
		pdf.delete();
		assertTrue(text.contains("Sample Page") && text.contains("Congratulations!"), text);
	}
}
