/*
 * Turns raw column values into display strings, driven by a format mask and a column type name.
 * formatByType matches the type name against numberTypes and dateTypes and picks numeric, date or
 * generic handling. The generic path looks at the mask itself and routes to date formatting, '@'
 * character masks or numeric patterns. Numeric masks may carry '^' sections that rename the group
 * and decimal symbols, and the keywords krnum and krphone hand the value to FormatUtil.
 */
package app.htmltext;

import app.log.SqlFormatConstants;
import com.quadebex.common.util.DateFormatter;
import com.quadebex.common.util.FormatUtil;
import css.StringUtil;

import java.util.StringTokenizer;

/**
 * 형식 값을 기준으로 데이터를 처리하는 클래스입니다.
 */

public class ValueFormatter implements SqlFormatConstants {

	/**
	 * These are the standard symbols that masks are rewritten into before FormatUtil sees them.
	 * The formatted output is then mapped back to the symbols a '^' section asked for.
	 */
	private static String decimalSeparator = ".";
	private static String groupSeparator = ",";

	private static java.util.Hashtable cache = new java.util.Hashtable();

	public static final String echo(String value, String format, String type) {
		return value;
	}

	public static final void clearCache() {
		cache.clear();
	}

	public static final void recordFormat(String formatted, String format, String type, String orig) {
	}

	/**
	 * A null or empty format returns the value before the type is examined. Any other format needs
	 * a non-null type, since detectType calls indexOf on it.
	 */
	public static final String formatByType(String value, String format, String type) {

		if(format == null || format.equals(""))
			return value;

		String formatted = null;
		int typeId = detectType(type);
		if (!format.equals("")) {

			// 숫자 타입
			if (typeId == 1) {
				formatted = formatValue(value, format);
				recordFormat(formatted, format, type, value);
				return formatted;
			}

			// 날짜 타입
			if (typeId == 2) {
				formatted = formatDate(value, format);
				recordFormat(formatted, format, type, value);
				return formatted;
			}

			// 그 외 타입
			if (typeId == 0) {
				formatted = getValue(value, format);
				recordFormat(formatted, format, type, value);
				return formatted;
			}
		}

		recordFormat(value, format, type, value);
		return value;
	}

	/**
	 * This is a substring match. Each list entry is upper-cased but colType is not, so a
	 * lower-case name falls through to 0. Number types are tried first, so a name that contains
	 * both kinds yields 1.
	 */
	private static int detectType(String colType) {
		for (int i = 0; i < numberTypes.length; i++) {
			if (colType.indexOf(numberTypes[i].toUpperCase()) != -1)
				return 1;
		}
		for (int i = 0; i < dateTypes.length; i++) {
			if (colType.indexOf(dateTypes[i].toUpperCase()) != -1)
				return 2;
		}

		return 0;
	}

