package app.docx;

import java.awt.Color;

/**
 * A picture placed on the page (or, when inline, inside the table cell that holds it). The
 * picture's bytes are a package part whose relationship id is "img" + the image number, in the
 * relationships of the part (document, header or footer) that holds the shape.
 */
public class ImageShape extends Shape2 {

	private int imageNumber;
	private int verticalOffset;
	private boolean flipV;
	private boolean flipH;
	private int rotation;
	private Color borderColor;

	public ImageShape(String kind, int imageId, int index, int x, int y, int width, int height, int upDown, int leftRight, int rotation,
			Color color, boolean inline, int sectionType) {
		super(kind, index, x, y, width, height, color == null ? -1 : 0, 4, color, true, null, inline);
		this.imageNumber = imageId;
		this.flipV = upDown != 0;
		this.flipH = leftRight != 0;
		this.rotation = rotation;
		this.borderColor = color;
	}

	public final void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public final void setVerticalOffset(int verticalOffset) {
		this.verticalOffset = verticalOffset;
	}

	/**
	 * A DrawingML anchor holding the picture. Free pictures are placed against the page's left
	 * edge and top margin (y less the vertical offset), pictures inside a cell against the cell.
	 */
	public final String toImageXml(int ver) {
		long emu = 12700L; // per point
		long cx = getWidth() * emu;
		long cy = getHeight() * emu;
		int id = Shape2.nextId();
		StringBuffer buff = new StringBuffer();
		buff.append("<w:r><w:rPr><w:noProof/></w:rPr><w:drawing>");
		buff.append("<wp:anchor distT=\"0\" distB=\"0\" distL=\"0\" distR=\"0\" simplePos=\"0\" relativeHeight=\"" + (251659264 + id)
				+ "\" behindDoc=\"0\" locked=\"0\" layoutInCell=\"1\" allowOverlap=\"1\">");
		buff.append("<wp:simplePos x=\"0\" y=\"0\"/>");
		if (isInline()) {
			buff.append("<wp:positionH relativeFrom=\"column\"><wp:posOffset>" + getX() * emu + "</wp:posOffset></wp:positionH>");
			buff.append("<wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>" + getY() * emu + "</wp:posOffset></wp:positionV>");
		} else {
			buff.append("<wp:positionH relativeFrom=\"page\"><wp:posOffset>" + getX() * emu + "</wp:posOffset></wp:positionH>");
			buff.append("<wp:positionV relativeFrom=\"margin\"><wp:posOffset>" + (getY() - verticalOffset) * emu + "</wp:posOffset></wp:positionV>");
		}
		buff.append("<wp:extent cx=\"" + cx + "\" cy=\"" + cy + "\"/><wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/><wp:wrapNone/>");
		buff.append("<wp:docPr id=\"" + id + "\" name=\"Picture " + id + "\"/><wp:cNvGraphicFramePr/>");
		buff.append("<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">");
		buff.append("<pic:pic><pic:nvPicPr><pic:cNvPr id=\"" + id + "\" name=\"image" + imageNumber + ".png\"/><pic:cNvPicPr/></pic:nvPicPr>");
		buff.append("<pic:blipFill><a:blip r:embed=\"img" + imageNumber + "\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>");
		buff.append("<pic:spPr><a:xfrm" + (rotation != 0 ? " rot=\"" + rotation * 60000 + "\"" : "") + (flipH ? " flipH=\"1\"" : "")
				+ (flipV ? " flipV=\"1\"" : "") + "><a:off x=\"0\" y=\"0\"/><a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm>");
		buff.append("<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>");
		if (borderColor != null)
			buff.append("<a:ln w=\"12700\"><a:solidFill><a:srgbClr val=\"" + CanvasConfig.toHex(borderColor) + "\"/></a:solidFill></a:ln>");
		buff.append("</pic:spPr></pic:pic></a:graphicData></a:graphic></wp:anchor></w:drawing></w:r>");
		return buff.toString();
	}
}
