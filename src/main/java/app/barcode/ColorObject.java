/*
 * Holds one AWT color under an id and converts it to and from the document format. The format is a
 * Colorobj element that carries the base class's id attributes plus a six-digit hex color. It can
 * go into a JDOM tree, be written as text to a Writer, or be written as UTF-8 bytes to a stream,
 * in which case the byte count is returned.
 */
package app.barcode;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ColorObject extends IdElement
{
	private Color color = null;

	ColorObject()
	{
		super("UbiColorObject");
	}

	ColorObject(Color color)
	{
		super("UbiColorObject");
		this.color = color;
	}

	@Override
	final boolean sameAs(BaseObject bobj)
	{
		// Precondition: bobj must be a ColorObject, or the cast throws ClassCastException;
		// equality is decided by Color.equals, which compares the packed ARGB value.
		ColorObject temp = (ColorObject)bobj;
		return this.color.equals(temp.getColor());
	}

	@Override
	final void writeXml(org.jdom.Element parent)
	{
		org.jdom.Element element = new org.jdom.Element("Colorobj");
		parent.addContent(element);
		super.writeXml(element);
		XmlAttrs.setColor(element, "color", this.color);
	}

	@Override
	final void writeText(Writer out) throws IOException
	{
		out.write("<Colorobj ");
		super.writeText(out);

		// RGB as hex without the alpha byte
		String str = Integer.toHexString(this.color.getRGB());
		// Example: opaque red has getRGB 0xFFFF0000, giving "ffff0000" and then "ff0000" once the
		// first two characters are dropped.
		str = str.substring(2);
		out.write("color=\"" + str + "\" ");

		out.write("/>\n");
	}

	@Override
	final long writeTo(OutputStream out) throws IOException
	{
		long result = 0L;
		String temp = "";

		temp = temp + "<Colorobj ";
		byte[] bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;
		// Adds the base class's own byte count so that the total covers the whole element, not
		// just the fragments written here.
		result += super.writeTo(out);

		String str = Integer.toHexString(this.color.getRGB());
		str = str.substring(2);
		temp = "color=\"" + str + "\" ";
		bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;

		temp = "/>\n";
		bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;
		return result;
	}

	static final IdElement fromElement(org.jdom.Element parent, ReportDocument owner)
	{
		ColorObject color = new ColorObject();

		color.setObjectId(XmlAttrs.getString(parent, "id"));
		color.setColor(XmlAttrs.getColor(parent, "color"));
		return color;
	}

	private final void setColor(Color color)
	{
		this.color = color;
	}

	public final Color getColor()
	{
		return this.color;
	}
}
