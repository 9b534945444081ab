/*
 * Holds one side of a cell border, with its side code, line style code, width and ARGB colour, and
 * renders it as a styles border element. toXml takes the element name from the side code. It
 * writes a self-closing tag when the style code is -1, and otherwise writes a style attribute, a
 * colour child and the matching closing tag.
 */
package report.xlsx;

public class BorderInfo implements ColorPalette
{
	private String side;
	private int styleCode;
	private int width;
	private String color;

	public BorderInfo(String side, int styleCode, int width, String color)
	{
		super();
		this.side = side;
		this.styleCode = styleCode;
		this.width = width;
		this.color = color;
	} // end of constructor
	public final String toXml()
	{
		String xml = "";
		StringBuffer xmlAttr;
		xmlAttr = new StringBuffer();
		if(side.equals("L")) xmlAttr.append("<left");
		else if(side.equals("R")) xmlAttr.append("<right");
		else if(side.equals("T")) xmlAttr.append("<top");
		else if(side.equals("B")) xmlAttr.append("<bottom");
		else if(side.equals("DU") || side.equals("DD")) xmlAttr.append("<diagonal");
		// A style code of -1 means no line, so the output is just the empty element, for example
		// "<left/>", with no colour.
		if(styleCode == -1) { xmlAttr.append("/>"); }
		else {
			xmlAttr.append(styleAttribute());
			// Black as toArgbHex writes it ("FF000000") is emitted as indexed colour 64 rather
			// than as an rgb value.
			if(color.equals("FF000000"))
				xmlAttr.append("<color indexed=\"64\"/>");
			else
				xmlAttr.append("<color rgb=\""+color+"\"/>");
		}
		if(styleCode != -1 ) {
			if(side.equals("L")) xmlAttr.append("</left>");
			else if(side.equals("R")) xmlAttr.append("</right>");
			else if(side.equals("T")) xmlAttr.append("</top>");
			else if(side.equals("B")) xmlAttr.append("</bottom>");
			else if(side.equals("DU") || side.equals("DD")) xmlAttr.append("</diagonal>");
		}
		xml += xmlAttr;
		return xml;
	}	// end of toXml()
	private String styleAttribute() {
		String attr = " style=\"";
		// Only style 0 reads the width: 1 gives thin, 2 gives medium and any other value gives
		// thick.
		switch(styleCode) {
			case 0 :
				if(width == 1) attr += "thin";
				else
				if(width == 2) attr += "medium";
				else attr += "thick";
				break;
			case 1 :
				attr += "hair";
				break;
			case 2:
				attr += "dotted";
				break;
			case 3 :
				attr += "dashDot";
				break;
		}
		attr += "\">";
		return attr;
		
	}	// end of styleAttribute()
	
	public final boolean equals(BorderInfo info) {
		if(!getSide().equals(info.getSide())) return false;
		if(getStyleCode() != info.getStyleCode()) return false;
		if(getWidth() != info.getWidth()) return false;
		if(!getColor().equals(info.getColor())) return false;
		return true;			
	}

	public final int getStyleCode() { return styleCode; }
	public final int getWidth() { return width; }
	public final String getColor() { return color; }
	public final String getSide() { return side; }

} // end of class BorderInfo
