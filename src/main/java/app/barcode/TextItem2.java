/*
 * Models a text item of a report template: its text, font and border ids, alignment, margins,
 * spacing, decoration flags, optional per-range styles held in a FormatSet, and optional EForm
 * input settings. Three writers serialize the same state as an Item or ChartItem element.
 * writeXml(Element) builds a JDOM tree, writeXml(Writer) streams markup text, and writeToStream
 * encodes UTF-8 bytes and returns their count. createItem reads an Item element back, dropping the
 * "s" prefix the two text writers put on whitespace-only text and turning each Style child into a
 * CellFormat. The writers leave out many attributes that equal a public static DEFAULT_ field, and
 * the reader falls back to the same field, so changing a default changes how existing files read
 * back.
 */
package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.ColorUtil;
import com.quadebex.common.util.StrUtil;

import app.report.model.CellFormat;
import app.report.model.FormatSet;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The superclass's writeXml, writeText and writeTo output the shared item attributes before this
 * class adds its Text and EForm parts, so each writer here calls the superclass first.
 */
public class TextItem2 extends ItemBase {
	/** 텍스트 아이템의 기본 가로 정렬 옵션 */
	public static int DEFAULT_HALIGN = 0;
	/** 텍스트 아이템의 기본 세로 정렬 옵션 */
	public static int DEFAULT_VALIGN = 1;
	/** 텍스트 아이템의 기본 밑줄 옵션 */
	public static boolean DEFAULT_UNDERLINED = false;
	/** 텍스트 아이템의 기본 취소선 옵션 */
	public static boolean DEFAULT_STRIKE = false;
	/** 텍스트 아이템의 기본 문자열 표출 방향 */
	public static boolean DEFAULT_TEXT_DIRECTION = true;
	/** 텍스트 방향 값 기본값 */
	public static int DEFAULT_TEXT_DIRECTION2 = 0;
	/** 자동 줄바꿈 기본값 */
	public static boolean DEFAULT_WORD_WRAP = false;
	/** 텍스트 아이템 영역에서 텍스트 표출 기본 마진값 */
	public static int DEFAULT_MARGIN_LEFT = 0;
	/** 텍스트 아이템 영역에서 텍스트 표출 기본 마진값 */
	public static int DEFAULT_MARGIN_RIGHT = 0;
	/** 텍스트 아이템 영역에서 텍스트 표출 기본 마진값 */
	public static int DEFAULT_MARGIN_TOP = 0;
	/** 텍스트 아이템 영역에서 텍스트 표출 기본 마진값 */
	public static int DEFAULT_MARGIN_BOTTOM = 0;
	/** 라인 간의 간격 폭 */
	public static int DEFAULT_LINE_SPACE = 0;
	
	/** 글자폭 기본값 */
	public static int DEFAULT_TEXT_WIDTH = 100;
	
	/** 글자 간격 기본값 */
	public static int DEFAULT_TEXT_SPACE = 0;
	/** 내부 HTML 코드 처리 */
	public static boolean DEFAULT_HTML_CODE_PROC = false;
	/** 입력값의 기본 형태 */
	public static String DEFAULT_VALUE_TYPE = "String";
	/** 체크박스 사용 기본값 */
	public static boolean DEFAULT_CHECKBOX = false;
	/** 체크 상태 기본값 */
	public static boolean DEFAULT_CHECK_FLAG = false;
	/** 위 첨자 기본값 */
	public static boolean DEFAULT_SUPERSCRIPT = false;
	/** 아래 첨자 기본값 */
	public static boolean DEFAULT_SUBSCRIPT = false;	
	
	/** 텍스트 아이템 행 높이 기본값 */
	public static int DEFAULT_LINE_HEIGHT = 0;
	/** 텍스트 아이템 글자 들여쓰기 기본값 */
	public static int DEFAULT_INDENT = 0;

	/** 텍스트 */
	private String text;
	/** 글꼴ID */
	private String fontId;
	
	/** 텍스트 가로 정렬 */
	private int hAlign;
	/** 텍스트 세로 정렬 */
	private int vAlign;
	
	/** 밑줄 사용여부 */
	private boolean underlined;
	/** 밑줄 색상 */
	private Color underlineColor;
	/** 취소선 사용여부 */
	private boolean strike;
	/** 취소선 색상 */
	private Color strikeColor;
	/** 텍스트 방향 */
	private boolean textDirection;
	/** 텍스트 방향 값 */
	private int textDirection2 = 0;
	/** 자동 text wrap */
	private boolean wordWrap = false;	
	
	/** 테두리 */
	private String border;
	
	/** 테두리 마진 수평 */
	private int marginLeft = 0;
	/** 테두리 마진 수평 */
	private int marginRight = 0;
	/** 테두리 마진 수직 */
	private int marginTop = 0;
	/** 테두리 마진 수직 */
	private int marginBottom = 0;
	
	/** 라인 간의 간격 */
	private int lineSpace = 0;
	
	/** 글자 간격 */
	private int textSpace = 0;
	
	/** 글자폭  */
	private int textWidth = 100;	
	
	/** 원본 값 */
	private String orgValue = "";
	
	/** 값 형태 */
	private String valueType;
	
	/** 값 표시 형식 */
	private String format = "";
	
	/** 텍스트 부분 스타일 목록 */
	private FormatSet styles = null;
	
	/** HTML 코드 처리 여부 */
	private boolean htmlCodeProc = false;
	
	/** 위 첨자 여부 */
	private boolean superscript = false;
	
	/** 아래 첨자 여부 */
	private boolean subscript = false;
	
	/** 배경색 없음 여부 */
	private boolean noHighlight = true;
	
	/** 텍스트 아이템 배경색  */
	private Color highlightColor = null;
	
	/** 텍스트 아이템 행 높이 */
	private int lineHeight = 0;
	/**
	 * Indent amount, written as indent only when it differs from DEFAULT_INDENT and read back with
	 * that default when absent.
	 */
	private int indent = 0;
	
	/** EForm 환경 설정 여부 */
	private boolean hasEForm = false;
	/** Eform Name */
	private String eformName = "";
	/** Eform Type */
	private int eformType = -1;
	/** Eform Text */
	private String eformText = "";
	/** Eform Description */
	private String eformDescription = "";
	/** Eform 가이드 메시지 */
	private String guideString = "";
	
	/** Eform 제목 */
	private String eformTitle = "";
	
	/** Eform Read Only 여부 */
	private boolean readOnly = false;
	/** Eform Required 여부 */
	private boolean required = false;
	/** Eform 입력 길이(멀티라인) 여부 */
	private boolean multiline = false;
	
	/** Eform 초기값 표출 여부 */
	private boolean initValue = false;
	
	/** Eform 컬럼 타입 */
	private String colType = "";
	/** Eform onBlur 이벤트 */
	private String onblurEvent = "";
	
	/** Eform 최소 입력 길이 */
	private int minLength = 0;
	/** Eform 최대 입력 길이 */
	private int maxLength = 0;
	/** Eform 그룹 지정 */
	private String group = "";
	
	/** EForm 목록 */
	private ArrayList eformList = null;
	/**
	 * Starts null, and only setCheckList replaces it, so getCheckList returns null until a list
	 * has been set.
	 */
	private ArrayList checkList = null;
	
	/** Eform 목록 데이터셋 ID */
	private String datasetId = "";
	/** Eform 코드 컬럼명 */
	private String codeColumn = "";
	/** Eform 데이터 컬럼명 */
	private String dataColumn = "";
	
	/** EForm 호출 이벤트 */
	private String callEvent = "";
	/**
	 * Written as call_url inside the EForm element by every writer and read back from the same
	 * attribute; like callEvent it starts as an empty string.
	 */
	private String callUrl = "";
	/**
	 * Popup position and size are written unconditionally inside EForm. createItem falls back to 0
	 * for a missing popup_top or popup_left but to 400 for a missing popup_width or popup_height,
	 * while a new instance starts with all four at 0.
	 */
	private int popupTop = 0;
	private int popupLeft = 0;
	private int popupWidth = 0;
	private int popupHeight = 0;


	
	/** 체크박스 유무 */
	private boolean checkbox = false;
	/** 체크박스 클릭 상태 */
	private boolean checkFlag = false;
	/** 공백 텍스트 여부 */
	private boolean spaceFlag = false;
	
	
    /* --------------------------- 생성자 -----------------------------------------------------------*/ 
    /** Default Constructor : 클래스의 타입만을 지정함 */
    public TextItem2(){
        // Only the type name is set here. text, valueType, fontId and border stay null until
        // createItem or a setter fills them, and the text writers call text.length() and
        // valueType.equalsIgnoreCase, so those two must be set before writing.
        super("UbiTextItem");
    }

