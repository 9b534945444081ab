/*
 * Represents a rectangle shape item that references a line through its base class and adds an edge
 * type and an edge width. It is written as a Shape element nested in an Item element, or in a
 * ChartItem element when isChartItem is set. createItem reads it back from the item element and
 * that element's Shape child.
 */
package app.barcode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class RectangleItem extends LineRefObject
{
	private int edgeType;
	private int edgeWidth;

	public RectangleItem()
	{
		super("UbiRectangleItem");
	}

	public RectangleItem(String compId, String id, int x, int y, int width, int height, String backColorId, boolean transparent, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle, String lineId, int edgeType, int edgeWidth, boolean tableItem)
	{
		super("UbiRectangleItem", compId, id, x, y, width, height, backColorId, transparent, editable, linked, linkFileName, linkArg, linkStyle, lineId, tableItem);
		this.edgeType = edgeType;
		this.edgeWidth = edgeWidth;
	}

	@Override
	final boolean sameAs(BaseObject bobj)
	{
		// Returns false for every argument, this object included.
		return false;
	}

	@Override
	final void writeXml(org.jdom.Element parent)
	{
		org.jdom.Element item = new org.jdom.Element("Item");
		parent.addContent(item);
		org.jdom.Element shape = new org.jdom.Element("Shape");
		item.addContent(shape);
		// The base attributes go onto the Shape element, not onto Item, and edgetype and edgewidth
		// follow them.
		super.writeXml(shape);
		XmlAttrs.setInt(shape, "edgetype", this.edgeType);
		XmlAttrs.setInt(shape, "edgewidth", this.edgeWidth);
	}

	@Override
	final void writeXml(Writer out, boolean isChartItem) throws IOException
	{
		if (isChartItem)
		{
			out.write("<ChartItem ");
		}
		else
		{
			out.write("<Item ");
		}
		// writeBaseText fills the outer tag's attributes and super.writeText fills the Shape's.
		// Both must run in this order between the fixed fragments to produce correct nesting.
		super.writeBaseText(out);
		out.write(">\n");
		out.write("<Shape ");
		super.writeText(out);
		out.write("edgetype=\"" + this.edgeType + "\" ");
		out.write("edgewidth=\"" + this.edgeWidth + "\" ");
		out.write("/>\n");
		if (isChartItem)
		{
			out.write("</ChartItem>\n");
		}
		else
		{
			out.write("</Item>\n");
		}
	}

	@Override
	final long writeToStream(OutputStream out, boolean isChartItem) throws IOException
	{
		long result = 0L;
		String temp = "";

		if (isChartItem)
		{
			temp = temp + "<ChartItem ";
		}
		else
		{
			temp = temp + "<Item ";
		}
		byte[] bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;

		temp = "";
		// The result sums the bytes written here and the counts returned by the two base-class
		// writers.
		result += super.writeBaseBytes(out);
		temp = temp + ">\n";
		temp = temp + "<Shape ";
		bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;

		// Reset again so that "&gt;" and "<Shape " are not repeated after the super output.
		temp = "";
		result += super.writeTo(out);
		temp = temp + "edgetype=\"" + this.edgeType + "\" ";
		temp = temp + "edgewidth=\"" + this.edgeWidth + "\" ";
		temp = temp + "/>\n";
		if (isChartItem)
		{
			temp = temp + "</ChartItem>\n";
		}
		else
		{
			temp = temp + "</Item>\n";
		}
		bytes = temp.getBytes("UTF-8");
		out.write(bytes);
		result += bytes.length;

		return result;
	}

	static final ItemBase createItem(org.jdom.Element parent, ReportDocument owner)
	{
		RectangleItem item = new RectangleItem();
		item.setOwner(owner);
		// parent is the Item element: the base fields are loaded from it, and the line id and edge
		// values come from its Shape child.
		ItemBase.loadFromElement(item, parent);
		org.jdom.Element shape = parent.getChild("Shape");
		LineRefObject.readLineId(item, shape);
		item.edgeType = XmlAttrs.getInt(shape, "edgetype");
		item.edgeWidth = XmlAttrs.getInt(shape, "edgewidth");
		return item;
	}

	public final int getEdgeType()
	{
		return this.edgeType;
	}

	public final int getEdgeWidth()
	{
		return this.edgeWidth;
	}
}
