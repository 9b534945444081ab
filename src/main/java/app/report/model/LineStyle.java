package app.report.model;

import java.awt.Color;

/**
 * LineStyle class contains the style for the lines of grid and frame objects
 */
public class LineStyle implements Cloneable {
	// line type (-1 by default)
	int type;
	// thickness
	int thickness;
	// line color for element
	Color color;

	/**
	 * default contructor set properties with the default values
	 */
	public LineStyle() {
		this.type = -1;
		this.thickness = 1;
		this.color = Color.black;
	}

	/**
	 * contructor set line type property with the given values
	 * @param type the line type to be set
	 */
	public LineStyle(int type) {
		this.type = type;
		// default values for other properties
		this.thickness = 1;
		this.color = Color.black;
	}

	/**
	 * contructor set properties with the given values
	 * @param type the line type to be set
	 * @param thickness the thickness to be set
	 * @param color the color to be set
	 */
	public LineStyle(int type, int thickness, Color color) {
		this.type = type;
		this.thickness = thickness;
		// A null color is stored as given here, unlike setColor.
		this.color = color;
	}

	/**
	 * sets line type property with the given value
	 * @param type the line type to be set
	 */
	public final void setType(int type) { this.type = type; }

	/**
	 * sets thickness property with the given value
	 * @param thickness the thickness to be set
	 */
	public final void setThickness(int thickness) { this.thickness = thickness; }

	/**
	 * sets color property with the given value
	 * @param color the color to be set
	 */
	public final void setColor(Color color) {
		// Null is ignored, so the previous color stays.
		if (color != null) this.color = color;
	}

	/**
	 * returns line type property
	 */
	public final int getType() { return this.type; }

	/**
	 * returns thickness property
	 */
	public final int getThickness() { return this.thickness; }

	/**
	 * returns color property
	 */
	public final Color getColor() { return this.color; }

	/**
	 * returns rgb values of the color as an array
	 */
	public final int[] getRgb() {
		int[] rgb = new int[3];
		// A null color reads as black, {0, 0, 0}.
		if (this.color == null)
		{
			rgb[0] = 0;
			rgb[1] = 0;
			rgb[2] = 0;
		}
		else
		{
			rgb[0] = this.color.getRed();
			rgb[1] = this.color.getGreen();
			rgb[2] = this.color.getBlue();
		}
		return rgb;
	}

	/**
	 * clones the object
	 * @return a copy of the object
	 */
	public final Object clone() {
		LineStyle copy = null;
		try
		{
			// Shallow copy; the Color is shared, and java.awt.Color cannot be changed once built.
			copy = (LineStyle) super.clone();
		}
		catch (Exception e)
		{
		}
		return copy;
	}

	/**
	 * returns whether the object and the input object are same or not
	 * @param other the object to be checked
	 * @return true if the objects match
	 */
	public final boolean equals(LineStyle other) {
		if (this.type != other.type)
			return false;
		if (this.thickness != other.thickness)
			return false;
		// This color and other must be non-null. This overloads equals(Object), so collections
		// compare LineStyles by identity.
		if (this.color.equals(other.color) == false)
			return false;
		return true;
	}
}
