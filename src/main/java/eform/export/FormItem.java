package eform.export;

import java.awt.Color;

/**
 * 객체정보를 저장한다.
 */
class FormItem {

	/** 출력할 데이터의 X값 */
	public int x;
	/** 출력할 데이터의 Y값 */
	public int y;
	/** 출력할 데이터의 가로길이 */
	public int width;
	/** 출력할 데이터의 세로길이 */
	public int height;
	/** 출력할 데이터의 적용할 폰트명 */
	public String fontName;
	/** 출력할 데이터의 적용할 폰트크기 */
	public int fontSize;
	/** 출력할 데이터의 적용할 폰트스타일 */
	public int fontStyle;
	/** 출력할 데이터의 적용할 폰트색상 */
	public Color color;
	/** 출력할 데이터의 수평정렬정보 */
	public int hAlign;
	/** 출력할 데이터의 수직정렬정보 */
	public int vAlign;
	/** 상단 마진 */
	public int marginTop;
	/** 하단 마진 */
	public int marginBottom;
	/** 좌측 마진 */
	public int marginLeft;
	/** 우측 마진 */
	public int marginRight;
	/** 상단 border */
	public int borderTop;
	/** 하단 border */
	public int borderBottom;
	/** 좌측 border */
	public int borderLeft;
	/** 우측 border */
	public int borderRight;
	/** 실제로 산출될 데이터의 값 */
	public String value;
	/** 출력할 데이터의 종류 */
	public int type;
	final EformPdfExporter owner;

	/**
	 * 생성자
	 * @param owner
	 */
	public FormItem(EformPdfExporter owner) {
		this.owner              = owner;
		this.x                  = 0;
		this.y                  = 0;
		this.width              = 0;
		this.height             = 0;
		this.fontName           = "";
		this.fontSize           = 0;
		this.fontStyle          = 0;
		this.color              = Color.black;
		this.hAlign             = 0;
		this.vAlign             = 1;
		this.marginTop          = 0; 
		this.marginBottom       = 0; 
		this.marginLeft         = 0; 
		this.marginRight        = 0;
		this.borderTop          = 0; 
		this.borderBottom       = 0; 
		this.borderLeft         = 0; 
		this.borderRight        = 0;
		this.value              = ""; 
		// Only fontName, color and value keep these defaults when attributes are absent.
		// startElement overwrites the integer fields through parseInt, so a missing valign becomes
		// 0, not 1. type stays 0 (text) unless an Eform element sets it.
		this.type               = 0;
	}

}
