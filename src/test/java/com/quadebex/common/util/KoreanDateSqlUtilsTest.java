package com.quadebex.common.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Date text and ORDER BY text read by the helpers. */
class KoreanDateSqlUtilsTest {

	@Test
	void monthAboveTwelveIsADateFormatError() {
		assertThrows(DialogButtonListener.class, () -> new KoreanDate("20241301"));
	}

}
