package com.quadebex.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
		assertTrue(text(pdfBytes).startsWith("%PDF-"));

		assertEquals("\u0000^page#1^filename#sample.pdf", text(ask(key, "REQTYPE", "93", "REQSUBTYPE", "11")));
		assertTrue(text(ask(key, "REQTYPE", "94", "EXPORTFILENAME", "sample.pdf")).startsWith("%PDF-"));

		// an image the URF names is served from the result's folder
		Files.copy(Paths.get("src/main/resources/forms/logo.png"), urf.resolve("logo.png"));
		byte[] image = ask(key, "REQTYPE", "3", "IMAGEID", "logo.png");
		assertEquals("%IMAGE", new String(image, 0, 6, "UTF-8"));
		assertEquals(Files.size(urf.resolve("logo.png")) + 10, image.length);

		String eform = text(ask(key, "REQTYPE", "50", "STREAMDATA", DATA));
		assertTrue(eform.contains("<Pages>") && eform.contains("Staff by department"), eform);
		Path saved = dir.resolve("saved.xml");
		assertEquals("true", text(ask(key, "REQTYPE", "61", "EFORMREPORTXML", eform, "EFORMSAVEPATH", saved.toString())));
		assertEquals(eform, new String(Files.readAllBytes(saved), "UTF-8"));

		Path exported = dir.resolve("export.pdf");
		assertEquals("\u0000^page#1true", text(ask(key, "REQTYPE", "70", "REQSUBTYPE", "11", "EFORMSAVEPATH", exported.toString(),
				"STREAMDATA", DATA)));
		assertTrue(text(Files.readAllBytes(exported)).startsWith("%PDF-"));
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
