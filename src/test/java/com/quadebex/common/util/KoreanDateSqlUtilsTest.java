/*
 * Checks that KoreanDate throws DialogButtonListener for month 13, and that
 * SqlUtils.resolveOrderBy leaves an ORDER BY on a plain column name unchanged.
 */
package com.quadebex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import encoding.SqlUtils;

/** Date text and ORDER BY text read by the helpers. */
class KoreanDateSqlUtilsTest {

	@Test
	void monthAboveTwelveIsADateFormatError() {
		assertThrows(DialogButtonListener.class, () -> new KoreanDate("20241301"));
	}

	@Test
	void orderByColumnNamePassesThrough() {
		assertEquals("SELECT a, b FROM t ORDER BY b DESC", SqlUtils.resolveOrderBy("SELECT a, b FROM t ORDER BY b DESC"));
	}
}
