/*
 * Builds an HWP XML document in memory and writes it out as one XML file. Callers fill the body
 * through getBody and ask for style ids with findCharShape, findParaShape and findBorderFill (or
 * addBorderFill). The find methods return an existing entry with equal values, so equal styles
 * share one id. Character and paragraph shapes are numbered by their list position, and border
 * fills by position + 1. write lets the body append its section first, builds HEAD's mapping table
 * from these lists, then adds BODY and the binary data storage and outputs the file through jdom.
 * formatVersion chooses between the two columns of the constant tables and between the two sets of
 * version attributes.
 */
package hwp;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * An HWP XML (HWPML) document: the body with its items, and the mapping tables the body refers
 * to by id (fonts, border fills, character shapes and paragraph shapes). write puts out the whole
 * file: HEAD with the mapping tables, BODY and TAIL.
 */
public class Document2 implements HwpConstants {

    /**
     * Must not be null, since lineType, paraShapeList and write call equals on it.
     */
    private final String formatVersion;
    private final HwpBody body;
    private final FontFaceList fontFaces;
    /**
     * A font's id is its index here. The constructor adds the default face first, so a null or
     * empty name, which fontId maps to 0, falls back to that face.
     */
    private final ArrayList fontNames = new ArrayList();
    /** CharStyle per character shape id. */
    private final ArrayList charShapes = new ArrayList();
    /** int[] { align, lineSpacing, indent, left, right, wrap } per paragraph shape id. */
    private final ArrayList paraShapes = new ArrayList();
    /** CellStyle per border fill, whose id is its index + 1. */
    private final ArrayList borderFills = new ArrayList();
    /**
     * Defaults for the table settings that getTextWrap and isTableProtect report; only the setters
     * below change them.
     */
    private String textWrap = "InFrontOfText";
    private boolean tableProtect = false;

    /**
     * formatVersion "2002" writes the numeric codes of the older format; any other value writes
     * names. Character shape 0, paragraph shapes 0 (justified) and 1 (left) and border fill 1
     * (no line, no fill) exist from the start, as the body refers to them.
     */
    public Document2(String formatVersion) {
        // The body and the face list must exist before the findCharShape call below, because
        // fontId hands each new name to fontFaces.setFaceName.
        this.formatVersion = formatVersion;
        this.body = new HwpBody(this);
        this.fontFaces = new FontFaceList(this);
        // Being the first shape and the first font, this one becomes character shape 0 and font id
        // 0.
        findCharShape("바탕", 0, 10, Color.black, null, false, null, false, null, 100, false, false);
        // The first paragraph shape gets id 0 and the second gets id 1, each with line spacing 160
        // percent.
        findParaShape(0, 160, 0, 0, 0, true);
        findParaShape(1, 160, 0, 0, 0, true);
        // The border fill list starts empty, so this fill gets id 1 (its index 0 + 1).
        addBorderFill(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, null, null, null, null, false);
    }

    public final HwpBody getBody() {
        return this.body;
    }

    public final String getFormatVersion() {
        return this.formatVersion;
    }

    /** The text wrap of tables ("InFrontOfText", "TopAndBottom", ...). */
    public final String getTextWrap() {
        return this.textWrap;
    }

    public final void setTextWrap(String textWrap) {
        this.textWrap = textWrap;
    }

    /** Whether tables are written protected. */
    public final boolean isTableProtect() {
        return this.tableProtect;
    }

    public final void setTableProtect(boolean tableProtect) {
        this.tableProtect = tableProtect;
    }

    private int fontId(String name) {
        if (name == null || name.length() == 0)
            return 0;
        // Linear search; each name is stored once in fontNames and passed to fontFaces only the
        // first time it is seen.
        int id = this.fontNames.indexOf(name);
        if (id < 0) {
            this.fontNames.add(name);
            this.fontFaces.setFaceName(name);
            id = this.fontNames.size() - 1;
        }
        return id;
    }

