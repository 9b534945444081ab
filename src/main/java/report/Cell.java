/*
 * Holds one text cell's value together with its integer position and size on a page.
 */
package report;

public class Cell {

	public int x, y, width, height;
	
	public String value;

	public Cell(int x, int y, int width, int height, String value) {
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;		
		this.value = value;
		
	}
	
	public final String getValue () {
		return this.value;
	}
	
}