    /**
     * Constructor : 클래스의 타입과 아이템의 세부 속성값들을 모두 지정함 
     */
    public TextItem2( String compId, String id, int left, int top, int width, int height, 
    		String foreColorId, String backColorId, boolean transparent, boolean editable, boolean linked, 
    		String linkFileName, String linkArg, String linkStyle, 
    		String text, String orgValue, String valueType, String dataFormat, String fontId, int hAlign, int vAlign,
    		boolean underlined, boolean strike, boolean textDirection, String border, 
    		int marginLeft, int marginRight, int marginTop, int marginBottom, int lineSpace, 
    		FormatSet styles, boolean htmlCodeProc, int textDirection2, boolean wordWrap, boolean noHighlight, 
    		Color highlightColor, boolean superscript, boolean subscript, int lineHeight, int indent ) {
    	
        // The superclass receives the shared geometry, color ids, transparency, edit flag and link
        // settings; the remaining arguments fill this class's own fields.
        super("UbiTextItem", compId, id, left, top, width, height, 
				foreColorId, backColorId, transparent, editable, linked, linkFileName, linkArg, linkStyle);

        // orgValue and dataFormat must not be null, because every writer calls equals on them.
        // textSpace, textWidth, the decoration colors, checkbox settings and all EForm fields are
        // not parameters and keep their initializers (0, 100, null, false and empty strings).
        this.text = text;				// 텍스트
        this.orgValue = orgValue;		// 원본 값
        this.valueType = valueType;		// 값 입력유형
        this.format = dataFormat;		// 값 표시 설정
        this.fontId = fontId;			// 글꼴 ID

    	this.hAlign = hAlign;
    	this.vAlign = vAlign;
    	
        this.underlined   = underlined;		// 밑줄
        this.strike = strike;	// 취소선
        this.textDirection  = textDirection;	// 텍스트
        
        this.border = border;				// 테두리 ID
        
        this.marginLeft = marginLeft;		// 영역 마진 수평
        this.marginRight = marginRight;		// 영역 마진 수평
        this.marginTop = marginTop;		// 테두리 마진 수직
        this.marginBottom = marginBottom;		// 테두리 마진 수직
        
        this.lineSpace = lineSpace;			// 라인 간의 간격
		
		// The FormatSet is kept by reference. When it holds at least one format, the writers put
		// the text in an ItemValue child and emit a TextStyle list instead of writing the text as
		// the Text element's content.
		this.styles = styles;
		this.htmlCodeProc = htmlCodeProc;	// HTML 코드 처리

		this.textDirection2 = textDirection2;	// 텍스트 방향
		
		this.wordWrap = wordWrap;

		// noHighlight and highlightColor work as a pair. highlight is written only when
		// noHighlight is false and the color is non-null.
		this.noHighlight = noHighlight;
		this.highlightColor = highlightColor;
				
		this.superscript = superscript;
		this.subscript = subscript;

		this.lineHeight = lineHeight;
		this.indent = indent;		
    }
    /* --------------------------- 생성자 -----------------------------------------------------------*/     
    
    
    /** 항상 false를 반환함 */
    @Override
    final boolean sameAs( BaseObject obj )
    {
        // obj is ignored entirely, so even a comparison of an item with itself returns false.
        return false;
    }

    /** DocObject를 보고서 템플릿 XML 파일의 Item 엘리먼트로 기록함 */
    @Override
    final void writeXml( Element element )
    {
        // 아이템 전체를 표현하는 Item 엘리먼트 생성 후 상속받은 부모 클래스의 기록 메서드로 기본 사항 기록
        Element objEl = new Element( "Item" );
        element.addContent( objEl );
        // The superclass writes the shared item attributes onto objEl before the Text child is
        // added, so Text ends up inside an Item element that is already described.
        super.writeXml( objEl );

        // Text 엘리먼트를 생성하고 텍스트 아이템 관련 기록
        Element textEl = new Element( "Text" );
        objEl.addContent( textEl );

        //글꼴 및 정렬
        XmlAttrs.setString( textEl, "fontid", this.fontId );
        // This writer sets fontid, halign, valign and border every time, where the text writers
        // skip halign and valign at their defaults. It also writes no isspc, ischeckbox or
        // checkflag.
        XmlAttrs.setInt( textEl, "halign", this.hAlign );
        XmlAttrs.setInt( textEl, "valign", this.vAlign );

        //밑줄 및 취소선
        XmlAttrs.setBooleanIfChanged( textEl, "underlined", this.underlined, DEFAULT_UNDERLINED );
        XmlAttrs.setBooleanIfChanged( textEl, "strike", this.strike, DEFAULT_STRIKE );

        //밑줄, 취소선 색상
        if( this.underlined && this.underlineColor != null )
        	XmlAttrs.setColor( textEl, "underlinecolor", this.underlineColor );

        // A decoration color is recorded only while its decoration is on. For example, a
        // strikeColor set on an item whose strike is false is not written, and it reads back as
        // null.
        if( this.strike && this.strikeColor != null )
        	XmlAttrs.setColor( textEl, "strikecolor", this.strikeColor );
        
        XmlAttrs.setBooleanIfChanged( textEl, "textdirection", this.textDirection, DEFAULT_TEXT_DIRECTION );
        XmlAttrs.setIntIfChanged( textEl, "textdirection2", this.textDirection2, DEFAULT_TEXT_DIRECTION2 );
        XmlAttrs.setBooleanIfChanged( textEl, "iswordwrap", this.wordWrap, DEFAULT_WORD_WRAP );
        XmlAttrs.setString( textEl, "border", this.border );
        XmlAttrs.setIntIfChanged( textEl, "marginleft", this.marginLeft, DEFAULT_MARGIN_LEFT );
        XmlAttrs.setIntIfChanged( textEl, "marginright", this.marginRight, DEFAULT_MARGIN_RIGHT );
        XmlAttrs.setIntIfChanged( textEl, "margintop", this.marginTop, DEFAULT_MARGIN_TOP );
        XmlAttrs.setIntIfChanged( textEl, "marginbottom", this.marginBottom, DEFAULT_MARGIN_BOTTOM );
        XmlAttrs.setIntIfChanged( textEl, "linespace", this.lineSpace, DEFAULT_LINE_SPACE );
        XmlAttrs.setIntIfChanged( textEl, "textspace", this.textSpace, DEFAULT_TEXT_SPACE );
        XmlAttrs.setIntIfChanged( textEl, "textwidth", this.textWidth, DEFAULT_TEXT_WIDTH );
        XmlAttrs.setBooleanIfChanged( textEl, "htmlcodeproc", this.htmlCodeProc, DEFAULT_HTML_CODE_PROC );
        
        // Example: noHighlight true together with a red highlightColor writes nothing. createItem
        // then finds no highlight attribute, sets highlightColor to null and sets noHighlight to
        // true.
        if( !this.noHighlight && this.highlightColor != null) {
        	XmlAttrs.setColor( textEl, "highlight", this.highlightColor );
        }
        
        // These four values are compared against their defaults inline rather than passed to an
        // IfChanged helper.
        if( this.superscript != DEFAULT_SUPERSCRIPT ) {
        	XmlAttrs.setBoolean( textEl, "superscript", this.superscript );
        }
        
        if( this.subscript != DEFAULT_SUBSCRIPT ) {
        	XmlAttrs.setBoolean( textEl, "subscript", this.subscript );
        }
        
        if( this.lineHeight != DEFAULT_LINE_HEIGHT ) {
        	XmlAttrs.setInt( textEl, "lineheight", this.lineHeight );
        }
        
        if( this.indent != DEFAULT_INDENT ) {
        	XmlAttrs.setInt( textEl, "indent", this.indent );
        }
        
        // 텍스트 기록 and 값의 원본 기록
        if(styles == null || styles.getFormatCount() < 1)
        	textEl.setText(this.text);
        
        // valuetype is set here even when it equals DEFAULT_VALUE_TYPE. The two text writers leave
        // it out in that case, comparing without regard to case.
        XmlAttrs.setString( textEl, "valuetype", this.valueType );
        
        // format and orgValue are compared with equals, so both must be non-null. An empty string
        // means the attribute is left out.
        if(!this.format.equals(""))
        	XmlAttrs.setString( textEl, "format", this.format );
        
        if(!this.orgValue.equals("")) 
        	XmlAttrs.setString( textEl, "orgvalue", this.orgValue );
        
        // When there is one or more style, the text moves into an ItemValue child and each
        // CellFormat becomes a Style child of TextStyle. createItem looks for ItemValue only when
        // TextStyle is present, so the two must be written together.
        if(styles != null && styles.getFormatCount() > 0) {
        	Element itemValue = new Element("ItemValue");
        	itemValue.addContent(this.text);
        	textEl.addContent(itemValue);
        	
	        Vector v = styles.getFormats();
	        CellFormat cellformat = null;
	        
	        Element textStyle = new Element("TextStyle");
	        for (int i=0; i < v.size(); i++) 
	        {   		
	            cellformat = (CellFormat) v.get(i);
	            Element style = new Element("Style");
	            //텍스트 스타일속성이 값이 같지 않는 경우에만 저장 (TEXT 와 동일한 경우는 저장하지 않는다.)
	            XmlAttrs.setInt( style, "id", i );
	            // CellFormat.row and CellFormat.column carry the start and end character indexes
	            // of the run, as createItem fills them. The id is simply the format's position in
	            // the set's vector.
	            XmlAttrs.setInt( style, "startindex", cellformat.row );
	            XmlAttrs.setInt( style, "endindex", cellformat.column );
	            
	            if(!cellformat.fontName.equals(""))
	            	XmlAttrs.setString( style, "fontname", cellformat.fontName );
	            
	            if(cellformat.fontStyle != -1)
	            	XmlAttrs.setInt( style, "fontstyle", cellformat.fontStyle );
	            if(cellformat.fontSize != -1)
	            	XmlAttrs.setInt( style, "fontsize", cellformat.fontSize );
	            // underline and strike are written only when they differ from the FormatSet
	            // defaults, which createItem sets from the item's own underlined and strike flags.
	            if(cellformat.underline != styles.defaultUnderline){
	            	XmlAttrs.setBoolean( style, "underlined", cellformat.underline );
	            }
	            if(cellformat.strikeThrough != styles.defaultStrikeThrough){
	            	XmlAttrs.setBoolean( style, "strike", cellformat.strikeThrough );
	            }
	            if(cellformat.foreground != null)
	            	XmlAttrs.setColor( style, "fontcolor", cellformat.foreground);
	            if(cellformat.highlightTransparentState() != -1 && cellformat.background != null)
	            	XmlAttrs.setColor( style, "highlight", cellformat.background );
	            if(cellformat.superscriptState() != -1)
	                XmlAttrs.setBoolean( style, "super", cellformat.superscript );
	            if(cellformat.subscriptState() != -1)
	            	XmlAttrs.setBoolean( style, "sub", cellformat.subscript );
	            if(cellformat.lineHeightState() != -1)
	            	XmlAttrs.setInt( style, "lineheight", cellformat.lineHeight );
	            else if(styles.defaultFontStyle != cellformat.fontSize)
	            	XmlAttrs.setInt( style, "lineheight", cellformat.lineHeight);
	            
	            textStyle.addContent(style);
	        }
	        textEl.addContent(textStyle);
        }
        
        // EForm is written only for a non-empty eformName, as a sibling of Text under Item. Every
        // EForm attribute is set here unconditionally, including empty strings, zero lengths and
        // popup geometry.
        if(!"".equals(this.eformName)) {
        	Element eFormEl = new Element("EForm");
        	objEl.addContent(eFormEl);
        	XmlAttrs.setString( eFormEl, "name", this.eformName );
        	XmlAttrs.setInt( eFormEl, "type", this.eformType );
        	XmlAttrs.setString( eFormEl, "text", this.eformText );
        	XmlAttrs.setString( eFormEl, "description", this.eformDescription );
        	
        	XmlAttrs.setString( eFormEl, "guidestring", this.guideString );
        	XmlAttrs.setString( eFormEl, "eformtitle", this.eformTitle );
        	XmlAttrs.setBoolean( eFormEl, "readonly", this.readOnly );
        	XmlAttrs.setBoolean( eFormEl, "required", this.required );
        	XmlAttrs.setBoolean( eFormEl, "multiline", this.multiline );
        	XmlAttrs.setInt( eFormEl, "minlength", this.minLength );
        	XmlAttrs.setInt( eFormEl, "maxlength", this.maxLength );
        	XmlAttrs.setString( eFormEl, "group", this.group );
        	
        	XmlAttrs.setString( eFormEl, "datasetid", this.datasetId );
        	XmlAttrs.setString( eFormEl, "codecolumn", this.codeColumn );
        	XmlAttrs.setString( eFormEl, "datacolumn", this.dataColumn );

        	XmlAttrs.setString( eFormEl, "call_event", this.callEvent );
        	XmlAttrs.setString( eFormEl, "call_url", this.callUrl );
        	XmlAttrs.setInt( eFormEl, "popup_top", this.popupTop );
        	XmlAttrs.setInt( eFormEl, "popup_left", this.popupLeft );
        	XmlAttrs.setInt( eFormEl, "popup_width", this.popupWidth );
        	XmlAttrs.setInt( eFormEl, "popup_height", this.popupHeight );   
        	
        	XmlAttrs.setBoolean( eFormEl, "initvalue", this.initValue );
        	XmlAttrs.setString( eFormEl, "coltype", this.colType );
        	XmlAttrs.setString( eFormEl, "onblur_event", this.onblurEvent );        	
        }    
    }
    
