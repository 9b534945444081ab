/*
 * Renders one drawn shape as two ODF fragments that must go into the same document. styleXml gives
 * a graphic style named "a" plus the shape name, and shapeXml gives the drawing element that
 * refers back to that style by the same name. Type 1 becomes a draw:connector and type 2 a
 * draw:custom-shape. Any other type yields an empty style element and an empty shape string. The
 * fill colour, transparency and flip flag are set after construction and are read only when the
 * XML is built.
 */
package report.odf;

import odf.Units;

import java.awt.Color;

public class ShapeStyle 
{
	private int shapeType;
	private String name;
	private int x, y;
	private int width, height;
	private Color color;
	private int dashIndex;
	private int lineWidth;
	private boolean flipped = false;
	private Color fillColor;
	private boolean transparentFill = false;	
	
	/**
	 * Indexed by dashIndex, so the valid values are 0 to 3; both 1 and 3 give dash.
	 */
	private static String[] DASH_STYLES = new String[] {
		"solid", "dash", "dotted", "dash"
	};
			
	public ShapeStyle(int shapeType, String name, int x, int y, 
			int width, int height,
			int dashIndex, int lineWidth, Color color)
	{
		this.shapeType = shapeType;
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.dashIndex = dashIndex;
		this.lineWidth = lineWidth;
		this.color = color;
	}
	
	public final String styleXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();
		
		buff.append("<style:style style:name=\"a" + this.name + "\" style:family=\"graphic\">");
		// shape type 1 is a line, 2 a rectangle shape
		if (this.shapeType == 1)
		{
			buff.append("<style:graphic-properties svg:stroke-linecap=\"butt\"");
			
			buff.append(" draw:stroke-linejoin=\"miter\"");
			buff.append(" svg:stroke-opacity=\"100%\"");
			buff.append(" svg:stroke-color=\"#" + Units.colorToHex(this.color) + "\"");
			// Connectors take their stroke width from lineWidth, while the custom shape below
			// always writes a fixed stroke width.
			buff.append(" svg:stroke-width=\"" + Units.pointsToInches(this.lineWidth) + "in\"");			
			buff.append(" draw:stroke=\"" + DASH_STYLES[this.dashIndex] + "\"");
			buff.append(" draw:fill=\"none\"/>");
		}
		else if (shapeType == 2)
		{
			buff.append("<style:graphic-properties draw:auto-grow-height=\"false\" draw:auto-grow-width=\"false\" svg:stroke-linecap=\"butt\"");
			buff.append(" draw:stroke-linejoin=\"miter\"");
			buff.append(" svg:stroke-opacity=\"100%\"");
			buff.append(" svg:stroke-color=\"#" + Units.colorToHex(this.color) + "\"");
			buff.append(" svg:stroke-width=\"0.01389in\"");
			buff.append(" draw:stroke=\"" + DASH_STYLES[this.dashIndex] + "\"");
			// A transparent fill only switches draw:fill to none; the fill-colour attribute is
			// still written from fillColor.
			buff.append(" draw:fill=\"" + (this.transparentFill ? "none" : "solid") + "\"");
			buff.append(" draw:textarea-horizontal-align=\"center\" draw:textarea-vertical-align=\"middle\" fo:padding-right=\"0in\" fo:padding-left=\"0in\" fo:padding-bottom=\"0in\" fo:padding-top=\"0in\" fo:wrap-option=\"wrap\" draw:opacity=\"100%\"");
			buff.append(" draw:fill-color=\"#" + Units.colorToHex(this.fillColor) + "\"" + "/>");
			buff.append("<style:paragraph-properties style:writing-mode=\"lr-tb\" style:font-independent-line-spacing=\"true\"/>");
		}
		buff.append("</style:style>");
		
		strTmp = buff.toString();		
		strOut = strOut + strTmp;
		return strOut;
	}

	public final String shapeXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();
		
		if (this.shapeType == 1)
		{
			buff.append("<draw:connector draw:id=\"" + this.name + "\" draw:style-name=\"a" + this.name + "\" draw:type=\"line\"");
			// Unflipped, the line runs from (x, y) to (x + width, y + height). Flipped, the two x
			// ends swap: x 10 and width 30 give x1 40 and x2 10, which draws the other diagonal.
			buff.append(" svg:y2=\"" + Units.pointsToInches(this.y + this.height) + "in\" svg:x2=\"" + Units.pointsToInches(this.x + (this.flipped ? 0 : this.width)) + "in\"");			
			buff.append(" svg:y1=\"" + Units.pointsToInches(this.y) + "in\" svg:x1=\"" + Units.pointsToInches(this.x + (this.flipped ? this.width : 0)) + "in\">");
			buff.append("<svg:title/><svg:desc/>");
			buff.append("</draw:connector>");
		}
		else if (shapeType == 2)
		{
			buff.append("<draw:custom-shape draw:id=\"" + this.name + "\" draw:style-name=\"a" + this.name + "\"");			
			buff.append(" svg:height=\"" + Units.pointsToInches(height) + "in\" svg:width=\"" + Units.pointsToInches(this.width) + "in\" svg:y=\"" + Units.pointsToInches(this.y) + "in\" svg:x=\"" + Units.pointsToInches(this.x) + "in\">");
			buff.append("<svg:title/><svg:desc/>");
			// The path visits the four corners of the 21600 by 21600 view box and closes, tracing
			// a rectangle that fills svg:width and svg:height.
			buff.append("<draw:enhanced-geometry draw:enhanced-path=\"M 0 0 L 21600 0 21600 21600 0 21600 Z N\" xmlns:dr3d=\"urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0\" svg:viewBox=\"0 0 21600 21600\" draw:type=\"non-primitive\"/>");
			buff.append("</draw:custom-shape>");
		}
		
		strTmp = buff.toString();		
		strOut = strOut + strTmp;
		return strOut;
	}
	
	public final void setFlipped(boolean value)
	{
		this.flipped = value;
	}

	public final void setFillColor(Color value)
	{
		this.fillColor = value;
	}

	public final void setTransparentFill(boolean value)
	{
		this.transparentFill = value;
	}
}
