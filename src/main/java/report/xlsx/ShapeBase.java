/*
 * Holds a shape's id, which subclasses read through getId, and its public from and to anchor cell
 * coordinates.
 */
package report.xlsx;

public class ShapeBase {
	private int id;
	public int fromCol;
	public int fromRow;
	public int toCol;
	public int toRow;

	public ShapeBase(int id, int fromCol, int fromRow, int toCol, int toRow) {
		this.id = id;
		this.fromCol = fromCol;
		this.fromRow = fromRow;
		this.toCol = toCol;
		this.toRow = toRow;
	}
	/**
	 * 도형 번호를 돌려준다.
	 */
	public final int getId() {
		return id;
	}
}
