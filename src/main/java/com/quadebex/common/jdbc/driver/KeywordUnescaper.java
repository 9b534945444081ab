/*
 * Turns a delimiter setting written as words, such as "comma" or "TAB", into the characters they
 * name. It runs a fixed chain of substring replacements, first the lowercase keywords and then the
 * uppercase ones, each step working on the output of the step before. That order matters where one
 * keyword contains another. Mixed-case spellings such as "Tab" match neither pass and are left as
 * written.
 */
package com.quadebex.common.jdbc.driver;

import encoding.StringUtils;

/**
 * Replaces delimiter keywords such as "tab" or "comma" with the characters they stand for.
 */
public class KeywordUnescaper {

	
	/**
	 * Text that holds no keyword comes back as it went in, and an empty string stays empty. A null
	 * value throws NullPointerException at the first indexOf.
	 */
	public static final String replaceKeywords(String value) {
        String returnValue = value;
        
        // The indexOf test means StringUtils.replace is called only when the keyword occurs
        // somewhere in the current string. Keywords match anywhere, not only as whole words.
        int idx = returnValue.indexOf("tab");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "tab", "\t");
        }
        idx = returnValue.indexOf("enter");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "enter", "\n");
        }
        // "backspace" comes before "space": run the other way, the "space" step would leave "back"
        // followed by a blank in place of a backspace character.
        idx = returnValue.indexOf("backspace");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "backspace", "\b");
        }
        idx = returnValue.indexOf("space");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "space", " ");
        }
        idx = returnValue.indexOf("comma");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "comma", ",");
        }
        // "semicolon" comes before "colon" for the same reason; otherwise "semicolon" would turn
        // into "semi:".
        idx = returnValue.indexOf("semicolon");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "semicolon", ";");
        }
        idx = returnValue.indexOf("colon");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "colon", ":");
        }
        idx = returnValue.indexOf("carriage-return");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "carriage-return", "\r");
        }
        idx = returnValue.indexOf("form-feed");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "form-feed", "\f");
        }
        // The uppercase pass keeps the same order as the lowercase one, so "BACKSPACE" and
        // "SEMICOLON" are handled before "SPACE" and "COLON".
        idx = returnValue.indexOf("TAB");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "TAB", "\t");
        }
        idx = returnValue.indexOf("ENTER");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "ENTER", "\n");
        }
        idx = returnValue.indexOf("BACKSPACE");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "BACKSPACE", "\b");
        }
        idx = returnValue.indexOf("SPACE");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "SPACE", " ");
        }
        idx = returnValue.indexOf("COMMA");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "COMMA", ",");
        }
        idx = returnValue.indexOf("SEMICOLON");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "SEMICOLON", ";");
        }
        idx = returnValue.indexOf("COLON");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "COLON", ":");
        }
        idx = returnValue.indexOf("CARRIAGE-RETURN");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "CARRIAGE-RETURN", "\r");
        }
        idx = returnValue.indexOf("FORM-FEED");
        if (idx != -1) {
            returnValue = StringUtils.replace(returnValue, "FORM-FEED", "\f");
        }
        return returnValue;
	}
	
}
