/*
 * Holds a positioned report item's geometry, colors, font, margins, text value and a LineStyle
 * border map keyed T, B, L, R, H, V, DU and DD, and draws that text, its images and HTML content
 * for subclasses. drawTextstring uses a TextPainter or WrappedTextLayout when
 * ubiviewer.fontRevision is set and htmlCodeProc is off, and otherwise the line loop of
 * drawTextstringOld. Export graphics get the fitting text prefix instead of pixels. The chained
 * variants write the undrawn remainder back into value, so the next call continues from there.
 * drawHTMLstring or drawHtmlstringChained must set orgX, orgY and the clip bound before the HTML
 * helpers read them.
 */
package com.quadebex.viewer.report.repository.item;

import app.log.GlobalSettings;
import app.log.SqlFormatConstants;

import app.report.model.FormatSet;
import app.report.model.LineStyle;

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
import app.log.AppLog;
import report.component.ReportComponent;
import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.report.model.ColorEntry;
import app.report.model.ColorTable;
import app.report.model.CellFormat;
import app.htmltext.ImageUtils;
import codec.Base64Decoder;
import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import text.layout.LabelRenderer;
import text.layout.TextPainter;
import text.layout.WrappedTextLayout;
import hwpml.AlignedExportGraphics2D;
import hwp.BorderedGraphics;
import report.EmfCanvas;
import odt.ExcelGraphics;
import app.grid.BandedExportGraphics2D;
import app.image.HtmlGraphics;
import com.quadebex.common.util.FontCache;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringUtil;
import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.PrintGraphics;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterGraphics;
import report.render.RecordingGraphics;
import app.report.model.Dimension2;
import com.quadebex.common.util.StringTokenizer;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import app.htmltext.BorderPainter;
import css.TableLayout;
import css.TextBlock;
import css.TextLine;
import app.pdf.PdfGraphics;
import org.jdom.Element;
import com.quadebex.common.util.UnicodeFormatter;
import com.quadebex.common.util.ColorUtil;
import com.quadebex.common.util.XmlUtil;
import export.sheet.SheetGraphics;

/**
 *  리포트에 기본 Item클래스 구현클래스
 *
 * Abstract base for a positioned report item that draws itself at design and print time. It
 * carries text, line, link, checkbox, border and image state for all subclasses.
 *
 * Base for report items that hold a text value with font, margin, underline, strike and highlight
 * settings, and draw it onto a Graphics2D or one of the export graphics types handled below.
 *
 * Java report rendering component
 *
 * 보고서 항목 객체 : 보고서 컴포넌트 객체가 상속받아 구현
 *
 * Base for report items that lay out text runs and tables held in contentPaintStorage and
 * tableStorage inside the item's border box, either painting them or only measuring them. Runs
 * that end above the clip bound are marked focused, and focused runs are skipped by every paint
 * and measure pass, so later calls continue with what is left.
 *
 * The base class for report items.
 */
public abstract class ReportItem implements Cloneable, java.io.Serializable, SqlFormatConstants {
   public final Color EDITCOLOR = new Color(210, 210, 210);

   /**
    *  Default 데이터
    */
   private final int[] BACKGROUND    = new int[] {255, 255, 255};
   /**
    * BACKGROUND and FOREGROUND are the RGB triples getItemXml compares against, so an item with a
    * white background or a black foreground writes no bgcolor or fgcolor attribute.
    */
   private final int[] FOREGROUND    = new int[] {0, 0, 0};
   private final boolean TRANSPARENT = true;
   private final boolean VISIBLE     = true;
   private final boolean PRINTABLE   = true;
   /**
    * HALIGN 0 and VALIGN 1 match the literals getItemXml treats as defaults for halign and valign.
    * The seven-argument constructor passes H_CENTER and V_CENTER instead, so such an item writes a
    * halign attribute.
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
   /**
    * THICKNESS, LINETYPE and BRIGHTNESS, together with AUTOSIZE and TEXTDIRECTION, are copied into
    * their fields by the eighteen-argument constructor. The thirty-argument constructor takes the
    * same values from its arguments instead.
    */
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
   /**
    * "REPORT" is also what the seven-argument constructor passes as linkStyle and what getItemXml
    * treats as the default it leaves out.
    */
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
   /**
    * -1 matches the initial value of the eformType field. getItemXml writes the eform type
    * whenever an eform id is set, whatever its value.
    */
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
   /**
    * Not null-checked where it is read: equals calls foreground.equals, and getItemXml calls
    * getForeground().equals when an underline or strike color is set.
    */
   private   Color          foreground;
   /**
    * Keys are property names, or decimal strings when added through the int overload. Values are
    * expression strings or ReportGroup objects. equals compares entries through toString, and
    * clone copies the table but shares its values.
    */
   private   Hashtable      expressions;
   private   boolean        visible;
   /**
    * checkDrawing consults isPrint for export and URF graphics and isPreview for any other
    * Graphics2D, so an item can show on screen and be left out of exports, or the reverse.
    */
   private   boolean        isPrint   = true;
   private   boolean        isPreview   = true;
   /**
    * Rebuilt by each getBounds call and replaceable through setRect. As a transient field it is
    * not written by Java serialization and reads back as null.
    */
   private   transient      Rectangle2D.Double abs;
   /**
    * Rebuilt by every getActualRect call; it holds the unscaled, unscrolled item rectangle.
    */
   private   transient      Rectangle2D.Double addContent;
   private   Color          background;
   private   boolean        transparent;
   /**
    * When true, applyResizeImage keeps the original image without brightening or scaling, whatever
    * the zoom.
    */
   private   boolean        gifani;
   private   Color          bordercolor;
   /**
    * The constructors set it to false and equals compares it. setBorder(boolean) changes the
    * LineStyle entries in borderProps and leaves this field as it is.
    */
   private   boolean        border;
   /**
    * item에 입력되는 내용값을 나타낸다.
    */
   private   String         value;
   /**
    * item의 폰트객체이다.
    */
   private   Font           font;
   /**
    * When not null, getFontNameProp returns it instead of the Font's name, and getItemXml writes
    * that name through writeFontInfo.
    */
   private   String         userFontName = null;
   private   int            hAlign;
   private   int            vAlign;
   /** Font Underline */
   private   boolean        underlined;
   /** Font strike */
   private   boolean        strike               = false;
   /**
    * Handed to the painter in drawTextstring. getItemXml writes it only when underlining is on,
    * the color is not null and it differs from the foreground.
    */
   private   Color          underlineColor       = null;
   private   Color          strikeColor          = null;
   private   boolean        iseditable        = false;
   private   boolean        autosize;
   /**
    * getAdjustFontSize acts on values 1, 2 and 3. addTextStyle and the formatted branch of
    * drawTextstring call it for any value above 0, and getItemXml omits the default 0.
    */
   private   int            autofont;
   /**
    * 보고서에서 HTML 코드처리가 사용된 항목인가를 나타낸다.
    * true,사용됨				false,안 사용됨
    */
   private   boolean        htmlCodeProc;
   /**
    * Value 2, together with htmlCodeProc, makes getExpandspace measure through the dext layout
    * instead of a text painter.
    */
   private   int            htmlCodeProcType;
   private   int            thickness;
   private   int            linetype;
   private   int            linedir;
   private   String         columnName;
   private   String         columnType;
   private   String         columnInfo;
   private   String         columnComment;
   /**
    * item에 입력되는 값의 형식을 지정한다.
    */
   private   String         format;
   private   String         mask;
   /**
    * A non-zero value is passed to ImageUtils.brighten each time an image is loaded or rescaled.
    */
   private   int            brightness;
   /**
    * Only the thirty-argument constructor and setStartPoint2D or setEndPoint2D set the 2D points.
    * After the other constructors they stay null and the 2D getters throw NullPointerException.
    */
   private   Point2D.Double startPoint2D;
   private   Point2D.Double endPoint2D;
   private   double         width2D;
   private   double         height2D;
   /**
    * getItemXml writes linked, linkfilename and linkstyle only when they differ from false, an
    * empty string and "REPORT".
    */
   private   boolean        linked;
   private   String         linkFileName;
   private   Hashtable      linkArgs;
   private   String         linkStyle;
   private   String         exportLinkArgs;
   private   String         exportLinkFileName;
   private   String         textDirection;
   /**
    * Passed to the painter as its rotation in drawTextstring. getAutofontSpace swaps the box's
    * width and height when it is 2 or 4.
    */
   private   int            textDirection2  = 0;

   /**
    * getLineThickness, setBorder, setAutoBorder and setLineProperty all look up LineStyle values
    * here by the keys T, B, L, R, DU and DD.
    */
   private   Hashtable      borderProps;

   private   final int MARGIN  = 0;

      /**
       *  외부연동에 의한 쿼리값
       */
   private String    sqlid           = "";
   /**
    * addTextStyle searches this text, not value, for matches, and uses its length difference from
    * value to shift the resulting formats.
    */
   private String    orgvalue        = "";              // 입력된 원본 값
   private boolean   chainedskipflag = false;
   private boolean   isPageSkip      = false;

   /**
    * 현재 글꼴이 표시하지 못하는 문자의 글리프를 구할 때 사용하는 폰트객체이다.
    */
   Font defaultfont = new Font("Dialog", Font.PLAIN, 10);
   /**
    * applyResizeImage checks originalSize before fixedRate, so when both are set the image is
    * sized from its own pixels and the aspect setting has no effect.
    */
   protected    boolean originalSize   = false;
   protected    boolean fixedRate     = false;       // Image용
   private int edgeWidth = 0;
   private int edgeType  = 0;
   private boolean isEditMode = true;
   /**
    * Set once by the constructors from the end and start y values, e.g. 40 - 10 = 30. setHeight
    * and setEndPoint do not update it.
    */
   private int orgHeight = 0;
   private boolean istableitem = false;
   private int bandtype = -1;
   private boolean itemToImage = false;
   /**
    * Dereferenced without a null check by the drawing, measuring, image, clone-logging and XML
    * code, so setUbiViewer must be called before any of them.
    */
   public     UbiViewer    ubiviewer;
   /**
    * Overwritten on each loop step of htmlPaintProc and htmlCodeHeight, so after either call it
    * holds the last run visited.
    */
   TextStyle contentPaint = null;
   /**
    * tableColor192 and tableColor128 are both black. They color the margin rules of HTML tables
    * and the two-line rule drawn for highlighted runs.
    */
   private final Color tableColor192 = new Color(0, 0, 0);
   private final Color tableColor128 = new Color(0, 0, 0);
   private final int underlineBottomPlus = 1;
   /**
    * Holds TextStyle runs in layout order. A run whose getVisible is true stands for a table, and
    * its getTabIndex is the index of that table in tableStorage.
    */
   private Vector contentPaintStorage = new Vector<>();
   /**
    * TableLayout objects indexed by tab index. paintTable and measureTable replace the element
    * they worked on after relayout, so its state carries into the next pass.
    */
   private Vector tableStorage = new Vector<>();
   /**
    * The scale from layout units to device pixels; set by drawHTMLstring and drawHtmlstringChained
    * and read by every HTML helper.
    */
   private double htmlds = 1.0;
   /*
    * HTML CODE 출력을 위한 변수
    */
   private int orgX;
   /*
    * HTML CODE 출력을 위한 변수
    */
   private int orgY;
   /**
    * browserWidth and browserHeight are the content box after removing borders and margins, scaled
    * by htmlds and rounded.
    */
   private int browserWidth;
   private int browserHeight;
   /**
    * When true, htmlCodeHeight and measureTable mark runs that fit above boundaryY as focused.
    * htmlCodeHeight sets it back to false before returning, so a flag set for one measure pass
    * does not leak into the next.
    */
   private boolean paintedCheck = false;
   /**
    * Only read and written through getLoad and setLoad.
    */
   private boolean load = true;
   /**
    * boundaryX and boundaryY are orgX plus browserWidth and orgY plus browserHeight.
    * fillClippedRect, drawClippedLine and the fit tests clip against them.
    */
   private int boundaryX = 0;
   private int boundaryY = 0;
   /**
    * Filled over the content box before HTML runs or tables are painted, and, in paintTable, the
    * switch that decides whether the table background is filled at all.
    */
   private Color bodybgcolor = new Color(255, 255, 255);
   /**
    * originImg holds the image as loaded. img is the brightened and scaled copy that is drawn.
    */
   protected Image originImg;
   protected Image img;
   /**
    * imgwidth and imgheight are the scaled size from applyResizeImage. resizeImage2 sets both to
    * -1 when loading fails.
    */
   protected int imgwidth = 0;
   protected int imgheight = 0;
   /** Left Margin */
   private int leftMargin = 0;
   /** Right Margin */
   private int rightMargin = 0;
   /** Top Margin */
   private int topMargin = 0;
   /** Bottom Margin */
   private int bottomMargin = 0;
   /** Line Space */
   private int lineSpace = 0;
   /** Text Space */
   private int textSpace = 0;
   /**
    * Each ColorEntry holds a match expression as its name, a font expression "name,style,size" as
    * its label, and an optional color. addTextStyle turns these into formats, and getItemXml
    * writes them as StyleExpr elements.
    */
   private ColorTable textStyleExprInfo = null;
   /**
    * Ranges of character formats over the text. When it holds at least one format, drawTextstring
    * and getExpandspace use a WrappedTextLayout instead of a plain TextPainter.
    */
   private FormatSet styleinfo = null;
   /**
    * When true, images are taken from the report form by name instead of being fetched through the
    * viewer's HTTP connection.
    */
   private boolean isEmbeddedImage = false;
   private int arrowStartType = 0;
   private int arrowEndType = 0;
   /**
    * Only read and written through getArrowSize and setArrowSize. getItemXml writes the arrow
    * start and end types but not the size.
    */
   private int arrowSize = 6;
   /**
    * 텍스트 아이템의 최대 라인폭을 초과했을때 자동으로 줄바꿈을 할것인가 말것인가를 지정한다.
    */
   private boolean isWordWrap = false;
   /**
    * getItemXml writes isautofit, mintextwidth and textwidth, omitting them when they are false,
    * 50 and 100.
    */
   private boolean isAutoFit = false;
   private int minTextWidth = 50;
   /**
    * Passed to the TextPainter in getAutofit together with textSpace. The other painters in this
    * class are built without it.
    */
   private int textWidth = 100;
   /**
    * Set by drawTextstringChained: true when text was left for a later call or when the overflow
    * index was 0, false when the painter reported -1.
    */
   private boolean isContinue = false;
   private boolean isMerge = false;
   /**
    * Starts as null. getItemXml passes it to setAttributeUnlessDefault with "" as the default.
    */
   private String initMergeExpr = null;
   /**
    * 글자모양을 윗첨자로 할 것인가를 결정한다.
    */
   private boolean superscript = false;
   /**
    * 글자모양을 아래첨자로 할 것인가를 결정한다.
    */
   private boolean subscript = false;
   /**
    * Both are handed to the painter in drawTextstring. createTextStyle copies them into the
    * defaults of a new FormatSet.
    */
   private boolean textHighlightTransparent = true;
   private Color textHighlightColor = null;
   /**
    * 텍스트줄의 행간을 설정하기 위한 속성변수이다.
    */
   private int lineheight = 0;
   /**
    * 텍스트줄의 들여쓰기 값이다.
    */
   private int indent = 0;
   private boolean existGroupPageMethod = false;
   /**
    * 내용을 표시하기 위해 더 필요한 세로 공간이다.
    */
   public int expandSpace = 0;
   /**
    * getCheckboxText turns null into "", and equals compares it null-safely along with caption.
    */
   private String checkboxText = "";
   private Color checkColor = Color.black;
   private String caption = "";
   // Specific properties for brivovik
   private boolean isBrivovik = false;
   private String brivovikTitle = "";
   /**
    * getItemXml keys its EForm element on eformId being non-empty, not on this flag.
    */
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
   /**
    * Both batch lists start as null and are only set and read through their accessors.
    */
   private ArrayList eformBatchInputIds = null;
   private ArrayList eformBatchInputIdActions = null;
   private String eformCallEvent = "";
   private String eformCallUrl = "";
   private int eformPopupTop = 0;
   private int eformPopupLeft = 0;
   private int eformPopupWidth = 0;
   private int eformPopupHeight = 0;
   /*
    * Html
    */
   private HtmlLayout dext = null;
   /**
    * When true, resizeImage checks whether value starts with "data:image" and, if so, decodes the
    * image from the base64 part of the name instead of fetching it.
    */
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
      // This constructor leaves startPoint2D and endPoint2D null, and underline, column data,
      // format and autofont at Java defaults. borderProps is stored as given, so the border
      // setters need the six keys to be present already.
      this.type         = type;
      this.id           = id;
      this.startPoint   = startPoint;
      this.endPoint     = endPoint;
      // Stores the starting height, e.g. start y 10 and end y 40 give 30, before later resizing
      // can change endPoint.
      this.orgHeight   = endPoint.y-startPoint.y;

      this.foreground   = foreground;
      this.visible      = visible;

      this.background   = background;
      this.transparent  = transparent;
      this.value        = value;
      this.font         = font;
      // border is fixed to false and bordercolor to black here, whatever borderProps holds.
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
      // Delegates with visible, not linked, transparent, an empty value and centred text, then
      // replaces the empty border table.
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

      // The empty Hashtable passed to the other constructor is replaced by the eight-key map from
      // makeBorderProperties, so setBorder and setAutoBorder find a LineStyle under every key they
      // touch.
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
       // Unlike the other constructors, this one fills startPoint2D and endPoint2D from the
       // integer points, so the 2D getters work straight away.
       this.type          = type;
       this.id            = id;
       this.startPoint    = startPoint;
       this.endPoint      = endPoint;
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