    /**
     * Returns the id of the character shape with these values, adding it when there is none.
     * offset is 0 for normal, 1 for superscript and 2 for subscript text; size is in points and
     * ratio the width in percent. highlight is the shade behind the text.
     */
    public final int findCharShape(String fontName, int offset, int size, Color color,
            Color highlight, boolean bold, Color strikeColor, boolean italic,
            Color underlineColor, int ratio, boolean underline, boolean strike) {
        int font = fontId(fontName);
        // A null colour is turned into black before the comparison, so null and black text share
        // one shape.
        Color textColor = color == null ? Color.black : color;
        for (int i = 0; i < this.charShapes.size(); i++) {
            // The ratio is compared as a byte, as it is stored. For example, a ratio of 200 is
            // kept as -56, and charShapeList later writes it back as 200 through & 0xFF.
            if (((CharStyle) this.charShapes.get(i)).equals(font, offset, size, textColor, highlight,
                    bold, strikeColor, italic, underlineColor, (byte) ratio, underline, strike))
                return i;
        }
        // No equal shape exists, so a new one is added at the end and its index becomes its id.
        CharStyle style = new CharStyle();
        style.setFontIds((byte) font);
        style.setOffset((byte) offset);
        style.setFontSize((short) size);
        style.setTextColor(textColor);
        style.setShadeColor(highlight);
        style.setBold(bold);
        style.setStrikeColor(strikeColor);
        style.setItalic(italic);
        style.setUnderlineColor(underlineColor);
        style.setFontScales((byte) ratio);
        style.setUnderline(underline);
        style.setStrikethrough(strike);
        this.charShapes.add(style);
        return this.charShapes.size() - 1;
    }

    /**
     * Returns the id of the paragraph shape with these values, adding it when there is none. align
     * indexes paragraphAlignments; lineSpacing is in percent; indent, left and right are in points.
     */
    public final int findParaShape(int align, int lineSpacing, int indent, int left, int right,
            boolean wrap) {
        // wrap is stored as 1 or 0 so that Arrays.equals can compare the whole shape, wrap
        // included, in one call.
        int[] shape = { align, lineSpacing, indent, left, right, wrap ? 1 : 0 };
        for (int i = 0; i < this.paraShapes.size(); i++) {
            if (java.util.Arrays.equals((int[]) this.paraShapes.get(i), shape))
                return i;
        }
        this.paraShapes.add(shape);
        return this.paraShapes.size() - 1;
    }

    /**
     * Returns the id of the border fill with these values, or -1 when there is none. Styles index
     * lineTypes and widths are in points, in the order top, right, bottom, left, diagonal down,
     * diagonal up (one width for both diagonals); the side colours fall back to lineColor. A null
     * fill means no fill. The first value and flag are kept with the fill but do not tell fills
     * apart.
     */
    public final int findBorderFill(int kind, int top, int right, int bottom, int left,
            int diagonalDown, int diagonalUp, double width, double topWidth, double rightWidth,
            double bottomWidth, double leftWidth, double diagonalWidth, Color fill, Color topColor,
            Color rightColor, Color bottomColor, Color leftColor, Color diagonalColor,
            Color lineColor, boolean flag) {
        // This CellStyle is built only to compare against the stored fills; it is never added to
        // the list.
        CellStyle wanted = new CellStyle(kind, top, right, bottom, left, diagonalDown, diagonalUp,
                width, topWidth, rightWidth, bottomWidth, leftWidth, diagonalWidth, fill, topColor,
                rightColor, bottomColor, leftColor, diagonalColor, lineColor, flag);
        for (int i = 0; i < this.borderFills.size(); i++) {
            // Ids are the index + 1, which matches the Id attribute that borderFillList writes. A
            // return of -1 means the caller has to add the fill.
            if (sameFill((CellStyle) this.borderFills.get(i), wanted))
                return i + 1;
        }
        return -1;
    }

