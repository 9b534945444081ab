/*
 * Carries a chart legend between the chart's Legend object and the report document.
 * createFromParams registers the legend's font, colors and line with the document and the page and
 * keeps only the returned ids. toParams resolves those ids through the owner document to rebuild a
 * Legend. fromXml reads the stored Legend child element, and writeXml, writeText and writeTo store
 * it again as a JDOM element, as text and as UTF-8 bytes. The condition colors travel in a
 * ColorInfoObject beside the plain attributes.
 */
package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;

import app.chart.ChartComponent;
import app.chart.ColorRuleSet;
import app.chart.Legend;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class LegendElement extends BaseObject
{
	private int position;
	private String fontId;
	private String fontColorId;
	private boolean borderVisible;
	private String lineId;
	private String backgroundId;
	private boolean transparent;
	private String format;
	private String expression;
	private int numPerRow;
	private int value;
	private int sort;
	/**
	 * The constructor leaves this null, and only fromXml or createFromParams set it. Every write
	 * method reads it, so one of those two must run before anything is written.
	 */
	private ColorInfoObject colors;

	LegendElement()
	{
		super( "UbiLegend" );

		this.value = 0;
		this.numPerRow = 0;
		this.position = 0;
		this.borderVisible = false;
		this.colors = null;
	}

	@Override
	final boolean sameAs(BaseObject obj)
	{
		return false;
	}

	@Override
	final void writeXml(Element root)
	{
		// Adds a Legend child rather than setting attributes on root itself; fromXml steps into
		// that same child when reading.
		Element element = new Element( "Legend" );
		root.addContent( element );

		XmlAttrs.setInt( element ,"position",this.position );
		XmlAttrs.setString( element ,"fontid",this.fontId );
		XmlAttrs.setString( element ,"fontcolorid",this.fontColorId );
		XmlAttrs.setBoolean( element ,"bordervisible",this.borderVisible );
		XmlAttrs.setString( element ,"lineid",this.lineId );
		XmlAttrs.setString( element ,"backgroundid",this.backgroundId );
		XmlAttrs.setBoolean( element ,"transparent",this.transparent );
		XmlAttrs.setString( element ,"format",this.format );
		XmlAttrs.addChildText( element ,"Expression",this.expression );
		XmlAttrs.setInt( element ,"numperrow",this.numPerRow );
		XmlAttrs.setInt( element ,"value",this.value );
		XmlAttrs.setInt( element ,"sort",this.sort );
		this.colors.writeXml( element );
	}

	/**
	 * Writes the whole Legend tag, with flags printed as true or false. The expression is escaped
	 * with StrUtil.sanitizeXml and is followed by the color info inside the tag.
	 */
	@Override
	final void writeText(Writer writer)
		throws IOException
	{
		//저장용.
		writer.write( "<Legend ");
		writer.write("position=\"" + this.position + "\" ");
		writer.write("fontid=\"" + this.fontId + "\" ");
		writer.write("fontcolorid=\"" + this.fontColorId + "\" ");
		writer.write("bordervisible=\"" + this.borderVisible + "\" ");
		writer.write("lineid=\"" + this.lineId + "\" ");
		writer.write("backgroundid=\"" + this.backgroundId + "\" ");
		writer.write("transparent=\"" + this.transparent + "\" ");
		writer.write("format=\"" + this.format + "\" ");
		writer.write("numperrow=\"" + this.numPerRow + "\" ");
		writer.write("value=\"" + this.value + "\" ");
		writer.write("sort=\"" + this.sort + "\">");
		writer.write("<Expression>");
		writer.write(StrUtil.sanitizeXml( this.expression ));
		writer.write("</Expression>");
		this.colors.writeText( writer );
		writer.write("</Legend>");
	}

	/**
	 * Builds the same markup as writeText but writes the color rules itself, as one
	 * LegendColorinfo element for each condition color. It pairs the color at index i with the
	 * expression at index i, so the expression list needs at least as many entries as the color
	 * list. Returns the UTF-8 byte count of the whole string.
	 */
	@Override
	final long writeTo(OutputStream stream)
			throws IOException
		{
			//저장용.
			String str = "";
			long total = 0;
			long length = 0;
			str += ( "<Legend ");
			str += ("position=\"" + this.position + "\" ");
			str += ("fontid=\"" + this.fontId + "\" ");
			str += ("fontcolorid=\"" + this.fontColorId + "\" ");
			str += ("bordervisible=\"" + this.borderVisible + "\" ");
			str += ("lineid=\"" + this.lineId + "\" ");
			str += ("backgroundid=\"" + this.backgroundId + "\" ");
			str += ("transparent=\"" + this.transparent + "\" ");
			str += ("format=\"" + this.format + "\" ");
			str += ("numperrow=\"" + this.numPerRow + "\" ");
			str += ("value=\"" + this.value + "\" ");
			str += ("sort=\"" + this.sort + "\">");
			str += ("<Expression>");
			str += (StrUtil.sanitizeXml( this.expression ));
			str += ("</Expression>");
			
			//컬러정보 포함...
			for(int i =0 ;i<this.colors.getConditionColors().size();i++) {
				str += ("<LegendColorinfo ");
				str += ("condcolor=\"" + (String) this.colors.getConditionColors().get(i) + "\" ");
				str += ("expr=\"" + StrUtil.sanitizeXml((String) this.colors.getExpressions().get(i)) + "\" />");
			}

			
			str += ("</Legend>");
			

			byte[] 	stringBytes = str.getBytes("UTF-8"); 		
			stream.write(stringBytes);		
			length += stringBytes.length;
			total += length;
			return total ;
			
		}		

	/**
	 * Uses the same scheme as ItemBase.prefixIds; for example, prefix 2 turns fontId "5" into
	 * "2_5".
	 */
	final void prefixIds(int prefix)
	{
		this.fontId = prefix + "_" + this.fontId;
		this.fontColorId = prefix + "_" + this.fontColorId;
		this.lineId = prefix + "_" + this.lineId;
		this.backgroundId = prefix + "_" + this.backgroundId;
	}

	/**
	 * root must be the parent of the Legend element, because the method steps into that child
	 * itself.
	 */
	static final LegendElement fromXml( Element root ,ReportDocument document )
	{
		//로딩용.
		root = root.getChild( "Legend" );

		LegendElement legend = new LegendElement( );
		legend.setOwner( document );
		legend.position = XmlAttrs.getInt( root ,"position" );
		legend.fontId = XmlAttrs.getString( root ,"fontid" );
		legend.fontColorId = XmlAttrs.getString( root ,"fontcolorid" );
		legend.borderVisible = XmlAttrs.getBoolean( root ,"bordervisible" );
		legend.lineId = XmlAttrs.getString( root ,"lineid" );
		legend.backgroundId = XmlAttrs.getString( root ,"backgroundid" );
		legend.transparent = XmlAttrs.getBoolean( root ,"transparent" );
		legend.format = XmlAttrs.getString( root ,"format");

		// A missing Expression child yields an empty string, which still goes through both
		// substitutions.
		Element element = root.getChild( "Expression" );
		String expression = "";

		if (element != null)
			expression = element.getText();
		// Arguments are substituted first and meta columns second. This happens only on loaded
		// text; createFromParams keeps the expression as it is given.
		expression = ReportDocument.applyArguments(expression );
		expression = ReportDocument.applyMetaColumns(expression );

		legend.expression = expression;
		legend.numPerRow = XmlAttrs.getInt( root ,"numperrow" );
		legend.value = XmlAttrs.getInt( root ,"value" );
		legend.sort = XmlAttrs.getInt( root ,"sort" );

		//범례 컬러...
		legend.colors = ColorInfoObject.fromElement( root ,document ,true);

		return legend;
	}

	/**
	 * Each resource registered with the document returns an id, and that id is also passed to the
	 * page through its matching add method.
	 */
	final static LegendElement createFromParams(
			ReportDocument document , UbiPage page, Legend legend)
	{
		//신규 생성용
		LegendElement legendElement = new  LegendElement ( );

		legendElement.setOwner( document );
		legendElement.position = legend.getAlignment( );
		legendElement.fontId = document.addFont(legend.getFontName( ),
				legend.getFontStyle( ), legend.getFontSize( ));
		page.addFontId( legendElement.fontId );
		legendElement.fontColorId = document.addColor(legend.getTextColor( ));
		page.addColorId( legendElement.fontColorId );
		legendElement.borderVisible = legend.isVisible( );

		// The legend's background color becomes the line's color, and the frame color becomes
		// backgroundId. toParams reads backgroundColor from the line and frameColor from
		// backgroundId, so this and that method must change together.
		String lineColorId = document.addColor(legend.getBackgroundColor( ));
		page.addColorId( lineColorId );
		legendElement.lineId = document.addLine(legend.getBorderWidth( ),
				legend.getPadding( ), lineColorId);
		page.addLineId( legendElement.lineId );
		legendElement.backgroundId = document.addColor(legend.getFrameColor( ));
		page.addColorId( legendElement.backgroundId );
		// The legend's reversed flag is kept in the transparent field and saved under the
		// transparent attribute.
		legendElement.transparent = legend.isReversed( );
		legendElement.format = legend.getFormat( );
		legendElement.expression = legend.getExpression( );
		legendElement.numPerRow = legend.getColumns( );
		legendElement.value = legend.getValue( );
		legendElement.sort = legend.getSortMode( );

		//범례 컬러...
		legendElement.colors = ColorInfoObject.fromData(document, page, legend.getColorRules( ),true);

		return legendElement;
	}


	/**
	 * Rebuilds a Legend by resolving each stored id through the owner document. The line supplies
	 * three values: its thickness becomes the padding, its color becomes the background color and
	 * its type becomes the border width.
	 */
	final Legend toParams( ChartComponent chartComponent )
	{
		FontObject font;
		Color textColor;
		int fontStyle;
		int fontSize;
		String fontName;
		LineObject lineObject;
		int borderWidth;
		Color backgroundColor;
		int padding = 0;
		Color frameColor;

		font = getOwner( ).getFont(this.fontId );
		fontName = font.getFontName( );
		fontStyle = font.getFontStyle( );
		fontSize = font.getFontSize( );
		textColor = getOwner( ).getColor(this.fontColorId ).getColor( );

		lineObject = getOwner( ).getLine(this.lineId );
		padding = lineObject.getThickness( );
		backgroundColor = getOwner( ).getColor(lineObject.getColorId( )).getColor( );
		borderWidth = lineObject.getType( );

		frameColor = getOwner( ).getColor(this.backgroundId).getColor( );


		//범례 컬러
		ColorRuleSet 	colorRule  = this.colors.toData( chartComponent );


		Legend legend = new Legend(this.position ,fontName ,fontStyle ,
				fontSize ,textColor ,this.borderVisible ,padding ,backgroundColor ,
				borderWidth ,frameColor ,this.transparent ,this.format ,
				this.expression ,this.numPerRow ,this.value ,this.sort, chartComponent );

		//범례 컬러
		legend.setColorRules( colorRule );

		return legend;
	}
}
