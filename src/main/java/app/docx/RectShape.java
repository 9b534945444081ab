/*
 * Rectangle shape that stores an adjustment percentage alongside the Shape2 fields; rendering is
 * done by Shape2.toXml.
 */
package app.docx;

import java.awt.Color;

public class RectShape extends Shape2 {

	private int adjustment;

	public RectShape(String kind, int index, int x, int y, int w, int h, int dash, int width, Color color, boolean filled, Color fcolor, int pctAdjust, boolean inline) {

		super(kind, index, x, y, w, h, dash, width, color, filled, fcolor, inline);
		adjustment = pctAdjust;

	}

}
