package com.quadebex.viewer.report.repository.item;

import app.log.GlobalSettings;
import app.log.SqlFormatConstants;

import app.report.model.FormatSet;
import app.report.model.LineStyle;
import app.report.model.TextStyleExprInfo;

import app.htmltext.HtmlLayout;

import css.TextStyle;
import app.render.ReportGroup;
import com.quadebex.viewer.report.preview.UbiViewer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  리포트에 기본 Item클래스 구현클래스
 */
public abstract class ReportItem implements Cloneable, java.io.Serializable, SqlFormatConstants {
   public final Color EDITCOLOR = new Color(210, 210, 210);

   /**
    *  Default 데이터
    */
   private final int[] BACKGROUND    = new int[] {255, 255, 255};
   private final int[] FOREGROUND    = new int[] {0, 0, 0};
   private final boolean TRANSPARENT = true;
   private final boolean VISIBLE     = true;
   private final boolean PRINTABLE   = true;
   /**
    * 0 and 1 match H_LEFT and V_CENTER below. The short constructor does not read these and starts
    * at H_CENTER and V_CENTER instead.
    */
   private final int HALIGN          = 0;                      // Left
   private final int VALIGN          = 1;                      // Center
   private final boolean AUTOSIZE    = false;
   private final int AUTOFONT        = 0;                    // 0 - 폰트가 기본, 1 - 폰트크기로 보기, 2 - 지정한 폰트크기로 보기
   private final boolean UNDERLINED  = false;
   private final boolean STRIKE      = false;

   private final boolean ISEDITABLE  = false;
   private final boolean HTMLCODEPROC= false;
   private final int HTMLCODEPROCTYPE= 0;                    // 0 - 코드(보여주기), 1 - Html코드, 2 - Html태그
   private final String COLNAME      = "";
   private final String COLTYPE      = "";
   private final String COLINFO      = "";
   private final String COLCOMMENT      = "";
   private final String FORMAT       = "";
   private final String MASK         = "";
   private final int THICKNESS       = 1;
   private final int LINETYPE        = 0;
   private final int LINEDIR         = 0;                        // Special 0:Horizontal  1:Vertical Line
   private final int ARROWSTARTTYPE  = 0;                        // Arrow
   private final int ARROWENDTYPE    = 0;                        // Arrow
   private final int EDGETYPE        = 0;                        // Elipse
   private final int EDGEWIDTH       = 0;                        // Elipse, Roundrect
   private final int BRIGHTNESS      = 0;
   private final boolean LINKED      = false;
   private final String LINKFILENAME = "";
   private final String LINKSTYLE    = "REPORT";                // REPORT - Report이동, BROWSER - Browser오픈
   private final String TEXTDIRECTION= "H";                     // H - 가로, V - 세로
   private final String SQLID        = "";                      // 외부연동에 의한 데이터의 SqlId
   private final boolean ORIGINALSIZE = false;                  // Image용 원본크기 보존유무
   private final boolean FIXEDRATE   = false;                   // Image용 비율 보존유무 Op.
   private final int MARGINLEFT      = 0;                       // 여백 Left
   private final int MARGINRIGHT     = 0;                       // 여백 Right
   private final int MARGINTOP       = 0;                       // 여백 Top
   private final int MARGINBOTTOM    = 0;                       // 여백 Bottom
   private final int LINESPACE       = 0;
   private final int TEXTSPACE       = 0;
   private final int TEXTWIDTH       = 100;                      // 전체크기 대비한 높이 비율
   private final boolean ISWORDWRAP  = false;                    // 단어별 줄바꿈 (false: 글자별 줄바꿈, true: 단어별 줄바꿈)
   private final boolean ISEMBEDDEDIMAGE = false;                // 폰트 Embedded 이미지
   private final boolean ISAUTOFIT   = false;                    // 자동크기변경(AutoFit)
   private final int MINTEXTWIDTH    = 50;                       // 최소폰트사이즈가 초기폰트크기에서 50%까지 작아질수 있게한다.
   private final boolean ISPAGESKIP  = false;                    // 페이지 넘기기
   private final int TEXTDIRECTION2  = 0;                        // 글자방향
   private final boolean ISMERGE     = false;                    // 셀병합
   private final String INITMERGEEXPR= "";                       // 초기 셀병합 수식
   private final boolean GIFANI      = false;                    // GIF Animation 구현
   private final boolean TEXTHIGHLIGHTTRANSPARENT = true;        // Text 배경 형광펜 (투명)
   private final int[] TEXTHIGHLIGHT    = new int[] {255, 255, 255};    // Text 배경 형광펜 색상
   private final boolean SUPERSCRIPT = false;                    // Text 윗첨자
   private final boolean SUBSCRIPT      = false;                 // Text 아랫첨자
   private final boolean ISVOICEYE   = false;                    // 읽기 가능 텍스트 (Brivovik)
   private final String VOICEYETITLE = "";                    // Brivovik title