	/**
	 * The value must have one character per '@' in the mask, or it is returned as is. Tokenizing
	 * on '@' and '-' leaves only the literal runs. With none, the mask goes whole to
	 * FormatUtil.insertDashes. One run is a prefix if it starts the mask and a suffix otherwise.
	 * Two runs wrap the middle, so for 1234567 and (@@@-@@@@) the middle @@@-@@@@ is passed on.
	 */
	public static final String applyMask(String value, String mask) {

		String theValue = "";
		int chars = StringUtil.countOccurrences("@", mask);
		if (value.length() != chars) {
			return value;
		}

		StringTokenizer theTokens = new StringTokenizer(mask, "@-");
		int tokenCount = theTokens.countTokens();

		if (tokenCount == 0) {
			return FormatUtil.insertDashes(value, mask);

		} else if (tokenCount == 1) {
			String token = theTokens.nextToken();
			int i;
			if ((i = mask.indexOf(token)) != -1) {
				if (i == 0) {
					String theMask = mask.substring(i + token.length());
					theValue = token + FormatUtil.insertDashes(value, theMask);
					return theValue;

				} else {
					String theMask = mask.substring(0, i);
					theValue = FormatUtil.insertDashes(value, theMask) + token;
					return theValue;
				}
			}

		} else if (tokenCount == 2) {
			String token = theTokens.nextToken();
			String suffix = theTokens.nextToken();
			int startIndex = mask.indexOf(suffix);
			String theMask = mask.substring(token.length(), startIndex);
			theValue = token + FormatUtil.insertDashes(value, theMask) + suffix;
			return theValue;
		}

		// Reached with three or more literal runs, which yield an empty string rather than the
		// value.
		return theValue;

	}
	public static final String formatValue(String value, String mask) {

		// Text before the keyword becomes a prefix and text after it a suffix, so "krnum won"
		// gives the suffix " won". krnum first cuts the value at its first '.', so 12.9 is
		// converted as 12.
		if (mask.indexOf("krnum") != -1) {
			String prefix = "";
			String suffix = "";
			int pos = mask.indexOf("krnum");
			try {
				prefix = mask.substring(0, pos);
			} catch (Exception e) {}
			try {
				suffix = mask.substring(pos + 5);
			} catch (Exception e) {}

			// 소수점 이하는 버린다.
			int dot = value.indexOf(".");
			if (dot != -1)
				value = value.substring(0, dot);
			return prefix + FormatUtil.toKoreanNumeral(value) + suffix;
		}

		if (mask.indexOf("krphone") != -1) {
			String prefix = "";
			String suffix = "";
			int pos = mask.indexOf("krphone");
			try {
				prefix = mask.substring(0, pos);
			} catch (Exception e) {}
			try {
				suffix = mask.substring(pos + 7);
			} catch (Exception e) {}
			return prefix + FormatUtil.formatPhoneNumber(value) + suffix;
		}

		String token = "";
		String decimalMark = "";
		String groupMark = "";
		int idx = -1;
		int caretCount = 0;
		int firstCaret = 0;
		int secondCaret = -1;
		String groupText = "";

		// Records the first two '^' positions and counts every one. A '^' at position 0 ends the
		// scan. With more than two, groupMark and decimalMark stay empty and only the cut applies.
		while ((idx = mask.indexOf('^', idx + 1)) > 0) {
			caretCount++;
			if (caretCount == 1)
				firstCaret = idx;
			else if (caretCount == 2)
				secondCaret = idx;
		}

		// '^'로 구분자가 지정된 경우 마스크의 구분자를 바꾼다.
		if (caretCount > 0) {

			if (caretCount == 2) {
				groupMark = mask.substring(firstCaret + 1, secondCaret);
				decimalMark = mask.substring(secondCaret + 1, mask.length());
				// groupText is set only when the group part is exactly "2,", so it then holds ",".
				if (groupMark.equals("2,")) {
					groupText = mask.substring(firstCaret + 2, secondCaret);
				}

			} else if (caretCount == 1) {
				groupMark = mask.substring(firstCaret + 1, mask.length());
			}

			// Everything from the first '^' on is dropped. For "#.##0,00^.^," groupMark is "." and
			// decimalMark is ",". The decimal mark is parked as \b so the group swap cannot touch
			// it, giving "#.##0\b00", then "#,##0\b00", then "#,##0.00".
			mask = mask.substring(0, firstCaret);

			// First Replace With Special Character
			if (!decimalMark.equals(""))
				mask = StringUtil.replaceAll(mask, decimalMark, "\b");

			if (!groupMark.equals(""))
				mask = StringUtil.replaceAll(mask, groupMark, groupSeparator);

			// Restore The Special Decimal Point With The Actual One
			if (!decimalMark.equals(""))
				mask = StringUtil.replaceAll(mask, "\b", decimalSeparator);
			if (decimalMark.equals(""))
				decimalMark = decimalSeparator;
		}

		if (!groupText.equals("")) {
			value = FormatUtil.formatNumber(value, mask);
			return formatDecimal(value, groupMark, groupText, decimalMark);
		}

		// Tokenizing on the numeric pattern characters leaves the literal runs, which are placed
		// as in applyMask. For a '^' mask the formatted number is mapped back through the same \b
		// swap, so 1,234.50 becomes 1.234,50 in the example above.
		StringTokenizer theTokens = new StringTokenizer(mask, "#0,.");
		int tokenCount = theTokens.countTokens();
		if (tokenCount == 0) {
			token = FormatUtil.formatNumber(value, mask);
			if (caretCount > 0) {
				token = StringUtil.replaceAll(token, decimalSeparator, "\b");
				token = StringUtil.replaceAll(token, groupSeparator, groupMark);
				token = StringUtil.replaceAll(token, "\b", decimalMark);
			}
			return token;

		} else if (tokenCount == 1) {
			token = theTokens.nextToken();
			int i;
			if ((i = mask.indexOf(token)) != -1) {
				String formatted;
				if (i == 0) {
					formatted = FormatUtil.formatNumber(value, mask.substring(i + token.length()));
					if (caretCount > 0) {
						formatted = StringUtil.replaceAll(formatted, decimalSeparator, "\b");
						formatted = StringUtil.replaceAll(formatted, groupSeparator, groupMark);
						formatted = StringUtil.replaceAll(formatted, "\b", decimalMark);
					}
					return token + formatted;

				} else {
					formatted = FormatUtil.formatNumber(value, mask.substring(0, i));
					if (caretCount > 0) {
						formatted = StringUtil.replaceAll(formatted, decimalSeparator, "\b");
						formatted = StringUtil.replaceAll(formatted, groupSeparator, groupMark);
						formatted = StringUtil.replaceAll(formatted, "\b", decimalMark);
					}
					return formatted + token;
				}
			}

		} else if(tokenCount == 2) {
			String suffix;
			token = theTokens.nextToken();
			suffix = theTokens.nextToken();
			int startIndex = mask.indexOf(suffix);
			String formatted = FormatUtil.formatNumber(value, mask.substring(token.length(), startIndex));
			if (caretCount > 0) {
				formatted = StringUtil.replaceAll(formatted, decimalSeparator, "\b");
				formatted = StringUtil.replaceAll(formatted, groupSeparator, groupMark);
				formatted = StringUtil.replaceAll(formatted, "\b", decimalMark);
			}
			return token + formatted + suffix;
		}

		return value;
	}