    /** Adds a border fill with these values (see findBorderFill) and returns its id. */
    public final int addBorderFill(int kind, int top, int right, int bottom, int left,
            int diagonalDown, int diagonalUp, double width, double topWidth, double rightWidth,
            double bottomWidth, double leftWidth, double diagonalWidth, Color fill, Color topColor,
            Color rightColor, Color bottomColor, Color leftColor, Color diagonalColor,
            Color lineColor, boolean flag) {
        // Nothing checks here for an equal fill, so two calls with the same values give two ids.
        this.borderFills.add(new CellStyle(kind, top, right, bottom, left, diagonalDown, diagonalUp,
                width, topWidth, rightWidth, bottomWidth, leftWidth, diagonalWidth, fill, topColor,
                rightColor, bottomColor, leftColor, diagonalColor, lineColor, flag));
        // After the add, the size equals the new fill's index + 1, which is its id.
        return this.borderFills.size();
    }

    private static boolean same(Color a, Color b) {
        // Colours match only when their packed ARGB values are equal, alpha included. Two nulls
        // match each other, but a null never matches a colour.
        return a == null ? b == null : b != null && a.getRGB() == b.getRGB();
    }

    // The CellStyle getters hold the values in the order findBorderFill takes them.
    private static boolean sameFill(CellStyle a, CellStyle b) {
        // Widths are doubles compared with ==, so only exact values match. The general width and
        // the kind are not compared, only the per-side and diagonal widths.
        return a.getTopStyle() == b.getTopStyle() && a.getRightStyle() == b.getRightStyle()
                && a.getBottomStyle() == b.getBottomStyle() && a.getLeftStyle() == b.getLeftStyle()
                && a.getDiagonalDownStyle() == b.getDiagonalDownStyle() && a.getDiagonalUpStyle() == b.getDiagonalUpStyle()
                && a.getTopWidth() == b.getTopWidth() && a.getRightWidth() == b.getRightWidth()
                && a.getBottomWidth() == b.getBottomWidth() && a.getLeftWidth() == b.getLeftWidth()
                && a.getDiagonalWidth() == b.getDiagonalWidth() && same(a.getFillColor(), b.getFillColor())
                && same(a.getTopColor(), b.getTopColor()) && same(a.getRightColor(), b.getRightColor())
                && same(a.getBottomColor(), b.getBottomColor()) && same(a.getLeftColor(), b.getLeftColor())
                && same(a.getDiagonalColor(), b.getDiagonalColor()) && same(a.getLineColor(), b.getLineColor());
    }

    private String lineType(int index) {
        // Column 0 of lineTypes holds the codes for "2002" and column 1 the names for any other
        // version. An index outside the table throws ArrayIndexOutOfBoundsException.
        return lineTypes[index][this.formatVersion.equals("2002") ? 0 : 1];
    }

    private static final double[] BORDER_WIDTHS = { 0.1, 0.12, 0.15, 0.2, 0.25, 0.3, 0.4, 0.5,
            0.6, 0.7, 1.0, 1.5, 2.0, 3.0, 4.0, 5.0 };

    // The nearest width the format offers, for a width in points.
    private static String borderWidth(double points) {
        // Points are converted to millimetres and the closest table entry is kept. For example, 1
        // point is about 0.3528 mm, which is 0.0472 from 0.4 and 0.0528 from 0.3, so the result is
        // "0.4mm". On a tie the earlier, thinner entry wins because the comparison is strict.
        double mm = points * 25.4 / 72;
        double best = BORDER_WIDTHS[0];
        for (int i = 1; i < BORDER_WIDTHS.length; i++) {
            if (Math.abs(BORDER_WIDTHS[i] - mm) < Math.abs(best - mm))
                best = BORDER_WIDTHS[i];
        }
        return (best == (int) best ? best + "" : Double.toString(best)) + "mm";
    }