    /** DocObject를 보고서 템플릿 XML 파일의 Item 엘리먼트로 기록함 */
    @Override
    final void writeXml( Writer writer, boolean chartItem ) throws IOException
    {
        // 아이템 전체를 표현하는 Item 엘리먼트 생성 후 상속받은 부모 클래스의 기록 메서드로 기본 사항 기록
        int len = 0;
        
    	// chartItem picks the wrapping tag name, and the same flag chooses the matching close tag
    	// at the end, so both places must agree.
    	if(chartItem)
    		writer.write("<ChartItem ");
    	else writer.write("<Item ");
        // This call sits between the open "<Item " or "<ChartItem " and the closing ">", so
        // whatever the superclass writes lands inside the start tag.
        super.writeText( writer );
        writer.write( ">\n" );

        // Text 엘리먼트를 생성하고 텍스트 아이템 관련 기록
        writer.write( "<Text " );
        // Only format, orgValue, the text and the EForm strings go through sanitizeXml. Ids and
        // the other values are written as they are.
        writer.write( "fontid=\"" + this.fontId + "\" " );
        
        // Each optional attribute below is written only when it differs from its DEFAULT_
        // constant, and booleans are written as 1 or 0. Example: vAlign 1 equals DEFAULT_VALIGN
        // and is omitted, while vAlign 2 gives valign="2".
        if( this.hAlign != DEFAULT_HALIGN )
        	writer.write( "halign=\"" + this.hAlign + "\" " );
        
        if( this.vAlign != DEFAULT_VALIGN )
        	writer.write( "valign=\"" + this.vAlign + "\" " );
        
        if( this.underlined != DEFAULT_UNDERLINED )
        	writer.write( "underlined=\"" + (this.underlined ? "1" : "0") + "\" " );
        
        if( this.strike != DEFAULT_STRIKE )
        	writer.write( "strike=\"" + (this.strike ? "1" : "0") + "\" " );
        
    	//밑줄, 취소선 색상
        if( this.underlined && this.underlineColor != null )
        	writer.write( "underlinecolor=\"" + ColorUtil.toHexString( this.underlineColor ) + "\" " );
        
        if( this.strike && this.strikeColor != null )
        	writer.write( "strikecolor=\"" + ColorUtil.toHexString( this.strikeColor ) + "\" " );
                
        if( this.textDirection != DEFAULT_TEXT_DIRECTION )
        	writer.write( "textdirection=\"" + (this.textDirection ? "1" : "0") + "\" " );
        
        if( this.textDirection2 != DEFAULT_TEXT_DIRECTION2 )
        	writer.write( "textdirection2=\"" + this.textDirection2 + "\" " );
        
        if( this.wordWrap != DEFAULT_WORD_WRAP )
        	writer.write( "iswordwrap=\"" + (this.wordWrap ? "1" : "0") + "\" " );
        
        // border is always written. Because it is concatenated into the string, a null border
        // appears as the characters null.
        writer.write( "border=\"" + this.border + "\" " );
        
        if( this.marginLeft != DEFAULT_MARGIN_LEFT )
        	writer.write( "marginleft=\"" + this.marginLeft + "\" " );
        
        if( this.marginRight != DEFAULT_MARGIN_RIGHT )
        	writer.write( "marginright=\"" + this.marginRight + "\" " );
        
        if( this.marginTop != DEFAULT_MARGIN_TOP )
        	writer.write( "margintop=\"" + this.marginTop + "\" " );
        
        if( this.marginBottom != DEFAULT_MARGIN_BOTTOM )
        	writer.write( "marginbottom=\"" + this.marginBottom + "\" " );
        
        if( this.lineSpace != DEFAULT_LINE_SPACE )
        	writer.write( "linespace=\"" + this.lineSpace + "\" " );
        
        if( this.textSpace != DEFAULT_TEXT_SPACE )
        	writer.write( "textspace=\"" + this.textSpace + "\" " );
        
        if( this.textWidth != DEFAULT_TEXT_WIDTH )
        	writer.write( "textwidth=\"" + this.textWidth + "\" " );        
        
        // The comparison ignores case, so "string" is omitted too and reads back as
        // DEFAULT_VALUE_TYPE, "String". valueType must not be null when this line runs.
        if( !this.valueType.equalsIgnoreCase(DEFAULT_VALUE_TYPE) )
        	writer.write( "valuetype=\"" + this.valueType + "\" " );
        
        if( this.htmlCodeProc != DEFAULT_HTML_CODE_PROC )
        	writer.write( "htmlcodeproc=\"" + (this.htmlCodeProc ? "1" : "0") + "\" " );
        
        if( !this.noHighlight && this.highlightColor != null )
        	writer.write( "highlight=\"" + ColorUtil.toHexString( this.highlightColor ) + "\" " );
        
        if( this.superscript != DEFAULT_SUPERSCRIPT )
        	writer.write( "superscript=\"" + (this.superscript ? "1" : "0") + "\" " );        
        
        if( this.subscript != DEFAULT_SUBSCRIPT )
        	writer.write( "subscript=\"" + (this.subscript ? "1" : "0") + "\" " );
        
        if( this.lineHeight != DEFAULT_LINE_HEIGHT )
        	writer.write( "lineheight=\"" + this.lineHeight + "\" " );
        
        if( this.indent != DEFAULT_INDENT )
        	writer.write( "indent=\"" + this.indent + "\" " );
        
        // The length is taken from the field, so text must be non-null here. An empty text has
        // length 0, gets no isspc, and is written as empty content.
        len = this.text.length();
        String text = this.text;
        
        // 공백만 있는 텍스트는 앞에 "s"를 붙여 기록함
        if(len > 0 && this.text.trim().equals("")) {
        	// Example: a text of three spaces is written with isspc="true" and the value "s"
        	// followed by the three spaces. createItem sees isspc and removes the first character,
        	// which returns the three spaces. trim() means tabs and line breaks also count as
        	// blank.
        	writer.write( "isspc=\"true\" " );
        	// Only the written value carries the "s"; the item's own text stays as it is.
        	text = "s"+this.text;
        }
        // format and orgValue are the last attributes, and the start tag closes right after them.
        // Any attribute written after the ">" below would end up in the content instead.
        if(!this.format.equals(""))
        	writer.write( "format=\"" + StrUtil.sanitizeXml(this.format) + "\" " );
        if(!this.orgValue.equals("")) 
        	writer.write( "orgvalue=\"" + StrUtil.sanitizeXml(this.orgValue) + "\" " );
        writer.write( ">");
        // Without styles the text is the element's content. With styles it is written only inside
        // ItemValue, never in both places.
        if(styles == null || styles.getFormatCount() < 1)
        	writer.write(StrUtil.sanitizeXml(text));
        
        if(styles != null && styles.getFormatCount() > 0) {
        	writer.write("\n");
        	writer.write("<" + "ItemValue" + ">" + StrUtil.sanitizeXml(text) + "</" + "ItemValue" + ">\n");
        	Vector v = styles.getFormats();
	        CellFormat cellformat = null;
	        writer.write("<TextStyle>\n");
	        for (int i=0; i < v.size(); i++) 
	        {   		
	            cellformat = (CellFormat) v.get(i);
	            writer.write("<Style ");
	            // Style ids are the positions 0, 1, 2 and so on in the vector, not a value stored
	            // in the CellFormat.
	            writer.write( "id=\"" + i + "\" " );
	            writer.write( "startindex=\"" + cellformat.row + "\" " );
	            writer.write( "endindex=\"" + cellformat.column + "\" " );
	            if(!cellformat.fontName.equals(""))
	            	writer.write( "fontname=\"" + cellformat.fontName + "\" ");
	            if(cellformat.fontStyle != -1)
	            	writer.write( "fontstyle=\"" + cellformat.fontStyle + "\" ");
	            if(cellformat.fontSize != -1)
	            	writer.write( "fontsize=\"" + cellformat.fontSize + "\" ");
	            if(cellformat.underline != styles.defaultUnderline){
	            	writer.write( "underlined=\"" + (cellformat.underline ? "1" : "0") + "\" ");
	            }
	            if(cellformat.strikeThrough != styles.defaultStrikeThrough){
	            	writer.write( "strike=\"" + (cellformat.strikeThrough ? "1" : "0") + "\" ");
	            }
	            if(cellformat.foreground != null){
	            	// Color.getRGB packs alpha into the top byte, so an opaque color gives eight
	            	// hex digits and substring(2) keeps RRGGBB. Example: opaque red is 0xFFFF0000,
	            	// which gives "ffff0000" and then "ff0000".
	            	String foregroundCode = Integer.toHexString(cellformat.foreground.getRGB()).substring(2);
	            	writer.write( "fontcolor=\"" + foregroundCode + "\" ");
	            }
	            // highlightTransparent means "no highlight", so a style's background is written
	            // only when that style has its own highlight.
	            if(!cellformat.highlightTransparent && cellformat.background != null){
	            	String backgroundCode = Integer.toHexString(cellformat.background.getRGB()).substring(2);
	            			writer.write( "highlight=\"" + backgroundCode + "\" ");
	            }
	            // superscript is compared with defaultShrinkToFit and subscript with
	            // defaultHidden, because createItem stores the item's superscript and subscript
	            // flags in those two FormatSet fields.
	            if(cellformat.superscript != styles.defaultShrinkToFit)
	            	writer.write( "super=\"" + (cellformat.superscript ? "1" : "0") + "\" ");
	            if(cellformat.subscript != styles.defaultHidden)
	            	writer.write( "sub=\"" + (cellformat.subscript ? "1" : "0") + "\" ");
	            // A run's lineheight is written when it differs from defaultLineHeight, which
	            // createItem sets from the item's own lineHeight.
	            if(cellformat.lineHeight != styles.defaultLineHeight)
	            	writer.write( "lineheight=\"" + cellformat.lineHeight + "\" " );
	            else if(styles.defaultFontStyle != cellformat.fontSize)
	            	writer.write( "lineheight=\"" + cellformat.lineHeight + "\" " );
	            writer.write("/>\n");
	        }
	        writer.write("</TextStyle>\n");
        }
        writer.write( "</Text>\n" );
        
        // The EForm attributes match writeXml(Element), except that group, coltype and
        // onblur_event are left out when StrUtil.isNull holds for them. initvalue appears only
        // when it is true, and it is written as the word true rather than 1.
        if(!"".equals(this.eformName)) {
            writer.write( "<EForm " );
        	writer.write( "name=\"" + StrUtil.sanitizeXml(this.eformName) + "\" " );
            writer.write( "type=\"" + this.eformType + "\" " );
            writer.write( "text=\"" + StrUtil.sanitizeXml(this.eformText) + "\" " );
            writer.write( "description=\"" + StrUtil.sanitizeXml(this.eformDescription) + "\" " );
            
            writer.write( "guidestring=\"" + StrUtil.sanitizeXml(this.guideString) + "\" " );
            writer.write( "eformtitle=\"" + StrUtil.sanitizeXml(this.eformTitle) + "\" " );
            writer.write( "readonly=\"" + (this.readOnly ? "1" : "0") + "\" " );
            writer.write( "required=\"" + (this.required ? "1" : "0") + "\" " );
            writer.write( "multiline=\"" + (this.multiline ? "1" : "0") + "\" " );
            writer.write( "minlength=\"" + this.minLength + "\" " );
            writer.write( "maxlength=\"" + this.maxLength + "\" " );
            
            if(!StrUtil.isNull(this.group))
            	writer.write( "group=\"" + StrUtil.sanitizeXml(this.group) + "\" " );
            
            writer.write( "datasetid=\"" + StrUtil.sanitizeXml(this.datasetId) + "\" " );
            writer.write( "codecolumn=\"" + StrUtil.sanitizeXml(this.codeColumn) + "\" " );
            writer.write( "datacolumn=\"" + StrUtil.sanitizeXml(this.dataColumn) + "\" " );
            
        	writer.write( "call_event=\"" + StrUtil.sanitizeXml(this.callEvent) + "\" " );
        	writer.write( "call_url=\"" + StrUtil.sanitizeXml(this.callUrl) + "\" " );
        	writer.write( "popup_top=\"" + this.popupTop + "\" " );
        	writer.write( "popup_left=\"" + this.popupLeft + "\" " );
        	writer.write( "popup_width=\"" + this.popupWidth + "\" " );
        	writer.write( "popup_height=\"" + this.popupHeight + "\" " );        	
        	
            if(this.initValue)
            	writer.write( "initvalue=\"" + this.initValue + "\" " );
            if(!StrUtil.isNull(this.colType))
            	writer.write( "coltype=\"" + StrUtil.sanitizeXml(this.colType) + "\" " );
            if(!StrUtil.isNull(this.onblurEvent))
            	writer.write( "onblur_event=\"" + StrUtil.sanitizeXml(this.onblurEvent) + "\" " );
        	
            // EForm is self-closing and has no children, so the Item close tag follows it
            // directly.
            writer.write( " />\n" );
        }        
        
        // The close tag mirrors the open tag chosen from the same chartItem flag.
        if(chartItem)
        	writer.write("</ChartItem>\n");
        else writer.write("</Item>\n");
        
    }
    
