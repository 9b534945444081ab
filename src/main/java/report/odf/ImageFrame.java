/*
 * Renders one embedded picture as an ODF draw:frame whose image points at media/<name>.png.
 * Position and size are held in points and written in inches.
 */
package report.odf;

public class ImageFrame 
{
	private String name;
	private int x, y;
	private int width, height;
	private static double POINTS_PER_INCH = 72;
	
	public ImageFrame(String name, int x, int y, int width, int height)
	{
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public final String toXml()
	{
		String strOut = "", strTmp;
		StringBuffer buff = new StringBuffer();
		
		String strWidth = formatInches(this.width);
		String strHeight = formatInches(this.height);
		String strTop = formatInches(this.x);
		String strLeft = formatInches(this.y);
		
		// The name is reused as the frame name, the draw:id, the media file stem and the
		// description text.
		buff.append("<draw:frame draw:name=\"" + this.name + "\" draw:style-name=\"a381\" ");
		buff.append("style:rel-height=\"scale\" style:rel-width=\"scale\"");
		buff.append(" svg:height=\"" + strHeight + "in\" svg:width=\"" + strWidth + "in\" svg:y=\"" + strLeft + "in\" svg:x=\"" + strTop + "in\" draw:id=\"" + this.name + "\">");
		buff.append("<draw:image xlink:actuate=\"onLoad\" xlink:show=\"embed\" xlink:type=\"simple\" xlink:href=\"media/" + this.name + ".png\"/>");
		buff.append("<svg:desc>" + this.name + ".png</svg:desc>");
		buff.append("</draw:frame>");
		
		strTmp = buff.toString();		
		strOut = strOut + strTmp;
		return strOut;
	}
	
	/**
	 * Divides points by 72 and prints five decimals using Locale.ROOT, so the decimal mark is a
	 * dot; 144 points gives 2.00000.
	 */
	public final String formatInches(double d)
	{
		return String.format(java.util.Locale.ROOT, "%.5f", d / POINTS_PER_INCH);
	}
}
