/*
 * Writes one ellipse as a DrawingML shape element for a spreadsheet drawing, with position and
 * size given in points, while ShapeBase holds the id and anchor cells.
 */
package report.xlsx;

public class EllipseShape extends ShapeBase implements ColorPalette {
	private int x;
	private int y;
	private int width;
	private int height;
	private String fillColor = "";
	private String lineColor = "000000";

	/**
	 * Leaves offset and size at 0 and the fill empty, so toXml draws an unfilled zero-size ellipse
	 * with a black outline.
	 */
	public EllipseShape(int id, int fromCol, int fromRow, int toCol, int toRow) {
		super(id, fromCol, fromRow, toCol, toRow);
	}

	public EllipseShape(int id, int fromCol, int fromRow, int toCol, int toRow, int x, int y, int width, int height, String fillColor,
			String lineColor) {
		super(id, fromCol, fromRow, toCol, toRow);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.fillColor = fillColor;
		this.lineColor = lineColor;
	}

	/**
	 * XML 문자열로 변환하여 돌려준다.
	 */
	public final String toXml() {
		String result = "";
		StringBuffer sb = new StringBuffer();
		int id = getId();
		// Points become EMUs at 12700 per point, so width 100 gives cx 1270000; inputs above
		// 169093 overflow int.
		int cx = width * 12700;
		int cy = height * 12700;
		int offX = x * 12700;
		int offY = y * 12700;
		sb.append("<xdr:sp macro=\"\" textlink=\"\">");
		// The visible name uses id while the drawing object id is id + 1.
		sb.append("<xdr:nvSpPr><xdr:cNvPr name=\"타원 " + id + "\" id=\"" + (id + 1) + "\"/><xdr:cNvSpPr/></xdr:nvSpPr>\r\n");
		sb.append("<xdr:spPr>");
		sb.append("<a:xfrm><a:off x=\"" + offX + "\" y=\"" + offY + "\"/>");
		sb.append("<a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm>");
		sb.append("<a:prstGeom prst=\"ellipse\"><a:avLst/></a:prstGeom>");
		// An empty fill colour means no fill rather than a coloured one.
		if ("".equals(fillColor)) {
			sb.append("<a:noFill/>");
		} else {
			sb.append("<a:solidFill><a:srgbClr val=\"" + fillColor + "\"/></a:solidFill>");
		}
		// Outline width is fixed at half a point, 6350 EMUs.
		sb.append("<a:ln w=\"" + (1 * 12700 / 2) + "\">");
		sb.append("<a:solidFill><a:srgbClr val=\"" + lineColor + "\"/></a:solidFill>");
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
