/*
 * Describes one cell format as border, fill, font and number-format ids plus alignment and
 * rotation codes, and writes it as an xf element for a style sheet's cell format list. The two
 * equals overloads let a caller compare an entry against raw settings. The six-argument form of
 * equals ignores rotation.
 */
package report.xlsx;

public class CellStyle implements ColorPalette {
	private int borderId;
	private int fillId;
	private int fontId;
	private int numFmtId;
	private int horizontalAlign;
	private int verticalAlign;
	private int rotation;
	private int reserved;

	public CellStyle(int borderId, int fillId, int fontId, int numFmtId, int horizontalAlign, int verticalAlign, int rotation) {
		this.borderId = borderId;
		this.fillId = fillId;
		this.fontId = fontId;
		this.numFmtId = numFmtId;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
		this.reserved = 0;
		this.rotation = rotation;
	}

	/**
	 * XML 문자열로 변환하여 돌려준다.
	 */
	public final String toXml() {
		String result = "";
		StringBuffer sb = new StringBuffer();
		sb.append("<xf");
		sb.append(" borderId=\"" + borderId + "\"");
		sb.append(" fillId=\"" + fillId + "\"");
		sb.append(" fontId=\"" + fontId + "\"");
		sb.append(" numFmtId=\"" + numFmtId + "\"");
		sb.append(" xfId=\"0\"");
		// Each apply flag is written only for a nonzero id, so id 0 never sets its flag, while
		// alignment is always flagged.
		if (borderId != 0) sb.append(" applyBorder=\"1\"");
		if (fontId != 0) sb.append(" applyFont=\"1\"");
		if (numFmtId != 0) sb.append(" applyNumberFormat=\"1\"");
		if (fillId != 0) sb.append(" applyFill=\"1\"");
		sb.append(" applyAlignment=\"1\"");
		sb.append(">");
		sb.append("<alignment");
		// Vertical 1 with horizontal 0 is the short form: centered and wrapped, with no horizontal
		// attribute, and the rotation code is ignored.
		if (verticalAlign == 1 && horizontalAlign == 0) {
			sb.append(" vertical=\"center\" wrapText=\"1\"/>");
		} else {
			sb.append(" vertical=\"" + verticalName() + "\"");
			if (horizontalAlign != 0) sb.append(" horizontal=\"" + horizontalName() + "\"");
			// Only codes 1, 2 and 4 write a textRotation value (255, 180 and 90), and any other
			// positive code writes none.
			if (rotation > 0) {
					if (rotation == 1) sb.append(" textRotation=\"255\"");
					if (rotation == 2) sb.append(" textRotation=\"180\"");
					if (rotation == 4) sb.append(" textRotation=\"90\"");
			}
			sb.append(" wrapText=\"1\"/>");
		}
		sb.append("</xf>\r\n");
		result += sb;
		return result;
	}
	/**
	 * 수직 정렬 코드를 문자열로 변환하여 돌려준다.
	 */
	private String verticalName() {
		String result = "";
		// Codes outside 0 to 2 leave the name empty, which gives vertical="".
		switch (verticalAlign) {
		case 0:
			result = "top"; break;
		case 1:
			result = "center"; break;
		case 2:
			result = "bottom"; break;
		}
		return result;
	}
	/**
	 * 수평 정렬 코드를 문자열로 변환한다.
	 */
	private String horizontalName() {
		String result = "";
		// Only 1 and 2 have names, and toXml skips this call when the code is 0.
		switch (horizontalAlign) {
		case 1:
			result = "center"; break;
		case 2:
			result = "right"; break;
		}
		return result;
	}
	/**
	 * 설정 값이 주어진 값과 일치하는지 여부를 검사한다.
	 */
	public final boolean equals(int borderId, int fillId, int fontId, int numberFormatId, int horizontalAlign, int verticalAlign) {
		if (this.borderId != borderId) return false;
		if (this.fillId != fillId) return false;
		if (this.fontId != fontId) return false;
		if (this.numFmtId != numberFormatId) return false;
		if (this.horizontalAlign != horizontalAlign) return false;
		if (this.verticalAlign != verticalAlign) return false;
		return true;
	}
	/**
	 * 설정 값이 주어진 값과 일치하는지 여부를 검사한다.
	 */
	public final boolean equals(int borderId, int fillId, int fontId, int numberFormatId, int horizontalAlign, int verticalAlign, int rotation) {
		if (this.borderId != borderId) return false;
		if (this.fillId != fillId) return false;
		if (this.fontId != fontId) return false;
		if (this.numFmtId != numberFormatId) return false;
		if (this.horizontalAlign != horizontalAlign) return false;
		if (this.verticalAlign != verticalAlign) return false;
		if (this.rotation != rotation) return false;
		return true;
	}
}
