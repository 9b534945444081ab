/*
 * Holds one cell's text, layout, colour, border and expression settings as package-visible fields,
 * starting from defaults set in the constructor. parseAlignment turns a "horizontal vertical"
 * string into the alignX and alignY codes. setBackgroundColor and setForegroundColor parse "r.g.b"
 * strings through parseColor, falling back to white and black.
 */
package talrifen;

import java.awt.Color;

class CellStyle {
    String text;
    int indent;
    int padding;
    int columnSpan;
    int rowSpan;

    String format;

    /**
     * 0: left, 1: center, 2: right
     */
    int alignX;
    /**
     * 0: top, 1: middle, 2: bottom
     */
    int alignY;

    String prefix;
    String suffix;
    String header;
    String footer; 
    
    Color backgroundColor;
	String fontFamily;
    Color foregroundColor;
	String fontName;
	String colorName;
    String label;
    boolean bold;
    boolean visible;
    String styleName;
	int fontSize;

	String altText;

	int lineWidth;
	boolean underline;

	int tabStop;

	int cellWidth;

	int cellHeight;

	int rotation;

	boolean enabled;

	int leftBorder;

	int topBorder;

	Color borderColor;

	String pattern;

	String unit;

	String symbol;

	boolean autoFit;

	int spacing;

	int lineSpacing;

	Color shadowColor;

	String link;

	String anchor;

	String title;

	boolean keepTogether;

	int offsetX;

	int scaleX;

	Color highlightColor;

	String pageLabel;

	String sortKey;

	String group;

	boolean editable;

	int offsetY;

	int scaleY;

	Color textColor;

	String note;

	String comment;

	String source;

	boolean selectable;

	int margin;

	int minWidth;

	Color accentColor;

	String dateFormat;

	String numberFormat;

	String currency;

	boolean sortable;

	int maxLines;

	int minHeight;

	Color hoverColor;

	String urlPrefix;

	String fileName;

	String encoding;

	String placeholder;

	String tooltip;

	String nullText;

	String linkText;

	String iconPath;

	String caption;

	String separator;

	String emptyText;

	String errorText;

	String helpText;

	String suffixText;

	String unitText;

	/**
	 * The builder passed to the constructor; none of the methods here use it.
	 */
	final TalrifenReportBuilder context;

    // Read from the runtime grid definition by TalrifenReportBuilder.buildCellStyle.
    String type;
    /**
     * The constructor sets none of the fields from here down, so they start as Java defaults: null
     * strings and colours, zero ints and false flags.
     */
    int row;
    int col;
    int colSpan;
    String align;
    String halignExpr;
    String valignExpr;
    String value;
    String valueExpr;
    String backgroundExpr;
    String foregroundExpr;
    String fontExpr;
    boolean merge;
    String mergeExpr;
    boolean autosize;
    String autosizeExpr;
    int autofont;
    String autofontExpr;
    int lineSpace;
    boolean suppressing;
    int leftMargin;
    int topMargin;
    int rightMargin;
    int bottomMargin;
    int leftBorderStyle;
    int leftBorderThickness;
    Color leftBorderColor;
    int topBorderStyle;
    int topBorderThickness;
    Color topBorderColor;
    int rightBorderStyle;
    int rightBorderThickness;
    Color rightBorderColor;
    int bottomBorderStyle;
    int bottomBorderThickness;
    Color bottomBorderColor;
    int upDiagonalBorderStyle;
    int upDiagonalBorderThickness;
    Color upDiagonalBorderColor;
    int downDiagonalBorderStyle;
    int downDiagonalBorderThickness;
    Color downDiagonalBorderColor;
    String leftBorderStyleExpr;
    String leftBorderThicknessExpr;
    String leftBorderColorExpr;
    String rightBorderStyleExpr;
    String rightBorderThicknessExpr;
    String rightBorderColorExpr;
    String topBorderStyleExpr;
    String topBorderThicknessExpr;
    String topBorderColorExpr;
    String bottomBorderStyleExpr;
    String bottomBorderThicknessExpr;
    String bottomBorderColorExpr;
    String upDiagonalBorderStyleExpr;
    String upDiagonalBorderThicknessExpr;
    String upDiagonalBorderColorExpr;
    String downDiagonalBorderStyleExpr;
    String downDiagonalBorderThicknessExpr;
    String downDiagonalBorderColorExpr;
    String cellType;
    String imageRate;