    private Element border(String name, int style, double width, Color color, Color lineColor) {
        Element border = new Element(name);
        border.setAttribute("Type", lineType(style));
        border.setAttribute("Width", borderWidth(width));
        // A side's own colour comes first, then the fill's line colour, and 0 when both are null.
        Color c = color != null ? color : lineColor;
        border.setAttribute("Color", Integer.toString(c == null ? 0 : UnitConverter.toRgbValue(c)));
        return border;
    }

    private Element borderFillList() {
        Element list = new Element("BORDERFILLLIST");
        list.setAttribute("Count", Integer.toString(this.borderFills.size()));
        for (int i = 0; i < this.borderFills.size(); i++) {
            CellStyle s = (CellStyle) this.borderFills.get(i);
            Element fill = new Element("BORDERFILL");
            fill.setAttribute("Id", Integer.toString(i + 1));
            fill.setAttribute("ThreeD", "false");
            fill.setAttribute("Shadow", "false");
            // The slash attributes depend only on whether the diagonal style is above 0; the
            // diagonal's width and colour go into the DIAGONAL element below.
            fill.setAttribute("Slash", s.getDiagonalUpStyle() > 0 ? "2" : "0");
            fill.setAttribute("BackSlash", s.getDiagonalDownStyle() > 0 ? "2" : "0");
            fill.setAttribute("CrookedSlash", "0");
            fill.setAttribute("CounterSlash", "0");
            fill.setAttribute("CounterBackSlash", "0");
            fill.setAttribute("BreakCellSeparateLine", "0");
            Color line = s.getLineColor();
            fill.addContent(border("LEFTBORDER", s.getLeftStyle(), s.getLeftWidth(), s.getLeftColor(), line));
            fill.addContent(border("RIGHTBORDER", s.getRightStyle(), s.getRightWidth(), s.getRightColor(), line));
            fill.addContent(border("TOPBORDER", s.getTopStyle(), s.getTopWidth(), s.getTopColor(), line));
            fill.addContent(border("BOTTOMBORDER", s.getBottomStyle(), s.getBottomWidth(), s.getBottomColor(), line));
            // Only one DIAGONAL element is written, using the larger of the two styles. When
            // neither diagonal is set, index 1 is written as its type.
            int diagonal = Math.max(s.getDiagonalDownStyle(), s.getDiagonalUpStyle());
            fill.addContent(border("DIAGONAL", diagonal > 0 ? diagonal : 1, s.getDiagonalWidth(), s.getDiagonalColor(), line));
            // A null fill colour writes no FILLBRUSH at all, which is how "no fill" reaches the
            // file.
            if (s.getFillColor() != null) {
                Element brush = new Element("FILLBRUSH");
                Element windowBrush = new Element("WINDOWBRUSH");
                windowBrush.setAttribute("FaceColor", Integer.toString(UnitConverter.toRgbValue(s.getFillColor())));
                windowBrush.setAttribute("HatchColor", "0");
                windowBrush.setAttribute("Alpha", "0");
                brush.addContent(windowBrush);
                fill.addContent(brush);
            }
            list.addContent(fill);
        }
        return list;
    }

    /**
     * Every language attribute gets the same value, because a character shape here has one value
     * for all language groups.
     */
    private static Element languages(String name, int value) {
        Element element = new Element(name);
        String[] langs = { "Hangul", "Latin", "Hanja", "Japanese", "Other", "Symbol", "User" };
        for (int i = 0; i < langs.length; i++)
            element.setAttribute(langs[i], Integer.toString(value));
        return element;
    }

    /**
     * The line colour has to be non-null here; the callers below fall back to the text colour
     * before calling.
     */
    private static Element line(String name, String type, Color color) {
        Element element = new Element(name);
        element.setAttribute("Type", type);
        element.setAttribute("Shape", "Solid");
        element.setAttribute("Color", Integer.toString(UnitConverter.toRgbValue(color)));
        return element;
    }