   private final String EFORMNAME       = "";                    // Eform항목 명
   private final int    EFORMTYPE       = -1;                    // Eform구분
   private final String EFORMDESCRIPTION= ""; // Eform Description
   private final String EFORMGUIDESTRING= ""; // Eform 가이드
   private final boolean EFORMREADONLYFLAG = false; // Eform 읽기전용 여부
   private final boolean EFORMREQUIREDFLAG = false; // Eform 필수 여부
   private final String EFORMDATASETID  = ""; // Eform Dataset ID
   private final String EFORMCODECOLUMN = ""; // Eform Code Column
   private final String EFORMDATACOLUMN = ""; // Eform Data Column

   /**
    *  Layout
    */
   protected static final int
         H_LEFT = 0 , H_CENTER = 1 , H_RIGHT   = 2,
         V_TOP  = 0 , V_CENTER = 1 , V_BOTTOM  = 2;

   /**
    *  Attributes
    */
   private   String         type;
   private   String         id;
   private   Point          startPoint;
   private   Point          endPoint;
   private   Color          foreground;
   private   Hashtable      expressions;
   private   boolean        visible;
   /**
    * Both flags start true, unlike visible, which every constructor sets.
    */
   private   boolean        isPrint   = true;
   private   boolean        isPreview   = true;
   /**
    * These are transient, so the rectangles are not serialized and are null after deserialization
    * until they are assigned again.
    */
   private   transient      Rectangle2D.Double abs;
   private   transient      Rectangle2D.Double addContent;
   private   Color          background;
   private   boolean        transparent;
   private   boolean        gifani;
   private   Color          bordercolor;
   private   boolean        border;
   private   String         value;
   private   Font           font;
   private   String         userFontName = null;
   private   int            hAlign;
   private   int            vAlign;
   private   boolean        underlined;
   private   boolean        strike               = false;
   private   Color          underlineColor       = null;
   private   Color          strikeColor          = null;
   private   boolean        iseditable        = false;
   private   boolean        autosize;
   private   int            autofont;
   private   boolean        htmlCodeProc;
   private   int            htmlCodeProcType;
   private   int            thickness;
   private   int            linetype;
   private   int            linedir;
   private   String         columnName;
   private   String         columnType;
   private   String         columnInfo;
   private   String         columnComment;
   private   String         format;
   private   String         mask;
   private   int            brightness;
   private   Point2D.Double startPoint2D;
   private   Point2D.Double endPoint2D;
   private   double         width2D;
   private   double         height2D;
   private   boolean        linked;
   private   String         linkFileName;
   private   Hashtable      linkArgs;
   private   String         linkStyle;
   private   String         exportLinkArgs;
   private   String         exportLinkFileName;
   private   String         textDirection;
   private   int            textDirection2  = 0;

   private   Hashtable      borderProps;

   private   final int MARGIN  = 0;

      /**
       *  외부연동에 의한 쿼리값
       */
   private String    sqlid           = "";
   private String    orgvalue        = "";              // 입력된 원본 값
   private boolean   chainedskipflag = false;
   private boolean   isPageSkip      = false;

   Font defaultfont = new Font("Dialog", Font.PLAIN, 10);
   protected    boolean originalSize   = false;
   protected    boolean fixedRate     = false;       // Image용
   private int edgeWidth = 0;
   private int edgeType  = 0;
   private boolean isEditMode = true;
   private int orgHeight = 0;
   private boolean istableitem = false;
   private int bandtype = -1;
   private boolean itemToImage = false;
   public     UbiViewer    ubiviewer;
   TextStyle contentPaint = null;
   private final Color tableColor192 = new Color(0, 0, 0);
   private final Color tableColor128 = new Color(0, 0, 0);
   private final int underlineBottomPlus = 1;
   /**
    * Starts as an empty Vector, so getValueHtml and getValueTable return a non-null list until a
    * setter replaces it.
    */
   private Vector contentPaintStorage = new Vector<>();
   private Vector tableStorage = new Vector<>();
   private double htmlds = 1.0;
   private int orgX;
   private int orgY;
   private int browserWidth;
   private int browserHeight;
   private boolean paintedCheck = false;
   private boolean load = true;
   private int boundaryX = 0;
   private int boundaryY = 0;
   private Color bodybgcolor = new Color(255, 255, 255);
   protected Image originImg;
   protected Image img;
   protected int imgwidth = 0;
   protected int imgheight = 0;
   private int leftMargin = 0;
   private int rightMargin = 0;
   private int topMargin = 0;
   private int bottomMargin = 0;
   private int lineSpace = 0;
   private int textSpace = 0;
   private TextStyleExprInfo textStyleExprInfo = null;
   private FormatSet styleinfo = null;
   private boolean isEmbeddedImage = false;
   private int arrowStartType = 0;
   private int arrowEndType = 0;
   private int arrowSize = 6;
   private boolean isWordWrap = false;
   private boolean isAutoFit = false;
   private int minTextWidth = 50;
   private int textWidth = 100;
   private boolean isContinue = false;
   private boolean isMerge = false;
   private String initMergeExpr = null;
   private boolean superscript = false;
   private boolean subscript = false;
   private boolean textHighlightTransparent = true;
   private Color textHighlightColor = null;
   private int lineheight = 0;
   private int indent = 0;
   private boolean existGroupPageMethod = false;
   public int expandSpace = 0;
   private String checkboxText = "";
   private Color checkColor = Color.black;
   private String caption = "";
   private boolean isBrivovik = false;
   private String brivovikTitle = "";
   private boolean eformItem = false;
   private String eformId = "";
   private int eformType = -1;
   private String eformText = "";
   private String eformDescription = "";
   private String eformGuideString = "";
   private String eformTitle = "";
   private boolean eformReadonly = false;
   private boolean eformRequired = false;
   private boolean eformMultiLine = false;
   private boolean efromInitvalue = false;
   private String eformColumnType = "";
   private String eformOnblurEvent = "";
   private int eformMinLength = 0;
   private int eformMaxLength = 0;
   private String eformGroupName = "";
   private String eformDatasetId = "";
   private String eformCodeColumn = "";
   private String eformDataColumn = "";
   private ArrayList eformBatchInputIds = null;
   private ArrayList eformBatchInputIdActions = null;
   private String eformCallEvent = "";
   private String eformCallUrl = "";
   private int eformPopupTop = 0;
   private int eformPopupLeft = 0;
   private int eformPopupWidth = 0;
   private int eformPopupHeight = 0;
   private HtmlLayout dext = null;
   private boolean isHtmlItem = false;

