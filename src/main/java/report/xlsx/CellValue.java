package report.xlsx;

/**
 * Holds one cell's column, shared-string index, text and style index. All fields are fixed at construction.
 */
public class CellValue {
	private int column;
	private int stringIndex;
	private String value;
	private int style;

	public CellValue(int column, int stringIndex, String value, int style) {
		this.column = column;
		this.stringIndex = stringIndex;
		this.value = value;
		this.style = style;
	}
	/**
	 * 열을 돌려준다.
	 */
	public final int getColumn() {
		return column;
	}
	/**
	 * 공유 문자열 순번을 돌려준다.
	 */
	public final int getStringIndex() {
		return stringIndex;
	}
	/**
	 * 값을 돌려준다.
	 */
	public final String getValue() {
		return value;
	}
	/**
	 * 스타일 순번을 돌려준다.
	 */
	public final int getStyle() {
		return style;
	}
}