       // Strike, colors, margins and the other text settings keep their field initialisers;
       // callers set them through the setters after construction.
       this.autofont      = autofont;
   }



   /**
    * Every method that reaches reportForm, fontRevision, exportType or the logging fields depends
    * on this call.
    */
   public void setUbiViewer(UbiViewer ubiviewer){
	   this.ubiviewer = ubiviewer;
   }
   
   /**
    *  현재 발행의 포맷값을 조사한다
    * @return
    */
   public String getPrintType() {
      // Reads the static GlobalSettings.status, so every item reports the same value.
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
      // Keeps the start point and moves only the end x, e.g. start x 20 and width 100 give end x
      // 120. endPoint2D is not changed.
      this.endPoint = new Point(startPoint.x + width, endPoint.y);
   }

   /**
    *  Get Width
    *
    * @return int
    */
   public int getWidth() {
      return endPoint.x - startPoint.x;
   }

   /**
    *  Set height
    *
    * @param  height int
    */
   public void setHeight(int height) {
      // Moves only the end y, keeping end x. orgHeight and endPoint2D are not changed.
      this.endPoint = new Point(endPoint.x, startPoint.y + height);
   }

   /**
    *  Get height
    *
    * @return int
    */
   public int getHeight() {
      return endPoint.y - startPoint.y;
   }

   /**
    * The height captured at construction, which setHeight and setEndPoint leave unchanged.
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
      // The integer point is truncated from the double one, e.g. (10.7, 5.2) becomes (10, 5), and
      // both are stored so integer and 2D views agree to within one unit.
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
      // As with the start point, both views are updated, the integer one by truncation.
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
      // endPoint2D gets the exact width, and the integer end point gets the width truncated, e.g.
      // 99.9 becomes 99.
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
      // Same scheme for the height: the 2D end y is exact and the integer one truncated.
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
    * @param  key int index
    * @param  expression ReportGroup(array value)
    */
   public void addExpression(int key, ReportGroup expression) {
      // The int key is stored as its decimal string, so addExpression(3, g) and addExpression("3",
      // g) write the same entry.
      expressions.put(Integer.toString(key), expression);
   }

   /**
    *  Add expression
    *
    * @param  key String index
    * @param  expression String
    */
   public void addExpression(Object key, String expression) {
      expressions.put(key, expression);
   }

   /**
    *  Add expression
    *
    * @param  key String index
    * @param  expression ReportGroup(array value)
    */
   public void addExpression(Object key, ReportGroup expression) {
      expressions.put(key, expression);
   }

   /**
    *  Del expressions
    */
   public void delExpressions() {
      // Clears the table this item holds. A clone has its own copy of the table, so the clone's
      // entries stay.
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
      // Sets type 0 and thickness 1 on the T, B, L and R entries only; DU and DD are not touched.
      // Each of the four keys must map to a LineStyle in borderProps.
      int thickness = 1;
      int type = 0;
      String[] sides = new String[] { "T", "B", "L", "R" };
      LineStyle properties = null;

      for (int j = 0; j < sides.length; j++) {
         properties = (LineStyle)borderProps.get(sides[j]);
         properties.setType(type);
         properties.setThickness(thickness);
      }
   }

   /**
    *  Set Border
    *
    * @param  border
    */
   public void setBorder(boolean border) {
      // Turning the border on sets the four sides to type 0 and leaves the diagonals DU and DD as
      // they are. Turning it off sets all six to -1. Every key touched must hold a LineStyle, or
      // the cast or call fails with ClassCastException or NullPointerException.
      int type = -1;
      if(border)  type = 0;

      ((LineStyle)borderProps.get("T")).setType(type);
      ((LineStyle)borderProps.get("B")).setType(type);
      ((LineStyle)borderProps.get("L")).setType(type);
      ((LineStyle)borderProps.get("R")).setType(type);
      if(!border){
         ((LineStyle)borderProps.get("DU")).setType(type);
         ((LineStyle)borderProps.get("DD")).setType(type);
 }
   }

   /**
    *  Set Border Value
    *
    * @param  which String
    * @param  hashValue LineStyle
    */
   public void setBorder(String which, LineStyle hashValue) {
      // Only a non-null style under one of the six keys T, B, L, R, DU and DD is stored. Other
      // keys, including H and V, and null values are ignored.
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
      // A null value reads as "", so callers can call length or equals on the result.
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
      // The new Font reuses the current style and size. With no font set, both getters return -1
      // and those values go into the new Font as they are.
      this.font = new Font(fontName, getFontStyle(), getFontSize());
   }

   /**
    *  Get font name
    *
    * @return String
    */
   public String getFontName() {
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
      // Preferred over the Font's name when set, which lets a stored name differ from the one the
      // Font resolved to.
      if(userFontName != null) return userFontName;
      return getFontName();
   }


   /**
    *  Set font style
    *
    * @param  fontStyle fontStyle
    */
   public void setFontStyle(int fontStyle) {
      this.font = new Font(getFontName(), fontStyle, getFontSize());
   }

   /**
    * Get font style
    *
    * @return int
    */
   public int getFontStyle() {
      // -1 means no font. getItemXml skips writing font info when the style or size is -1 or the
      // name is empty.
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
      // Builds a new Font from the current name and style. getAdjustFontSize calls this, so
      // adjusting the size changes the item's own font.
      this.font = new Font(getFontName(), getFontStyle(), fontSize);
   }

   /**
    *  Get font size
    *
    * @return int
    */
   public int getFontSize() {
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
      // Superscript and subscript exclude each other: turning one on clears the other. The flag is
      // also passed on to styleinfo when one exists.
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
      // Clears superscript when set, keeping the two flags exclusive, and passes the flag on to
      // styleinfo when present.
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
      // Passed on to styleinfo when present; createTextStyle also copies the field into a new
      // FormatSet's defaults.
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
      // null leaves no highlight color. The value is also passed on to an existing styleinfo as
      // its default background.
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
    * @param  runs Vector
    */
      public void setValueHtml(java.util.Vector runs) {
      // Replaces the run list itself, not its contents. drawHTMLstring also replaces it with the
      // vector it is given.
      contentPaintStorage   = runs;
   }

   /**
    *  Get ValueHtml
    *
    * @return Vector
    */
   public java.util.Vector getValueHtml() {
      return contentPaintStorage;
   }

    /**
     * Replaces the table list the HTML paint and measure helpers index with each run's tab index.
     */
    public void setValueTable(java.util.Vector tables) {
        tableStorage = tables;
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


    public int getThickness() {
        return thickness;
    }

    public void setLinetype(int linetype) {
        this.linetype = linetype;
    }

    public int getLinetype() {
        return linetype;
    }

    public void setLinedir(int linedir) {
        this.linedir = linedir;
    }

    public int getLinedir() {
        return linedir;
    }

    public int getArrowStartType() {
        return arrowStartType;
    }

    public void setArrowStartType(int arrowStartType) {
        this.arrowStartType = arrowStartType;
    }

    public int getArrowEndType() {
        return arrowEndType;
    }

    public void setArrowEndType(int arrowEndType) {
        this.arrowEndType = arrowEndType;
    }

    public int getArrowSize() {
        return arrowSize;
    }

    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        // Null reads as "", so getItemXml and getItemtype can call equals and length on it.
        if (columnName == null) {
            return "";
        } else {
            return columnName;
        }
    }

    public void setColumnInfo(String columnInfo) {
        this.columnInfo = columnInfo;
    }

    public String getColumnInfo() {
        if (columnInfo == null) {
            return "";
        } else {
            return columnInfo;
        }
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getColumnType() {
        if (columnType == null) {
            return "";
        } else {
            return columnType;
        }
    }

    public String getColumnComment() {
        if (columnComment == null)
            return "";
		else
			return columnComment;

	}

	public void setColumnComment(String columnComment) {
		this.columnComment = columnComment;
	}

	public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        if (format == null) {
            return "";
        } else {
            return format;
        }
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getMask() {
        if (mask == null) {
            return "";
        } else {
            return mask;
        }
    }

    /**
     * The value is a percentage passed to ImageUtils.brighten; 0 skips brightening.
     */
    public void setBrightness(int nPercent) {
        this.brightness = nPercent;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public int getLineSpace() {
        return this.lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getTextSpace() {
        return this.textSpace;
    }

    public void setTextSpace(int textSpace) {
        this.textSpace = textSpace;
    }

    abstract public void drawAtDesign(ImageObserver imgob, Graphics2D g2d, int scroll_x, int scroll_y, double zoom_ratio);

    abstract public void drawAtPrint(Graphics2D g2d, int scroll_x, int scroll_y, double zoom_ratio);

    /**
     * Empty here, so an item type that does not override it draws nothing through this call.
     */
    public void drawAtPrintChained(Graphics2D g2d, int scroll_x, int scroll_y, boolean viewPanelPrintReq, double zoom_ratio) {
    }

    public Rectangle2D.Double getBounds(int scroll_x, int scroll_y, double zoom_ratio) {
        // Scroll is added to the position before zooming, e.g. start (100, 50), no scroll and zoom
        // 2 give a corner at (200, 100).
        double dx = (this.getStartPoint().x + scroll_x) * zoom_ratio;
        double dy = (this.getStartPoint().y + scroll_y) * zoom_ratio;
        double dw = this.getWidth() * zoom_ratio;
        double dh = this.getHeight() * zoom_ratio;
        // Zero-height or zero-width items are lines, so the box is widened to 4 plus thickness
        // across the line to make them hittable: height 0 at y 100 with thickness 1 gives y 98 and
        // height 5. The added band is not zoomed.
        if (this.getHeight() == 0) {
            abs = new Rectangle2D.Double(dx, dy - 2, dw, 4 + thickness);
        } else if (this.getWidth() == 0) {
            abs = new Rectangle2D.Double(dx - 2, dy, 4 + thickness, dh);
        } else {
            abs = new Rectangle2D.Double(dx, dy, dw, dh);
        }
        return abs;
    }

    public void setRect(Rectangle2D.Double abs) {
        this.abs = abs;
    }

    public Rectangle2D.Double getRect() {
        return abs;
    }

    /**
     * Unscaled and unscrolled, unlike getBounds; the result is also kept in addContent.
     */
    public Rectangle2D.Double getActualRect() {
        int startX = this.getStartXPos();
        int startY = this.getStartYPos();
        int w = this.getWidth();
        int h = this.getHeight();
        addContent = new Rectangle2D.Double(startX, startY, w, h);
        return addContent;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public boolean getLinked() {
        return linked;
    }

    public void setLinkFileName(String linkFileName) {
        this.linkFileName = linkFileName;
    }

    public String getLinkFileName() {
        return linkFileName;
    }

    public void setLinkArgs(Hashtable linkArgs) {
        this.linkArgs = linkArgs;
    }

    public Hashtable getLinkArgs() {
        return linkArgs;
    }

    public void setLinkStyle(String linkStyle) {
        this.linkStyle = linkStyle;
    }

    public String getLinkStyle() {
        return linkStyle;
    }

    public void setExportLinkArgs(String exportLinkArgs) {
        this.exportLinkArgs = exportLinkArgs;
    }

    public String getExportLinkArgs() {
        return exportLinkArgs;
    }

    public void setExportLinkFileName(String exportLinkFileName) {
        this.exportLinkFileName = exportLinkFileName;
    }

    public String getExportLinkFileName() {
        return exportLinkFileName;
    }

    public void setTextDirection(String textDirection) {
        this.textDirection = textDirection;
    }

    public String getTextDirection() {
        return textDirection;
    }

    public void setTextDirection2(int textDirection2) {
        this.textDirection2 = textDirection2;
    }

    public int getTextDirection2() {
        return textDirection2;
    }

    public void setBorderProps(Hashtable borderProps) {
        this.borderProps = borderProps;
    }

    public Hashtable getBorderProps() {
        return borderProps;
    }

    public boolean getIsPageSkip() {
        return isPageSkip;
    }

    public void setPageSkip(boolean isPageSkip) {
        this.isPageSkip = isPageSkip;
    }

    /**
     * strPos must name a key present in borderProps, or the lookup returns null and setColor
     * throws NullPointerException.
     */
    public void setLineProperty(String strPos, Color color) {
        LineStyle lineStyle = (LineStyle) borderProps.get(strPos);
        lineStyle.setColor(color);
    }

    /**
     * flag 0 writes the LineStyle type and flag 1 writes its thickness. Any other flag changes
     * nothing.
     */
    public void setLineProperty(String strPos, int flag, int val) {
        // Same precondition as the color overload: the key must map to a LineStyle.
        LineStyle lineStyle = (LineStyle) borderProps.get(strPos);
        if (flag == 0) { // type
            lineStyle.setType(val);
        } else if (flag == 1) { // thickness
            lineStyle.setThickness(val);
        }
    }

    /**
     * The LineStyle's thickness, matching flag 1 in setLineProperty.
     */
    public int getLineThickness(String strPos) {
        int thickness = 1;
        try {
            LineStyle lineStyle = (LineStyle) getBorderProps().get(strPos);
            thickness = lineStyle.getThickness();
            // A type of -1 or a negative thickness means no line, so the result is 0.
            if (lineStyle.getType() == -1 || thickness < 0) {
                thickness = 0;
            }
        } catch (Exception e) {
            // Any failure, such as a missing key or a value that is not a LineStyle, yields 1, not
            // 0.
            thickness = 1;
        }

        return thickness;
    }

    public ColorTable getTextStyleExprInfo() {
        return textStyleExprInfo;
    }

    public void setTextStyleExprInfo(ColorTable textStyleExprInfo) {
        this.textStyleExprInfo = textStyleExprInfo;
    }

    // dext 필드
    public HtmlLayout getDextObject() {
        return dext;
    }

    public void setDextObject(HtmlLayout dext) {
        this.dext = dext;
    }

    // styleinfo 필드
    public FormatSet getTextStyle() {
        return styleinfo;
    }

    public void setTextStyle(FormatSet styleinfo) {
        this.styleinfo = styleinfo;
    }

    public boolean isWordWrap() {
        return isWordWrap;
    }

    public void setWordWrap(boolean isWordWrap) {
        this.isWordWrap = isWordWrap;
    }

    public boolean getIstableitem() {
        return istableitem;
    }

    public void setIstableitem(boolean istableitem) {
        this.istableitem = istableitem;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public String getCheckboxText() {
        if (this.checkboxText == null) {
            return "";
        } else {
            return this.checkboxText;
        }
    }

    public Color getCheckColor() {
        return checkColor;
    }

    public void setCheckColor(Color checkColor) {
        this.checkColor = checkColor;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Replaces styleinfo with an empty FormatSet whose defaults copy the item's font, colors and
     * decoration flags, so any formats already held are dropped.
     */
    public FormatSet createTextStyle() {
        styleinfo = new FormatSet();
        styleinfo.defaultFontName = this.getFontName();
        styleinfo.defaultFontStyle = this.getFontStyle();
        styleinfo.defaultFontSize = this.getFontSize();
        styleinfo.defaultForeground = this.getForeground();
        styleinfo.defaultUnderline = this.getUnderlined();
        styleinfo.defaultStrikeThrough = this.getStrike();
        styleinfo.defaultBackground = this.getTextHighlightColor();
        styleinfo.defaultHighlightTransparent = this.getTextHighlightTransparent();
        styleinfo.defaultSuperscript = this.getSuperscript();
        styleinfo.defaultSubscript = this.getSubscript();
        return styleinfo;
    }

    /**
     * textStyleExprInfo and ubiviewer must be set, and every font expression must evaluate to
     * "name,style,size" with numeric style and size. Matches are searched in orgvalue, and formats
     * are then shifted to fit value.
     */
    public void addTextStyle(ReportComponent comp, Graphics2D g2d) {
        int offset = 0;
        Vector entries = textStyleExprInfo.getEntries();
        // An existing styleinfo is rebuilt empty here, so formats from an earlier call do not pile
        // up. When styleinfo is null it is created at the first match instead.
        if (this.getTextStyle() != null) {
            this.createTextStyle();
        }
        String orgvalue = this.getOrgValue();
        // offset is how many characters longer orgvalue is than value, e.g. 12 and 8 give 4. Only
        // a positive offset is used, in the shift at the end.
        if (this.value.length() != orgvalue.length()) {
            offset = orgvalue.length() - this.value.length();
        }
        for (int i = 0; i < entries.size(); ++i) {
            String fontSizeText = "";
            ColorEntry ce = (ColorEntry) entries.get(i);
            Color styleColor = null;

            String matchText = null;
            String nameExpr = ce.getName();
            String propsExpr = ce.getLabel();
            styleColor = ce.getColor();

            // 폰트 속성 수식 평가
            String props = ChartFormulaEvaluator.evaluateInComponent(this.ubiviewer.reportForm, comp,
                    ExprParser.parse(propsExpr));
            // fontname,fontstyle,fontsize
            props = props.trim();// prop 문자열에서공백을제거한다.
            // The size is the text after the last comma, e.g. "Dialog,1,10.5" gives "10.5", which
            // the loop below cuts to "10".
            fontSizeText = props.substring(props.lastIndexOf(",") + 1, props.length());
            fontSizeText = fontSizeText.trim();

            // 자동폰트사이즈 지정된경우
            if (this.getAutofont() > 0) {
                // getAdjustFontSize also sets the item's own font size, so this call changes the
                // item's font as well as the size written to the formats.
                fontSizeText = "" + getAdjustFontSize(g2d, this.getAutofont());
            }

            // An empty match result skips the entry, so an expression that evaluates to "" adds no
            // format.
            matchText = ChartFormulaEvaluator.evaluateInComponent(this.ubiviewer.reportForm, comp, ExprParser.parse(nameExpr));

            // 서식을 적용할 문자열이 없으면 건너뜀
            if (matchText.length() == 0)
                continue;

            // fontProps holds name, style and size. With fewer than two commas, substring throws, and a
            // non-numeric style or size makes parseInt throw.
            String[] fontProps = new String[3];

            // font properties
            for (int w = 0; w < 3; w++) {
                if (w == 2)
                    fontProps[w] = fontSizeText;
                else {
                    // Parts 0 and 1 are taken up to each comma, e.g. "Dialog,1,10.5" gives
                    // "Dialog", then "1", leaving "10.5". Any decimal part is then dropped, so
                    // "1.0" becomes "1".
                    fontProps[w] = props.substring(0, props.indexOf(",")).trim();
                    props = props.substring(props.indexOf(",") + 1, props.length());
                }
                if (fontProps[w].indexOf(".") != -1) {
                    fontProps[w] = fontProps[w].substring(0, fontProps[w].indexOf("."));
                }
            }

            // fontProps[1] 폰트 스타일 값: 1과 2를 서로 바꿔 사용 (2,3=italic / 1,3=bold)
            int fontStyle = Integer.parseInt(fontProps[1]);
            if (Integer.parseInt(fontProps[1]) == 1)
                fontStyle = 2;
            else if (Integer.parseInt(fontProps[1]) == 2)
                fontStyle = 1;
            else if (Integer.parseInt(fontProps[1]) == 3)
                fontStyle = 3;

            // Each search starts one past the previous match, so overlapping matches count: "aa"
            // in "aaa" is found at 0 and 1.
            int index = -1;
            String orgitemvalue = this.getOrgValue();
            while ((index = orgitemvalue.indexOf(matchText, index + 1)) >= 0) {
                int start = index;
                int end = start + matchText.length() - 1;

                FormatSet fmtset = this.getTextStyle();
                if (fmtset == null) {
                    fmtset = this.createTextStyle();
                }

                // start and end are inclusive character indexes, e.g. "ab" found at 3 gives 3 to
                // 4. The format keeps them as row and column, which getItemXml writes as
                // startindex and endindex.
                CellFormat fmt = fmtset.createFormat(start, end);
                fmt.fontName = fontProps[0];
                fmt.fontSize = Integer.parseInt(fontProps[2]);
                // After the swap, 2 or 3 set italic and 1 or 3 set bold, so an input style of 1
                // ends as italic and 2 as bold. 0 or other values set neither.
                if (fontStyle == 2 || fontStyle == 3)
                    fmt.setItalic(true);
                if (fontStyle == 1 || fontStyle == 3)
                    fmt.setBold(true);
                if (styleColor != null) {
                    fmt.foreground = styleColor;
                }
                fmtset.insertFormat(fmt);
            }
        }

        // 수식항목값
        if (offset > 0 && this.getTextStyle() != null && this.getTextStyle().getFormatCount() > 0) {
            // Formats are walked from the end so removals do not shift unvisited indexes. With
            // offset 4: row 2 to column 3 is removed, row 2 to 6 becomes 0 to 2, and row 5 to 9
            // becomes 1 to 5.
            FormatSet fmtset = this.getTextStyle();

            // 앞서수식형이 수식의 내용값보다큰 경우 -- 뒤에서부터 제거해야 한다. 함수명등을 제거하는 경우..
            for (int t = fmtset.getFormatCount() - 1; t >= 0; t--) {
                CellFormat curfmt = fmtset.getFormat(t);
                // 이항목값의 수식앞에 없어질글자보다 작으면
                if (curfmt.column < offset)
                    fmtset.getFormats().remove(t);// 해당값을삭제
                else if (curfmt.row < offset) {
                    curfmt.row = 0;
                    curfmt.column = curfmt.column - offset;
                } else {
                    curfmt.row = curfmt.row - offset;
                    curfmt.column = curfmt.column - offset;
                }
            }
        }
    }

    /**
     * Empty hooks: remakeImage and resizeImage(double) do nothing here.
     */
    public void remakeImage() {
    }

    public void resizeImage(double zoom_ratio) {
    }

    /**
     * Loads the named image without scaling it: the image is taken from the report form when
     * embedded, otherwise fetched over the viewer's connection. Any failure leaves both images
     * null and both sizes at -1.
     */
    public void resizeImage2(String relname) {
        try {
            if (isEmbeddedImage == true) {
                originImg = this.ubiviewer.reportForm.getImage(relname);
            } else {
                originImg = ImageUtils.fetchImage(this.ubiviewer.getImageHttpConnection(relname), relname,
                        this.ubiviewer.sessionid);
            }
            img = originImg;// 원본img

            // Passing a null observer asks for the size now; an image still loading reports -1
            // here.
            imgwidth = img.getWidth(null);
            imgheight = img.getHeight(null);
            if (this.getBrightness() != 0)
                img = ImageUtils.brighten(img, this.getBrightness());
        } catch (Exception ex) {
            originImg = null;// 원본img
            img = null;
            imgwidth = -1;
            imgheight = -1;
        }
    }

    /**
     * Sizes img for the current zoom from originImg. It does nothing when no image is loaded, and
     * sets img to null when the original reports no positive size yet.
     */
    public void applyResizeImage(double zoom_ratio) {
        if (originImg == null)
            return;

        // The Canvas serves only as the ImageObserver for the size queries.
        Canvas observer = null;
        observer = new Canvas();

        int imgOriginalWidth = originImg.getWidth(observer);
        int imgOriginalHeight = originImg.getHeight(observer);
        double imgZoomRatio = 1;
        double imgFixRatio = 1;

        if (imgOriginalWidth > 0 && imgOriginalHeight > 0) {
            // 이미지 원본크기
            if (originalSize == true) {
                // Original-size mode uses three quarters of the pixel size times the zoom, e.g. a
                // 400 by 200 image at zoom 1 becomes 300 by 150.
                imgZoomRatio = zoom_ratio;
                imgFixRatio = 0.75;
                imgwidth = (int) (imgOriginalWidth * imgFixRatio * imgZoomRatio);
                imgheight = (int) (imgOriginalHeight * imgFixRatio * imgZoomRatio);
            } else if (fixedRate == true) { // 이미지 원본비율유지
                // Fixed-ratio mode scales by the smaller of the two box-to-image ratios. A 100 by
                // 100 box and a 400 by 200 image at zoom 1 give 0.25 and 0.5, so the image becomes
                // 100 by 50.
                imgZoomRatio = zoom_ratio;
                double ratio = 1;
                double rWidth = (getWidth() * imgZoomRatio) / imgOriginalWidth;
                double rHeight = (getHeight() * imgZoomRatio) / imgOriginalHeight;
                if (rWidth < rHeight)
                    ratio = rWidth;
                else
                    ratio = rHeight;

                imgwidth = (int) (imgOriginalWidth * ratio);
                imgheight = (int) (imgOriginalHeight * ratio);
            } else {// 이미지전체화면
                // Otherwise the image is stretched to the zoomed item box, ignoring its aspect
                // ratio.
                imgwidth = (int) (getWidth() * zoom_ratio);
                imgheight = (int) (getHeight() * zoom_ratio);
            }

            // Animated GIFs keep the original object, so brightening and scaling are skipped for
            // them. The computed imgwidth and imgheight are still updated.
            if (getGifani() == false) {
                img = originImg;

                if (getBrightness() != 0)
                    img = ImageUtils.brighten(img, getBrightness());
                // With exportAsOrgImage set, the brightened image keeps its pixel size, and the
                // computed size is only recorded in imgwidth and imgheight.
                if (ubiviewer.exportAsOrgImage == false)
                    img = ImageUtils.scale(img, imgwidth, imgheight);

            } else
                img = originImg;
        } else
            img = null;
    }

    /**
     * Clears both images first, so an empty or null name leaves the item with no image. Otherwise
     * the image is loaded and then scaled by applyResizeImage.
     */
    public void resizeImage(String relname, double zoom_ratio) {

        if (originImg != null) {
            originImg = null;// 원본img
        }
        if (img != null)
            img = null;
        if (relname == null || relname.equals(""))
            return;

        try {
            String sig = "data:image";
            boolean flagImgHtml = false;// html flag
            if (getIsHtmlItem()) {
                String htmlImgData = getValue();
                String tmpVal = "";
                // Only a value longer than the ten-character prefix is tested, and its first ten
                // characters are compared ignoring case.
                if (htmlImgData.length() > sig.length())
                    tmpVal = htmlImgData.substring(0, sig.length());
                if (sig.equalsIgnoreCase(tmpVal))
                    flagImgHtml = true;
            }
            // Embedded images win over inline data. For inline data, the text after "base64," is
            // decoded; when that marker is missing, indexOf returns -1 and decoding starts at the
            // sixth character of the name.
            if (isEmbeddedImage == true) {
                originImg = this.ubiviewer.reportForm.getImage(relname);
            } else if (flagImgHtml) {
                // data:image/jpg;base64,... 형식에서 base64 데이터만 추출
                String data = relname.substring((relname.indexOf("base64,")) + 7);
                Base64Decoder decoder = null;
                byte[] imgbyte = null;
                decoder = new Base64Decoder();
                imgbyte = decoder.decode(data);
                originImg = ImageUtils.decodeBytes(imgbyte);
            } else {
                originImg = ImageUtils.fetchImage(this.ubiviewer.getImageHttpConnection(relname), relname,
                        this.ubiviewer.sessionid);
            }
        } catch (Exception ex) {
            // A load failure is only logged: with no log id it goes to standard output, otherwise
            // only in debug mode with isWatermarked set. Scaling still runs afterwards and returns
            // early because originImg is null.
            if ("".equals(this.ubiviewer.logId)) {
                System.out.println(" resizeImage: " + ex.getMessage());
            } else {
				if (this.ubiviewer.isDebug == true && this.ubiviewer.isWatermarked == true) {
                    StringBuffer logmsg = new StringBuffer();
                    logmsg.append(AppLog.format(this.ubiviewer.logId, "UBIVIEWLIB")).append(
                            "[I]" + this.ubiviewer.logPrefix + "[REPORT ITEM][RESIZE IMAGE]"
                                    + " > " + "EXCEPTION" + " : " + ex.getMessage());

					AppLog.log(logmsg);
					logmsg.setLength(0);
				}
			}
		}

		// resize
		applyResizeImage(zoom_ratio);

	}

	/**
	 * super.clone shares every field by reference. This method then builds a new linkArgs table,
	 * casting each value to String, a copied expressions table and a deep copy of each border
	 * LineStyle. styleinfo and textStyleExprInfo are cloned when present, and dext stays shared.
	 * Only CloneNotSupportedException is caught, and then null is returned.
	 */
	@Override
	public Object clone() {
		ReportItem newitem = null;
		try {
			newitem = (ReportItem) super.clone();

			// linkArgs value deep clone
			Hashtable newLinkArgs = new Hashtable();
			// A linkArgs value that is not a String makes the cast throw ClassCastException, which
			// escapes this method.
			Enumeration linkArgEnum = linkArgs.keys();
			while (linkArgEnum.hasMoreElements()) {
				String name = linkArgEnum.nextElement().toString();
				newLinkArgs.put(name, (String) linkArgs.get(name));
			}
			newitem.linkArgs = newLinkArgs;

			// expressions shallow clone
			newitem.expressions = (Hashtable) expressions.clone();

			// border hashtable deep clone
			Hashtable newBorderProps = new Hashtable();
			// Every border value must be a LineStyle, because each one is cast and cloned so the
			// copy's borders can change independently.
			Enumeration borderPropsEnum = borderProps.keys();
			while (borderPropsEnum.hasMoreElements()) {
				String name = borderPropsEnum.nextElement().toString();
				newBorderProps.put(name, ((LineStyle) borderProps.get(name)).clone());
			}
			newitem.borderProps = newBorderProps;
			if (this.styleinfo != null)
				newitem.styleinfo = (FormatSet) this.styleinfo.clone();
			if (this.textStyleExprInfo != null)
				newitem.textStyleExprInfo = (ColorTable) this.textStyleExprInfo.clone();
			// The HTML layout object is shared, not copied, so both items render the same dext.
			if (this.dext != null)
				newitem.dext = this.dext;

		} catch (CloneNotSupportedException e) {
			// Reached only on CloneNotSupportedException. The failure is logged as in resizeImage,
			// and null is returned to the caller.
			if ("".equals(this.ubiviewer.logId)) {
				AppLog.error("ReportItem : " + e.getMessage());
			} else {
				if (this.ubiviewer.isDebug == true && this.ubiviewer.isWatermarked == true) {
					StringBuffer logmsg = new StringBuffer();
					logmsg.append(AppLog.format(this.ubiviewer.logId, "UBIVIEWLIB"))
							.append("[I]" + this.ubiviewer.logPrefix + "[REPORT ITEM][CLONE]" + " > "
									+ "CLONE_NOT_SUPPORTED_EXCEPTION" + " : " + e.getMessage());
					AppLog.log(logmsg);
					logmsg.setLength(0);
				}
			}
		}
		return newitem;
	}

    /**
     * A field-by-field comparison. type, id, the two points, foreground and linkStyle must be
     * non-null on this item, or the call throws. Because the parameter is ReportItem, callers that
     * use Object.equals do not reach this method.
     */
    public boolean equals(ReportItem item) {
        if (item == null)
            return false;

        if (!type.equals(item.type))
            return false;
        if (!id.equals(item.id))
            return false;
        if (!startPoint.equals(item.startPoint))
            return false;
        if (!endPoint.equals(item.endPoint))
            return false;
        if (!foreground.equals(item.foreground))
            return false;

        // Each key of this item must exist in the other's table with the same toString; a missing
        // key makes item.expressions.get return null and the toString call throw.
        if (expressions.size() != item.expressions.size())
            return false;
        Enumeration _enum = expressions.keys();
        while (_enum.hasMoreElements()) {
            String key = _enum.nextElement().toString();
            if (!expressions.get(key).toString().equals(item.expressions.get(key).toString()))
                return false;
        }
        if (visible != item.visible)
            return false;

        if (isPreview != item.isPreview)
            return false;
        if (isPrint != item.isPrint)
            return false;

        if (background == null && item.background != null)
            return false;
        if (background != null && !background.equals(item.background))
            return false;
        if (gifani != item.gifani)
            return false;
        if (transparent != item.transparent)
            return false;
        if (value == null && item.value != null)
            return false;
        if (value != null && !value.equals(item.value))
            return false;
        if (font == null && item.font != null)
            return false;
        if (font != null && !font.equals(item.font))
            return false;
        if (hAlign != item.hAlign)
            return false;
        if (vAlign != item.vAlign)
            return false;
        if (border != item.border)
            return false;
        if (autosize != item.autosize)
            return false;
        if (linked != item.linked)
            return false;
        if (strike != item.strike)
            return false;
        if (strikeColor == null && item.strikeColor != null)
            return false;
        if (strikeColor != null && !strikeColor.equals(item.strikeColor))
            return false;

        if (underlined != item.underlined)
            return false;
        if (underlineColor == null && item.underlineColor != null)
            return false;
        if (underlineColor != null && !underlineColor.equals(item.underlineColor))
            return false;
        if (autofont != item.autofont)
            return false;

        if (!linkStyle.equals(item.linkStyle))
            return false;

        // Border tables must have the same size, and each value is compared through
        // LineStyle.equals.
        if (borderProps.size() != item.borderProps.size())
            return false;
        Enumeration keys = borderProps.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement().toString();
            if (!((LineStyle) borderProps.get(key)).equals((LineStyle) item.borderProps.get(key)))
                return false;
        }

        if (caption == null && item.caption != null)
            return false;
        if (caption != null && !caption.equals(item.caption))
            return false;
        if (checkboxText == null && item.checkboxText != null)
            return false;
        if (checkboxText != null && !checkboxText.equals(item.checkboxText))
            return false;

        // checkColor 체크추가는 무시함

        if (styleinfo != null) {
            // styleinfo and textStyleExprInfo are compared only when this item has one, so a null
            // here matches any value on the other item.
            if (!this.styleinfo.equals(item.styleinfo))
                return false;
        }
        if (textStyleExprInfo != null) {
            if (!this.textStyleExprInfo.equals(item.textStyleExprInfo))
                return false;
        }
        return true;
    }

	
	/**
	 * Draws one styled text run at the given offset. The run's offsetX, scaled by scaleFactor,
	 * shifts it right; getWidth() is used as the box width and getTotalLineHeight() as its height.
	 */
	void drawHtmlTextstring(Graphics2D dsg,TextStyle ts, double offsetX, double offsetY,double scaleFactor)
	{
		String value = ts.getText();
		boolean underline = ts.isUnderline(), strike = ts.isStrike();
		int boxWidth = 0;
		
		// The run's own x offset is scaled, e.g. 20 at scale 1.5 gives 30, and then added to
		// offsetX.
		int indent = (int)(ts.getOffsetX()*scaleFactor);
		int yOffset = 0;
		String fontname = ts.getFontName();
		int fontstyle = ts.getFontStyle(), fontsize = ts.getFontSize();
		int halign = getHAlign(), valign = getVAlign();
		
		// A dirty style moves the text up by fontsize-1; a subscript one moves it down by half the
		// font size. Dirty wins when both are set.
		if(ts.getDirty())
			yOffset = -fontsize+1;
		else if(ts.isSubscript())
			yOffset = fontsize/2;
		
		int textx = (int)(offsetX+indent), texty = (int)(offsetY+yOffset), overflowIndex = -1;
		// Width and height come unscaled from the run. The guard below skips runs with a negative
		// font size, zero width, or a height smaller than the font.
		boxWidth = ts.getWidth();
		int boxHeight = ts.getTotalLineHeight();
		
		if (fontsize < 0 || boxWidth < 1 || boxHeight < fontsize) return;
		
		try{
			dsg.setFont(new Font(fontname, fontstyle, fontsize));
			
			Rectangle bounds=new Rectangle(textx, texty, boxWidth, boxHeight);						
			
			// The text is measured before anything is laid out. Exceptions from font creation or
			// painting are swallowed, so a failing run just draws nothing.
			TextPainter painter = new TextPainter(value, 0);
			painter.measureText(dsg, fontsize);
			
			// URF output gets text instead of pixels: the first getOverflowIndex() characters when that
			// is positive, otherwise the whole value.
			if(dsg instanceof UrfGraphics){
				UrfGraphics urfGraphics=(UrfGraphics)dsg;
				painter.computeHeight(dsg, bounds, false);
				int fitCount = painter.getOverflowIndex();
				if(fitCount > 0)
					value = value.substring(0,fitCount);
				urfGraphics.clearOutput();
				urfGraphics.appendOutput(value);
			}else{
				painter.paintLabel(dsg, bounds, halign, valign, underline, strike, scaleFactor, false, false);
			}
			
			overflowIndex=painter.getOverflowIndex();
		} catch(Exception e){
		}
		return;
	}
	
	public void drawTextstringVertical(Graphics2D g, double offsetX, double offsetY, String value, double scaleFactor) {
	    	try{
	    		// Metrics come from the font on g at entry and are used to centre each character
	    		// in its column, even after the font is rescaled below.
	    		Font font=g.getFont(); 
	    		FontMetrics fm=Toolkit.getDefaultToolkit().getFontMetrics(font);
	    		int fontsize = font.getSize();
	    		int indent = 0 ;
	    		
	    		int columnCount = 0;
	    		double currOffsetX=0, currOffsetY=0;
	    		int topLineThickness = this.getLineThickness("T");
				int bottomLineThickness = this.getLineThickness("B");
				int rightLineThickness = this.getLineThickness("R");
				int leftLineThickness = this.getLineThickness("L");
				// sw and sh are the item box minus border thicknesses, indent being 0. For
				// example, width 60 and height 52 with 1-pixel borders give 58 and 50.
				double sw = this.getWidth()-indent*2-(leftLineThickness+rightLineThickness);
				double sh = this.getHeight()-indent*2-(topLineThickness+bottomLineThickness);
				double startOffsetX = 0, startOffsetY=0;
				// A column is 1.3 font sizes wide, truncated, and each character takes one font
				// size of height: size 10 gives columns of 13 and rows of 10.
				int columnWidth = (int)(fontsize * 1.3), charHeight = fontsize;
				
				startOffsetX = offsetX+leftLineThickness+indent;
				startOffsetY = offsetY+topLineThickness+indent;
				String rest = value;
			
				// Counts the columns, with sh as the length available per column, e.g. "abcdefgh"
				// in height 50 at size 10 gives 5 plus 3 characters, that is 2 columns.
				columnCount = getLinecntVertical(g, rest, null, (int)sh);
				
				// Nothing is drawn for empty text, or when the box is no wider than one column or
				// no taller than one character.
				if (rest.length()<=0||	(sw<=columnWidth) || (sh<=charHeight) ) {
					return;
				}
				// The first column is placed furthest right and later ones step left. Left
				// alignment starts at (columns - 1) times the width, e.g. 13 for 2 columns, so the
				// last column lands at 0. The start is clamped to sw minus one column.
				if (getHAlign() == H_LEFT) {
					currOffsetX = columnWidth * (columnCount-1);
					 if (currOffsetX > sw-columnWidth) currOffsetX = sw-columnWidth;
				}
				else if (getHAlign() == H_CENTER) {
					// Centring starts at half of sw plus all column widths, minus one column: sw
					// 58 with 2 columns of 13 gives 29.
					currOffsetX = (sw + columnWidth * columnCount) / 2 - columnWidth;
					 if (currOffsetX > sw-columnWidth) currOffsetX = sw-columnWidth;
				}
				else if (getHAlign() == H_RIGHT) currOffsetX = sw - columnWidth;
				
				double scaledFontSize = 0;
				// A missing font (size -1) is drawn as size 10. The rescaled font is installed
				// only when scaleFactor is not 1, and it is rounded to the nearest point.
				if(getFontSize() == -1) scaledFontSize = 10 * scaleFactor;
				else scaledFontSize = getFontSize() * scaleFactor;
				if (scaleFactor != 1) {
					g.setFont(new Font(getFontName(), getFontStyle(), (int) (scaledFontSize + 0.5)));
				}
				// Each column runs right to left; a column holds one line or as much of it as fits the height
				while ((rest.indexOf("\n") != -1) || (rest.length()*charHeight > sh)) {
					String columnText = null;
					if (rest.indexOf("\n") != -1)
						columnText = rest.substring(0,rest.indexOf("\n"));
					else columnText = rest;
					// A line too long for the height is trimmed one character at a time: with sh
					// 50 and size 10 it keeps 5 characters, and the rest goes into the next
					// column.
					if ((columnText.length()*charHeight > sh))  {
						while ((columnText.length()*charHeight > sh)) 
							columnText = columnText.substring(0, columnText.length()-1);
						if (columnText.length()==0 && rest.length()!=0) return;
					} 
	
					// The column's characters are consumed, and a newline right after them is
					// dropped so the next column starts at the next line.
					rest = rest.substring(columnText.length(),rest.length());
					if (rest.indexOf("\n") == 0) rest = rest.substring(1,rest.length());
					
					// The first baseline is one character down. Centring with sh 50 and 3
					// characters gives (50 - 30) / 2 + 10 = 20, and bottom alignment gives 50 - 30
					// + 10 = 30.
					if (getVAlign() == V_TOP) currOffsetY = charHeight;
					else if (getVAlign() == V_CENTER) {
						currOffsetY = (sh - columnText.length()*charHeight)/2+charHeight;
					}
					else if (getVAlign() == V_BOTTOM) {
						currOffsetY = sh - columnText.length()*charHeight+charHeight;
					}
					
					// Columns that fall outside the box are skipped but still consume their text,
					// so a too-narrow box simply loses those columns.
					if (currOffsetX >= 0 && currOffsetX <= (sw-columnWidth)) {
						int xx =(int)((currOffsetX+startOffsetX)*scaleFactor);
						int yy =(int)((currOffsetY+startOffsetY)*scaleFactor);
						int deltay = (int)(charHeight*scaleFactor);
						String trimmed = StringUtil.rtrim(columnText);						
						
						for (int i=0;i<trimmed.length();i++) {
							String ch = trimmed.substring(i,i+1);
							
							// Each character is centred in the column by half the difference
							// between column width and its measured width, scaled, and steps down
							// by one scaled character height.
							drawString(g, ch, xx+(int)( (columnWidth-measureTabbedWidth(g,fm,ch))/2.0*(scaleFactor)),yy+ (deltay)*i, underlined, strike);
						}
					}
					currOffsetX -= columnWidth;
				}
				// The loop leaves any last part that needs no break. With "abcdefgh" the loop
				// draws "abcde" at column offset 13, and "fgh" is drawn here at offset 0.
				if (rest == null || rest.length()==0) return;
				if (getVAlign() == V_TOP) currOffsetY = charHeight;
				else if (getVAlign() == V_CENTER) {
					currOffsetY = (sh - rest.length()*charHeight)/2+charHeight;
				}
				else if (getVAlign() == V_BOTTOM) {
					currOffsetY = sh - rest.length()*charHeight+charHeight;
				}
				// The last part is dropped, not wrapped, when no column position is left inside
				// the box.
				if (currOffsetX <0 || currOffsetX>(sw-columnWidth)) return;
	
				int xx =(int)((currOffsetX+startOffsetX)*scaleFactor);
				int yy =(int)((currOffsetY+startOffsetY)*scaleFactor);
				int deltay = (int)(charHeight*scaleFactor);
				String trimmed = StringUtil.rtrim(rest);
				
				for (int i=0;i<trimmed.length();i++) {
					String ch = trimmed.substring(i,i+1);
					
					drawString(g, ch, xx+(int)( (columnWidth-measureTabbedWidth(g,fm,ch))/2.0*(scaleFactor)),yy+ (deltay)*i, underlined, strike);
				}
	    	}catch(Exception e){
	    	}
		}
	
	public void drawTextstringChainedVertical(Graphics2D g,double offsetX ,double offsetY,double scaleFactor,boolean printFlag){
		try{
			
			Font font=g.getFont(); 
			FontMetrics fm=Toolkit.getDefaultToolkit().getFontMetrics(font);
			int fontsize = font.getSize();
			int indent = 0;
	    	
	    	int columnCount = 0;
	    	double currOffsetX=0 ,currOffsetY=0;
			
			int topLineThickness = this.getLineThickness("T");		
			int bottomLineThickness = this.getLineThickness("B");		
			int rightLineThickness = this.getLineThickness("R");
			int leftLineThickness = this.getLineThickness("L");
			double sw = this.getWidth()-indent*2-(leftLineThickness+rightLineThickness);
			double sh = this.getHeight()-indent*2-(topLineThickness+bottomLineThickness);
			double startOffsetX = 0, startOffsetY = 0;
			
			// Like drawTextstringVertical, except that it reads the item value itself and uses the
			// font size for character height. When a column does not fit, it stops and leaves the
			// undrawn text in value.
			int columnWidth = (int)(fontsize * 1.3);
			startOffsetX = offsetX+leftLineThickness+indent;
			startOffsetY = offsetY+topLineThickness+indent;			
			String rest = getValue();
			columnCount = getLinecntVertical(g, rest, null, (int)sh);
			
			// Empty text or a box no wider than a column or no taller than one character skips all
			// work, and value is left unchanged.
			if ((rest.length()>0)&&	!((sw<=columnWidth) || (sh<=fontsize)) ) {
				
				if (getHAlign() == H_LEFT) {
					currOffsetX = columnWidth * (columnCount-1);
					 if (currOffsetX > sw-columnWidth) currOffsetX = sw-columnWidth;
				}
				else if (getHAlign() == H_CENTER) {
					currOffsetX = (sw + columnWidth * columnCount) / 2 - columnWidth;
					 if (currOffsetX > sw-columnWidth) currOffsetX = sw-columnWidth;
				}
				else if (getHAlign() == H_RIGHT) currOffsetX = sw - columnWidth;
				
				double scaledFontSize = 0;
				if(getFontSize() == -1) scaledFontSize = 10 * scaleFactor;
				else scaledFontSize = getFontSize() * scaleFactor;
				if (scaleFactor != 1) {					
					g.setFont(new Font(getFontName(), getFontStyle(), (int) (scaledFontSize + 0.5)));
				}
				
				while ((rest.indexOf("\n") != -1) || (rest.length()*fontsize > sh)) {
					String columnText = null;
					boolean newLineFlag = false;
					
					if (rest.indexOf("\n") != -1)
						columnText = rest.substring(0,rest.indexOf("\n"));
					else columnText = rest;
					
					// When a column does not fit, columnText plus the rest, with a dropped newline
					// put back, becomes the new value. For example, a box with room for one column
					// draws "abcde" and leaves "fgh".
					if ((columnText.length()*fontsize > sh))  {
						while ((columnText.length()*fontsize > sh)) 
							columnText = columnText.substring(0, columnText.length()-1);
						if (columnText.length()==0 && rest.length()!=0) return;
					} 

					rest = rest.substring(columnText.length(),rest.length());
					
					// newLineFlag remembers the dropped newline so the stored remainder keeps its
					// line break.
					if (rest.indexOf("\n") == 0) {
						newLineFlag = true;
						rest = rest.substring(1,rest.length());
					}
					
					if (getVAlign() == V_TOP) currOffsetY = fontsize;
					else if (getVAlign() == V_CENTER) {
						currOffsetY = (sh - columnText.length()*fontsize)/2+fontsize;
					}
					else if (getVAlign() == V_BOTTOM) {
						currOffsetY = sh - columnText.length()*fontsize+fontsize;
					}					
					
					// No room for another column: keep the rest as the item's value for the next part
					if (currOffsetX <0 || currOffsetX>(sw-columnWidth)) {
						if(newLineFlag) rest = "\n" + rest;
						this.setValue(columnText+rest);
						rest = null;
						break;
					}
					
					int xx =(int)((currOffsetX+startOffsetX)*scaleFactor);
					int yy =(int)((currOffsetY+startOffsetY)*scaleFactor);
					int deltay = (int)(fontsize*scaleFactor);
					String trimmed = StringUtil.rtrim(columnText);					
										
					// With printFlag false, positions and value trimming happen exactly as when
					// drawing, but nothing is painted. That lets a caller find out what would
					// remain.
					if (printFlag) {
						for (int i=0;i<trimmed.length();i++) {
							String ch = trimmed.substring(i,i+1);
							
							drawString(g, ch, xx+(int)( (columnWidth-measureTabbedWidth(g,fm,ch))/2.0*(scaleFactor)),yy+ (deltay)*i, underlined, strike);
						}
					}
					
					currOffsetX -= columnWidth;
				}
				// When everything fits, value is not changed here, so the caller keeps the full
				// text.
				if (rest == null || rest.length()==0) return;
				if (getVAlign() == V_TOP) currOffsetY = fontsize;
				else if (getVAlign() == V_CENTER) {
					currOffsetY = (sh - rest.length()*fontsize)/2+fontsize;
				}
				else if (getVAlign() == V_BOTTOM) {
					currOffsetY = sh - rest.length()*fontsize+fontsize;
				}
				// A last part with no column position left in the box becomes the value for the
				// next call.
				if (currOffsetX <0 || currOffsetX>(sw-columnWidth))	{
					this.setValue(rest);
					rest = null;
					return;
				}
				int xx =(int)((currOffsetX+startOffsetX)*scaleFactor);
				int yy =(int)((currOffsetY+startOffsetY)*scaleFactor);
				int deltay = (int)(fontsize*scaleFactor);
				String trimmed = StringUtil.rtrim(rest);
				
				if (printFlag) {
					for (int i=0;i<trimmed.length();i++) {
						String ch = trimmed.substring(i,i+1);
						
						drawString(g, ch, xx+(int)( (columnWidth-measureTabbedWidth(g,fm,ch))/2.0*(scaleFactor)),yy+ (deltay)*i, underlined, strike);
					}
				}
			}
		}catch(Exception e){
	    	}
		
	}
	
	
	public int drawTextstring(Graphics2D dsg, double dOffsetX, double dOffsetY, String value,double scaleFactor) {
		int overflowIndex = 0;			
		try{
        	// Each recognised export graphics type first has its text buffer cleared, so an empty
        	// value leaves an empty buffer instead of what an earlier call left there. -1 is
        	// returned for empty text, and any exception in this step is swallowed.
        	if (dsg instanceof UrfGraphics) {
        		((UrfGraphics) dsg).clearOutput();     			
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof BorderedGraphics){
    		((BorderedGraphics) dsg).clearText();
    		if(value == null || value.equals("")) return -1;
        	} else if (dsg instanceof AlignedExportGraphics2D) {
        		((AlignedExportGraphics2D)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof ExcelGraphics) {
        		((ExcelGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;        		
        	} else if (dsg instanceof RecordingGraphics) {
        		((RecordingGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof graphics.RecordingGraphics) {
        		((graphics.RecordingGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof BandedExportGraphics2D) {
        		((BandedExportGraphics2D)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof PptxGraphics) {
        		((PptxGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof EmfCanvas) {
        		((EmfCanvas)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof HtmlGraphics) {
        		((HtmlGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	}
        }catch(Exception e){ }
		
		// Other graphics types also return -1 for empty text. -1 tells callers that no text is
		// left over.
		if (value == null || value.equals("")) return -1;

				// The painter path is used only when the viewer enables fontRevision and the item
				// is not HTML; otherwise the old loop draws and -1 is returned.
				if (ubiviewer.fontRevision && !htmlCodeProc) {     	        
					int topLineThickness = this.getLineThickness("T");		
					int bottomLineThickness = this.getLineThickness("B");		
					int rightLineThickness = this.getLineThickness("R");
					int leftLineThickness = this.getLineThickness("L");
					// The text box is the item box minus borders and margins, with one unit added
					// to the height. Offset 50, width 100, 1-pixel borders and 3-unit side margins
					// give x 54 and width 92. Height 30 with top and bottom margins of 2 gives
					// height 25.
					int textx = (int)(dOffsetX + leftLineThickness + leftMargin), 
						texty = (int)(dOffsetY + topLineThickness + topMargin), 
						boxWidth = getWidth() - rightLineThickness - leftLineThickness - leftMargin - rightMargin, boxHeight = getHeight() - bottomLineThickness - topLineThickness - topMargin - bottomMargin + 1;
					
					// Checkbox items lose 13 units of text width, e.g. 92 becomes 79, leaving room
					// beside the text.
					if (getType().equals("CHECKBOX")) boxWidth -= 13;
					
					String fontname = getFontName(); 
					int fontstyle = getFontStyle(), fontsize = getFontSize();
					
					overflowIndex = -1;
					
					// Returns 0 when the text can't be laid out and autosize is on with a
					// non-negative box height; otherwise -1. A size-10 font in an 8-unit-high box
					// is one such case.
					if (fontsize < 0 || boxWidth < 1 || boxHeight < fontsize) {
						if (this.getAutosize() && boxHeight>=0 && ! StrUtil.isNull(value))
                            return 0;
						else
                            return -1;
					}
					
					try{
						// The metrics array can be null. Then the long-text cut below is skipped
						// and the whole value is measured.
						int[] fontmetrics = FontCache.getMetrics(getFontName());
						
						dsg.setFont(new Font(fontname, fontstyle, fontsize));						
						
						LabelRenderer painter = null;
						String strValue = null;
						Rectangle bounds=new Rectangle(textx, texty, boxWidth, boxHeight);

						if(styleinfo != null && styleinfo.getFormatCount() >= 1){
							if(getAutofont() > 0) {
								int defaultFontStyle = getAdjustFontSize(dsg, getAutofont());
								styleinfo.defaultFontStyle = defaultFontStyle;
								painter = new WrappedTextLayout(value, lineSpace, styleinfo);
							} else painter = new WrappedTextLayout(value, lineSpace, styleinfo);
						} else if (getValue().length() > 2000 && fontmetrics != null) {
							// Long text: keep only as many characters as the box can show
							int totcharcnt = (int) (boxWidth / ((double)fontmetrics[0] * fontsize / 72));
							int totlinecnt = (int)(boxHeight / (((double)(fontmetrics[2] + fontmetrics[3])* fontsize / 72) + lineSpace));
							strValue = value;
							if (strValue.length() > totcharcnt * totlinecnt)
								strValue = strValue.substring(0, totcharcnt * totlinecnt);
							painter = new TextPainter(strValue, lineSpace);
						} else{
							painter = new TextPainter(value, lineSpace);
						}
						
						// With a cached viewer and print options, those options are handed to the
						// painter as its font fallback.
						if(ubiviewer.isCached && ubiviewer.printOptions != null) painter.setFontFallback(ubiviewer.printOptions);
						
						// The painter takes every text setting here before measureText, because
						// measuring and layout both depend on them.
						painter.setSuperscript(superscript);
						painter.setSubscript(subscript);
						painter.setMinLineHeight(lineheight);
						painter.setHighlightTransparent(textHighlightTransparent);
						painter.setHighlightColor(textHighlightColor);
						painter.setRotation(getTextDirection2());
						painter.setFirstLineIndent(indent);
						painter.setUnderlineColor(underlineColor);
						painter.setStrikeColor(strikeColor);
						
						painter.measureText(dsg, fontsize, fontmetrics);
						
						if(dsg instanceof UrfGraphics){
					    	// Alignment codes 3 and 4 are passed as two flags; the constants here
					    	// go up to 2 only. URF output gets text instead of pixels.
					    	painter.computeLayout(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap(), ubiviewer.usefont2);
					    	int fitCount = painter.getOverflowIndex();
					    	strValue = "";
					    	// With usefont2, an overflow index of 0 or less sends the whole value
					    	// and a positive one sends that prefix. Without it, 0 sends an empty
					    	// prefix and only a negative index sends the whole value.
					    	if(ubiviewer.usefont2){
						    	if(fitCount > 0){
						    		strValue = value.substring(0,fitCount);
							    	// When the value holds a "^page^" or "^totalpage^" token and
							    	// the kept prefix contains "^", the whole value is sent, so a
							    	// token is never cut in half.
							    	if((value.indexOf("^totalpage^") > -1 || value.indexOf("^page^") > -1)&& strValue.indexOf("^") > -1) strValue = value;
						    	} else strValue = value;
					    	} else{
						    	if(fitCount >= 0){
						    		strValue = value.substring(0,fitCount);
						    		if((value.indexOf("^totalpage^") > -1 || value.indexOf("^page^") > -1) && strValue.indexOf("^") > -1) strValue = value;
						    	} else strValue = value;
					    	}
					    	
					    	UrfGraphics urfg=(UrfGraphics)dsg;
					    	urfg.clearOutput();
					    	urfg.appendOutput(strValue);
				        }else if(dsg instanceof BorderedGraphics){
				        	// Each export graphics type gets the same treatment: layout without
				        	// painting, then the fitting prefix, or the whole value when the index
				        	// is not positive, replaces its text buffer.
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if(fitCount > 0) strValue = value.substring(0,fitCount);
				        	else strValue = value;
				        	
				        	((BorderedGraphics)dsg).clearText();
				        	((BorderedGraphics)dsg).appendText(strValue);
				        } else if (dsg instanceof AlignedExportGraphics2D) {
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if(fitCount > 0) strValue = value.substring(0,fitCount);
				        	else strValue = value;
				        	((AlignedExportGraphics2D) dsg).clearText();
				        	((AlignedExportGraphics2D) dsg).appendText(strValue);
				        } else if (dsg instanceof ExcelGraphics) {
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign()== 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if (fitCount > 0) strValue = value.substring(0, fitCount);
				        	else strValue = value;
				        	((ExcelGraphics) dsg).clearText();
				        	((ExcelGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof RecordingGraphics) {
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if(fitCount > 0) strValue = value.substring(0, fitCount);
				        	else strValue = value;
				        	((RecordingGraphics) dsg).clearText();
				        	((RecordingGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof graphics.RecordingGraphics) {
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if(fitCount > 0) strValue = value.substring(0, fitCount);
				        	else strValue = value;
				        	((graphics.RecordingGraphics) dsg).clearText();
				        	((graphics.RecordingGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof BandedExportGraphics2D) {
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if(fitCount > 0) strValue = value.substring(0, fitCount);
				        	else strValue = value;
				        	((BandedExportGraphics2D) dsg).clearText();
				        	((BandedExportGraphics2D) dsg).appendText(strValue);
				        } else if (dsg instanceof HtmlGraphics) {
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if(fitCount > 0) strValue = value.substring(0, fitCount);
				        	else strValue = value;				        	
				        	((HtmlGraphics) dsg).clearText();
				        	((HtmlGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof PptxGraphics) {
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if(fitCount > 0) strValue = value.substring(0, fitCount);
				        	else strValue = value;				        	
				        	((PptxGraphics) dsg).clearText();
				        	((PptxGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof EmfCanvas) {
				        	painter.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int fitCount = painter.getOverflowIndex();
				        	strValue = "";
				        	if(fitCount > 0) strValue = value.substring(0, fitCount);
				        	else strValue = value;				        	
				        	((EmfCanvas) dsg).clearText();
				        	((EmfCanvas) dsg).appendText(strValue);
				        } else painter.paintLabel(dsg, bounds, getHAlign(), getVAlign(), getUnderlined(), getStrike(), scaleFactor, true, isWordWrap);
						
						// The overflow index is the position where undrawn text starts, and is
						// read before reset. An exception inside the try leaves it at -1.
						overflowIndex=painter.getOverflowIndex();
						painter.reset(); painter = null;
					} catch(Exception e){
					}
					return overflowIndex;
				} else {
					// The old path never reports an overflow, so callers that rely on the return
					// value see -1.
					drawTextstringOld(dsg, dOffsetX, dOffsetY, value, scaleFactor);
					return -1;
				}
			}


    public void drawTextstringChained(Graphics2D g, double xoffset, double yoffset, double scale, boolean isRecursive) {
        try {
            // Same buffer clearing and empty-value exit as in drawTextstring, so export graphics
            // start the item with an empty buffer.
            if (g instanceof com.quadebex.viewer.report.export.urf.UrfGraphics) {
                ((com.quadebex.viewer.report.export.urf.UrfGraphics) g).clearOutput();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof BorderedGraphics) {
                ((BorderedGraphics) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof AlignedExportGraphics2D) {
                ((AlignedExportGraphics2D) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof ExcelGraphics) {
                ((ExcelGraphics) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof RecordingGraphics) {
                ((RecordingGraphics) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof BandedExportGraphics2D) {
                ((BandedExportGraphics2D) g).clearOutput();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof com.quadebex.export.pptx.PptxGraphics) {
                ((com.quadebex.export.pptx.PptxGraphics) g).clearOutput();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof EmfCanvas) {
                ((EmfCanvas) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            }
        } catch (Exception ex) {
        }

        // Without fontRevision, or for HTML items, the old loop does the work and trims value
        // itself.
        if (ubiviewer.fontRevision && !htmlCodeProc) {
            String text = getValue();
            // An empty text is stored as "" and nothing more is done, so a null value does not
            // survive this call.
            if (text == null || text.equals("")) {
                setValue("");
                return;
            }
            int overflowIndex = -1;
            if ((ubiviewer.isDebug) && (!"".equals(ubiviewer.logId)) && (ubiviewer.isWatermarked)) {
            }

            // isRecursive draws through drawTextstring and takes its overflow index. Otherwise the
            // text is only measured, at the item's origin, and nothing is drawn.
            if (isRecursive) {
                overflowIndex = drawTextstring(g, xoffset, yoffset, text, scale);
            } else {
                if (ubiviewer.isDebug) {
                    if ("".equals(ubiviewer.logId)) {
                        System.out.println("drawTextStringChained : else : ");
                    } else if (ubiviewer.isWatermarked) {
                    }
                }
                int top;
                int bottom;
                int left;
                int right;
                int x;
                int y;
                int width;
                int height;
                overflowIndex = 0;

                // The box is measured at the item's own origin; xoffset and yoffset play no part
                // in the measure-only path.
                top = getLineThickness("T");
                bottom = getLineThickness("B");
                left = getLineThickness("L");
                right = getLineThickness("R");
                x = left + leftMargin;
                y = top + topMargin;
                width = getWidth() - right - left - leftMargin - rightMargin;
                height = getHeight() - bottom - top - topMargin - bottomMargin + 1;
                // A box with no usable width clears value, so the item is treated as done.
                if (width < 1) {
                    setValue("");
                    return;
                }

                int fontsize = getFontSize();
                int[] fminfo = FontCache.getMetrics(getFontName());
                g.setFont(new Font(getFontName(), getFontStyle(), fontsize));
                Rectangle rect = new Rectangle(x, y, width, height);
                String values = null;

                TextPainter painter;

                // very long texts are cut to what can fit into the box
                if (getValue().length() > 2000 && fminfo != null) {
                    // Very long values are cut with the same arithmetic as in drawTextstring, but
                    // the count is bounded by the text length so substring can't overrun.
                    int charsPerLine = (int) (width / ((double) fminfo[0] * fontsize / 72));
                    int linesPerBox = (int) (height / ((double) (fminfo[2] + fminfo[3]) * fontsize / 72 + lineSpace));
                    painter = new TextPainter(getValue().substring(0, Math.min(getValue().length(), charsPerLine * linesPerBox)), lineSpace);
                } else {
                    painter = new TextPainter(getValue(), lineSpace);
                }

                painter.setSuperscript(superscript);
                painter.setSubscript(subscript);
                painter.setMinLineHeight(lineheight);
                painter.setHighlightTransparent(textHighlightTransparent);
                painter.setHighlightColor(textHighlightColor);
                painter.setFirstLineIndent(indent);

                painter.measureText(g, fontsize, fminfo);

                // computeSize lays out the text in rect, and getOverflowIndex is read back as the index
                // where undrawn text begins. It must be read before reset.
                painter.computeSize(g, rect, autosize, false, false, isWordWrap);
                overflowIndex = painter.getOverflowIndex();
                painter.reset();
                painter = null;

                if (ubiviewer.isDebug) {
                    if ("".equals(ubiviewer.logId)) {
                        System.out.println("drawTextStringChained : extendidx : " + overflowIndex);
                    } else if (ubiviewer.isWatermarked) {
                    }
                }
            }

            // An index of 0 keeps the whole text for the next call. A positive index drops the
            // part that fitted, e.g. index 12 of a 30-character value leaves 18 characters. -1
            // clears isContinue and leaves value unchanged.
            if (overflowIndex >= 0) {
                isContinue = true;
                if (overflowIndex != 0) {
                    setValue(text.substring(overflowIndex));
                }
            } else {
                isContinue = false;
            }
        } else {
            drawTextstringChainedOld(g, xoffset, yoffset, scale, isRecursive);
        }

    }

    public void drawTextstringOld(Graphics2D g, double xoffset, double yoffset,
            String uv_value, double scale) {
        int lineCount,
                nlinechars, xstart, chunkwidth,
                scaledChunkWidth;
        int xvalueRest, yvalueRest;
        String s_chunk;
        // the v_ values and xoffset1/yoffset1 are scaled for drawing, the others stay unscaled
        double yoffset1, xoffset1, xvalue, yvalue, innerwidth,
                innerheight, v_innerwidth, v_innerheight, leading;
        FontMetrics fminfo;
        Font scaledFont;
        String raw_str;
        int t_width, b_width, l_width, r_width;
        boolean isPrinterGraphics = false;
        double n_mag = 0.0;
        // For printer graphics, n_mag is the smaller absolute axis scale of the transform, at
        // least 1. Centred and right-aligned lines are measured at that integer magnification and
        // divided back, which reduces rounding at small sizes.
        if (g instanceof PrinterGraphics || g instanceof PrintGraphics) {
            isPrinterGraphics = true;
            AffineTransform at = g.getTransform();
            n_mag = Math.max(Math.min(Math.abs(at.getScaleX()), Math.abs(at.getScaleY())), 1);
        }
        try {
            // URF graphics get the lines as text through appendOutput. The other branch draws them
            // with drawString; both lay out the lines the same way.
            if (g instanceof com.quadebex.viewer.report.export.urf.UrfGraphics) {
                com.quadebex.viewer.report.export.urf.UrfGraphics urfg = (com.quadebex.viewer.report.export.urf.UrfGraphics) g;
                urfg.clearOutput();
                s_chunk = null;

                t_width = getLineThickness("T");
                b_width = getLineThickness("B");
                l_width = getLineThickness("L");
                r_width = getLineThickness("R");

                Font udx_font = urfg.getFont();
                FontMetrics udx_fminfo = Toolkit.getDefaultToolkit().getFontMetrics(udx_font);

                int udx_fontsize = udx_font.getSize();
                double udx_leading = getLeading(udx_font);

// Determine where to draw the text box
                innerwidth = getWidth() - 0 - (l_width + r_width);
                // innerwidth and innerheight are unscaled and decide which lines fit; the v_
                // values and yoffset1 carry the scaled positions used for output.
                innerheight = getHeight() - (t_width + b_width);
                xvalue = yvalue = 0;
                xoffset = (xoffset + l_width + xvalue) * scale;
                yoffset = (yoffset + t_width) * scale;
                int v_fontsize;
                if (scale != 1) {
                    v_innerwidth = innerwidth * scale;
                    v_innerheight = innerheight * scale;
                    xoffset1 = xvalue * scale;
                    yoffset1 = yvalue * scale;

                    // Scaled font sizes round up from .5 when enlarging and truncate when
                    // shrinking: size 10 at 1.25 gives 13, and at 0.75 gives 7.
                    if (scale >= 1) {
                        v_fontsize = (int) (getFontSize() * scale + 0.5);
                    } else {
                        v_fontsize = (int) (getFontSize() * scale);
                    }
                    scaledFont = FontCache.getFont(getFontName(), getFontStyle(), v_fontsize);
                    urfg.setFont(scaledFont);
                    leading = getLeading(scaledFont);
                    fminfo = Toolkit.getDefaultToolkit().getFontMetrics(scaledFont);
                } else {
                    v_innerwidth = innerwidth;
                    v_innerheight = innerheight;
                    xoffset1 = xvalue;
                    yoffset1 = yvalue;
                    v_fontsize = udx_fontsize;
                    scaledFont = udx_font;
                    leading = udx_leading;
                    fminfo = udx_fminfo;
                }

                // The first chunk is cut to this many characters before fitting: integer box width
                // over the space width, e.g. 95 / 6 = 15. The other branch rounds up instead,
                // giving 16 for 95.5.
                nlinechars = (int) v_innerwidth / fminfo.charWidth(' ');
                xstart = 0;

                raw_str = uv_value; // drawString's input value
                // Nothing is output when the text is empty or its first character is already wider
                // than the box.
                if (raw_str.length() > 0 && (innerwidth > (double) measureTabbedWidth(urfg.graphics, udx_fminfo, raw_str.substring(0, 1)))) {
                    lineCount = getLinecnt(urfg.graphics, raw_str, udx_font, (int) innerwidth);

                    urfg.setFont(scaledFont);

                    // vertical alignment (0: top, 1: middle, 2: bottom)
                    if (getVAlign() == V_TOP) {
                        // Top alignment puts the first baseline at one font size minus leading.
                        // yvalue tracks the same position unscaled for the fit test.
                        yoffset1 = (v_fontsize - leading);
                        yvalue = (udx_fontsize - udx_leading);
                    } else if (getVAlign() == V_CENTER) {
                        // Centring uses the wrapped line count, e.g. height 40, 2 lines, size 10
                        // and leading 0 give a first baseline at 20. When the text is taller than
                        // the box it falls back to top alignment.
                        yoffset1 = ((v_innerheight - lineCount * v_fontsize) / 2.0)
                                + v_fontsize - leading;
                        yvalue = ((innerheight - lineCount * udx_fontsize) / 2.0)
                                + udx_fontsize - udx_leading;
                        if (yvalue < (udx_fontsize - udx_leading)) {
                            yoffset1 = (v_fontsize - leading);
                            yvalue = (udx_fontsize - udx_leading);
                        }
                    } else if (getVAlign() == V_BOTTOM) {
                        yoffset1 = v_innerheight - lineCount * v_fontsize + v_fontsize - leading;
                        yvalue = innerheight - lineCount * udx_fontsize + udx_fontsize - udx_leading;
                        if (yvalue < (udx_fontsize - udx_leading)) {
                            yoffset1 = (v_fontsize - leading);
                            yvalue = (udx_fontsize - udx_leading);
                        }
                    }

                    // Each pass takes text up to the next newline, cut to nlinechars and then
                    // trimmed until its unscaled width fits. The loop ends when the remainder has
                    // no newline and fits on one line.
                    while (raw_str.indexOf("\n") != -1 || (double) measureTabbedWidth(urfg.graphics, udx_fminfo, raw_str) > innerwidth) {
                        if (raw_str.indexOf("\n") != -1) {
                            s_chunk = raw_str.substring(0, raw_str.indexOf("\n"));
                        } else {
                            s_chunk = raw_str;
                        }

                        s_chunk = s_chunk.substring
                                (0, Math.min(nlinechars, s_chunk.length()));
                        scaledChunkWidth = measureTabbedWidth(urfg.graphics, fminfo, s_chunk);
                        chunkwidth = measureTabbedWidth(urfg.graphics, udx_fminfo, s_chunk);
                        // If even one character is wider than the box the method returns, leaving
                        // the rest unprinted.
                        if ((double) chunkwidth > innerwidth) {
                            while ((double) (chunkwidth) > innerwidth) {
                                s_chunk = s_chunk.substring(0, (s_chunk.length() - 1));
                                scaledChunkWidth = measureTabbedWidth(urfg.graphics, fminfo, s_chunk);
                                chunkwidth = measureTabbedWidth(urfg.graphics, udx_fminfo, s_chunk);
                            }
                            if (s_chunk.length() == 0 && raw_str.length() != 0) {
                                return;
                            }
                        }
                        // The chunk is consumed, and a newline right after it is dropped so the
                        // next line starts cleanly.
                        raw_str = raw_str.substring(s_chunk.length(), raw_str.length());
                        if (raw_str.indexOf("\n") == 0) {
                            raw_str = raw_str.substring(1, raw_str.length());
                        }

                        // adjust the horizontal position (0: left, 1: center, 2: right)
                        if (getHAlign() == H_LEFT) {
                            xoffset1 = 0;
                            xvalue = 0;
                        } else if (getHAlign() == H_CENTER) {
                            // Printer output is centred using the magnified font, e.g. n_mag 4,
                            // size 10 and width 100 give (400 minus the width at size 40) / 8.
                            if (isPrinterGraphics) {
                                Font magnifiedFont = FontCache.getFont(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                                Font savedFont = urfg.getFont();
                                urfg.setFont(magnifiedFont);
                                xoffset1 = (v_innerwidth * (int) n_mag - measureTabbedWidth(urfg.graphics, urfg.graphics.getFontMetrics(magnifiedFont), s_chunk)) / ((int) n_mag * 2);
                                urfg.setFont(savedFont);
                            } else {
                                xoffset1 = (v_innerwidth - (double) scaledChunkWidth) / 2.0;
                            }
                            // A chunk wider than the box falls back to the left edge instead of a
                            // negative offset.
                            if ((innerwidth - (double) chunkwidth) / 2.0 < 0) {
                                xoffset1 = 0;
                                xvalue = 0;
                            }
                        } else if (getHAlign() == H_RIGHT) {
                            if (isPrinterGraphics) {
                                Font magnifiedFont = FontCache.getFont(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                                Font savedFont = urfg.getFont();
                                urfg.setFont(magnifiedFont);
                                xoffset1 = (v_innerwidth * (int) n_mag - measureTabbedWidth(urfg.graphics, urfg.graphics.getFontMetrics(magnifiedFont), s_chunk)) / (int) n_mag;
                                urfg.setFont(savedFont);
                            } else {
                                xoffset1 = (v_innerwidth - (double) scaledChunkWidth);
                            }
                            if ((innerwidth - (double) chunkwidth) < 0) {
                                xoffset1 = 0;
                                xvalue = 0;
                            }
                        }

                        // only lines inside the box are written
                        if (
                                (yvalue >= (udx_fontsize - udx_leading))
                                        && (yvalue <= innerheight)) {
                            // Only lines between the first baseline and the inner height are
                            // appended. Lines outside are skipped, but the loop keeps consuming
                            // text.
                            xvalueRest = (int) (xoffset1 + xoffset);
                            yvalueRest = (int) (yoffset1 + yoffset);
                            urfg.appendOutput(s_chunk);
                        }
                        // Both positions step by one font size per line, scaled and unscaled, with
                        // no extra line spacing.
                        yoffset1 = yoffset1 + (double) v_fontsize;
                        yvalue = yvalue + (double) udx_fontsize;
                    }

                    // When the loop used up all the text, there is no last line to place.
                    if (raw_str == null || raw_str.length() == 0) {
                        return;
                    }

                    if (getHAlign() == H_LEFT) {
                        xoffset1 = 0;
                        xvalue = 0;
                    } else if (getHAlign() == H_CENTER) {
                        if (isPrinterGraphics) {
                            Font magnifiedFont = FontCache.getFont(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                            Font savedFont = urfg.getFont();
                            urfg.setFont(magnifiedFont);
                            xoffset1 = (v_innerwidth * (int) n_mag - measureTabbedWidth(urfg.graphics, urfg.graphics.getFontMetrics(magnifiedFont), raw_str)) / ((int) n_mag * 2);
                            urfg.setFont(savedFont);
                        } else {
                            xoffset1 = (v_innerwidth - (double) measureTabbedWidth(urfg.graphics, fminfo, raw_str)) / 2.0;
                        }
                        if ((innerwidth - measureTabbedWidth(urfg.graphics, udx_fminfo, raw_str)) / 2.0 < 0) {
                            xoffset1 = 0;
                            xvalue = 0;
                        }
                    } else if (getHAlign() == H_RIGHT) {
                        if (isPrinterGraphics) {
                            Font magnifiedFont = FontCache.getFont(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                            Font savedFont = urfg.getFont();
                            urfg.setFont(magnifiedFont);
                            xoffset1 = (v_innerwidth * (int) n_mag - measureTabbedWidth(urfg.graphics, urfg.graphics.getFontMetrics(magnifiedFont), raw_str)) / (int) n_mag;
                            urfg.setFont(savedFont);
                        } else {
                            xoffset1 = (v_innerwidth - (double) measureTabbedWidth(urfg.graphics, fminfo, raw_str));
                        }
                        // xvalue is only reset, together with xoffset1, when the scaled offset
                        // goes negative; the output position uses xoffset1 alone.
                        xvalue = (innerwidth - measureTabbedWidth(urfg.graphics, udx_fminfo, raw_str));
                        if (xoffset1 < 0) {
                            xvalue = 0;
                            xoffset1 = 0;
                        }
                    }

                    if (yvalue >= (udx_fontsize - udx_leading) && yvalue <= innerheight) {
                        xvalueRest = (int) (xoffset1 + xoffset);
                        yvalueRest = (int) (yoffset1 + yoffset);
                        urfg.appendOutput(raw_str);
                    }
                }
            } else {
                // Same layout as the URF branch, but lines are drawn with drawString after
                // trailing spaces are trimmed.
                s_chunk = null;

                t_width = getLineThickness("T");
                b_width = getLineThickness("B");
                l_width = getLineThickness("L");
                r_width = getLineThickness("R");

                Font udx_font = g.getFont();
                FontMetrics udx_fminfo = Toolkit.getDefaultToolkit().getFontMetrics(udx_font);

                int udx_fontsize = udx_font.getSize();
                double udx_leading = getLeading(udx_font);

// Determine where to draw the text box
                innerwidth = getWidth() - 0 - (l_width + r_width);
                innerheight = getHeight() - (t_width + b_width);
                xvalue = yvalue = 0;
                xoffset = (xoffset + l_width + xvalue) * scale;
                yoffset = (yoffset + t_width) * scale;
                int v_fontsize;
                if (scale != 1) {
                    v_innerwidth = innerwidth * scale;
                    v_innerheight = innerheight * scale;
                    xoffset1 = xvalue * scale;
                    yoffset1 = yvalue * scale;

                    if (scale >= 1) {
                        v_fontsize = (int) (getFontSize() * scale + 0.5);
                    } else {
                        v_fontsize = (int) (getFontSize() * scale);
                    }
                    scaledFont = new Font(getFontName(), getFontStyle(), v_fontsize);
                    g.setFont(scaledFont);
                    leading = getLeading(scaledFont);
                    fminfo = Toolkit.getDefaultToolkit().getFontMetrics(scaledFont);
                } else {
                    v_innerwidth = innerwidth;
                    v_innerheight = innerheight;
                    xoffset1 = xvalue;
                    yoffset1 = yvalue;
                    v_fontsize = udx_fontsize;
                    scaledFont = udx_font;
                    leading = udx_leading;
                    fminfo = udx_fminfo;
                }

                // Rounded up here, e.g. 95.5 / 6 gives 16 characters, one more than the URF
                // branch, before width trimming.
                nlinechars = (int) Math.ceil(v_innerwidth / fminfo.charWidth(' '));
                xstart = 0;

                raw_str = uv_value; // drawString's input value
                if (raw_str.length() > 0 && (innerwidth > (double) measureTabbedWidth(g, udx_fminfo, raw_str.substring(0, 1)))) {
                    lineCount = getLinecnt(g, raw_str, udx_font, (int) innerwidth);

                    g.setFont(scaledFont);

                    // vertical alignment (0: top, 1: middle, 2: bottom)
                    if (getVAlign() == V_TOP) {
                        yoffset1 = (v_fontsize - leading);
                        yvalue = (udx_fontsize - udx_leading);
                    } else if (getVAlign() == V_CENTER) {
                        yoffset1 = ((v_innerheight - lineCount * v_fontsize) / 2.0)
                                + v_fontsize - leading;
                        yvalue = ((innerheight - lineCount * udx_fontsize) / 2.0)
                                + udx_fontsize - udx_leading;
                        if (yvalue < (udx_fontsize - udx_leading)) {
                            yoffset1 = (v_fontsize - leading);
                            yvalue = (udx_fontsize - udx_leading);
                        }
                    } else if (getVAlign() == V_BOTTOM) {
                        yoffset1 = v_innerheight - lineCount * v_fontsize + v_fontsize - leading;
                        yvalue = innerheight - lineCount * udx_fontsize + udx_fontsize - udx_leading;
                        if (yvalue < (udx_fontsize - udx_leading)) {
                            yoffset1 = (v_fontsize - leading);
                            yvalue = (udx_fontsize - udx_leading);
                        }
                    }

                    while (raw_str.indexOf("\n") != -1 || (double) measureTabbedWidth(g, udx_fminfo, raw_str) > innerwidth) {
                        if (raw_str.indexOf("\n") != -1) {
                            s_chunk = raw_str.substring(0, raw_str.indexOf("\n"));
                        } else {
                            s_chunk = raw_str;
                        }

                        s_chunk = s_chunk.substring
                                (0, Math.min(nlinechars, s_chunk.length()));
                        scaledChunkWidth = measureTabbedWidth(g, fminfo, s_chunk);
                        chunkwidth = measureTabbedWidth(g, udx_fminfo, s_chunk);
                        if ((double) chunkwidth > innerwidth) {
                            while ((double) (chunkwidth) > innerwidth) {
                                s_chunk = s_chunk.substring(0, (s_chunk.length() - 1));
                                scaledChunkWidth = measureTabbedWidth(g, fminfo, s_chunk);
                                chunkwidth = measureTabbedWidth(g, udx_fminfo, s_chunk);
                            }
                            if (s_chunk.length() == 0 && raw_str.length() != 0) {
                                return;
                            }
                        }
                        raw_str = raw_str.substring(s_chunk.length(), raw_str.length());
                        if (raw_str.indexOf("\n") == 0) {
                            raw_str = raw_str.substring(1, raw_str.length());
                        }

                        // adjust the horizontal position (0: left, 1: center, 2: right)
                        if (getHAlign() == H_LEFT) {
                            xoffset1 = 0;
                            xvalue = 0;
                        } else if (getHAlign() == H_CENTER) {
                            if (isPrinterGraphics) {
                                Font magnifiedFont = new Font(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                                Font savedFont = g.getFont();
                                g.setFont(magnifiedFont);
                                xoffset1 = (v_innerwidth * (int) n_mag - measureTabbedWidth(g, g.getFontMetrics(magnifiedFont), s_chunk)) / ((int) n_mag * 2);
                                g.setFont(savedFont);
                            } else {
                                xoffset1 = (v_innerwidth - (double) scaledChunkWidth) / 2.0;
                            }
                            if ((innerwidth - (double) chunkwidth) / 2.0 < 0) {
                                xoffset1 = 0;
                                xvalue = 0;
                            }
                        } else if (getHAlign() == H_RIGHT) {
                            if (isPrinterGraphics) {
                                Font magnifiedFont = new Font(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                                Font savedFont = g.getFont();
                                g.setFont(magnifiedFont);
                                xoffset1 = (v_innerwidth * (int) n_mag - measureTabbedWidth(g, g.getFontMetrics(magnifiedFont), s_chunk)) / (int) n_mag;
                                g.setFont(savedFont);
                            } else {
                                xoffset1 = (v_innerwidth - (double) scaledChunkWidth);
                            }
                            if ((innerwidth - (double) chunkwidth) < 0) {
                                xoffset1 = 0;
                                xvalue = 0;
                            }
                        }

                        // stop at the first line that falls outside the box
                        if (
                                (yvalue >= (udx_fontsize - udx_leading))
                                        && (yvalue <= innerheight)) {
                            // Unlike the URF branch, the first line outside the box ends the loop,
                            // so nothing below the box is drawn.
                            drawString(g, StringUtil.rtrim(s_chunk), (int) (xoffset1 + xoffset), (int) (yoffset1 + yoffset), underlined, strike);
                        } else {
                            break;
                        }
                        yoffset1 = yoffset1 + (double) v_fontsize;
                        yvalue = yvalue + (double) udx_fontsize;
                    }

                    // An empty remainder means every line was handled in the loop.
                    if (raw_str == null || raw_str.length() == 0) {
                        return;
                    }

                    if (getHAlign() == H_LEFT) {
                        xoffset1 = 0;
                        xvalue = 0;
                    } else if (getHAlign() == H_CENTER) {
                        if (isPrinterGraphics) {
                            Font magnifiedFont = new Font(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                            Font savedFont = g.getFont();
                            g.setFont(magnifiedFont);
                            xoffset1 = (v_innerwidth * (int) n_mag - measureTabbedWidth(g, g.getFontMetrics(magnifiedFont), raw_str)) / ((int) n_mag * 2);
                            g.setFont(savedFont);
                        } else {
                            xoffset1 = (v_innerwidth - (double) measureTabbedWidth(g, fminfo, raw_str)) / 2.0;
                        }
                        if ((innerwidth - measureTabbedWidth(g, udx_fminfo, raw_str)) / 2.0 < 0) {
                            xoffset1 = 0;
                            xvalue = 0;
                        }
                    } else if (getHAlign() == H_RIGHT) {
                        if (isPrinterGraphics) {
                            Font magnifiedFont = new Font(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                            Font savedFont = g.getFont();
                            g.setFont(magnifiedFont);
                            xoffset1 = (v_innerwidth * (int) n_mag - measureTabbedWidth(g, g.getFontMetrics(magnifiedFont), raw_str)) / (int) n_mag;
                            g.setFont(savedFont);
                        } else {
                            xoffset1 = (v_innerwidth - (double) measureTabbedWidth(g, fminfo, raw_str));
                        }
                        xvalue = (innerwidth - measureTabbedWidth(g, udx_fminfo, raw_str));
                        if (xoffset1 < 0) {
                            xvalue = 0;
                            xoffset1 = 0;
                        }
                    }

                    // The last line is drawn only when its baseline is still inside the box.
                    if (yvalue >= (udx_fontsize - udx_leading) && yvalue <= innerheight) {
                        drawString(g, StringUtil.rtrim(raw_str), (int) (xoffset1 + xoffset), (int) (yoffset1 + yoffset), underlined, strike);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }


	/**
	 * 보고서 항목의 텍스트를 줄 단위로 나누어 출력하고, 영역에 들어가지 않는 나머지 텍스트를 값으로 남김.<br>
	 *
	 * @param g
	 *            Graphics2D 객체
	 * @param xx
	 *            출력 X 좌표
	 * @param yy
	 *            출력 Y 좌표
	 * @param zoomFactor
	 *            확대 비율
	 * @param isDraw
	 *            텍스트 출력 여부
	 */
	public void drawTextstringChainedOld(Graphics2D g, double xx, double yy, double zoomFactor, boolean isDraw) {
        
        // This method draws line by line and leaves whatever does not fit in value, "" when
        // everything was drawn. With isDraw false it only trims value. Unlike drawTextstringOld,
        // it keeps what did not fit.
        double fixOutputPosReduce = 0;        
        
        double fontPrintZoom = 0;
        boolean isPrinter = false;
        
        if(g instanceof PrinterGraphics || g instanceof PrintGraphics){
            isPrinter = true;
            
            AffineTransform af = g.getTransform();
            // fontPrintZoom is the smaller absolute axis scale, at least 1; its integer part
            // magnifies the font for centring and right alignment on printers.
            fontPrintZoom = Math.max(Math.min(Math.abs(af.getScaleX()), Math.abs(af.getScaleY())), 1.0);
        }
                
        int topSize;
        int bottomSize;
        int leftSize;
        int rightSize;
        
        topSize = 0;
        bottomSize = 0;
        leftSize = 0;
        rightSize = 0;

        // The URF branch also removes the left, right, top and bottom margins from the box; the
        // other branch uses only the border thicknesses.
        if(g instanceof UrfGraphics){
            
            UrfGraphics urfg = (UrfGraphics)g;
            
            urfg.clearOutput();
            
            topSize = getLineThickness("T");
            bottomSize = getLineThickness("B");
            leftSize = getLineThickness("L");
            rightSize = getLineThickness("R");
            
            fixOutputPosReduce = 0;

            Font f = urfg.getFont();
            FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(f);
            
            int fontFrontSize = f.getSize();
            double frontLeading = getLeading(f);

            // rectWidth and rectHeight stay unscaled and decide fitting; rWidth, rHeight and
            // charPosY hold the zoomed values used for output.
            double rectWidth = getWidth() - fixOutputPosReduce -  leftMargin -rightMargin - (leftSize + rightSize);
            double rectHeight = getHeight() - topMargin - bottomMargin - (topSize+ bottomSize);
            
            double charPosX = 0;
            double charPosY = 0;
            double rectX = 0;
            double rectY = 0;
            
            double posX = (xx + leftSize + fixOutputPosReduce) * zoomFactor;
            double posY = (yy + topSize) * zoomFactor;
            
            double rWidth = rectWidth;
            double rHeight = rectHeight;
            int fontSize = fontFrontSize;
            Font zoomFont = f;
            double topLeading = frontLeading;
            FontMetrics zoomFontMetrics = fontMetrics;
            int splitCharCnt;
            
            if(zoomFactor != 1){
                rWidth *= zoomFactor;
                rHeight *= zoomFactor;

                charPosX *= zoomFactor;
                charPosY *= zoomFactor;
                
                if (zoomFactor >= 1.0) {
                    // Zoomed sizes round up from .5 when enlarging and truncate when shrinking, as
                    // in drawTextstringOld.
                    fontSize = (int)((getFontSize() * zoomFactor) + 0.5);
                } else {//(zoomFactor < 1)
                    //---- 축소인경우 
                    fontSize = (int)(getFontSize() * zoomFactor);
                }

                zoomFont = FontCache.getFont(getFontName(), getFontStyle(), fontSize);

                urfg.setFont(zoomFont);
                
                topLeading = getLeading(zoomFont);
                zoomFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(zoomFont);
            }
            
            // The first cut is the zoomed width over the space width with integer division; the
            // other branch rounds up.
            splitCharCnt = (int)rWidth / zoomFontMetrics.charWidth(' ');
            
            int startSubstringPos = 0;

            String rest = getValue();

            int linecnt = 0;

            // An empty value, or one whose first character is wider than the box, is left as it
            // is.
            if ((rest.length() > 0) && (rectWidth > measureTabbedWidth(urfg.graphics, fontMetrics, rest.substring(0, 1)))){
                linecnt = getLinecnt(urfg.graphics, rest, f, (int)rectWidth);
                urfg.setFont(zoomFont);
                
                // 세로 정렬 방식에 따라서 위치 수정
                // 상단
                if (getVAlign() == V_TOP) {
                    charPosY =  fontSize - topLeading;
                    rectY = fontFrontSize - frontLeading;

                    // 중앙
                } else if (getVAlign() == V_CENTER) {
                    // Centring uses the wrapped line count and falls back to top alignment when
                    // the text is taller than the box.
                    charPosY = ((rHeight) - (linecnt * fontSize)) / 2 + fontSize - topLeading;
                    rectY = (rectHeight - (linecnt * fontFrontSize)) / 2 + fontFrontSize - frontLeading;

                    if (rectY < fontFrontSize - frontLeading) {
                        charPosY = fontSize - topLeading;
                        rectY = fontFrontSize - frontLeading;
                    }

                    // 하단
                } else if (getVAlign() == V_BOTTOM) {
                    
                    charPosY = (rHeight) - (linecnt * fontSize) + fontSize - topLeading;
                    rectY = (rectHeight - (linecnt * fontFrontSize)) + fontFrontSize - frontLeading;

                    if (rectY < fontFrontSize - frontLeading) {
                        charPosY = fontSize - topLeading;
                        rectY = fontFrontSize - frontLeading;
                    }
                }
                
                // droppedNewline is "\n" only when the last consumed line ended at a newline, so
                // an overflow can restore it.
                String droppedNewline = "";
                int data_cnt = 0;

                // 라인 맞춤 강제 설정.
                while ((rest.indexOf("\n") != -1) || (measureTabbedWidth(urfg.graphics, fontMetrics, rest) > rectWidth)){
                    String lineText;

                    if (rest.indexOf("\n") != -1) {
                        lineText = rest.substring(0, rest.indexOf("\n"));
                    } else {
                        lineText = rest;
                    }

                    String sub = lineText.substring(0, Math.min(splitCharCnt, lineText.length()));

                    int zoomLen = measureTabbedWidth(urfg.graphics, zoomFontMetrics, sub);
                    int wLen = measureTabbedWidth(urfg.graphics, fontMetrics, sub);

                    // The chunk is trimmed until its unscaled width fits. When even one character
                    // is too wide the method returns and value stays as it was.
                    if(wLen > rectWidth){
                        for (; wLen > rectWidth; wLen = measureTabbedWidth(urfg.graphics, fontMetrics, sub)){
                            sub = sub.substring(0, sub.length() - 1);
                            zoomLen = measureTabbedWidth(urfg.graphics, zoomFontMetrics, sub);
                        }
    
                        if ((sub.length() == 0) && (rest.length() != 0)){
                            return;
                        }                        
                    }

                    // The consumed line is removed first. A newline right after it is dropped but
                    // remembered in droppedNewline, so an overflow can restore it.
                    rest = rest.substring(sub.length(), rest.length());

                    if (rest.indexOf("\n") == 0){
                        droppedNewline = "\n";
                        rest = rest.substring(1, rest.length());
                    } else {
                        droppedNewline = "";
                    }

                    // 가로정렬 메소드
                    // getHAlign() 메소드는 각각 아이템의 가로정렬 방식을 결정하는 Flag 식별자
                    if (getHAlign() == H_CENTER) {

                        // 가로중앙 정렬 방식
                        if(isPrinter){
                            
                            Font magnifiedFont = FontCache.getFont(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font savedFont = urfg.getFont();
                            urfg.setFont(magnifiedFont);
                            
                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureTabbedWidth(urfg.graphics, urfg.graphics.getFontMetrics(magnifiedFont), sub)) /
                            (2 * (int)fontPrintZoom);
                            
                            urfg.setFont(savedFont);
                            
                        }else{
                            // Without a printer the centre comes from the zoomed width: rWidth 100
                            // and a chunk 40 wide give 30.
                            charPosX = (rWidth - zoomLen) / 2;
                        }
                        rectX = ((rectWidth) - wLen) / 2;

                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }

                        // 가로 왼쪽 맞춤
                    } else if (getHAlign() == H_LEFT) {
                        charPosX = rectX = 0;

                        // 가로 오른쪽 맞춤 방식
                    } else if (getHAlign() == H_RIGHT) {
                        if(isPrinter){
                            
                            Font magnifiedFont = FontCache.getFont(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font savedFont = urfg.getFont();
                            urfg.setFont(magnifiedFont);
                            
                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureTabbedWidth(urfg.graphics, urfg.graphics.getFontMetrics(magnifiedFont), sub)) /
                            (int)fontPrintZoom;
                            
                            urfg.setFont(savedFont);
                            
                        }else{
                            charPosX = rWidth - zoomLen;
                        }
                        rectX = rectWidth - wLen;
                        
                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }
                    }
                    // A line whose baseline is within the box is output and both cursors advance
                    // by one line. For example, with height 25 and size 10 at the top, lines go at
                    // 10 and 20, and a third would fall at 30.
                    if (rectY >= (fontFrontSize - frontLeading)   && (rectY <= rectHeight)) {
                        if(isDraw){
                            urfg.appendOutput( StringUtil.rtrim( sub) );
                        }

                        charPosY += fontSize;
                        rectY += fontFrontSize;
                    } else {
                        // The first line that no longer fits is put back, with its newline, in
                        // front of the rest. At that line, "L2" plus "\n" plus "L3" becomes the
                        // value.
                        if (droppedNewline.length() > 0){
                            rest = droppedNewline + rest;
                        }

                        setValue(sub + rest);

                        rest = null;

                        break;
                    }
                }

                // A remainder here is the last line, which needs no break; when it was consumed or
                // stored, nothing is left to do.
                if ((rest == null) || (rest.length() == 0)) {
                    // Overflow 조건이 안되는것
                } else {// Overflow 조건
                    // 가로정렬 메소드
                    // getHAlign() 메소드는 각각 아이템의 가로정렬 방식을 결정하는 Flag 식별자
                    if (getHAlign() == H_CENTER) {

                        if(isPrinter){
                            Font magnifiedFont = FontCache.getFont(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font savedFont = urfg.getFont();
                            urfg.setFont(magnifiedFont);

                            charPosX = ((rWidth * (int)fontPrintZoom) - measureTabbedWidth(urfg.graphics, urfg.graphics.getFontMetrics(magnifiedFont), rest)) /
                            (2 * (int)fontPrintZoom);
                            
                            urfg.setFont(savedFont);
                            
                        }else{
                            charPosX = (rWidth - measureTabbedWidth(urfg.graphics, zoomFontMetrics, rest)) / 2;    
                        }
                        // 가로중앙 정렬 방식
                        rectX = ((rectWidth) - measureTabbedWidth(urfg.graphics, fontMetrics,rest)) / 2;

                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }

                    } else if (getHAlign() == H_LEFT) {
                        charPosX = rectX = 0;

                    } else if (getHAlign() == H_RIGHT) {
                        if(isPrinter){
                            Font magnifiedFont = FontCache.getFont(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font savedFont = urfg.getFont();
                            urfg.setFont(magnifiedFont);

                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureTabbedWidth(urfg.graphics, urfg.graphics.getFontMetrics(magnifiedFont), rest)) /
                            (int)fontPrintZoom;
                            
                            urfg.setFont(savedFont);
                            
                        }else{
                            charPosX = rWidth - measureTabbedWidth(urfg.graphics, zoomFontMetrics, rest);    
                        }
                        
                        rectX = rectWidth - measureTabbedWidth(urfg.graphics, fontMetrics, rest);

                        if (charPosX < 0) {
                            charPosX = rectX = 0;
                        }
                    }

                    // If the last line fits, it is output and value becomes "". Otherwise the line
                    // itself becomes the value for the next call.
                    if (((rectY >= (fontFrontSize - frontLeading))    && (rectY <= rectHeight)) ) {
                        if(isDraw){
                            urfg.appendOutput(StringUtil.rtrim(rest));
                        }

                        setValue("");
                        rest = null;
                    } else {
                        setValue(rest);
                        rest = null;
                    }
                }
            }
            
        }else{
            // Same algorithm for ordinary graphics, drawing with drawString at charPosX plus posX.
            // Margins are not removed from the box here.
            topSize = getLineThickness("T");
            bottomSize = getLineThickness("B");
            leftSize = getLineThickness("L");
            rightSize = getLineThickness("R");
            
            fixOutputPosReduce = 0;

            Font f = g.getFont();
            FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(f);
            
            int fontFrontSize = f.getSize();
            double frontLeading = getLeading(f);

            double rectWidth = getWidth() - fixOutputPosReduce - (leftSize + rightSize);
            double rectHeight = getHeight() - (topSize+ bottomSize);
            
            double charPosX = 0;
            double charPosY = 0;
            double rectX = 0;
            double rectY = 0;
            
            double posX = (xx + leftSize + fixOutputPosReduce) * zoomFactor;
            double posY = (yy + topSize) * zoomFactor;
            
            double rWidth = rectWidth;
            double rHeight = rectHeight;
            int fontSize = fontFrontSize;
            Font zoomFont = f;
            FontMetrics zoomFontMetrics = fontMetrics;
            double topLeading = frontLeading;
            int splitCharCnt;
            
            if(zoomFactor != 1){
                rWidth *= zoomFactor;
                rHeight *= zoomFactor;

                charPosX *= zoomFactor;
                charPosY *= zoomFactor;
                
                if (zoomFactor >= 1.0) {
                    fontSize = (int)((getFontSize() * zoomFactor) + 0.5);
                } else {//(zoomFactor < 1)
                    //---- 축소인경우 
                    fontSize = (int)(getFontSize() * zoomFactor);
                }

                zoomFont = new Font(getFontName(), getFontStyle(), fontSize);

                g.setFont(zoomFont);
                
                zoomFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(zoomFont);
                topLeading = getLeading(zoomFont);
            }
            
            // Rounded up, so this branch starts each chunk one character longer than the URF
            // branch before trimming.
            splitCharCnt = (int)Math.ceil(rWidth / zoomFontMetrics.charWidth(' '));
            
            int startSubstringPos = 0;

            String rest = getValue();

            int linecnt = 0;

            if ((rest.length() > 0) && (rectWidth > measureTabbedWidth(g, fontMetrics, rest.substring(0, 1)))){
                linecnt = getLinecnt(g, rest, f, (int) rectWidth);
                g.setFont(zoomFont);
                
                // 세로 정렬 방식에 따라서 위치 수정
                // 상단
                if (getVAlign() == V_TOP) {
                    charPosY =  fontSize - topLeading;
                    rectY = fontFrontSize - frontLeading;

                    // 중앙
                } else if (getVAlign() == V_CENTER) {
                    charPosY = ((rHeight) - (linecnt * fontSize)) / 2 + fontSize - topLeading;
                    rectY = (rectHeight - (linecnt * fontFrontSize)) / 2 + fontFrontSize - frontLeading;

                    if (rectY < fontFrontSize - frontLeading) {
                        charPosY = fontSize - topLeading;
                        rectY = fontFrontSize - frontLeading;
                    }

                    // 하단
                } else if (getVAlign() == V_BOTTOM) {
                    
                    charPosY = (rHeight) - (linecnt * fontSize) + fontSize - topLeading;
                    rectY = (rectHeight - (linecnt * fontFrontSize)) + fontFrontSize - frontLeading;

                    if (rectY < fontFrontSize - frontLeading) {
                        charPosY = fontSize - topLeading;
                        rectY = fontFrontSize - frontLeading;
                    }
                }
                
                String droppedNewline = "";
                int data_cnt = 0;

                // 라인 맞춤 강제 설정.
                while ((rest.indexOf("\n") != -1) || (measureTabbedWidth(g, fontMetrics, rest) > rectWidth)){
                    String lineText;

                    if (rest.indexOf("\n") != -1) {
                        lineText = rest.substring(0, rest.indexOf("\n"));
                    } else {
                        lineText = rest;
                    }

                    String sub = lineText.substring(0, Math.min(splitCharCnt, lineText.length()));

                    int zoomLen = measureTabbedWidth(g, zoomFontMetrics, sub);
                    int wLen = measureTabbedWidth(g, fontMetrics, sub);

                    if(wLen > rectWidth){
                        for (; wLen > rectWidth; wLen = measureTabbedWidth(g, fontMetrics, sub)){
                            sub = sub.substring(0, sub.length() - 1);
                            zoomLen = measureTabbedWidth(g, zoomFontMetrics, sub);
                        }
    
                        if ((sub.length() == 0) && (rest.length() != 0)){
                            return;
                        }                        
                    }

                    rest = rest.substring(sub.length(), rest.length());

                    if (rest.indexOf("\n") == 0){
                        droppedNewline = "\n";
                        rest = rest.substring(1, rest.length());
                    } else {
                        droppedNewline = "";
                    }

                    // 가로정렬 메소드
                    // getHAlign() 메소드는 각각 아이템의 가로정렬 방식을 결정하는 Flag 식별자
                    if (getHAlign() == H_CENTER) {

                        // 가로중앙 정렬 방식
                        if(isPrinter){
                            
                            Font magnifiedFont = new Font(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font savedFont = g.getFont();
                            g.setFont(magnifiedFont);
                            
                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureTabbedWidth(g, g.getFontMetrics(magnifiedFont), sub)) /
                            (2 * (int)fontPrintZoom);
                            
                            g.setFont(savedFont);
                            
                        }else{
                            charPosX = (rWidth - zoomLen) / 2;
                        }
                        rectX = ((rectWidth) - wLen) / 2;

                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }

                        // 가로 왼쪽 맞춤
                    } else if (getHAlign() == H_LEFT) {
                        charPosX = rectX = 0;

                        // 가로 오른쪽 맞춤 방식
                    } else if (getHAlign() == H_RIGHT) {
                        if(isPrinter){
                            
                            Font magnifiedFont = new Font(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font savedFont = g.getFont();
                            g.setFont(magnifiedFont);
                            
                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureTabbedWidth(g, g.getFontMetrics(magnifiedFont), sub)) /
                            (int)fontPrintZoom;
                            
                            g.setFont(savedFont);
                            
                        }else{
                            charPosX = rWidth - zoomLen;
                        }
                        rectX = rectWidth - wLen;
                        
                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }
                    }
                    // Lines inside the box are drawn only when isDraw is set, but the cursors
                    // advance either way, so measuring and drawing consume the same text.
                    if (rectY >= (fontFrontSize - frontLeading)   && (rectY <= rectHeight)) {
                        if(isDraw){
                            drawString(g, StringUtil.rtrim( sub ),
                                    (int)(charPosX + posX),
                                    (int)(charPosY + posY), underlined, strike);
                        }

                        charPosY += fontSize;
                        rectY += fontFrontSize;
                    } else {
                        // The overflow line keeps its newline when put back, so the next call
                        // starts with the same line break.
                        if (droppedNewline.length() > 0){
                            rest = droppedNewline + rest;
                        }

                        setValue(sub + rest);

                        rest = null;

                        break;
                    }
                }

                if ((rest == null) || (rest.length() == 0)) {
                    // Overflow 조건이 안되는것
                } else {// Overflow 조건
                    // 가로정렬 메소드
                    // getHAlign() 메소드는 각각 아이템의 가로정렬 방식을 결정하는 Flag 식별자
                    if (getHAlign() == H_CENTER) {

                        if(isPrinter){
                            Font magnifiedFont = new Font(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font savedFont = g.getFont();
                            g.setFont(magnifiedFont);

                            charPosX = ((rWidth * (int)fontPrintZoom) - measureTabbedWidth(g, g.getFontMetrics(magnifiedFont), rest)) /
                            (2 * (int)fontPrintZoom);
                            
                            g.setFont(savedFont);
                            
                        }else{
                            charPosX = (rWidth - measureTabbedWidth(g, zoomFontMetrics, rest)) / 2;    
                        }
                        // 가로중앙 정렬 방식
                        rectX = ((rectWidth) - measureTabbedWidth(g, fontMetrics,rest)) / 2;

                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }

                    } else if (getHAlign() == H_LEFT) {
                        charPosX = rectX = 0;

                    } else if (getHAlign() == H_RIGHT) {
                        if(isPrinter){
                            Font magnifiedFont = new Font(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font savedFont = g.getFont();
                            g.setFont(magnifiedFont);

                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureTabbedWidth(g, g.getFontMetrics(magnifiedFont), rest)) /
                            (int)fontPrintZoom;
                            
                            g.setFont(savedFont);
                            
                        }else{
                            charPosX = rWidth - measureTabbedWidth(g, zoomFontMetrics, rest);    
                        }
                        
                        rectX = rectWidth - measureTabbedWidth(g, fontMetrics, rest);

                        if (charPosX < 0) {
                            charPosX = rectX = 0;
                        }
                    }

                    // On a fit the last line is drawn and value cleared; otherwise the line stays
                    // as the value.
                    if (((rectY >= (fontFrontSize - frontLeading))    && (rectY <= rectHeight)) ) {
                        if(isDraw){
                            drawString(g, StringUtil.rtrim(rest),
                                    (int)(charPosX + posX),
                                    (int)(charPosY + posY), underlined, strike);
                        }

                        setValue("");
                        rest = null;
                    } else {
                        setValue(rest);
                        rest = null;
                    }
                }
            }
        }
    }

	/**
	 * 문자열이 넓이에 맞는 라인 수를 반환.<br>
	 *
	 * @param gr
	 *            Graphics 객체
	 * @param text
	 *            출력할 문자열
	 * @param font
	 *            글꼴 객체
	 * @param width
	 *            rectangle의 넓이
	 * @param maxLine
	 *            최대 반환할 Line 수
	 * @return 라인 수
	 */
	public int getLinecnt(final Graphics2D gr, String text, final Font font, final int width, final int maxLine) {
		// The font is installed on gr when given, which changes gr for later drawing. Lines are
		// counted by the same newline and width splitting the draw loops use, and the count is
		// capped at maxLine.
		if (font != null) {
			gr.setFont(font);
		}

		final Font gFont = gr.getFont();

		// get the FontMetrics with the current font
		final java.awt.FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(gFont);

		// set linecnt to 0
		int linecnt = 0;
		// 공백의 길이
		final int spaceW = fontMetrics.charWidth(' ');

		// A font with zero-width spaces returns 1 at once, which also avoids dividing by zero
		// below.
		if(spaceW == 0){
			return 1;
		}
		
		// 한 줄에 들어가는 대략의 문자 수
		final int nCharacter = width / spaceW;

		if (text.length() > 0) {
			// When the first character is wider than the box, 0 is returned.
			if (width > measureTabbedWidth(gr, fontMetrics, text.substring(0, 1))) {
				for (int k = 0; ((text.indexOf("\n") != -1) || (measureTabbedWidth(gr, fontMetrics, text) > width)); k++) {

					// process the string as specified
					// ... check for carriage returns before wrapping
                    String sub = null;
					if (text.indexOf("\n") != -1) { 
						sub = text.substring(0, text.indexOf("\n"));
					} else {
						sub = text;
					}

					// check to see if the subString has a length greater than
					// the allowed length
					if (measureTabbedWidth(gr, fontMetrics, sub) > width) {
						// An overlong line is first cut to the approximate character count, then
						// trimmed one character at a time until it fits.
						sub = text.substring(0, Math.min(nCharacter, sub.length()));

						for (int wLen = measureTabbedWidth(gr, fontMetrics, sub); wLen > width;
							wLen = measureTabbedWidth(gr, fontMetrics, sub)) {
							sub = sub.substring(0, sub.length() - 1);
						}

						// A chunk trimmed to nothing sets the count to 1 and stops. The leftover
						// text then adds one more below, so such text counts as 2 lines, or
						// maxLine if smaller.
						if (sub.length() == 0 && text.length() != 0) {
							linecnt = 1;
							break;
						}
					}

					// Take the substring out of the text, so we keep loopin'...

					text = text.substring(sub.length(), text.length());

					// check to see if the carriage return was used, and hose a
					// space if there was one..
					if (text.indexOf("\n") == 0) {
						text = text.substring(1, text.length());
					}

					// increase the line count
					linecnt++;

					if(linecnt > maxLine){
						return maxLine;
					}
					
				}

				// Text left after the loop fits on one line and counts once: "aaaa\nbb" in a wide
				// box counts "aaaa" in the loop and "bb" here, 2 in all.
				if ((text != null) && (text.length() != 0)) {
					linecnt++;

					if(linecnt > maxLine){
						return maxLine;
					}
				}
			}
		}

		return linecnt;
	}

	/**
	 * 주어진 글꼴로 보고서 텍스트를 출력할 때의 라인 수를 반환함.<br>
	 *
	 * @param gr
	 *            객체
	 * @param text
	 *            출력할 문자열
	 * @param font
	 *            글꼴 객체
	 * @param width
	 *            rectangle의 넓이
	 * @return 라인 수
	 */
	public int getLinecnt(final Graphics2D gr, String text, final Font font,
            final int width) {
		// Same count with no cap and no zero-width guard: a font whose space has width 0 makes the
		// division below throw ArithmeticException.
		if (font != null) {
			gr.setFont(font);
		}

		final Font gFont = gr.getFont();

		// get the FontMetrics with the current font
		final java.awt.FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(gFont);

		// set linecnt to 0
		int linecnt = 0;
		// 공백의 길이
		final int spaceW = fontMetrics.charWidth(' ');
		// 한 줄에 들어가는 대략의 문자 수
		final int nCharacter = width / spaceW;

		if (text.length() > 0) {
			if (width > measureTabbedWidth(gr, fontMetrics, text.substring(0, 1))) {
				while ((text.indexOf("\n") != -1) || (measureTabbedWidth(gr, fontMetrics, text) > width)) {

					// process the string as specified
					// ... check for carriage returns before wrapping
                    final String sub;  
					if (text.indexOf("\n") != -1) {
						sub = text.substring(0, text.indexOf("\n"));
					} else {
						sub = text;
					}

					String subString = sub;
					// check to see if the subString has a length greater than
					// the allowed length
					if (measureTabbedWidth(gr, fontMetrics, subString) > width) {
						subString = text.substring(0, Math.min(nCharacter, sub.length()));

						for (int wLen = measureTabbedWidth(gr, fontMetrics, subString); wLen > width;
							wLen = measureTabbedWidth(gr, fontMetrics, subString)) {
							subString = subString.substring(0, subString.length() - 1);
						}

						if (subString.length() == 0 && text.length() != 0) {
							linecnt = 1;
							break;
						}
					}

					// Take the substring out of the text, so we keep loopin'...

					text = text.substring(subString.length(), text.length());

					// check to see if the carriage return was used, and hose a
					// space if there was one..
					if (text.indexOf("\n") == 0) {
						text = text.substring(1, text.length());
					}

					// increase the line count
					linecnt++;
				}

				// The last line, which needed no break, adds one to the count.
				if ((text != null) && (text.length() != 0)) {
					linecnt++;
				}
			}
		}

		return linecnt;
	}

	/**
	 * 주어진 폰트 크기에서 텍스트가 주어진 영역 안에 들어가는지의 여부를 반환함.<br>
	 *
	 * @param g
	 *            Graphics2D 객체
	 * @param width
	 *            영역의 넓이
	 * @param height
	 *            영역의 높이
	 * @param fontOverSizeUp
	 *            검사할 폰트 크기
	 * @param horizontal
	 *            true 이면 넓이 기준, false 이면 높이 기준으로 검사
	 * @return 영역 안에 들어가면 true
	 */
	public boolean getAutofit(Graphics2D g, int width, int height, double fontOverSizeUp, boolean horizontal) {
		// The box is the given width and height minus borders and margins, with one unit added to
		// the height, and the text is laid out at fontOverSizeUp. This painter also gets textWidth
		// and textSpace.
		boolean autoFontCheck = false;
		final int topLineThk = getLineThickness("T");
		final int bottomLineThk = getLineThickness("B");
		final int leftLineThk = getLineThickness("L");
		final int rightLineThk = getLineThickness("R");

		final int startX = leftLineThk + leftMargin;
		final int startY = topLineThk + topMargin;

		final int lineWidth = width - rightLineThk - leftLineThk - leftMargin - rightMargin;
		final int lineHeight = height - bottomLineThk - topLineThk - topMargin - bottomMargin + 1;

		// A box with no usable width counts as fitting.
		if(lineWidth < 1){
			return true;
		}
		
		g.setFont(new Font(getFontName(), getFontStyle(), (int) fontOverSizeUp));

		Rectangle box = new Rectangle(startX, startY, lineWidth, lineHeight);
		TextPainter painter = new TextPainter(getValue(), lineSpace, textWidth, textSpace);
		painter.setSuperscript(superscript);
		painter.setSubscript(subscript);
		painter.setMinLineHeight(lineheight);
		painter.setFirstLineIndent(indent);
		painter.measureText(g, fontOverSizeUp);
		int computeHeight = painter.computeHeight(g, box, true);

		// In horizontal mode the painter's height is compared against the usable width. Otherwise the
		// computed text height must be strictly less than the usable height.
		if (horizontal) {
			if (painter.getTotalWidth() < lineWidth) {
				autoFontCheck = true;
			}
		} else if ((computeHeight - lineHeight) < 0) {
			autoFontCheck = true;
		}
		return autoFontCheck;
	}

	/**
	 * 보고서 항목의 높이를 넘지 않도록 줄인 폰트 크기를 반환함.<br>
	 *
	 * @param g
	 *            Graphics2D 객체
	 * @param fontSize
	 *            기준 폰트 크기
	 * @return 조절된 폰트 크기
	 */
	public int getAutofitFontSize(Graphics2D g, double fontSize) {
		// Steps the size down to the usable height, so the result is the smaller of the two.
		// Height 20 with 1-pixel borders gives 19, so 24 becomes 19 and 12 stays 12; a negative
		// usable height gives a negative size.
		int autofitSize = (int) fontSize;
		final int topLineThk = getLineThickness("T");
		final int bottomLineThk = getLineThickness("B");
		final int lineHeight = getHeight() - bottomLineThk - topLineThk - topMargin - bottomMargin + 1;

		while (lineHeight < autofitSize) {
			autofitSize--;
		}
		return autofitSize;
	}

	/**
	 * 보고서 항목의 폰트 크기를 조절하는 메소드.<br>
	 * 보고서 항목의 텍스트는 항목의 절대 크기를 벗어나면 안됨.<br>
	 *
	 * @param g
	 *            Graphics2D 객체
	 * @param adjustType
	 *            조절 방식
	 * @return 변경된 폰트 크기
	 */
	public int getAdjustFontSize(Graphics2D g, final int adjustType) {

		// Items less than 1 unit high return 0 and leave the font unchanged. Empty text returns
		// the current size, also unchanged.
		if (getHeight() < 1) {
			return 0;
		}

		final int currentSize = getFontSize();
		int fontOverSizeUp = currentSize;
		boolean foundFit = false;

		if (getValue().length() > 0) {
			switch (adjustType) {
			// Mode 1 finds the largest fitting size near the current one. Starting at 12 where
			// sizes up to 14 fit, it tries 13, 14 and 15 and settles on 14. Where only sizes up to
			// 9 fit, it steps down to 9, tries 10 and goes back to 9. If nothing fits, it ends at
			// 0.
			case 1:
				while (fontOverSizeUp > 0) {
					if ( getAutofontSpace(g, fontOverSizeUp)) {
						foundFit = true;
						fontOverSizeUp++;
					} else if (foundFit) {
						fontOverSizeUp--;
						break;
					} else {
						foundFit = false;
						fontOverSizeUp--;
					}
				}
				setFontSize(fontOverSizeUp);
				break;
			// Mode 2 only grows: sizes go up while they still fit, and the first size that does
			// not fit is undone. A current size that does not fit is kept.
			case 2:
				while (getAutofontSpace(g, fontOverSizeUp) && currentSize <= fontOverSizeUp) {
					fontOverSizeUp++;
					if (!getAutofontSpace(g, fontOverSizeUp)) {
						fontOverSizeUp--;
						break;
					}
				}
				setFontSize(fontOverSizeUp);
				break;
			// Mode 3 only shrinks: sizes go down until one fits, stopping at 1 without testing it.
			// A current size that fits is kept.
			case 3:
				while (!getAutofontSpace(g, fontOverSizeUp) && currentSize >= fontOverSizeUp) {
					fontOverSizeUp--;
					if(fontOverSizeUp == 1){
						break;
					}
				}
				setFontSize(fontOverSizeUp);
				break;
			// Any other mode returns the current size and, unlike the three modes above, does not
			// call setFontSize.
			default:
				fontOverSizeUp = currentSize;
			}
		}

		return fontOverSizeUp;
	}



	/* HTML */
	public boolean getAutofontSpace(Graphics2D g2d,double currentFontSize) {
		// The box is the item minus borders and margins, with one unit added to the height, like
		// drawTextstring. For text directions 2 and 4 width and height are swapped, so the rotated
		// text is measured against the right side.
		int topLineThk = getLineThickness("T"), bottomLineThk = getLineThickness("B");
		int leftLineThk = getLineThickness("L"), rightLineThk = getLineThickness("R");
		int x = leftLineThk + this.leftMargin, y = topLineThk + this.topMargin;
		int w = this.getWidth() - rightLineThk - leftLineThk - this.leftMargin - this.rightMargin;
		int h = this.getHeight()- bottomLineThk - topLineThk - this.topMargin  - this.bottomMargin+1;
		
		int swap = 0;
		if ((this.getTextDirection2() == 2) || (this.getTextDirection2() == 4)) {
			swap = w;
			w = h;
			h = swap;
		}
		
		// No usable width counts as fitting, which makes mode 1 of getAdjustFontSize keep growing
		// while this holds.
		if(w<1) return true;
		
		g2d.setFont(new Font(this.getFontName(), this.getFontStyle(), (int)currentFontSize));

		Rectangle box = new Rectangle(x, y, w, h);

		TextPainter painter = new TextPainter(this.getValue(), this.lineSpace);
		painter.setSuperscript(this.superscript);
		painter.setSubscript(this.subscript);
		painter.setMinLineHeight(this.lineheight);
		painter.setFirstLineIndent(this.indent);
		painter.measureText(g2d, currentFontSize);
		// Layout uses autosize true and the item's word-wrap setting. The required height and
		// widths are read back before reset.
		int requiredHeight = painter.computeSize(g2d, box, true, false, false, this.isWordWrap);

		boolean available = true;

		// A single character fits only if its required height is within h and painter.getTotalWidth() is
		// within w.
		if ( this.getValue().length() == 1) {
			if( (requiredHeight-h>0) || (painter.getTotalWidth()-w>0) ) {
				available = false;
			}
		}
		else if(StrUtil.isNumeric(this.getValue())) {
			if(this.getValue().contains("\n")) {
				if( (requiredHeight-h>0) || (painter.getMaxLineWidth()-w>0) ) {
					available = false;
				}
			} else {
				// A single-line number needs requiredHeight strictly below h, so an exact fit counts as not
				// fitting.
				if( (requiredHeight-h<0) && (painter.getTotalWidth()-w<=0) ) {
					available = true;
				} else {
					available = false;
				}
			}
		}
		else {
			// Other text also needs requiredHeight strictly below h.
			if(requiredHeight-h<0) {
				available = true;
			}
			else {
				available = false;
			}
		}

		painter.reset();
		painter = null;

		return available;
	}
	
	/**
	 * -1 means no height limit, which turns off the long-text cut in the two-argument form.
	 */
	public int getExpandspace(Graphics2D g){
		return this.getExpandspace(g,-1);
	}
	
	/**
	 * 파싱된 내용에 의해 공간이 더 필요한 부분을 리턴한다.
	 * 줄수를 계산하는 방식으로 동작한다.
	 */
	public int getExpandspace(Graphics2D g, int excelHeight) {
		
		if (this.getValue() == null || this.getValue().equals(""))
			return 0;

		// Without fontRevision, only HTML items of type 2 use the code below; all other items go
		// to the line-count method.
		if (!ubiviewer.fontRevision && !(this.htmlCodeProc && htmlCodeProcType==2)) {
			return getExpandspaceOld(g);
		}


		String value  = this.getValue();
		int style     = this.getFontStyle();
		int fontSize  = this.getFontSize();
		int lineSpace = this.lineSpace;
		
		int topLineThk = getLineThickness("T"), bottomLineThk = getLineThickness("B");
		int leftLineThk = getLineThickness("L"), rightLineThk = getLineThickness("R");
		
		int x = leftLineThk + this.leftMargin, y = topLineThk + this.topMargin;
		
		// Same box as drawTextstring: borders and margins removed, with one unit added to the
		// height. A box with no usable width needs no extra space.
		int w = this.getWidth() - rightLineThk - leftLineThk - this.leftMargin - this.rightMargin;
		int h = this.getHeight()- bottomLineThk - topLineThk - this.topMargin  - this.bottomMargin+1;
		
		if (w < 1)
			return 0;
		
		if( (this.htmlCodeProc) && (this.htmlCodeProcType==2) ) {
			int htmlHeight = 0;

			if(dext != null) {
				htmlHeight = dext.getTotalHeight(g);
			}

			// HTML type 2 measures with the dext layout, and a missing layout counts as height 0.
			// A result of 80 in a box of 50 needs 30 more.
			this.expandSpace = Math.max(htmlHeight - h, 0);
			
			return this.expandSpace;
		}
		
		int[]    metrics = FontCache.getMetrics(this.getFontName());
		
		g.setFont(new Font(this.getFontName(), style, fontSize));
		
		Rectangle box = new Rectangle(x, y, w, h);
		
		LabelRenderer painter = null;
		if (this.styleinfo != null && this.styleinfo.getFormatCount() >= 1) {
			painter = new WrappedTextLayout(getValue(), lineSpace, this.styleinfo);
		} else {
			// Long text is cut only when a positive height limit is given. The line count then
			// comes from excelHeight rather than the box height.
			if(value.length() > 2000 && (excelHeight > 0) && (metrics != null)) {
				// 표시될 수 있는 글자 수만큼만 잘라서 계산한다.
				int charsPerLine = (int)(w/((double)metrics[0]*fontSize/72.0));
				int linesPerBox  = (int)(excelHeight/((double)(metrics[2]+metrics[3])*fontSize/72.0+lineSpace));
				painter = new TextPainter(value.substring(0, Math.min(value.length(), charsPerLine*linesPerBox)), lineSpace);
			}
			else {
				painter = new TextPainter(value, lineSpace);
			}
		}		

		painter.setSuperscript(this.superscript);
		painter.setSubscript(this.subscript);
		painter.setMinLineHeight(this.lineheight);
		painter.setFirstLineIndent(this.indent);

		painter.measureText(g, fontSize, metrics);
		int requiredHeight = painter.computeSize(g, box, autosize, false, false, this.isWordWrap);
		painter.reset();
		painter = null;
				
		// The extra space is never negative: a required height of 45 in a box of 29 gives 16, and
		// 20 in 29 gives 0.
		this.expandSpace = Math.max(requiredHeight - h, 0);
		
		return this.expandSpace;
	}
	
	
	
	
	
	
	
	/**
	 * 파싱된 내용에 의해 공간이 더 필요한 부분을 리턴한다.
	 * 줄수를 계산하는 방식으로 동작한다.
	 */
	public int getExpandspaceOld(Graphics2D g) {

		int expandSpace=0;

		try {
			String value = this.getValue();

			if (value.equals(""))
				return expandSpace;

			int lineSpace = 0;//아이템내용의 줄간격

			/*
			 * 아이템에 마진과 라인굵기를 뺀다.
			 */
			int topLineThk = getLineThickness("T");//아이템 상부 라인굵기
			int bottomLineThk = getLineThickness("B");//아이템 하부 라인굵기
			int leftLineThk = getLineThickness("L");//아이템 좌부 라인굵기
			int rightLineThk = getLineThickness("R");//아이템 우부 라인굵기

			// The width removes borders and a lineSpace of 0 but not margins, while the height
			// removes both borders and margins.
			int twidth   = this.getWidth() - lineSpace - (leftLineThk + rightLineThk);//항목길이
			int theight   = this.getHeight() - bottomLineThk - topLineThk - this.topMargin - this.bottomMargin + 1;//항목폭

			int totalHeight;

			if(this.htmlCodeProc) {
				
				// paintedCheck is cleared so that measuring the HTML runs does not mark any of
				// them as focused.
				this.paintedCheck=false;			
				g.setFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
			    int htmlHeight = htmlCodeHeight(g, this.orgY);

				if (htmlHeight==0) return expandSpace;

				// The HTML height gets borders and margins added before the box comparison. If the
				// height with borders alone exceeds the item height, that difference replaces the
				// first result below.
				htmlHeight = htmlHeight + (topLineThk+bottomLineThk+this.topMargin+this.bottomMargin) ;

				expandSpace = Math.max(htmlHeight - theight, 0);
				
				totalHeight = htmlHeight + (topLineThk+bottomLineThk) ;
			} else {

				/*
				 * 현재 사용하려는 해당 폰트에 대한 FontMetrics를 가져온다.
				 */
				Font font = new Font(this.getFontName(), this.getFontStyle(), getFontSize());
				g.setFont(font);
				

				int fontLeading      = getLeading(font);//현재 폰트의 줄간 간격
				int fontHeight       = getFontSize();//현재폰트가 차지하는 높이
				
				int linecnt =  getLinecnt(g, value, font, twidth);//계산된 폰트가 들어가야할 총 줄수(항목크기에 의한 자동줄간격조절이 반영된 줄수이다.)
				
				// Plain text needs lines times the font size plus borders, minus the leading. Size
				// 10, 3 lines, 1-pixel borders and leading 0 give 32, so an item 30 high needs 2
				// more.
				totalHeight      = (fontHeight * linecnt) + (topLineThk + bottomLineThk) - fontLeading;//전체 들어가야할 폰트크기(마진과 라인굵기가 포함된 항목길이)
			}
					
			// Any exception keeps what was computed up to that point, usually 0.
			if (totalHeight>this.getHeight() )
				expandSpace = totalHeight - this.getHeight();
		} catch (Exception e) {
			// 계산에 실패하면 그때까지 구한 값을 돌려준다.
		}
				
		return expandSpace;		
	}



	/**
	 * 아이템의 글꼴을 그래픽 객체에 설정한다.
	 * g 글꼴을 설정할 그래픽 객체
	 */
	public void setG2DFont(Graphics2D g) {
		// The Font is set as is; a null font is passed straight to g.
		g.setFont(this.getFont());
	}

	/**
	 * For vertical text a line is a column and width is the available column length. Each column
	 * holds width divided by the font size characters: width 50 at size 10 puts "abcdefgh" into 5
	 * and 3, 2 columns in all. Empty text, or a length no larger than one character, gives 0.
	 */
	public int getLinecntVertical(Graphics2D g, String value, Font font, int width) {

		int linecnt = 0;

		int fontWidth = getFontSize();

		if (value.length() <= 0) {
			return linecnt;
		}
		
		if (width <= fontWidth) {
			return linecnt;
		}

		while (value.indexOf("\n") != -1 || fontWidth * value.length() > width) {

			String lineText = null;

			if (value.indexOf("\n") != -1) {
				lineText = value.substring(0, value.indexOf("\n"));
			} else {
				lineText = value;
			}

       		// The cut keeps width / fontWidth characters. That is at least 1 because width exceeds
       		// fontWidth here, so the loop always consumes text.
       		if ((fontWidth * lineText.length()) > width) {
				lineText = lineText.substring(0, width / fontWidth);
				
				if((lineText.length() == 0) && (value.length() != 0)) {
					linecnt = 1;
					break;
				}				
			}		

			value = value.substring(lineText.length(), value.length());

			if (value.indexOf("\n") == 0) {
				value = value.substring(1, value.length());
			}

			linecnt++;
		}

		if (value != null && value.length() != 0) {
			linecnt++;
		}

		return linecnt;
	}

 	/**
 	 * Columns are counted against the item height minus twice the item's line thickness. The width
 	 * needed is columns times 1.3 font sizes plus twice the thickness. Three columns at size 10
 	 * with thickness 1 need 41, so an item 30 wide needs 11 more.
 	 */
 	public int getExpandspaceVertical(Graphics2D g) {

		int expandSpace = 0;

		String value = this.getValue();

		if (value.equals(""))
			return expandSpace;

		int fontSize = getFontSize();
		
		int thickness = getThickness();
		
		int initHeight = 0;

		int theight = getHeight() - (thickness * 2) - initHeight;

		int linecnt = getLinecntVertical(g, value, this.font, theight);

		int totalOptheight = (int) ((double) linecnt * fontSize * 1.3) + (thickness * 2);

		totalOptheight += initHeight;

		expandSpace = (totalOptheight > this.getWidth()) ? totalOptheight - this.getWidth() : 0;

		return expandSpace;
	}

	/**
	 * 상하좌우의 테두리와 내부선, 대각선의 테두리 속성을 초기 상태로 만든다.
	 * 표셀의 테두리는 아니다.
	 * @return borders 테두리 정보를 담고 있는 HashTable 객체 
	 */
	public Hashtable makeBorderProperties() {
		
		// Every entry gets a fresh default LineStyle, so no two items or sides share a style
		// object.
		Hashtable borders = new Hashtable();

		borders.put("T", new LineStyle());
		borders.put("B", new LineStyle());
		borders.put("L", new LineStyle());
		borders.put("R", new LineStyle());
		
		borders.put("H", new LineStyle());
		borders.put("V", new LineStyle());
		
		borders.put("DU", new LineStyle());
		borders.put("DD", new LineStyle());

		return borders;
	}

	/**
	 * 표셀의 테두리는 속성이 다르게 만들어야만 하고, 초기 상태로 만들어야 할 때 사용된다.
	 * @return borders 테두리 정보를 담고 있는 HashTable 객체 
	 */
	public Hashtable makeCellBorderProperties() {
		// The four outer sides are built with LineStyle(0); inner and diagonal lines use the
		// default constructor, as for plain items.
		Hashtable borders = new Hashtable();

		borders.put("T", new LineStyle(0));
		borders.put("B", new LineStyle(0));
		borders.put("L", new LineStyle(0));
		borders.put("R", new LineStyle(0));

		borders.put("H", new LineStyle());
		borders.put("V", new LineStyle());
		
		borders.put("DU", new LineStyle());
		borders.put("DD", new LineStyle());

		return borders;
	}

	/**
	 * 행 row 열 col 너비 width 높이 height 의 데이타형태를 Dimension2 클래스로 복구한다.
	 * 표셀 복구시 사용된다.
	 * @param attvalue 셀정보
	 * @return Dimension2[][] 셀정보 행열 Dimension2 클래스 
	 */
	public Dimension2[][] makeCellInfo(String attvalue) {
		// Tokens are separated by "#" and the first two are skipped. The last token gives the
		// highest row and column, and the array is filled row by row in token order. For
		// "a#b#r0c0w10h5#r0c1w20h5" that gives one row of widths 10 and 20. Two or fewer tokens
		// give null, and too few cell tokens throw ArrayIndexOutOfBoundsException.
		Dimension2[][] cells = (Dimension2[][]) null;

		StringTokenizer tokenizer = new StringTokenizer(attvalue, "#");
		int tokenCount = tokenizer.countTokens();
		if (tokenCount > 2) {
			String[] cellTokens = new String[tokenCount - 2];

			for (int i = 0; i < tokenCount; i++) {
				if ((i == 0) || (i == 1)) {
					tokenizer.nextToken();
				} else {
					cellTokens[i - 2] = tokenizer.nextToken();
				}
	
			}
			
			int lastRow = getInt(cellTokens[cellTokens.length - 1], "r");
			int lastCol = getInt(cellTokens[cellTokens.length - 1], "c");
			cells = new Dimension2[lastRow + 1][lastCol + 1];
			
			int tokenIndex = 0;
			for (int i = 0; i < lastRow + 1; i++) {
				for (int j = 0; j < lastCol + 1; j++) {
					String cellToken = "";
					cellToken = cellTokens[tokenIndex];
					
					cells[i][j] = new Dimension2(
							getInt(cellToken, "w"), 
							getInt(cellToken, "h"));
					tokenIndex++;
				}
			}
			
		}

		return cells;
	}

	/**
	 * 영역 정보가 담긴 문자열을 분리해 원하는 정보를 리턴한다.
	 * i.e.)tag가 "r1c1w237h20"이고 target이 "r"일 경우, 1이 리턴된다.
	 * 
	 * @param tag
	 *            문자열
	 * @param target
	 *            가져올 문자열 정보
	 * @return 분리된 값
	 */
	public int getInt(String tag, String target) {
		// Reads the digits between the target letter and the next letter in the fixed order r, c,
		// w, h. "r1c12w237h20" with "c" gives 12 and with "h" gives 20. Any other target returns
		// 0.
		int result = 0;

		int tCnt = 0,// target count
		sCnt = 0;// source count

		tCnt = tag.indexOf(target);

		sCnt = tCnt;

		if (target.equals("r")) {
			sCnt++;
			result = Integer.parseInt(tag.substring(sCnt, tag.indexOf("c")));
		} else if (target.equals("c")) {
			sCnt++; 
			result = Integer.parseInt(tag.substring(sCnt, tag.indexOf("w")));
		} else if (target.equals("w")) {
			sCnt++;
			result = Integer.parseInt(tag.substring(sCnt, tag.indexOf("h")));
		} else if (target.equals("h")) {
			sCnt++;
			result = Integer.parseInt(tag.substring(sCnt));
		}
		

		return result;
	}

	
	
	
	/**
	 * 셀의 테두리 정보를 복구한다.
	 * 셀 복구시 사용된다.
	 * @param borders 원래의 테두리
	 * @param row 현재 요소의 행
	 * @param col 현재 요소의 열
	 * @param rowCnt 전체 행 개수
	 * @param colCnt 전체 열 개수
	 * @return Hashtable 파라미터로 넘어온 요소에 의해 편집된 HashTable
	 */
	public Hashtable makeborder(Hashtable borders, int row, int col, int rowCnt,
			int colCnt) {

		// The table is copied and the four sides get cloned styles, so edits below stay in this
		// cell. H, V, DU and DD remain shared with the given table.
		Hashtable newborders = (Hashtable) borders.clone();

		newborders.put("T", ((LineStyle) borders.get("T")).clone());
		newborders.put("B", ((LineStyle) borders.get("B")).clone());
		newborders.put("L", ((LineStyle) borders.get("L")).clone());
		newborders.put("R", ((LineStyle) borders.get("R")).clone());

		//상
		if (row > 0)
			((LineStyle) newborders.get("T")).setType(-1);

		//하
		if (row < rowCnt - 1)
			((LineStyle) newborders.get("B")).setType(-1);
		

		//좌
		if (col > 0)
			((LineStyle) newborders.get("L")).setType(-1);
		

		//우
		if (col < colCnt - 1)
			((LineStyle) newborders.get("R")).setType(-1);

		// Inner sides are switched off, type -1, and outer ones kept: in a 3 by 3 grid cell (1, 1)
		// loses all four sides, and cell (0, 0) keeps only top and left.
		return newborders;
	}
	
	/**
	 * 항목 값의 종류(Formula, Number, String)를 판별한다.
	 */
	public String getItemtype() {
		
		
		// A value that calls one of the five aggregate functions is reported as a formula before
		// any number parsing.
		if (getValue().indexOf("fsum(") != -1 
				|| getValue().indexOf("favg(") != -1 
				|| getValue().indexOf("fmax(") != -1 
				|| getValue().indexOf("fmin(") != -1 
				|| getValue().indexOf("fcount(") != -1) {

			return "Formula";
		}
		
		String itemValue = getValue();
		String plainNumber = itemValue.replaceAll(",", "");
		
		try {
			/*
			 * item타입이 유저의 컬럼 인경우
			 */
			if (getType().equals("USERCOLUMN") 
						|| getType().equals("CRROW") 
						|| getType().equals("CRDATA") 
						|| getType().equals("CRCOLUMN") 
						|| getType().equals("CRSUM") 
						||		(		getType().equals("CELL") 
										&& getColumnInfo().length() <= 0 
										)
						) {
				
				/*
				* String Number Check
				*/
				if (getColumnType().equals("NUMBER")) {
					
					String numberFormat = getFormat();
					
					// Without a format, "#,###" is used, plus as many zeros as digits after the
					// first dot: "1,234.50" gets "#,###.00".
					if ("".equals(numberFormat)) {
						numberFormat = "#,###";
						
						if (itemValue.indexOf(".") > 0) {
							numberFormat += ".";

							for (int i = 0; i < itemValue.substring(itemValue.indexOf(".")).length() - 1; i++) {
								numberFormat += "0";
							}

						}
					}
					
					
					boolean numberOK = true;
					try { 
						Double.parseDouble(plainNumber); 
					} catch(Exception e) { 
						numberOK = false; 
					}
			        // A parsable number makes the item store both the format and the comma-free
			        // value, e.g. "1234.50", before "Number" is returned.
			        if (numberOK){
			        	setFormat(numberFormat);
			        	setValue(plainNumber);
			        	
			        	return "Number";
			        } 
				} else if (ubiviewer.excelOrgItemType) {
					return "String";
				}
			}

			/*
			 * item타입이 일반 필드인 경우
			 */
			if (itemValue.indexOf("d") == -1
					&& itemValue.indexOf("D") == -1
					&& itemValue.indexOf("f") == -1
					&& itemValue.indexOf("F") == -1
					&& itemValue.indexOf("E") == -1
					&& itemValue.indexOf("e") == -1
					&& itemValue.equals(itemValue.trim())
					) {
				
				Double.parseDouble(plainNumber);
				
				
			} else {
				return "String";
			}
		} catch (Exception e) {
			/*
			 * 숫자형태로 입력되지만 스트링 형태로
			 * 입력된 내용이 있을때
			 */
			if (getType().equals("USERCOLUMN") 
					&& getColumnType().equals("NUMBER")) {
				// A USERCOLUMN declared as NUMBER whose value does not parse loses its number
				// format and keeps its value as entered.
				setFormat("");
				setValue(itemValue);
			}
			return "String";
		}

		return "Number";
	}


	/**
	 * Tab stops fall every 8 space widths, and a stop closer than one space is skipped. With a
	 * space of 5, "ab" 12 wide reaches 40, but 38 wide reaches 80. Plain bold fonts are measured
	 * with their non-bold metrics when isResizeBoldFont allows it; bold italic is not.
	 */
	private int measureTabbedWidth(Graphics g, FontMetrics fm, String text) {
		int tabSize = 8, tabIndex = -1, lastTab = -1, w = 0, pw = 0;
		int spaceWidth = fm.charWidth(' ');
		int tabWidth = spaceWidth * tabSize, nextStop = 0;

		String rest = "";

		Font font = fm.getFont();

		if(font.getStyle() == Font.BOLD) {					
			if(isResizeBoldFont(font.getName())) {						
				fm = Toolkit.getDefaultToolkit().getFontMetrics(new Font(font.getName(), Font.PLAIN, font.getSize()));
			}
		}

		while ((tabIndex = text.indexOf((int) '\t', tabIndex + 1)) >= 0) {			
			pw = w + fm.stringWidth(text.substring(lastTab + 1, tabIndex));
			nextStop = ((pw / tabWidth) + 1) * tabWidth;
			if ((nextStop - pw) < spaceWidth) {
				w = nextStop + tabWidth;
			} else {
				w = nextStop;
			}
			lastTab = tabIndex;
		}
		rest = text.substring(lastTab + 1, text.length());
		return w + fm.stringWidth(rest);
	}

	/**
	 * 탭 문자를 고려해 문자열을 그린다.
	 */
	public void drawString(Graphics2D g, String str, final int x, final int y, final boolean underLine, final boolean strikeThrough) {
		
		Font currentFont = g.getFont();
		// When the current font cannot show '1', glyph codes are taken from the 10-point Dialog
		// font for the same text and drawn through the current font. This path ignores tabs and
		// the underline and strike flags.
		if(!currentFont.canDisplay('1')) {
			int count = str.length();

			int[] codes = this.defaultfont.createGlyphVector(g.getFontRenderContext(), str).getGlyphCodes(0, count, null);
			g.drawGlyphVector(currentFont.createGlyphVector(g.getFontRenderContext(), codes), x, y);
		} else {
			FontMetrics fm = g.getFontMetrics();
			int tabSize = 8, tabIndex = -1, lastTab = -1, px = x, w = 0;
			int spaceWidth = fm.charWidth(' ');
			int tabWidth = spaceWidth * tabSize, nextStop = 0;

			String segment = "";

			// When the item font is plain bold and isResizeBoldFont allows it, characters are
			// drawn one at a time and advanced by non-bold widths, with tab stops counted from x.
			if(this.font != null && this.font.getStyle() == Font.BOLD) {
				if(isResizeBoldFont(this.font.getName())) {
					fm = g.getFontMetrics(new Font(currentFont.getName(), Font.PLAIN, currentFont.getSize()));
					spaceWidth = fm.charWidth(' ');
					tabWidth = spaceWidth * tabSize;
					nextStop = 0;

					for(int t = 0; t < str.length(); t++) {
						char ch = str.charAt(t);
						if(ch == '\t') {
							nextStop = ((w / tabWidth) + 1) * tabWidth;
							if ((nextStop - w) < spaceWidth) {
								w = nextStop + tabWidth;
							} else {
								w = nextStop;
							}
						} else {
							g.drawString(ch + "", x + w, y);
							w += fm.charWidth(ch);
						}
					}
				} else {
					while ((tabIndex = str.indexOf((int) '\t', tabIndex + 1)) >= 0) {
						segment = str.substring(lastTab + 1, tabIndex);
						g.drawString(segment, px, y);
						px += fm.stringWidth(segment);
						// Tab stops are counted from x, e.g. x 100, tab width 40 and a 12-wide
						// segment give the next stop at 140.
						nextStop = x + ((px - x) / tabWidth  + 1) * tabWidth;

						if ((nextStop - px) < spaceWidth) {
							px = nextStop + tabWidth;
						} else {
							px = nextStop;
						}
						lastTab = tabIndex;
					}
					g.drawString(str.substring(lastTab + 1, str.length()), px, y);
				}
			} else {
				while ((tabIndex = str.indexOf((int) '\t', tabIndex + 1)) >= 0) {
					segment = str.substring(lastTab + 1, tabIndex);
					g.drawString(segment, px, y);
					px += fm.stringWidth(segment);
					nextStop = x + ((px - x) / tabWidth  + 1) * tabWidth;
		
					if ((nextStop - px) < spaceWidth) {
						px = nextStop + tabWidth;
					} else {
						px = nextStop;
					}
	
					lastTab = tabIndex;
				}
				g.drawString(str.substring(lastTab + 1, str.length()), px, y);
			}

			/** 밑줄 속성 추가 */
			if(underLine) {
				// The underline runs at the baseline plus the font descent, e.g. 3 below it,
				// across the full measured string.
				fm=g.getFontMetrics();
				int strWidth = fm.stringWidth(str);
				int downline = Math.max(fm.getDescent(), 0);
				g.drawLine(x, y + downline, x + strWidth, y + downline);
			}
			
			/** 틀정 속성 추가... */
			if(strikeThrough) {
				fm = g.getFontMetrics();
				int strWidth = fm.stringWidth(str);
				// The strike sits half the ascent above the baseline, through the text.
				int upline = fm.getAscent() / 2;
				g.drawLine(x, y - upline, x + strWidth, y - upline);
			}
		}
	}


	/**
	 * Leading comes from the font's line metrics for an empty string, using the font's transform,
	 * without antialiasing or fractional metrics, and is rounded to an int.
	 */
	public int getLeading(java.awt.Font font) {
		
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, false);
		
		return Math.round(font.getLineMetrics("", frc).getLeading());
	}

	public boolean isResizeBoldFont(String fontName) {
	    // Names are compared in upper case against GlobalSettings.pending, and any listed font
	    // keeps its bold metrics.
	    if(GlobalSettings.pending.contains(fontName.toUpperCase())) {
	        return false;
	    } else {
	        return true;
	    }
	}

	/**
	 * Returns the box used for HTML layout, with the same border, margin and one-unit height rule
	 * as drawTextstring.
	 */
	private Dimension contentSize() {
		int topLineThk = getLineThickness("T"), bottomLineThk = getLineThickness("B");
		int leftLineThk = getLineThickness("L"), rightLineThk = getLineThickness("R");

		int w = this.getWidth()  - rightLineThk - leftLineThk - this.leftMargin - this.rightMargin;
		int h = this.getHeight() - bottomLineThk - topLineThk - this.topMargin  - this.bottomMargin+ 1;

		return new Dimension(w, h);
	}
	
	public void generateHtmlDext5(int itemHeight) {

		// An empty value drops the layout, so the Dext5 draw and measure methods do nothing.
		if (this.value == null || "".equals(this.value)) {
			this.dext = null;
			return;
		}

		int topLineThk = getLineThickness("T");
		int bottomLineThk = getLineThickness("B");
		
		// This height uses itemHeight without the extra unit contentSize adds. For example, height
		// 50 with 1-pixel borders and margins of 2 gives 44.
		int h = (itemHeight -bottomLineThk) - topLineThk - this.topMargin - this.bottomMargin;
		dext = new HtmlLayout(this.ubiviewer);
		dext.setHtml(this.value, contentSize().width, h);
	}

	public void drawHtmlStringDext5(Graphics2D g2, double originX, double originY, double scale) {
		if(dext == null) return;
		Dimension size = contentSize();
		// The layout draws into the current content box at the given origin and scale, and passes
		// true where the chained form passes lastpage.
		this.dext.renderItems(g2, originX, originY, size.width, size.height, scale, true);		
	}

	public String HtmlStringDext5(String str, Graphics2D g2, double originX, double originY, double scale) {
		String text="";

		if(dext == null) return text;

		Dimension size = contentSize();
		// Measuring runs before setHtmlText, and its result is returned. Without a layout the
		// result is "".
		this.dext.measureItems(g2, originX, originY, size.width, size.height, scale, true);
		text = this.dext.setHtmlText(str, size.width, size.height);
		
		return text;		
	}
	
	public void drawHtmlStringChainedDext5(Graphics2D g2, double originX, double originY, double scale, boolean lastpage) {
		if(dext == null) return;
		Dimension size = contentSize();
		this.dext.renderItems(g2, originX, originY, size.width, size.height, scale, lastpage);		
		return;
	}

	
	public void drawHTMLstring(Graphics2D g2, double originX, double originY, Vector contentPaintStorage, Vector tableStorage, double scale) {
		
		// The run and table vectors replace the stored ones, so later chained calls and measures
		// work on these objects.
		this.contentPaintStorage = contentPaintStorage;
		this.tableStorage = tableStorage;
		this.htmlds       = scale;
		
		int topLineThk = getLineThickness("T"), bottomLineThk = getLineThickness("B"), leftLineThk = getLineThickness("L"), rightLineThk = getLineThickness("R");

		double w = getWidth()  - (this.leftMargin + this.rightMargin) - (leftLineThk + rightLineThk);
		double h = getHeight() - (topLineThk + bottomLineThk) - (this.topMargin  + this.bottomMargin);
		
		/**
		 * 아이템 내용의 시작 위치를 나타낸다.
		 */
		this.orgX = (int)Math.round((originX + leftLineThk + this.leftMargin) * this.htmlds);
		// Origins are scaled and rounded: x 10, a 1-pixel border and a margin of 2 at scale 1.5
		// give round(19.5) = 20.
		this.orgY = (int)Math.round((originY + topLineThk + this.topMargin)  * this.htmlds);

		/**
		 * 아이템의 넓이를 나타낸다.
		 */
		this.browserWidth  = (int)Math.round(w * this.htmlds);
		/**
		 * 아이템의 높이를 나타낸다.
		 */
		this.browserHeight = (int)Math.round(h * this.htmlds);

		// The clip bound is set before the empty-value return, so the helpers never clip against
		// an old box.
		this.boundaryX = this.orgX + this.browserWidth;
		this.boundaryY = this.orgY + this.browserHeight;

		if(this.getValue().equals("")) return;

		if(this.getBodybgcolor() != null) {
			g2.setColor(this.getBodybgcolor());
			g2.fillRect(this.orgX, this.orgY, this.browserWidth, this.browserHeight);
		}			

		// VAlign 1 centers and 2 bottom-aligns by the measured HTML height, which is measured
		// unscaled and so scaled here. 0 leaves it at the top.
		if (this.getVAlign() != V_TOP) {
			// Measuring also relayouts the tables, so tableStorage is updated before painting
			// starts.
			int htmlHeight = (int)Math.round(htmlCodeHeight(g2, this.orgY) * this.htmlds);

			if (this.getVAlign() == V_CENTER)
				this.orgY += (this.browserHeight - htmlHeight) / 2;
			else if (this.getVAlign() == V_BOTTOM)
				this.orgY += this.browserHeight - htmlHeight;
		}

		// Painting starts at the aligned orgY and marks fitting runs as focused.
		this.htmlPaintProc(g2, this.orgY);
	}


	/**
	 * Paints when paint is true; otherwise only measures and marks the runs that fit. The clip bound
	 * is set before the empty-value return, so the helpers never clip against a stale box.
	 */
	public void drawHtmlstringChained(Graphics2D g, double x, double y, double scale, boolean paint) {
		htmlds = scale;
		
		int ltkpx = 0;
		int rot 		= 0;

		int topth		= getLineThickness("T");
		int bottomth	= getLineThickness("B");
		int leftth		= getLineThickness("L");
		int rightth		= getLineThickness("R");
		double borderw	= getWidth()-(leftMargin + rightMargin)-(leftth + rightth);
		double borderh	= getHeight()-(topth + bottomth)-(topMargin + bottomMargin);
		
		orgX = (int)Math.round((x + leftth + leftMargin)* htmlds);
		orgY = (int)Math.round((y + topth + topMargin) * htmlds);

		browserWidth = (int)Math.round(borderw * htmlds);
		browserHeight = (int)Math.round(borderh * htmlds);
				
		// for clipping
		boundaryX = orgX + browserWidth;
		boundaryY = orgY+browserHeight;

		if (getValue().equals(""))
		{
			return;
		}

		if(paint)
		{
		

			if(getBodybgcolor() != null)
			{
				g.setColor(getBodybgcolor());
				g.fillRect(orgX, orgY, browserWidth, browserHeight);
			}

			// The content height is measured unscaled, so it is scaled here. With browserHeight
			// 100 and contentHeight 40, align 1 shifts down 30 and align 2 shifts down 60. paintedCheck is
			// false at this point, so this measure marks nothing.
			if(getVAlign() != V_TOP)
			{
				// Measuring relayouts tables and overwrites contentPaint before painting starts.
				int contentHeight = (int)Math.round(htmlCodeHeight(g,orgY)*htmlds);
			
				if(getVAlign() == V_CENTER)
				{
					
					orgY += (browserHeight-contentHeight)/2;

				}else if(getVAlign() == V_BOTTOM){
					orgY += browserHeight-contentHeight;
				}
			}

			htmlPaintProc(g, orgY);
		}
		else
		{
			// measure only, marking what fits as painted
			paintedCheck = true;
			// The height is discarded; only the marking matters. htmlCodeHeight clears
			// paintedCheck again before returning.
			int tsize = htmlCodeHeight(g,orgY);
		}
	}
	
	/**
	 * The fill runs only when its top-left corner is inside the bound, and its far edges are
	 * clipped to the bound. With a bound of (200, 100), the rect (150, 80, 80, 40) fills (150, 80,
	 * 50, 20).
	 */
	private void fillClippedRect(Graphics2D g, int x, int y, int w, int h) {
		int x1 = x + w;
    	int y1 = y + h;
    	if(x <= boundaryX && y <= boundaryY)
    	{
    		if(y1 > boundaryY)
    		{
    			if(x1 > boundaryX)
    			{
    				g.fillRect(x, y, boundaryX - x, boundaryY - y);
    			}else if(x1 <= boundaryX){
    				g.fillRect(x, y, w, boundaryY - y);
    			}
    		}else if(y1 <= boundaryY){
    			if(x1 > boundaryX)
    			{
    				g.fillRect(x, y, boundaryX - x, h);
    			}else if(x1 <= boundaryX){
    				g.fillRect(x, y, w, h);
    			}
    		}
    	}
	}
	
	/**
	 * Each end coordinate is clamped on its own, so a line from (0, 0) to (300, 50) with boundaryX
	 * 200 ends at (200, 50). A line starting outside the bound is not drawn.
	 */
	private void drawClippedLine(Graphics2D g, int x1, int y1, int x2, int y2) {
		if (x1 <= boundaryX && y1 <= boundaryY)
		{
			if(y2 > boundaryY)
    		{
    			if(x2 > boundaryX)
    			{
    				g.drawLine(x1, y1, boundaryX, boundaryY);
    			}else if(x2 <= boundaryX){
    				g.drawLine(x1, y1, x2, boundaryY);
    			}
    		}else if(y2 <= boundaryY){
    			if(x2 > boundaryX)
    			{
    				g.drawLine(x1, y1, boundaryX, y2);
    			}else if(x2 <= boundaryX){
    				g.drawLine(x1, y1, x2, y2);
    			}
    		}
		}
	}

	
	private int paintTable(Graphics2D g, int x, int y, int tabIndex) {
		int tableIndex = tabIndex;
    	TableLayout table = (TableLayout)tableStorage.elementAt(tableIndex);
    	TextStyle textRun = new TextStyle();
    	// Margin, spacing and padding are scaled and rounded, e.g. a margin of 2 at scale 1.5
    	// gives 3. The cursors start inside them.
    	int margin = (int)Math.round(table.getMarginWidth()*htmlds);
    	int interval = (int)Math.round(table.getCellSpacing()*htmlds);
    	int cellPadding = (int)Math.round(table.getCellPadding()*htmlds);
    	Hashtable tableBorders = table.getAttributes();
    	Hashtable tcHasher = null;
    	int ox = x + margin + interval + cellPadding;
    	int oy = y + margin + interval + cellPadding;
    	int tpx = ox;
    	int tpy = oy;
    	int cpx = tpx;
    	int cpy = tpy;
    	int cfx = x;
    	int cfy = y;
    	int ctx = x + margin + interval;
    	int cty = y + margin + interval;
    	int ccx = ctx;
    	int ccy = cty;
    	int width = (int)Math.round(table.getLayoutWidth()*htmlds);
    	int height = (int)Math.round(table.getLayoutHeight()*htmlds);
    	Color defCor = textRun.getTextColor();
    	Color tableBorderColor = table.getBorderColor();
    	
		// A dirty table is skipped and the cursor returned unchanged, so it takes no height.
		if(table.getDirty()) {
			return y;
		}
    	
		// The background is filled in the table border color, and only when a body background
		// color is set.
		if(getBodybgcolor() != null)
		{
			g.setColor(tableBorderColor);			
			fillClippedRect(g, x + margin, y + margin, width-margin,height-margin);
		}
    	for(int rowIndex = 0;rowIndex < table.getRowCount();rowIndex++)
    	{
    		TextBlock row = table.getRow(rowIndex);
    		row.updateLayout();
    		
    		// Rows already used up by an earlier pass are skipped without advancing the row
    		// cursor.
    		if(row.isStartsBreak()) 	continue;
    		int rowHeight = (int)Math.round(row.getHeight()*htmlds);
			if(rowIndex == 0) {
    			// The top line
    			g.setColor(tableColor192);
				if(tableBorders != null && tableBorders.size() > 0) {
					// The first row draws the table's own borders when it has attributes,
					// otherwise one margin rule per pixel of margin.
					BorderPainter.drawBorders(g, x, y, width, height, tableBorders, htmlds,true);
    			} else if(margin > 0) {
		    		for(int i = 0;i < margin;i++){
    					drawClippedLine(g, x + i, y + i, x + width - i, y + i);
    				}
    			}
    		}

    		for(int i = 0;i < row.getLineCount();i++)
    		{
    			TextLine line = row.getLine(i);
    			
    			if(line.isBreaking()) 	continue;
    			
    			int cellWidth = (int)Math.round(line.getColumnWidth()*htmlds);
    			int cellHeight = (int)Math.round(line.getRowHeight()*htmlds);
    			Hashtable cellBorders = line.getFonts();
    			Color cellBackground = line.getBackground();
    			
				if(cellBackground != null) {
					g.setColor(cellBackground);
					// cellWidth is passed as the cell's width and cellHeight as its height, matching
					// the border calls below.
					fillClippedRect(g, ccx, ccy, cellWidth, cellHeight);
				}

				int rowcount = 0;
				// The first run of each cell draws the cell borders. Later runs are either nested
				// tables or text lines.
				for(int j = 0;j < line.getRunCount();j++) {
					if(j == 0) {
						// The top (, bottom, left or right) border of cell
						if(cellBorders != null && cellBorders.size() > 0) {
							BorderPainter.drawBorders(g, ccx, ccy, cellWidth, cellHeight, cellBorders, htmlds,true);
						} else if(margin > 0) {
							g.setColor(tableColor128);
							drawClippedLine(g, ccx, ccy, ccx + cellWidth, ccy);
						}
					}
					textRun = line.getRun(j);
					if(textRun.getFocused()) 	continue;
					// A visible run is a nested table at the next tab index. Its layout height
					// before and after painting tells how much of the cell it used.
					if(textRun.getVisible()) {
						// TABLE nested
						tabIndex++;
						int depth = tabIndex;

						tpx = ccx;
						int tabHeight = ((TableLayout)tableStorage.elementAt(depth)).getLayoutHeight();
						
						tpy = paintTable(g, tpx, tpy, depth);
						
						TableLayout nestedTable = (TableLayout)tableStorage.elementAt(depth);
						int tabHeightAfter = nestedTable.getLayoutHeight();
						
						// A nested table that became dirty is finished, so its placeholder run is
						// emptied, focused and given zero height.
						if(nestedTable.getDirty()) {
							textRun.setFocused(true);
							textRun.setLineHeight(0);
							textRun.setText("");
							line.setRun(textRun, j);
							line.reduceRemainingHeight(textRun.getTotalLineHeight());
						} else {
							line.reduceRemainingHeight(tabHeight - tabHeightAfter);
						}
					} else {
						if(!textRun.getFocused()) {
							int prevY = tpy;
							rowcount ++;

							tpy = paintTextRow(textRun,g, tpx, tpy, cellWidth, cellPadding, interval, rowcount);
							
							if(textRun.isLineEnd())
							{
								// A line-end run fits if its bottom is within the clip bound; a
								// mid-line run also needs its height added. tpy is already in
								// device pixels, so only the height is scaled. Fitting runs are
								// emptied, zero-height and focused.
								if(tpy <= boundaryY)
								{
									textRun.setFocused(true);
									textRun.setLineHeight(0);
									textRun.setText("");
									line.setRun(textRun,j);
									if(textRun.isLineEnd())
									{
										line.reduceRemainingHeight(textRun.getTotalLineHeight());						
									}
								}								
							}
							else
							{
								// A run that does not end its line needs its scaled height added
								// before the fit test against boundaryY.
								if((int)Math.round(tpy + textRun.getTotalLineHeight()*htmlds) <= boundaryY)
								{
									textRun.setFocused(true);
									textRun.setLineHeight(0);
									textRun.setText("");
									line.setRun(textRun,j);
									if(textRun.isLineEnd())
									{
										line.reduceRemainingHeight(textRun.getTotalLineHeight());					
									}
								}
							}



							// A run that did not move the cursor down stays on the same line, so
							// the next run starts after its width. Otherwise x returns to the
							// cell's left edge.
							if(prevY == tpy)	tpx += textRun.getWidth();
							else			tpx = cpx;
						}
					}
					if(j == line.getRunCount()-1) {
						// After the last run of a cell, a line that no longer breaks has no
						// remaining height, and the bottom margin rule is drawn.
						line.updateBreaking();
						if(line.isBreaking())    line.setRemainingHeight(0);
						if(margin > 0) {
							g.setColor(tableColor192);
							drawClippedLine(g, ccx, ccy + cellHeight, ccx + cellWidth, ccy + cellHeight);
		    			}
					}
				}
				
    			if(margin > 0) {
    				g.setColor(tableColor128);
					drawClippedLine(g, ccx, ccy-1, ccx, ccy + cellHeight);
		    		g.setColor(tableColor192);
					drawClippedLine(g, ccx + cellWidth, ccy, ccx + cellWidth, ccy + cellHeight);
    			}
    			// The next cell starts one cell width and one spacing to the right, with its text
    			// cursor back at the row top.
    			ccx += cellWidth + interval;
    			tpx = cpx + cellWidth + interval;
    			cpx = tpx;
    			tpy = cpy;
    			row.setLine(line,i);
    			// After the last cell, a row that now starts a break is given height 0, so a later
    			// pass does not reserve space for it.
    			if(i == row.getLineCount()-1) {
    				row.updateStartsBreak();
    				if(row.isStartsBreak()) {
    					row.setHeight(0);
    				}
				}
    		}
    		ccx = ctx;
    		// Next row starts below the tallest cell: cty 10, rowHeight 30, interval 2 gives 42.
    		cty += rowHeight + interval;
    		ccy = cty;
    		tpx = ox;
    		cpx = ox;
    		tpy = cpy + rowHeight + interval;
    		cpy = tpy;
    		table.setRow(row,rowIndex);
    		// After the last row the table updates its dirty state, which decides whether later
    		// passes skip it, and draws the bottom margin rules.
    		if(rowIndex == table.getRowCount()-1) {
    			table.updateDirty();
        		for(int i = 0;i < margin;i++) {
        			g.setColor(tableColor128);
        			drawClippedLine(g, x + i, y + height - i, x + width - i, y + height - i);
        		}
    		}
    	}

    	for(int i = 0;i < margin;i++)
    	{
    		g.setColor(tableColor192);
			drawClippedLine(g, x + i, y + i - 1, x + i, y + height - i);
    		g.setColor(tableColor128);
			drawClippedLine(g, x + width - i, y + i, x + width - i, y + height - i);
    	}
    	// The table is laid out again and stored back, so the next pass sees the emptied runs and
    	// reduced heights.
    	table.layout();
    	tableStorage.setElementAt(table,tableIndex);
    	// The returned cursor is the last row's bottom plus margin and spacing.
    	int ret = tpy + (margin + interval);
    	return ret;
    }
    

	private int paintTextRow(TextStyle textRun, Graphics2D g,int x, int y, int cellWidth, int cellpadding, int interval, int row) {
		
		int startingX = orgX;

		// padding is the run's x offset minus one, scaled and floored, plus one, plus x when x is
		// not -1. It is compared with boundaryX to skip runs that start past the right edge.
		int padding = (int)Math.floor((textRun.getOffsetX()-1)*htmlds) + 1;
		
		if(x != -1)
		{
			padding += x;
		}
		
		String text = textRun.getText();
		int tabb = textRun.getTabIndex();
		// Empty or focused runs return y unchanged, which is how runs painted in an earlier pass
		// are skipped.
		if(text.equals("") || textRun.getFocused())    return y;
		int ypos = textRun.getTotalLineHeight();
		// The baseline is the top plus the run's total line height, scaled and rounded: height 18
		// at 1.5 gives 27.
		int baseY = y + (int)Math.round(htmlds*ypos);

		int lineHeight = (int)Math.round(textRun.getLineHeight()*htmlds);
		int len =Math.min((int)Math.round((double)textRun.getWidth()*htmlds), browserWidth);

		{
			// Highlighted runs draw only a two-tone rule at 80% of the line height above the
			// baseline, and never their text. With lineHeight 20 the rule is at baseY-17 and
			// baseY-16, and a line end moves y down 5.
			if(textRun.getHighlighted())
			{
				if (x == -1)
				{	
					if(baseY - 4 <= boundaryY)
					{
						g.setColor(tableColor128);
						g.drawLine(orgX, baseY-(int)(lineHeight*0.8)-1, orgX + browserWidth, baseY-(int)(lineHeight*0.8)-1);
						g.setColor(tableColor192);
						g.drawLine(orgX, baseY-(int)(lineHeight*0.8), orgX + browserWidth, baseY-(int)(lineHeight*0.8));
						g.setColor(textRun.getTextColor());
					}

				
					if(textRun.isLineEnd())
					{
						y += lineHeight/4;
					}
				}
				else
				{
					if(baseY - 4 <= boundaryY)
					{
						g.setColor(tableColor128);
						g.drawLine(orgX, baseY-(int)(lineHeight*0.8)-1, orgX + browserWidth, baseY-(int)(lineHeight*0.8)-1);
						g.setColor(tableColor192);
						g.drawLine(orgX, baseY-(int)(lineHeight*0.8), orgX + browserWidth, baseY-(int)(lineHeight*0.8));
						g.setColor(textRun.getTextColor());
					}

					if(textRun.isLineEnd())
					{
						y += lineHeight/4;
					}
				}
				return y;
			}

			// x of -1 tests the run's scaled bottom against the clip bound; any other x tests
			// baseY. Both test padding against boundaryX.
			if(x == -1)
			{
				if(y + (int)(ypos*htmlds) <= boundaryY && padding <= boundaryX)
				{
					g.setColor(textRun.getHighlight());

					g.setColor(textRun.getTextColor());
					g.setFont(textRun.getFont());
				Font savedFont = g.getFont();
				String family = savedFont.getName();
				int fstyle = savedFont.getStyle();
				int fsize = savedFont.getSize();
				// The font is scaled by flooring, e.g. 12 at 1.5 gives 18 and 11 at 0.9 gives 9.
				// The original font is restored after the run is drawn.
				Font scaledFont = new Font(family,fstyle ,(int)Math.floor(fsize*htmlds));
				g.setFont(scaledFont);
					drawHtmlTextstring(g, textRun, x, y, htmlds);
				g.setFont(savedFont);
				}
			}
			else
			{
				if(baseY <= boundaryY && padding <= boundaryX)
				{
					g.setColor(textRun.getHighlight());

					g.setColor(textRun.getTextColor());
					g.setFont(textRun.getFont());
				Font savedFont = g.getFont();
				String family = savedFont.getName();
				int fstyle = savedFont.getStyle();
				int fsize = savedFont.getSize();
				Font scaledFont = new Font(family,fstyle ,(int)Math.floor(fsize*htmlds));
				g.setFont(scaledFont);
				Toolkit tk = Toolkit.getDefaultToolkit();
				java.awt.FontMetrics fontm = tk.getFontMetrics(g.getFont());
					if(row == 1)
					{
						drawHtmlTextstring(g, textRun, x, y, htmlds);
					}
					else
					{
						int a = (int)Math.round((y - orgY)*htmlds) + (int)Math.round(ypos*htmlds) + orgY - (int)Math.round((interval + cellpadding)*(htmlds-1));
						drawHtmlTextstring(g, textRun, x, y, htmlds);
					}
				g.setFont(savedFont);
				}
			}
			// Only a run that ends its line moves y down, by its scaled total line height, so runs
			// on one line share a top.
			if(textRun.isLineEnd())
			{
				y		+= (int)(ypos*htmlds);
			}
		}	
	
		return y;
	}
	
    public void htmlPaintProc(Graphics2D g, int y) {
    	// Without stored runs there is nothing to paint.
    	if(contentPaintStorage == null) 	return;
    	int cpx = 0;
    	int cpy = y;
    	int groupMinWidth = -1; // -1: no group measured yet
		int groupWidth = 0;
    	for(int i = 0;i < contentPaintStorage.size();i++) {
    		int runX;
    		contentPaint = (TextStyle)contentPaintStorage.elementAt(i);
    		// painting TABLE
    		if(contentPaint.getVisible()) {
        		runX = orgX;
	    		// A wrapping table is centred in the box when its scaled width fits it, else placed
	    		// at orgX.
	    		if(contentPaint.isCentered()) {
					int tableWidth = (int)Math.round(contentPaint.getWidth()*htmlds);
					int h = contentPaint.getLineHeight();
					if(tableWidth > browserWidth) {
						runX = orgX;
					} else {
						runX = orgX + (browserWidth - tableWidth)/2;
					}
	        	}
    			// The table paints from the current cursor and returns the y below it.
    			cpy = paintTable(g, runX, cpy, contentPaint.getTabIndex());
    		}  else {
    			// groupMinWidth holds the line number whose summed width was last computed. The
    			// sum is redone only when a new line number starts, so runs on one line share one
    			// alignment.
    			if (groupMinWidth != contentPaint.getLineNumber()) {
    				groupMinWidth = contentPaint.getLineNumber();

    				groupWidth = (int)Math.round(contentPaint.getWidth() * htmlds);
    				for(int j = i + 1; j < contentPaintStorage.size() ; j++ ) {
    					if( groupMinWidth != ((TextStyle)contentPaintStorage.elementAt(j)).getLineNumber() )  break;
    					groupWidth += (int)Math.round( ((TextStyle)contentPaintStorage.elementAt(j)).getWidth() * htmlds);
    				}
				}

				runX = 0;     // 初期化: the runs hold their page x already (HtmlLayout lays them out from the item's x)

    			// Alignment 1 centres and 2 right-aligns the group: browserWidth 200 and groupWidth
    			// 120 give 40 and 80.
    			if(getHAlign() == H_CENTER) {

					runX = (browserWidth - groupWidth)/2;

				} else if(getHAlign() == H_RIGHT){

					runX = browserWidth - groupWidth;		

				}
			}
    		// paintTextRow runs for every entry, table placeholders included, after the table
    		// branch.
    		cpy = paintTextRow(contentPaint, g, runX, cpy, -1,-1,-1,-1);
			// mark runs that fit inside the visible area as painted
				if(contentPaint.isLineEnd())
				{
					// A line-end run is marked when the cursor after it is within the bound; a
					// mid-line run needs its scaled height to fit too. Focused runs are skipped by
					// every later pass.
					if(cpy <= boundaryY)
					{
						contentPaint.setFocused(true);
						contentPaintStorage.setElementAt(contentPaint, i);
					}
				}
				else
				{
					if((int)Math.round(cpy + contentPaint.getTotalLineHeight()*htmlds) <= boundaryY)
					{
						contentPaint.setFocused(true);
						contentPaintStorage.setElementAt(contentPaint, i);
					}
				}
    	}
    }

	public int htmlCodeHeight(Graphics2D g, int y) {
    	// The cursor runs in unscaled layout units from 0, so the result is the content height,
    	// not a page position.
    	int cpy = 0;
    	for(int i = 0;i < contentPaintStorage.size();i++)
    	{
    		contentPaint = (TextStyle)contentPaintStorage.elementAt(i);
    		// measuring TABLE
    		if(contentPaint.getVisible())
    		{
    			int tableX = orgX;
    			
	    		if(contentPaint.isCentered())
	        	{
					// The centring width is unscaled here and has no orgX added; measureTable does
					// not draw, and the returned height is not affected.
					int tableWidth = contentPaint.getWidth();
					int h = contentPaint.getLineHeight();

					if(tableWidth > browserWidth) {
						tableX = orgX;
					
					} else{
						tableX = (browserWidth - tableWidth)/2;
	        	}
	        	}

    			cpy = measureTable(g, tableX, cpy, contentPaint.getTabIndex());
    		}

    		
    		// Every run, table placeholders included, adds its own line height after any table
    		// height.
    		cpy = measureTextRow(contentPaint, g, -1, cpy, -1,-1);
			
    		if(paintedCheck)
    		{
    			// mark runs that fit inside the visible area as painted
				if(contentPaint.isLineEnd())
				{
					// With paintedCheck set, the unscaled cursor is scaled and added to y before
					// comparing with boundaryY, so the test matches the painted position.
					if((int)Math.round(cpy*htmlds) + y <= boundaryY)
					{
						contentPaint.setFocused(true);
						contentPaintStorage.setElementAt(contentPaint, i);
					}

				}
				else
				{
					if((int)Math.round((cpy + contentPaint.getTotalLineHeight())*htmlds) + y <= boundaryY)
					{
						contentPaint.setFocused(true);
						contentPaintStorage.setElementAt(contentPaint, i);
					}
				}
    		}
    	}
    	// The flag is cleared on every return, so a measure started by drawHtmlstringChained marks
    	// runs only once.
    	paintedCheck = false;
    	return cpy;
    }

	private int measureTable(Graphics2D g, int x, int y, int tabIndex) {
		int tableIndex = tabIndex;
    	TableLayout table = (TableLayout)tableStorage.elementAt(tableIndex);
    	TextStyle textRun = new TextStyle();
    	// Unscaled counterpart of paintTable: it moves the same cursors and relayouts the table,
    	// and marks runs only when paintedCheck is set.
    	int margin = table.getMarginWidth();
    	int interval = table.getCellSpacing();
    	int cellPadding = table.getCellPadding();
    	int ox = x + margin + interval + cellPadding;
    	int oy = y + margin + interval + cellPadding;
    	int tpx = ox;
    	int tpy = oy;
    	int cpx = tpx;
    	int cpy = tpy;
    	int cfx = x;
    	int cfy = y;
    	int ctx = x + margin + interval;
    	int cty = y + margin + interval;
    	int ccx = ctx;
    	int ccy = cty;
    	int width = table.getLayoutWidth();
    	int height = table.getLayoutHeight();
    	Color defCor = textRun.getTextColor();
    	Color tableBorderColor = table.getBorderColor();
		// A dirty table is skipped and the cursor is returned unchanged, as in paintTable.
		if(table.getDirty())    return y;
		
    	for(int rowIndex = 0;rowIndex < table.getRowCount();rowIndex++) {
    		TextBlock row = table.getRow(rowIndex);
    		row.updateLayout();
    		if(row.isStartsBreak()) 	continue;
    		int rowHeight = row.getHeight();
    		for(int i = 0;i < row.getLineCount();i++) {
    			TextLine line = row.getLine(i);
    			if(line.isBreaking())   continue;
    			
    			for(int j = 0;j < line.getRunCount();j++) {
 
					textRun = line.getRun(j);
    				if(textRun.getFocused()) 	continue;

    				if(textRun.getVisible()) {
    					// TABLE nested
    					tabIndex++;
    					int depth = tabIndex;
						tpx = ccx;
						int tabHeight = ((TableLayout)tableStorage.elementAt(depth)).getLayoutHeight();
						
						// The nested table is measured from the cell's left edge at the current
						// text cursor.
						tpy = measureTable(g, tpx, tpy, depth);
						
						TableLayout nestedTable = (TableLayout)tableStorage.elementAt(depth);
						int tabHeightAfter = nestedTable.getLayoutHeight();

						// Run and line changes for nested tables happen only when marking, so a
						// plain height measure leaves the tables as they were.
						if (paintedCheck)
						{
							if(nestedTable.getDirty())
	    					{
	    						textRun.setFocused(true);
	    						textRun.setLineHeight(0);
	    						textRun.setText("");
	    					 	line.setRun(textRun, j);
	    					 
	    					 	line.reduceRemainingHeight(textRun.getTotalLineHeight());
	    					}
	    					else
	    					{
	    						line.reduceRemainingHeight(tabHeight - tabHeightAfter);
							}
						}


    				} else {
						if(!textRun.getFocused()) {
							int prevY = tpy;
							
							tpy = measureTextRow(textRun,g, tpx, tpy, line.getColumnWidth(), cellPadding);
							
							if(paintedCheck)
							{
								if(textRun.isLineEnd())
								{
									// Fit tests scale the unscaled cursor and add orgY before
									// comparing with the clip bound.
									if((int)Math.round(tpy*htmlds)+ orgY <= boundaryY)
									{
										textRun.setFocused(true);
										textRun.setLineHeight(0);
										textRun.setText("");
										line.setRun(textRun,j);
										if(textRun.isLineEnd())
										{
											line.reduceRemainingHeight(textRun.getTotalLineHeight());						
										}
									}
								}
								else
								{
									if((int)Math.round((tpy + textRun.getTotalLineHeight())*htmlds)+ orgY <= boundaryY)
									{
										textRun.setFocused(true);
										textRun.setLineHeight(0);
										textRun.setText("");
										line.setRun(textRun,j);
										if(textRun.isLineEnd())
										{
											line.reduceRemainingHeight(textRun.getTotalLineHeight());					
										}
									}
								}
							}
					
							if(prevY == tpy)		tpx += textRun.getWidth();
							else				tpx = cpx;
						}
					}
    				if(j == line.getRunCount()-1)
    				{
    					line.updateBreaking();
    					if(line.isBreaking())    line.setRemainingHeight(0);
    				}
    			}
    			// Cells advance by the line's unscaled column width plus spacing.
    			ccx += line.getColumnWidth() + interval;
    			tpx = cpx + line.getColumnWidth() + interval;
    			cpx = tpx;
    			tpy = cpy;
    			row.setLine(line,i);
    			if(i == row.getLineCount()-1) {
    				row.updateStartsBreak();
    				if(row.isStartsBreak()) {
    					row.setHeight(0);
    				}
				}
    		}
    		ccx = ctx;
    		cty += rowHeight + interval;
    		ccy = cty;
    		tpx = ox;
    		cpx = ox;
    		tpy = cpy + rowHeight + interval;
    		cpy = tpy;
    		table.setRow(row,rowIndex);
    		if(rowIndex == table.getRowCount()-1) {
    			table.updateDirty();
        	}
    	}
    	table.layout();
    	tableStorage.setElementAt(table,tableIndex);
    	// Like paintTable, the returned cursor is the last row's bottom plus margin and spacing,
    	// in layout units.
    	int ret = tpy + (margin + interval);
    	return ret;
    }
	
	private int measureTextRow(TextStyle textRun, Graphics2D g,int x, int y, int cellWidth, int cellpadding) {
		int startingX = orgX;
		int padding = 0;
		// padding is worked out but does not change the returned height.
		if (x == -1)
		{
			padding = textRun.getOffsetX();
		}
		else
		{
			padding = x + textRun.getIndent();
		}
		String text = textRun.getText();
		// Empty or focused runs add nothing, matching what paintTextRow skips.
		if(text.equals("") || textRun.getFocused())    return y;
		int ypos = textRun.getTotalLineHeight();
		
		int yEnd = y + ypos;

		int lineHeight = textRun.getLineHeight();
		int len = textRun.getWidth();

		{
			// rule lines take a fixed height
			if(textRun.getHighlighted())
			{
				// A highlighted run that ends a line takes a fixed 25 units when x is -1 and 15
				// otherwise, whatever its font.
				if (x == -1)
				{
					if(textRun.isLineEnd())
					{
						y += 25;
					}
				}
				else
				{
					if(textRun.isLineEnd())
					{
						y += 15;
					}
				}
				return y;
			}
			// Only a run that ends its line adds height: three runs on one line, the last ending
			// it with height 18, add 18 once.
			if(textRun.isLineEnd())
			{
				y		+= ypos;
			}
		}	
	
		return y;
	}
	
	public void setIsEditMode(boolean mode){
		// Only stored here; nothing in this class reads it for drawing.
		isEditMode = mode;
	}
	public boolean getIsEditMode(){
		return isEditMode;
	}
	
	public void setIsEmbeddedImage(boolean embeddedImage){
		// Decides in resizeImage and resizeImage2 whether images come from the report form or over
		// HTTP; getItemXml writes it when true.
		isEmbeddedImage = embeddedImage;
	}
	
	public boolean getIsEmbeddedImage(){
		return isEmbeddedImage;
	}

   
	/**
	 * The set word wrap indicator.
	 *
	 * @param isWordWrap true or false, Whether word wrap is used.
	 */
	public void setIsWordWrap(boolean isWordWrap) {
		// The same field as setWordWrap; both setters exist. Painters read it through
		// getIsWordWrap.
		this.isWordWrap = isWordWrap;
	}

	public boolean getIsWordWrap() {
	  return isWordWrap;
	}
	
	public boolean getIsAutoFit() {
	  return isAutoFit;
	}
	/**
	 * Set 'Is Autofit'
	 *
	 * @param isAutoFit true or false Whether the outputs automatically adjusted.
	 */
	public void setAutoFit(boolean isAutoFit) {
	  this.isAutoFit = isAutoFit;
	}
  
	/**
	 *
	 * @return int minimun Text width.
	 */
	public int getMinTextWidth() {
	  return minTextWidth;
	}  
	/**
	 * Set minimun Text width.
	 *
	 * @param minTextWidth int. Text Width.
	 */
	public void setMinTextWidth(int minTextWidth) {
	  this.minTextWidth = minTextWidth;
	}

	public int getTextWidth() {
	  return textWidth;
	}  
	/**
	 * Set TextWidth.
	 *
	 * @param textWidth int.
	 */
	public void setTextWidth(int textWidth) {
	  this.textWidth = textWidth;
	}

	public boolean getIsMerge() {
		return isMerge;
	}

	public void setIsMerge(boolean isMerge) {
		this.isMerge = isMerge;
	}

	public String getInitMergeExpr() {
		return initMergeExpr;
	}

	public void setInitMergeExpr(String initMergeExpr) {
		this.initMergeExpr = initMergeExpr;
	}

	/**
	 * Set by drawTextstringChained after each chained pass; true means text is left for the next
	 * part.
	 */
	public boolean getIsContinue() {
		return isContinue;
	}

	public void setIsContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/**
	 * Whether the voice service is used.
	 *
	 * @return boolean
	 */
	public boolean getIsBrivovik() {
		return isBrivovik;
	}

	public void setIsBrivovik(boolean isBrivovik) {
		this.isBrivovik = isBrivovik;
	}

	public String getBrivovikTitle() {
		return brivovikTitle;
	}

	public void setBrivovikTitle(String brivovikTitle) {
		this.brivovikTitle = brivovikTitle;
	}

	/**
	 * Checks whether this item is to be drawn on the given graphics.
	 *
	 * @param g, the graphics the item is drawn on
	 * @return boolean
	 */
	public boolean checkDrawing(Graphics2D g) {
		// Invisible items are never drawn, whatever the graphics type.
		if (!getVisible()) {
			return false ;
		}
		// For the four URF export types named here, URF graphics draw the item even when isPrint
		// is off. exportType must not be null.
		if ((ubiviewer.exportType.equalsIgnoreCase("URFIA") ||
			ubiviewer.exportType.equalsIgnoreCase("URFIGA") ||
			ubiviewer.exportType.equalsIgnoreCase("URFIPA") ||
			ubiviewer.exportType.equalsIgnoreCase("URFIPGA")) &&
			g instanceof UrfGraphics) {
			return true; 
		} else if (g instanceof graphics.RecordingGraphics || g instanceof BorderedGraphics ||
				   g instanceof AlignedExportGraphics2D || g instanceof PptxGraphics ||
				   g instanceof EmfCanvas || g instanceof SheetGraphics ||
				   g instanceof PdfGraphics || g instanceof HtmlGraphics ||
				   g instanceof BandedExportGraphics2D || g instanceof ExcelGraphics ||
				   g instanceof RecordingGraphics) {
			// Export graphics, both RecordingGraphics classes included, follow isPrint.
			if (getIsPrint()) {
				return true;
			} else {
				return false;
			}
		} else if (g instanceof UrfGraphics) {
			if (getIsPrint()) {
				return true;
			} else {
				return false;
			}
		} else {
			// Any other Graphics2D, such as a screen, follows isPreview.
			return getIsPreview();
		}
	}

	/**
	 * Writes all properties of this item into the given element. That can be used when saving.
	 *
	 * @param  root the root element
	 * @param  iElement the element of this item
	 */
	public Element getItemXml(Element root, Element iElement) {

		XmlUtil.setAttribute(iElement, "id", getId());
		XmlUtil.setAttribute(iElement, "type", getType());
		// setAttributeUnlessDefault leaves an attribute out when its value equals the given
		// default. Text values go through UnicodeFormatter.encode first.
		XmlUtil.setAttributeUnlessDefault(iElement, "sqlid", UnicodeFormatter.encode(getSqlid()), "");

		// Position of the item.
		XmlUtil.setAttribute(iElement, "x1", getStartXPos());
		XmlUtil.setAttribute(iElement, "y1", getStartYPos());
		XmlUtil.setAttribute(iElement, "x2", getEndXPos());
		XmlUtil.setAttribute(iElement, "y2", getEndYPos());

		XmlUtil.setAttributeUnlessDefault(iElement, "bgcolor", ColorUtil.toRgbArray(getBackground()), BACKGROUND);
		XmlUtil.setAttributeUnlessDefault(iElement, "fgcolor", ColorUtil.toRgbArray(getForeground()), FOREGROUND);

		XmlUtil.setAttributeUnlessDefault(iElement, "transparent", getTransparent(), true);
		XmlUtil.setAttributeUnlessDefault(iElement, "visible", getVisible(), true);
		XmlUtil.setAttributeUnlessDefault(iElement, "ispreview", getIsPreview(), true);
		XmlUtil.setAttributeUnlessDefault(iElement, "isprint", getIsPrint(), true);

		// Specific properties for brivovik.
		XmlUtil.setAttributeUnlessDefault(iElement, "isvoiceye", getIsBrivovik(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "voiceyetitle", UnicodeFormatter.encode(getBrivovikTitle()), "");

		// The EForm child element is written only when an eform id is set.
		if (!getEformId().equals("")) {			// Eform
			Element element = new Element("EForm");
			XmlUtil.setAttribute(element, "name", UnicodeFormatter.encode(getEformId()));
			XmlUtil.setAttribute(element, "type", getEformType());
			XmlUtil.setAttributeUnlessDefault(element, "description", UnicodeFormatter.encode(getEformDescription()), "");
			XmlUtil.setAttributeUnlessDefault(element, "guidestring", UnicodeFormatter.encode(getEformGuideString()), "");
			XmlUtil.setAttributeUnlessDefault(element, "readonly", isEformReadonly(), false);
			XmlUtil.setAttributeUnlessDefault(element, "required", isEformRequired(), false);
			XmlUtil.setAttributeUnlessDefault(element, "multiline", isEformMultiLine(), false);
			XmlUtil.setAttributeUnlessDefault(element, "minlength", getEformMinLength(), 0);
			XmlUtil.setAttributeUnlessDefault(element, "maxlength", getEformMaxLength(), 0);
			XmlUtil.setAttributeUnlessDefault(element, "datasetid", UnicodeFormatter.encode(getEformDatasetId()), "");
			XmlUtil.setAttributeUnlessDefault(element, "codecolumn", UnicodeFormatter.encode(getEformCodeColumn()), "");
			XmlUtil.setAttributeUnlessDefault(element, "datacolumn", UnicodeFormatter.encode(getEformDataColumn()), "");
			iElement.addContent(element);
		}
		
		// Font info is written by the report form only for a named font with a known size and
		// style, using getFontNameProp so a user font name wins.
		if (getFontName() != null &&
			!getFontName().equals("") &&
			getFontSize() != -1 &&
			getFontStyle() != -1) {
			ubiviewer.reportForm.writeFontInfo(root, iElement, getFontNameProp(), getFontSize(), getFontStyle());
		}
		
		XmlUtil.setAttributeUnlessDefault(iElement, "halign", getHAlign(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "valign", getVAlign(), 1);
		XmlUtil.setAttributeUnlessDefault(iElement, "underlined", getUnderlined(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "strike", getStrike(), false);

		// Get Underline color.
		if (getUnderlined() &&
			getUnderlineColor() != null &&
			!getForeground().equals(getUnderlineColor())) {
				// The underline color is written only when it adds information: underlining on, a
				// color set, and a color different from the foreground.
				XmlUtil.setColorAttribute(iElement, "underlinecolor", ColorUtil.toRgbArray(underlineColor));
		}

		// Get Strike color.
		if (getStrike() && getStrikeColor() != null && !getForeground().equals(getStrikeColor())) {
			XmlUtil.setColorAttribute(iElement, "strikecolor", ColorUtil.toRgbArray(getStrikeColor()));
		}

		XmlUtil.setAttributeUnlessDefault(iElement, "iseditable", getIseditable(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "autosize", getAutosize(), false);

		String colName = UnicodeFormatter.encode(getColumnName());
		XmlUtil.setAttributeUnlessDefault(iElement, "colname", colName, "");
		XmlUtil.setAttributeUnlessDefault(iElement, "coltype", getColumnType(), "");
		XmlUtil.setAttributeUnlessDefault(iElement, "colinfo", UnicodeFormatter.encode(getColumnInfo()), "");
		XmlUtil.setAttributeUnlessDefault(iElement, "colcomment", UnicodeFormatter.encode(getColumnComment()), "");

		XmlUtil.setAttributeUnlessDefault(iElement, "format", UnicodeFormatter.encode(getFormat()), "");
		XmlUtil.setAttributeUnlessDefault(iElement, "mask", UnicodeFormatter.encode(getMask()), "");

		XmlUtil.setAttributeUnlessDefault(iElement, "thickness", getThickness(), 1);
		XmlUtil.setAttributeUnlessDefault(iElement, "linetype", getLinetype(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "linedir", getLinedir(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "arrowstarttype", getArrowStartType(), 0);	// Because of line arrow.
		XmlUtil.setAttributeUnlessDefault(iElement, "arrowendtype", getArrowEndType(), 0);		// Because of line arrow.

		XmlUtil.setAttributeUnlessDefault(iElement, "edgetype", getEdgeType(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "edgewidth", getEdgeWidth(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "brightness", getBrightness(), 0);

		XmlUtil.setAttributeUnlessDefault(iElement, "linked", getLinked(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "linkfilename", getLinkFileName(), "");
		XmlUtil.setAttributeUnlessDefault(iElement, "linkstyle", getLinkStyle(), "REPORT");

		XmlUtil.setAttributeUnlessDefault(iElement, "textdirection", getTextDirection(), "H");
		XmlUtil.setAttributeUnlessDefault(iElement, "textdirection2", getTextDirection2(), 0);

		XmlUtil.setAttributeUnlessDefault(iElement, "originalsize", getOriginalSize(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "fixedrate", isFixedRate(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "htmlcodeproc", getHtmlCodeProc(), false);

		XmlUtil.setAttributeUnlessDefault(iElement, "htmlcodeproctype", getHtmlCodeProcType(), 0);

		XmlUtil.setAttributeUnlessDefault(iElement, "gifani", getGifani(), false);

		XmlUtil.setAttributeUnlessDefault(iElement, "leftmargin", getLeftMargin(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "rightmargin", getRightMargin(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "topmargin", getTopMargin(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "bottommargin", getBottomMargin(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "linespace", getLineSpace(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "textspace", getTextSpace(), 0);

		XmlUtil.setAttributeUnlessDefault(iElement, "iswordwrap", getIsWordWrap(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "autofont", getAutofont(),0);
		XmlUtil.setAttributeUnlessDefault(iElement, "ismerge", getIsMerge(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "initmergeexpr", getInitMergeExpr(), "");
		
		XmlUtil.setAttributeUnlessDefault(iElement, "isautofit", getIsAutoFit(), false);
		XmlUtil.setAttributeUnlessDefault(iElement, "mintextwidth", getMinTextWidth(), 50);
		XmlUtil.setAttributeUnlessDefault(iElement, "textspace", getTextSpace(), 0);
		XmlUtil.setAttributeUnlessDefault(iElement, "textwidth", getTextWidth(), 100);
		XmlUtil.setAttributeUnlessDefault(iElement, "ispageskip", getIsPageSkip(), false);

		XmlUtil.setAttributeUnlessDefault(iElement, "isembeddedimage", getIsEmbeddedImage(), false);
			
		// Border properties
		Hashtable props = getBorderProps();
		ubiviewer.reportForm.writeBorderInfo(root, iElement, props);

		Element el = new Element("ItemValue");
		// Types starting with "CR" store the encoded column name as their value when one is set.
		// getType must be at least two characters long, or substring throws.
		if (getType().substring(0, 2).equals("CR") && !colName.equals("")) {
			el.addContent(colName);
		} else {
			el.addContent(UnicodeFormatter.encode(getValue()));
		}
		iElement.addContent(el);

		// Expressions
		Hashtable expressions = getExpressions();
		String propName;
		String valText = "";
		
		for (Enumeration e = expressions.keys(); e.hasMoreElements(); ) {
			propName = (String)e.nextElement();
			// An entry whose text is empty is skipped. Other values are cast to String for
			// writing, so only String expressions can be saved here.
			valText = expressions.get(propName).toString();
			if (valText == null || valText.equals("")) {
				continue ;
			}
			el = new Element("ItemExpr");
			XmlUtil.setAttribute(el, "prop", propName);
			el.addContent(UnicodeFormatter.encode((String)expressions.get(propName)));
			iElement.addContent(el);
		}

		// Link arguments
		Enumeration esArgs;
		String argName = "";
		String argExpr = "";
		for (esArgs = getLinkArgs().keys(); esArgs.hasMoreElements(); ) {
			argName = (String)esArgs.nextElement();
			argExpr = (String)getLinkArgs().get(argName);
			el = new Element("LinkArg");
			XmlUtil.setAttribute(el, "name", argName);
			el.addContent(UnicodeFormatter.encode(argExpr));
			iElement.addContent(el);
		}
		
		// Each style expression keeps its match string, font string and optional color as an RGB
		// attribute.
		if (textStyleExprInfo != null && textStyleExprInfo.getEntryCount() > 0) {
			el = new Element("TextStyleExprs");
			Vector entries = textStyleExprInfo.getEntries();
				
			ColorEntry entry;
			for (int ii = 0; ii < entries.size(); ii++) {
				entry = (ColorEntry) entries.get(ii);
				Element element = new Element("StyleExpr");
				XmlUtil.setAttribute(element, "str", UnicodeFormatter.encode(entry.name));
				XmlUtil.setAttribute(element, "font", UnicodeFormatter.encode(entry.label));
				if (entry.color != null) {
					int[] rgb = { 0, 0, 0 };
					rgb[0] = entry.color.getRed();
					rgb[1] = entry.color.getGreen();
					rgb[2] = entry.color.getBlue();
					XmlUtil.setColorAttribute(element, "fontcolor", rgb);
				}
				el.addContent(element);
			}
			iElement.addContent(el);
		}
		
		// Text style runs
		if (styleinfo != null && styleinfo.getFormatCount() > 0) {
			Vector formats = styleinfo.getFormats();
			CellFormat runFormat = null;
			Element element = new Element("TextStyle");
			
			// Each format is written with its running index and range. Font name, style and size
			// are written only when set, and underline and strike only when they differ from the
			// set's defaults.
			for (int ii = 0; ii < formats.size(); ii++) {
		        runFormat = (CellFormat)formats.get(ii);
				Element styleElement = new Element("Style");
				XmlUtil.setAttribute(styleElement, "id", ii);
				XmlUtil.setAttribute(styleElement, "startindex", runFormat.row);
				XmlUtil.setAttribute(styleElement, "endindex", runFormat.column);
				if (!runFormat.fontName.equals("")) {
					XmlUtil.setAttribute(styleElement, "fontname", UnicodeFormatter.encode(runFormat.fontName));
				}
				if (runFormat.fontStyle != -1) {
					XmlUtil.setAttribute(styleElement, "fontstyle", runFormat.fontStyle);
				}
				if (runFormat.fontSize != -1) {
					XmlUtil.setAttribute(styleElement, "fontsize", runFormat.fontSize);
				}
				if (runFormat.underline != styleinfo.defaultUnderline)  {
					XmlUtil.setAttribute(styleElement, "underlined", runFormat.underline);
				}
				if (runFormat.strikeThrough != styleinfo.defaultStrikeThrough) {
					XmlUtil.setAttribute(styleElement, "strike", runFormat.strikeThrough);
				}
				if (runFormat.foreground != null) {
					int[] rgb = { 0, 0, 0 };
					rgb[0] = runFormat.foreground.getRed();
					rgb[1] = runFormat.foreground.getGreen();
					rgb[2] = runFormat.foreground.getBlue();
					XmlUtil.setColorAttribute(styleElement, "fontcolor", rgb);
				}
				element.addContent(styleElement);
			}
			iElement.addContent(element);
		}
		
		return iElement;
	}
  
	public boolean getIsHtmlItem() {
		// Read by resizeImage to decide whether value may hold an inline data:image.
		return isHtmlItem;
	}
	
	public void setIsHtmlItem(boolean isHtmlItem) {
		this.isHtmlItem = isHtmlItem;
	}
	
	/**
	 * Get the indent level.
	 *
	 * @return int 0(default)
	 */
	public int getIndent() {
		// Passed to the painters as the first-line indent in drawing, fitting and expand-space
		// measuring.
		return indent;
	}

	/**
	 * Set the indent level.
	 *
	 * @param indent int
	 */
	public void setIndent(int indent) {
		this.indent = indent;
	}
	
	/**
	 * Whether a group page method exists for this item.
	 *
	 * @return boolean
	 */
	 public boolean isExistGroupPageMethod() {
		// Only stored and read here; nothing in this class draws differently because of it.
		return existGroupPageMethod;
	}

	/**
	 * Set whether a group page method exists for this item.
	 *
	 * @param existGroupPageMethod boolean
	 */
	 public void setExistGroupPageMethod(boolean existGroupPageMethod) {
		this.existGroupPageMethod = existGroupPageMethod;
	}
	
	// eForm related functions
	
	/**
	 * When the component is eForm element, check this with 'eformItem' value.
	 *
	 * @return boolean
	 */
	public boolean isEformItem() {
		// getItemXml does not use this flag; whether the EForm element is written depends only on
		// a non-empty eformId.
		return eformItem;
	}
	
	/**
	 * Set whether the item is an eform element.
	 *
	 * @param eform, boolean
	 */
	public void setEformItem(boolean eform) {
		this.eformItem = eform;
	}

	/**
	 * Get the eform element ID.
	 *
	 * @return eformId String
	 */
	 public String getEformId() {
		// A non-empty id makes getItemXml write the EForm element, with this id as its name
		// attribute.
		return eformId;
	}

	/**
	 * Set eform id attribute to 'eformId' object.
	 */
	 public void setEformId(String eformId) {
		this.eformId = eformId;
	}

	/**
	 * Get the type of eform element.
	 *
	 * @return eformType int
	 */
	 public int getEformType() {
		// Written as the EForm type attribute whenever an id is set, even when it is still -1.
		return eformType;
	}

	/**
	 * Set the type of eform element.
	 *
	 * @param eformType int
	 */
	 public void setEformType(int eformType) {
		this.eformType = eformType;
	}

	/**
	 * Get the 'eformText' object.
	 * 
	 * @return eformText String
	 */
	 public String getEformText() {
		return eformText;
	}

	/**
	 * Set the 'eformText' object.
	 */
	 public void setEformText(String eformText) {
		this.eformText = eformText;
	}

	/**
	 * Get the description of eform element.
	 *
	 * @return eformDescription String
	 */
	public String getEformDescription() {
		return eformDescription;
	}

	/**
	 * Set the description of eform element.
	 *
	 * @param eformDescription String
	 */
	public void setEformDescription(String eformDescription) {
		this.eformDescription = eformDescription;
	}
	
	/**
	 * Get the guide string of eform element.
	 *
	 * @return eformGuideString String
	 */
	public String getEformGuideString() {
		return eformGuideString;
	}
	
	/**
	 * Set the guide string of eform element.
	 *
	 * @param eformGuideString String
	 */
	public void setEformGuideString(String eformGuideString) {
		this.eformGuideString = eformGuideString;
	}
	/**
	 * Get the 'eformReadonly' attribute of eform element.
	 *
	 * @return eformReadonly boolean
	 */
	public boolean isEformReadonly() {
		// Written as readonly only when true.
		return eformReadonly;
	}
	
	/**
	 * Set the 'eformReadonly' attribute of eform element to 'true' or 'false'.
	 *
	 * @param eformReadonly boolean
	 */
	public void setEformReadonly(boolean eformReadonly) {
		this.eformReadonly=eformReadonly;
	}
	
	/**
	 * Get the 'eformRequired' attribute of eform element.
	 *
	 * @return eformRequired boolean
	 */
	public boolean isEformRequired() {
		return eformRequired;
	}

	/**
	 * Set the 'eformRequired' attribute of eform element to 'true' or 'false'.
	 *
	 * @param eformRequired boolean
	 */
	public void setEformRequired(boolean eformRequired) {
		this.eformRequired=eformRequired;
	}

	/**
	 * Get the 'eformMultiLine' attribute of eform element.
	 *
	 * @return eformMultiLine boolean
	 */
	public boolean isEformMultiLine() {
		return eformMultiLine;
	}

	/**
	 * Set the 'eformMultiLine' attribute of eform element to 'true' or 'false'.
	 */
	public void setEformMultiLine(boolean eformMultiLine) {
		this.eformMultiLine=eformMultiLine;
	}

	/**
	 * Get the set minlength of text element.
	 *
	 * @return eformMinLength int
	 */
	public int getEformMinLength() {
		// The minimum and maximum lengths are written only when not 0.
		return eformMinLength;
	}

	/**
	 * Set the minlength of text element.
	 *
	 * @param eformMinLength int
	 */
	public void setEformMinLength(int eformMinLength) {
		this.eformMinLength=eformMinLength;
	}

	/**
	 * Get the set maxlength of text element.
	 *
	 * @return eformMaxLength int
	 */
	public int getEformMaxLength() {
		return eformMaxLength;
	}

	/**
	 * Set the maxlength of text element.
	 *
	 * @param eformMaxLength int
	 */
	public void setEformMaxLength(int eformMaxLength) {
		this.eformMaxLength=eformMaxLength;
	}

	/**
	 * Get the group Name of eform element.
	 *
	 * @return eformGroupName String
	 */
	public String getEformGroupName() {
		return eformGroupName;
	}

	/**
	 * Set the group Name of eform element.
	 *
	 * @param eformGroupName String
	 */
	public void setEformGroupName(String eformGroupName) {
		this.eformGroupName = eformGroupName;
	}
	
	/**
	 * Get the 'datasetId' attribute of eform element.
	 *
	 * @return eformDatasetId String
	 */
	public String getEformDatasetId() {
		// The dataset, code and data column names are written only when not empty.
		return eformDatasetId;
	}

	/**
	 * Set the 'datasetId' attribute of eform element.
	 *
	 * @param eformDatasetId String
	 */
	public void setEformDatasetId(String eformDatasetId) {
		this.eformDatasetId = eformDatasetId;
	}
	
	/**
	 * Get the 'codeColumn' attribute of eform element.
	 *
	 * @return eformCodeColumn String
	 */
	public String getEformCodeColumn() {
		return eformCodeColumn;
	}

	/**
	 * Set the 'codeColumn' attribute of eform element.
	 *
	 * @param eformCodeColumn String
	 */
	public void setEformCodeColumn(String eformCodeColumn) {
		this.eformCodeColumn = eformCodeColumn;
	}
	
	/**
	 * Get the 'dataColumn' attribute of eform element.
	 *
	 * @return eformDataColumn String
	 */
	public String getEformDataColumn() {
		return eformDataColumn;
	}

	/**
	 * Set the 'dataColumn' attribute of eform element.
	 *
	 * @param eformDataColumn String
	 */
	public void setEformDataColumn(String eformDataColumn) {
		this.eformDataColumn = eformDataColumn;
	}

	/**
	 * get eformBatchInputIds
	 *
	 * @return eformBatchInputIds Arraylist 
	 * 
	 */
	public ArrayList getEformBatchInputIds()
	{
	    return eformBatchInputIds;
	}

	/**
	 * set eformBatchInputIds
	 *
	 * @param eformBatchInputIds Arraylist 
	 * 
	 */
	public void setEformBatchInputIds(ArrayList eformBatchInputIds) {
		
		this.eformBatchInputIds = eformBatchInputIds;
	}
	
	/**
	 * get eformBatchInputIdActions
	 *
	 * @return eformBatchInputIdActions Arraylist 
	 * 
	 */
	public ArrayList getEformBatchInputIdActions() {
				
		return eformBatchInputIdActions;
	}
	
	/**
	 * set eformBatchInputIdActions
	 *
	 * @param eformBatchInputIdActions Arraylist 
	 * 
	 */
	public void setEformBatchInputIdActions(ArrayList eformBatchInputIdActions) {
		
		this.eformBatchInputIdActions = eformBatchInputIdActions;
	}
	
	/**
	 * get bandtype
	 *
	 * @return bandtype int 
	 * 
	 */
	public int getBandtype() {
	
		// Starts at -1 and is only set and read through these accessors.
		return bandtype;
	}
	
	/**
	 * set bandtype
	 *
	 * @param bandtype int 
	 * 
	 */
	public void setBandtype(int bandtype) {
		
		this.bandtype=bandtype;
	}
	
	/**
	 * Get method name of 'eformCallEvent' attribute.
	 *
	 * @return eformCallEvent String
	 */
	public String getEformCallEvent() {
		return eformCallEvent;
	}
	/**
	 * Set method name to the 'eformCallEvent' attribute.
	 *
	 * @param eformCallEvent String
	 */
	public void setEformCallEvent(String eformCallEvent) {
		this.eformCallEvent=eformCallEvent;
	
	}
	
	/**
	 * Get URL to the method corresponing to the 'eformCallEvent' attribute.
	 *
	 * @return eformCallUrl String
	 */
	public String getEformCallUrl() {
	
		return eformCallUrl;
	}

	/**
	 * Set URL to the method corresponding to the 'eformCallEvent' atribute.
	 *
	 * @param eformCallUrl String
	 */
	public void setEformCallUrl(String eformCallUrl) {
			
		this.eformCallUrl=eformCallUrl;
	}
	
	/**
	 * Get the location coordinate value for popup window in eform element.
	 *
	 * @return eformPopupTop int
	 */
	public int getEformPopupTop() {
		
		return eformPopupTop;
	}
	
	/**
	 * Set the location coordinate value for popup window in eform element.
	 *  
	 * @param eformPopupTop int
	 */
	public void setEformPopupTop(int eformPopupTop)
	{
		
		this.eformPopupTop=eformPopupTop;
	}
	
	/**
	 * Get the location coordinate value for popup window in eform element.
	 *
	 * @return eformPopupLeft int
	 */
	public int getEformPopupLeft() {
	
		return eformPopupLeft;
	}

	/**
	 * Set the location coordinate value for popup window in eform element.
	 *
	 * @param eformPopupLeft int
	 */
	public void setEformPopupLeft(int eformPopupLeft) {
			
		this.eformPopupLeft=eformPopupLeft;
	}
	
	/**
	 * Get the setted width value for popup window in eform element.
	 *
	 * @return eformPopupWidth int
	 */
	public int getEformPopupWidth() {
	
		return eformPopupWidth;
	}

	/**
	 * Set width value for popup window in eform element.
	 *
	 * @param eformPopupWidth int
	 */
	public void setEformPopupWidth(int eformPopupWidth) {
			
		this.eformPopupWidth=eformPopupWidth;
	}
	
	/**
	 * Get the setted height value for popup window in eform element.
	 *
	 * @return eformPopupHeight int
	 */
	public int getEformPopupHeight() {
	
		return eformPopupHeight;
	}

	/**
	 * Set height value for popup window in eform element.
	 *
	 * @param eformPopupHeight int
	 */
	public void setEformPopupHeight(int eformPopupHeight)	{
			
		this.eformPopupHeight=eformPopupHeight;
	}
	
	/**
	 * Get the setted title value in eform element.
	 */
	
	public String getEformTitle()
	{
	
		return eformTitle;
	}
	
	/**
	 * Set the title value in eform element.
	 */
	public void setEformTitle(String eformTitle)
	{
			
		this.eformTitle=eformTitle;
	}
	
	/**
	 * Get the eform init value flag.
	 */
	public boolean isEfromInitvalue()
	{
	
		// Only stored and read through these accessors; getItemXml does not write it.
		return efromInitvalue;
	}
	
	/**
	 * Set the eform init value flag.
	 */
	public void setEfromInitvalue(boolean efromInitvalue)
	{
			
		this.efromInitvalue=efromInitvalue;
	}
	
	public boolean isItemToImage() {
	
		// Only stored and read here; no drawing path in this class checks it.
		return itemToImage;
	}
	
	public void setItemToImage(boolean itemToImage) {
			
		this.itemToImage=itemToImage;
	}
	
	/**
	 * Get the column data type of the eform element.
	 */
	public String getEformColumnType() {
		return eformColumnType;
	}

	/**
	 * Set the column data type of the eform element.
	 */
	public void setEformColumnType(String eformColumnType) {
		this.eformColumnType=eformColumnType;
	}
	
	/**
	 * Get the onblur event of the eform element.
	 */
	public String getEformOnblurEvent() {
			// Stored as given and returned unchanged; getItemXml does not write it.
			return eformOnblurEvent;
	}
	
	/**
	 * Set the onblur event of the eform element.
	 */
	public void setEformOnblurEvent(String eformOnblurEvent) {
		this.eformOnblurEvent=eformOnblurEvent;
	}
}