    /** DocObject를 보고서 템플릿 XML 파일의 Item 엘리먼트로 기록하고 기록한 바이트 수를 반환함 */
    @Override
    final long writeToStream( OutputStream os, boolean chartItem ) throws IOException
    {
        // 아이템 전체를 표현하는 Item 엘리먼트 생성 후 상속받은 부모 클래스의 기록 메서드로 기본 사항 기록
    	StringBuffer buffer = new StringBuffer();
        int len = 0;
        int totalLen =0;
        
    	if(chartItem)
    		buffer.append("<ChartItem ");
    	else buffer.append("<Item ");
    	
        // The opening tag must reach os before super.writeTo runs, because the superclass writes
        // its shared attributes straight to the stream. This chunk is 6 bytes for "<Item " and 11
        // bytes for "<ChartItem ".
        byte[] bytes = buffer.toString().getBytes("UTF-8");
        os.write(bytes);
        totalLen += bytes.length;
        
        // A fresh buffer collects everything after the shared attributes, starting with the ">"
        // that closes the start tag. It is encoded and written once, at the end.
        buffer = new StringBuffer();
        
    	// writeTo returns the number of bytes it wrote, and adding it here makes the total cover
    	// the superclass's part as well.
    	totalLen += super.writeTo(os);
    	buffer.append(">\n");
    	
        // Text 엘리먼트를 생성하고 텍스트 아이템 관련 기록
        buffer.append("<Text ");
        buffer.append("fontid=\"" + this.fontId + "\" ");
        
        if( this.hAlign != DEFAULT_HALIGN )
        	buffer.append("halign=\"" + this.hAlign + "\" ");
        
        if( this.vAlign != DEFAULT_VALIGN )
        	buffer.append("valign=\"" + this.vAlign + "\" ");
        
        if( this.underlined != DEFAULT_UNDERLINED )
        	buffer.append("underlined=\"" + (this.underlined ? "1" : "0") + "\" ");
        
        if( this.strike != DEFAULT_STRIKE )
        	buffer.append("strike=\"" + (this.strike ? "1" : "0") + "\" ");
        
    	//밑줄, 취소선 색상
        if( this.underlined && (this.underlineColor != null) )
        	buffer.append("underlinecolor=\"" + ColorUtil.toHexString( this.underlineColor ) + "\" ");
        
        if( this.strike && (this.strikeColor != null) )
        	buffer.append("strikecolor=\"" + ColorUtil.toHexString( this.strikeColor ) + "\" ");
                
        if(this.textDirection != DEFAULT_TEXT_DIRECTION)
        	buffer.append("textdirection=\"" + (this.textDirection ? "1" : "0") + "\" ");
        
        if(this.textDirection2 != DEFAULT_TEXT_DIRECTION2)
        	buffer.append("textdirection2=\"" + this.textDirection2 + "\" ");
        
        if(this.wordWrap != DEFAULT_WORD_WRAP)
        	buffer.append("iswordwrap=\"" + (this.wordWrap ? "1" : "0") + "\" ");
        
        buffer.append("border=\"" + this.border + "\" ");
        
        if(this.marginLeft != DEFAULT_MARGIN_LEFT)
        	buffer.append("marginleft=\"" + this.marginLeft + "\" ");
        
        if(this.marginRight != DEFAULT_MARGIN_RIGHT)
        	buffer.append("marginright=\"" + this.marginRight + "\" ");
        
        if(this.marginTop != DEFAULT_MARGIN_TOP)
        	buffer.append("margintop=\"" + this.marginTop + "\" ");
        
        if(this.marginBottom != DEFAULT_MARGIN_BOTTOM)
        	buffer.append("marginbottom=\"" + this.marginBottom + "\" ");
        
        if(this.lineSpace != DEFAULT_LINE_SPACE)
        	buffer.append("linespace=\"" + this.lineSpace + "\" ");
        
        if(this.textSpace != DEFAULT_TEXT_SPACE)
        	buffer.append("textspace=\"" + this.textSpace + "\" ");
        
        if( this.textWidth != DEFAULT_TEXT_WIDTH )
        	buffer.append( "textwidth=\"" + this.textWidth + "\" " );        
        
        if(!this.valueType.equalsIgnoreCase(DEFAULT_VALUE_TYPE))
        	buffer.append("valuetype=\"" + this.valueType + "\" ");
        
        if(this.htmlCodeProc != DEFAULT_HTML_CODE_PROC)
        	buffer.append("htmlcodeproc=\"" + (this.htmlCodeProc ? "1" : "0") + "\" ");
        
        if(!this.noHighlight && this.highlightColor != null) {
        	// Example: opaque green is 0xFF00FF00, which toHexString renders as "ff00ff00";
        	// substring(2) leaves "00ff00".
        	String highlightCode = Integer.toHexString(this.highlightColor.getRGB()).substring(2);
        	buffer.append("highlight=\"" + highlightCode + "\" ");
        }
        
        if( this.superscript != DEFAULT_SUPERSCRIPT )
        	buffer.append("superscript=\"" + (this.superscript ? "1" : "0") + "\" "); 
        
        if( this.subscript != DEFAULT_SUBSCRIPT )
        	buffer.append("subscript=\"" + (this.subscript ? "1" : "0") + "\" ");
        
        if( this.lineHeight != DEFAULT_LINE_HEIGHT )
        	buffer.append("lineheight=\"" + this.lineHeight + "\" ");
        
        if( this.indent != DEFAULT_INDENT )
        	buffer.append("indent=\"" + this.indent + "\" ");
        
        // Of the three writers, only this one records ischeckbox and checkflag. createItem reads
        // both back, with false as the default when they are absent.
        if( this.checkbox != DEFAULT_CHECKBOX )
        	buffer.append("ischeckbox=\"" + (this.checkbox ? "1" : "0") + "\" ");
        if( this.checkFlag != DEFAULT_CHECK_FLAG )
        	buffer.append("checkflag=\"" + (this.checkFlag ? "1" : "0") + "\" ");

        len = this.text.length();
        String text = this.text;

        // 공백만 있는 텍스트는 앞에 "s"를 붙여 기록함
        if(len > 0 && this.text.trim().equals("")) {
        	// The marker goes into the buffer before format and orgvalue so that it stays inside
        	// the Text start tag.
        	buffer.append("isspc=\"true\" ");
        	setSpaceFlag(true);
        	// As in writeXml, only the written value carries the "s". Only this writer also sets
        	// spaceFlag.
        	text = "s"+this.text;
        }
        
        if(!this.format.equals(""))
        	buffer.append("format=\"" + StrUtil.sanitizeXml(this.format) + "\" ");
        if(!this.orgValue.equals(""))
        	buffer.append("orgvalue=\"" + StrUtil.sanitizeXml(this.orgValue) + "\" ");
    	buffer.append(">");
    	
        if(styles == null || styles.getFormatCount() < 1)
        	buffer.append(StrUtil.sanitizeXml(text));
        
        if(styles != null && styles.getFormatCount() > 0) {
        	buffer.append("\n");
        	buffer.append("<" + "ItemValue" + ">" + StrUtil.sanitizeXml(text) + "</" + "ItemValue" + ">\n");
        	Vector v = styles.getFormats();
	        CellFormat cellformat = null;
	        Element  styleSub = null;
	        buffer.append("<TextStyle>\n");
	        for (int i=0; i < v.size(); i++) 
	        {   		
	            cellformat = (CellFormat) v.get(i);
	            buffer.append("<Style ");
	            buffer.append("id=\"" + i + "\" ");
	            buffer.append("startindex=\"" + cellformat.row + "\" ");
	            buffer.append("endindex=\"" + cellformat.column + "\" ");
	            if(!cellformat.fontName.equals(""))
	            	buffer.append("fontname=\"" + cellformat.fontName + "\" ");
	            if(cellformat.fontStyle != -1)
	            	buffer.append("fontstyle=\"" + cellformat.fontStyle + "\" ");
	            if(cellformat.fontSize != -1)
	            	buffer.append("fontsize=\"" + cellformat.fontSize + "\" ");
	            if(cellformat.underline != styles.defaultUnderline){
	            	buffer.append("underlined=\"" + (cellformat.underline ? "1" : "0") + "\" ");
	            }
	            if(cellformat.strikeThrough != styles.defaultStrikeThrough){
	            	buffer.append("strike=\"" + (cellformat.strikeThrough ? "1" : "0") + "\" ");
	            }
	            if(cellformat.foreground != null){
	            	String foregroundCode = Integer.toHexString(cellformat.foreground.getRGB()).substring(2);
	            	buffer.append("fontcolor=\"" + foregroundCode + "\" ");
	            }
	            if(!cellformat.highlightTransparent && cellformat.background != null){
	            	String backgroundCode = Integer.toHexString(cellformat.background.getRGB()).substring(2);
	            	buffer.append("highlight=\"" + backgroundCode + "\" ");
	            }
	            if(cellformat.superscript != styles.defaultShrinkToFit)
	            	buffer.append("super=\"" + (cellformat.superscript ? "1" : "0") + "\" ");
	            if(cellformat.subscript != styles.defaultHidden)
	            	buffer.append("sub=\"" + (cellformat.subscript ? "1" : "0") + "\" ");
	            if(cellformat.lineHeight != styles.defaultLineHeight)
	            	buffer.append("lineheight=\"" + cellformat.lineHeight + "\" ");
	            else if(styles.defaultFontStyle != cellformat.fontSize)
	            	buffer.append("lineheight=\"" + cellformat.lineHeight + "\" ");
	            // Each Style is self-closing, and all its attributes are built in the same buffer
	            // as the rest of the item.
	            buffer.append( "/>\n");
	        }
	        
	        buffer.append("</TextStyle>\n");
        }
        buffer.append("</Text>\n");
        
        if(!"".equals(this.eformName)) {
        	buffer.append(">\n");
        	buffer.append("<EForm ");
        	buffer.append("name=\"" + StrUtil.sanitizeXml(this.eformName) + "\" ");
            buffer.append("type=\"" + this.eformType + "\" ");
            buffer.append("text=\"" + StrUtil.sanitizeXml(this.eformText) + "\" ");
            buffer.append("description=\"" + StrUtil.sanitizeXml(this.eformDescription) + "\" ");
            
            buffer.append("guidestring=\"" + StrUtil.sanitizeXml(this.guideString) + "\" ");
            buffer.append("eformtitle=\"" + StrUtil.sanitizeXml(this.eformTitle) + "\" ");
            buffer.append("readonly=\"" + (this.readOnly ? "1" : "0") + "\" ");
            buffer.append("required=\"" + (this.required ? "1" : "0") + "\" ");
            buffer.append("multiline=\"" + (this.multiline ? "1" : "0") + "\" ");
            buffer.append("minlength=\"" + this.minLength + "\" ");
            buffer.append("maxlength=\"" + this.maxLength + "\" ");
            
            if(!StrUtil.isNull(this.group))
            	buffer.append("group=\"" + StrUtil.sanitizeXml(this.group) + "\" ");
            
            buffer.append("datasetid=\"" + StrUtil.sanitizeXml(this.datasetId) + "\" ");
            buffer.append("codecolumn=\"" + StrUtil.sanitizeXml(this.codeColumn) + "\" ");
            buffer.append("datacolumn=\"" + StrUtil.sanitizeXml(this.dataColumn) + "\" ");
            
            buffer.append("call_event=\"" + StrUtil.sanitizeXml(this.callEvent) + "\" ");
            buffer.append("call_url=\"" + StrUtil.sanitizeXml(this.callUrl) + "\" ");
            buffer.append("popup_top=\"" + this.popupTop + "\" ");
            buffer.append("popup_left=\"" + this.popupLeft + "\" ");
            buffer.append("popup_width=\"" + this.popupWidth + "\" ");
            buffer.append("popup_height=\"" + this.popupHeight + "\" ");
            
            if(this.initValue)
            	buffer.append("initvalue=\"" + this.initValue + "\" ");
            if(!StrUtil.isNull(this.colType))
            	buffer.append("coltype=\"" + StrUtil.sanitizeXml(this.colType) + "\" ");
            if(!StrUtil.isNull(this.onblurEvent))
            	buffer.append("onblur_event=\"" + StrUtil.sanitizeXml(this.onblurEvent) + "\" ");
        	
            buffer.append( " />\n" );
        }        
        
        if(chartItem)
        	buffer.append("</ChartItem>\n");
        else buffer.append("</Item>\n");
        
        // UTF-8 encoding makes the count a byte count rather than a character count. For example,
        // one Hangul syllable adds 3 bytes, not 1.
        bytes = buffer.toString().getBytes("UTF-8");
        os.write(bytes);
        totalLen += bytes.length;
        
        // The sum of the three chunks is kept in an int and widened to long on return.
        return totalLen;
    }
    
    
    /** 현재 객체가 사용 중인 ID들을 prefix로 변경시킴 */
    @Override
    final void prefixIds( int nPrefix )
    {
        // The superclass prefixes its own ids first, and then fontId and border get the same
        // "<prefix>_" form. Example: prefix 3 turns fontId "F1" into "3_F1".
        super.prefixIds(nPrefix);
        
        this.fontId = nPrefix + "_" + this.fontId;
        this.border = nPrefix + "_" + this.border;
    }