	public static final String formatDate(String value, String mask) {
		try {

			// Eight digits are read as year, month and day, and fourteen digits add hours, minutes
			// and seconds. Other lengths pass through as given.
			if (value.length() == 8) {
				StringBuffer buf = new StringBuffer("");
				buf.append(value.substring(0, 4));
				buf.append("-");
				buf.append(value.substring(4, 6));
				buf.append("-");
				buf.append(value.substring(6, 8));
				buf.append(" 00:00:00");
				value = buf.toString();

			} else if (value.length() == 14) {
				StringBuffer buf = new StringBuffer("");
				buf.append(value.substring(0, 4));
				buf.append("-");
				buf.append(value.substring(4, 6));
				buf.append("-");
				buf.append(value.substring(6, 8));
				buf.append(" ");
				buf.append(value.substring(8, 10));
				buf.append(":");
				buf.append(value.substring(10, 12));
				buf.append(":");
				buf.append(value.substring(12, 14));
				value = buf.toString();
			}

			// A value that still parses as a number, such as 12345, is returned unformatted. Only
			// text that fails to parse reaches DateFormatter.
			try {
				Double.parseDouble(value);
				return value;
			}
			catch (NumberFormatException nfe) {
				String siFormat=null;
				if (value.length() == 10)
					siFormat = "YYYY-MM-DD";
				else
					siFormat = "YYYY-MM-DD HH:MI:SS";
				return DateFormatter.formatDate(value, siFormat, mask);
			}
		}
		catch (Exception ex) {
		}

		// Any exception returns value. After the 8- or 14-digit rewrite, that is already the
		// dashed form rather than the input digits.
		return value;

	}