    private Element charShapeList() {
        Element list = new Element("CHARSHAPELIST");
        list.setAttribute("Count", Integer.toString(this.charShapes.size()));
        for (int i = 0; i < this.charShapes.size(); i++) {
            CharStyle s = (CharStyle) this.charShapes.get(i);
            Element shape = new Element("CHARSHAPE");
            shape.setAttribute("Id", Integer.toString(i));
            // Height is in hundredths of a point, so a 10-point shape writes 1000.
            shape.setAttribute("Height", Integer.toString(s.getFontSize() * 100));
            shape.setAttribute("TextColor", Integer.toString(UnitConverter.toRgbValue(s.getTextColor())));
            // 4294967295 is "no shade".
            shape.setAttribute("ShadeColor", s.getShadeColor() == null ? "4294967295"
                    : Integer.toString(UnitConverter.toRgbValue(s.getShadeColor())));
            shape.setAttribute("UseFontSpace", "false");
            shape.setAttribute("UseKerning", "false");
            shape.setAttribute("SymMark", "0");
            // Only the first entry of each per-language array is read, and it is written for all
            // seven languages.
            shape.addContent(languages("FONTID", s.getFontIds()[0]));
            // The & 0xFF undoes the byte cast made in findCharShape, so ratios from 128 to 255
            // come out positive.
            shape.addContent(languages("RATIO", s.getFontScales()[0] & 0xFF));
            shape.addContent(languages("CHARSPACING", s.getLetterSpacings()[0]));
            shape.addContent(languages("RELSIZE", 100));
            shape.addContent(languages("CHAROFFSET", 0));
            if (s.isItalic())
                shape.addContent(new Element("ITALIC"));
            if (s.isBold())
                shape.addContent(new Element("BOLD"));
            if (s.isUnderline())
                shape.addContent(line("UNDERLINE", "Bottom",
                        s.getUnderlineColor() != null ? s.getUnderlineColor() : s.getTextColor()));
            if (s.isStrikethrough())
                shape.addContent(line("STRIKEOUT", "Continuous",
                        s.getStrikeColor() != null ? s.getStrikeColor() : s.getTextColor()));
            // Offset 0 (normal text) adds neither element.
            if (s.getOffset() == 1)
                shape.addContent(new Element("SUPERSCRIPT"));
            else if (s.getOffset() == 2)
                shape.addContent(new Element("SUBSCRIPT"));
            list.addContent(shape);
        }
        return list;
    }

    private Element paraShapeList() {
        Element list = new Element("PARASHAPELIST");
        list.setAttribute("Count", Integer.toString(this.paraShapes.size()));
        for (int i = 0; i < this.paraShapes.size(); i++) {
            int[] s = (int[]) this.paraShapes.get(i);
            Element shape = new Element("PARASHAPE");
            shape.setAttribute("Id", Integer.toString(i));
            // s[0] indexes paragraphAlignments, with the column chosen by format version just as
            // in lineType.
            shape.setAttribute("Align", paragraphAlignments[s[0]][this.formatVersion.equals("2002") ? 0 : 1]);
            shape.setAttribute("VerAlign", "Baseline");
            shape.setAttribute("HeadingType", "None");
            shape.setAttribute("Heading", "0");
            shape.setAttribute("Level", "0");
            shape.setAttribute("TabDef", "0");
            shape.setAttribute("BreakLatinWord", "KeepWord");
            shape.setAttribute("BreakNonLatinWord", "true");
            shape.setAttribute("Condense", "0");
            shape.setAttribute("WidowOrphan", "false");
            shape.setAttribute("KeepWithNext", "false");
            shape.setAttribute("KeepLines", "false");
            shape.setAttribute("PageBreakBefore", "false");
            shape.setAttribute("FontLineHeight", "false");
            shape.setAttribute("SnapToGrid", "false");
            // The stored wrap flag 1 means the line may break; 0 squeezes the line instead.
            shape.setAttribute("LineWrap", s[5] == 1 ? "Break" : "Squeeze");
            Element margin = new Element("PARAMARGIN");
            // Indent and margins are stored in points and written in hundredths of a point, for
            // example 5 becomes 500.
            margin.setAttribute("Indent", Integer.toString(s[2] * 100));
            margin.setAttribute("Left", Integer.toString(s[3] * 100));
            margin.setAttribute("Right", Integer.toString(s[4] * 100));
            margin.setAttribute("Prev", "0");
            margin.setAttribute("Next", "0");
            margin.setAttribute("LineSpacingType", "Percent");
            margin.setAttribute("LineSpacing", Integer.toString(s[1]));
            shape.addContent(margin);
            list.addContent(shape);
        }
        return list;
    }