    /**
     * XML 파일에서 읽어들인 Item 엘리먼트로부터 DocObject를 생성함 
     * 
     * @param element	Item 엘리먼트
     * @param doc	생성된 DocObject가 속한 전체 문서 객체
     * @return 생성된 텍스트 아이템
     */
    final static ItemBase createItem( Element element, ReportDocument doc )
    {
    	TextItem2 obj = new TextItem2();
        // The shared attributes are loaded first. The fore color id used further down for the
        // style defaults is read from the item after this call.
        loadFromElement( obj, element );

        // 하위의 Text 엘리먼트로부터 텍스트 아이템 설정값들을 설정함
        Element textEl = element.getChild("Text");
        // 공백 처리 통한 변수 설정
        boolean space = XmlAttrs.getBoolean(textEl, "isspc");
        
        // 텍스트 스타일이 있는 경우 텍스트는 ItemValue 엘리먼트에서 읽음
        Element styleElement = textEl.getChild( "TextStyle" );
        // When TextStyle exists, the text has to come from ItemValue, because the writers put it
        // there instead of in Text's content. A missing ItemValue gives an empty text.
        if( styleElement != null )
        {
        	String itemValue = textEl.getChild("ItemValue") == null ?
            		"" : textEl.getChild("ItemValue").getText();
        	obj.text = itemValue;
        } else obj.text = textEl.getText();
        // Removes the "s" that the text writers add to whitespace-only text. An isspc flag on an
        // empty text would make substring(1) throw StringIndexOutOfBoundsException.
        if(space) obj.text = obj.text.substring(1);
        
        // orgvalue and format are read with no explicit default; the writers leave them out when
        // they are empty.
        obj.orgValue = XmlAttrs.getString(textEl, "orgvalue");
        obj.valueType = XmlAttrs.getStringOrDefault(textEl, "valuetype", DEFAULT_VALUE_TYPE);
        obj.format = XmlAttrs.getString(textEl, "format");
        
        obj.fontId = XmlAttrs.getString( textEl, "fontid" );

        // These fall back to DEFAULT_HALIGN (0) and DEFAULT_VALIGN (1), the same values the text
        // writers omit.
        obj.hAlign = XmlAttrs.getIntOrDefault( textEl, "halign", DEFAULT_HALIGN );
        obj.vAlign = XmlAttrs.getIntOrDefault( textEl, "valign", DEFAULT_VALIGN );
        
        obj.underlined = XmlAttrs.getBooleanOrDefault( textEl, "underlined", DEFAULT_UNDERLINED );
        obj.strike = XmlAttrs.getBooleanOrDefault( textEl, "strike", DEFAULT_STRIKE );
        // Decoration colors default to null when absent, which matches what the writers leave out
        // when the decoration is off or no color is set.
        obj.underlineColor = XmlAttrs.getColorOrDefault( textEl, "underlinecolor", (Color) null );
        obj.strikeColor = XmlAttrs.getColorOrDefault( textEl, "strikecolor", (Color) null );
        obj.textDirection  = XmlAttrs.getBooleanOrDefault( textEl, "textdirection", DEFAULT_TEXT_DIRECTION );
        obj.textDirection2 = XmlAttrs.getIntOrDefault( textEl, "textdirection2", DEFAULT_TEXT_DIRECTION2 );
        obj.wordWrap = XmlAttrs.getBooleanOrDefault( textEl, "iswordwrap", DEFAULT_WORD_WRAP );
        
        obj.border = XmlAttrs.getString( textEl, "border" );
        
        obj.marginLeft = XmlAttrs.getIntOrDefault( textEl, "marginleft", DEFAULT_MARGIN_LEFT );
        obj.marginRight = XmlAttrs.getIntOrDefault( textEl, "marginright", DEFAULT_MARGIN_RIGHT );
        obj.marginTop = XmlAttrs.getIntOrDefault( textEl, "margintop", DEFAULT_MARGIN_TOP );
        obj.marginBottom = XmlAttrs.getIntOrDefault( textEl, "marginbottom", DEFAULT_MARGIN_BOTTOM );
        obj.lineSpace = XmlAttrs.getIntOrDefault( textEl, "linespace", DEFAULT_LINE_SPACE );
        obj.textSpace = XmlAttrs.getIntOrDefault( textEl, "textspace", DEFAULT_TEXT_SPACE );
        // Reading the static field through obj gives the same class-wide value, 100, unless it has
        // been reassigned.
        obj.textWidth = XmlAttrs.getIntOrDefault( textEl, "textwidth", obj.DEFAULT_TEXT_WIDTH );

        obj.htmlCodeProc = XmlAttrs.getBooleanOrDefault( textEl, "htmlcodeproc", DEFAULT_HTML_CODE_PROC );
        
        obj.highlightColor = XmlAttrs.getColorOrDefault( textEl, "highlight", (Color) null );
        // noHighlight is derived here rather than read from its own attribute: a highlight
        // attribute means highlighted. For example, a file with no highlight gives highlightColor
        // null and noHighlight true.
        if(obj.highlightColor != null) {
            obj.noHighlight = false;
        } else {
        	obj.noHighlight = true;
        }
        
        obj.superscript = XmlAttrs.getBooleanOrDefault( textEl, "superscript", DEFAULT_SUPERSCRIPT );
        obj.subscript = XmlAttrs.getBooleanOrDefault( textEl, "subscript", DEFAULT_SUBSCRIPT );
        obj.lineHeight = XmlAttrs.getIntOrDefault( textEl, "lineheight", DEFAULT_LINE_HEIGHT );
        obj.indent = XmlAttrs.getIntOrDefault( textEl, "indent", DEFAULT_INDENT );
        // These two attributes appear only in output from writeToStream. Files from the other
        // writers fall back to the defaults, false.
        obj.checkbox = XmlAttrs.getBooleanOrDefault( textEl, "ischeckbox", DEFAULT_CHECKBOX );
        obj.checkFlag = XmlAttrs.getBooleanOrDefault( textEl, "checkflag", DEFAULT_CHECK_FLAG );
        
        // TextStyle 엘리먼트로부터 텍스트 부분 스타일들을 설정함
        Element styleEl = textEl.getChild( "TextStyle" );
        // The Style children become one FormatSet whose defaults are the item's own settings, so
        // run values that match the item are omitted again when writing.
        if(styleEl != null) {
	        List styleList = styleEl.getChildren( "Style" );
	        Element styleSub;
	        boolean styleFiltered = false;
	        
	        if(styleList != null && styleList.size() > 0) {
	        	// The font and fore color are looked up in the document by id, and their getters
	        	// are called straight away, so both lookups must find an object.
	        	FontObject fontObj = doc.getFont(obj.fontId);
	        	ColorObject foreColorObj = doc.getColor(obj.getForeColorId());
	        	
	            FormatSet formatSet = new FormatSet();
	            CellFormat cellformat = null;
	
	            // 보고서 기본 폰트 설정
	            formatSet.defaultFontName = fontObj.getFontName();
	            formatSet.defaultFontSize = fontObj.getFontStyle();
	            formatSet.defaultFontStyle = fontObj.getFontSize();
	            
	            // 보고서 기본 셀포맷 설정
	            formatSet.defaultUnderline = obj.underlined;
	            formatSet.defaultStrikeThrough = obj.strike;
	            formatSet.defaultForeground = foreColorObj.getColor();
	            // The FormatSet fields defaultWrapText, defaultShrinkToFit and defaultHidden are
	            // reused to carry the item's noHighlight, superscript and subscript flags. The
	            // writers compare each run's superscript and subscript against the last two.
	            formatSet.defaultWrapText = obj.noHighlight;
	            formatSet.defaultBackground = obj.highlightColor;
	            formatSet.defaultShrinkToFit = obj.superscript;
	            formatSet.defaultHidden = obj.subscript;
	            formatSet.defaultLineHeight = obj.lineHeight;
	            
	            int startIdx = -1, endIdx = -1;
	            int length = 0;
	            int count = 1;
	            String fontName;
	            int fontStyle = -1, fontSize = -1;
	            boolean underlined, strike;
	            Color foreground, background;
	            boolean noHighlight, superscript, subscript;
	            int lineHeight;
	            int useCount = 0;
	            
	            // len is the length of the decoded text, taken after the isspc "s" has been
	            // removed, and it bounds every style range.
	            int len = obj.text.length(); // 전체 텍스트 길이
	
	            for(int i=0; i < styleList.size(); i++) {
	            	styleSub = (Element)styleList.get( i );
	                startIdx = XmlAttrs.getIntOrDefault( styleSub, "startindex", -1 );
	                endIdx = XmlAttrs.getIntOrDefault( styleSub, "endindex", -1 );
	                // Styles are read in document order. The first one that starts at or past the
	                // end of the text stops the loop, and any later ones are dropped. Example:
	                // with text "Hello" (len 5), a style starting at 5 ends the loop there.
	                if(startIdx >= len) break;
	                
	                // 끝 인덱스가 텍스트 길이를 넘으면 마지막 글자로 맞추고 이후 스타일은 무시함
	                if(endIdx >= len) {
	                	endIdx = Math.min(endIdx, len -1 );
	                	// Example: with text "Hello", a style from 2 to 9 becomes 2 to 4. It is
	                	// still added, and then the loop ends because styleFiltered is set.
	                	styleFiltered = true;
	                }
	                
	                fontName = XmlAttrs.getStringOrDefault( styleSub, "fontname", "" );
	                fontStyle = XmlAttrs.getIntOrDefault( styleSub, "fontstyle", -1);
	                fontSize = XmlAttrs.getIntOrDefault( styleSub, "fontsize", -1);
	                // A run's underline and strike fall back to the item's own flags, the same
	                // defaults the writers compare against, so an omitted attribute reads back
	                // unchanged.
	                underlined = XmlAttrs.getBooleanOrDefault( styleSub, "underlined", obj.underlined);
	                strike = XmlAttrs.getBooleanOrDefault( styleSub, "strike", obj.strike);
	                foreground = XmlAttrs.getColorOrDefault( styleSub, "fontcolor", (Color) null);
	                
	                background = XmlAttrs.getColorOrDefault( styleSub, "highlight", (Color) null);
	                // As for the item itself, a run counts as highlighted only when it has a
	                // highlight color.
	                if(background != null) {
	                	noHighlight = false;
	                } else {
	                	noHighlight = true;
	                }
	                
	                // super, sub and lineheight fall back to the class defaults, not to the item's
	                // own values.
	                superscript = XmlAttrs.getBooleanOrDefault( styleSub, "super", obj.DEFAULT_SUPERSCRIPT);
	                subscript = XmlAttrs.getBooleanOrDefault( styleSub, "sub", obj.DEFAULT_SUBSCRIPT);
	                lineHeight = XmlAttrs.getIntOrDefault( styleSub, "lineheight", obj.DEFAULT_LINE_HEIGHT);
	
	                // Style elements reuse CellFormat's row and column for the start and end
	                // character index. highlightTransparent holds "no highlight", and superscript,
	                // subscript and lineHeight hold the super, sub and lineheight attributes. All
	                // three writers read these fields back under the same
	                // mapping.
	                cellformat = formatSet.createFormat(startIdx, endIdx);
	                
	                // Only values the Style element actually gives replace what createFormat
	                // produced; the rest keep the values it set.
	                if(!fontName.equals("")) cellformat.fontName = fontName;
	                if(fontStyle != -1) cellformat.fontStyle = fontStyle;
	                if(fontSize != -1) cellformat.fontSize = fontSize;
	                if(foreground != null) {
	                	cellformat.foreground = foreground;
	                }
	                
	                cellformat.highlightTransparent = noHighlight;
                	cellformat.background = background;
	                cellformat.superscript = superscript;
	                cellformat.subscript = subscript;
	                cellformat.lineHeight = lineHeight;
	                cellformat.underline = underlined;
                    cellformat.strikeThrough = strike;
	                
	                formatSet.addFormat(cellformat);
	
	                if(styleFiltered) break;
	            }
	            // The set is attached only when at least one Style child exists. If every Style
	            // starts past the end of the text, an empty set is attached, and getFormatCount()
	            // < 1 sends the writers down the plain-text path.
	            obj.setStyles(formatSet);
	        }
        }
        Element eformEl = element.getChild("EForm");
        // EForm values are read only when the element exists. hasEForm is not set here, because
        // only setEForm sets it; the writers decide by eformName instead.
        if( eformEl != null ) { 
			obj.eformName = XmlAttrs.getString(eformEl, "name");
			obj.eformType = XmlAttrs.getInt(eformEl, "type");
			obj.eformText = XmlAttrs.getString(eformEl, "text");
			obj.eformDescription = XmlAttrs.getString(eformEl, "description");
			
			obj.guideString = XmlAttrs.getString(eformEl, "guidestring");
			obj.eformTitle = XmlAttrs.getString(eformEl, "eformtitle");
			obj.readOnly = XmlAttrs.getBoolean(eformEl, "readonly");
			obj.required = XmlAttrs.getBoolean(eformEl, "required");
			obj.multiline = XmlAttrs.getBoolean(eformEl, "multiline");
			obj.minLength = XmlAttrs.getInt(eformEl, "minlength");
			obj.maxLength = XmlAttrs.getInt(eformEl, "maxlength");
			obj.group = XmlAttrs.getString(eformEl, "group");
			
			obj.initValue = XmlAttrs.getBoolean(eformEl, "initvalue");
			obj.colType = XmlAttrs.getString(eformEl, "coltype");
			obj.onblurEvent = XmlAttrs.getString(eformEl, "onblur_event");
			
			obj.datasetId = XmlAttrs.getString(eformEl, "datasetid");
			obj.codeColumn = XmlAttrs.getString(eformEl, "codecolumn");
			obj.dataColumn = XmlAttrs.getString(eformEl, "datacolumn");
			obj.callEvent = XmlAttrs.getString(eformEl, "call_event");
			obj.callUrl = XmlAttrs.getString(eformEl, "call_url");
			// When absent, the popup position falls back to 0 and the size to 400.
			obj.popupTop = XmlAttrs.getIntOrDefault( eformEl, "popup_top", 0 );
			obj.popupLeft = XmlAttrs.getIntOrDefault( eformEl, "popup_left", 0 );
			obj.popupWidth = XmlAttrs.getIntOrDefault( eformEl, "popup_width", 400 );
			obj.popupHeight = XmlAttrs.getIntOrDefault( eformEl, "popup_height", 400 );
        }
        
        return obj;
    }


