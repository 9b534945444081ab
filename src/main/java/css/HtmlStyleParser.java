/*
 * Collects the body of an HTML document, as the Swing HTML parser reports it, into three parallel
 * lists held in the caller's out array. out[0] gets the kind of each event ("content", "tag_head"
 * or "tag_tail"), out[1] its payload and out[2] the tag name, or an empty string for text. Nothing
 * is recorded until a body start tag sets inBody, and the body end tag clears it again. For start
 * tags of body, p, div, span, font, table and td, chosen HTML attributes and parts of an inline
 * style are gathered into a pair of name and value Vectors, with colors turned into Color objects
 * and font sizes into numeric strings. Each recorded event adds exactly one entry to each of the
 * three lists, which keeps them index-aligned.
 */
package css;

import com.quadebex.common.util.UnitConverter;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Strips off the html tags for later formatting.
 *
 */
class HtmlStyleParser extends HTMLEditorKit.ParserCallback
{
    /**
     * The caller's lists, which this parser only appends to. Index 0 holds event kinds, index 1
     * payloads (text, a tag name, or a Vector[] name/value pair), and index 2 tag names, with ""
     * for text.
     */
    Vector[] out=null;
    /**
     * True between the body start tag and the body end tag. Events outside that span add nothing
     * to the lists.
     */
    boolean inBody=false;
    final HtmlTokenizer htmlTokenizer;

/**
 * tokens must already hold at least three Vectors. They are shared with the caller, who reads the
 * results after parsing.
 */
public HtmlStyleParser(final HtmlTokenizer htmlTokenizer,  Vector[] tokens)
{
    super();
    this.htmlTokenizer = htmlTokenizer;
    out=tokens;
}

public final void handleText(char[] data, int pos) 
{

    if (inBody)
    {
        // Text gets one entry in each list: the kind here, the cleaned text in out[1] and an empty
        // tag name in out[2].
        out[0].add("content");

        // Strip carriage returns and new lines
        String dataString = new String(data);
        // Line breaks are removed with no space put in their place, so "foo\r\nbar" becomes
        // "foobar".
        dataString = StringUtil.replaceAll(dataString,"\r","");
        dataString = StringUtil.replaceAll(dataString,"\n","");
        out[1].add(dataString);

        // Parse style
        out[2].add("");
    }
}

public final void handleStartTag( HTML.Tag tag, MutableAttributeSet a, int pos)
{
    String tagString =tag.toString();
    String styleString="";

    // style[0] holds attribute names and style[1] the matching values at the same index. A value
    // is a Color for color attributes and a String otherwise.
    Vector[] style = new Vector[2];
    style[0]=new Vector();
    style[1]=new Vector();


    // inBody is set before the check below so that the body tag itself is recorded as the first
    // tag_head.
    if (tagString.equals("body") )
        inBody=true;

    if (inBody)
    {
        out[0].add("tag_head");

        if ( tagString.equals("body") )
        {
            // Both body colors go through parseColor, so "white" is stored as Color(255,255,255)
            // under the "bgcolor" name.
            HTML.Attribute bgcolor = HTML.Attribute.BGCOLOR;
            String bgcolorString = bgcolor.toString();
            Object bgcolorObject = a.getAttribute(bgcolor);
            if (bgcolorObject!=null)
            {
                styleString = (String)bgcolorObject;
                style[0].addElement(bgcolorString);
                style[1].addElement(parseColor(styleString));
            }

            HTML.Attribute text = HTML.Attribute.TEXT;
            String textString = text.toString();
            Object textObject = a.getAttribute(text);
            if (textObject!=null)
            {
                styleString = (String)textObject;
                style[0].addElement(textString);
                style[1].addElement(parseColor(styleString));
            }
        }
        else
        if ( tagString.equals("p") )
        {
            // align and the raw style text are stored as given. addStyleAttributes then adds the
            // parsed parts of that same style text after them, so a styled p carries both forms.
            HTML.Attribute align = HTML.Attribute.ALIGN;
            String alignString = align.toString();
            Object alignObject = a.getAttribute(align);
            if (alignObject!=null)
            {
                styleString = (String)alignObject;
                style[0].addElement(alignString);
                style[1].addElement(styleString);
            }

            HTML.Attribute styleAttr = HTML.Attribute.STYLE;
            String styleAttrString = styleAttr.toString();
            Object styleAttrObject = a.getAttribute(styleAttr);
            if (styleAttrObject!=null)
            {
                styleString = (String)styleAttrObject;
                style[0].addElement(styleAttrString);
                style[1].addElement(styleString);
            }

            //Add further style attributes
            addStyleAttributes(a, style);

        }
        else
        if ( tagString.equals("div") )
        {
            // div reads only bgcolor. Its style attribute is not parsed.
            HTML.Attribute bgcolor = HTML.Attribute.BGCOLOR;
            String bgcolorString = bgcolor.toString();
            Object bgcolorObject = a.getAttribute(bgcolor);
            if (bgcolorObject!=null)
            {
                styleString = (String)bgcolorObject;
                style[0].addElement(bgcolorString);
                style[1].addElement(parseColor(styleString));
            }
        }
        else
        if ( tagString.equals("span") )
        {
            //Add style attributes
            addStyleAttributes(a, style);
        }
        else
        if ( tagString.equals("font") )
        {
            // color and background are parsed into Color objects, while face is kept as the raw
            // string.
            HTML.Attribute color = HTML.Attribute.COLOR;
            String colorString = color.toString();
            Object colorObject = a.getAttribute(color);
            if (colorObject!=null)
            {
                styleString = (String)colorObject;
                style[0].addElement(colorString);
                style[1].addElement(parseColor(styleString));
            }

            HTML.Attribute background = HTML.Attribute.BACKGROUND;
            String backgroundString = background.toString();
            Object backgroundObject = a.getAttribute(background);
            if (backgroundObject!=null)
            {
                styleString = (String)backgroundObject;
                style[0].addElement(backgroundString);
                style[1].addElement(parseColor(styleString));
            }

            HTML.Attribute face = HTML.Attribute.FACE;
            String faceString = face.toString();
            Object faceObject = a.getAttribute(face);
            if (faceObject!=null)
            {
                styleString = (String)faceObject;
                style[0].addElement(faceString);
                style[1].addElement(styleString);
            }

            HTML.Attribute size = HTML.Attribute.SIZE;
            String sizeString = size.toString();
            Object sizeObject = a.getAttribute(size);
            if (sizeObject!=null)
            {
                styleString = (String)sizeObject;
                style[0].addElement(sizeString);
                // The HTML size number becomes a fixed code, so size="3" is stored as "15" and
                // size="9" as "46".
                style[1].addElement( htmlSizeToCode(styleString) );
            }
        }
        else
        if ( tagString.equals("table") )
        {
            // Table spacing values are kept as raw strings, so border="1" is stored as "1" without
            // any unit handling.
            HTML.Attribute border = HTML.Attribute.BORDER;
            String borderString = border.toString();
            Object borderObject = a.getAttribute(border);
            if (borderObject!=null)
            {
                styleString = (String)borderObject;
                style[0].addElement(borderString);
                style[1].addElement(styleString);
            }

            HTML.Attribute cellspacing = HTML.Attribute.CELLSPACING;
            String cellspacingString = cellspacing.toString();
            Object cellspacingObject = a.getAttribute(cellspacing);
            if (cellspacingObject!=null)
            {
                styleString = (String)cellspacingObject;
                style[0].addElement(cellspacingString);
                style[1].addElement(styleString);
            }

            HTML.Attribute cellpadding = HTML.Attribute.CELLPADDING;
            String cellpaddingString = cellpadding.toString();
            Object cellpaddingObject = a.getAttribute(cellpadding);
            if (cellpaddingObject!=null)
            {
                styleString = (String)cellpaddingObject;
                style[0].addElement(cellpaddingString);
                style[1].addElement(styleString);
            }

            HTML.Attribute bgcolor = HTML.Attribute.BGCOLOR;
            String bgcolorString = bgcolor.toString();
            Object bgcolorObject = a.getAttribute(bgcolor);
            if (bgcolorObject!=null)
            {
                styleString = (String)bgcolorObject;
                style[0].addElement(bgcolorString);
                style[1].addElement(parseColor(styleString));
            }

            //Add style attributes
            addStyleAttributes(a, style);
        }
        else
        if ( tagString.equals("td") )
        {
            HTML.Attribute bgcolor = HTML.Attribute.BGCOLOR;
            String bgcolorString = bgcolor.toString();
            Object bgcolorObject = a.getAttribute(bgcolor);
            if (bgcolorObject!=null)
            {
                styleString = (String)bgcolorObject;
                style[0].addElement(bgcolorString);
                style[1].addElement(parseColor(styleString));
            }

            //Add style attributes
            addStyleAttributes(a, style);
        }

        // A tag with none of the read attributes, or any tag not listed above such as "b", gets
        // its plain name in out[1] instead of a style pair.
        if ( style[0].size() > 0 )
        {
            out[1].add(style);
        }
        else
                out[1].add(tagString);

        // out[2] always holds the tag name, so a reader can identify the tag whichever form out[1]
        // took.
        out[2].add(tag.toString());
    }
}

/**
 * Adds the supported attributes from the input attribute set.
 */
public final void addStyleAttributes(MutableAttributeSet a, Vector[] style)
{
    // Names and values are appended to style in a fixed order: left, right, top and bottom
    // borders, then font size, family, style and weight.
    String styleString = "";
    String colorString = "";
    String codeString = "";

    HTML.Attribute styleAttr = HTML.Attribute.STYLE;
    String styleAttrString = styleAttr.toString();
    Object styleAttrObject = a.getAttribute(styleAttr);
    if (styleAttrObject!=null)
    {
        String styleAttrValue = (String)styleAttrObject;
        // A fresh StyleSheet parses the inline text as a rule for the selector "style". For
        // example, style="font-size:12pt" becomes "style{font-size:12pt}", and its values are then
        // read back by CSS attribute.
        StyleSheet styleSheet = new StyleSheet();
        styleSheet.addRule("style{" + styleAttrValue + "}");
        Style cssRule = styleSheet.getStyle("style");

        // A side is added only when its border style is set. A width or color given without a
        // style produces no entries for that side.
        if ( cssRule.getAttribute(CSS.Attribute.BORDER_LEFT_STYLE) != null )
        {
            {
                // The style sheet splits a side border into its width, style and color values,
                // which are joined back into the text that addBorder reads.
                addBorder(
                        "borderleft",
                        cssRule.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH) + " "
                        + cssRule.getAttribute(CSS.Attribute.BORDER_LEFT_STYLE) + " "
                        + cssRule.getAttribute(CSS.Attribute.BORDER_LEFT_COLOR),
                        style);
            }
        }

        if ( cssRule.getAttribute(CSS.Attribute.BORDER_RIGHT_STYLE) != null )
        {
            {
                addBorder(
                        "borderright",
                        cssRule.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH) + " "
                        + cssRule.getAttribute(CSS.Attribute.BORDER_RIGHT_STYLE) + " "
                        + cssRule.getAttribute(CSS.Attribute.BORDER_RIGHT_COLOR),
                        style);
            }
        }

