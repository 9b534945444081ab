/*
 * Writes one embedded picture as a DrawingML pic element, stretched over a rectangle whose offset
 * and size are given in points. The image is referenced through a relationship id built from the
 * shape id. The image number, z-order and cell fields are stored values with accessors, and toXml
 * does not read them.
 */
package report.xlsx;

public class PictureShape extends ShapeBase implements ColorPalette {
	private int x;
	private int y;
	private int width;
	private int height;
	private int imageId = 0;
	private int zOrder = 0;
	private int cellColumn = 0;
	private int cellRow = 0;

	public PictureShape(int id, int fromCol, int fromRow, int toCol, int toRow, int x, int y, int width, int height) {
		super(id, fromCol, fromRow, toCol, toRow);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * XML 문자열로 변환하여 돌려준다.
	 */
	public final String toXml() {
		String result = "";
		StringBuffer sb = new StringBuffer();
		int id = getId();
		// Same point-to-EMU scaling as the other shapes, so height 50 gives cy 635000.
		int cx = width * 12700;
		int cy = height * 12700;
		int offX = x * 12700;
		int offY = y * 12700;
		sb.append("<xdr:pic>");
		// Unlike the rectangle and ellipse shapes, the object id here is id and the visible name
		// uses id + 1.
		sb.append("<xdr:nvPicPr><xdr:cNvPr id=\"" + id + "\" name=\"그림 " + (id+1) + "\"/>");
		// Locks the aspect ratio when the picture is resized.
		sb.append("<xdr:cNvPicPr><a:picLocks noChangeAspect=\"1\"/>");
		sb.append("</xdr:cNvPicPr>");
		sb.append("</xdr:nvPicPr>\r\n");
		sb.append("<xdr:blipFill>");
		// The embed reference is "rId" plus id, so the drawing's relationships must hold a picture
		// relationship with that id, such as rId3 for shape 3.
		sb.append("<a:blip xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" r:embed=\"rId" + id + "\">");
		sb.append("<a:extLst>");
		sb.append("<a:ext uri=\"{28A0092B-C50C-407E-A947-70E740481C1C}\">");
		sb.append("<a14:useLocalDpi xmlns:a14=\"http://schemas.microsoft.com/office/drawing/2010/main\" val=\"0\"/>");
		sb.append("</a:ext>");
		sb.append("</a:extLst>");
		sb.append("</a:blip>");
		// Stretches the picture to fill the shape's full extent.
		sb.append("<a:stretch><a:fillRect/></a:stretch>");
		sb.append("</xdr:blipFill>\r\n");
		sb.append("<xdr:spPr>");
		sb.append("<a:xfrm>");
		sb.append("<a:off x=\"" + offX + "\" y=\"" + offY + "\"/>");
		sb.append("<a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/>");
		sb.append("</a:xfrm>");
		sb.append("<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>");
		sb.append("</xdr:spPr>\r\n");
		sb.append("</xdr:pic>");
		result += sb;
		return result;
	}

	/**
	 * 그림 번호를 돌려준다.
	 */
	public final int getImageId() {
		return imageId;
	}
	/**
	 * 그림 번호를 설정한다.
	 */
	public final void setImageId(int imageId) {
		this.imageId = imageId;
	}
	/**
	 * ZOrder를 돌려준다.
	 */
	public final int getZOrder() {
		return this.zOrder;
	}
	/**
	 * Z_ORDER를 설정한다.
	 */
	public final void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}
	/**
	 * 그림이 삽입될 셀이 위치한 컬럼
	 */
	public final int getCellColumn() {
		return this.cellColumn;
	}
	/**
	 * 그림이 삽입될 셀이 위치한 컬럼
	 */
	public final void setCellColumn(int cellColumn) {
		this.cellColumn = cellColumn;
	}
	/**
	 * 그림이 삽입될 셀이 위치한 행
	 */
	public final int getCellRow() {
		return this.cellRow;
	}
	/**
	 * 그림이 삽입될 셀이 위치한 행
	 */
	public final void setCellRow(int cellRow) {
		this.cellRow = cellRow;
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