    /**
     * 텍스트를 설정함 
     * 
     * @param string	문자열
     */
    final void setText( String string )
    {
        // Replaces the text without touching the styles. Their start and end indexes were clamped
        // to the old text's length when they were read.
        this.text = string;
    }

    /** 텍스트를 반환함 */
    public final String getText2()
    {
        // Returns the decoded text, which never carries the isspc "s" prefix, since only the
        // written copy gets it.
        return this.text;
    }

    /**
     * Starts as an empty string on a new item, and the writers omit orgvalue while it is empty.
     */
    public final String getOrgValue() {
    	return this.orgValue;
    }
    
    /** 텍스트가 사용하는 글꼴 ID를 반환함 */
    public final String getFontId()
    {
        return this.fontId;
    }

    /** 가로 정렬 방식을 반환함 */
    public final int getHAlign()
    {
        return this.hAlign;
    }

    /** 세로 정렬 방식을 반환함 */
    public final int getVAlign()
    {
        return this.vAlign;
    }

    /** 밑줄 설정 여부를 반환함 */
    public final boolean isUnderlined()
    {
        return this.underlined;
    }

    /**
     * The color is stored whatever the underlined flag says, but the writers output it only while
     * underlined is true.
     */
    public final void setUnderlineColor(Color underlineColor){
    	this.underlineColor = underlineColor;
    }
    
