package com.quadebex.viewer.report.repository.item;

import app.log.AppLog;
import common.CodeItem;

import report.component.ReportComponent;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import app.report.model.LineStyle;
import app.report.model.FormatSet;
import app.report.model.ColorEntry;
import app.report.model.ColorTable;
import app.report.model.CellFormat;

import app.htmltext.HtmlLayout;
import app.htmltext.ImageUtils;

import codec.Base64Decoder;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract base for a positioned report item that draws itself at design and print time. It
 * carries text, line, link, checkbox, border and image state for all subclasses.
 */
public abstract class ReportItem implements Cloneable, Serializable, CodeItem {
    private String type;

    private String id;

    private Point startPoint;

    private Point endPoint;

    private Color foreground;

    private Hashtable expressions;

    private boolean visible;

    /**
     * Items are printed and previewed unless a caller turns these off. Both flags take part in
     * equals().
     */
    private boolean isPrint = true;

    private boolean isPreview = true;

    /**
     * Transient, so both are null after deserialization until getBounds() or getActualRect() runs
     * again.
     */
    private transient Rectangle2D.Double abs;

    private transient Rectangle2D.Double addContent;

    private Color background;

    private boolean transparent;

    private boolean gifani;

    private boolean border;

    private String value;

    private Font font;

    private int hAlign;

    private int vAlign;

    private boolean underlined;

    private boolean strike = false;

    private Color underlineColor = null;

    private Color strikeColor = null;

    private boolean autosize;

    private int autofont;

    private int thickness;

    private int linetype;

    private int linedir;

    private String columnName;

    private String columnType;

    private String columnInfo;

    private String columnComment;

    private String format;

    private String mask;

    private int brightness;

    private boolean linked;

    private String linkFileName;

    private Hashtable linkArgs;

    private String linkStyle;

    private String exportLinkArgs;

    private String exportLinkFileName;

    private String textDirection;

    private int textDirection2 = 0;

    private Hashtable borderProps;

    private boolean isPageSkip = false;

    protected boolean originalSize = false;

    protected boolean fixedRate = false;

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