        if ( cssRule.getAttribute(CSS.Attribute.BORDER_TOP_STYLE) != null )
        {
            {
                addBorder(
                        "bordertop",
                        cssRule.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH) + " "
                        + cssRule.getAttribute(CSS.Attribute.BORDER_TOP_STYLE) + " "
                        + cssRule.getAttribute(CSS.Attribute.BORDER_TOP_COLOR),
                        style);
            }
        }

        if ( cssRule.getAttribute(CSS.Attribute.BORDER_BOTTOM_STYLE) != null )
        {
            {
                addBorder(
                        "borderbottom",
                        cssRule.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH) + " "
                        + cssRule.getAttribute(CSS.Attribute.BORDER_BOTTOM_STYLE) + " "
                        + cssRule.getAttribute(CSS.Attribute.BORDER_BOTTOM_COLOR),
                        style);
            }
        }

        // Only pt and px sizes add a "font-size" entry. The branches below leave any other unit
        // out.
        if ( cssRule.getAttribute(CSS.Attribute.FONT_SIZE) != null )
        {
            {
                // This is the CSS value as text, for example "12pt" or "16px".
                styleString = cssRule.getAttribute(CSS.Attribute.FONT_SIZE).
                            toString();

                //Only accept point and pixel font sizes
                int index;

                if (styleString != "")
                {
                    // A pt value keeps only the number, rounded to a whole one, so "12pt" gives
                    // "12" and "12.5pt" gives "13". Other units such as em or % add no entry.
                    if( (index = styleString.indexOf("pt"))>= 0 )
                    {
                        styleString = String.valueOf(Math.round(Double.parseDouble(styleString.substring(0,index).trim())));
                        style[0].addElement("font-size");
                        style[1].addElement(styleString);
                    }
                    else
                    if( (index = styleString.indexOf("px"))>= 0 )
                    {
                        // The unit suffix is cut off, leaving only the number to convert.
                        styleString = styleString.substring(0,index).trim();
                        style[0].addElement("font-size");

                        // The pixels are converted to whole points, so "16px" gives "12" and a
                        // fractional value such as "10.5px" is rounded.
                        String sizeString = String.valueOf(
                                Math.round( Double.parseDouble(
                                styleString.trim()) * 72 / UnitConverter.pointsToDefaultPixels(72.0)
                                ) ).toString();

                        style[1].addElement(sizeString);
                    }
                }
            }
          }

        // The family text is passed through unchanged, for example "Arial".
        if ( cssRule.getAttribute(CSS.Attribute.FONT_FAMILY) != null )
        {
            {
                styleString = cssRule.getAttribute(CSS.Attribute.FONT_FAMILY).
                            toString();

                if (styleString != "")
                {
                    style[0].addElement("font-family");
                    style[1].addElement(styleString);
                }
            }
          }

        // The style and weight below are stored as CSS gives them, such as "italic" or "bold".
        if ( cssRule.getAttribute(CSS.Attribute.FONT_STYLE) != null )
        {
            {
                styleString = cssRule.getAttribute(CSS.Attribute.FONT_STYLE).
                            toString();

                if (styleString != "")
                {
                    style[0].addElement("font-style");
                    style[1].addElement(styleString);
                }
            }
          }

        if ( cssRule.getAttribute(CSS.Attribute.FONT_WEIGHT) != null )
        {
            {
                styleString = cssRule.getAttribute(CSS.Attribute.FONT_WEIGHT).
                            toString();

                if (styleString != "")
                {
                    style[0].addElement("font-weight");
                    style[1].addElement(styleString);
                }
            }
          }
    }
}

