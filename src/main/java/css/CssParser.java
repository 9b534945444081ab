/*
 * Turns CSS text into a table of CssInfo objects keyed by selector, which getStyles hands out.
 * parseStylesheet reads the text from source, strips HTML wrappers and comments, and splits it
 * into selector{declarations} blocks. It passes each block's properties, kept by isKnownProperty
 * inside parseDeclarations, to applyDeclarations. applyDeclarations merges them into the CssInfo
 * already stored for that selector, or into defaults, using the parseX helpers to turn values into
 * ints, Colors and LineStyle borders. The styles table is the shared state: parseStylesheet
 * creates it and applyDeclarations fills it, so getStyles returns null until parseStylesheet has
 * run on a non-empty source.
 */
package css;

import app.report.model.LineStyle;
import com.quadebex.common.util.UnitConverter;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *CSS Parser Class
 *
 */
public class CssParser {

    /**
     * Stylesheet text when inline is true, otherwise a URL string that parseStylesheet opens; it
     * must not be null, since parseStylesheet calls equals on it.
     */
    private String source;
    /**
     * Chooses between reading source as CSS text or as a URL; the constructor leaves it false and
     * it is private with no setter, so parseStylesheet reads source as a URL.
     */
    private boolean inline = false;
    /**
     * Maps each flattened selector to its CssInfo; null until parseStylesheet runs with a
     * non-empty source, then replaced by a fresh table on each such run.
     */
    private Hashtable styles;
    /**
     * applyDeclarations matches properties by index into this array, so entries must keep their
     * positions; index 23, background-color, shares a branch with background at 10.
     * isKnownProperty also uses the array to drop any other property, comparing case-sensitively.
     */
    private final String[] propertyNames = {
        "font-family", "font-size", "font-style", "font-weight", "text-decoration",
        "text-align", "vertical-align", "width", "height", "color", "background", "border", "border-left",
        "border-right", "border-top", "border-bottom", "padding", "padding-top", "padding-right", "padding-bottom",
        "padding-left", "line-height", "list-style", "background-color"	// 23
    };

    /**
     *
     * @param source String
     */
    public CssParser(String source) {

        // Only stores the source; no reading or parsing happens until parseStylesheet is called.
        inline = false;
        this.source = source;
        // hashtable of CssInfo objects by selector
        this.styles = null;
    }

    /**
     *
     * @return Hashtable
     */
    public final Hashtable getStyles() {

        // Returns the table itself, so callers see and can change the stored CssInfo objects; null
        // if parseStylesheet has not run or source was empty.
        return styles;
    }

