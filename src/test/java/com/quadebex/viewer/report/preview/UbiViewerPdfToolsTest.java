/*
 * Checks UbiViewer's PDF page tools (merge, insert, replace, password and sign) on small generated
 * PDFs whose pages each carry one label, so the order of the result can be read back as text. pdf
 * writes the inputs into the temporary directory, pages joins every page's text into one line, and
 * out names the shared result file.
 */
package com.quadebex.viewer.report.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UbiViewerPdfToolsTest {

	@TempDir
	Path dir;

	/** A PDF whose pages read "<prefix>1", "<prefix>2"... */
	private String pdf(String prefix, int pages) throws Exception {
		// The file is named after the prefix, so two inputs need different prefixes or the second
		// overwrites the first.
		File file = dir.resolve(prefix + ".pdf").toFile();
		Document document = new Document(new Rectangle(300, 200));
		PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		for (int i = 1; i <= pages; i++) {
			// A new page is started only before the second and later labels, so each label opens
			// its own page.
			if (i > 1) document.newPage();
			document.add(new Paragraph(prefix + i));
		}
		document.close();
		return file.getPath();
	}

	private static String pages(String path) throws Exception {
		PdfReader reader = new PdfReader(path);
		PdfTextExtractor text = new PdfTextExtractor(reader);
		StringBuilder b = new StringBuilder();
		// Pages are joined by single spaces, so A with 2 pages gives "A1 A2".
		for (int i = 1; i <= reader.getNumberOfPages(); i++) b.append(text.getTextFromPage(i).trim()).append(' ');
		return b.toString().trim();
	}

	private String out() {
		return dir.resolve("out.pdf").toString();
	}

	@Test
	void mergeAppendsEveryFilesPages() throws Exception {
		assertTrue(new UbiViewer().pdfMerge(out(), new String[] {pdf("A", 2), pdf("B", 1)}));
		assertEquals("A1 A2 B1", pages(out()));
	}

	@Test
	void insertPutsTheNewPagesBeforeThePosition() throws Exception {
		assertTrue(new UbiViewer().pdfInsert(out(), pdf("A", 3), pdf("B", 2), 2));
		// At position 2, B's pages go in after A1 and before A2.
		assertEquals("A1 B1 B2 A2 A3", pages(out()));
	}

	@Test
	void replaceOverwritesPagesFromThePosition() throws Exception {
		assertTrue(new UbiViewer().pdfReplace(out(), pdf("A", 5), pdf("B", 2), 2));
		// From position 2, B1 and B2 take the places of A2 and A3, while A4 and A5 stay.
		assertEquals("A1 B1 B2 A4 A5", pages(out()));
	}

	@Test
	void passwordEncryptsTheFileInPlace() throws Exception {
		String file = pdf("A", 2);
		assertTrue(new UbiViewer().SetPDFPassword(file, "secret"));
		// The same path now needs the password, and opening it without one throws.
		assertThrows(BadPasswordException.class, () -> new PdfReader(file));
		PdfReader reader = new PdfReader(file, "secret".getBytes());
		assertTrue(reader.isEncrypted());
		assertEquals("A2", new PdfTextExtractor(reader).getTextFromPage(2).trim());
	}

	@Test
	void signAddsTheNoteFieldToTheFirstPage() throws Exception {
		String signed = dir.resolve("signed.pdf").toString();
		assertTrue(new UbiViewer().pdfSign(pdf("A", 2), signed, "Approved", true, ""));
		PdfReader reader = new PdfReader(signed);
		assertEquals(2, reader.getNumberOfPages());
		// The first entry of getFieldPositions is the page number of the field named text,
		// followed by its corners.
		assertEquals(1, (int) reader.getAcroFields().getFieldPositions("text")[0]);
	}
}