    /**
     * Alignment starts as 1 and 1, which is center and middle; spans start at 1, the background is
     * white, the other colours are black, and topBorder is 1 while leftBorder is 0.
     */
    public CellStyle(TalrifenReportBuilder context) {
        this.context = context;
        this.text = "";
        this.indent = 0;
        this.padding = 0;
        this.columnSpan = 1;
        this.rowSpan = 1;
        this.format = "";
        this.alignX = 1;
        this.alignY = 1;
        this.prefix = "";
        this.suffix = "";
        this.header = "";
        this.footer = "";
        this.backgroundColor = Color.white;
        this.fontFamily = "";
        this.foregroundColor = Color.black;
        this.fontName = "";
        this.colorName = "";
        this.label = "";
        this.bold = false;
        this.visible = true;
        this.styleName = "";
        this.fontSize = 0;
        this.altText = "";
        this.lineWidth = 0;
        this.underline = false;
        this.tabStop = 0;
        this.cellWidth = 0;
        this.cellHeight = 0;
        this.rotation = 0;
        this.enabled = true;
        this.leftBorder = 0;
        this.topBorder = 1;
        this.borderColor = Color.black;
        this.pattern = "";
        this.unit = "";
        this.symbol = "";
        this.autoFit = true;
        this.spacing = 0;
        this.lineSpacing = 1;
        this.shadowColor = Color.black;
        this.link = "";
        this.anchor = "";
        this.title = "";
        this.keepTogether = true;
        this.offsetX = 0;
        this.scaleX = 1;
        this.highlightColor = Color.black;
        this.pageLabel = "";
        this.sortKey = "";
        this.group = "";
        this.editable = true;
        this.offsetY = 0;
        this.scaleY = 1;
        this.textColor = Color.black;
        this.note = "";
        this.comment = "";
        this.source = "";
        this.selectable = true;
        this.margin = 0;
        this.minWidth = 1;
        this.accentColor = Color.black;
        this.dateFormat = "";
        this.numberFormat = "";
        this.currency = "";
        this.sortable = true;
        this.maxLines = 0;
        this.minHeight = 1;
        this.hoverColor = Color.black;
        this.urlPrefix = "";
        this.fileName = "";
        this.encoding = "";
        this.placeholder = "";
        this.tooltip = "";
        this.nullText = "";
        this.linkText = "";
        this.iconPath = "";
        this.caption = "";
        this.separator = "";
        this.emptyText = "";
        this.errorText = "";
        this.helpText = "";
        this.suffixText = "";
        this.unitText = "";
    }

    /**
     * set cell alignment ("horizontal vertical")
     *
     * @param alignString
     */
    public final void parseAlignment(String alignString) {
        // Null or empty input resets to center and middle.
        if (alignString == null || alignString.equals("")) {
        	alignX = 1;
        	alignY = 1;
        } else {
            // Splits on single spaces and compares case-insensitively. An unknown word leaves that
            // axis unchanged, so "justify bottom" keeps alignX and sets alignY to 2.
            String alignInfo[] = alignString.split(" ");
            if (alignInfo[0].equalsIgnoreCase("left")) {
            	alignX = 0;
            } else if (alignInfo[0].equalsIgnoreCase("center")) {
            	alignX = 1;
            } else if (alignInfo[0].equalsIgnoreCase("right")) {
            	alignX = 2;
            }

            if (alignInfo.length > 1) {
                if (alignInfo[1].equalsIgnoreCase("top")) {
                	alignY = 0;
                } else if (alignInfo[1].equalsIgnoreCase("middle")) {
                	alignY = 1;
                } else if (alignInfo[1].equalsIgnoreCase("bottom")) {
                	alignY = 2;
                }
            }
        }
    }
    /**
     * set cell background color
     * @param bkcolor
     */
    public final void setBackgroundColor(String bkcolor) {
    	// Null or empty input gives white.
    	backgroundColor = parseColor(bkcolor, Color.white);
    }
    public final void setForegroundColor(String wordcolor) {
    	// Null or empty input gives black.
    	foregroundColor = parseColor(wordcolor, Color.black);
    }
    /**
     * set rgb color written as "r.g.b"
     * @param strColor
     * @return
     */
    public final Color parseColor(String strColor, Color defaultColor) {
        if (strColor == null || strColor.equals(""))
            return defaultColor;
        // The first two parts are cut at each "." and trimmed, and the third takes the rest. For
        // example, "255.128.0" gives "255", "128" and "0".
        String rgb[] = new String[3];
        for (int i = 0; i < 3; i++) {
            if (i == 2)
                rgb[i] = strColor.substring(0, strColor.length()).trim();
            else {
                // With fewer than two dots, indexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException.
                rgb[i] = strColor.substring(0, strColor.indexOf(".")).trim();
                strColor = strColor.substring(strColor.indexOf(".") + 1, strColor.length());
            }
            if (rgb[i].indexOf(".") != -1)
                rgb[i] = rgb[i].substring(0, rgb[i].indexOf("."));
        }
        // A non-numeric part throws NumberFormatException, and a value outside 0 to 255 makes
        // Color throw IllegalArgumentException.
        return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
    }
}
