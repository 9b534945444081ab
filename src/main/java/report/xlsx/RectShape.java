/*
 * Writes one plain or rounded rectangle as a DrawingML shape element. Position, size and line
 * width are given in points, with an optional fill, an outline colour and a dash code. The short
 * constructor keeps the field defaults: zero size, no fill, a one-point black dotted outline and
 * square corners.
 */
package report.xlsx;

public class RectShape extends ShapeBase implements ColorPalette {
	private int x;
	private int y;
	private int width;
	private int height;
	private String fillColor = "";
	private int lineWidth = 1;
	/**
	 * 1 gives sysDot, 2 dash and 3 dashDot; any other value writes no dash element.
	 */
	private int dashStyle = 1;
	private String lineColor = "000000";
	private boolean rounded = false;
	private int cornerRadius = 0;

	public RectShape(int id, int fromCol, int fromRow, int toCol, int toRow) {
		super(id, fromCol, fromRow, toCol, toRow);
	}

	public RectShape(int id, int fromCol, int fromRow, int toCol, int toRow, int x, int y, int width, int height, String fillColor,
			int lineWidth, int dashStyle, String lineColor, boolean rounded, int cornerRadius) {
		super(id, fromCol, fromRow, toCol, toRow);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.fillColor = fillColor;
		this.lineWidth = lineWidth;
		this.dashStyle = dashStyle;
		this.lineColor = lineColor;
		this.rounded = rounded;
		this.cornerRadius = cornerRadius;
	}

	/**
	 * XML 문자열로 변환하여 돌려준다.
	 */
	public final String toXml() {
		String result = "";
		StringBuffer sb = new StringBuffer();
		int id = getId();
		int cx = width * 12700;
		int cy = height * 12700;
		// Converts points to EMUs at 12700 each; values above 169093 overflow int.
		int offX = x * 12700;
		int offY = y * 12700;
		sb.append("<xdr:sp macro=\"\" textlink=\"\">");
		// Rounded rectangles get a different display name, and the object id is id + 1 either way.
		if (rounded) {
			sb.append("<xdr:nvSpPr><xdr:cNvPr name=\"모서리가 둥근 직사각형 " + id + "\" id=\"" + (id + 1) + "\"/><xdr:cNvSpPr/></xdr:nvSpPr>\r\n");
		} else {
			sb.append("<xdr:nvSpPr><xdr:cNvPr name=\"직사각형 " + id + "\" id=\"" + (id + 1) + "\"/><xdr:cNvSpPr/></xdr:nvSpPr>\r\n");
		}
		sb.append("<xdr:spPr>");
		sb.append("<a:xfrm><a:off x=\"" + offX + "\" y=\"" + offY + "\"/>");
		sb.append("<a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm>");
		if (rounded) {
			sb.append("<a:prstGeom prst=\"roundRect\"><a:avLst>");
			// The adjust value is cornerRadius times 1270, so 10 gives 12700.
			sb.append("<a:gd name=\"adj\" fmla=\"val " + (cornerRadius * 1270) + "\"/>");
			sb.append("</a:avLst></a:prstGeom>");
		} else {
			sb.append("<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>");
		}
		// An empty fill colour means no fill.
		if ("".equals(fillColor)) {
			sb.append("<a:noFill/>");
		} else {
			sb.append("<a:solidFill><a:srgbClr val=\"" + fillColor + "\"/></a:solidFill>");
		}
		// Halves the line width after scaling: lineWidth 1 gives 6350 EMUs and 3 gives 19050, and
		// because 12700 is even the division is exact.
		sb.append("<a:ln w=\"" + (this.lineWidth * 12700 / 2) + "\">");
		sb.append("<a:solidFill><a:srgbClr val=\"" + lineColor + "\"/></a:solidFill>");
		switch (dashStyle) {
		case 1: sb.append("<a:prstDash val=\"sysDot\"/>"); break;
		case 2: sb.append("<a:prstDash val=\"dash\"/>"); break;
		case 3: sb.append("<a:prstDash val=\"dashDot\"/>"); break;
		}
		sb.append("</a:ln>");
		sb.append("</xdr:spPr>\r\n");
		sb.append("<xdr:txBody><a:bodyPr anchor=\"t\" rtlCol=\"0\" horzOverflow=\"clip\" vertOverflow=\"clip\"/><a:lstStyle/>");
		sb.append("<a:p><a:endParaRPr lang=\"ko-KR\" sz=\"1100\" altLang=\"en-US\"/></a:p>");
		sb.append("</xdr:txBody>\r\n");
		sb.append("</xdr:sp>\r\n");
		result += sb;
		return result;
	}
	/**
	 * 너비를 돌려준다.
	 */
	public final int getWidth() {
		return width;
	}
	/**
	 * 높이를 돌려준다.
	 */
	public final int getHeight() {
		return height;
	}
}
