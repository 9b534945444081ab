package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Line shape item. The base item attributes and the line attributes are written on a Shape element
 * nested inside Item or ChartItem.
 */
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

	public LineItem(String id ,String compId,int x,int y,int width,int height
	                ,boolean transparent ,boolean editable
	                ,String foreColorId,String backColorId
	                ,String lineWidth,String lineType, int lineDirection ,int arrowStartType
	                ,int arrowEndType,int arrowSize
	         	    ,boolean linked)
	{
		super( "UbiLineItem" , id,compId,x,y,width,height,"",true,transparent
		       ,editable,foreColorId,backColorId,lineWidth,lineType,linked );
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
		Element localElem1 = new Element( "Item" );
		root.addContent( localElem1 );

		Element localElem2 = new Element( "Shape" );
		localElem1.addContent(localElem2);

		super.writeXml(localElem2);

		XmlAttrs.setInt(localElem2 ,"linedir",this.lineDirection);
		XmlAttrs.setInt(localElem2 ,"arrowstarttype",this.arrowStartType);
		XmlAttrs.setInt(localElem2 ,"arrowendtype",this.arrowEndType);
		XmlAttrs.setInt(localElem2 ,"arrowsize",this.arrowSize);
	}

	@Override
	final void writeXml(Writer writer ,boolean flag)
		throws IOException
	{
		// flag selects the ChartItem tag instead of Item. The closing tag below must use the same
		// choice.
		if ( flag )
			writer.write( "<ChartItem ");
		else
			writer.write( "<Item ");

		// Base text goes on the outer tag, and the item attributes go on Shape, before the
		// line-specific ones.
		super.writeBaseText(writer);
		writer.write(">\n");
		writer.write("<Shape ");
		super.writeText(writer);
		writer.write( "linedir=\"" + this.lineDirection + "\" ");
		writer.write( "arrowstarttype=\"" + this.arrowStartType + "\" ");
		writer.write( "arrowendtype=\"" + this.arrowEndType + "\" ");
		writer.write( "arrowsize=\"" + this.arrowSize + "\" />");

		if(flag)
			writer.write("</ChartItem>\n");
		else
			writer.write("</Item>\n");
	}

	/**
	 * Total is the sum of every chunk: opening tag (6 bytes for "<Item ", 11 for "<ChartItem "),
	 * writeBaseBytes, 9 bytes for ">\n<Shape ", super.writeTo, then the tail. Each chunk's count
	 * must be added for the result to match the bytes written.
	 */
	@Override
	final long writeToStream(OutputStream stream, boolean flag)
	throws IOException
		{
			String 	str = "";
			long 	rf = 0;
			long 	rc = 0;

			if ( flag ) {
				str += "<ChartItem ";
			} else {
				str += "<Item ";
			}
				
			byte[] 	stringBytes = str.getBytes("UTF-8"); 		
			stream.write(stringBytes);		
			rc += stringBytes.length;
			rf += rc;
			
			rc = 0;
			str = "";
			long rtnObj = super.writeBaseBytes(stream);
			rf += rtnObj;
			
			str += ">\n";
			str += "<Shape ";
			stringBytes = str.getBytes("UTF-8"); 		
			stream.write(stringBytes);		
			rc += stringBytes.length;
			rf += rc;

			rc = 0;
			str = "";
			rtnObj = super.writeTo(stream);
			rf += rtnObj;
			
			str += "linedir=\"" + this.lineDirection + "\" ";
			str += "arrowstarttype=\"" + this.arrowStartType + "\" ";
			str += "arrowendtype=\"" + this.arrowEndType + "\" ";
			str += "arrowsize=\"" + this.arrowSize + "\" />";

			if(flag)
				str += "</ChartItem>\n";
			else
				str += "</Item>\n";
			
			stringBytes = str.getBytes("UTF-8"); 		
			stream.write(stringBytes);		
			rc += stringBytes.length;
			rf += rc;
			return rf ;
			
		}	
		
		
	/**
	 * Prefixes the base color ids and the line id so they stay consistent with the prefixed
	 * document resources.
	 */
	@Override
	final void prefixIds(int prefix)
	{
		super.prefixIds(prefix);
		prefixLineId(prefix);
	}

	static final ItemBase createItem(Element root ,ReportDocument document)
	{
		LineItem item = new LineItem( );
		item.setOwner( document );
		ItemBase.loadFromElement(item, root);

		// Line-specific attributes come from the Shape child, while the base fields come from root
		// itself.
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
