/*
 * Holds one java.awt.Color, fixed at construction and returned unchanged.
 */
package report.xlsx;

import java.awt.Color;

public class FillColor {
	private Color color;

	public FillColor(Color color) {
		this.color = color;
	}
	/**
	 * 색상값을 돌려준다.
	 */
	public final Color getColor() {
		return color;
	}
}