    /**
     * Writes the document. The body is built first, since building it adds the character shapes
     * and pictures that the head lists.
     */
    public final void write(OutputStream out) throws IOException {
        Element root = new Element("HWPML");
        // The "2002" format gets the older version numbers; every other value gets the newer ones.
        boolean old = this.formatVersion.equals("2002");
        root.setAttribute("Version", old ? "2.0" : "2.8");
        root.setAttribute("SubVersion", old ? "5.0.0.0" : "8.0.0.0");
        root.setAttribute("Style2", "embed");

        Element bodyElement = new Element("BODY");
        this.body.appendSection(bodyElement);

        Element head = new Element("HEAD");
        Element setting = new Element("DOCSETTING");
        Element begin = new Element("BEGINNUMBER");
        begin.setAttribute("Page", "1");
        begin.setAttribute("Footnote", "1");
        begin.setAttribute("Endnote", "1");
        begin.setAttribute("Picture", "1");
        begin.setAttribute("Table", "1");
        begin.setAttribute("Equation", "1");
        setting.addContent(begin);
        head.addContent(setting);

        Element mapping = new Element("MAPPINGTABLE");
        // Binary data entries come first in the mapping table. The font faces, border fills,
        // character shapes, tab definitions, paragraph shapes and styles follow in that order.
        this.body.appendBinData(mapping);
        this.fontFaces.writeFontFaces(mapping, this.formatVersion);
        mapping.addContent(borderFillList());
        mapping.addContent(charShapeList());
        Element tabs = new Element("TABDEFLIST");
        tabs.setAttribute("Count", "1");
        Element tab = new Element("TABDEF");
        tab.setAttribute("Id", "0");
        tab.setAttribute("AutoTabLeft", "false");
        tab.setAttribute("AutoTabRight", "false");
        tabs.addContent(tab);
        mapping.addContent(tabs);
        mapping.addContent(paraShapeList());
        Element styles = new Element("STYLELIST");
        styles.setAttribute("Count", "1");
        Element style = new Element("STYLE");
        style.setAttribute("Id", "0");
        style.setAttribute("Type", "Para");
        style.setAttribute("Name", "바탕글");
        style.setAttribute("EngName", "Normal");
        // The single paragraph style points at paragraph shape 0 and character shape 0, which the
        // constructor guarantees exist.
        style.setAttribute("ParaShape", "0");
        style.setAttribute("CharShape", "0");
        style.setAttribute("NextStyle", "0");
        style.setAttribute("LangId", "1042");
        style.setAttribute("LockForm", "0");
        styles.addContent(style);
        mapping.addContent(styles);
        head.addContent(mapping);

        // HEAD is given to PageSetup instead of being added here. BODY and the binary data storage
        // are appended after this call, so they come after whatever it adds to the root.
        new PageSetup(this).appendSection(root, head);
        root.addContent(bodyElement);
        this.body.appendBinDataStorage(root);

        // The raw format adds no indentation or line breaks, so the text content of the elements
        // reaches the file unchanged.
        Format format = Format.getRawFormat();
        format.setEncoding("UTF-8");
        new XMLOutputter(format).output(new Document(root), out);
    }
}