/**
 * Appends three entries per side, in the order color, style, width, named borderName plus "color",
 * "style" or "width", for example "borderleftcolor".
 */
public final void addBorder( String borderName, String borderString, Vector[] style )
{
    String[] result = new String[3];
    StringTokenizer st = new StringTokenizer(borderString," ");

    // Defaults: color, width, style
    result[0]="#000000";
    result[1]="1px";
    result[2]="dashed";

    // Tokens are placed by kind in any order: a border style keyword is the style, a token
    // starting with a digit or '.' is the width, and anything else is the color. Missing ones
    // keep the defaults above, so "red" alone gives red, 1px, dashed. A later token of the same
    // kind replaces an earlier one.
    while ( st.hasMoreElements() )
    {
        // StringTokenizer never returns an empty token, so charAt(0) below always has a character
        // to read.
        String token = st.nextToken();
        if ( isBorderStyle(token) )
            result[2]=token;
        else
        if ( Character.isDigit(token.charAt(0)) || token.charAt(0) == '.' )
            result[1]=token;
        else
            result[0]=token;
    }

    // Add the sub-attributes
    String colorIndicator = borderName + "color";
    // For "2px solid #ff0000" on the left side, this adds borderleftcolor Color(255,0,0),
    // borderleftstyle "0" and borderleftwidth "2".
    style[0].addElement(colorIndicator);
    style[1].addElement(parseColor(result[0]));

    String styleIndicator = borderName + "style";
    style[0].addElement(styleIndicator);
    // The style keyword is stored as a numeric code string, not as the keyword itself.
    style[1].addElement(borderStyleCode(result[2]));

    String widthIndicator = borderName + "width";
    style[0].addElement(widthIndicator);
    // A width with no px suffix, such as "0.5em", is stored unchanged.
    style[1].addElement(stripPx(result[1]));
}

