/*
 * Implements Graphics2D by appending SVG text instead of painting pixels. Shapes, strokes and
 * glyph outlines become filled paths, text becomes text elements, and images become embedded PNG
 * data. Graphics made with create share one Document, so their output, clip ids and document
 * settings build up in the same buffers, while each copy keeps its own transform, clip, paint,
 * font and text settings. A clip is stored in device space and written once into defs, and each
 * later element refers to it by id. getSvg joins the defs, the body and the hit areas, in that
 * order, into the final text.
 */
package app.svg;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.Base64;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * A Graphics2D that writes what is drawn on it as an SVG document (getSvg, getMessage). Besides
 * the drawing, callers add hit areas (addArea): shapes in page coordinates carrying a tooltip or
 * link text and a label, written on top of the drawing so that a viewer can react to them. The
 * page offset, page count, service id, report name, long-page flag and mode are written as
 * attributes of the root element; text alignment and rotation set by the text painter are
 * written on each text element.
 */
public class SvgGraphics extends Graphics2D {

    /** What all the graphics created from one SvgGraphics write into. */
    private static final class Document {
        final int width;
        final int height;
        /**
         * body holds the drawing in call order, defs the clip paths and areas the hit areas.
         * getSvg writes them in the order defs, body, areas, so the areas lie above the drawing.
         */
        final StringBuilder body = new StringBuilder();
        final StringBuilder defs = new StringBuilder();
        final StringBuilder areas = new StringBuilder();
        /**
         * Shared counter for clip ids, so clip1, clip2 and so on stay unique across every graphics
         * made by create.
         */
        int clipCount;
        /**
         * The page offset already applied through setOffset. setOffset uses it to move by the
         * difference, and addArea shifts areas by it.
         */
        double offsetX;
        double offsetY;
        int mode;
        int pageCount;
        String serviceId = "";
        String reportName = "";
        String longPage = "";

        Document(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A 1x1 raster graphics used only for font metrics and the device configuration, since the SVG
     * output has nothing to measure with. Static, so every instance shares it.
     */
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private final Document doc;
    private AffineTransform transform;
    /**
     * The clip in device space, or null for none; clipId names its clipPath in defs.
     */
    private Shape clip;
    private String clipId;
    private Paint paint = Color.black;
    private Color color = Color.black;
    private Color background = Color.white;
    private Stroke stroke = new BasicStroke();
    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private Composite composite = AlphaComposite.SrcOver;
    private final RenderingHints hints = new RenderingHints(null);
    /**
     * Written as data attributes on each text element; these settings do not change the geometry
     * that is written.
     */
    private int rotation;
    private int horizontalAlignment;
    private int verticalAlignment;

    /**
     * width and height become both the size and the viewBox of the root element.
     */
    public SvgGraphics(int width, int height) {
        this.doc = new Document(width, height);
        this.transform = new AffineTransform();
    }

    /**
     * Used by create. The transform is copied, so a later translate or scale on the copy leaves
     * this graphics unchanged. clip and clipId are reused as they are, and a later clip on the
     * copy writes a new clipPath rather than changing this one's.
     */
    private SvgGraphics(SvgGraphics g) {
        this.doc = g.doc;
        this.transform = new AffineTransform(g.transform);
        this.clip = g.clip;
        this.clipId = g.clipId;
        this.paint = g.paint;
        this.color = g.color;
        this.background = g.background;
        this.stroke = g.stroke;
        this.font = g.font;
        this.composite = g.composite;
        this.hints.putAll(g.hints);
        this.rotation = g.rotation;
        this.horizontalAlignment = g.horizontalAlignment;
        this.verticalAlignment = g.verticalAlignment;
    }

    // ---- document settings and output ----

    /** Moves everything drawn afterwards, hit areas included, by (x, y) pixels. */
    public void setOffset(double x, double y) {
        // Translates by the change from the previous offset, so setOffset(10, 0) called twice
        // moves by 10 only once. The offset is stored in the shared document, but the translate
        // acts on this graphics' transform alone.
        transform.translate(x - doc.offsetX, y - doc.offsetY);
        doc.offsetX = x;
        doc.offsetY = y;
    }

    public void setMode(int mode) {
        doc.mode = mode;
    }

    public void setPageCount(int pageCount) {
        doc.pageCount = pageCount;
    }

    public void setServiceId(String serviceId) {
        // Null becomes an empty string so the attribute is written empty; the same applies to the
        // report name and long-page setters.
        doc.serviceId = serviceId == null ? "" : serviceId;
    }

    public void setReportName(String reportName) {
        doc.reportName = reportName == null ? "" : reportName;
    }

    public void setLongPage(String longPage) {
        doc.longPage = longPage == null ? "" : longPage;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * Adds a hit area: the shape, in the coordinates of the page as drawn, with the text to show
     * or follow (content) and the label of the data point under it.
     */
    public void addArea(Shape area, String content, String label) {
        // Areas are shifted by the page offset only, not by the current transform. For example,
        // with offset (0, 500), a rectangle at y 20 is written at y 520.
        Shape s = AffineTransform.getTranslateInstance(doc.offsetX, doc.offsetY).createTransformedShape(area);
        // The fill is transparent, so the area adds nothing visible. content and label are escaped
        // because they become attribute values.
        doc.areas.append("<path class=\"area\" d=\"").append(path(s)).append("\" fill=\"transparent\" data-content=\"")
                .append(escape(content)).append("\" data-label=\"").append(escape(label)).append("\">");
        // The label is also written as a title child, which SVG viewers commonly show as a
        // tooltip; a null or empty label gets no title.
        if (label != null && !label.isEmpty()) {
            doc.areas.append("<title>").append(escape(label)).append("</title>");
        }
        doc.areas.append("</path>\n");
    }

    /** The SVG document of everything drawn so far. */
    public String getSvg() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // Width and height equal the viewBox, so one user unit is one pixel. The document settings
        // are written as data- attributes and are escaped where they are strings.
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"")
                .append(doc.width).append("\" height=\"").append(doc.height).append("\" viewBox=\"0 0 ").append(doc.width).append(' ')
                .append(doc.height).append("\" data-mode=\"").append(doc.mode).append("\" data-page-count=\"").append(doc.pageCount)
                .append("\" data-service-id=\"").append(escape(doc.serviceId)).append("\" data-report-name=\"")
                .append(escape(doc.reportName)).append("\" data-long-page=\"").append(escape(doc.longPage)).append("\">\n");
        // A defs element is written only if a clip has been set.
        if (doc.defs.length() > 0) {
            sb.append("<defs>\n").append(doc.defs).append("</defs>\n");
        }
        sb.append(doc.body);
        // The areas group is written only when at least one area was added.
        if (doc.areas.length() > 0) {
            sb.append("<g class=\"areas\">\n").append(doc.areas).append("</g>\n");
        }
        sb.append("</svg>\n");
        return sb.toString();
    }