    public final Color getUnderlineColor(){
    	return this.underlineColor;
    }
    
    /** 취소선 설정 여부를 반환함 */
    public final boolean isStrike()
    {
        return this.strike;
    }

    /**
     * The color is stored whatever the strike flag says, but the writers output it only while
     * strike is true.
     */
    public final void setStrikeColor(Color strikeColor){
    	this.strikeColor = strikeColor;
    }
    
    public final Color getStrikeColor(){
    	return this.strikeColor;
    }
    
    /** 텍스트 방향을 반환함 */
    public final int getTextDirection2()
    {
        return this.textDirection2;
    }

    /** TextWrap을 반환함 */
    public final boolean isWordWrap()
    {
        return this.wordWrap;
    }    
    
    /** 테두리 ID를 반환함 */
    public final String getBorder()
    {
        // The border id is written unescaped and gets a numeric prefix from prefixIds.
        return this.border;
    }

    /** 텍스트 영역의 좌측 마진을 반환함 */
    public final int getMarginLeft()
    {
        return this.marginLeft;
    }

    /** 텍스트 영역의 우측 마진을 반환함 */
    public final int getMarginRight()
    {
        return this.marginRight;
    }

    /** 텍스트 영역의 상단 마진을 반환함 */
    public final int getMarginTop()
    {
        return this.marginTop;
    }