    /**
     * The column, format, mask and checkbox-text getters return "" instead of null, so callers can
     * use String methods without a null check.
     */
    public String getColumnName() {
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

    public void setBrightness(int nPercent) {
        this.brightness = nPercent;
    }

    public int getBrightness() {
        return brightness;
    }

    private int leftMargin = 0;

    private int rightMargin = 0;

    private int topMargin = 0;

    private int bottomMargin = 0;

    private int lineSpace = 0;

    private int textSpace = 0;

    private ColorTable textStyleExprInfo = null;

    private FormatSet styleinfo = null;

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

    /**
     * Subclasses must supply both draw paths. Scroll offsets are added before zoom_ratio is
     * applied, as in getBounds().
     */
    abstract public void drawAtDesign(ImageObserver imgob, Graphics2D g2d, int scroll_x, int scroll_y, double zoom_ratio);

    abstract public void drawAtPrint(Graphics2D g2d, int scroll_x, int scroll_y, double zoom_ratio);

    /**
     * No-op by default; only subclasses that take part in chained printing override it.
     */
    public void drawAtPrintChained(Graphics2D g2d, int scroll_x, int scroll_y, boolean viewPanelPrintReq, double zoom_ratio) {
    }

    /**
     * Returns the zoomed, scrolled hit box and also stores it in abs, so getRect() returns the
     * last box computed.
     */
    public Rectangle2D.Double getBounds(int scroll_x, int scroll_y, double zoom_ratio) {
        double dx = (this.getStartPoint().x + scroll_x) * zoom_ratio;
        double dy = (this.getStartPoint().y + scroll_y) * zoom_ratio;
        double dw = this.getWidth() * zoom_ratio;
        double dh = this.getHeight() * zoom_ratio;
        // A horizontal or vertical line gets a box 4 + thickness thick, centred ±2 around it, so
        // it can still be hit. Thickness is not zoomed. Example: start (10,20), width 100, height
        // 0, thickness 1, zoom 1, no scroll gives (10,18,100,5).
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
     * Unzoomed and unscrolled model rectangle, cached in addContent.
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
     * strPos must be a key already present in borderProps. A missing key throws
     * NullPointerException.
     */
    public void setLineProperty(String strPos, Color color) {
        LineStyle ps = (LineStyle) borderProps.get(strPos);
        ps.setColor(color);
    }

    /**
     * flag 0 writes the LineStyle width and flag 1 writes its style. Any other flag changes
     * nothing.
     */
    public void setLineProperty(String strPos, int flag, int val) {
        LineStyle ps = (LineStyle) borderProps.get(strPos);
        if (flag == 0) { // type
            ps.setWidth(val);
        } else if (flag == 1) { // thickness
            ps.setStyle(val);
        }
    }

    /**
     * The style value stands for the thickness here, matching flag 1 in setLineProperty.
     */
    public int getLineThickness(String strPos) {
        int thickness = 1;
        try {
            LineStyle ps = (LineStyle) getBorderProps().get(strPos);
            thickness = ps.getStyle();
            // A width of -1 or a negative style means no line, so the result is 0.
            if (ps.getWidth() == -1 || thickness < 0) {
                thickness = 0;
            }
        } catch (Exception e) {
            // A null borderProps or a missing key falls back to a thickness of 1.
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

    private boolean istableitem = false;

    public boolean getIstableitem() {
        return istableitem;
    }

    public void setIstableitem(boolean istableitem) {
        this.istableitem = istableitem;
    }

    private boolean isWordWrap = false;

    private String checkboxText = "";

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

    private Color checkColor = Color.black;

    public Color getCheckColor() {
        return checkColor;
    }

    public void setCheckColor(Color checkColor) {
        this.checkColor = checkColor;
    }

    private String caption = "";

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    private int arrowStartType = 0;

    private int arrowEndType = 0;

    private int arrowSize = 6;

    private boolean isEmbeddedImage = false;

    public UbiViewer ubiviewer;

    private HtmlLayout dext = null;

    /**
     * Replaces any existing styleinfo, which drops its formats. Defaults are seeded from the
     * item's own font, colour and decoration getters.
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
     * For each ColorEntry, every occurrence of the evaluated name text in getOrgValue() gets a
     * font/colour format. Positions are then shifted by the length difference between the original
     * and the displayed value. textStyleExprInfo and ubiviewer must be non-null.
     */
    public void addTextStyle(ReportComponent comp, Graphics2D g2d) {
        int offset = 0;
        Vector v = textStyleExprInfo.getEntries();
        // An existing FormatSet is rebuilt empty here. When none exists, one is created lazily
        // inside the loop.
        if (this.getTextStyle() != null) {
            this.createTextStyle();
        }
        String orgvalue = this.getOrgValue();
        // Example: an original value of 12 chars shown as 8 chars gives offset 4. A shorter
        // original gives a negative offset, and the shift step below is then skipped.
        if (this.value.length() != orgvalue.length()) {
            offset = orgvalue.length() - this.value.length();
        }
        for (int i = 0; i < v.size(); ++i) {
            String stylestr = "";
            ColorEntry ce = (ColorEntry) v.get(i);
            Color styleColor = null;

            String propstr = null;
            String tmpstr = ce.getName();
            String value = ce.getLabel();
            styleColor = ce.getColor();

            // 폰트 속성 수식 평가
            String props = ChartFormulaEvaluator.evaluateInComponent(this.ubiviewer.reportForm, comp,
                    ExprParser.parse(value));
            // fontname,fontstyle,fontsize
            props = props.trim();// prop 문자열에서공백을제거한다.
            // The last comma-separated field is the font size. If it is present, the expected form
            // is "name,style,size".
            stylestr = props.substring(props.lastIndexOf(",") + 1, props.length());
            stylestr = stylestr.trim();

            // 자동폰트사이즈 지정된경우
            if (this.getAutofont() > 0) {
                // The auto size replaces only the size; the name and style still come from the
                // expression.
                stylestr = "" + getAdjustFontSize(g2d, this.getAutofont());
            }

            propstr = ChartFormulaEvaluator.evaluateInComponent(this.ubiviewer.reportForm, comp, ExprParser.parse(tmpstr));

            // 서식을 적용할 문자열이 없으면 건너뜀
            if (propstr.length() == 0)
                continue;

            // tmp holds name, style and size. With fewer than two commas, substring throws, and a
            // non-numeric style or size makes parseInt throw.
            String[] tmp = new String[3];

            // font properties
            for (int w = 0; w < 3; w++) {
                if (w == 2)
                    tmp[w] = stylestr;
                else {
                    tmp[w] = props.substring(0, props.indexOf(",")).trim();
                    props = props.substring(props.indexOf(",") + 1, props.length());
                }
                // Drops any decimal part, e.g. "10.0" becomes "10", so parseInt accepts it.
                if (tmp[w].indexOf(".") != -1) {
                    tmp[w] = tmp[w].substring(0, tmp[w].indexOf("."));
                }
            }

            // tmp[1] 폰트 스타일 값: 1과 2를 서로 바꿔 사용 (2,3=italic / 1,3=bold)
            int fontStyle = Integer.parseInt(tmp[1]);
            if (Integer.parseInt(tmp[1]) == 1)
                fontStyle = 2;
            else if (Integer.parseInt(tmp[1]) == 2)
                fontStyle = 1;
            else if (Integer.parseInt(tmp[1]) == 3)
                fontStyle = 3;

            int index = -1;
            String orgitemvalue = this.getOrgValue();
            // Searching from index + 1 also finds overlapping matches: "aa" in "aaa" matches at 0
            // and 1.
            while ((index = orgitemvalue.indexOf(propstr, index + 1)) >= 0) {
                int start = index;
                // end is inclusive: a 3-char match at 5 gives 5..7.
                int end = start + propstr.length() - 1;

                FormatSet fmtset = this.getTextStyle();
                if (fmtset == null) {
                    fmtset = this.createTextStyle();
                }

                CellFormat fmt = fmtset.createFormat(start, end);
                fmt.fontName = tmp[0];
                fmt.fontSize = Integer.parseInt(tmp[2]);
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
            // row acts as the range start and column as its end. Going backwards keeps indexes
            // valid while removing. Example with offset 4: 2..6 becomes 0..2, 5..9 becomes 1..5,
            // and 0..3 is removed.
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

    public void remakeImage() {
    }

    public void resizeImage(double zoom_ratio) {
    }

    protected Image originImg;// resize하지않은 원본이미지

    protected Image img;

    protected int imgwidth = 0;

    protected int imgheight = 0;

    /**
     * Loads and brightens the image without scaling. imgwidth and imgheight come from the
     * unbrightened image.
     */
    public void resizeImage2(String relname) {
        try {
            if (isEmbeddedImage == true) {
                originImg = this.ubiviewer.reportForm.getEmbeddedImage(relname);
            } else {
                originImg = ImageUtils.fetchImage(this.ubiviewer.getImageHttpConnection(relname), relname,
                        this.ubiviewer.sessionid);
            }
            img = originImg;// 원본img

            imgwidth = img.getWidth(null);
            imgheight = img.getHeight(null);
            if (this.getBrightness() != 0)
                img = ImageUtils.brighten(img, this.getBrightness());
        } catch (Exception ex) {
            // Any load failure leaves both images null and both sizes at -1.
            originImg = null;// 원본img
            img = null;
            imgwidth = -1;
            imgheight = -1;
        }
    }

    /**
     * Rebuilds img from originImg for zoom_ratio. originalSize is checked before fixedRate, and
     * the item box is the fallback.
     */
    public void applyResizeImage(double zoom_ratio) {
        if (originImg == null)
            return;

        // The Canvas only serves as the ImageObserver. A not-yet-loaded image reports -1, which
        // sets img to null.
        Canvas c = null;
        c = new Canvas();

        int imgOriginalWidth = originImg.getWidth(c);
        int imgOriginalHeight = originImg.getHeight(c);
        double imgZoomRatio = 1;
        double imgFixRatio = 1;

        if (imgOriginalWidth > 0 && imgOriginalHeight > 0) {
            // 이미지 원본크기
            if (originalSize == true) {
                imgZoomRatio = zoom_ratio;
                // Example: a 400x200 image at zoom 1 becomes 300x150.
                imgFixRatio = 0.75;
                imgwidth = (int) (imgOriginalWidth * imgFixRatio * imgZoomRatio);
                imgheight = (int) (imgOriginalHeight * imgFixRatio * imgZoomRatio);
            } else if (fixedRate == true) { // 이미지 원본비율유지
                imgZoomRatio = zoom_ratio;
                double ratio = 1;
                // The smaller ratio wins, so the image fits the box. Example: a 200x100 item, a
                // 400x400 image and zoom 1 give 0.5 and 0.25, so the result is 100x100.
                double rWidth = (getWidth() * imgZoomRatio) / imgOriginalWidth;
                double rHeight = (getHeight() * imgZoomRatio) / imgOriginalHeight;
                if (rWidth < rHeight)
                    ratio = rWidth;
                else
                    ratio = rHeight;

                imgwidth = (int) (imgOriginalWidth * ratio);
                imgheight = (int) (imgOriginalHeight * ratio);
            } else {// 이미지전체화면
                imgwidth = (int) (getWidth() * zoom_ratio);
                imgheight = (int) (getHeight() * zoom_ratio);
            }

            // When getGifani() is true, originImg is used as is, with no brightness or scaling.
            if (getGifani() == false) {
                img = originImg;

                if (getBrightness() != 0)
                    img = ImageUtils.brighten(img, getBrightness());
                // imgwidth and imgheight are still set when scaling is skipped here.
                if (ubiviewer.exportAsOrgImage == false)
                    img = ImageUtils.scale(img, imgwidth, imgheight);

            } else
                img = originImg;
        } else
            img = null;
    }

    /**
     * Both images are cleared first, so a failed load leaves them null. An empty relname returns
     * before any resize.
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
                // Only a value longer than the 10-char "data:image" prefix is tested, and the
                // match ignores case. The data itself is taken from relname, not from the value.
                if (htmlImgData.length() > sig.length())
                    tmpVal = htmlImgData.substring(0, sig.length());
                if (sig.equalsIgnoreCase(tmpVal))
                    flagImgHtml = true;
            }
            if (isEmbeddedImage == true) {
                originImg = this.ubiviewer.reportForm.getEmbeddedImage(relname);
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
            // An empty logId prints to stdout. Otherwise the message is logged only when both
            // isDebug and isWatermarked are set. applyResizeImage still runs and returns early
            // when originImg is null.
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
	 * linkArgs, expressions and borderProps must be non-null, or this throws NullPointerException.
	 * Fields not replaced below, such as startPoint, endPoint, Colors, Font and images, stay
	 * shared with the source.
	 */
	@Override
	public Object clone() {
		ReportItem newitem = null;
		try {
			newitem = (ReportItem) super.clone();

			// linkArgs value deep clone
			Hashtable newLinkArgs = new Hashtable();
			// Every linkArgs value is cast to String. Any other value type throws
			// ClassCastException, which the catch below does not handle.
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
			Enumeration borderPropsEnum = borderProps.keys();
			while (borderPropsEnum.hasMoreElements()) {
				String name = borderPropsEnum.nextElement().toString();
				// Each LineStyle is cloned, so border edits on the copy do not reach the source.
				newBorderProps.put(name, ((LineStyle) borderProps.get(name)).clone());
			}
			newitem.borderProps = newBorderProps;
			if (this.styleinfo != null)
				newitem.styleinfo = (FormatSet) this.styleinfo.clone();
			if (this.textStyleExprInfo != null)
				newitem.textStyleExprInfo = (ColorTable) this.textStyleExprInfo.clone();
			// dext is shared by reference, not copied.
			if (this.dext != null)
				newitem.dext = this.dext;

		} catch (CloneNotSupportedException e) {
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
		// null when CloneNotSupportedException was caught.
		return newitem;
	}

    /**
     * This overloads equals rather than overriding equals(Object), so collections and
     * equals(Object) calls still compare by identity.
     */
    public boolean equals(ReportItem item) {
        if (item == null)
            return false;

        // type, id, startPoint, endPoint, foreground, expressions, linkStyle and borderProps must
        // be non-null on this item, or this throws NullPointerException.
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

        if (expressions.size() != item.expressions.size())
            return false;
        // Values are compared through toString(). A key missing from item throws
        // NullPointerException.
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

        if (borderProps.size() != item.borderProps.size())
            return false;
        Enumeration _enum1 = borderProps.keys();
        while (_enum1.hasMoreElements()) {
            String key = _enum1.nextElement().toString();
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
            // A null styleinfo on this item skips the check even when item has one.
            // textStyleExprInfo below is handled the same way.
            if (!this.styleinfo.equals(item.styleinfo))
                return false;
        }
        if (textStyleExprInfo != null) {
            if (!this.textStyleExprInfo.equals(item.textStyleExprInfo))
                return false;
        }
        // Margins, spacing, column fields, format, mask, brightness, line and arrow settings, link
        // file names and text direction are not compared.
        return true;
    }
}