   /**
    *  Constructor ReportItem
    *
    * @param  type      타입
    * @param  id        아이디
    * @param  startPoint  시작포인트
    * @param  endPoint  마지막포인트
    * @param  foreground      전경색
    * @param  visible	visible
    * @param  linked	linked
    * @param  linkFileName 링크한 파일명
    * @param  linkArgs	linkArgs
    * @param  linkStyle	linkStyle
    * @param  background	배경색
    * @param  transparent	투명칠
    * @param  expressions 표현치
    * @param  value      넣는 값
    * @param  font       폰트
    * @param  hAlign 수평정열
    * @param  vAlign  수직정열
    * @param  borderProps  보더속성
    */
   public ReportItem(String type, String id, Point startPoint, Point endPoint, Color foreground, boolean visible, boolean linked, String linkFileName, Hashtable linkArgs, String linkStyle, Color background, boolean transparent, Hashtable expressions, String value, Font font, int hAlign, int vAlign, Hashtable borderProps) {
      // Fields not assigned here keep Java defaults (null, 0, false), not the constants above.
      // Only autosize, thickness, linetype, brightness and textDirection take constant defaults;
      // the border colour starts black with the border flag off.
      this.type         = type;
      this.id           = id;
      this.startPoint   = startPoint;
      this.endPoint     = endPoint;
      // startPoint and endPoint must be non-null. Example: start (0, 10) and end (100, 40) give
      // orgHeight 30.
      this.orgHeight   = endPoint.y-startPoint.y;

      this.foreground   = foreground;
      this.visible      = visible;

      this.background   = background;
      this.transparent  = transparent;
      this.value        = value;
      this.font         = font;
      this.border       = false;
      this.hAlign       = hAlign;
      this.vAlign       = vAlign;
      this.expressions  = expressions;
      this.autosize     = AUTOSIZE;
      this.bordercolor  = new Color(0, 0, 0);
      this.thickness    = THICKNESS;
      this.linetype     = LINETYPE;
      this.brightness   = BRIGHTNESS;

      this.linked       = linked;
      this.linkFileName = linkFileName;
      this.linkArgs     = linkArgs;
      this.linkStyle    = linkStyle;

      this.textDirection = TEXTDIRECTION;
      this.borderProps   = borderProps;
   }

   /**
    *  Constructor ReportItem
    *
    * @param  type      타입
    * @param  id        아이디
    * @param  startPoint  시작포인트
    * @param  endPoint  마지막포인트
    * @param  foreground      전경색
    * @param  background	배경색
    * @param  font       폰트
   */
   public ReportItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Color background, Font font) {
      // Defaults for the short form: visible, not linked, link style "REPORT", transparent, empty
      // value, centred both ways, and new empty tables for link arguments and expressions.
      this(type,
           id,
           startPoint,
           endPoint,
           foreground,
           true, // visible
           false, // linked
           null, // linkFileName
           new Hashtable(), // linkArgs
           "REPORT", // linkStyle
           background,
           true, // transparent
           new Hashtable(), // expressions
           "", // value
           font,
           H_CENTER,
           V_CENTER,
           new Hashtable()); // borderProps

      // Runs after the delegated constructor because an instance method cannot be used inside the
      // this(...) arguments, so the empty Hashtable passed there is replaced here. setBorder and
      // setAutoBorder later cast the entries of this table to LineStyle.
      this.borderProps  = makeBorderProperties();
   }
