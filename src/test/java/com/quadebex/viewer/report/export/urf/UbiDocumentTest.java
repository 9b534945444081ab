/*
 * Records pages into a URF file through UbiDocument's canvas, then reads the file back through a
 * second UbiDocument and checks the page count, sheet breaks, names, drawing and HTML output.
 * Writing keeps a fixed order: construct with the output path, then startSheet, createCanvas, add
 * elements and nextPage for each page, then close. record builds the shared two-page file. The
 * last two tests write their own single page, to check how components group into tables and how
 * formatted text is written.
 */
package com.quadebex.viewer.report.export.urf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.barcode.UbiPage;
import app.report.model.FormatSet;
import app.report.model.LineStyle;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** URF: pages recorded through the page canvas, written, read back, drawn and written as HTML. */
class UbiDocumentTest {

	@TempDir
	Path dir;

	/**
	 * Page 1 gets a line L1 and a box R1, page 2 gets L2 and R2, and only page 1 starts a named
	 * sheet. The compressed flag picks the file name as well as the format, so both variants can
	 * sit in one directory.
	 */
	private File record(boolean compressed) throws Exception {
		File f = dir.resolve(compressed ? "out.urfz" : "out.urf").toFile();
		UbiDocument doc = new UbiDocument(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), f.getPath(),
				595, 842, 555, 802, 20, 20, "Title", "sales", "1.0");
		doc.compressed = compressed;
		for (int p = 1; p <= 2; p++) {
			doc.startSheet(p == 1, p == 1 ? "Sheet A" : "");
			UrfGraphics g = (UrfGraphics) doc.createCanvas();
			g.addShapeElement("L" + p, 10, 10, 200, 1, true, true, Color.black, false, false, "", "", "", 1, 1, 0, 0, 0, 0, false, 0);
			g.addFillElement("R" + p, 50, 100, 80, 40, true, true, Color.black, Color.blue, false, false, false, "", "", "", 1, 1, 0, 0, false, 0);
			doc.nextPage();
		}
		doc.close();
		return f;
	}

	@Test
	void writtenPagesReadBack() throws Exception {
		for (boolean compressed : new boolean[] { false, true }) {
			File f = record(compressed);
			UbiDocument read = new UbiDocument(f.getPath());
			assertTrue(read.readUrf());
			assertEquals(2, read.getPageCount());
			// Index 1 is the second page, whose line and box make two items.
			assertEquals(2, ((UbiPage) read.getPageList().get(1)).getItems().getSize());
			// isSheetBreak takes 1-based page numbers, while getSheetNameAt takes a 0-based sheet
			// index.
			assertTrue(read.isSheetBreak(1));
			assertFalse(read.isSheetBreak(2));
			assertEquals("Sheet A", read.getSheetNameAt(0));
			assertEquals("sales", read.getDocumentName());
		}
	}

	@Test
	void readPageIsDrawn() throws Exception {
		UbiDocument read = new UbiDocument(record(false).getPath());
		read.readUrf();
		BufferedImage img = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 595, 842);
		read.drawPage(g, 1.0, 1);
		// the box's fill is painted inside it, the paper beside it stays white
		assertTrue((img.getRGB(90, 120) & 0xffffff) != 0xffffff);
		assertEquals(0xffffff, img.getRGB(300, 400) & 0xffffff);
	}

	@Test
	void twoFilesMergeAndWriteAsHtml() throws Exception {
		File a = record(false);
		File b = dir.resolve("b.urf").toFile();
		Files.copy(a.toPath(), b.toPath());
		UbiDocument doc = new UbiDocument(a.getPath());
		assertTrue(doc.open());
		// The copy adds its two pages after the first file's two, giving 4.
		assertTrue(doc.addFile(b.getPath()));
		assertEquals(4, doc.getPageCount());
		String[] pages = doc.toHtmlPages(false);
		assertEquals(4, pages.length);
		assertTrue(pages[0].toLowerCase().contains("<html"));
		File html = dir.resolve("out.html").toFile();
		// Pages 1 to 4, every page of the merged document.
		doc.write(html.getPath(), 1, 4, false, true);
		assertTrue(html.length() > 0);
	}

	@Test
	void damagedFileIsNotRead() throws Exception {
		File f = dir.resolve("bad.urf").toFile();
		// An XML fragment cut off inside an element: readUrf must report false rather than throw,
		// as it also does for a path with no file.
		Files.write(f.toPath(), "<Doc><Page".getBytes("UTF-8"));
		assertFalse(new UbiDocument(f.getPath()).readUrf());
		assertFalse(new UbiDocument(dir.resolve("none.urf").toString()).readUrf());
	}
	@Test
	void itemsOfOneComponentApartShareOneTable() throws Exception {
		File f = dir.resolve("groups.urf").toFile();
		UbiDocument doc = new UbiDocument(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), f.getPath(),
				595, 842, 555, 802, 20, 20, "Title", "sales", "1.0");
		doc.startSheet(true, "");
		UrfGraphics g = (UrfGraphics) doc.createCanvas();
		String[] comps = { "A", "B", "A" };
		for (int i = 0; i < comps.length; i++) {
			// Elements added after setPrefix belong to that component, so A is set again for the
			// third box.
			g.setPrefix(comps[i]);
			// Worked positions: box 0 (A) at 50,100, box 1 (B) at 200,100, box 2 (A) at 50,140.
			// A's two boxes stand one above the other, in the column beside B's.
			g.addFillElement("R" + i, 50 + 150 * (i % 2), 100 + 40 * (i / 2), 80, 40, true, true, Color.black, Color.blue,
					false, false, false, "", "", "", 1, 1, 0, 0, false, 0);
		}
		doc.nextPage();
		doc.close();
		UbiDocument read = new UbiDocument(f.getPath());
		assertTrue(read.readUrf());
		// the two boxes of A stand in one table, B's box in another
		assertEquals(2, read.toHtmlPages(false)[0].split("<table").length - 1);
	}

	@Test
	void textAfterTheLastFormatRunIsWrittenWhole() throws Exception {
		File f = dir.resolve("styled.urf").toFile();
		UbiDocument doc = new UbiDocument(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), f.getPath(),
				595, 842, 555, 802, 20, 20, "Title", "sales", "1.0");
		doc.startSheet(true, "");
		FormatSet styles = new FormatSet();
		// One format run at the start of the text, made bold. The words " and plain" lie after the
		// run and must still reach the HTML whole.
		styles.addFormat(styles.createFormat(0, 3));
		styles.getFormat(0).setBold(true);
		Hashtable borders = new Hashtable();
		for (String side : new String[] { "T", "B", "L", "R" })
			borders.put(side, new LineStyle(0, 1, Color.black));
		((UrfGraphics) doc.createCanvas()).addTextElement("T1", 10, 10, 200, 20, true, true, false, "", Color.black, Color.white,
				true, false, false, "", "", "", "Bold and plain", "", "", "", "Dialog", 0, 10, 0, 0, false, Color.black, false,
				Color.black, "", borders, 0, 0, 0, 0, 0, styles, false, 0, true, false, Color.white, false, false, 0, 0);
		doc.nextPage();
		doc.close();
		UbiDocument read = new UbiDocument(f.getPath());
		assertTrue(read.readUrf());
		assertTrue(read.toHtmlPages(false)[0].contains(" and plain"));
	}
}
