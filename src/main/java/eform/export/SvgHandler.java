/*
 * Renders SVG page markup onto a PDF graphics canvas by acting as a SAX content handler. At each
 * opening element, the inline style sets fill colour, fill opacity, stroke colour and line width
 * on the shared canvas. Then rect, path, line and image elements are drawn at once, while a text
 * element only records its position and font and is drawn from the collected characters when it
 * closes. Coordinates, image sizes and font sizes are halved on the way to the canvas, but path
 * data is passed on as is. attach must be called before parsing, and the colour it captures is
 * restored after each path and each text element. main shows the whole sequence: decode, strip the
 * DOCTYPE and namespace declarations, build a parser that rejects DOCTYPEs, attach a canvas from a
 * PDF writer, then parse.
 */
package eform.export;

import app.pdf.ExportConfig;
import app.pdf.PdfGraphics;
import app.pdf.PdfWriter;

import codec.Base64Decoder;

import com.quadebex.common.util.ImageLoader;
import com.quadebex.common.util.StrUtil;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SvgHandler extends DefaultHandler {

    /**
     * Position of the text element being read; set at its opening tag, used and cleared at its
     * closing tag, and endElement draws only while it is non-null.
     */
    private Offset offset;
    /**
     * Geometry and href of the latest image element; it is only read within the same startElement
     * call.
     */
    private TextBox imageBox;
    /**
     * Character data buffer, cleared at every opening tag, so only the text after the last opening
     * element is left when a text element closes.
     */
    private StringBuilder text;

    /**
     * Shared drawing target set by attach; every style change and draw call in this handler goes
     * through it.
     */
    private PdfGraphics canvas;

    /**
     * True after a fill value that parses to no colour (such as "none"); it makes paths be drawn
     * with mode 2 instead of 1.
     */
    private boolean fillUnresolved = false;
    /**
     * The value fillUnresolved returns to whenever a fill parses to a colour.
     */
    private boolean defaultFillUnresolved = false;

    /**
     * Canvas colour captured by attach; it is restored after each path and each closing text tag.
     */
    Color defaultColor = null;

    public static final void main(String[] args) {
        String svg = "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\"><svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"1190\" height=\"1684\" orgwidth=\"1190\" orgheight=\"1684\" text-rendering=\"geometricPrecision\" letter-spacing=\"-0.3px\" shape-rendering=\"auto\" totalpage=\"0\" serviceid=\"\" orientation=\"\"><defs></defs><g transform=\"scale(1.0)\"><g transform=\"translate(116.0 116.0)\"><g><text x=\"50\" y=\"117.11\" style=\"fill: rgb(0,0,0); fill-opacity: 1.0; font-family: sans-serif; font-size: 80px; \" >ExampleSoft Sample Page</text></g><g><text x=\"159\" y=\"429.92\" style=\"fill: rgb(0,0,255); fill-opacity: 1.0; font-family: Arial; font-size: 29px; font-weight: bold; \" >If you&apos;re seeing this page via a web browser, </text></g><g><text x=\"159\" y=\"463.92\" style=\"fill: rgb(0,0,255); fill-opacity: 1.0; font-family: Arial; font-size: 29px; font-weight: bold; \" ></text></g><g><text x=\"133\" y=\"497.92\" style=\"fill: rgb(0,0,255); fill-opacity: 1.0; font-family: Arial; font-size: 29px; font-weight: bold; \" >it means you&apos;ve setup ExampleGateway successfully. </text></g><g><text x=\"261\" y=\"620.83\" style=\"fill: rgb(0,0,255); fill-opacity: 1.0; font-family: sans-serif; font-size: 61px; \" >Congratulations!</text></g><g><text x=\"142\" y=\"1432.39\" style=\"fill: rgb(255,0,0); fill-opacity: 1.0; font-family: sans-serif; font-size: 29px; font-weight: bold; \" >ExampleSoft  Homepage ( http://www.examplesoft.example )</text></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 84 746 L 424 746 L 424 747 L 84 747 L 84 746\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 84 822 L 424 822 L 424 823 L 84 823 L 84 822\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 84 746 L 85 746 L 85 822 L 84 822 L 84 746\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 424 746 L 425 746 L 425 822 L 424 822 L 424 746\"/></g><g><text x=\"88\" y=\"793.94\" style=\"fill: rgb(0,0,0); fill-opacity: 1.0; font-family: \ub9d1\uc740 \uace0\ub515; font-size: 21px; \" >\uc785\ub825\ud14c\uc2a4\ud2b8</text></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 80 858 L 420 858 L 420 859 L 80 859 L 80 858\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 80 934 L 420 934 L 420 935 L 80 935 L 80 934\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 80 858 L 81 858 L 81 934 L 80 934 L 80 858\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 420 858 L 421 858 L 421 934 L 420 934 L 420 858\"/></g><g><text x=\"84\" y=\"905.94\" style=\"fill: rgb(0,0,0); fill-opacity: 1.0; font-family: \ub9d1\uc740 \uace0\ub515; font-size: 21px; \" >\ub77c\ub514\uc624\ubc84\ud2bc</text></g></g></g></svg>";

        try {
            // URL decoding turns percent escapes back into characters and every literal '+' into a
            // space; the image branch later relies on this when it maps spaces back to '+'.
            svg = URLDecoder.decode(svg, "UTF-8");
            // The DOCTYPE must be removed because the parser below is set to fail on any DOCTYPE
            // declaration; replaceAll treats the text as a regex, where each '.' also matches
            // itself.
            svg = svg.replaceAll("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">", "");
            svg = svg.replaceAll("xmlns=\"http://www.w3.org/2000/svg\"", "");
            svg = svg.replaceAll("xmlns:xlink=\"http://www.w3.org/1999/xlink\"", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = null;
        SvgHandler handler = new SvgHandler();

        try {
            // DOCTYPE 선언(외부 엔티티)을 허용하지 않는다.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            parser = factory.newSAXParser();

            ByteArrayInputStream is = new ByteArrayInputStream(svg.getBytes("UTF-8"));

            // the page is drawn at half its size onto an A4 page of the PDF named by the first argument
            Document document = new Document(new Rectangle(595, 842));
            // With no argument the PDF goes to target/svg.pdf.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(args.length > 0 ? args[0] : "target/svg.pdf"));
            document.open();
            // The canvas must be attached before parse, because startElement draws on it and reads
            // its colour.
            handler.attach((PdfGraphics) writer.getDirectContent().createGraphics(595, 842, new ExportConfig()));
            // The parser calls startElement, characters and endElement in document order, and the
            // canvas state carries over from one element to the next.
            parser.parse(is, handler);
            is.close();
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SvgHandler() {
        text = new StringBuilder();
    }

    /**
     * Besides storing the canvas, captures its current colour as the colour to restore after paths
     * and text.
     */
    public final void  attach(PdfGraphics canvas) {
        this.canvas = canvas;
        defaultColor = canvas.getColor();
    }

    /**
     * Sets both the current and the default flag, so the setting comes back after every fill that
     * does parse.
     */
    public final void setFillUnresolved(boolean fillUnresolved) {
        this.fillUnresolved = fillUnresolved;
        this.defaultFillUnresolved = fillUnresolved;
    }

    /**
     * Numbers with a dot after the first character are rounded up, for example "117.11" gives 118
     * and "-0.5" gives 0. A leading dot, as in ".5", skips that branch, fails as an integer and
     * gives 0. Any other failure prints the trace and gives 0.
     */
    private int parseInt(String data) {
        int result = 0;

        if (data.indexOf(".") > 0) {
            try {
                return (int)Math.ceil(new Double(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            result = new Integer(data);
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any failure, including a null from a missing attribute, gives 0 without a message, so absent
     * coordinates draw at the origin.
     */
    private float parseFloat(String data) {
        float result = 0;
        try {
            result = new Float(data);
        } catch (Exception e) {
            result = 0;
        }

        return result;
    }

    /**
     * Same parsing with alpha -1, which yields an opaque colour.
     */
    private Color parseColor(String data) {
        return parseColorWithAlpha(data, -1);
    }

    /**
     * Accepts "#rrggbb" or "#rgb", where each digit is doubled, so "#0af" gives 0,170,255. It also
     * accepts any text with parentheses around three comma-separated integers, such as
     * "rgb(0,0,255)". A non-negative alpha is applied; null or empty input and unrecognised forms
     * give null.
     */
    private Color parseColorWithAlpha(String data, int alpha) {
        String code = null;
        String rCode = "";
        String gCode = "";
        String bCode = "";

        if (data == null || "".equals(data) || data.length() < 1) return null;

        data = data.trim();

        if (data.charAt(0) == '#') {
            code = data.substring(1);

            if (code.length() == 6) {
                rCode = code.substring(0, 2);
                gCode = code.substring(2, 4);
                bCode = code.substring(4,6);
            } else if (code.length() == 3) {
                rCode = code.substring(0, 1) + code.substring(0, 1);
                gCode = code.substring(1, 2) + code.substring(1, 2);
                bCode = code.substring(2,3) + code.substring(2,3);
            }

            // rCode stays empty when the hex code is neither 6 nor 3 digits long; the value then
            // falls through to the parenthesis check.
            if (!StrUtil.isNull(rCode)) {
                if (alpha >= 0) {
                    return new Color(Integer.parseInt(rCode, 16), Integer.parseInt(gCode, 16), Integer.parseInt(bCode, 16), alpha);
                } else {
                    return new Color(Integer.parseInt(rCode, 16), Integer.parseInt(gCode, 16), Integer.parseInt(bCode, 16));
                }
            }
        }
        //rgb처리
        if ((data.indexOf((int)'(') >= 0) && data.indexOf((int)')') > 0) {
            String codes = null;
            int r = 0;
            int g = 0;
            int b = 0;
            codes = data.substring(data.indexOf((int)'(')+1, data.indexOf((int)')'));
            String[] array = codes.split(",");

            try {
                r = Integer.parseInt(array[0].trim());
                g = Integer.parseInt(array[1].trim());
                b = Integer.parseInt(array[2].trim());
            } catch (RuntimeException e) {
                return null;
            }

            if (alpha >= 0) {
                return new Color(r, g, b, alpha);
            } else {
                return new Color(r, g, b);
            }
        }
        return null;
    }

    /**
     * Cuts the text at the first "px" and rounds up: "80px" gives 80 and "29.5px" gives 30. Null
     * or empty text gives 0.
     */
    public final int getSize(String data) {
        if (StrUtil.isNull(data)) {
            return 0;
        }

        int size = 0;
        int idx = 0;
        if ((idx = data.indexOf("px")) > 0) {
            data = data.substring(0, idx);
        }

        size = parseInt(data);
        return size;
    }

    /**
     * Splits a CSS declaration list on ';' and each entry on its first ':', trimming both sides.
     * Entries without a colon are dropped, and a repeated key keeps its last value. For example
     * "fill: rgb(0,0,0); font-size: 80px; " gives fill=rgb(0,0,0) and font-size=80px. It returns
     * null for null or empty text.
     */
    private HashMap parseStyle(String data) {
        HashMap result = null;
        if (StrUtil.isNull(data)) {
            return result;
        }
        result = new HashMap();
        String[] properties = data.split(";");
        String key, value;
        String property;

        for (int i = 0; i<properties.length; i++) {
            property = properties[i];
            property = property.trim();

            if (property.indexOf((int)':') >= 0) {
                key = property.substring(0, property.indexOf((int)':')).trim();
                value = property.substring(property.indexOf((int)':')+1).trim();
                result.put(key, value);
            }
        }
        return result;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing here keeps text from before a nested element out of the text that is drawn.
        text.setLength(0);
        HashMap style = null;
        String styleText = null;
        
        // Style changes go straight to the canvas and last beyond this element, so a g element's
        // fill stays in force for the elements inside it.
        if (attributes != null) {
            styleText = attributes.getValue("style");
            if (!StrUtil.isNull(styleText)) {
                style = parseStyle(styleText);
                String fill = null;
                Color color = null;
                //color
                if ((fill = (String)style.get("fill")) != null) {
                    color = null;
                    if ((color = parseColor(fill)) != null) {
                        canvas.setColor(color);
                        fillUnresolved = defaultFillUnresolved;
                    } else {
                        fillUnresolved = true;
                    }
                }
                String opacity = null;
                //투명도
                if ((opacity = (String)style.get("fill-opacity")) != null) {
                    Color old = canvas.getColor();
                    try {
                        float fillOpacity = new Float(opacity);
                        Color translucent = new Color(old.getRed(), old.getGreen(), old.getBlue(), (int)(fillOpacity * 255));
                        canvas.setColor(translucent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String strokeColor = null;

                // The canvas holds a single colour, so a stroke in the style replaces the fill
                // colour set above, and it is set opaque.
                if ((strokeColor = (String)style.get("stroke")) != null) {
                    canvas.getColor();

                    try {
                        //border의 투명도는 따로 설정하지 않는다.
                        if ((color = parseColorWithAlpha(strokeColor, -1)) != null) {
                            canvas.setColor(color);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String strokeWidth = null;

                //boder의 두께
                if ((strokeWidth = (String)style.get("stroke-width")) != null) {
                    int iStrokeWidth = 1;

                    try {
                        iStrokeWidth = new Integer(strokeWidth);
                        canvas.setLineWidth(iStrokeWidth);
                    } catch (Exception e) { }
                }
            }
        }
        // An empty map lets the element branches below look up style keys without checking for
        // null.
        if (style == null) style = new HashMap();
        //패턴, 테두리, text size 등 font 처리
        if ("g".equalsIgnoreCase(qName)) {
            //nothing
        } else if ("rect".equalsIgnoreCase(qName)) {
            // Values are halved and then truncated when drawn, so x="117" becomes 58.5 and then
            // 58.
            float x = parseFloat(attributes.getValue("x")) / 2.0f;
            float y = parseFloat(attributes.getValue("y")) / 2.0f;

            float w = parseFloat(attributes.getValue("width")) / 2.0f;
            float h = parseFloat(attributes.getValue("height")) / 2.0f;

            // 색상채우기 처리
            canvas.fillRect( (int) x, (int) y, (int) w, (int) h);
        } else if ("path".equalsIgnoreCase(qName)) {
            // Unlike line, path reads stroke, stroke-width and stroke-opacity from attributes, not
            // from the style.
            String d = "";
            String strokeColor = null;
            String strokeWidth = null;
            int strokeOpacity = -1; //보더의 투명도

            //border token이 stroke인데 반드시 여기서 설정되어 있지도 않다.
            String strokeOpacityText = attributes.getValue("stroke-opacity");
            if (!StrUtil.isNull(strokeOpacityText)) {
                try{
                    // An opacity of "0.5" gives 127; a value that can't be parsed leaves -1, which
                    // means opaque.
                    strokeOpacity = (int)(255 * (new Float(strokeOpacityText)).floatValue());
                } catch (Exception e)
                {
                    //nothing
                }
            }

            if (!StrUtil.isNull(strokeColor = attributes.getValue("stroke"))) {
                Color color = null;

                if ((color = parseColorWithAlpha(strokeColor, strokeOpacity)) != null) {
                    canvas.setColor(color);
                }
            }

            //테투리의 두께
            if (!StrUtil.isNull(strokeWidth = attributes.getValue("stroke-width"))) {
                // A value that isn't a whole number still sets the line width, to the default of
                // 1.
                int iStrokeWidth = 1;

                try{
                    iStrokeWidth = new Integer(strokeWidth);
                }catch(Exception e)
                {
                    //nothing
                }

                canvas.setLineWidth( iStrokeWidth );
            }

            // The d string goes to drawPath unchanged, with mode 2 after an unresolved fill and
            // mode 1 otherwise.
            if (!StrUtil.isNull(d = attributes.getValue("d"))) {
                if(fillUnresolved){
                    canvas.drawPath(d, 2);
                }else{
                    canvas.drawPath(d, 1);
                }
            }

            // Restoring the captured colour after each path stops its stroke or fill colour from
            // carrying into the next element.
            canvas.setColor(defaultColor);
        } else if ("text".equalsIgnoreCase(qName)) {
            // Only the position and font are set here; the string is drawn when the text element
            // closes. For example x="50" y="117.11" gives 25 and 58.555.
            offset = new Offset(this);
            offset.x = parseFloat(attributes.getValue("x")) / 2.0f ;

            offset.y = parseFloat(attributes.getValue("y")) / 2.0f ;

            String fontFamily = (String)style.get("font-family");
            // getSize rounds up, and the integer division happens before the conversion to float,
            // so "29px" gives 14 and "61px" gives 30.
            float size = getSize((String)style.get("font-size")) / 2;
            int type = Font.PLAIN;

            String fontWeight = null;
            String fontStyle = null;

            // Only the literal "bold" counts; numeric weights such as 700 stay plain.
            if ((fontWeight = (String)style.get("font-weight")) != null) {
                if ("bold".equalsIgnoreCase(fontWeight)) {
                    type = Font.BOLD;
                }
            }

            //italic font
            if ((fontStyle = (String)style.get("font-style")) != null) {
                if ("italic".equalsIgnoreCase(fontStyle)) {
                    if (type == Font.BOLD) {
                        type = Font.BOLD | Font.ITALIC;
                    } else {
                        type = Font.ITALIC;
                    }
                }
            }

            // Without a family, or with a size that comes to 0 (as "1px" does), the previous font
            // stays in use.
            if (!StrUtil.isNull(fontFamily) && size > 0) {
                Font font = new Font(fontFamily, type, (int) size);
                canvas.setFont(font);
            }
        } else if ("image".equalsIgnoreCase(qName)) {
            String base64Prefix = "data:image/png;base64,"; //base64 prefix
            imageBox = new TextBox(this);
            imageBox.x = parseFloat(attributes.getValue("x")) / 2.0f;
            imageBox.y = parseFloat(attributes.getValue("y")) / 2.0f;
            imageBox.w = parseFloat(attributes.getValue("width")) / 2.0f;
            imageBox.h = parseFloat(attributes.getValue("height")) / 2.0f;
            // Attributes are looked up by their raw names, so the prefixed name is used here.
            imageBox.href = attributes.getValue("xlink:href");

            // Without an href nothing is drawn.
            if (StrUtil.isNull(imageBox.href)) return;

            imageBox.href = imageBox.href.trim();

            // Any href that contains "http" anywhere is loaded through ImageLoader; if loading or
            // drawing fails, the image is silently dropped.
            if (imageBox.href.indexOf("http") > -1) {
                //http로 URL이 설정된 경우
                String path = imageBox.href;
                try{

                    Image image = ImageLoader.loadImage(path);
                    double width = imageBox.w;
                    double height = imageBox.h;
                    canvas.drawImage(image, (int)imageBox.x, (int)imageBox.y, (int)width, (int)height, null, null);

                } catch(Exception e) {
                }
            } else {
                //base64d변환처리된
                if (imageBox.href.indexOf(base64Prefix) == 0) {
                    imageBox.href = imageBox.href.substring(base64Prefix.length());
                }

                try {
                    Base64Decoder decoder = new Base64Decoder();
                    // Spaces are turned back into '+', because URL decoding (as in main) turns '+'
                    // in base64 text into spaces.
                    byte[] data = decoder.decode(imageBox.href.replaceAll(" ", "+"));
                    Image image = ImageLoader.decodeImage(data);
                    double width = imageBox.w;
                    double height = imageBox.h;
                    canvas.drawImage(image, (int)imageBox.x, (int)imageBox.y, (int)width, (int)height, null, null);
                } catch (Exception e) {
                    //nothing
                }
            }

        } else if ("line".equalsIgnoreCase(qName)) {
            // Unlike path, line takes its stroke settings from the style map.
            float x1 = parseFloat(attributes.getValue("x1")) / 2.0f;
            float y1 = parseFloat(attributes.getValue("y1")) / 2.0f;
            float x2 = parseFloat(attributes.getValue("x2")) / 2.0f;
            float y2 = parseFloat(attributes.getValue("y2")) / 2.0f;

            int opacity = -1;

            //stroke-opacity 값이 있다면..
            if (!StrUtil.isNull((String)style.get("stroke-opacity"))) {
                try{
                    // For example a stroke-opacity of "0.25" gives alpha 63; -1 means opaque.
                    opacity = (int)(255 * (new Float((String)style.get("stroke-opacity"))).floatValue());
                } catch (Exception e) {
                    //nothing
                }

            }

            //stroke색상이 있다면.
            if(!StrUtil.isNull((String)style.get("stroke"))) {
                Color color = null;

                if ((color = parseColorWithAlpha((String)style.get("stroke"), opacity)) != null) {
                    canvas.setColor(color);
                }

            }

            // The width is passed straight to drawLine instead of being set on the canvas, and it
            // defaults to 1 when absent or not a number.
            float stroke = 1.0f;
            if (!StrUtil.isNull((String)style.get("stroke-width"))) {
                try {
                    stroke = new Float((String)style.get("stroke-width")).floatValue();
                } catch (Exception e) {
                    //nothing
                }
            }

            canvas.drawLine(x1, y1, x2, y2, stroke, 0);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // The text is drawn with the font and colour left by this element's opening tag, at its
        // halved position.
        if ("text".equalsIgnoreCase(qName)) {
            String data = text.toString();

            // Empty text, or a closing tag without a recorded opening position, draws nothing.
            if (offset != null && !StrUtil.isNull(data)) {
                canvas.drawString(data, offset.x, offset.y);
            }

            offset = null;
            //color 복귀
            canvas.setColor(defaultColor);
        }
    }

    @Override
    public final void characters(char ch[], int start, int length) {
        text.append(ch, start, length);
    }

}
