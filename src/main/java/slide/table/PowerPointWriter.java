package slide.table;

import java.awt.Color;

/** Value formats of the PPTX parts that ExportSession and the slide table cells write. */
public class PowerPointWriter {
	private PowerPointWriter() {
	}

	/** "RRGGBB"; black for no colour. */
	public static String toHexColor(Color color) {
		if (color == null) return "000000";
		return Integer.toHexString(color.getRGB() & 0xffffff | 0x1000000).substring(1).toUpperCase();
	}

	/** Escapes text and attribute values and drops characters XML cannot hold. */
	public static String escapeXml(String s) {
		if (s == null) return "";
		StringBuffer buff = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': buff.append("&lt;"); break;
				case '>': buff.append("&gt;"); break;
				case '&': buff.append("&amp;"); break;
				case '"': buff.append("&quot;"); break;
				default:
					if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') buff.append(c);
			}
		}
		return buff.toString();
	}
}