    /** The document as sent to a viewer: the same text as getSvg. */
    public String getMessage() {
        return getSvg();
    }

    // ---- writing ----

    private static String escape(String s) {
        // Null becomes empty. Markup characters become entities, and control characters below 0x20
        // other than tab, newline and carriage return are dropped, since XML 1.0 does not allow
        // them.
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default:
                    if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
                        continue;
                    }
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String num(double d) {
        // Whole values print without a decimal point, so 12.0 gives 12. Values of 1e15 or more go
        // through the format instead of the long cast.
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        // The root locale makes the decimal separator a dot. Trailing zeros and then a bare dot
        // are cut: 1.5 gives 1.500 and then 1.5, and 0.0004 gives 0.000 and then 0.
        String s = String.format(java.util.Locale.ROOT, "%.3f", d);
        int end = s.length();
        while (s.charAt(end - 1) == '0') {
            end--;
        }
        if (s.charAt(end - 1) == '.') {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * Coordinates are written as the iterator gives them, so callers pass shapes already in device
     * space. The default branch handles SEG_CLOSE, the one remaining segment kind, as Z.
     */
    private static String path(Shape s) {
        StringBuilder sb = new StringBuilder();
        double[] c = new double[6];
        for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO:
                    sb.append('M').append(num(c[0])).append(' ').append(num(c[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    sb.append('L').append(num(c[0])).append(' ').append(num(c[1]));
                    break;
                case PathIterator.SEG_QUADTO:
                    sb.append('Q').append(num(c[0])).append(' ').append(num(c[1])).append(' ').append(num(c[2])).append(' ').append(num(c[3]));
                    break;
                case PathIterator.SEG_CUBICTO:
                    sb.append('C').append(num(c[0])).append(' ').append(num(c[1])).append(' ').append(num(c[2])).append(' ').append(num(c[3]))
                            .append(' ').append(num(c[4])).append(' ').append(num(c[5]));
                    break;
                default:
                    sb.append('Z');
            }
        }
        return sb.toString();
    }

    /**
     * Fill attributes without any font settings, used for paths.
     */
    private String fillAttributes() {
        Color c = paint instanceof Color ? (Color) paint : color;
        return fillAttributes("");
    }

    /**
     * The paint, and the text's font (fontStyle), as the style attribute that the program's own SVG
     * reader (eform.export.SvgHandler) reads, as in the page it shows: "fill: rgb(0,0,0);
     * fill-opacity: 1.0; font-family: ...; font-size: 80px; ".
     */
    private String fillAttributes(String fontStyle) {
        // A paint that is not a Color, such as a gradient, falls back to the last Color set.
        // Opacity is the colour's alpha times an AlphaComposite's alpha: alpha 128 under a 0.5
        // composite gives 0.502 × 0.5, written as 0.251.
        Color c = paint instanceof Color ? (Color) paint : color;
        StringBuilder sb = new StringBuilder();
        float alpha = c.getAlpha() / 255f;
        if (composite instanceof AlphaComposite) {
            alpha *= ((AlphaComposite) composite).getAlpha();
        }
        sb.append(" style=\"fill: rgb(").append(c.getRed()).append(',').append(c.getGreen()).append(',').append(c.getBlue())
                .append("); fill-opacity: ").append(num(alpha)).append("; ").append(fontStyle).append('"');
        // Each element carries the clip that was current when it was written; later clip changes
        // do not affect it.
        if (clipId != null) {
            sb.append(" clip-path=\"url(#").append(clipId).append(")\"");
        }
        return sb.toString();
    }

    /** Writes the shape, already in device space, filled with the current paint. */
    private void emitFill(Shape deviceShape) {
        doc.body.append("<path d=\"").append(path(deviceShape)).append('"').append(fillAttributes()).append("/>\n");
    }

    // ---- Graphics2D drawing ----

    @Override
    public void draw(Shape s) {
        // Strokes become filled outlines. The stroke widens the shape in user space and the result
        // is then transformed, so a scaling transform also scales line widths.
        emitFill(transform.createTransformedShape(stroke.createStrokedShape(s)));
    }

    @Override
    public void fill(Shape s) {
        emitFill(transform.createTransformedShape(s));
    }

    @Override
    public void drawString(String str, int x, int y) {
        drawString(str, (float) x, (float) y);
    }

    @Override
    public void drawString(String str, float x, float y) {
        // Null or empty text writes nothing.
        if (str == null || str.isEmpty()) {
            return;
        }
        AffineTransform at = new AffineTransform(transform);
        at.translate(x, y);
        // A font with its own transform, such as a rotated derived font, adds that transform after
        // the text's position.
        if (font.isTransformed()) {
            at.concatenate(font.getTransform());
        }
        // the text stands at its device point with its size scaled (the SVG reader takes x, y and the
        // style's font alone); a turned text turns about that point
        double scale = Math.sqrt(Math.abs(at.getDeterminant()));
        // scale is the square root of the area factor. It is 2 for scale(2, 2) and also 2 for a
        // rotation combined with that scale; px and py are where the text's origin lands on the
        // device.
        double px = at.getTranslateX(), py = at.getTranslateY();
        // A transform with determinant 0 gives no usable size, so the text is not written.
        if (scale == 0) {
            return;
        }
        // These four steps divide the scale out and re-express what remains about (px, py). The
        // resulting matrix keeps only rotation, shear or uneven stretch and leaves (px, py) fixed,
        // so the text turns about its own point.
        at.preConcatenate(AffineTransform.getTranslateInstance(-px, -py));
        at.scale(1 / scale, 1 / scale);
        at.preConcatenate(AffineTransform.getTranslateInstance(px, py));
        at.translate(-px, -py);
        // The size is the font's point size times scale: a 10-point font under scale(2, 2) is
        // written as 20px. Bold and italic are added only when set.
        String style = "font-family: " + escape(font.getFamily()) + "; font-size: " + num(font.getSize2D() * scale) + "px; "
                + (font.isBold() ? "font-weight: bold; " : "") + (font.isItalic() ? "font-style: italic; " : "");
        doc.body.append("<text x=\"").append(num(px)).append("\" y=\"").append(num(py)).append('"');
        // The matrix is written only when its linear part differs from identity by more than 1e-6;
        // plain translated text gets just x and y.
        if (Math.abs(at.getShearX()) + Math.abs(at.getShearY()) + Math.abs(at.getScaleX() - 1) + Math.abs(at.getScaleY() - 1) > 1e-6) {
            doc.body.append(" transform=\"matrix(").append(num(at.getScaleX())).append(' ').append(num(at.getShearY())).append(' ')
                    .append(num(at.getShearX())).append(' ').append(num(at.getScaleY())).append(' ').append(num(at.getTranslateX()))
                    .append(' ').append(num(at.getTranslateY())).append(")\"");
        }
        // xml:space preserve keeps runs of spaces in str as they were drawn.
        doc.body.append(fillAttributes(style))
                .append(" data-rotation=\"").append(rotation).append("\" data-halign=\"").append(horizontalAlignment)
                .append("\" data-valign=\"").append(verticalAlignment).append("\" xml:space=\"preserve\">").append(escape(str))
                .append("</text>\n");
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        drawString(iterator, (float) x, (float) y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        // Only the characters are kept. The iterator's attributes are ignored, and the current
        // font and paint are used.
        StringBuilder sb = new StringBuilder();
        for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
            sb.append(c);
        }
        drawString(sb.toString(), x, y);
    }

    @Override
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        // Glyphs are written as filled outlines, so they follow the transform but are not text in
        // the output.
        fill(g.getOutline(x, y));
    }

    @Override
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        // Nothing is written, and false is returned, for a null image, an image without a known
        // size, or a failed PNG encoding.
        BufferedImage bi = toBuffered(img, obs);
        if (bi == null) {
            return false;
        }
        AffineTransform at = new AffineTransform(transform);
        if (xform != null) {
            at.concatenate(xform);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Every image is re-encoded as PNG and embedded as base64 data, so the output refers
            // to no outside file.
            ImageIO.write(bi, "png", out);
        } catch (IOException e) {
            return false;
        }
        // an image that is not turned stands in its device box (x, y, width, height: what the SVG
        // reader takes), any other under its transform
        if (at.getShearX() == 0 && at.getShearY() == 0 && at.getScaleX() > 0 && at.getScaleY() > 0) {
            // Example: under scale(2, 2) with xform translate(10, 20), a 100x50 image is written
            // at x 20, y 40 with width 200 and height 100.
            doc.body.append("<image x=\"").append(num(at.getTranslateX())).append("\" y=\"").append(num(at.getTranslateY()))
                    .append("\" width=\"").append(num(bi.getWidth() * at.getScaleX())).append("\" height=\"").append(num(bi.getHeight() * at.getScaleY())).append('"');
        } else {
            // Otherwise the image keeps its pixel size and the whole matrix goes into transform,
            // including a flip from a negative scale.
            doc.body.append("<image x=\"0\" y=\"0\" width=\"").append(bi.getWidth()).append("\" height=\"").append(bi.getHeight())
                .append("\" transform=\"matrix(").append(num(at.getScaleX())).append(' ').append(num(at.getShearY())).append(' ')
                .append(num(at.getShearX())).append(' ').append(num(at.getScaleY())).append(' ').append(num(at.getTranslateX())).append(' ')
                .append(num(at.getTranslateY())).append(")\"");
        }
        // The image is clipped the same way as paths and text.
        doc.body.append(clipId != null ? " clip-path=\"url(#" + clipId + ")\"" : "")
                .append(" xlink:href=\"data:image/png;base64,").append(Base64.getEncoder().encodeToString(out.toByteArray())).append("\"/>\n");
        return true;
    }

    /**
     * A BufferedImage is used as it is; any other image is copied into an ARGB raster of its
     * reported size. A size of 0 or less, as from an image whose size is not yet known, gives
     * null.
     */
    private static BufferedImage toBuffered(Image img, ImageObserver obs) {
        if (img == null) {
            return null;
        }
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }
        int w = img.getWidth(obs);
        int h = img.getHeight(obs);
        if (w <= 0 || h <= 0) {
            return null;
        }
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.drawImage(img, 0, 0, obs);
        g.dispose();
        return bi;
    }

