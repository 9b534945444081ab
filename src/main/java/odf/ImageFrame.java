/*
 * Writes an ODF draw:frame holding one embedded PNG image, converting its position and size from
 * points to millimetres. frameStyleName stays null until Paragraph.frameStylesXml sets it, so that
 * call must come before toXml.
 */
package odf;

public class ImageFrame
{
	private String imageName;
	public String frameStyleName;
	public int x, y, width, height;
	public ImageFrame(String name, int x, int y, int width, int height)
	{
		this.imageName = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public final String toXml()
	{
		String temp = "";
		StringBuffer ss = new StringBuffer();
		ss.append("<draw:frame draw:style-name=\"" + frameStyleName + "\" draw:z-index=\"0\" svg:width=\"" + Units.pointsToMm(width) + "mm\" svg:height=\"" + Units.pointsToMm(height) + "mm\" ");
		ss.append("svg:x=\"" + Units.pointsToMm(x) + "mm\" svg:y=\"" + Units.pointsToMm(y) + "mm\" text:anchor-type=\"paragraph\">");
		// The image name is used both as the image's graphic style name and as its file name under
		// media/ with a .png suffix.
		ss.append("<draw:image draw:style-name=\"" + imageName + "\" text:anchor-type=\"paragraph\" xlink:actuate=\"onLoad\" xlink:href=\"media/" + imageName + ".png" + "\" xlink:show=\"embed\" xlink:type=\"simple\"/>");
		ss.append("</draw:frame>");
		temp += ss;
		return temp;
	}
	public final void setFrameStyleName(String frameStyleName)
	{
		this.frameStyleName = frameStyleName;
	}
	public final String getImageName()
	{
		return imageName;
	}
}
