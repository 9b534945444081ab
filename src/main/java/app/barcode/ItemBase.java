/*
 * Holds the position, size, color ids, link settings and print, preview and voice flags of the
 * report items that extend it, and moves them between objects and three serialized forms. writeXml
 * sets attributes on a JDOM element, writeText prints them as text to a Writer, and writeTo
 * encodes them as UTF-8 bytes and returns the byte count, including what the parent's writeTo
 * wrote. createItem picks the concrete item class from the classname attribute and hands it the
 * element, and loadFromElement fills the shared fields back in. The text forms hold attributes
 * only, so subclasses such as LineItem write the surrounding tags. Optional attributes are left
 * out when they hold the value the loader uses as its default, so the writers and the loader must
 * keep matching defaults.
 */
package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ItemBase extends BaseObject
{
	private String id;
	private int x;
	private int y;
	private int width;
	private int height;

	private String foreColorId;
	private String backColorId;
	private boolean transparent;
	private boolean editable;
	private boolean linked;
	private String linkFileName;
	private String linkArg;
	private String linkStyle;

	/**
	 * getCompId turns a null here into an empty string.
	 */
	private String compId = ""; //컴포넌트
	public int reservedA = 0;
	public int reservedE = 0;
	public int reservedG = 0;
	public int reservedH = 0;
	public int reservedK = 0;

	private boolean tableItem = false;
	private boolean preview = true;
	private boolean print = true;
	private boolean itemToImage = false;
	
	private boolean voiceEye = false; //음성으로 읽기..
	private String voiceEyeTitle = "";


	/**
	 * -1 means no band: every writer leaves bandtype out at -1, and loadFromElement falls back to
	 * -1 when the attribute is absent.
	 */
	private int bandType = -1 ;

	ItemBase( )		
	{
		super( "UbiItem" );
	}

	ItemBase( String name )
	{
		super( name );
	}
	
	/**
	 * Sets each field it is given. bandType stays -1, and the flags it does not take keep their
	 * initializers: preview and print stay true, while tableItem, itemToImage and voiceEye stay
	 * false.
	 */
	ItemBase( String name, String compId,String id,int x,int y,int width,int height
			,String fColorId,String bColorId ,boolean transparent
			,boolean editable ,boolean linked ,String linkFileName,String linkArg ,String linkStyle )
	{
		super( name );
		this.compId = compId;
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.foreColorId = fColorId;
		this.backColorId = bColorId;
		this.transparent = transparent; //배경에 투명처리할것인지...
		this.editable = editable;
		this.linked = linked;
		this.linkFileName= linkFileName;
		this.linkArg= linkArg;
		this.linkStyle= linkStyle;

		
	}

	@Override
	boolean sameAs(BaseObject obj)
	{
		return false;
	}

	/**
	 * Prefixes both color ids with a number. For example, prefix 3 turns foreColorId "7" into
	 * "3_7", and a second call with the same prefix gives "3_3_7".
	 */
	void prefixIds(int prefix)
	{
		this.foreColorId = prefix + "_" + this.foreColorId;
		this.backColorId = prefix + "_" + this.backColorId;
	}

	/**
	 * The default passed to each IfChanged setter equals the default loadFromElement uses for that
	 * attribute. Changing one without the other makes an omitted attribute read back as a
	 * different value.
	 */
	@Override
	void writeXml( Element root )
	{
		super.writeXml( root );

		XmlAttrs.setString( root ,"id" ,this.id );
		XmlAttrs.setInt( root , "x",this.x );
		XmlAttrs.setInt( root , "y",this.y );
		XmlAttrs.setInt( root , "width",this.width );
		XmlAttrs.setInt( root ,"height",this.height );

		XmlAttrs.setString( root ,"compid",this.compId );
		XmlAttrs.setIntIfChanged( root , "bandtype",this.bandType, -1 );
		XmlAttrs.setBooleanIfChanged( root , "itemtoimage",this.itemToImage, false );

		XmlAttrs.setString( root ,"forecolorid" ,this.foreColorId );
		XmlAttrs.setString( root ,"backcolorid" ,this.backColorId );
		XmlAttrs.setBooleanIfChanged( root ,"transparent" ,this.transparent, true );
		XmlAttrs.setBooleanIfChanged( root ,"iseditable" ,this.editable	, false );
		XmlAttrs.setBooleanIfChanged( root ,"ispreview" ,this.preview	, true );
		XmlAttrs.setBooleanIfChanged( root ,"isprint" ,this.print	, true );
		
		
		XmlAttrs.setBooleanIfChanged( root ,"linked" ,this.linked ,false );
		XmlAttrs.setStringIfChanged( root ,"linkfilename" ,this.linkFileName , "");
		XmlAttrs.setStringIfChanged( root ,"linkarg" ,this.linkArg , "");
		XmlAttrs.setStringIfChanged( root ,"linkstyle" ,this.linkStyle , "REPORT");

		XmlAttrs.setBooleanIfChanged( root ,"istableitem" ,this.tableItem ,false );
		
		//시각 장애인의 혜택
		XmlAttrs.setBooleanIfChanged( root ,"isvoiceye" ,this.voiceEye ,false );
		XmlAttrs.setStringIfChanged( root ,"voiceyetitle" ,this.voiceEyeTitle , "");

	}



	/**
	 * Prints each attribute as name="value" followed by a space, after whatever the parent writes,
	 * with no tag around it. Each flag is printed only when it differs from the loader's default,
	 * so inside each guard the ternary yields the non-default digit. For example,
	 * transparent=false prints transparent="0", while transparent=true prints nothing and reads
	 * back as true.
	 */
	@Override
	void writeText(Writer writer)
		throws IOException
	{
		super.writeText( writer );

		writer.write(  "id=\"" + this.id + "\" ");
		writer.write(  "x=\"" + this.x + "\" ");
		writer.write(  "y=\"" + this.y + "\" ");
		writer.write(  "width=\"" + this.width + "\" ");
		writer.write(  "height=\"" + this.height + "\" ");
		writer.write(  "compid=\"" + this.compId + "\" ");
		
		if(this.bandType != -1)
			writer.write(  "bandtype=\"" + this.bandType + "\" ");
			
		// itemtoimage is printed as the word true, while the other flags use 1 or 0; writeTo does
		// the same.
		if(this.itemToImage)
			writer.write(  "itemtoimage=\"" + this.itemToImage + "\" ");
			
		writer.write(  "forecolorid=\"" + this.foreColorId + "\" ");
		writer.write(  "backcolorid=\"" + this.backColorId + "\" ");
		if(!transparent)		
			writer.write(  "transparent=\"" + (this.transparent?"1":"0") + "\" ");
			
		if(this.editable)
			writer.write(  "iseditable=\"" + (this.editable?"1":"0") + "\" ");
		
		if(!this.preview)
			writer.write(  "ispreview=\"" + (this.preview?"1":"0") + "\" ");
			
		if(!this.print)
			writer.write(  "isprint=\"" + (this.print?"1":"0") + "\" ");
			
		
		if(this.linked)
			writer.write(  "linked=\"" + (this.linked?"1":"0") + "\" ");

		// This pass rewrites the field itself, so after writeText runs any double quote or
		// "&quot;" in linkFileName stays replaced by a single quote.
		if(this.linked) {
			if(linkFileName != null) {
				linkFileName = linkFileName.replaceAll("\"", "'");
				linkFileName = linkFileName.replaceAll("&quot;", "'");
			}
			
			// A null field is printed as an empty value. The file name and the argument pass
			// through StrUtil.sanitizeXml, but the style is printed as it stands.
			writer.write(  "linkfilename=\"" + ( linkFileName == null ? "" : StrUtil.sanitizeXml( this.linkFileName)) + "\" ");
			writer.write(  "linkarg=\"" + (linkArg == null ? "" : StrUtil.sanitizeXml(this.linkArg)) + "\" ");
			writer.write(  "linkstyle=\"" + (this.linkStyle  == null ? "" : this.linkStyle) + "\" ");
		}

		if(this.tableItem)
		writer.write(  "istableitem=\"" + (this.tableItem ?"1":"0") + "\" ");
		
		//시각 장애인의 혜택...
		if(this.voiceEye) {
			writer.write(  "isvoiceye=\"" + (this.voiceEye ?"1":"0") + "\" ");
			writer.write(  "voiceyetitle=\"" + ( voiceEyeTitle == null ? "" : StrUtil.sanitizeXml( this.voiceEyeTitle)) + "\" ");
		}
	}

	/**
	 * chartFlag is ignored here. LineItem overrides this method to wrap the attributes in an Item
	 * or ChartItem tag chosen by that flag.
	 */
	void writeXml(Writer writer, boolean chartFlag )
	throws IOException
	{
		this.writeText( writer );
	}

	/**
	 * Builds the same attributes as writeText in one string and returns the parent's byte count
	 * plus this header's. Unlike writeText, the link fields and the voice title are skipped when
	 * StrUtil.isNull is true for them, and linkFileName is left unchanged. For example, a header
	 * of only x="5" followed by a space adds 6 bytes.
	 */
	@Override
	long writeTo(OutputStream stream)
	throws IOException
	{
		long 	written = super.writeTo( stream );
		long 	headerBytes = 0 ;// readCount;

		String	header = "";
		header += "id=\"" + this.id + "\" ";
		header += "x=\"" + this.x + "\" ";
		header += "y=\"" + this.y + "\" ";
		header += "width=\"" + this.width + "\" ";
		header += "height=\"" + this.height + "\" ";
		header += "compid=\"" + this.compId + "\" ";
		
		if(this.bandType != -1)
			header += "bandtype=\"" + this.bandType + "\" ";
			
		if(this.itemToImage)
			header += "itemtoimage=\"" + this.itemToImage + "\" ";
		
		header += "forecolorid=\"" + this.foreColorId + "\" ";
		header += "backcolorid=\"" + this.backColorId + "\" ";
		
		if(!transparent)		
			header += "transparent=\"" + (this.transparent?"1":"0") + "\" ";

		if(this.editable)
			header += "iseditable=\"" + (this.editable?"1":"0") + "\" ";

		if(!this.preview)
			header += "ispreview=\"" + (this.preview?"1":"0") + "\" ";
		
		if(!this.print)
			header += "isprint=\"" + (this.print?"1":"0") + "\" ";
		
		if(this.linked)
			header += "linked=\"" + (this.linked?"1":"0") + "\" ";

		if(this.linked) {
			if(StrUtil.isNull(linkFileName) == false)
				header += "linkfilename=\"" + ( linkFileName == null ? "" : StrUtil.sanitizeXml( this.linkFileName)) + "\" ";
			if(StrUtil.isNull(linkArg) == false)
				header += "linkarg=\"" + (linkArg == null ? "" : StrUtil.sanitizeXml(this.linkArg)) + "\" ";
			if(StrUtil.isNull(this.linkStyle ) == false)
				header += "linkstyle=\"" + (this.linkStyle  == null ? "" : this.linkStyle) + "\" ";
		}
		
		if(this.tableItem)
			header += "istableitem=\"" + (this.tableItem ?"1":"0") + "\" ";

		//시각 장애인의 혜택...
		if(this.voiceEye) {
			header += "isvoiceye=\"" + (this.voiceEye ?"1":"0") + "\" ";
			if(StrUtil.isNull(this.voiceEyeTitle) == false)
				header += "voiceyetitle=\"" + ( voiceEyeTitle == null ? "" : StrUtil.sanitizeXml( this.voiceEyeTitle)) + "\" ";
		}
		
		// The count is taken from the encoded array because characters and UTF-8 bytes differ once
		// non-ASCII text appears; one Hangul syllable, for example, takes three bytes.
		byte[] 	stringBytes = header.getBytes("UTF-8"); 		
		stream.write(stringBytes);		
		headerBytes += stringBytes.length;
		written += headerBytes;
		return written ;
		
	}	

	/**
	 * chartFlag is ignored, and the result is writeTo's byte count.
	 */
	long writeToStream(OutputStream stream , boolean chartFlag )
	throws IOException
	{
		return this.writeTo( stream );
	}	

	/**
	 * Returns null when classname matches none of the seven names, so callers must handle a
	 * missing item. Each matching branch passes the whole element on to that class's own
	 * createItem.
	 */
	static ItemBase createItem(Element element ,ReportDocument doc)
	{
		String className = XmlAttrs.getString( element ,"classname");
		if ( className.equals( "UbiTextItem" ) )
			return TextItem2.createItem( element ,doc);
		else if ( className.equals( "UbiCircleItem" ) )
			return CircleItem.createItem( element ,doc);
		else if ( className.equals( "UbiLineItem" ) )
			return LineItem.createItem( element ,doc);
		else if ( className.equals( "UbiRectangleItem" ) )
			return RectangleItem.createItem( element ,doc);
		else if ( className.equals( "UbiBarcodeItem" ) )
			return BarcodeItem.createItem( element ,doc);
		else if ( className.equals( "UbiImageItem" ) )
			return ImageItem.createItem( element ,doc);
		else if ( className.equals( "UbiDrmItem" ) )
			return DrmItem.createItem( element ,doc);
		else
			return null;
	}

	/**
	 * Fills the shared fields of an item that is already constructed; LineItem.createItem calls it
	 * right after creating one. Optional attributes fall back to the values the writers omit:
	 * transparent, preview and print become true, linkStyle becomes REPORT and bandType becomes
	 * -1. The other flags become false and the other strings become empty.
	 */
	final static void loadFromElement(
		ItemBase itemBase ,
		Element element)
	{
		// id, position, size, compid and both color ids are read with no fallback value, unlike
		// the attributes that follow.
		itemBase.id = XmlAttrs.getString( element , "id" );
		itemBase.x = XmlAttrs.getInt( element ,"x" );
		itemBase.y = XmlAttrs.getInt( element ,"y" );
		itemBase.width = XmlAttrs.getInt( element ,"width" );
		itemBase.height = XmlAttrs.getInt( element ,"height" );

		itemBase.compId = XmlAttrs.getString( element , "compid");
		itemBase.bandType = XmlAttrs.getIntOrDefault( element , "bandtype", -1 );
		itemBase.itemToImage = XmlAttrs.getBooleanOrDefault( element ,"itemtoimage" , false );
		
		itemBase.foreColorId = XmlAttrs.getString( element ,"forecolorid" );
		itemBase.backColorId = XmlAttrs.getString( element ,"backcolorid" );
		itemBase.transparent = XmlAttrs.getBooleanOrDefault( element ,"transparent",true );
		itemBase.editable = XmlAttrs.getBooleanOrDefault( element ,"iseditable",false );
		itemBase.preview= XmlAttrs.getBooleanOrDefault( element ,"ispreview",true );
		itemBase.print = XmlAttrs.getBooleanOrDefault( element ,"isprint",true );

		itemBase.linked = XmlAttrs.getBooleanOrDefault( element ,"linked" ,false );
		itemBase.linkFileName  = XmlAttrs.getStringOrDefault( element ,"linkfilename" , "");
		itemBase.linkStyle   = XmlAttrs.getStringOrDefault( element ,"linkstyle" , "REPORT");
		itemBase.linkArg       = XmlAttrs.getStringOrDefault( element ,"linkarg" , "");
		itemBase.tableItem = XmlAttrs.getBooleanOrDefault( element , "istableitem" , false );
		
		itemBase.voiceEye = XmlAttrs.getBooleanOrDefault( element , "isvoiceye" , false );
		itemBase.voiceEyeTitle  = XmlAttrs.getStringOrDefault( element ,"voiceyetitle" , "");

		
	}


	public final String getCompId()
	{
		if(this.compId == null)
			return "";
		else
			return this.compId;
	}
	

	public final String getItemId()
	{
		return this.id;
	}

	final void setX( int value )
	{
		this.x = value;
	}

	public final int getX( )
	{
		return this.x;
	}

	final void setY( int value)
	{
		this.y = value;
	}

	public final int getY( )
	{
		return this.y;
	}

	public final int getWidth( )
	{
		return this.width;
	}

	public final int getHeight( )
	{
		return this.height;
	}

	public final String getForeColorId( )
	{
		return this.foreColorId;
	}

	public final String getBackColorId( )
	{
		return this.backColorId;
	}

	public final boolean isTransparent( )
	{
		return this.transparent;
	}

	public final void setPreview( boolean value)
	{
		this.preview = value;
	}

	public final boolean isPrint( )
	{
		return this.print;
	}

	public final void setPrint( boolean value)
	{
		this.print = value;
	}
	
	public final boolean isVoiceEye( )
	{
		return this.voiceEye;
	}

	public final void setVoiceEye( boolean value )
	{
		this.voiceEye = value;
	}
	
	public final void setVoiceEyeTitle( String value)
	{
		this.voiceEyeTitle = value;
	}

	public final String getVoiceEyeTitle( )
	{
		return this.voiceEyeTitle;
	}

	
	public final boolean isLinked(  )
	{
		return this.linked ;
	}

	public final String getLinkFileName(  )
	{
		return this.linkFileName ;
	}

	public final String getLinkArg(   )
	{
		return this.linkArg ;
	}

	public final String getLinkStyle(   )
	{
		return this.linkStyle ;
	}

	public final boolean isTableItem( )
	{
		return this.tableItem;
	}

	public final void setTableItem( boolean value)
	{
		this.tableItem = value;
	}

	public final void setBandType( int value)
	{
		this.bandType  = value;
	}


	public final int getBandType( )
	{
		return this.bandType ;
	}
	
	public final boolean isItemToImage( )
	{
		return this.itemToImage ;
	}

	public final void setItemToImage( boolean value)
	{
		this.itemToImage= value;
	}
}