	private static String getValue(String value, String mask) {

		int idx = -1;
		// Each test reassigns idx, but only whether some code is found matters. Because single M
		// and D are tested, any mask with an uppercase M or D, even in literal text, goes to
		// formatDate.
		if ((((idx = mask.indexOf("YYYY")) == -1) &&
			 ((idx = mask.indexOf("YY")) == -1) &&
			 ((idx = mask.indexOf("JJJ")) == -1) &&
			 ((idx = mask.indexOf("MMMM")) == -1) &&
			 ((idx = mask.indexOf("MMM")) == -1) &&
			 ((idx = mask.indexOf("MM")) == -1) &&
			 ((idx = mask.indexOf("M")) == -1) &&
			 ((idx = mask.indexOf("DDDD")) == -1) &&
			 ((idx = mask.indexOf("DDD")) == -1) &&
			 ((idx = mask.indexOf("DDDDKR")) == -1) &&
			 ((idx = mask.indexOf("DDDKR")) == -1) &&
			 ((idx = mask.indexOf("DD")) == -1) &&
			 ((idx = mask.indexOf("D")) == -1) &&
			 ((idx = mask.indexOf("HH")) == -1) &&
			 ((idx = mask.indexOf("MI")) == -1) &&
			 ((idx = mask.indexOf("SS")) == -1))) {

			// if mask doesn't have date notations, apply character masking
			if (mask.indexOf("@") != -1) {
				return applyMask(value, mask);

			} else {
				try {
					// String.trim returns the same object when there is nothing to strip. This
					// reference test therefore catches values with leading or trailing whitespace
					// and leaves them unformatted.
					if (value.trim() != value) {
						return value;
					}
					Double.parseDouble(value);
					return formatValue(value, mask);

				} catch (NumberFormatException nfe) {
					return value;
				}
			}
		}

		return formatDate(value, mask);
	}

	/**
	 * The value is split at the first standard decimal separator, and the fraction is rewritten
	 * with decimalMark. For 1234567.5 with groupText ' and decimalMark ",", the fraction becomes
	 * ",5". The leading 1234 is grouped by FormatUtil with ##,#0, its commas become ', and "'567"
	 * is appended.
	 */
	public static final String formatDecimal(String value, String groupMark, String groupText, String decimalMark) {

		String val, integerPart, fraction;
		int decimalPos = 0;
		val = value;
		String groupPattern;

		/* 정수부에 구분자를 넣기 위한 형식 */
		groupPattern = "##,#0";

		// A value without the decimal separator has no fraction. The last three integer digits are appended
		// by hand after the grouped leading part.
		decimalPos = val.indexOf(decimalSeparator);
		if (decimalPos < 0)
			decimalPos = val.length();
		integerPart = val.substring(0, decimalPos);
		fraction = StringUtil.replaceAll(val.substring(decimalPos, val.length()), decimalSeparator, decimalMark);

		if (integerPart.length() > 3) {
			String grouped = FormatUtil.formatNumber(integerPart.substring(0, integerPart.length() - 3), groupPattern);
			grouped = StringUtil.replaceAll(grouped, groupSeparator, groupText);
			grouped += groupText;
			grouped += integerPart.substring(integerPart.length() - 3, integerPart.length());
			integerPart = grouped;
		}

		return integerPart + fraction;
	}

	/**
	 * The mask is applied only when it has the same length as the value. Each '@' keeps the
	 * value's character at that index and any other mask character replaces it, so 1234 with @@**
	 * gives 12**.
	 */
	public static final String applyOverlay(String value, String overlayMask) {

		if (value.length() != overlayMask.length())
			return value;

		String tmpStr = "";

		for (int i = 0; i < overlayMask.length(); i++) {
			char m = overlayMask.charAt(i);

			if (m == '@')
				tmpStr += value.charAt(i);

			else
				tmpStr += m;
		}

		return tmpStr;
	}
}
