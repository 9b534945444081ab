/*
 * Converts an HTML string into positioned text runs plus table layouts, which layout returns
 * together with the body background colour. layout tokenizes the input and walks the tokens while
 * keeping a stack of copied TextStyle2 states in step with a stack of open tag names, so
 * pushTagState, applyTag and popTag must be called in matching order. Plain text is buffered in
 * pendingTexts and turned into wrapped, aligned runs by flushText and flushRuns. Tables go through
 * parseTable recursively, which collects cell content with handleToken and lays it out with
 * layoutCells. measureRuns finally gives each line the height of its tallest run.
 */
package css;

import app.report.model.LineStyle;
import fonts.FontMetricsUtil;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;
import text.layout.TextPainter;

/**
 * Lays out HTML text into text runs and table layouts at a given x/y origin
 * within a given width and height, after subtracting margins and padding.
 */

public class HtmlLayout {

    public HtmlLayout() {}

    private final int kindIndex = 0;
    private final int valueIndex = 1;
    private final int styleSlot = 0;
    private final int textSlot = 1;
    private final int nameIndex = 2;
    private final int firstElement = 0;
    private final int firstLine = 0;
    private final int tagNameSlot = 2;

    private final int tableSlot = 2;
    private final int defaultFontSize = 10;
    private final int baseDepth = 0;

    /**
     * Parallel vectors for the tag last pushed by pushTagState: attrs[0] holds attribute names and
     * attrs[1] holds the value at the same index, which may be a Color (as for bgcolor, text or
     * color) or a String that the code parses or copies.
     */
    private Vector[] attrs;
    /**
     * Text waiting to become runs: pendingTexts[0] holds TextStyle2 objects and pendingTexts[1]
     * holds the string at the same index; layout allocates both vectors, addPendingText fills them
     * and flushRuns empties them, so they must stay the same length.
     */
    private Vector[] pendingTexts = new Vector[2];
    /**
     * Three parallel vectors, one entry per token: [0] the kind ("tag_head", "tag_tail" or
     * "content"), [1] the text, or for a tag either its attribute arrays or a value whose text
     * equals the tag name when it has none, and [2] the tag name.
     */
    private Vector[] tokens;				// raw tokens from HTML document
    private Vector blockStack;
    /**
     * The position of a TableLayout in this vector is the table index that box runs and table
     * markers carry, and parseTable relies on it when it reaches its table again through
     * boxes.elementAt(tCount).
     */
    private Vector boxes = new Vector();	// table layouts
    private Vector centerStack;				// stack of <center> tags
    private Vector listCounters;			// number of list items <li>..</li> per ordered list
    private Vector listTypes;				// "ul" or "ol" list designation
    private Vector runs = new Vector();		// text runs obtained from layout
    /**
     * Entry k of styles is the state opened by the tag at entry k of tagStack; index 0 is the base
     * style created in layout. styles may hold more entries than stateIndex + 1, because
     * pushTagState overwrites a slot that is already present instead of appending.
     */
    private Vector styles = new Vector();	// stack of TextStyle2 objects
    /**
     * Index 0 always holds "HTMLDocument", pushed by layout, so popTag can measure depths from a
     * fixed root.
     */
    private Vector tagStack = new Vector();	// keep track of tags currently assigned

    private String fontFamily;				// current font name
    private int fontSize;					// current font size
    private int fontStyle;					// current font style
    /**
     * Each pushed tag raises this by one, and popTag lowers it back to the slot just below the
     * matching opening tag.
     */
    private int stateIndex;					// current location in the stack of TextStyle objects
    private int tableDepth = 0;
    private int tokenCount = 0;				// number of tokens obtained from HTML document
    private int cursorX = 0;
    private int cursorY = 0;

    private int originX = 0;			// this is where the layout begins
    private int originY = 0;
    private int availWidth = 0;			// total width and height of available area
    private int contentHeight = 0;
    private int pendingCount = 0;
    private int boxCount = 0;
    /**
     * Each run receives the current value as its line number and measureRuns groups runs by it;
     * values can be skipped, and a skipped value becomes a line of zero height.
     */
    private int runCount = 0;			// counts the lines laid out

    private boolean underline = false;
    private boolean pendingBreak = false;	// set after a line break or an opening div; a following <p> adds no break
    private boolean strike = false;
    private boolean inListItem = false;
    /**
     * While any of these four flags is set, layout ignores opening tags and text, so title, style,
     * select and script content produces no runs; closing tags are not filtered this way.
     */
    private boolean inStyleTag = false;
    private boolean inSelectTag = false;
    private boolean inTitleTag = false;
    private boolean inScriptTag = false;
    /**
     * True while centerStack is non-empty; box runs and nested-table runs in cells record it as
     * their centered flag.
     */
    private boolean inCenter = false;
    private boolean spareFlag = false;
    /**
     * Set by a body or div bgcolor, handed to top-level tables as their starting background and
     * returned as the third element of layout's result; layout does not reset it between calls.
     */
    private Color bodyBackground = null;

    /**
     * A font size to apply to the next text; the value 10 means nothing is waiting, so a requested
     * size of exactly 10 is not carried this way.
     */
    private int pendingSize = 10;
    private int rightEdge = 0;
    private int bottomEdge = 0;
    private double scale = 0;

