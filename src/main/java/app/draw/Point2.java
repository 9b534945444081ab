/*
 * Mutable pair of int coordinates held in public x and y fields.
 */
package app.draw;

public class Point2 {
	public int x;
	public int y;

	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
