package com.quadebex.common.util;

/**
 * Thrown by KoreanDate for a date text it cannot read.
 */
public class DialogButtonListener extends Exception {

	public DialogButtonListener(String message) {
		super(message);
	}
}