    /**
     * CSS parse
     */
    public final void parseStylesheet() {

        // read stylesheet
        String css = "";

        // An empty source skips everything and leaves styles as it was, which is null on a fresh
        // parser.
        if (!source.equals("")) {

            if (inline == true) {
                css = source;
            } else {
                // stylesheet from URL
                try {

                    // A malformed URL or a read failure is printed and leaves css empty, so the
                    // parse below yields an empty styles table rather than null.
                    URL url = new URL(this.source);
                    InputStream is = url.openStream();
                    StringBuffer sb = new StringBuffer();
                    // No charset is passed to InputStreamReader, so the bytes are decoded with the
                    // platform default charset.
                    BufferedReader br = new BufferedReader(new InputStreamReader(new BufferedInputStream(is)));

                    char[] buffer = null;
                    int bufferSize = 8192;
                    int sizeRead = 0;

                    try {
                        // Only sizeRead chars of each chunk are appended, so a short final read
                        // adds no stale buffer contents; -1 marks end of stream.
                        while ((sizeRead = br.read(buffer = new char[bufferSize], 0, bufferSize)) != -1)
                            sb.append(new String(buffer, 0, sizeRead));
                    } finally {
                        // Closing in finally releases the streams even when a read throws; that
                        // IOException then reaches the outer catch.
                        br.close();
                        is.close();
                    }

                    css = sb.toString().trim();

                } catch (java.net.MalformedURLException e) {
                    e.printStackTrace();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }

            // create container
            styles = new Hashtable();
            int closeBracketPos = 0;
            int pos = 0;
            int semicolonPos = 0;
            String stylesheet = "";

            // delete non-CSS text
            css = StringUtil.replaceAll(css, "<style>", "");
            css = StringUtil.replaceAll(css, "</style>", "");
            css = StringUtil.replaceAll(css, "<!--", "");
            css = StringUtil.replaceAll(css, "-->", "");
            // Only this exact lowercase spelling with double quotes is removed; any other @charset
            // form stays in the text and becomes part of the next selector.
            css = StringUtil.replaceAll(css, "@charset \"utf-8\";", "");

            // delete the @-moz rule
            css = StringUtil.replaceAll(css, "@-moz-document url-prefix() {.result_num dt, .result_num dd {line-height:1.6 !important}}", "");
            

            // search comment and delete
            int nextCommentStart = 0;
            while ((nextCommentStart = css.indexOf("/*", pos)) >= 0) {

                int nextCommentEnd = css.indexOf("*/", nextCommentStart + 2);
                // An unclosed comment stops the stripping and stays in the text, where it is then
                // parsed as CSS.
                if (nextCommentEnd < 0) {
                    break;
                }
                stylesheet = css.substring(nextCommentStart, nextCommentEnd + 2);
                css = StringUtil.replaceAll(css, stylesheet, "");
            }

            // parse CSS text
            while ((closeBracketPos = css.indexOf('}', pos)) >= 0) {

                // The '{' is searched from pos, so when it does not come before the next '}' there
                // is no well-formed block; the text up to that '}' is skipped, e.g. "a } b { c }"
                // drops "a " and then reads block "b".
                int openBracketPos = css.indexOf('{', pos);
                if (openBracketPos >= 0 && openBracketPos < closeBracketPos) {

                    // The selector is everything since the previous '}' or the start, so stray
                    // text between blocks becomes part of it.
                    String selector = css.substring(pos, openBracketPos).trim();

                    // css selector empty check
                    if (selector.compareTo("") != 0) {

                    	String decl = css.substring(openBracketPos + 1, closeBracketPos).trim();

                        // css declaration empty check
                        if (decl.compareToIgnoreCase("") != 0) {

                            int selectors_count = 0;
                            // A selector group such as "h1, .a b" splits into "h1" and " .a b",
                            // and every member receives the same declarations.
                            StringTokenizer tokenizer = new StringTokenizer(selector, ",");
                            if ((selectors_count = tokenizer.countTokens()) >= 0) {

                                int k = 0;
                                String[] token = new String[selectors_count];
                                while (k < selectors_count) {
                                    token[k] = tokenizer.nextToken().toString();
                                    k++;
                                }

                                Hashtable declarations = null;
                                selector = "";

                                for (k = 0; k < token.length; k++) {

                                    selector = token[k].trim();
                                    // Both '#' and spaces become '.', so "#main p" is stored as
                                    // ".main.p" and "a  b" as "a..b"; lookups in styles must use
                                    // this flattened form.
                                    selector = StringUtil.replaceAll(selector, "#", ".");
                                    selector = StringUtil.replaceAll(selector, " ", ".");

                                    // only parse first declaration set
                                    if (k == 0) {
                                        // The declarations are parsed once per block and the same
                                        // Hashtable serves every selector of the group;
                                        // applyDeclarations only reads it.
                                        declarations = parseDeclarations(decl);
                                    }

                                    // A block whose properties are all unknown gives an empty
                                    // table, so no CssInfo is created or changed for it.
                                    if (declarations.size() > 0) {
                                        applyDeclarations(selector, declarations);
                                    }
                                }
                            }
                        }
                    }
                }

                // Moving past '}' makes the next selector start right after this block.
                pos = closeBracketPos + 1;
            }
        }
    }

    /**
     * apply CSS declarations
     * @param selector String
     * @param declarations Hashtable
     */
    @SuppressWarnings("unchecked")
    private void applyDeclarations(String selector, Hashtable declarations) {

        Object key = null;
        Object value = null;

        // These defaults apply to a selector seen for the first time; a later block for the same
        // selector starts from its stored values instead.
        String fontFamily = "돋움";
        int fontSize = 10;
        String fontStyle = "";
        String fontWeight = "";
        Color color = Color.black;
        Color backgroundColor = Color.white;
        // -1 is also the value parseTextAlign returns for an unrecognised alignment.
        int textAlign = -1;
        // New selectors default to 1, the value parseVerticalAlign gives for middle, while an
        // unrecognised vertical-align value yields 0.
        int verticalAlign = 1;
        boolean underline = false;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        int paddingLeft = 0;
        int width = 0;
        int height = 0;
        int lineHeight = 0;
        String listStyle = "none";

        int[] boxValues = null;
        int cssLen = 0;

        // A selector repeated across blocks, or listed in several groups, merges into this single
        // CssInfo, property by property.
        CssInfo ci = (CssInfo) styles.get(selector);

        Hashtable borders = null;

        // new CSS Info
        if (ci == null) {
            ci = new CssInfo();
            borders = new Hashtable();
        } else {

            // selector already known: start from its values

            borders = ci.getBorders();
            // Stored values seed the locals so properties missing from this block keep what
            // earlier blocks set; the borders table is the stored one and is changed in place.
            fontFamily = ci.getFontFamily();
            fontSize = ci.getFontSize();
            ci.getFontStyle();

            color = ci.getColor();
            backgroundColor = ci.getBackgroundColor();

            textAlign = ci.getTextAlign();
            verticalAlign = ci.getVerticalAlign();

            underline = ci.isUnderline();
            paddingTop = ci.getPaddingTop();
            paddingRight = ci.getPaddingRight();
            paddingBottom = ci.getPaddingBottom();
            paddingLeft = ci.getPaddingLeft();
            listStyle = ci.getListStyle();
        }

        // Font style and weight are not carried over: a block that sets neither ends with
        // parseFontStyle("", "") = 0, which replaces any bold or italic from an earlier block for
        // the same selector.
        fontStyle = "";
        fontWeight = "";

        // Hashtable enumeration order is not source order, so when two keys set the same value,
        // such as background and background-color or border and border-left, the one enumerated
        // last decides it.
        Enumeration properties = declarations.keys();
        while (properties.hasMoreElements()) {

            key = properties.nextElement();

            String property = key.toString();
            String decl = declarations.get(key).toString();

            // styles declaration
            if (key.toString().equalsIgnoreCase(propertyNames[0])) {

                // A fixed substring of the value is replaced with "HT" before the first family is
                // taken.
                fontFamily = parseFontFamily(StringUtil.replaceAll(decl, "한양", "HT"));

            } else if (key.toString().equalsIgnoreCase(propertyNames[1])) {
                fontSize = parseFontSize(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[2])) {
                fontStyle = decl;
            } else if (key.toString().equalsIgnoreCase(propertyNames[3])) {
                fontWeight = decl;
            } else if (key.toString().equalsIgnoreCase(propertyNames[4])) {
                underline = parseUnderline(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[5])) {
                textAlign = parseTextAlign(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[6])) {
                verticalAlign = parseVerticalAlign(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[7])) {
                parseLength(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[8])) {
                parseLength(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[9])) {
                color = parseColor(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[10])
                    || key.toString().equalsIgnoreCase(propertyNames[23])) {

                backgroundColor = parseColor(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[11])) {

                // The shorthand writes a separately parsed LineStyle to each of the four sides,
                // keyed L, R, T and B.
                putBorderSide(borders, "L", decl);
                putBorderSide(borders, "R", decl);
                putBorderSide(borders, "T", decl);
                putBorderSide(borders, "B", decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[12])) {
                putBorderSide(borders, "L", decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[13])) {
                putBorderSide(borders, "R", decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[14])) {
                putBorderSide(borders, "T", decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[15])) {
                putBorderSide(borders, "B", decl);
            }
            else if (key.toString().equalsIgnoreCase(propertyNames[16])) {

                // parseBoxValues returns top, right, bottom, left, the order read here.
                boxValues = parseBoxValues(decl);

                paddingTop = boxValues[0];
                paddingRight = boxValues[1];
                paddingBottom = boxValues[2];
                paddingLeft = boxValues[3];
            }
            else if (key.toString().equalsIgnoreCase(propertyNames[17])) {
                paddingTop = parseLength(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[18])) {
                paddingRight = parseLength(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[19])) {
                paddingBottom = parseLength(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[20])) {
                paddingLeft = parseLength(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[21])) {

                lineHeight = parseLineHeight(decl);
            } else if (key.toString().equalsIgnoreCase(propertyNames[22])) {
                listStyle = decl;
            }
        }

        // save CSSInfo

        int style = parseFontStyle(fontStyle, fontWeight);

        // The stored selector is the flattened one, the same string used as the key in styles.
        ci.setSelector(selector);
        ci.setFontFamily(fontFamily);
        ci.setFontSize(fontSize);
        ci.setFontStyle(style);
        ci.setColor(color);
        ci.setTextAlign(textAlign);
        ci.setVerticalAlign(verticalAlign);
        ci.setBackgroundColor(backgroundColor);
        ci.setBorders(borders);
        ci.setUnderline(underline);
        ci.setPaddingLeft(paddingLeft);
        ci.setPaddingRight(paddingRight);
        ci.setPaddingTop(paddingTop);
        ci.setPaddingBottom(paddingBottom);
        ci.setListStyle(listStyle);

        // For an existing selector this puts the same object back; for a new one it adds the
        // entry.
        styles.put(selector, ci);
    }

    /**
     * CSS declaration parse
     * @param css String
     * @return Hashtable
     */
    private Hashtable parseDeclarations(String css) {

        int semicolonPos = 0;
        int colonPos = 0;
        int pos = 0;
        String propertyName = "";

        Hashtable declarations = new Hashtable();

        // Splits on ';' and takes the name before ':'; e.g. "color: red; font-size: 12pt" gives
        // {color=red, font-size=12pt}. A repeated property keeps its last value, since put
        // replaces the earlier one.
        while ((semicolonPos = css.indexOf(";", pos)) >= 0) {

            colonPos = css.indexOf(":", pos);
            if (colonPos >= 0) {
                propertyName = css.substring(pos, colonPos).trim();
                if (propertyName.compareTo("") != 0) {
                    if (isKnownProperty(propertyName) == true) {

                        // Values are trimmed but keep any "!important", which the value parser for
                        // that property then receives.
                        declarations.put(propertyName, css.substring(colonPos + 1, semicolonPos).trim());
                    }
                }
            }

            pos = semicolonPos + 1;
        }

        // Handles a last declaration not followed by ';', such as the "font-size: 12pt" in "color:
        // red; font-size: 12pt".
        if (css.substring(pos, css.length()).length() > 0) {
            colonPos = css.indexOf(":", pos);
            if (colonPos >= 0) {
                propertyName = css.substring(pos, colonPos).trim();
                if (propertyName.compareTo("") != 0) {
                    if (isKnownProperty(propertyName) == true) {
                        declarations.put(propertyName, css.substring(colonPos + 1, css.length()).trim());
                    }
                }
            }
        }

        // declaration without any ';'
        if(css.indexOf(';', 0)<0) {
        	// With no ';' at all, pos is 0 here, so the whole text is read as one name:value pair.
        	if (css.length() > 0) {
		        colonPos = css.indexOf(":", pos);
		        if (colonPos >= 0) {
		            propertyName = css.substring(pos, colonPos).trim();
		            if (propertyName.compareTo("") != 0) {
		                if (isKnownProperty(propertyName) == true) {
		                    declarations.put(propertyName, css.substring(colonPos + 1, css.length()).trim());
		                }
		            }
		        }        	
        	}
        }

        return declarations;
    }

    /**
     * Check whether CSS known property
     * @param name String
     * @return boolean
     */
    private boolean isKnownProperty(String name) {

        for (int i = 0; i < propertyNames.length; i++) {
            // The match is exact and case-sensitive, so "Color" or "FONT-SIZE" is dropped.
            if (propertyNames[i].equals(name) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse CSS font family
     * @param css String
     * @return String
     */
    private String parseFontFamily(String css) {

        String fontFam = "";

        // Only the first comma-separated family is kept, with double quotes removed; e.g. "\"Times
        // New Roman\", serif" gives Times New Roman. Single quotes stay, the token is not trimmed,
        // and an empty value returns "".
        StringTokenizer tokenizer = new StringTokenizer(css, ",");

        int tokenCount = 0;
        if ((tokenCount = tokenizer.countTokens()) >= 0) {

            int i = 0;
            String[] token = new String[tokenCount];
            while (i < tokenCount) {

                token[i] = tokenizer.nextToken().toString();

                if (i == 0) {
                    fontFam = token[i];
                    fontFam = StringUtil.replaceAll(fontFam, "\"", "");
                }
                i++;
            }
        }

        return fontFam;
    }

    /**
     * CSS text align parse
     * @param css String
     * @return int
     */
    private int parseTextAlign(String css) {

        // justify is treated the same as left.
        if (css.equalsIgnoreCase("left") == true
                || css.equalsIgnoreCase("justify") == true) {
            return 0;
        } else if (css.equalsIgnoreCase("center") == true) {
            return 1;
        } else if (css.equalsIgnoreCase("right") == true) {
            return 2;
        }

        return -1;
    }

    /**
     * CSS vertical align parse
     * @param css String
     * @return int
     */
    private int parseVerticalAlign(String css) {

        if (css.equalsIgnoreCase("top") == true) {
            return 0;
        } else if (css.equalsIgnoreCase("middle") == true) {
            return 1;
        } else if (css.equalsIgnoreCase("bottom") == true) {
            return 2;
        }

        // Unknown values, such as baseline or a value followed by !important, fall back to 0, the
        // value for top.
        return 0;
    }

    /**
     * CSS font style parse
     * @param fontstyle String
     * @param fontweight String
     * @return int
     */
    private int parseFontStyle(String fontstyle, String fontweight) {

        // Font.PLAIN is 0, BOLD 1 and ITALIC 2, so adding gives the same result as OR-ing: italic
        // with bold yields 3. Numeric weights such as 700 and styles such as oblique add nothing.
        int style = 0;

        if (fontstyle.equalsIgnoreCase("normal") == true) {
            style += Font.PLAIN;
        } else if (fontstyle.equalsIgnoreCase("italic") == true) {
            style += Font.ITALIC;
        }

        if (fontweight.equalsIgnoreCase("normal") == true) {
            style += Font.PLAIN;
        } else if (fontweight.equalsIgnoreCase("bold") == true
                || fontweight.equalsIgnoreCase("bolder") == true) {
            style += Font.BOLD;
        }

        return style;
    }

    /**
     * CSS font size parse
     * @param css String
     * @return int
     */
    private int parseFontSize(String css) {

        // Only the text before the first space is used, which drops a trailing "!important". pt
        // values are kept as given, px values are converted to points at the resolution used by
        // UnitConverter.pointsToDefaultPixels, and any other unit yields 0. A fractional number
        // such as "10.5pt" is rounded to the nearest whole point.
        String decl = css;
        int pos = 0;

        int fontsize = 0;
        String temp_value = decl;

        if ((pos = temp_value.indexOf(" ")) >= 0) {
            String fontSize = temp_value.substring(0, pos);
            String tmp = StringUtil.replaceAll(fontSize, "!important", "");
            temp_value = fontSize.trim();
        }

        if ((pos = temp_value.indexOf("pt")) >= 0) {

            String number = temp_value.substring(0, pos).trim();
            // A non-numeric number part, e.g. "bigpt", makes Double.parseDouble throw
            // NumberFormatException, which this method does not catch.
            fontsize = (int) Math.round(Double.parseDouble(number));
        } else if ((pos = temp_value.indexOf("px")) >= 0) {

            String number = temp_value.substring(0, pos).trim();
            // For example, if UnitConverter.pointsToDefaultPixels(72.0) returned 96, "16px" would
            // give 16 * 72 / 96 = 12 points.
            fontsize = (int) Math.round(Double.parseDouble(number) * 72 / UnitConverter.pointsToDefaultPixels(72.0));
        } else {
            fontsize = 0;
        }

        return fontsize;
    }

    /**
     * CSS border style parse
     * @param css String
     * @return int
     */
    private int parseBorderStyle(String css) {

        // Other styles, such as double, none or groove, map to -1.
        if (css.equalsIgnoreCase("solid") == true) {
            return 0;
        } else if (css.equalsIgnoreCase("dotted") == true) {
            return 1;
        } else if (css.equalsIgnoreCase("dashed") == true) {
            return 2;
        }

        return -1;
    }

    /**
     * CSS border width parse
     * @param css String
     * @return int
     */
    private int parsePixels(String css) {

        String decl = "";
        // Only a "px" after position 0 is cut off: "2px" gives 2 and "3" gives 3, while "thin",
        // "1.5px" or a bare "px" give 0 through the caught NumberFormatException.
        int pos = css.indexOf("px");

        if (pos > 0) {
            decl = css.substring(0, pos).trim();
        } else {
            decl = css;
        }

        try {
            return Integer.parseInt(decl);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * CSS border parse
     * @param css String
     * @return LineStyle
     */
    private LineStyle parseBorder(String css) {

        LineStyle retVal = null;
        int style = 0;
        int width = 0;
        Color color = Color.black;

        // Tokens are read by position as width, style, color; e.g. "1px solid #ff0000" gives
        // LineStyle(0, 1, red), while "solid 1px red" gives width 0 and style -1.
        StringTokenizer tokenizer = new StringTokenizer(css, " ");

        int i = 0;
        int tokenCount = 0;
        String[] token = new String[0];
        if ((tokenCount = tokenizer.countTokens()) >= 0) {

            token = new String[tokenCount];
            while (i < token.length) {
                token[i] = tokenizer.nextToken().toString();
                i++;
            }
        }
        // An empty value gives style -1 with width 0 and black.
        if (tokenCount == 0) {
            retVal = new LineStyle(-1, width, color);
        } else if (tokenCount >= 1) {

            // With only a width, style stays 0, the value for solid, and color stays black.
            width = parsePixels(token[0]);
            if (tokenCount > 1) {
                style = parseBorderStyle(token[1]);
            }
            if (tokenCount > 2) {
                color = parseColor(token[2]);
            }
            retVal = new LineStyle(style, width, color);
        }

        return retVal;
    }

    /**
     * put the parsed border of one side
     * @param borders Hashtable
     * @param side String
     * @param css String
     */
    private void putBorderSide(Hashtable borders, String side, String css) {

        Object value = null;
        LineStyle border = null;
        value = borders.get(side);
        border = (LineStyle) value;

        if (border != null) {
            borders.remove(side);
        }

        // Any earlier LineStyle for the side is replaced by this freshly parsed one.
        border = parseBorder(css);
        borders.put(side, border);
    }

    /**
     * CSS color parse
     * @param css String
     * @return Color
     */
    private Color parseColor(String css) {

        // map
        if (css.equals("black") == true) {
            // Names match exactly and case-sensitively, so "Red" falls through to the hex parse
            // below and ends as black.
            return new Color(0x00, 0x00, 0x00);
        }
        if (css.equals("silver") == true) {
            return new Color(0xc0, 0xc0, 0xc0);
        }
        if (css.equals("gray") == true) {
            return new Color(0x80, 0x80, 0x80);
        }
        if (css.equals("grey") == true) {
            return new Color(0x80, 0x80, 0x80);
        }
        if (css.equals("white") == true) {
            return new Color(0xff, 0xff, 0xff);
        }
        if (css.equals("maroon") == true) {
            return new Color(0x80, 0x00, 0x00);
        }
        if (css.equals("red") == true) {
            return new Color(0xff, 0x00, 0x00);
        }
        if (css.equals("purple") == true) {
            return new Color(0x80, 0x00, 0x80);
        }
        if (css.equals("fuchsia") == true) {
            return new Color(0xff, 0x00, 0xff);
        }
        if (css.equals("pink") == true) {
            return new Color(255, 192, 203);
        }
        if (css.equals("green") == true) {
            return new Color(0x00, 0x80, 0x00);
        }
        if (css.equals("lime") == true) {
            return new Color(0x00, 0xff, 0x00);
        }
        if (css.equals("olive") == true) {
            return new Color(0x80, 0x80, 0x00);
        }
        if (css.equals("yellow") == true) {
            return new Color(0xff, 0xff, 0x00);
        }
        if (css.equals("navy") == true) {
            return new Color(0x00, 0x00, 0x80);
        }
        if (css.equals("blue") == true) {
            return new Color(0x00, 0x00, 0xff);
        }
        if (css.equals("teal") == true) {
            return new Color(0x00, 0x80, 0x80);
        }
        if (css.equals("aqua") == true) {
            return new Color(0x00, 0xff, 0xff);
        }
        if (css.equals("orange") == true) {
            return new Color(0xff, 0xa5, 0x00);
        }

        // parse
        try {

            int length = css.length();
            // Text after a space following '#' is cut off, so "#ff0000 !important" reads as
            // #ff0000.
            int pound = css.indexOf("#");
            int space = css.indexOf(" ", pound);

            if (space < length && space != -1) {
                css = css.substring(pound, space);
            }

            css = css.replace("#", "");
            // The first six hex digits give red, green and blue; e.g. "#1a2b3c" gives (26, 43,
            // 60). Three-digit forms, rgb(...) and unknown names throw and end in the catch below.
            String subred = css.substring(0, 2);
            String subgreen = css.substring(2, 4);
            String subblue = css.substring(4, 6);

            int[] rgb = {Integer.parseInt(subred, 16), Integer.parseInt(subgreen, 16), Integer.parseInt(subblue, 16)};
            return new Color(rgb[0], rgb[1], rgb[2]);
        } catch (Exception e) {
            return new Color(0x00, 0x00, 0x00);
        }
    }

    /**
     * CSS underline parse
     * @param css String
     * @return boolean
     */
    private boolean parseUnderline(String css) {

        // Only a lone "underline", in any case, counts; "underline overline" or "none" give false.
        if (css.equalsIgnoreCase("underline") == true) {
            return true;
        }

        return false;
    }

    /**
     * CSS length parse (px, pt, %); percentages are returned negated
     * @param css String
     * @return int
     */
    private int parseLength(String css) {

        // Uses the first space-separated token. px is taken as is, pt is converted with
        // UnitConverter.pointsToDefaultPixels, and % is returned negated, so "50%" gives -50. A
        // unitless value such as "0" or "auto", or a non-integer such as "1.5px", gives 0.
        int pos = 0;
        int spacePos = css.indexOf(" ");
        String tmpStr = "";

        if (spacePos >= 0) {

            tmpStr = css.substring(0, spacePos);
            String tmp = StringUtil.replaceAll(tmpStr, "!important", "");

            tmpStr = tmpStr.trim();
        }
        else {
        	tmpStr = css;
        }

        try {
            if ((pos = tmpStr.indexOf("px")) >= 0) {
                // Removing "px" before parsing turns "5px" into 5; pt and % are checked only when
                // the token contains no "px".
                return Integer.parseInt(StringUtil.replaceAll(tmpStr, "px", ""));
            } else if ((pos = tmpStr.indexOf("pt")) >= 0) {
            	// Integer.parseInt admits only whole numbers, so "12pt" gives
            	// pointsToDefaultPixels(12.0) and "10.5pt" gives 0.
            	return UnitConverter.pointsToDefaultPixels((double) Integer.parseInt(StringUtil.replaceAll(tmpStr, "pt", "")));
            } else if ((pos = tmpStr.indexOf("%")) >= 0) {
                return -1 * Integer.parseInt(StringUtil.replaceAll(tmpStr, "%", ""));
            } else {
            	return 0;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * CSS box model parse
     * @param css String
     * @return int[]
     */
    private int[] parseBoxValues(String css) {

        // Order is top, right, bottom, left; all four stay 0 only when the value has no tokens.
        int[] retVal = new int[4];

        StringTokenizer tokenizer = new StringTokenizer(css, " ");

        int i = 0;
        int tokenCount = 0;
        String[] token = new String[0];

        int value = 0;
        String newCss = "";

        if ((tokenCount = tokenizer.countTokens()) >= 0) {

            token = new String[tokenCount];
            while (i < token.length) {

                token[i] = tokenizer.nextToken().toString();

                // Each token goes through parseLength, so percentages come back negated here too.
                value = parseLength(token[i].trim());

                // apply
                if (i == 0) {
                    // Follows the CSS shorthand: one value sets all sides, a second sets right and
                    // left, a third bottom, a fourth left. E.g. "4px 8px" gives [4, 8, 4, 8] and
                    // "1px 2px 3px" gives [1, 2, 3, 2]; tokens after the fourth are ignored.
                    retVal[0] = value;
                    retVal[1] = value;
                    retVal[2] = value;
                    retVal[3] = value;
                } else if (i == 1) {
                    retVal[1] = value;
                    retVal[3] = value;
                } else if (i == 2) {
                    retVal[2] = value;
                } else if (i == 3) {
                    retVal[3] = value;
                }
                i++;
            }
        }

        return retVal;
    }

    /**
     * CSS line height parse; line-height is not evaluated
     * @param css String
     * @return int
     */
    private int parseLineHeight(String css) {

        return 0;
    }
}
