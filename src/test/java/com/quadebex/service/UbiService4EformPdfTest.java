package com.quadebex.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** REQTYPE 60: the eform XML of REQTYPE 50 saved as PDF (SvgHandler reads the pages SvgGraphics writes as SVG). */
class UbiService4EformPdfTest {
	@Test
	void theEformOfTheSampleFormIsSavedAsPdf() throws Exception {
		String key = "k" + System.nanoTime();
		String eform = UbiService4Test.text(UbiService4Test.ask(key, "REQTYPE", "50", "STREAMDATA", UbiService4Test.DATA));
		Path pdf = Files.createDirectories(Paths.get("target/results/ubi", key)).resolve("eform.pdf"); // in the result folder
		assertEquals("true", UbiService4Test.text(UbiService4Test.ask(key, "REQTYPE", "60", "EFORMREPORTXML", eform, "EFORMSAVEPATH", pdf.toString())));
		assertTrue(new String(Files.readAllBytes(pdf), "ISO-8859-1").startsWith("%PDF-"));
	}
}