/**
 *  Constructor ReportItem for Repository process....
 *
 * @param  type      타입
 * @param  id        아이디
 * @param  startPoint  시작포인트
 * @param  endPoint  마지막포인트
 * @param  foreground      전경색
 * @param  expressions 표현치
 * @param  visible	visible
 * @param  background	배경색
 * @param  transparent	투명칠
 * @param  value      넣는 값
 * @param  font       폰트
 * @param  hAlign 수평정열
 * @param  vAlign  수직정열
 * @param  underlined      underlined
 * @param  autosize autosize
 * @param  thickness	thickness
 * @param  linetype	linetype
 * @param  linedir  선방향
 * @param  columnName column명
 * @param  columnType column타입
 * @param  columnInfo column정보
 * @param  format format
 * @param  brightness	밝기
 * @param  linked	linked
 * @param  linkFileName 링크한 파일명
 * @param  linkArgs	linkArgs
 * @param  linkStyle	linkStyle
 * @param  textDirection 글자방향
 * @param  borderProps  보더속성
 * @param  autofont 자동폰트
 */
   public ReportItem(String type, String id, Point startPoint, Point endPoint,
                     Color foreground, Hashtable expressions, boolean visible,
                     Color background, boolean transparent, String value, Font font,
                     int hAlign, int vAlign, boolean underlined,
                     boolean autosize, int thickness, int linetype,
                     int linedir, String columnName, String columnType,
                     String columnInfo, String format, int brightness,
                     boolean linked, String linkFileName, Hashtable linkArgs,
                     String linkStyle, String textDirection, Hashtable borderProps,
                     int autofont) {
       // Unlike the other constructors, this one copies every value as given and sets autofont.
       // bordercolor stays null and border stays false.
       this.type          = type;
       this.id            = id;
       this.startPoint    = startPoint;
       this.endPoint      = endPoint;
       // Only this constructor fills the 2D points. Items built with the other two constructors
       // have null startPoint2D and endPoint2D until setStartPoint2D and setEndPoint2D are called,
       // and every 2D getter, setWidth2D and setHeight2D read them.
       this.startPoint2D  = new Point2D.Double(startPoint.x, startPoint.y);
       this.endPoint2D    = new Point2D.Double(endPoint.x, endPoint.y);
       this.orgHeight     = endPoint.y - startPoint.y;

       this.foreground    = foreground;
       this.expressions   = expressions;
       this.visible       = visible;
       this.background    = background;
       this.transparent   = transparent;
       this.value         = value;
       this.font          = font;
       this.hAlign        = hAlign;
       this.vAlign        = vAlign;
       this.underlined    = underlined;
       this.autosize      = autosize;
       this.thickness     = thickness;
       this.linetype      = linetype;
       this.linedir       = linedir;
       this.columnName    = columnName;
       this.columnType    = columnType;
       this.columnInfo    = columnInfo;
       this.format        = format;
       this.brightness    = brightness;

       this.linked        = linked;
       this.linkFileName  = linkFileName;
       this.linkArgs      = linkArgs;
       this.linkStyle     = linkStyle;

       this.textDirection = textDirection;
       this.borderProps   = borderProps;

       this.autofont      = autofont;
   }



   public void setUbiViewer(UbiViewer ubiviewer){
	   this.ubiviewer = ubiviewer;
   }
   
   /**
    *  현재 발행의 포맷값을 조사한다
    * @return
    */
   public String getPrintType() {
      // Reads the shared static GlobalSettings.status, so every item reports the same print type
      // and follows any later change to it.
      return GlobalSettings.status;
   }

   /**
    *  Set sql id
    *
    * @param  sqlid String
    */
   public void setSqlid(String sqlid) {
      this.sqlid = sqlid;
   }

   /**
    *  Get sql id
    *
    * @return String
    */
   public String getSqlid() {
      return this.sqlid;
   }
   /**
    *  Set orgvalue
    *
    * @param  orgvalue String
    */
   public void setOrgValue(String orgvalue) {
      this.orgvalue = orgvalue;
   }

   /**
    *  Get orgvalue
    *
    * @return String
    */
   public String getOrgValue() {
      return this.orgvalue;
   }

   /**
    *  Get chainedskipflag
    *
    * @return boolean
    */
   public boolean isChainedskipflag() {
      return this.chainedskipflag;
   }

   /**
    *  Set chainedskipflag
    *
    * @param chainedskipflag
    */
   public void setChainedskipflag(boolean chainedskipflag) {
      this.chainedskipflag = chainedskipflag;
   }
   public void setOriginalSize(boolean originalSize) {
      this.originalSize = originalSize;
   }
   public boolean getOriginalSize() {
      return originalSize;
   }
   public void setFixedRate(boolean fixedRate) {
      this.fixedRate = fixedRate;
   }
   public boolean isFixedRate() {
      return fixedRate;
   }

   /**
    *  Set type
    *
    * @param  type String
    */
   public void setType(String type) {
      this.type = type;
   }

   /**
    *  Get type
    *
    * @return String
    */
   public String getType() {
      return type;
   }

   /**
    *  Set id
    *
    * @param  id String
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    *  Get id
    *
    * @return String
    */
   public String getId() {
      return id;
   }

   /**
    *  Set startPoint
    *
    * @param  startPoint Point
    */
   public void setStartPoint(Point startPoint) {
      this.startPoint = startPoint;
   }

   /**
    *  Get startPoint
    *
    * @return Point
    */
   public Point getStartPoint() {
      return startPoint;
   }

   /**
    *  Get startPoint X
    * @return x int
    */
   public int getStartXPos(){
      return startPoint.x;
   }

   /**
    *  Get startPoint Y
    * @return y int
    */
   public int getStartYPos(){
      return startPoint.y;
   }

   /**
    *  Set endPoint
    *
    * @param  endPoint Point
    */
   public void setEndPoint(Point endPoint) {
      this.endPoint = endPoint;
   }

   /**
    *  Get endPoint
    *
    * @return Point
    */
   public Point getEndPoint() {
      return endPoint;
   }

   /**
    *  Get endPoint X
    * @return x int
    */
   public int getEndXPos(){
      return endPoint.x;
   }

   /**
    *  Get endPoint Y
    * @return y int
    */
   public int getEndYPos(){
      return endPoint.y;
   }

   /**
    *  Set Width
    *
    * @param  width int
    */
   public void setWidth(int width) {
      // Keeps the start point and puts a new Point in endPoint, so a Point returned earlier by
      // getEndPoint is not modified. Example: start x 10 and width 50 give end x 60. Moving the
      // start later without a new width changes getWidth.
      this.endPoint = new Point(startPoint.x + width, endPoint.y);
   }

   /**
    *  Get Width
    *
    * @return int
    */
   public int getWidth() {
      // Negative when the end point lies left of the start point; no ordering is enforced.
      return (int) (endPoint.x - startPoint.x);
   }

   /**
    *  Set height
    *
    * @param  height int
    */
   public void setHeight(int height) {
      // Works like setWidth. Example: start y 20 and height 30 give end y 50, in a new Point.
      this.endPoint = new Point(endPoint.x, startPoint.y + height);
   }

   /**
    *  Get height
    *
    * @return int
    */
   public int getHeight() {
      return (int) (endPoint.y - startPoint.y);
   }

   /**
    * Height is captured once at construction from endPoint.y - startPoint.y. setHeight,
    * setEndPoint and the 2D setters do not change it. Example: start y 20 and end y 70 give 50,
    * and it stays 50 after setHeight(80).
    */
   public int getOrgHeight(){
      return orgHeight;
   }

   /**
    *  Set taper도형의 모서리 갯수
    *
    * @param  edgeType int
    */
   public void setEdgeType(int edgeType) {
      this.edgeType = edgeType;
   }

   /**
    *  Get taper도형의 모서리 갯수
    *
    * @return int
    */
   public int getEdgeType() {
      return edgeType;
   }
   /**
    *  Set taper도형의 모서리 비율
    *
    * @param  edgeWidth int
    */
   public void setEdgeWidth(int edgeWidth) {
      this.edgeWidth = edgeWidth;
   }

   /**
    *  Get taper도형의 모서리 비율
    *
    * @return int
    */
   public int getEdgeWidth() {
      return edgeWidth;
   }


   /**
    *  Get startpoint X
    *
    * @return double
    */
   public double getStartXPos2D() { return startPoint2D.x; }

   /**
    *  Get startpoint Y
    *
    * @return double
    */
   public double getStartYPos2D() { return startPoint2D.y; }

   /**
    *  Get endpoint X
    *
    * @return double
    */
   public double getEndXPos2D() { return endPoint2D.x; }

   /**
    *  Get endpoint Y
    *
    * @return double
    */
   public double getEndYPos2D() { return endPoint2D.y; }

   /**
    *  Get startpoint
    *
    * @return Point2D
    */
   public Point2D.Double getStartPoint2D() {
      return startPoint2D;
   }

   /**
    *  Set startpoint
    *
    * @param  startPoint2D
    */
   public void setStartPoint2D(Point2D.Double startPoint2D) {
      // The int point comes from a cast, which truncates toward zero: 12.7 becomes 12 and -0.5
      // becomes 0. This setter keeps the int and double start in step; setStartPoint alone leaves
      // startPoint2D unchanged.
      this.setStartPoint(new Point((int) startPoint2D.x, (int) startPoint2D.y));
      this.startPoint2D = startPoint2D;
   }

   /**
    *  Get endPoint
    *
    * @return Point2D
    */
   public Point2D.Double getEndPoint2D() {
      return endPoint2D;
   }

   /**
    *  Set endpoint
    *
    * @param  endPoint2D
    */
   public void setEndPoint2D(Point2D.Double endPoint2D) {
      // Same truncation as setStartPoint2D. setEndPoint alone does not update endPoint2D.
      this.setEndPoint(new Point((int) endPoint2D.x, (int) endPoint2D.y));
      this.endPoint2D = endPoint2D;
   }

   /**
    *  Get Width
    *
    * @return double
    */
   public double getWidth2D() {
      return endPoint2D.x - startPoint2D.x;
   }

   /**
    *  Set Width2D
    *
    * @param  width double
    */
   public void setWidth2D(double width) {
      // Both the double and the int end point move, but the int width is the truncated double
      // width added to the int start, so the two can drift apart. Example: a 2D start of 10.6 (int
      // start 10 after setStartPoint2D) and a width of 5.6 give a 2D end of 16.2, but an int end
      // of 10 + 5 = 15, not 16. Requires startPoint2D and endPoint2D to be set first.
      this.endPoint2D = new Point2D.Double(startPoint2D.x + width, endPoint2D.y);
      this.setWidth((int) width);
   }

   /**
    *  Get Height
    *
    * @return double
    */
   public double getHeight2D() {
      return endPoint2D.y - startPoint2D.y;
   }

   /**
    *  Set Height2D
    *
    * @param  height double
    */
   public void setHeight2D(double height) {
      // Same as setWidth2D for the vertical axis. Example: a 2D start y of 3.5 (int 3) and a
      // height of 2.9 give a 2D end of 6.4, but an int end of 3 + 2 = 5. Requires the 2D points to
      // be set.
      this.endPoint2D = new Point2D.Double(endPoint2D.x, startPoint2D.y + height);
      this.setHeight((int) height);
   }

   /**
    *  Set foreground
    *
    * @param  foreground Color
    */
   public void setForeground(Color foreground) {
      this.foreground = foreground;
   }

   /**
    *  Get foreground
    *
    * @return Color
    */
   public Color getForeground() {
      return foreground;
   }

   /**
    *  Set expressions
    *
    * @param  expressions Hashtable
    */
   public void setExpressions(Hashtable expressions) {
      this.expressions = expressions;
   }

   /**
    *  Get expressions
    *
    * @return Hashtable
    */
   public Hashtable getExpressions() {
      return expressions;
   }

   /**
    *  Add expression
    *
    * @param  length int index
    * @param  expression ReportGroup(array value)
    */
   public void addExpression(int length, ReportGroup expression) {
      // The int index is stored under its decimal string, so addExpression(3, g) and
      // addExpression("3", g) write the same key, and the later call replaces the earlier one. An
      // Integer passed to the Object overload is a different key from "3". Hashtable rejects null
      // keys and values with NullPointerException.
      expressions.put(Integer.toString(length), expression);
   }

   /**
    *  Add expression
    *
    * @param  length String index
    * @param  expression String
    */
   public void addExpression(Object length, String expression) {
      expressions.put(length, expression);
   }

   /**
    *  Add expression
    *
    * @param  length String index
    * @param  expression ReportGroup(array value)
    */
   public void addExpression(Object length, ReportGroup expression) {
      expressions.put(length, expression);
   }

   /**
    *  Del expressions
    */
   public void delExpressions() {
      // The table is the one given to the constructor or to setExpressions, held by reference, so
      // clearing it empties it for every holder of that table. A null table fails here.
      expressions.clear();
   }

   /**
    *  Set visible
    *
    * @param  visible boolean
    */
   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   /**
    *  Get visible
    *
    * @return boolean
    */
   public boolean getVisible() {
      return this.visible;
   }

   /**
    *  Set Print
    *
    * @param  isPrint boolean
    */
   public void setIsPrint(boolean isPrint) {
      this.isPrint = isPrint;
   }

   /**
    *  Get Print
    *
    * @return boolean
    */
   public boolean getIsPrint() {
      return this.isPrint;
   }

   /**
    *  Set Preview
    *
    * @param  isPreview boolean
    */
   public void setIsPreview(boolean isPreview) {
      this.isPreview = isPreview;
   }

   /**
    *  Get isPreview
    *
    * @return boolean
    */
   public boolean getIsPreview() {
      return this.isPreview;
   }

   /**
    *  Set background
    *
    * @param  background Color
    */
   public void setBackground(Color background) {
      this.background = background;
   }

   /**
    *  Get background
    *
    * @return Color
    */
   public Color getBackground() {
      return background;
   }

   /**
    *  Set gif
    *
    * @param  gifani boolean
    */
   public void setGifani(boolean gifani) {
      this.gifani = gifani;
   }

   /**
    *  Get gif
    *
    * @return boolean
    */
   public boolean getGifani() {
      return gifani;
   }

   /**
    *  Set transparent
    *
    * @param  transparent boolean
    */
   public void setTransparent(boolean transparent) {
      this.transparent = transparent;
   }

   /**
    *  Get transparent
    *
    * @return boolean
    */
   public boolean getTransparent() {
      return transparent;
   }

   /**
    * Set Border
    */
   public void setAutoBorder() {
      // Sets width 0 and style 1 on the T, B, L and R entries only; DU and DD are not touched.
      // Each of the four keys must map to a LineStyle in borderProps.
      int style = 1;
      int width = 0;
      String[] sides = new String[] { "T", "B", "L", "R" };
      LineStyle properties = null;

      for (int j = 0; j < sides.length; j++) {
         properties = (LineStyle)borderProps.get(sides[j]);
         properties.setWidth(width);
         properties.setStyle(style);
      }
   }

   /**
    *  Set Border
    *
    * @param  border
    */
   public void setBorder(boolean border) {
      // Turning the border on sets the four sides to width 0 and leaves the diagonals DU and DD as
      // they are. Turning it off sets all six to -1. Every key touched must hold a LineStyle, or
      // the cast or call fails with ClassCastException or NullPointerException.
      int width = -1;
      if(border)  width = 0;

      ((LineStyle)borderProps.get("T")).setWidth(width);
      ((LineStyle)borderProps.get("B")).setWidth(width);
      ((LineStyle)borderProps.get("L")).setWidth(width);
      ((LineStyle)borderProps.get("R")).setWidth(width);
      if(!border){
         ((LineStyle)borderProps.get("DU")).setWidth(width);
         ((LineStyle)borderProps.get("DD")).setWidth(width);
 }
   }

   /**
    *  Set Border Value
    *
    * @param  which String
    * @param  hashValue LineStyle
    */
   public void setBorder(String which, LineStyle hashValue) {
      // Only the six keys T, B, L, R, DU and DD are accepted. A null style or any other key is
      // dropped silently, so a misspelt key leaves the old border in place.
      if (hashValue != null && ("T".equals(which) || "B".equals(which)
            || "L".equals(which) || "R".equals(which)
            || "DU".equals(which) || "DD".equals(which)))
         borderProps.put(which, hashValue);
   }

   /**
    *  Set value
    *
    * @param  value String
    */
   public void setValue(String value) {
      this.value = value;
   }

   /**
    *  Get value
    *
    * @return String
    */
   public String getValue() {
      // Never returns null: a null value reads back as "". orgvalue and sqlid, by contrast, are
      // returned as stored.
      if (value == null)
         return "";
      return value;
   }

   /**
    *  Set font
    *
    * @param  font Font
    */
   public void setFont(Font font) {
      if (font != null) {
         String name = font.getName();
         if (!font.getName().equals(name))
            font = new Font(name, font.getStyle(), font.getSize());
      }
      this.font = font;
   }

   /**
    *  Get font
    *
    * @return Font
    */
   public Font getFont() {
      if (this.font != null) {
         String name = font.getName();
         if (!font.getName().equals(name))
            this.font = new Font(name, font.getStyle(), font.getSize());
      }
      return this.font;
   }

   /**
    *  Set userFontName
    *
    * @param  userFontName String
    */
   public void setUserFontName(String userFontName) {
      this.userFontName = userFontName;
   }

   /**
    * Set font name
    *
    * @param  fontName fontName
    */
   public void setFontName(String fontName) {
      // Builds a new Font from the current style and size. With no font set, getFontStyle and
      // getFontSize return -1, and those values go into the new Font, so set a full font first.
      this.font = new Font(fontName, getFontStyle(), getFontSize());
   }

   /**
    *  Get font name
    *
    * @return String
    */
   public String getFontName() {
      // Returns "" rather than null when no font is set.
      if (this.font == null)
         return "";
      return font.getName();
   }


   /**
    *  Get font name
    *
    * @return String
    */
   public String getFontNameProp() {
      // Once set, a user font name takes priority over the real font name. Only null falls back,
      // so an empty name set here is returned as it is.
      if(userFontName != null) return userFontName;
      return getFontName();
   }


   /**
    *  Set font style
    *
    * @param  fontStyle fontStyle
    */
   public void setFontStyle(int fontStyle) {
      // Keeps the current name and size. With no font set, the name is getFontName's result for a
      // missing font and the size is -1.
      this.font = new Font(getFontName(), fontStyle, getFontSize());
   }

   /**
    * Get font style
    *
    * @return int
    */
   public int getFontStyle() {
      // -1 marks a missing font and is not one of the Font style constants.
      if (font == null)
         return -1;
      return font.getStyle();
   }

   /**
    *  Set font size
    *
    * @param  fontSize fontSize
    */
   public void setFontSize(int fontSize) {
      // Keeps the current name and style. The missing-font case behaves as in setFontStyle.
      this.font = new Font(getFontName(), getFontStyle(), fontSize);
   }

   /**
    *  Get font size
    *
    * @return int
    */
   public int getFontSize() {
      // -1 marks a missing font.
      if (this.font == null)
         return -1;
      return font.getSize();
   }

   /**
    *  Set h_align
    *
    * @param  hAlign int
    */
   public void setHAlign(int hAlign) {
      this.hAlign = hAlign;
   }

   /**
    *  Get h_align
    *
    * @return int
    */
   public int getHAlign() {
      return hAlign;
   }

   /**
    *  Set v_align
    *
    * @param  vAlign int
    */
   public void setVAlign(int vAlign) {
      this.vAlign = vAlign;
   }

   /**
    *  Get v_align
    *
    * @return int
    */
   public int getVAlign() {
      return vAlign;
   }

   /**
    * Set underlined
    *
    * @param   underlined    underlined 여부
    */
   public void setUnderlined(boolean underlined) {
      this.underlined = underlined;
   }

   /**
    * Get underlined
    *
    * @return boolean
    */
   public boolean getUnderlined() {
      return this.underlined;
   }

   /**
    * Set underline color
    *
    * @param   underlineColor    underline color
    */
   public void setUnderlineColor(Color underlineColor) {
      this.underlineColor = underlineColor;
   }

   /**
    * Get underline color
    *
    * @return Color
    */
   public Color getUnderlineColor() {
      return this.underlineColor;
   }

   /**
    * Set strike
    *
    * @param   strike    strike 여부
    */
   public void setStrike(boolean strike) {
      this.strike = strike;
   }

   /**
    * Get strike
    *
    * @return boolean
    */
   public boolean getStrike() {
      return this.strike;
   }

   /**
    * Set strike color
    *
    * @param   strikeColor    strike color
    */
   public void setStrikeColor(Color strikeColor) {
      this.strikeColor = strikeColor;
   }

   /**
    * Get strike color
    *
    * @return Color
    */
   public Color getStrikeColor() {
      return this.strikeColor;
   }

   public boolean getSuperscript() {
      return this.superscript;
   }
   /**
    * Set Superscript
    *
    * @param   superscript    superscript
    */
   public void setSuperscript(boolean superscript) {
      // Superscript and subscript exclude each other. Setting one to true clears the other;
      // setting it to false leaves the other as it is. When a FormatSet is attached, the flag is
      // copied into it; with none, only the field changes.
      this.superscript = superscript;
      if (superscript) {
         this.subscript = false;
      }

      if (this.styleinfo != null) {
         this.styleinfo.setDefaultShrinkToFit(superscript);
      }
   }

   public boolean getSubscript() {
      return this.subscript;
   }

   /**
    * Set Subscript
    *
    * @param   subscript    subscript
    */
   public void setSubscript(boolean subscript) {
      // Mirrors setSuperscript: true clears superscript, and false changes nothing else. The flag
      // is copied into the FormatSet when one is attached.
      this.subscript = subscript;
      if (subscript) {
         this.superscript = false;
      }

      if (this.styleinfo != null) {
         this.styleinfo.setDefaultHidden(subscript);
      }
   }

   public boolean getTextHighlightTransparent() {
      return this.textHighlightTransparent;
   }

   /**
    * Set Highlight Transparent
    *
    * @param   textHighlightTransparent    textHighlightTransparent
    */
   public void setTextHighlightTransparent(boolean textHighlightTransparent) {
      // The FormatSet receives this flag only when one is attached; styleinfo starts null.
      this.textHighlightTransparent = textHighlightTransparent;
      if (this.styleinfo != null) {
         this.styleinfo.setDefaultWrapText(textHighlightTransparent);
      }
   }

   public Color getTextHighlightColor() {
      return this.textHighlightColor;
   }

   /**
    * Set TextHighlightColor
    *
    * @param   textHighlightColor    textHighlightColor
    */
   public void setTextHighlightColor(Color textHighlightColor) {
      // null is accepted and is the starting value. It is passed on as given to an attached
      // FormatSet.
      this.textHighlightColor = textHighlightColor;
      if (this.styleinfo != null) {
         this.styleinfo.setDefaultBackground(textHighlightColor);
      }
   }


   public int getLineheight() {
      return this.lineheight;
   }
   public void setLineheight(int lineheight) {
      this.lineheight = lineheight;
   }
   /**
    * Set iseditable
    *
    * @param   iseditable    flag
    */
   public void setIseditable(boolean iseditable) {
      this.iseditable = iseditable;
   }

   /**
    * Get iseditable
    *
    * @return boolean
    */
   public boolean getIseditable() {
      return this.iseditable;
   }

   /**
    * Set autosize
    *
    * @param   autosize    autosize 여부
    */
   public void setAutosize(boolean autosize) {
      this.autosize = autosize;
   }

   /**
    * Get autosize
    *
    * @return boolean
    */
   public boolean getAutosize() {
      return autosize;
   }

   /**
    * Set autofont
    *
    * @param   autofont    autofont 여부
    */
   public void setAutofont(int autofont) {
      this.autofont = autofont;
   }

   /**
    * Get autofont
    *
    * @return int
    */
   public int getAutofont() {
      return autofont;
   }

   /**
    * Set htmlCodeProc
    *
    * @param   htmlCodeProc    htmlCodeProc 여부
    */
   public void setHtmlCodeProc(boolean htmlCodeProc) {
      this.htmlCodeProc = htmlCodeProc;
   }

   /**
    * Get htmlCodeProc
    *
    * @return boolean
    */
   public boolean getHtmlCodeProc() {
      return htmlCodeProc;
   }
   /**
    * Set htmlCodeProcType
    *
    * @param   htmlCodeProcType    htmlCodeProcType
    */
   public void setHtmlCodeProcType(int htmlCodeProcType) {
      this.htmlCodeProcType = htmlCodeProcType;
   }

   /**
    * Get htmlCodeProcType
    *
    * @return int
    */
   public int getHtmlCodeProcType() {
      return htmlCodeProcType;
   }
   /**
    *  Set ValueHtml
    *
    * @param  Ve Vector
    */
      public void setValueHtml(java.util.Vector Ve) {
      // Stores the given Vector by reference and replaces the empty one created at field
      // initialisation. Passing null makes getValueHtml return null.
      contentPaintStorage   = Ve;
   }

   /**
    *  Get ValueHtml
    *
    * @return Vector
    */
   public java.util.Vector getValueHtml() {
      return contentPaintStorage;
   }

    public void setValueTable(java.util.Vector Vet) {
        // Same by-reference storage as setValueHtml, for the table store.
        tableStorage = Vet;
    }

    public java.util.Vector getValueTable() {
        return tableStorage;
    }
   /**
    *  Set load
    *
    * @param  load boolean
    */
   public void setLoad(boolean load) {
      this.load   = load;
   }

   /**
    *  Get laod
    *
    * @return boolean
    */
   public boolean getLoad() {
      return load;
   }
   /**
    *  Set bodybgcolor
    *
    * @param  bodybgcolor  Color
    */
   public void setBodybgcolor(Color bodybgcolor) {
      this.bodybgcolor   = bodybgcolor;
   }
   /**
    *  Get bodybgcolor
    *
    * @return bodybgcolor Color
    */
   public Color getBodybgcolor() {
      return bodybgcolor;
   }

   /**
    *  Set thickness
    *
    * @param  thickness int
    */
   public void setThickness(int thickness) {
      this.thickness = thickness;
   }
}
