/*
 * A line item holding a direction, an arrow type for each end and an arrow size. These sit beside
 * the shared item fields and a line id that the parent class handles. The writers nest the data in
 * an outer tag with a Shape child that carries the attributes. The Writer and stream forms use
 * ChartItem instead of Item when chartItem is set, and createItem reads the line fields back from
 * the Shape child.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class LineItem extends LineRefObject
{
	private int lineDirection;
	private int arrowStartType;
	private int arrowEndType;
	private int arrowSize;

	public LineItem()
	{
		super( "UbiLineItem" );
	}

	public LineItem(String compId ,String id,int x,int y,int width,int height
	                ,boolean editable ,boolean linked
	                ,String linkFileName,String linkArg
	                ,String linkStyle,String lineId, int lineDirection ,int arrowStartType
	                ,int arrowEndType,int arrowSize
	         	    ,boolean tableItem)
	{
		super( "UbiLineItem" , compId,id,x,y,width,height,"",true,editable
		       ,linked,linkFileName,linkArg,linkStyle,lineId,tableItem );
		this.lineDirection = lineDirection;
		this.arrowStartType = arrowStartType;
		this.arrowEndType = arrowEndType;
		this.arrowSize = arrowSize;
	}

	@Override
	final boolean sameAs(BaseObject obj)
	{
		return false;
	}

	@Override
	final void writeXml(Element root)
	{
		// Always uses the Item tag; only the Writer and stream forms offer ChartItem.
		Element itemElement = new Element( "Item" );
		root.addContent( itemElement );

		Element shapeElement = new Element( "Shape" );
		itemElement.addContent(shapeElement);

		super.writeXml(shapeElement);

		XmlAttrs.setInt(shapeElement ,"linedir",this.lineDirection);
		XmlAttrs.setInt(shapeElement ,"arrowstarttype",this.arrowStartType);
		XmlAttrs.setInt(shapeElement ,"arrowendtype",this.arrowEndType);
		XmlAttrs.setInt(shapeElement ,"arrowsize",this.arrowSize);
	}

	@Override
	final void writeXml(Writer writer ,boolean chartItem)
		throws IOException
	{
		// chartItem selects the ChartItem tag instead of Item. The closing tag below must use the same
		// choice.
		if ( chartItem )
			writer.write( "<ChartItem ");
		else
			writer.write( "<Item ");

		// The parent's base text goes on the outer tag and its remaining text on Shape, followed
		// by the line attributes. Shape closes itself before the outer tag is closed.
		super.writeBaseText(writer);
		writer.write(">\n");
		writer.write("<Shape ");
		super.writeText(writer);
		writer.write( "linedir=\"" + this.lineDirection + "\" ");
		writer.write( "arrowstarttype=\"" + this.arrowStartType + "\" ");
		writer.write( "arrowendtype=\"" + this.arrowEndType + "\" ");
		writer.write( "arrowsize=\"" + this.arrowSize + "\" />");

		if(chartItem)
			writer.write("</ChartItem>\n");
		else
			writer.write("</Item>\n");
	}

	/**
	 * Writes the same markup as writeXml(Writer, boolean), in pieces. Its own chunks are encoded
	 * as UTF-8 and counted, writeBaseBytes and writeTo report their own counts, and the sum of all
	 * of them is returned.
	 */
	@Override
	final long writeToStream(OutputStream stream, boolean chartItem)
	throws IOException
		{
			String 	chunk = "";
			long 	total = 0;
			long 	count = 0;

			if ( chartItem ) {
				chunk += "<ChartItem ";
			} else {
				chunk += "<Item ";
			}
				
			byte[] 	stringBytes = chunk.getBytes("UTF-8"); 		
			stream.write(stringBytes);		
			count += stringBytes.length;
			total += count;
			
			// count and chunk are reset before each piece so that no bytes are written or counted
			// twice.
			count = 0;
			chunk = "";
			long written = super.writeBaseBytes(stream);
			total += written;
			
			chunk += ">\n";
			chunk += "<Shape ";
			stringBytes = chunk.getBytes("UTF-8"); 		
			stream.write(stringBytes);		
			count += stringBytes.length;
			total += count;

			count = 0;
			chunk = "";
			written = super.writeTo(stream);
			total += written;
			
			chunk += "linedir=\"" + this.lineDirection + "\" ";
			chunk += "arrowstarttype=\"" + this.arrowStartType + "\" ";
			chunk += "arrowendtype=\"" + this.arrowEndType + "\" ";
			chunk += "arrowsize=\"" + this.arrowSize + "\" />";

			if(chartItem)
				chunk += "</ChartItem>\n";
			else
				chunk += "</Item>\n";
			
			stringBytes = chunk.getBytes("UTF-8"); 		
			stream.write(stringBytes);		
			count += stringBytes.length;
			total += count;
			return total ;
			
		}	
		
		
	@Override
	final void prefixIds(int prefix)
	{
		// The parent prefixes its ids first, and then prefixLineId runs for the line id.
		super.prefixIds(prefix);
		prefixLineId(prefix);
	}

	/**
	 * Shared fields are read from root itself, while readLineId and the four line fields read from
	 * its Shape child.
	 */
	static final ItemBase createItem(Element root ,ReportDocument document)
	{
		LineItem item = new LineItem( );
		item.setOwner( document );
		ItemBase.loadFromElement(item, root);

		Element element = root.getChild( "Shape" );

		//라인명을 설정해 준다.
		readLineId( item ,element );

		item.lineDirection = XmlAttrs.getInt(element ,"linedir");
		item.arrowStartType = XmlAttrs.getInt( element ,"arrowstarttype");
		item.arrowEndType = XmlAttrs.getInt(element ,"arrowendtype");
		item.arrowSize = XmlAttrs.getInt(element ,"arrowsize") ;

		return item;
	}

	public final int getLineDirection()
	{
		return this.lineDirection;
	}

	public final int getArrowStartType()
	{
		return this.arrowStartType;
	}

	public final int getArrowEndType()
	{
		return this.arrowEndType;
	}

	public final int getArrowSize()
	{
		return this.arrowSize;
	}
}
