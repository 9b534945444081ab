/*
 * Holds one report cell's label, value, position, size, format and type; the fields are public, so
 * direct writes and the getters share the same state.
 */
package app.report;

/**
 * class for holding cell related data
 */
public class CellInfo {
	public String label;
	// cell position and size
	public int x,y;
	public int width,height;
	public String value;
	public String format;
	public String type;

	public CellInfo(String label,String value,int x,int y,int width,int height) {
		this.label = label;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.value = value;
		// Type starts as "string" and format stays null until setFormat or setType is called.
		this.type = "string";
	}

	public final int getX() { return x; }

	public final int getY() { return y; }

	public final int getWidth() { return width; }

	public final int getHeight() { return height; }

	public final String getValue() { return value; }

	public final String getLabel() { return label; }

	public final String getFormat() { return format; }

	public final void setFormat(String format) { this.format = format; }

	public final String getType() { return type; }

	public final void setType(String type) { this.type = type; }
}