    /**
     * Parses one table starting at its opening token and returns {index of the token that ended
     * it, laid-out width, laid-out height, highest table index used}. The caller resumes after
     * result[0] and must adopt result[3] so the next table gets a fresh index. Example: an outer
     * table with index 0 holding two nested tables hands them 1 and 2 and returns 2, so the next
     * top-level table in layout gets 3.
     */
    private int[] parseTable(Graphics2D g, Vector[] v, int tokenIndex, int boxCount, Color bgCol) {
        // Pushing a state here reads the table tag's own attributes into attrs, which every
        // attribute check below consults.
        pushTagState(tokenIndex, "table");
        tableDepth++;
        int tCount = boxCount;
        int maxWidth = 0;		// table size returned when no token follows
        int maxHeight = 0;
        int runCount = 0;
        int border = 0;
        int padding = 2;
        // The value -1 marks cellspacing as not given; the checks after the attribute reads turn
        // it into 0 or 2 where borders call for it.
        int spacing = -1;
        String token = "table";
        boolean foundCell = false;
        boolean foundRow = false;
        Color cellBgColor = bgCol;
        Color rowBgColor = cellBgColor;
        Vector[] pending = new Vector[2];
        pending[0] = new Vector();
        pending[1] = new Vector();

        Hashtable borders = new Hashtable();
        Object styleObj = null;

        TextStyle2 curStyle = ((TextStyle2) styles.elementAt(stateIndex));
        curStyle.reset(10);

        // A border that is not an integer falls back to 0, while a failed cellspacing or
        // cellpadding falls back to 2.
        if (attrs[0].contains("border")) {
            try {
                border = Integer.parseInt((String) attrs[1].elementAt(attrs[0].indexOf("border")));
            } catch (Exception e) {
                border = 0;
            }
        }
        if (attrs[0].contains("cellspacing")) {
            try {
                spacing = Integer.parseInt((String) attrs[1].elementAt(attrs[0].indexOf("cellspacing")));
            } catch (Exception e) {
                spacing = 2;
            }
        }
        if (attrs[0].contains("cellpadding")) {
            try {
                padding = Integer.parseInt((String) attrs[1].elementAt(attrs[0].indexOf("cellpadding")));
            } catch (Exception e) {
                padding = 2;
            }
        }
        // The bgcolor value is already a Color in attrs; it becomes the default background of
        // every cell in this table.
        if (attrs[0].contains("bgcolor")) {
            rowBgColor = (Color) attrs[1].elementAt(attrs[0].indexOf("bgcolor"));
        }

        // Each side's colour, style and width are gathered into one LineStyle per side key "L",
        // "R", "T" or "B", created on first use by the put helpers.
        if (attrs[0].contains("borderleftcolor")) {
            putBorderColor(borders, "L", (Color) attrs[1].elementAt(attrs[0].indexOf("borderleftcolor")));
        }
        if (attrs[0].contains("borderleftstyle")) {
            putBorderStyle(borders, "L", attrs[1].elementAt(attrs[0].indexOf("borderleftstyle")).toString());
        }
        if (attrs[0].contains("borderleftwidth")) {
            putBorderWidth(borders, "L", attrs[1].elementAt(attrs[0].indexOf("borderleftwidth")).toString());
        }
        if (attrs[0].contains("borderrightcolor")) {
            putBorderColor(borders, "R", (Color) attrs[1].elementAt(attrs[0].indexOf("borderrightcolor")));
        }
        if (attrs[0].contains("borderrightstyle")) {
            putBorderStyle(borders, "R", attrs[1].elementAt(attrs[0].indexOf("borderrightstyle")).toString());
        }
        if (attrs[0].contains("borderrightwidth")) {
            putBorderWidth(borders, "R", attrs[1].elementAt(attrs[0].indexOf("borderrightwidth")).toString());
        }
        if (attrs[0].contains("bordertopcolor")) {
            putBorderColor(borders, "T", (Color) attrs[1].elementAt(attrs[0].indexOf("bordertopcolor")));
        }
        if (attrs[0].contains("bordertopstyle")) {
            putBorderStyle(borders, "T", attrs[1].elementAt(attrs[0].indexOf("bordertopstyle")).toString());
        }
        if (attrs[0].contains("bordertopwidth")) {
            putBorderWidth(borders, "T", attrs[1].elementAt(attrs[0].indexOf("bordertopwidth")).toString());
        }
        if (attrs[0].contains("borderbottomcolor")) {
            putBorderColor(borders, "B", (Color) attrs[1].elementAt(attrs[0].indexOf("borderbottomcolor")));
        }
        if (attrs[0].contains("borderbottomstyle")) {
            putBorderStyle(borders, "B", attrs[1].elementAt(attrs[0].indexOf("borderbottomstyle")).toString());
        }
        if (attrs[0].contains("borderbottomwidth")) {
            putBorderWidth(borders, "B", attrs[1].elementAt(attrs[0].indexOf("borderbottomwidth")).toString());
        }

        // Example: a table with only a left border colour and no cellspacing gets spacing 0;
        // border="1" with no cellspacing and no side attributes gets 2; with neither, spacing
        // stays -1.
        if (borders != null && borders.size() > 0)
            spacing = Math.max(spacing, 0);
        if (border > 0 && spacing == -1)
            spacing = 2;

        // The table's style fields carry its settings: column width holds the border, indent
        // amount the spacing and line height the padding.
        curStyle.setColumnWidth(border);
        curStyle.setIndentAmount(spacing);        // row spacing
        curStyle.setLineHeight(padding);        // cell padding
        curStyle.setCellBackground(rowBgColor);
        curStyle.setHighlight(rowBgColor);

        styles.setElementAt(curStyle, stateIndex);

        // This TableLayout is added to boxes before any nested table is parsed, so its position
        // equals tCount and rows can be added through boxes.elementAt(tCount).
        TableLayout tb = new TableLayout(border, spacing, padding, tCount, rowBgColor, borders);
        TextBlock rowBlock = new TextBlock(spacing, padding);
        TextLine pairLine = new TextLine(rowBgColor, null);
        boxes.addElement(tb);

        // Step past the opening tag; when no token follows, the method falls through to the final
        // return with a zero size.
        tokenIndex++;
        if (tokenIndex < v[0].size()) {
            String key = (String) v[2].elementAt(tokenIndex);
            token = (String) v[0].elementAt(tokenIndex);

            // table closed right away
            if (token.equals("tag_tail") && (key.equals("table") || key.equals("body") || key.equals("html"))) {
                // An empty table is laid out with no rows and returns its own index as the highest
                // used.
                int[] result = new int[4];
                tb.layout();
                result[0] = tokenIndex;
                result[1] = tb.getLayoutWidth();
                result[2] = tb.getLayoutHeight();
                tableDepth--;
                result[3] = tCount;

                return result;
            }

            // run a loop to look for <table>, <tr>, <td> tokens up to the closing table, body or html tag
            while (!token.equals("tag_tail") || !key.equals("table") && !key.equals("body") && !key.equals("html")) {
                // A nested table first lays out the cell content collected so far, so that text
                // stays on lines before the nested table.
                if (token.equals("tag_head") && key.equals("table")) {
                    if (pending[0].size() > 0) {
                        pairLine = layoutCells(g, pairLine, pending);

                        for (int k = 0; k < pending.length; k++) {
                            pending[k].removeAllElements();
                        }
                    }

                    // recursive call
                    int oldStateIndex = stateIndex;
                    // Indices are handed out in the order tables open, which is also the order
                    // each parseTable call adds its TableLayout to boxes.
                    boxCount++;
                    int tableIndex = boxCount;
                    // The nested call starts from this cell's background and returns the index of
                    // its own closing tag; the tokenIndex++ at the bottom of this loop steps past
                    // it.
                    int[] result = parseTable(g, v, tokenIndex, tableIndex, cellBgColor);
                    tokenIndex = result[0];
                    // Adopting the nested call's highest index keeps indices of later sibling
                    // tables unique.
                    boxCount = result[3];

                    // The marker goes on the line after the cell's current one, and text after it
                    // moves to a further line because handleToken sees the marker style's pending
                    // flag.
                    runCount++;
                    pending = addTableMarker(g, result[1], result[2], runCount,
                            oldStateIndex, tableIndex, pending);

                    // The marker is laid out at once, because handleToken clears the pending flag
                    // on the same style object when the next cell token arrives, and layoutCells
                    // needs that flag to recognise a table marker.
                    if (pending[0].size() > 0) {
                        pairLine = layoutCells(g, pairLine, pending);

                        for (int k = 0; k < pending.length; k++) {
                            pending[k].removeAllElements();
                        }
                    }
                } else if (token.equals("tag_head") && key.equals("tr")) {
                    // tr pushes its own state, so a later popTag("tr") drops every state opened
                    // inside the row.
                    pushTagState(tokenIndex, key);
                    foundRow = true;
                    // begin a new row
                    rowBlock = new TextBlock(spacing, padding);

                } else if (token.equals("tag_tail") && key.equals("tr")) {
                    // end tr has forced the preceding td to be written
                    if (foundCell) {
                        // A missing closing td is implied by the closing tr: the cell's state is
                        // popped and its content laid out before the row is stored.
                        popTag(g, "td", true);
                        foundCell = false;
                        pairLine = layoutCells(g, pairLine, pending);
                        rowBlock.addLine(pairLine);
                    }
                    popTag(g, key, true);
                    foundRow = false;
                    ((TableLayout) boxes.elementAt(tCount)).addRow(rowBlock);
                } else if (token.equals("tag_head") && key.equals("td")) {
                    // A td with no open tr starts an implicit row, pushing a tr state so a later
                    // closing tr still finds a match in tagStack.
                    if (foundRow == false) {
                        pushTagState(tokenIndex, "tr");
                        foundRow = true;
                        rowBlock = new TextBlock(spacing, padding);
                    }
                    pushTagState(tokenIndex, key);

                    // Each cell restarts line numbering at 0 and gets fresh pending vectors, so
                    // content does not carry over between cells.
                    runCount = 0;
                    pending[0] = new Vector();
                    pending[1] = new Vector();
                    foundCell = true;
                    // A cell takes the table's background unless its own bgcolor overrides it; its
                    // border settings are kept in a table of their own, separate from the table's
                    // borders.
                    cellBgColor = rowBgColor;
                    Hashtable cellBorders = new Hashtable();

                    if (key.equals("td")) {
                        if (attrs[0].contains("bgcolor")) {
                            cellBgColor = (Color) attrs[1].elementAt(attrs[0].indexOf("bgcolor"));
                        }
                        if (attrs[0].contains("borderleftcolor")) {
                            putBorderColor(cellBorders, "L", (Color) attrs[1].elementAt(attrs[0].indexOf("borderleftcolor")));
                        }
                        if (attrs[0].contains("borderleftstyle")) {
                            putBorderStyle(cellBorders, "L", attrs[1].elementAt(attrs[0].indexOf("borderleftstyle")).toString());
                        }
                        if (attrs[0].contains("borderleftwidth")) {
                            putBorderWidth(cellBorders, "L", attrs[1].elementAt(attrs[0].indexOf("borderleftwidth")).toString());
                        }
                        if (attrs[0].contains("borderrightcolor")) {
                            putBorderColor(cellBorders, "R", (Color) attrs[1].elementAt(attrs[0].indexOf("borderrightcolor")));
                        }
                        if (attrs[0].contains("borderrightstyle")) {
                            putBorderStyle(cellBorders, "R", attrs[1].elementAt(attrs[0].indexOf("borderrightstyle")).toString());
                        }
                        if (attrs[0].contains("borderrightwidth")) {
                            putBorderWidth(cellBorders, "R", attrs[1].elementAt(attrs[0].indexOf("borderrightwidth")).toString());
                        }
                        if (attrs[0].contains("bordertopcolor")) {
                            putBorderColor(cellBorders, "T", (Color) attrs[1].elementAt(attrs[0].indexOf("bordertopcolor")));
                        }
                        if (attrs[0].contains("bordertopstyle")) {
                            putBorderStyle(cellBorders, "T", attrs[1].elementAt(attrs[0].indexOf("bordertopstyle")).toString());
                        }
                        if (attrs[0].contains("bordertopwidth")) {
                            putBorderWidth(cellBorders, "T", attrs[1].elementAt(attrs[0].indexOf("bordertopwidth")).toString());
                        }
                        if (attrs[0].contains("borderbottomcolor")) {
                            putBorderColor(cellBorders, "B", (Color) attrs[1].elementAt(attrs[0].indexOf("borderbottomcolor")));
                        }
                        if (attrs[0].contains("borderbottomstyle")) {
                            putBorderStyle(cellBorders, "B", attrs[1].elementAt(attrs[0].indexOf("borderbottomstyle")).toString());
                        }
                        if (attrs[0].contains("borderbottomwidth")) {
                            putBorderWidth(cellBorders, "B", attrs[1].elementAt(attrs[0].indexOf("borderbottomwidth")).toString());
                        }
                    }
                    ((TextStyle2) styles.elementAt(stateIndex)).setCellBackground(cellBgColor);
                    ((TextStyle2) styles.elementAt(stateIndex)).setHighlight(cellBgColor);
                    // A new TextLine per cell collects that cell's runs and borders; the closing
                    // td or tr adds it to the current row.
                    pairLine = new TextLine(cellBgColor, cellBorders);

                } else if (token.equals("tag_tail") && key.equals("td")) {
                    // The td state is popped before layout so its style changes do not reach the
                    // next cell.
                    popTag(g, key, true);
                    foundCell = false;
                    pairLine = layoutCells(g, pairLine, pending);
                    rowBlock.addLine(pairLine);
                } else {
                    // Only tokens inside an open row and cell reach handleToken; a token whose
                    // value reads as a single space is skipped.
                    if (foundRow && foundCell) {
                        String text = v[1].elementAt(tokenIndex).toString();
                        if (!text.equals(" ")) {
                            Vector results = handleToken(g, key, token, text,
                                    tokenIndex, runCount, pending);
                            // handleToken returns the updated line number and the pending arrays,
                            // and both must be adopted for the next token.
                            runCount = (Integer) results.elementAt(0);
                            pending = (Vector[]) results.elementAt(1);
                        }

                    }
                }
                tokenIndex++;
                // Running out of tokens ends the table as if it had been closed.
                if (tokenIndex >= v[0].size()) {
                    break;
                }
                key = (String) v[2].elementAt(tokenIndex);
                token = (String) v[0].elementAt(tokenIndex);
            }
            // A row or cell still open at the end is stored anyway, so an unterminated last row is
            // kept.
            if (foundRow == true && foundCell == true) {
                rowBlock.addLine(pairLine);
                ((TableLayout) boxes.elementAt(tCount)).addRow(rowBlock);
            } else if (foundRow == true && foundCell == false) {
                ((TableLayout) boxes.elementAt(tCount)).addRow(rowBlock);
            }

            // result[0] is the index of the closing tag itself, not of the token after it.
            int[] result = new int[4];
            tb.layout();
            result[0] = tokenIndex;

            result[1] = tb.getLayoutWidth();
            result[2] = tb.getLayoutHeight();
            result[3] = boxCount;
            // popTag drops the table state pushed at the start, together with any tr or td states
            // still above it.
            popTag(g, "table", true);        // end of table
            tableDepth--;

            return result;
        }
        // Reached only when the opening table tag is the last token.
        return new int[]{tokenIndex, maxWidth, maxHeight, tCount};
    }

