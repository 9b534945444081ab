package report.xlsx;

import java.util.HashMap;
import java.util.Vector;

/**
 * Strings are kept in insertion order without deduplication. The index from addString is the
 * string's position in sst.
 */
public class SharedStringTable {
	private int count = 0;
	private Vector strings = new Vector();
	private HashMap richTextRuns = new HashMap();

	/**
	 * 문자열을 저장하고 순번을 돌려준다.
	 */
	public final int addString(String value, Vector richText) {
		// The index is taken before the add, so the first string gets 0.
		Integer result = new Integer(strings.size());
		strings.add(value);
		/* 서식이 적용된 문자열 정보 */
		if (richText != null && richText.size() > 0) {
			Vector r = new Vector();
			for (int j = 0;j < richText.size();j++) {
				r.add(j, ((CellFormat)richText.get(j)).copy());
			}
			richTextRuns.put(result, r);
		}
		count++;
		return result;
	}
	/**
	 * 현재 저장된 문자열 개수를 돌려준다.
	 */
	public final int size() {
		return strings.size();
	}
	/**
	 * XML 문자열로 변환하여 돌려준다.
	 */
	public final String toXml() {
		StringBuffer sb = new StringBuffer();
		String result = "";
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		// count and uniqueCount are always equal, since every add increments both.
		sb.append("<sst xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" count=\"" + count + "\" uniqueCount=\"" + strings.size() + "\">");
		for (int i = 0;i < strings.size();i++) {
			sb.append("<si>");
			// Run offsets are applied to the stored text; each piece is escaped on output.
			String value = strings.get(i).toString();
			Vector rich = (Vector)richTextRuns.get(i);
			if (rich != null && rich.size() > 0) {
				int start = 0;
				int end = 0;
				int size = 0;
				String label = "";
				for (int j = 0;j < rich.size();j++) {
					CellFormat cf = (CellFormat)rich.get(j);
					// Each format yields a plain gap up to getStart() and a formatted run through
					// getEnd() inclusive. The offsets must ascend, or substring throws.
					end = cf.getStart();
					size = cf.getPlainFontSize();
					label = cf.getPlainFontName();
					String text = ExcelUtil.escapeXml(value.substring(start, end));
					if (text.length() > 0) {
						sb.append("<r><rPr>");
						// Gap runs reuse the previous format's label and size; before the first
						// format these are empty and 0.
						sb.append("<rFont val=\"" + label + "\"/><family val=\"3\"/><charset val=\"129\"/>");
						sb.append("<sz val=\"" + size + "\"/>");
						sb.append("</rPr>");
						sb.append("<t xml:space=\"preserve\">" + text + "</t>");
						sb.append("</r>");
					}
					start = cf.getEnd() + 1;
					text = ExcelUtil.escapeXml(value.substring(end, start));
					sb.append(toRunXml(text, cf));
				}
				// Text after the last run keeps the last format's label and size.
				String text = ExcelUtil.escapeXml(value.substring(start));
				if (text.length() > 0) {
					sb.append("<r><rPr>");
					sb.append("<rFont val=\"" + label + "\"/><family val=\"3\"/><charset val=\"129\"/>");
					sb.append("<sz val=\"" + size + "\"/>");
					sb.append("</rPr>");
					sb.append("<t xml:space=\"preserve\">" + text + "</t>");
					sb.append("</r>");
				}
			} else {
				sb.append("<t xml:space=\"preserve\">" + ExcelUtil.escapeXml(value) + "</t>");
			}
			sb.append("<phoneticPr type=\"noConversion\" fontId=\"1\"/></si>");
		}
		sb.append("</sst>");
		result += sb;
		return result;
	}
	/**
	 * 서식이 적용된 텍스트 구간을 XML 문자열로 만들어 돌려준다.
	 */
	private String toRunXml(String text, CellFormat cf) {
		String result = "";
		StringBuffer sb = new StringBuffer();
		sb.append("<r><rPr>");
		// Code 1 writes bold, 2 italic and 3 both.
		int styleCode = cf.getFontStyle();
		if (styleCode == 1) {
			sb.append("<b/>");
		} else if (styleCode == 2) {
			sb.append("<i/>");
		} else if (styleCode == 3) {
			sb.append("<b/>");
			sb.append("<i/>");
		}
		// The flags map as named: isUnderline underlines, isStrike strikes, isSuperscript gives
		// superscript and isSubscript subscript. Superscript wins when both are set.
		if (cf.isUnderline()) {
			sb.append("<u/>");
		}
		if (cf.isStrike()) {
			sb.append("<strike/>");
		}
		if (cf.isSuperscript()) {
			sb.append("<vertAlign val=\"superscript\"/>");
		} else if (cf.isSubscript()) {
			sb.append("<vertAlign val=\"subscript\"/>");
		}
		sb.append("<sz val=\"" + cf.getRunFontSize() + "\"/>");
		sb.append("<color rgb=\"" + ExcelUtil.toArgbHex(cf.getRunColor()) + "\"/>");
		sb.append("<rFont val=\"" + cf.getRunFontName() + "\"/><family val=\"3\"/><charset val=\"129\"/>");
		sb.append("</rPr>");
		sb.append("<t xml:space=\"preserve\">" + text + "</t>");
		sb.append("</r>");
		result += sb;
		return result;
	}
}
