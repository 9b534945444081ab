package report.xlsx;

/**
 * Holds one cell's text and type code at a row and column. All fields are fixed at construction.
 */
public class CellValue {
	private int row;
	private int column;
	private String value;
	private int type;

	public CellValue(int row, int column, String value, int type) {
		this.row = row;
		this.column = column;
		this.value = value;
		this.type = type;
	}
	/**
	 * 행을 돌려준다.
	 */
	public final int getRow() {
		return row;
	}
	/**
	 * 열을 돌려준다.
	 */
	public final int getColumn() {
		return column;
	}
	/**
	 * 값을 돌려준다.
	 */
	public final String getValue() {
		return value;
	}
	/**
	 * 타입을 돌려준다.
	 */
	public final int getType() {
		return type;
	}
}
