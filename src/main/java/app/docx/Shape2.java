/*
 * Holds the geometry and stroke and fill styling of a line, rectangle or ellipse and renders it as
 * one WordprocessingML run. toXml takes the target format version: 2007 produces VML inside
 * w:pict, and any other value produces a DrawingML wps shape wrapped in mc:AlternateContent.
 * Output branches on the kind string ("line", "rect", "ellipse"); for "line" the object is cast to
 * LineShape to read arrows and flip, so that kind must only be used with LineShape. Each instance
 * draws its id from a static synchronized counter shared by all shapes, separate from the
 * per-section index the caller passes.
 */
package app.docx;

import com.quadebex.common.util.UnitConverter;

import java.awt.Color;

public class Shape2 {

    public static int idCounter = 0;

    /**
     * Pre-increments, so the first id handed out from a zero counter is 1.
     */
    public final static synchronized int nextId() {
        return ++idCounter;
    }

    private int id;

    private String kind;

    /**
     * Caller-supplied sequence number within a section, distinct from the globally counted id.
     */
    private int index;

    /**
     * Points; toXml writes them as page-relative positions, and ShapeSection.assignShapesToCells
     * may rewrite them to be relative to a table cell.
     */
    private int x;
    private int y;

    private int width;
    private int height;

    private boolean inline = false;

    private boolean filled;

    /**
     * dashStyle -1 hides the stroke, 0 draws a plain line, 2 dotted, 3 dashed and 4 dash-dot;
     * lineWeight is in quarter points.
     */
    private int dashStyle;
    private int lineWeight;
    private Color lineColor;
    private Color fillColor;

    public Shape2(String kind, int index, int x, int y, int width, int height, int dash, int lineWidth, Color lineColor, boolean filled, Color fcolor, boolean inline) {
        id = nextId();
        this.kind = kind;
        this.index = index;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.dashStyle = dash;
        this.lineWeight = lineWidth;
        this.lineColor = lineColor;
        this.filled = filled;
        this.fillColor = fcolor;
        this.inline = inline;
    }

