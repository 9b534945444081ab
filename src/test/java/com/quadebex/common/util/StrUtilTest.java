/*
 * Round-trips a text with Korean characters, a newline, a backslash and symbols through StrUtil's
 * deflate encodings: encrypt with unicodeDecodeAndInflate, and encrypt64 with decodeAndInflate.
 */
package com.quadebex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The request encodings that the service's handlers decode. */
class StrUtilTest {
	private static final String TEXT = "RESID=ubi#JRFFILE=보고서.jrf\n\\path: a=b!";

	@Test
	void unicodeEscapedDeflateComesBack() {
		String lines = StrUtil.encrypt(TEXT, true);
		// With true, encrypt gives pure ASCII below 0x7f, broken into lines whose first is at most
		// 76 characters long.
		assertTrue(lines.chars().allMatch(c -> c < 0x7f), lines);
		assertTrue(lines.indexOf('\n') > 0 && lines.indexOf('\n') <= 76, lines);
		assertEquals(TEXT, StrUtil.unicodeDecodeAndInflate(lines));
		assertEquals(TEXT, StrUtil.unicodeDecodeAndInflate(StrUtil.encrypt(TEXT)));
	}

	@Test
	void base64HexDeflateComesBack() {
		assertEquals(TEXT, StrUtil.decodeAndInflate(StrUtil.encrypt64(TEXT)));
		// Input that does not decode gives an empty string rather than an exception.
		assertEquals("", StrUtil.decodeAndInflate("zz"));
	}
}
