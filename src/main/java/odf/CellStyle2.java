/*
 * Holds the display settings of one report cell: text, font, format, hyperlink, page number,
 * position, size, spans, margins and colours. The no-argument constructor fills defaults: a white
 * background, black text and border, and zeros, nulls and false elsewhere. The long constructor
 * copies only some of its arguments into fields. Margins and the row and column start are set
 * afterwards through setters.
 */
package odf;

import java.awt.Color;
import java.util.Hashtable;

public class CellStyle2 {
	private String hyperlink;
	private String text;
	private boolean bold;
	private boolean italic;
	private boolean underlined;
	private int x;
	private int y;
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int marginBottom;
	private String format;
	private int pageNumber;
	
	private int dataRow;
	
	private int padding;
	private int columnSpan;
	private int rowSpan;
	
	private Color foregroundColor;
	private boolean hidden;
	private Color backgroundColor;
	
	private Color borderColor;
	private int width;
	private int height;
	private String fontName;
	private String fontFamily;
	public CellStyle2() {
		width = 0;	marginLeft = 0;	padding = 0;
		height = 0;  dataRow = 0; rowStart = 0;  bold = false;
		fontName = null;  italic = false;      colStart = 0;
		fontFamily = null;underlined = false;  rowSpan = 0;    
		marginTop = 0;    format = null;       columnSpan = 0;
		marginBottom = 0; pageNumber = 0;      backgroundColor = Color.white;
		hyperlink = null; y = 0; x = 0;		   hidden = false;
		foregroundColor = Color.black;
		borderColor = Color.black;
		marginRight = 0;
	}  
	/**
	 * These are declared below the constructor, but that does not affect it: they have no
	 * initializers, so the zeros set in the no-argument constructor stand.
	 */
	private int rowStart;
	private int colStart;
	public final int getX() {
		return x;
	}
	public final int getY() {
		return y;
	}
	public final int getWidth() {
		return width;
	}
	public final int getHeight() {
		return height;
	}
	public  final void setRowStart(int row ) {
		rowStart = row;
	}
	public final void setColStart(int col) {
		colStart = col;
	}
	public final String getHyperlink(){
		return hyperlink;
	}
	public final String getFontName() {
		return fontName;
	}
	public final String getFontFamily() {
		return fontFamily;
	}
	public final String getFormat() {
		return format;
	}
	public final int getPageNumber() {
		return pageNumber;
	}
	public final void setMarginLeft(int margin) {
		marginLeft = margin;
	}
	public final void setMarginRight(int margin) {
		marginRight = margin;
	}
	public final void setMarginTop(int margin) {
		marginTop = margin;
	}
	public final void setMarginBottom( int margin) {
		marginBottom = margin;
	}
	public CellStyle2( 
			int start_row,
			int start_col,
			int l,
			int r,
			String ptahOfDid,
			String name_Font ,
			String name_family,
			String format,
			int pageNumber,
			int leftInset,
			boolean flag_hyperlink,
			java.awt.Color bgColor,
			int rowSpan,
			int columnSpan,
			String text,
			java.awt.Color backcolor,
			int indent,
			int b,
			int t,
			boolean flag_date,
			boolean flag_auth,
			boolean flag_span,
			int marginC,
			Hashtable attribute){
		// x takes start_row and y takes start_col, as passed. Fields not assigned here keep Java
		// defaults, so backgroundColor, foregroundColor and borderColor are null rather than the
		// colours the no-argument constructor sets.
		x = start_row;
		y = start_col;
		width = l;
		height = r;  
		hyperlink = ptahOfDid;
		fontName = name_Font;
		fontFamily = name_family;  
		this.format = format;  
		this.pageNumber = pageNumber;   
		// leftInset becomes padding, and indent (below) becomes dataRow.
		padding = leftInset;
		this.text = text;
		this.columnSpan = columnSpan;   
		this.rowSpan = rowSpan;  
		dataRow = indent;
	}  
	
}