    /**
     * Creates or updates the LineStyle for one side; the constructor takes type, thickness and
     * colour, so a new entry starts with 0 or null in the fields not given.
     */
    private void putBorderColor(Hashtable borders, String side, Color color) {
        Object obj = null;
        try {
            Color borderColor = color;
            if (borders.containsKey(side))
                ((LineStyle) borders.get(side)).setColor(borderColor);
            else
                borders.put(side, new LineStyle(0, 0, borderColor));

        } catch (Exception ex) {
        }

    }

    /**
     * A value that is not an integer is ignored, since the parse failure is caught and the side is
     * left as it was.
     */
    private void putBorderStyle(Hashtable borders, String side, String value) {
        Object obj = null;
        try {
            int lineType = Integer.parseInt(value);
            if (borders.containsKey(side))
                ((LineStyle) borders.get(side)).setType(lineType);
            else
                borders.put(side, new LineStyle(lineType, 0, null));
        } catch (Exception ex) {
        }

    }

    /**
     * As in putBorderStyle, only an integer thickness is stored; other values leave the side
     * untouched.
     */
    private void putBorderWidth(Hashtable borders, String side, String value) {
        Object obj = null;
        try {
            int thickness = Integer.parseInt(value);
            if (borders.containsKey(side))
                ((LineStyle) borders.get(side)).setThickness(thickness);
            else
                borders.put(side, new LineStyle(0, thickness, null));

        } catch (Exception ex) {
        }

    }

    /**
     * Adds one token's effect to a cell's pending lists. The lineNumber argument is the cell's
     * current line number. Returns a Vector holding the updated line number as an Integer,
     * followed by the pending arrays. A tokenIndex of -1 pushes a state without reading
     * attributes.
     */
    private Vector handleToken(Graphics2D g, String key, String token,
            String value, int tokenIndex, int lineNumber, Vector[] vec) {
        Vector ret = new Vector();

        // Opening tags push a state first, so any style change they make lasts until their closing
        // tag pops it.
        if (token.equals("tag_head")) {
            if (tokenIndex == -1) {
                pushSimpleState(key);
            } else {
                pushTagState(tokenIndex, key);
            }
            TextStyle2 curStyle = (TextStyle2) styles.elementAt(stateIndex);
            // A pending flag on the current style means a nested table marker was just placed, so
            // whatever follows starts on the next line.
            if (curStyle.isPending()) {
                curStyle.setPending(false);
                lineNumber++;
            }
            // A break advances the line and records a " " entry whose style carries the new line
            // number in its left indent; text that later arrives on that line blanks it.
            if (key.equals("br")) {
                lineNumber++;

                // If the enclosing state has not yet seen a break, the current size is saved in
                // pendingSize and restored on the text that follows; here the justified flag marks
                // a state that has seen a break.
                if (stateIndex > 0 &&
                        (((TextStyle2) styles.elementAt(stateIndex - 1)).isJustified()) == false) {
                    pendingSize = curStyle.getFontSize();
                }
                curStyle.setJustified(true);
                // record a line break here
                curStyle.setLeftIndent(lineNumber);
                vec[0].addElement(curStyle);
                vec[1].addElement(" ");
            } else {
                if (key.equals("ol") || key.equals("ul") || key.equals("blockquote") ||
                        key.equals("p")) {
                    // Lists, blockquotes and paragraphs get the same applyTag call as other tags;
                    // inCell true keeps applyTag from flushing top-level text.
                    applyTag(key, g, true);
                } else if (key.equals("li")) {
                    // A list item only advances the line and flags the next text for a number or
                    // bullet prefix.
                    lineNumber++;        // list item
                    inListItem = true;
                } else {
                    applyTag(key, g, true);
                }
            }
        } else if (token.equals("tag_tail")) {
            // Closing a list, blockquote or paragraph starts a new line for what follows.
            if (key.equals("ol") || key.equals("ul") || key.equals("blockquote") ||
                    key.equals("p")) {
                lineNumber++;        // list or blockquote return to margin
            }
            popTag(g, key, true);
        } else if (token.equals("content")) {
            int startRun = -1;
            String bulletText = "";
            TextStyle2 curStyle = (TextStyle2) styles.elementAt(stateIndex);
            // check pending table line
            if (curStyle.isPending()) {
                lineNumber++;
                curStyle.setPending(false);
            }
            if (vec[1].size() > 0) {
                int lastIndex =
                        ((TextStyle2) vec[0].elementAt(vec[0].size() - 1)).getLeftIndent();
                String lastValue =
                        (String) vec[1].elementAt(vec[1].size() - 1);
                if (lastIndex == lineNumber &&
                        lastValue.equals(" ")) {
                    // drop the line break recorded on the same line
                    vec[1].setElementAt("", vec[1].size() - 1);
                    curStyle.setFontSize(pendingSize);
                    pendingSize = 10;
                }
            }
            // Example: the third item of an ordered list gets "3. " before its text; unordered
            // items and items outside any list get a bullet prefix instead.
            if (inListItem) {
                inListItem = false;
                if (listTypes.size() > 0) {
                    String listType = (String) listTypes.lastElement();
                    if (listType.equals("ol")) {
                        int listNum = ((Integer) listCounters.lastElement()).intValue();
                        listNum++;
                        value = listNum + ". " + value;
                        listCounters.setElementAt(new Integer(listNum), listCounters.size() - 1);
                    } else if (listType.equals("ul")) { // unordered
                        value = " \u318d " + value;
                    }
                } else {
                    value = " \u318d " + value;
                }

            }

            // vec[0] holds the style object itself, so a later setLeftIndent or setPending on the
            // same state also changes what earlier entries of that state report.
            curStyle.setLeftIndent(lineNumber);
            vec[0].addElement(curStyle);
            vec[1].addElement(value);
        }
        ret.addElement(new Integer(lineNumber));
        ret.addElement(vec);
        return ret;
    }