    @Override
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        // A null op draws the image unfiltered.
        BufferedImage filtered = op == null ? img : op.filter(img, null);
        drawImage(filtered, AffineTransform.getTranslateInstance(x, y), null);
    }

    @Override
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        if (img instanceof BufferedImage) {
            drawImage((BufferedImage) img, xform, null);
        } else if (img != null) {
            // Other rendered images are first drawn untransformed into an ARGB raster of their own
            // size, and xform is then applied to that raster.
            BufferedImage bi = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bi.createGraphics();
            g.drawRenderedImage(img, new AffineTransform());
            g.dispose();
            drawImage(bi, xform, null);
        }
    }

    @Override
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        if (img != null) {
            drawRenderedImage(img.createDefaultRendering(), xform);
        }
    }

    @Override
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        // The shape is transformed into device space and rect is not, so rect is taken as device
        // coordinates.
        Shape shape = transform.createTransformedShape(onStroke ? stroke.createStrokedShape(s) : s);
        return shape.intersects(rect);
    }

    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        // Reports the configuration of the shared measuring raster, since there is no real device.
        return MEASURE.getDeviceConfiguration();
    }

    @Override
    public void setComposite(Composite comp) {
        this.composite = comp;
    }

    @Override
    public void setPaint(Paint paint) {
        // A null paint is ignored. A Color paint also becomes the colour, so getColor follows it;
        // any other paint leaves the colour as it was, and fills fall back to that colour.
        if (paint != null) {
            this.paint = paint;
            if (paint instanceof Color) {
                this.color = (Color) paint;
            }
        }
    }

    @Override
    public void setStroke(Stroke s) {
        this.stroke = s;
    }

    @Override
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        hints.put(hintKey, hintValue);
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return hints.get(hintKey);
    }

    @Override
    public void setRenderingHints(Map<?, ?> map) {
        // Replaces every hint, unlike addRenderingHints, which merges.
        hints.clear();
        hints.putAll(map);
    }

    @Override
    public void addRenderingHints(Map<?, ?> map) {
        hints.putAll(map);
    }

    @Override
    public RenderingHints getRenderingHints() {
        // Returns a clone, so changes to the returned object do not reach this graphics.
        return (RenderingHints) hints.clone();
    }

    @Override
    public void translate(int x, int y) {
        transform.translate(x, y);
    }

    @Override
    public void translate(double tx, double ty) {
        transform.translate(tx, ty);
    }

    @Override
    public void rotate(double theta) {
        transform.rotate(theta);
    }

    @Override
    public void rotate(double theta, double x, double y) {
        transform.rotate(theta, x, y);
    }

    @Override
    public void scale(double sx, double sy) {
        transform.scale(sx, sy);
    }

    @Override
    public void shear(double shx, double shy) {
        transform.shear(shx, shy);
    }

    @Override
    public void transform(AffineTransform tx) {
        transform.concatenate(tx);
    }

    @Override
    public void setTransform(AffineTransform tx) {
        // The page offset set through setOffset lives in the transform, so it is replaced here
        // too, while hit areas still shift by the stored offset.
        transform = new AffineTransform(tx);
    }

    @Override
    public AffineTransform getTransform() {
        // A copy, so callers cannot change this graphics' transform through it.
        return new AffineTransform(transform);
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public Composite getComposite() {
        return composite;
    }

    @Override
    public void setBackground(Color color) {
        this.background = color;
    }

    @Override
    public Color getBackground() {
        return background;
    }

    @Override
    public Stroke getStroke() {
        return stroke;
    }

    @Override
    public void clip(Shape s) {
        // A null shape leaves the clip as it is.
        if (s == null) {
            return;
        }
        Shape device = transform.createTransformedShape(s);
        if (clip == null) {
            setDeviceClip(device);
        } else {
            // Clips intersect in device space through Area, which handles rotated shapes; each
            // intersection writes a new clipPath.
            Area a = new Area(clip);
            a.intersect(new Area(device));
            setDeviceClip(a);
        }
    }

    private void setDeviceClip(Shape device) {
        clip = device;
        if (device == null) {
            clipId = null;
            return;
        }
        // Each new clip takes the next id from the shared counter, such as clip1 and then clip2.
        // Its device-space path is written into defs once, and elements refer to it by id.
        clipId = "clip" + (++doc.clipCount);
        doc.defs.append("<clipPath id=\"").append(clipId).append("\"><path d=\"").append(path(device)).append("\"/></clipPath>\n");
    }

    @Override
    public FontRenderContext getFontRenderContext() {
        // Built from the current transform with antialiasing and fractional metrics on.
        return new FontRenderContext(transform, true, true);
    }

    // ---- Graphics ----

    @Override
    public Graphics create() {
        return new SvgGraphics(this);
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color c) {
        if (c != null) {
            this.color = c;
            // The colour also becomes the paint, so fills use it even after a gradient was set.
            this.paint = c;
        }
    }

    @Override
    public void setPaintMode() {
        // Any AlphaComposite alpha set earlier no longer lowers the fill opacity.
        composite = AlphaComposite.SrcOver;
    }

    @Override
    public void setXORMode(Color c1) {
        // SVG has no XOR drawing; drawing continues in paint mode.
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
        }
    }

    @Override
    public FontMetrics getFontMetrics(Font f) {
        // Metrics come from the shared raster, so they match screen measurement rather than the
        // SVG viewer's.
        return MEASURE.getFontMetrics(f);
    }

    @Override
    public Rectangle getClipBounds() {
        if (clip == null) {
            return null;
        }
        try {
            // The device clip is mapped back through the inverse of the current transform, so it
            // is reported in user space. A transform with no inverse gives null, the same as no
            // clip.
            return transform.createInverse().createTransformedShape(clip).getBounds();
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            return null;
        }
    }

    @Override
    public void clipRect(int x, int y, int width, int height) {
        clip(new Rectangle(x, y, width, height));
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
        setClip(new Rectangle(x, y, width, height));
    }

    @Override
    public Shape getClip() {
        if (clip == null) {
            return null;
        }
        try {
            return transform.createInverse().createTransformedShape(clip);
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            return null;
        }
    }

    @Override
    public void setClip(Shape clip) {
        // Replaces the clip instead of intersecting with it. A null clip clears it, and elements
        // written afterwards carry no clip-path.
        setDeviceClip(clip == null ? null : transform.createTransformedShape(clip));
    }

    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        // Written output cannot be read back; copying an area draws nothing.
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new Line2D.Float(x1, y1, x2, y2));
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        fill(new Rectangle(x, y, width, height));
    }

    @Override
    public void clearRect(int x, int y, int width, int height) {
        // Fills with the background colour, then restores both the paint and the colour, since
        // setPaint(background) also changes color.
        Paint saved = paint;
        Color savedColor = color;
        setPaint(background);
        fill(new Rectangle(x, y, width, height));
        setPaint(saved);
        color = savedColor;
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    @Override
    public void drawOval(int x, int y, int width, int height) {
        draw(new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillOval(int x, int y, int width, int height) {
        fill(new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
    }

    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // Fewer than two points draw nothing.
        if (nPoints < 2) {
            return;
        }
        java.awt.geom.Path2D.Float p = new java.awt.geom.Path2D.Float();
        p.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++) {
            p.lineTo(xPoints[i], yPoints[i]);
        }
        draw(p);
    }

    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        // The Polygon is closed, unlike drawPolyline's open path.
        draw(new Polygon(xPoints, yPoints, nPoints));
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        fill(new Polygon(xPoints, yPoints, nPoints));
    }

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        BufferedImage bi = toBuffered(img, observer);
        if (bi == null) {
            return false;
        }
        AffineTransform at = AffineTransform.getTranslateInstance(x, y);
        // Scales the image to fill width by height; a 200x100 image drawn into 50x50 is scaled by
        // 0.25 and 0.5.
        at.scale((double) width / bi.getWidth(), (double) height / bi.getHeight());
        return drawImage(bi, at, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        BufferedImage bi = toBuffered(img, observer);
        if (bi == null) {
            return false;
        }
        // Passes the image's own size, so the background box matches the image.
        return drawImage(img, x, y, bi.getWidth(), bi.getHeight(), bgcolor, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        // The background box is filled before the image, then the paint and colour are restored.
        if (bgcolor != null) {
            Paint saved = paint;
            Color savedColor = color;
            setPaint(bgcolor);
            fillRect(x, y, width, height);
            setPaint(saved);
            color = savedColor;
        }
        return drawImage(img, x, y, width, height, observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor,
            ImageObserver observer) {
        BufferedImage bi = toBuffered(img, observer);
        if (bi == null) {
            return false;
        }
        // The source corners may come in either order, and the box is clamped to the image. With
        // sx1 -10 and sx2 40 on a 30-pixel-wide image, sx is 0 and the width is min(30, 50) = 30.
        int sx = Math.max(0, Math.min(sx1, sx2));
        int sy = Math.max(0, Math.min(sy1, sy2));
        int sw = Math.min(bi.getWidth() - sx, Math.abs(sx2 - sx1));
        int sh = Math.min(bi.getHeight() - sy, Math.abs(sy2 - sy1));
        // A source box lying outside the image, or with no area, draws nothing and returns false.
        if (sw <= 0 || sh <= 0) {
            return false;
        }
        // The destination box is likewise taken from its corners in either order.
        return drawImage(bi.getSubimage(sx, sy, sw, sh), Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1),
                bgcolor, observer);
    }

    @Override
    public void dispose() {
        // Nothing to release: the document stays readable through getSvg.
    }
}