    public final String toXml(int ver) {
        String xml = "";
        StringBuffer buff = new StringBuffer();

        // Display name written only to the DrawingML docPr element; stays empty for an unknown
        // kind.
        String name = "";
        int vmlIdBase = 1026;
        int extWidth = 0;
        int offY = 0;

        if (kind.equals("line"))
            name = "Line " + id;
        else if (kind.equals("rect"))
            name = "Rectangle " + id;
        else if (kind.equals("ellipse"))
            name = "Oval " + id;

        // Exactly 2007 takes the VML path; every other value, including 0, takes the DrawingML
        // path.
        if (ver == 2007) { // 2007
            // Example: id 5 gives vmlId 1031 and the element id _x0000_s1031, so VML ids follow
            // the shared id counter.
            int vmlId = vmlIdBase + id;
            buff.append("<w:r>");
            buff.append("<w:rPr><w:noProof/></w:rPr>");
            buff.append("<w:pict>");

            // Lines are written as a straight connector: a shapetype is declared inline and the
            // shape refers to it as #_x0000_t32.
            if (kind.equals("line")) {
                buff.append(
                        "<v:shapetype id=\"_x0000_t32\" coordsize=\"21600,21600\" o:spt=\"32\" o:oned=\"t\" path=\"m,l21600,21600e\" filled=\"f\">");
                buff.append(
                        "<v:path arrowok=\"t\" fillok=\"f\" o:connecttype=\"none\"/><o:lock v:ext=\"edit\" shapetype=\"t\"/>");
                buff.append("</v:shapetype>");
                buff.append("<v:shape id=\"_x0000_s" + vmlId
                        + "\" type=\"#_x0000_t32\" o:connectortype=\"straight\" ");
            } else if (kind.equals("rect")) {
                buff.append("<v:rect id=\"_x0000_s" + vmlId + "\" ");
            } else if (kind.equals("ellipse")) {
                buff.append("<v:oval id=\"_x0000_s" + vmlId + "\" ");
            }

            // Coordinates are emitted as raw points, with horizontal positioning relative to the
            // page.
            buff.append("style=\"position:absolute;");
            buff.append("left:0;text-align:left;");

            buff.append("margin-left:" + getX() + "pt;");
            buff.append("margin-top:" + getY() + "pt;");
            buff.append("width:" + getWidth() + "pt;");
            buff.append("height:" + getHeight() + "pt;");

            // flip:y mirrors the line inside its box, so a top-left to bottom-right line becomes
            // bottom-left to top-right with the same bounds.
            if (kind.equals("line")) {
                LineShape shape = (LineShape) this;
                if (shape.isFlipped())
                    buff.append("flip:y;");
            }

            buff.append("z-index:251658240;");
            buff.append("mso-position-horizontal-relative:page\"");

            // Fill is written only for rect and ellipse: filled true emits filled="f" and false
            // emits the fill colour as hex, and the DrawingML branch maps the flag the same way
            // with noFill versus solidFill.
            if (kind.equals("rect") || kind.equals("ellipse")) {
                if (filled)
                    buff.append(" filled=\"f\"");
                else
                    buff.append(" fillcolor=\"#" + CanvasConfig.toHex(fillColor) + "\"");
            }

            // -1 suppresses the outline; any other code strokes it in lineColor.
            if (dashStyle == -1) {
                buff.append(" stroked=\"f\" ");
            } else {
                buff.append(" strokecolor=\"#" + CanvasConfig.toHex(lineColor) + "\" ");
            }

            // lineWeight counts quarter points: 4 gives strokeweight "1.0pt" and 3 gives "0.75pt".
            double d = ((double) lineWeight) * 0.25;
            buff.append("strokeweight=\"" + d + "pt\">");

            if (kind.equals("line")) {
                int st = ((LineShape) this).getStartArrow();
                int ed = ((LineShape) this).getEndArrow();

                // A v:stroke element is added only when at least one end has a non-zero arrow
                // code, and 0 means no arrowhead at that end; the dash setting below writes its
                // own separate v:stroke.
                if (st != 0 || ed != 0) {
                    buff.append("<v:stroke ");
                    int n = 1;

                    if (st != 0) {
                        buff.append("startarrow=\"");
                        buff.append(arrowName(st));
                        buff.append("\"");
                    }

                    if (ed != 0) {
                        buff.append(" endarrow=\"");
                        buff.append(arrowName(ed));
                        buff.append("\"");
                    }

                    buff.append("/>");
                }
            }

            // Only positive codes add a dash element; 2 maps to the dotted pattern "1 1", and 1 or
            // any code above 4 falls through to "solid".
            if (dashStyle > 0) {
                buff.append("<v:stroke dashstyle=\"");
                if (dashStyle == 2) {
                    buff.append("1 1\"/>");
                } else if (dashStyle == 3) {
                    buff.append("dash\"/>");
                } else if (dashStyle == 4) {
                    buff.append("dashDot\"/>");
                } else {
                    buff.append("solid\"/>");
                }
            }

            // Anchors wrapping to the page on both axes, matching the page-relative position
            // above.
            buff.append("<w10:wrap anchorx=\"page\" anchory=\"page\"/>");

            if (kind.equals("line")) {
                buff.append("</v:shape>");
            } else if (kind.equals("rect")) {
                buff.append("</v:rect>");
            } else if (kind.equals("ellipse")) {
                buff.append("</v:oval>");
            }
            buff.append("</w:pict></w:r>");
        } else {
            // DrawingML measures in EMU, 36000 per millimetre, so a 10 mm width becomes 360000.
            // Points are first turned into whole millimetres by an integer-returning call, so any
            // fraction of a millimetre is lost before scaling.
            int offX = UnitConverter.pointsToMm(getX()) * 36000;

            offY = UnitConverter.pointsToMm(getY()) * 36000;
            extWidth = UnitConverter.pointsToMm(getWidth()) * 36000;
            int extHeight = UnitConverter.pointsToMm(getHeight()) * 36000;

            buff.append("<w:r><w:rPr><w:noProof/></w:rPr>");
            buff.append("<mc:AlternateContent><mc:Choice Requires=\"wps\"><w:drawing>");
            // behindDoc="1" puts the shape behind text, and relativeHeight repeats the z-index
            // used on the VML path.
            buff.append("<wp:anchor distT=\"0\" distB=\"0\" distL=\"114300\" distR=\"114300\" simplePos=\"0\" relativeHeight=\"251658240\" behindDoc=\"1\" locked=\"0\" layoutInCell=\"0\" allowOverlap=\"1\">");
            buff.append("<wp:simplePos x=\"0\" y=\"0\"/>");

            buff.append("<wp:positionH relativeFrom=\"page\"><wp:posOffset>" + offX + "</wp:posOffset></wp:positionH>");
            buff.append("<wp:positionV relativeFrom=\"page\"><wp:posOffset>" + offY + "</wp:posOffset></wp:positionV>");
            buff.append("<wp:extent cx=\"" + extWidth + "\" cy=\"" + extHeight + "\"/>");
            buff.append("<wp:effectExtent l=\"0\" t=\"0\" r=\"14605\" b=\"14605\"/>");
            buff.append("<wp:wrapNone/>");

            // The docPr id reuses the id drawn from nextId, the same number that feeds the VML
            // element id.
            buff.append("<wp:docPr id=\"" + id + "\" name=\"" + name + "\"/>");
            buff.append("<wp:cNvGraphicFramePr/>");

            buff.append("<a:graphic xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">");
            buff.append("<a:graphicData uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\">");
            buff.append("<wps:wsp><wps:cNvSpPr/><wps:spPr>");

            if (kind.equals("line")) {
                LineShape shape = (LineShape) this;
                if (shape.isFlipped()) {
                    buff.append("<a:xfrm flipV=\"1\">");
                } else {
                    buff.append("<a:xfrm>");
                }
            } else {
                buff.append("<a:xfrm>");
            }

            // The transform offset stays zero because placement comes from positionH and
            // positionV; only the extent is repeated here.
            buff.append("<a:off x=\"0\" y=\"0\"/><a:ext cx=\"" + extWidth + "\" cy=\"" + extHeight + "\"/>");
            buff.append("</a:xfrm>");

            // The kind string goes in directly as the preset geometry name, so it must remain one
            // of the DrawingML presets "line", "rect" or "ellipse".
            buff.append("<a:prstGeom prst=\"" + kind + "\"><a:avLst/></a:prstGeom>");

            if (kind.equals("rect") || kind.equals("ellipse")) {
                if (filled) {
                    buff.append("<a:noFill/>");
                } else {
                    buff.append("<a:solidFill><a:srgbClr val=\"" + CanvasConfig.toHex(fillColor)
                            + "\"/></a:solidFill>");
                }
            }

            // Both branches leave a:ln open so the optional dash preset can go inside it before
            // the shared closing tag.
            if (dashStyle == -1) {
                buff.append("<a:ln><a:noFill/>");
            } else {
                // 3175 EMU is a quarter point (12700 per point), so lineWeight 4 gives w="12700",
                // a 1-point line, matching the VML strokeweight.
                buff.append("<a:ln w=\"" + (lineWeight * 3175) + "\">");
                buff.append("<a:solidFill><a:srgbClr val=\"" + CanvasConfig.toHex(lineColor) + "\"/></a:solidFill>");
            }

            // Unlike the VML path, codes 1 and above 4 add no preset dash here, which leaves the
            // line solid; 2 maps to sysDot.
            if (dashStyle > 0) {
                if (dashStyle == 2) {
                    buff.append("<a:prstDash val=\"sysDot\"/>");
                } else if (dashStyle == 3) {
                    buff.append("<a:prstDash val=\"dash\"/>");
                } else if (dashStyle == 4) {
                    buff.append("<a:prstDash val=\"dashDot\"/>");
                }
            }
            buff.append("</a:ln>");

            buff.append("</wps:spPr><wps:style>");
            // Rectangles and ellipses get a text-capable body and accent1 style references, while
            // lines get a minimal style and an empty bodyPr.
            if (kind.equals("rect") || kind.equals("ellipse")) {
                buff.append("<a:lnRef idx=\"2\"><a:schemeClr val=\"accent1\"><a:shade val=\"50000\"/></a:schemeClr></a:lnRef>");
                buff.append("<a:fillRef idx=\"1\"><a:schemeClr val=\"accent1\"/></a:fillRef>");
                buff.append("<a:effectRef idx=\"0\"><a:schemeClr val=\"accent1\"/></a:effectRef>");
                buff.append("<a:fontRef idx=\"minor\"><a:schemeClr val=\"lt1\"/></a:fontRef>");
                buff.append("</wps:style>");

                buff.append("<wps:bodyPr rot=\"0\" spcFirstLastPara=\"0\" vertOverflow=\"overflow\" horzOverflow=\"overflow\" vert=\"horz\" wrap=\"square\" lIns=\"91440\" ");
                buff.append("tIns=\"45720\" rIns=\"91440\" bIns=\"45720\" numCol=\"1\" spcCol=\"0\" rtlCol=\"0\" fromWordArt=\"0\" anchor=\"ctr\" anchorCtr=\"0\" forceAA=\"0\" compatLnSpc=\"1\">");
                buff.append("<a:prstTxWarp prst=\"textNoShape\"><a:avLst/></a:prstTxWarp><a:noAutofit/>");
                buff.append("</wps:bodyPr>");
            } else {
                buff.append("<a:lnRef idx=\"1\"><a:schemeClr val=\"accent1\"/></a:lnRef>");
                buff.append("<a:fillRef idx=\"0\"><a:schemeClr val=\"accent1\"/></a:fillRef>");
                buff.append("<a:effectRef idx=\"0\"><a:schemeClr val=\"accent1\"/></a:effectRef>");
                buff.append("<a:fontRef idx=\"minor\"><a:schemeClr val=\"tx1\"/></a:fontRef>");
                buff.append("</wps:style>");
                buff.append("<wps:bodyPr/>");
            }
            buff.append("</wps:wsp>");
            buff.append("</a:graphicData>");

            buff.append("</a:graphic>");

            buff.append("</wp:anchor>");
            buff.append("</w:drawing></mc:Choice></mc:AlternateContent>");
            buff.append("</w:r>");
        }

        xml += buff;
        return xml;
    }

    /**
     * The default label sits on case 1, so 0 or any unknown code yields "block"; toXml calls this
     * only for non-zero codes.
     */
    private String arrowName(int type) {
        String name = "";
        switch (type) {
            default :
            case 1 :
                name = "block";
                break;
            case 2 :
                name = "open";
                break;
            case 3 :
                name = "classic";
                break;
            case 4 :
                name = "diamond";
                break;
            case 5 :
                name = "oval";
                break;
        }

        return name;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getX() {
        return x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isInline() {
        return inline;
    }
}