    // records a nested table as a pending entry of the cell
    private Vector[] addTableMarker(Graphics2D g, int blockWidth, int blockHeight,
            int lineNumber, int curStyleIndex,
            int blockIndex, Vector pending[]) {
        ((TextStyle2) styles.elementAt(curStyleIndex)).setLeftIndent(lineNumber);
        ((TextStyle2) styles.elementAt(curStyleIndex)).setSpaceBefore(blockWidth);
        ((TextStyle2) styles.elementAt(curStyleIndex)).setSpaceAfter(blockHeight);
        ((TextStyle2) styles.elementAt(curStyleIndex)).setPending(true);
        ((TextStyle2) styles.elementAt(curStyleIndex)).setFirstIndent(blockIndex);

        // The marker is the state's own style object with fields reused: left indent holds the
        // line, space before and after the table's width and height, first indent its index in
        // boxes, and the pending flag marks it as a table.
        pending[0].addElement(styles.elementAt(curStyleIndex));
        pending[1].addElement("table");
        return pending;
    }

    /**
     * Turns a cell's pending entries into runs on pairLine. An entry with a new line number
     * restarts at originX, and table markers become box runs. The widest line or table is kept as
     * the line's content width, and the measured total height as its remaining height.
     */
    private TextLine layoutCells(Graphics2D g, TextLine pairLine, Vector[] pending) {
        TextStyle2 ts = null;
        Object textObj = null;
        Color textColor = null;
        Color highlight = null;
        // Inside a cell x positions start from 0: endX begins at 0 and returns to 0 on each new
        // line, so runs are placed relative to the cell.
        int startX = originX;
        int endX = 0;
        int indent = 0;
        int netHeight = 0;
        int length = 0;
        int remaining = 0;
        int prevLineNumber = 0;
        // Starting from the current content width means repeated calls for one cell can only widen it.
        int maxLength = pairLine.getContentWidth();

        boolean tableMarker = false;

        String text = "";
        String styleName = "";
        int numLines = 0;
        int textLength = 0;
        int totalLength = 0;

        if (pending[0].size() <= 0) {
            return pairLine;
        }
        for (int i = 0; i < pending[0].size(); i++) {
            ts = (TextStyle2) pending[0].elementAt(i);
            text = (String) pending[1].elementAt(i);
            g = applyStyle(g, ts);
            FontMetrics fontMetrics =
                    Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());

            textColor = ts.getTextColor();
            highlight = ts.getHighlight();
            Color cellBackground = ts.getCellBackground();
            styleName = ts.getStyleName();
            tableMarker = ts.isPending();
            boolean centered = ts.isCentered();
            String fontName = ts.getFontName();
            int fontStyle = ts.getFontStyle();
            int fontSize = ts.getFontSize();
            // The entry's left indent is its line number, as set by handleToken or addTableMarker.
            int lineNumber = ts.getLeftIndent();
            if (lineNumber != prevLineNumber) {
                startX = originX;
                endX = 0;
                prevLineNumber = lineNumber;
            }
            // A table marker becomes a box run of the nested table's size; of its size, only its
            // width can widen the cell.
            if (tableMarker) {
                int tableWidth = ts.getSpaceBefore();    // width of the nested table
                int tableHeight = ts.getSpaceAfter();
                int tableIndex = ts.getFirstIndent();

                TextStyle pendingStyle = new TextStyle(tableWidth, tableHeight,
                        lineNumber, tableMarker, tableIndex,
                        inCenter);
                pendingStyle.setTextColor(textColor);
                pendingStyle.setHighlight(highlight);
                pendingStyle.setCellBackground(cellBackground);
                pendingStyle.setTotalLineHeight(ts.getLineHeight());
                pendingStyle.setSubscript(ts.isSubscript());
                pairLine.addRun(pendingStyle);
                if (tableWidth > maxLength) {
                    maxLength = tableWidth;
                }

            } else {
                int strWidth = FontMetricsUtil.stringWidth(g, fontName, fontStyle, fontSize, text);
                // Text wider than the whole area is counted as the area's width.
                strWidth = Math.min(strWidth, availWidth);

                length = fontSize;
                totalLength += strWidth;
                indent = ts.getIndent();

                int newY = cursorY;
                // Text whose start lies beyond originX + availWidth, or whose y lies past originY
                // + contentHeight, gets no run.
                if ((endX + indent) > (originX + availWidth)) {

                } else if ((newY + netHeight) > originY + contentHeight) {

                } else if ((newY + 1 + netHeight) > originY + contentHeight) {

                } else {
                    // Runs in a cell are not wrapped here; the whole string goes on its line at
                    // endX plus the style's indent.
                    TextStyle textStyle = new TextStyle(textColor, highlight,
                            fontStyle, fontSize, fontName, text,
                            lineNumber, endX + indent,
                            indent, newY + netHeight,
                            underline, strike, centered);
                    textStyle.setTotalLineHeight(ts.getLineHeight());
                    textStyle.setSubscript(ts.isSubscript());
                    pairLine.addRun(textStyle);
                    // Example: two entries 40 and 30 wide with indent 0 leave endX at 70, so a
                    // cell whose content width was 50 widens to 70.
                    endX += (strWidth + indent);
                    if (endX > maxLength) {
                        maxLength = endX;
                    }
                }
                // Clearing the flag on the style object means later entries sharing that object
                // are no longer centered.
                if (centered) {
                    ((TextStyle2) pending[0].elementAt(i)).setCentered(false);
                }
            }
        }
        // measureRuns sets each run's totalLineHeight from the height of its line.
        pairLine.setContentWidth(maxLength);
        // measureRuns returns {runs} and {total height}; the height becomes the line's remaining
        // height.
        Vector[] vec = measureRuns(g, pairLine.getRuns());
        pairLine.setRuns((Vector) (vec[0].elementAt(0)));
        pairLine.setRemainingHeight(((Integer) (vec[1].elementAt(0))).intValue());
        return pairLine;
    }

    // writes the pending texts and starts a new line
    private void flushText(Graphics2D g) {
        if (pendingTexts[0].size() == 0) {
            cursorX = originX;
        }
        // runCount advances even when nothing was pending, so each call opens a new line number.
        flushRuns(g);
        cursorX = originX;
        runCount++;
    }

    /**
     * runCount advances before and after, so the box gets a line of its own. tableIndex is
     * the table's index in boxes.
     */
    private void addTableBox(Graphics2D g, int blockWidth, int blockHeight,
            int tableIndex) {
        if (pendingTexts[0].size() == 0) {
            cursorX = originX;
        }
        runCount++;

        // The box run carries the table's size, its index into boxes and whether it sits inside a
        // center tag.
        runs.addElement(
                new TextStyle(blockWidth, blockHeight, runCount, true, tableIndex, inCenter));


        cursorX = originX;
        runCount++;

    }

    // applies the effect of an opening tag to the current style
    private void applyTag(String token, Graphics2D g, boolean inCell) {
        // determine what effect this tag has on the style
        TextStyle2 ts = (TextStyle2) styles.elementAt(stateIndex);
        // Outside tables a break writes a single-space entry and flushes at once, ending the
        // current line; inside a table only pendingBreak is set and the style falls through to the
        // font update.
        if (token.equals("br")) {
            pendingBreak = true;
            if (tableDepth <= 0) {
                // Saving the size when the parent state has no break yet lets the text after the
                // break keep its font size through pendingSize.
                if (stateIndex > 0 &&
                        (((TextStyle2) styles.elementAt(stateIndex - 1)).isJustified()) == false) {
                    pendingSize = ts.getFontSize();
                }
                ts.setJustified(true);
                styles.setElementAt(ts, stateIndex);

                addPendingText(g, " ");
                flushText(g);
                return;
            }

        } else if (token.equals("p")) {
            if (tableDepth <= 0) {

                // A paragraph right after a break or an opening div adds no further break;
                // otherwise it starts one itself and then applies its alignment and font
                // attributes.
                if (pendingBreak) {
                    pendingBreak = false;
                } else {
                    applyTag("br", g, false);
                }
                if (attrs[0].contains("align")) {
                    ts.setStyleName((String) attrs[1].elementAt(attrs[0].indexOf("align")));
                }
                // The font-size value must be an integer string, since it goes straight to
                // Integer.parseInt.
                if (attrs[0].contains("font-size")) {
                    fontSize = Integer.parseInt(attrs[1].elementAt(attrs[0].indexOf("font-size")).toString());
                }
                if (attrs[0].contains("font-family")) {
                    fontFamily = attrs[1].elementAt(attrs[0].indexOf("font-family")).toString();
                }

                boolean isItalic = false;
                boolean isBold = false;
                if (attrs[0].contains("font-style") &&
                        (attrs[1].elementAt(attrs[0].indexOf("font-style")).toString()).compareToIgnoreCase("italic") ==
                                0) {
                    isItalic = true;
                }
                if (attrs[0].contains("font-weight")) {
                    String font = attrs[1].elementAt(attrs[0].indexOf("font-weight")).toString();
                    if ((font.compareToIgnoreCase("bold")) == 0 ||
                            (font.compareToIgnoreCase("bolder")) == 0) {
                        isBold = true;
                    }
                }
                // set style
                if (isItalic) {
                    // Font.PLAIN is 0, BOLD 1 and ITALIC 2, so adding one after ITALIC yields bold
                    // italic, and bold alone turns a plain style into BOLD.
                    fontStyle = Font.ITALIC;
                }        // note that fontStyle is an int
                if (isBold) {
                    fontStyle++;
                }

            }
        } else if (token.equals("h1")) {
            // Headings end the current top-level line unless inside a cell, then set bold with
            // sizes from 32 for h1 down to 10 for h6.
            if (!inCell) {
                flushText(g);
            }
            fontStyle = Font.BOLD;
            fontSize = 32;
        } else if (token.equals("h2")) {
            if (!inCell) {
                flushText(g);
            }
            fontStyle = Font.BOLD;
            fontSize = 25;
        } else if (token.equals("h3")) {
            if (!inCell) {
                flushText(g);
            }
            fontStyle = Font.BOLD;
            fontSize = 20;
        } else if (token.equals("h4")) {
            if (!inCell) {
                flushText(g);
            }
            fontStyle = Font.BOLD;
            fontSize = 18;
        } else if (token.equals("h5")) {
            if (!inCell) {
                flushText(g);
            }
            fontStyle = Font.BOLD;
            fontSize = 14;
        } else if (token.equals("h6")) {
            if (!inCell) {
                flushText(g);
            }
            fontStyle = Font.BOLD;
            fontSize = 10;
        } else if (token.equals("b")) {
            fontStyle = Font.BOLD;
        } else if (token.equals("em")) {
            fontStyle = Font.ITALIC;
        } else if (token.equals("strong")) {
            fontStyle = Font.BOLD;
        } else if (token.equals("center")) {
            // center flushes even inside a cell and pushes onto centerStack, so nested center tags
            // need all their closing tags before inCenter clears.
            flushText(g);
            centerStack.addElement(token);
            inCenter = true;
        } else if (token.equals("ul")) {
            if (!inCell) {
                flushText(g);
            }
            // The list and blockquote tags return before the font update at the end, so they
            // change only the level counters and list stacks.
            ts.incrementUnorderedListLevel();
            listTypes.addElement("ul");
            return;
        } else if (token.equals("ol")) {
            if (!inCell) {
                flushText(g);
            }
            ts.incrementOrderedListLevel();
            listTypes.addElement("ol");
            // Each ordered list gets its own counter, so a nested list starts again at 1 and the
            // outer count resumes once popTag removes the inner counter.
            listCounters.addElement(new Integer(0));        // count number of list items in list
            return;
        } else if (token.equals("blockquote")) {
            if (!inCell) {
                flushText(g);
            }
            ts.incrementBlockquoteLevel();
            return;

        } else if (token.equals("li")) {
            // Outside a cell the item's number or bullet is buffered as a text entry of its own,
            // ahead of the item's content.
            if (listTypes.size() > 0) {
                String listType = (String) listTypes.lastElement();
                if (!inCell) {
                    flushText(g);
                }
                if (listType.equals("ol")) {
                    int listNum = ((Integer) listCounters.lastElement()).intValue();
                    listNum++;
                    addPendingText(g, listNum +
                            ". ");
                    listCounters.setElementAt(new Integer(listNum), listCounters.size() - 1);
                } else if (listType.equals("ul")) { // unordered
                    addPendingText(g, " \u318d ");
                }

            } else {
                addPendingText(g, " \u318d ");
            }
            inListItem = true;

        } else if (token.equals("i")) {
            fontStyle = Font.ITALIC;
        } else if (token.equals("u")) {
            ts.setUnderline(true);
        } else if (token.equals("big")) {
            // big steps up the size ladder 10, 12, 15, 18, 25, 32, 46; a size off the ladder, or
            // 46, stays as it is. Example: 15 becomes 18.
            fontSize = ts.toFont().getSize();
            if (fontSize == 10) {
                fontSize = 12;
            } else if (fontSize == 12) {
                fontSize = 15;
            } else if (fontSize == 15) {
                fontSize = 18;
            } else if (fontSize == 18) {
                fontSize = 25;
            } else if (fontSize == 25) {
                fontSize = 32;
            } else if (fontSize == 32) {
                fontSize = 46;
            } else if (fontSize == 46) {
            }
        } else if (token.equals("tt")) {
            fontFamily = "Monospaced";
        } else if (token.equals("small")) {
            // small walks the same ladder downward; 10 and sizes off the ladder stay as they are.
            fontSize = ts.toFont().getSize();
            if (fontSize != 10) {
                if (fontSize == 12) {
                    fontSize = 10;
                } else if (fontSize == 15) {
                    fontSize = 12;
                } else if (fontSize == 18) {
                    fontSize = 15;
                } else if (fontSize == 25) {
                    fontSize = 18;
                } else if (fontSize == 32) {
                    fontSize = 25;
                } else if (fontSize == 46) {
                    fontSize = 32;
                }
            }
        } else if (token.equals("strike")) {
            ts.setStrike(true);
        } else if (token.equals("a")) {
            // Links get blue, underlined text; no attribute of the tag is read here.
            ts.setTextColor(new Color(0, 0, 255));        // blue symbolizes hyperlink
            ts.setUnderline(true);
            boolean hyperlink = ts.isUnderline();

        } else if (token.equals("div")) {
            // A div ends the current line; its bgcolor also replaces bodyBackground, which later
            // top-level tables start from.
            flushText(g);
            if (attrs[0].contains("bgcolor")) {
                bodyBackground = (Color) attrs[1].elementAt(attrs[0].indexOf("bgcolor"));
                ts.setHighlight(bodyBackground);
            }
        } else if (token.equals("body")) {
            if (attrs[0].contains("bgcolor")) {
                bodyBackground = (Color) attrs[1].elementAt(attrs[0].indexOf("bgcolor"));
                ts.setHighlight(bodyBackground);
            }
            if (attrs[0].contains("text")) {
                // applyStyle draws with the style's text colour.
                ts.setTextColor((Color) attrs[1].elementAt(attrs[0].indexOf("text")));
            }
        } else if (token.equals("span")) {
            // span reads the same font-size, font-family, font-style and font-weight attributes as
            // p, plus a text colour.
            if (attrs[0].contains("color")) {
                ts.setTextColor((Color) attrs[1].elementAt(attrs[0].indexOf("color")));
            }
            if (attrs[0].contains("font-size")) {
                fontSize = Integer.parseInt(attrs[1].elementAt(attrs[0].indexOf("font-size")).toString());
            }
            if (attrs[0].contains("font-family")) {

                fontFamily = attrs[1].elementAt(attrs[0].indexOf("font-family")).toString();
            }
            boolean isItalic = false;
            boolean isBold = false;
            if (attrs[0].contains("font-style") &&
                    (attrs[1].elementAt(attrs[0].indexOf("font-style")).toString()).compareToIgnoreCase("italic") ==
                            0) {
                isItalic = true;
            }
            if (attrs[0].contains("font-weight")) {
                String font = attrs[1].elementAt(attrs[0].indexOf("font-weight")).toString();
                if ((font.compareToIgnoreCase("bold")) == 0 ||
                        (font.compareToIgnoreCase("bolder")) == 0) {
                    isBold = true;
                }
            }
            // set style
            if (isItalic) {
                fontStyle = Font.ITALIC;
            }        // note that fontStyle is an int
            if (isBold) {
                fontStyle++;
            }

        } else if (token.equals("font")) {
            if (attrs[0].contains("color")) {
                ts.setTextColor((Color) attrs[1].elementAt(attrs[0].indexOf("color")));
            }
            if (attrs[0].contains("background")) {
                ts.setHighlight((Color) attrs[1].elementAt(attrs[0].indexOf("background")));
            }
            if (attrs[0].contains("face")) {

                fontFamily = (String) attrs[1].elementAt(attrs[0].indexOf("face"));

            }

            // A size attribute also becomes pendingSize so the next text picks it up; without it
            // the size goes back to 10.
            if (attrs[0].contains("size")) {
                fontSize = Integer.parseInt((String) attrs[1].elementAt(attrs[0].indexOf("size")));
                pendingSize = fontSize;
            } else {
                fontSize = 10;
            }
        } else if (token.equals("sup")) {
            // Example: 12-point text under sup or sub is set at 6 points; integer division rounds
            // down.
            fontSize = fontSize / 2;
            ts.setSuperscript(true);

        } else if (token.equals("sub")) {
            fontSize = fontSize / 2;
            ts.setSubscript(true);

        }
        // save style
        ts.setFont(fontFamily, fontStyle, fontSize);
        styles.setElementAt(ts, stateIndex);
    }

    /**
     * Opens a state for a tag: the new slot gets a copy of the state below it, so changes made for
     * this tag do not alter the enclosing one. tagIndex indexes the document's tokens, not a
     * table's own vector.
     */
    private void pushTagState(int tagIndex, String tag) {
        stateIndex++;
        // When the value slot reads as the tag name the tag carries no attributes, and attrs
        // becomes two empty vectors.
        if (tag.equals(tokens[1].elementAt(tagIndex).toString()) == false) {
            attrs = (Vector[]) tokens[1].elementAt(tagIndex);

        } else {
            attrs = new Vector[2];
            attrs[0] = new Vector();
            attrs[1] = new Vector();

        }
        // A slot left from an earlier, deeper state is overwritten rather than appended to.
        if (styles.size() > stateIndex) {
            styles.setElementAt(new TextStyle2(
                    (TextStyle2) (styles.elementAt(stateIndex - 1))), stateIndex);

        } else {
            styles.addElement(new TextStyle2(
                    (TextStyle2) (styles.elementAt(stateIndex - 1))));
        }

        tagStack.addElement(tag);

    }

    // pushes a copy of the current style without reading tag attributes
    private void pushSimpleState(String tag) {
        // attrs is not touched, so it keeps whatever the last pushTagState set.
        stateIndex++;

        if (styles.size() > stateIndex) {
            styles.setElementAt(new TextStyle2(
                    (TextStyle2) (styles.elementAt(stateIndex - 1))), stateIndex);
        } else {
            styles.addElement(new TextStyle2(
                    (TextStyle2) (styles.elementAt(stateIndex - 1))));
        }
        tagStack.addElement(tag);
    }

    /**
     * Closes a tag: list, blockquote, center and heading tags first apply their ending effects,
     * then the state stack drops below the matching opening tag and the shared font fields are
     * reloaded from the state that becomes current.
     */
    private void popTag(Graphics2D g, String tag, boolean inCell) {
        // Closing br, li and hr tags leave the state stack untouched.
        if (tag.equals("br") || tag.equals("li") || tag.equals("hr")) {
            return;
        } else if (tag.equals("ol")) {
            listTypes.removeElementAt(listTypes.size() - 1);
            listCounters.removeElementAt(listCounters.size() - 1);
            if (!inCell) {
                flushText(g);
            }
        } else if (tag.equals("ul")) {
            listTypes.removeElementAt(listTypes.size() - 1);
            if (!inCell) {
                flushText(g);
            }
        } else if (tag.equals("blockquote")) {
            if (!inCell) {
                flushText(g);
            }
        } else if (tag.equals("center")) {
            flushText(g);
            centerStack.removeElementAt(centerStack.size() - 1);
            if (centerStack.size() <= 0) {
                inCenter = false;
            }

        } else if (tag.equals("h1") || tag.equals("h2") || tag.equals("h3") ||
                tag.equals("h4") || tag.equals("h5") || tag.equals("h6")) {
            flushText(g);
        }

        // drop the states back to the matching opening tag
        int tempIndex = stateIndex;
        // Example: with tagStack [HTMLDocument, b, i] and stateIndex 2, closing b gives 2 - (3 -
        // 1) = 0, dropping both the b and i states. A tag not in the stack makes lastIndexOf -1,
        // the result falls below zero, and the pop is abandoned.
        stateIndex = stateIndex - (tagStack.size() - tagStack.lastIndexOf(tag));
        if (stateIndex < 0) {
            stateIndex = tempIndex;
            return;
        }
        // tagStack is trimmed from the end until its last index equals stateIndex again.
        for (int j = tagStack.size() - 1; stateIndex < j; j--) {
            if (j == -1) {
                return;
            }
            tagStack.removeElementAt(j);
        }
        for (int j = stateIndex + 1;
             j < styles.size() &&
             j != -1; j++) {
            styles.removeElementAt(j);
        }

        // The shared font fields must follow the restored state, since applyTag saves them into
        // the next state it touches.
        Font newFont = ((TextStyle2) styles.elementAt(stateIndex)).toFont();
        fontSize = newFont.getSize();
        fontStyle = newFont.getStyle();
        fontFamily = newFont.getName();

        if (tag.equals("big")) {
            if (fontSize != 10) {
                if (fontSize == 12) {
                    fontSize = 10;
                } else if (fontSize == 15) {
                    fontSize = 12;
                } else if (fontSize == 18) {
                    fontSize = 15;
                } else if (fontSize == 25) {
                    fontSize = 18;
                } else if (fontSize == 32) {
                    fontSize = 25;
                } else if (fontSize == 46) {
                    fontSize = 32;
                }
            }
        } else if (tag.equals("small")) {
            if (fontSize == 10) {
                fontSize = 12;
            } else if (fontSize == 12) {
                fontSize = 15;
            } else if (fontSize == 15) {
                fontSize = 18;
            } else if (fontSize == 18) {
                fontSize = 25;
            } else if (fontSize == 25) {
                fontSize = 32;
            } else if (fontSize == 32) {
                fontSize = 46;
            } else if (fontSize == 46) {
            }
        }
        fontSize = newFont.getSize();

    }

    /**
     * Buffers text with the current style object itself, so changes made to that object before the
     * flush show up in the runs flushRuns builds.
     */
    private void addPendingText(Graphics2D g, String value) {
        TextStyle2 ts = (TextStyle2) styles.elementAt(stateIndex);
        pendingTexts[0].addElement(ts);
        pendingTexts[1].addElement(value);
    }

    /**
     * Returns how many leading characters of orig fit in space pixels: the count is estimated from
     * the average character width and checked with TextPainter. Example: a 10-character string 100
     * wide with 35 available gives an estimate of 3; if those measure wider than 35, the answer is
     * the character index at width 35 plus one.
     */
    private int fitText(FontMetrics fm, String orig, int origWidth,
            int space) {
        int ret = 0;
        int len = orig.length();
        int widthOfOne = origWidth / len;
        double d = ((double) space / widthOfOne);
        int approximateNumChars = (int) d;
        if (approximateNumChars > len) {
            approximateNumChars = len;
        }

        TextPainter painter = new TextPainter(orig.substring(0, approximateNumChars), 1);
        String fontName = fm.getFont().getFontName();
        painter.measureText(null, fontName, fm.getFont().getStyle(), fm.getFont().getSize());
        if (painter.getTotalWidth() <= space) {
            return approximateNumChars;
        } else {
            ret = painter.getCharIndexAtWidth(space) + 1;
            return ret;
        }
    }

    /**
     * Turns the buffered texts into runs on the current line, wrapping at the right edge; a string
     * that does not fit is split with fitText across new line numbers. Every run gets y = cursorY,
     * so lines differ only by their runCount line number.
     */
    private void flushRuns(Graphics2D g) {
        int totalWidth = 0;
        TextStyle2 ts = null;
        // Top-level runs start at originX, unlike cell runs in layoutCells, which start at 0.
        int endX = originX;
        int yOffset = 0;
        for (int i = 0; i < pendingTexts[0].size(); i++) {
            ts = (TextStyle2) pendingTexts[0].elementAt(i);
            String string = (String) pendingTexts[1].elementAt(i);
            g = applyStyle(g, ts);
            FontMetrics fontMetrics =
                    Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());

            Color textColor = ts.getTextColor();
            Color highlight = ts.getHighlight();
            String fontName = ts.getFontName();
            int fontStyle = ts.getFontStyle();
            int fontSize = ts.getFontSize();
            String styleName = ts.getStyleName();
            boolean centered = ts.isCentered();
            // Centered text begins on a line number of its own.
            if (centered) {
                runCount++;
            }

            int strWidth = FontMetricsUtil.stringWidth(g, fontName, fontStyle, fontSize, string);
            int length = fontSize;

            // totalWidth sums the widths of the entries so far in this flush, including this one,
            // and computeOffsetX aligns from it.
            totalWidth += strWidth;
            int indent = ts.getIndent();

            int newY = cursorY;
            // As in layoutCells, text starting past the right edge or below the area gets no run.
            if ((endX + indent) > (originX + availWidth)) {

            } else if ((newY + yOffset) > originY + contentHeight) {

            } else if ((endX + indent + strWidth) > (originX + availWidth)) // go to new line
            {
                // Example with availWidth 100, endX at originX and a 250-wide string: about 100
                // pixels' worth goes on this line, the next 100 on the next line number, and the
                // rest is placed after the loop on a third line.
                int fitCount = 0;
                while (true) {

                    fitCount =
                            fitText(fontMetrics, string, strWidth, originX + availWidth -
                                    (endX + indent));
                    if (fitCount > 0) {
                        String substr = string.substring(0, fitCount);
                        strWidth = FontMetricsUtil.stringWidth(g, fontName, fontStyle, fontSize, substr);
                        TextStyle textStyle = new TextStyle(textColor, highlight,
                                fontStyle, fontSize, fontName, substr,
                                runCount, endX + indent,
                                indent, newY + yOffset,
                                underline, strike, centered);
                        textStyle.setTotalLineHeight(ts.getLineHeight());
                        textStyle.setSubscript(ts.isSubscript());
                        runs.addElement(textStyle);
                    }
                    // The line number advances even when nothing fits, so the remainder moves to a
                    // fresh line starting at originX.
                    runCount++;
                    string = string.substring(fitCount);
                    strWidth = FontMetricsUtil.stringWidth(g, fontName, fontStyle, fontSize, string);
                    endX = originX;

                    if ((newY + yOffset) > (originY + contentHeight)) {
                        break;        // too many texts

                    }
                    if ((endX + indent + strWidth) <= (originX + availWidth)) {
                        break;        // done
                    }
                    newY = cursorY;
                }
                // The part that fits is placed with alignment, like text that needed no split.
                if ((newY + 1 + yOffset) > originY + contentHeight) {

                } else {

                    int offsetX = computeOffsetX(fontMetrics, styleName, string, endX, indent, totalWidth);

                    TextStyle textStyle = new TextStyle(textColor, highlight,
                                                  fontStyle, fontSize, fontName, string,
                                                  runCount, offsetX, indent,
                                                  newY + yOffset, underline,
                                                  strike, centered);
                    textStyle.setTotalLineHeight(ts.getLineHeight());
                    textStyle.setSubscript(ts.isSubscript());
                    runs.addElement(textStyle);
                    endX += strWidth;
                }
            } else {
                if ((newY + 1 + yOffset) > originY + contentHeight) {

                } else {

                    int offsetX = computeOffsetX(fontMetrics, styleName, string, endX, indent, totalWidth);

                    TextStyle textStyle = new TextStyle(textColor, highlight,
                                                  fontStyle, fontSize, fontName, string,
                                                  runCount, offsetX, indent,
                                                  newY + yOffset, underline,
                                                  strike, centered);

                    textStyle.setTotalLineHeight(ts.getLineHeight());
                    textStyle.setSubscript(ts.isSubscript());
                    runs.addElement(textStyle);
                    endX += strWidth;


                }

            }
            if (centered) {
                ((TextStyle2) pendingTexts[0].elementAt(i)).setCentered(false);
            }

        }
        // Emptying both vectors together keeps them the same length for the next batch.
        for (int k = 0; k < pendingTexts.length; k++) {
            pendingTexts[k].removeAllElements();
        }
    }

    /**
     * Returns the x of a run: endX plus indent, shifted for center or right alignment when the
     * style name is not "normal" or a center tag is open.
     */
    private int computeOffsetX(FontMetrics fontMetrics,
                               String styleName,
                               String string,
                               int endX,
                               int indent,
                               int totalWidth) {

        int offsetX = endX + indent;
        if (centerStack.size() > 0 || (styleName.equals("normal") == false)) {

            int i = pendingTexts[0].size() - 1;
            String fontName = fontMetrics.getFont().getFontName();
            int strWidth = FontMetricsUtil.stringWidth(null, fontName, fontMetrics.getFont().getStyle(), fontMetrics.getFont()
                                                                                  .getSize(), string);
            int width2 = totalWidth;

            int val2f = 0;
            int rem = 0;

            // rem is the width of the last partial line of totalWidth. Example: availWidth 200 and
            // totalWidth 80 give rem 80, so "center" adds 60 and "right" adds 120; totalWidth 450
            // gives rem 50, so "center" adds 75.
            if (width2 > availWidth) {
                if ((totalWidth / availWidth) == (width2 / availWidth)) {
                    rem = width2 % availWidth;
                    if (styleName.equals("left")) {
                        offsetX = endX + indent;
                    } else if (styleName.equals("center")) {
                        offsetX = endX + indent +
                                (availWidth - rem) / 2;
                    } else if (styleName.equals("right")) {
                        offsetX = endX + indent + (availWidth - rem);
                    } else if (styleName.equals("normal") && centerStack.size() > 0) {
                        offsetX =
                                endX + indent + (availWidth - rem) / 2;
                    }

                } else {
                    offsetX = endX + indent;
                }

            } else {
                rem = width2 % availWidth;

                // "left" keeps endX + indent, "normal" inside a center tag is centered like
                // "center", and any other style name leaves the default offset.
                if (styleName.equals("left")) {
                    offsetX = endX + indent;
                } else if (styleName.equals("center")) {
                    offsetX = endX + indent + (availWidth - rem) / 2;
                } else if (styleName.equals("right")) {
                    offsetX = endX + indent + (availWidth - rem);
                } else if (styleName.equals("normal") && centerStack.size() > 0) {

                    offsetX = endX + indent + (availWidth - rem) / 2;
                }

            }
        }
        return offsetX;
    }

    /**
     * underline and strike are taken from this style and passed into every TextStyle built
     * after it, so this must run before an entry's runs are built.
     */
    private Graphics2D applyStyle(Graphics2D g, TextStyle2 ts) {
        // The colour and font set on g here are what the callers' FontMetrics lookups then
        // measure.
        g.setColor(ts.getTextColor());
        g.setFont(ts.toFont());
        underline = ts.isUnderline();
        strike =
                ts.isStrike();

        return g;
    }

    /**
     * Gives every run the height of the tallest run on its line and returns {runs, total height}.
     * getLineNumber gives the run's line. The last run's value sizes the height table, so no
     * run may carry a larger one.
     */
    private Vector[] measureRuns(Graphics2D g, Vector runVector) {
        Vector[] retVal = new Vector[2];
        retVal[0] = new Vector();
        retVal[1] = new Vector();
        int totalHeight = 0;
        // An empty vector comes back as it is, with a total height of 0.
        if (!(runVector.size() > 0) || runVector == null) {
            retVal[0].addElement(runVector);
            retVal[1].addElement(new Integer(totalHeight));
            return retVal;
        }
        int lastLineNumber = ((TextStyle) runVector.lastElement()).getLineNumber();
        // One slot per line number from 0 to the last run's; a line number with no runs adds 0 to
        // the total.
        int[] totalLineHeights = new int[lastLineNumber + 1];
        for (int i = 0; i < totalLineHeights.length; i++) {
            totalLineHeights[i] = 0;
        }
        for (int i = 0; i < runVector.size(); i++) {
            int lineNumber = ((TextStyle) runVector.elementAt(i)).getLineNumber();
            String string = "";
            int height = ((TextStyle) runVector.elementAt(i)).getLineHeight();
            // Without a Graphics2D each run keeps its own line height as its height.
            if (g != null) {

                String fontName = ((TextStyle) runVector.elementAt(i)).getFontName();
                int fontStyle = ((TextStyle) runVector.elementAt(i)).getFontStyle();
                int fontSize = ((TextStyle) runVector.elementAt(i)).getFontSize();


                g.setFont(new Font(fontName, fontStyle, fontSize));


                int lineWidth = ((TextStyle) runVector.elementAt(i)).getWidth();

                // cap the character count at the available width
                lineWidth = Math.min(lineWidth,
                                     availWidth);
                int j =
                        0;
                int len = height;
                ((TextStyle) runVector.elementAt(i)).setWidth(lineWidth);
                string = ((TextStyle) runVector.elementAt(i)).getText();
                if (string.equals("") == false) {
                    // Example: a run with line height 12 whose text wraps into three pieces
                    // overflows twice, so len goes 12, 24, 36 and the run counts as 36 high.
                    while (true) {
                        Rectangle rect = new Rectangle(0, 0, lineWidth, height);
                        TextPainter painter = new TextPainter(string, 1);
                        painter.measureText(g, fontSize);
                        painter.computeHeight(g, rect, true);
                        j = painter.getOverflowIndex();
                        if (j != -1) {
                            len = height + len;

                            string = string.substring(j);
                        } else {
                            break;
                        }

                    }
                }
                height = Math.max(height, len);

            }
            // A run is the end of its line when the next run has a different line number; the last
            // run of the vector also ends its line.
            if ((i != runVector.size() - 1) &&
                    (lineNumber != ((TextStyle) runVector.elementAt(i + 1)).getLineNumber())) { // last run of its line

                ((TextStyle) runVector.elementAt(i)).setLineEnd(true);

            }
            if (i == runVector.size() - 1) {
                ((TextStyle) runVector.elementAt(i)).setLineEnd(true);
            }

            // Keep the tallest run seen so far for each line number.
            if (totalLineHeights[lineNumber] <= height) {
                totalLineHeights[lineNumber] = height;
            }
        }
        // A second pass is needed because a line's height is known only after all its runs were
        // measured.
        for (int i = 0; i < runVector.size(); i++) {
            int lineNumber = ((TextStyle) runVector.elementAt(i)).getLineNumber();
            ((TextStyle) runVector.elementAt(i)).setTotalLineHeight(totalLineHeights[lineNumber]);
        }

        // The total is the sum of the line heights, which layoutCells stores as a cell line's
        // remaining height.
        for (int i = 0; i < totalLineHeights.length; i++) {
            totalHeight = totalHeight + totalLineHeights[i];
        }
        retVal[0].addElement(runVector);
        retVal[1].addElement(new Integer(totalHeight));
        return retVal;
    }

    /**
     * Entry point: lays out data in the box at x, y of the given width and height, and returns
     * {runs, boxes, bodyBackground}, or null for null input. fontF, fontS and fontSize set the
     * base style, and scaleFactor is kept in scale.
     */
    public final Vector layout(Graphics2D g, String data, double x, double y,
            double width, double height,
            int topMargin, int bottomMargin, int leftMargin,
            int rightMargin,
            int topPadding, int bottomPadding,
            int leftPadding, int rightPadding,
            String fontF, int fontS, int fontSize,
            double scaleFactor) {

        this.scale = scaleFactor;

        if (data == null) {
            return null;
        }

        // The tokenizer's result is three parallel vectors, described at the tokens field.
        HtmlTokenizer tk = new HtmlTokenizer();
        tokens = tk.tokenize(data);
        tokenCount = tokens[1].size();

        String token = null;
        String tagName = null;

        if (tokens == null) {
            return null;
        }

        // subtract margins and padding from the available area

        double nominalWidth =
                width - (leftPadding + rightPadding) - (leftMargin + rightMargin);
        double nominalHeight =
                height - (topMargin + bottomMargin) - (topPadding + bottomPadding);

        // Example: width 300 with left and right margins 10 and left and right padding 5 gives
        // availWidth 270; x 20.4 rounds to originX 20.
        originX = (int) Math.round(x);
        originY = (int) Math.round(y);
        availWidth = (int) Math.round(nominalWidth);
        contentHeight = (int) Math.round(nominalHeight);
        cursorX = originX;
        cursorY = originY;
        rightEdge = originX + availWidth;
        bottomEdge = originY + contentHeight;

        // initialize vectors to defaults:
        runs = new Vector();
        // Each call rebuilds the stacks and counters so nothing from an earlier call carries over;
        // bodyBackground keeps its earlier value.
        styles = new Vector();
        tagStack = new Vector();
        boxes = new Vector();
        centerStack = new Vector();        // stack for <center> tags
        listCounters = new Vector();
        blockStack = new Vector();
        listTypes = new Vector();
        pendingCount = 0;
        boxCount = 0;
        fontFamily = fontF;
        fontStyle = fontS;
        this.fontSize = fontSize;
        pendingSize = fontSize;
        stateIndex = 0; // controls push/pop list so styles can be controlled correctly
        runCount = 0;
        tableDepth = 0;
        inCenter = false;
        pendingBreak = false;
        inStyleTag = false;
        inTitleTag = false;
        inSelectTag = false;
        inScriptTag = false;

        // The base style has style name "normal", which computeOffsetX treats as unaligned unless
        // a center tag is open.
        TextStyle2 currentStyle =
                new TextStyle2(fontFamily, fontStyle, this.fontSize, false, false,
                               false, false, new Color(255, 255, 255), new Color(0, 0, 0),
                               new Color(255, 255, 255), "normal");
        styles.addElement(currentStyle);
        for (int i = 0; i < pendingTexts.length; i++) {
            pendingTexts[i] = new Vector();
        }

        // The root entry pairs with the base style at styles index 0, so depth arithmetic in
        // popTag never goes below it.
        tagStack.addElement("HTMLDocument");
        // Starting at -1 gives the first table index 0, its position in boxes.
        int tCount = -1;
        String content = "";

        for (int i = 0; i < tokenCount; i++) {
            token = (String) tokens[0].elementAt(i);
            tagName = (String) tokens[2].elementAt(i);
            if (token.equals("tag_head")) {
                if (inTitleTag == false && inStyleTag == false && inSelectTag == false && inScriptTag == false) {
                    // An opening div sets pendingBreak so a p directly inside it adds no extra
                    // break.
                    if (tagName.equals("div")) {
                        pendingBreak = true;
                    }

                    if (tagName.equals("title")) {
                        inTitleTag = true;
                    } else if (tagName.equals("style")) {
                        inStyleTag = true;
                    } else if (tagName.equals("select")) {
                        inSelectTag = true;
                    } else if (tagName.equals("script")) {
                        inScriptTag = true;
                    } else if (tagName.equals("form") || tagName.equals("input")) {
                        // do nothing
                    } else if (tagName.equals("table")) {
                        // write runs:
                        flushText(g);

                        // recursive method:
                        tCount++;
                        int tableIndex = tCount;

                        int[] result;
                        // result[0] is the table's closing tag, so the loop's i++ resumes after
                        // it; result[3] keeps later table indices unique.
                        result = parseTable(g, tokens, i, tableIndex, bodyBackground);
                        i = result[0];
                        tCount = result[3];
                        // The box run reserves a line of its own in the flow, sized from the
                        // laid-out table.
                        addTableBox(g, result[1], result[2], tableIndex);
                    } else {
                        pushTagState(i, tagName);
                        applyTag(tagName, g, false);
                    }
                }
            } else if (token.equals("tag_tail")) {

                // A closing li ends the line as a break would; the li state stays until an
                // enclosing tag's closing pops past it.
                if (tagName.equals("li")) {

                    applyTag("br", g, false);

                } else if (tagName.equals("title")) {
                    inTitleTag = false;
                } else if (tagName.equals("style")) {
                    inStyleTag = false;
                } else if (tagName.equals("select")) {
                    inSelectTag = false;
                } else if (tagName.equals("script")) {
                    inScriptTag = false;
                } else if (!tagName.equals("form") && !tagName.equals("input")) {
                    // Example: "</div></div>" adds a break only at the outer closing div, because
                    // the inner one sees another closing div next.
                    if (tagName.equals("div")) {
                        pendingBreak = false;
                        if (i + 1 < tokenCount) {
                            String tailTag = (String) tokens[0].elementAt(i + 1);
                            String tailVal = (String) tokens[2].elementAt(i + 1);
                            if (tailTag.equals("tag_tail") && tailVal.equals("div")) {
                                // proceed without a line break
                            } else {
                                applyTag("br", g, false);
                            }
                        } else {
                            applyTag("br", g, false);
                        }
                    }
                    popTag(g, tagName, false);
                }
            } else if (token.equals("content")) {
                // Any text token clears pendingBreak, including text inside ignored tags.
                pendingBreak = false;
                if (!inTitleTag && !inStyleTag && !inSelectTag && !inScriptTag) {

                    content = tokens[1].elementAt(i).toString();

                    // A size held over from a break or a font tag is applied to the current state
                    // just before its text is buffered.
                    if (pendingSize != 10) {
                        ((TextStyle2) styles.elementAt(stateIndex)).setFontSize(pendingSize);
                        pendingSize = 10;
                    }
                    addPendingText(g, content);
                }
            }
        }

        // The final flush writes whatever text is still buffered.
        flushText(g);

        // Heights are fixed only after all runs exist, since a line's height depends on its
        // tallest run.
        if (runs.size() > 0) {
            Vector[] vec = measureRuns(g, runs);
            runs = (Vector) (vec[0].elementAt(0));
        }

        Vector ret = new Vector();
        ret.addElement(runs);
        ret.addElement(boxes);
        ret.addElement(bodyBackground);

        return ret;
    }

}
