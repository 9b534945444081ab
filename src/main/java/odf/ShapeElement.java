/*
 * Represents one drawing shape, a line connector when type is 1 or a rectangle when type is 3, and
 * writes it as two OpenDocument fragments: a graphic style from buildStyle and the drawing element
 * from buildShape. Both fragments derive the style name "a" plus styleId, which is how the drawing
 * element points to its style, so both must come from the same instance. Flip, fill color and
 * transparency are set through setters before building.
 */
package odf;

import java.awt.Color;

public class ShapeElement {
	
	private int type;
	private int x;
	private int y;
	private int width;
	private int height;
	private Color strokeColor;
	private int padding;
	private int strokeWidth;
	private boolean flipped = false;
	private Color fillColor;
	private boolean transparent = false;
	/**
	 * Assigned from the shared counter at construction, so instances get ids 1, 2, 3 in creation
	 * order; the same id also forms draw:id and draw:name.
	 */
	private int styleId = nextId();
	
	public static int idCounter = 0;
	private static String[] strokeStyles = {"solid", "dashed", "dotted", "dashed"};
	
	public ShapeElement(int type, int x, int y, int width, int height, int padding, int strokeWidth, Color strokeColor){
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.padding = padding;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
	}
	
	
	
	/**
	 * Synchronized on the class so concurrent constructions never receive the same id; the
	 * pre-increment makes the first id 1.
	 */
	public static final synchronized int nextId(){
		return ++idCounter;
	}
	
	public final String buildStyle(){
		String xml = "";
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<style:style style:family=\"graphic\" style:name=\"a" + styleId + "\">");
		if( type == 1) {
			buffer.append("<style:graphic-properties style:wrap=\"run-through\" style:run-through=\"foreground\" style:writing-mode=\"lr-tb\" draw:fill=\"none\" ");
			// strokeWidth is read as hundredths of a centimetre: 25 becomes "0.25cm".
			buffer.append("draw:stroke=\"solid\" svg:stroke-width=\""
					+ Double.toString(strokeWidth/ 100.) + "cm\" svg:stroke-color=\"#"
					+ Units.colorToHex(strokeColor) + "\" draw:stroke-linejoin=\"round\" ");
			
		}else if( type != 3) {
			// other types add no fill or stroke properties
			buffer.append("<style:graphic-properties ");
		}else if( type == 3) {
			buffer.append("<style:graphic-properties style:wrap=\"run-through\" style:run-through=\"foreground\" style:writing-mode=\"lr-tb\" draw:fill=\"solid\" ");
			// fillColor is only set by setFillColor, so it should be supplied before building a
			// type 3 style; opacity is 0% when transparent, otherwise 100%.
			buffer.append("draw:fill-color=\"#" + Units.colorToHex(fillColor) + "\" draw:opacity=\"" 
					+ (transparent ? 0 :100) +"%\" ");
			buffer.append("draw:stroke=\"solid\" svg:stroke-width=\""
					+ Double.toString(strokeWidth  / 100.) + "cm\" svg:stroke-color=\"#"
					+ Units.colorToHex(strokeColor) + "\" draw:stroke-linejoin=\"miter\" ");
		}
		buffer.append("svg:stroke-opacity=\"100%\" style:horizontal-rel=\"paragraph\" style:vertical-rel=\"paragraph\" style:horizontal-pos=\"from-left\" style:vertical-pos=\"from-top\"/>");
		buffer.append("<style:paragraph-properties/></style:style>");
		
		xml += buffer;
		
		return xml;
	}
	
	public final String buildShape(){
		String xml = "";
		StringBuffer buffer = new StringBuffer();
		
		if( type == 1) {
			// flipped swaps which end of the horizontal extent starts the line: with x 10 and
			// width 50, an unflipped line runs from 10 to 60 and a flipped one from 60 to 10,
			// while y always goes from y to y+height, giving the other diagonal of the box.
			buffer.append("<draw:connector draw:type=\"line\" svg:x1=\""
					+ Units.pointsToMm(x + (flipped ? width : 0))
					+ "mm\" svg:y1=\"" + Units.pointsToMm(y) + "mm\" ");
			buffer.append("svg:x2=\""
					+ Units.pointsToMm(x + (flipped ? 0 : width))
					+ "mm\" svg:y2=\""
					+ Units.pointsToMm(y + height) + "mm\" ");
			buffer.append("draw:z-index=\"251658240\" draw:id=\"id" + styleId + "\" draw:style-name=\"a" + styleId + "\" draw:name=\"AutoShape " + styleId + "\" text:anchor-type=\"paragraph\">");
			buffer.append("<svg:desc/></draw:connector>");
			
		}else if( type == 3) {
			buffer.append("<draw:custom-shape svg:x=\"" + Units.pointsToMm(x) + "mm\" svg:y=\"" + Units.pointsToMm(y) + "mm\" ");
			buffer.append("svg:width=\"" + Units.pointsToMm(width) + "mm\" svg:height=\"" + Units.pointsToMm(height) + "mm\" draw:z-index=\"251659264\" ");
			buffer.append("draw:id=\"id" + styleId + "\" draw:style-name=\"a" + styleId + "\" draw:name=\"Rectangle " + styleId + "\" text:anchor-type=\"paragraph\">");
			buffer.append("<svg:desc/>");
			// The path visits the four corners of the 21600-unit view box and closes, so the
			// rectangle fills the svg width and height given above.
			buffer.append("<draw:enhanced-geometry draw:type=\"non-primitive\" svg:viewBox=\"0 0 21600 21600\" draw:enhanced-path=\"M 0 0 L 21600 0 21600 21600 0 21600 Z N\"/>");
			buffer.append("</draw:custom-shape>");
		}
		
		// For any type other than 1 or 3 nothing was appended, so an empty string is returned.
		xml += buffer;
		
		return xml;
	}
	
	public final void setFlipped(boolean flipped){
		this.flipped = flipped;
	}
	
	public final void setFillColor(Color fillColor){
		this.fillColor = fillColor;
	}
	
	public final void setTransparent(boolean transparent){
		this.transparent = transparent;
	}
	
}
