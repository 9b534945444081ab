/*
 * An immutable holder: the constructor fixes all eight values and the getters only read them back.
 * CellRegion.layoutCells finds these objects in a flat array and collects them by reference, so
 * one instance placed in several slots is collected only once.
 */
package report.odf;

/**
 * Position, size, style name and value of a single grid cell.
 */

public class CellInfo
{
	private int x, y;
	private int width, height;
	private String styleName;
	private int valueType;
	private String value;
	private int format;

	public CellInfo(int x, int y, int width, int height, 
			String styleName, int valueType, String value, int format)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.styleName = styleName;
		this.valueType = valueType;
		this.value = value;
		this.format = format;
	}

	public final int getX() { return x; }
	public final int getY() { return y; }
	public final int getWidth() { return width; }
	public final int getHeight() { return height; }	
	public final String getStyleName() { return this.styleName; }
	public final String getValue() { return this.value; }
	public final int getValueType() { return this.valueType; }
	public final int getFormat() { return this.format; }
}