    /** 텍스트 영역의 하단 마진을 반환함 */
    public final int getMarginBottom()
    {
        return this.marginBottom;
    }
    
    /** 복수라인 텍스트 중에서 줄 간격을 반환함 */
    public final int getLineSpace()
    {
        return this.lineSpace;
    }

    /** 텍스트 간격을 반환함 */
    public final int getTextSpace()
    {
        return this.textSpace;
    }    
    
    /** 글자폭을 반환함 */
    public final int getTextWidth()
    {
        // Starts at 100, the same as DEFAULT_TEXT_WIDTH, and is written only when it differs from
        // that default.
        return this.textWidth;
    }       
    
    /** 값의 표시 형식을를 반환함 */
    public final String getFormat()
    {
        return this.format;
    }
    
    /** 값의 타입을(문자열,숫자,날짜다 등등....)을 반환함 */
    public final String getValueType()
    {
        return this.valueType;
    }  
    
    /** HTML 코드 처리 여부를 반환함 */
    public final boolean isHtmlCodeProc() {
    	return this.htmlCodeProc;
    }
    
    public final FormatSet getStyles() {
    	return this.styles;
    }
    /**
     * Stored by reference. null or an empty set makes the writers put the text in Text's content,
     * with no ItemValue or TextStyle.
     */
    public final void setStyles(FormatSet styles) {
    	this.styles = styles;
    }
    
    /**
     * Among the writers, only writeToStream records this flag, as ischeckbox.
     */
    public final boolean isCheckbox() {
    	return this.checkbox;
    }
    
    public final void setCheckbox(boolean checkbox) {
    	this.checkbox = checkbox;
    }
    
    public final boolean isCheckFlag() {
    	return this.checkFlag;
    }
    
    /**
     * Written by writeToStream as checkflag only when it differs from DEFAULT_CHECK_FLAG.
     */
    public final void setCheckFlag(boolean checkFlag) {
    	this.checkFlag = checkFlag;
    }
    
    public final boolean isSuperscript() {
    	return this.superscript;
    }
    
    public final boolean isSubscript() {
    	return this.subscript;
    }
    
    /** 하이라이트 반환함 */
    public final Color getHighlightColor()
    {
        return this.highlightColor;
    }
    
    /**
     * After createItem, this is true exactly when highlightColor is null.
     */
    public final boolean hasNoHighlight() {
    	return this.noHighlight;
    }
    
    /** 행 높이 */
    public final int getLineHeight()
    {
        return this.lineHeight;
    }
    
    /** 들여쓰기 */
    public final int getIndent()
    {
        return this.indent;
    }

    /** EForm 설정 여부 */
    public final boolean hasEForm()
    {
        // True only after setEForm has run, even if an EForm element was read.
        return this.hasEForm;
    }

    /** EForm 속성을 설정함 */
    public final void setEForm(String name, int type, String text, String description, boolean readOnly, boolean required, String guideString, 
    		String datasetId, String codeColumn, String dataColumn , ArrayList eFormList) {
    	// Sets only the fields passed in, and stores the list by reference. multiline, the length
    	// limits, group, title, popup and call settings keep their current values and have their
    	// own setters. EForm is written only if name is non-empty.
    	this.hasEForm = true;
    	this.eformName = name;
    	this.eformType = type;
    	this.eformText = text;
    	this.eformDescription = description;
    	this.readOnly = readOnly;
    	this.required = required;
    	this.guideString = guideString;
    	this.datasetId = datasetId;
    	this.codeColumn = codeColumn;
    	this.dataColumn = dataColumn;
    	this.eformList = eFormList;
    }
    public final String getEFormName() {
    	return this.eformName;
    }    
    public final int getEFormType() {
    	return this.eformType;
    }
    public final String getEFormText() {
    	return this.eformText;
    }
    public final String getEFormDescription() {
    	return this.eformDescription;
    }
    public final String getGuideString() {
    	return this.guideString;
    }
    public final boolean isReadOnly() {
    	return this.readOnly;
    }
    public final boolean isRequired() {
    	return this.required;
    }
    public final boolean isMultiline() {
    	return this.multiline;
    }
    public final void setMultiline(boolean multiline) {
    	this.multiline = multiline;
    }
    public final int getMinLength() {
    	return this.minLength;
    }
    public final void setMinLength(int minLength) {
    	this.minLength = minLength;
    }
    public final int getMaxLength() {
    	return this.maxLength;
    }
    public final void setMaxLength(int maxLength) {
    	this.maxLength = maxLength;
    }
    public final String getGroup() {
    	return this.group;
    }
    public final void setGroup(String group) {
    	this.group = group;
    }
    public final String getDatasetId() {
    	return this.datasetId;
    }
    public final String getCodeColumn() {
    	return this.codeColumn;
    }
    public final String getDataColumn() {
    	return this.dataColumn;
    }
    /**
     * Filled only through setEForm. None of the writers or createItem uses it.
     */
    public final ArrayList getEFormList() {
    	return eformList;
    }
    public final ArrayList getCheckList() {
    	return checkList;
    }
    public final void setCheckList(ArrayList list) {
    	this.checkList = list;
    }
    /**
     * writeToStream sets this to true when it writes a whitespace-only text.
     */
    public final boolean isSpaceFlag() {
    	return this.spaceFlag;
    }
    public final void setSpaceFlag(boolean spaceFlag) {
    	this.spaceFlag = spaceFlag;
    }
    
    public final String getCallEvent() {
    	return this.callEvent;
    }
    /**
     * The writers pass this through sanitizeXml before writing it as call_event.
     */
    public final void setCallEvent(String callEvent) {
    	this.callEvent = callEvent;
    }
    public final String getCallUrl() {
    	return this.callUrl;
    }
    public final void setCallUrl(String callUrl) {
    	this.callUrl = callUrl;
    }
    public final int getPopupTop() {
    	return this.popupTop;
    }
    public final void setPopupTop(int top) {
    	this.popupTop = top;
    }
    public final int getPopupLeft() {
    	return this.popupLeft;
    }
    public final void setPopupLeft(int left) {
    	this.popupLeft = left;
    }
    public final int getPopupWidth() {
    	return this.popupWidth;
    }
    public final void setPopupWidth(int width) {
    	this.popupWidth = width;
    }
    
    public final int getPopupHeight() {
    	return this.popupHeight;
    }
    public final void setPopupHeight(int height) {
    	this.popupHeight = height;
    }
    

	public final String getEFormTitle() {
		return eformTitle;
	}
	
	
	public final void setEFormTitle(String title) {
		this.eformTitle = title;
	}

	/**
	 * The text writers record this only when it is true.
	 */
	public final boolean isInitValue() {
		return  initValue;
	}

	public final void setInitValue(boolean initValue) {
		this.initValue = initValue;
	}

	public final String getColType() {
		return colType;
	}

	public final void setColType(String colType) {
		this.colType = colType;
	}

	public final String getOnblurEvent() {
		return onblurEvent;
	}

	public final void setOnblurEvent(String onblurEvent) {
		this.onblurEvent = onblurEvent;
	}	

	// A main-page item takes the viewer's master item-to-image flag as its own itemtoimage.
	public final void setMasterItemToImage(boolean value) {
		// Delegates to the inherited setItemToImage; this class stores nothing of its own for it.
		setItemToImage(value);
	}
}