/**
 * Maps solid to "0", dotted to "1" and dashed to "2". Every other keyword, including "none" and
 * "double", also maps to "0".
 */
private String borderStyleCode(String inCode)
{
    if (inCode.equals("solid"))
      {return "0";}
    else
    if (inCode.equals("dotted"))
      {return "1";}
    else
    if (inCode.equals("dashed"))
      {return "2";}
    else
        {return "0";}
}

/**
 * Matches one of ten CSS border style keywords, case-sensitively, so "Solid" counts as a color
 * token in addBorder.
 */
private boolean isBorderStyle(String token)
{
    String[] styles = { "none", "hidden", "dotted", "dashed", "solid",
            "double", "groove", "ridge", "inset", "outset" };
    for (int i = 0; i < styles.length; i++)
        if (styles[i].equals(token))
            return true;
    return false;
}

private String stripPx(String inStr)
{
    int charPos = -1;

    // The test is > 0, so a leading "px" with no number in front is left in place.
    if ( ( charPos = inStr.indexOf("px") ) > 0 )
      {return inStr.substring(0,charPos);}
    else
        {return inStr;}
}

/**
 * HTML font sizes 1 to 7 map to "10", "12", "15", "18", "25", "32" and "46". Below 1 gives "10",
 * above 7 gives "46", and text that is not an integer gives "12".
 */
