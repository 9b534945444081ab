/*
 * Describes one embedded picture and renders it as a draw:frame element that shows media/<id>.png
 * from inside the package. The id should therefore be a name returned by OdsWriter.addImage, which
 * stores the PNG under exactly that path.
 */
package app.report;

public class ImageFrame {

	private int zIndex;
	private String id;

	public int left, top, right, bottom;
	private int x, y, width, height;

	public ImageFrame(int aZIndex, String anId, int aLeft, int aTop, int aRight, int aBottom, int aX, int aY, int aWidth, int aHeight) {
		this.zIndex = aZIndex;
		this.id = anId;
		this.left = aLeft;
		this.top = aTop;
		this.right = aRight;
		this.bottom = aBottom;
		this.x = aX;
		this.y = aY;
		this.width = aWidth;
		this.height = aHeight;
	}

	public final String toXml() {

		String TAB = "";
		StringBuffer XML = new StringBuffer();
		// Sizes arrive in points and are written in inches with five decimals. The width is
		// widened by 3.5% first, so a width of 72 becomes 74.52 points and is written as
		// "1.03500".
		String imgWidth = app.report.OdsFormat.formatPoints(this.width * 1.035);
		String imgHeight = app.report.OdsFormat.formatPoints(this.height );

		// The z-index also numbers the frame's draw:name. The style a0 is the no-stroke, no-fill
		// graphic style that OdsWriter.contentXml declares.
		XML.append("<draw:frame draw:z-index=\"" + this.zIndex + "\" draw:id=\"" + this.id + "\" draw:style-name=\"a0\""
			   + " xmlns:presentation=\"urn:oasis:names:tc:opendocument:xmlns:presentation:1.0\" draw:name=\"그림 " + this.zIndex + "\" svg:x=\""
			   + "0in" + "\" svg:y=\"" + "0in" + "\"" + " svg:width=\"" + imgWidth + "in\" svg:height=\""
			   + imgHeight + "in\" style:rel-width=\"scale\" style:rel-height=\"scale\">");
		// The href is relative to the package root, so the zip must hold a PNG at media/ with this
		// same id.
		XML.append("<draw:image xlink:href=\"media/" + this.id + ".png\" xlink:type=\"simple\" xlink:show=\"embed\" xlink:actuate=\"onLoad\"/>");
		XML.append("<svg:desc>" + this.id + ".png</svg:desc>");
		XML.append("</draw:frame>");
		return TAB + XML.toString();
	}
}