private String htmlSizeToCode(String inCode)
{
    int intSize=-1;

    try{
         intSize = Integer.parseInt(inCode);
       }
    catch (NumberFormatException e)
       {
        // A value such as "large" or "1.5" falls back to "12".
        return "12";
    }

    if (intSize==1)
        return"10";
    else
    if (intSize==2)
        return"12";
    else
    if (intSize==3)
        return"15";
    else
    if (intSize==4)
        return"18";
    else
    if (intSize==5)
        return"25";
    else
    if (intSize==6)
        return"32";
    else
    if (intSize==7)
        return"46";
    else
    if (intSize<1)
        return "10";
    else
    if (intSize<=7)
        return "12";
    else
        return "46";
}

/**
 * Nineteen lowercase color names, with both "gray" and "grey", map to fixed RGB values. Anything
 * else is read as six hex digits after every '#' is removed.
 */
private Color parseColor(String colorString )
{
    //Convert from text to hex
    if ( colorString.equals("black") )
        { return new Color(0,0,0); }
    else
    if ( colorString.equals("silver") )
        { return new Color(192,192,192); }
    else
    if ( colorString.equals("gray") )
        { return new Color(128,128,128); }
    else
    if ( colorString.equals("grey") )
        { return new Color(128,128,128); }
    else
    if ( colorString.equals("white") )
        { return new Color(255,255,255); }
    else
    if ( colorString.equals("maroon") )
        { return new Color(128,0,0); }
    else
    if ( colorString.equals("red") )
        { return new Color(255,0,0); }
    else
    if ( colorString.equals("purple") )
        { return new Color(128,0,128); }
    else
    if ( colorString.equals("fuchsia") )
        { return new Color(255,0,255); }
    else
    if ( colorString.equals("pink") )
        { return new Color(255,192,203); }
    else
    if ( colorString.equals("green") )
        { return new Color(0,128,0); }
    else
    if ( colorString.equals("lime") )
        { return new Color(0,255,0); }
    else
    if ( colorString.equals("olive") )
        { return new Color(128,128,0); }
    else
    if ( colorString.equals("yellow") )
        { return new Color(255,255,0); }
    else
    if ( colorString.equals("navy") )
        { return new Color(0,0,128); }
    else
    if ( colorString.equals("blue") )
        { return new Color(0,0,255); }
    else
    if ( colorString.equals("teal") )
        { return new Color(0,128,128); }
    else
    if ( colorString.equals("aqua") )
        { return new Color(0,255,255); }
    else
    if ( colorString.equals("orange") )
        { return new Color(255,165,0); }
    else
    {
        //Assume hex string
        try
        {
            //Strip off '#'
            colorString = colorString.replaceAll("#","");

            //Parse out elements
            String red = colorString.substring( 0, 2 );
            String green = colorString.substring( 2, 4 );
            String blue = colorString.substring( 4, 6 );

            // "#1a2b3c" gives Color(26,43,60), and only the first six characters are read. Fewer
            // than six characters, or non-hex digits, throw inside the try and give black.
            return new Color(  Integer.parseInt( red, 16),
                    Integer.parseInt( green, 16),
                    Integer.parseInt( blue, 16)  );
        }
        catch ( Exception e )
            { return new Color(0,0,0);  }
    }//else
}

/**
 * End-of-line strings, comments and parser errors are ignored, so they leave all three lists
 * unchanged.
 */
public final void handleEndOfLineString(String data)
{}

public final void handleComment(char[] comment, int pos)
{}

public final void handleError(String err, int pos)
{}

/**
 * The body end tag is recorded before inBody is cleared, so it becomes the last tag_tail in the
 * lists.
 */
public final void handleEndTag( HTML.Tag tag, int pos)
{
        if (inBody)
        {
            out[0].add("tag_tail");
            out[1].add(tag.toString());
            out[2].add(tag.toString());
        }
        if (tag.toString().equals("body") )
            inBody=false;
    }

/**
 * A simple tag is recorded as a tag_head with only its name. Its attributes are not read, so no
 * style pair is built for it.
 */
public final void handleSimpleTag( HTML.Tag tag, MutableAttributeSet a, int pos)
{
        if (inBody)
        {
            out[0].add("tag_head");
            out[1].add(tag.toString());
            out[2].add(tag.toString());
        }
    }
}//HtmlStyleParser
