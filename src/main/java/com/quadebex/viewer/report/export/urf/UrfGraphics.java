package com.quadebex.viewer.report.export.urf;



import app.barcode.BarcodeItem;
import app.barcode.ChartComponent;
import app.barcode.CircleItem;
import app.barcode.ImageItem;
import app.barcode.ImageObject;
import app.barcode.LineItem;
import app.barcode.RectangleItem;
import app.barcode.ReportDocument;
import app.barcode.DrmItem;
import app.barcode.TextItem2;

import app.report.model.FormatSet;
import app.report.model.LineStyle;

import com.quadebex.viewer.report.preview.UbiViewer;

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
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * Graphics 구현, 출력용으로 변환하는 역할
 */
public class UrfGraphics extends Graphics2D {

    /**
     * Of the Graphics2D calls, only font and color reach the backing graphics. Paint, stroke,
     * transform, clip and every draw or fill call record nothing; report elements are produced
     * only through the add* methods.
     */
    public Image image;
    public Graphics2D graphics;

    private ReportDocument document;
    private ChartComponent chart;
    private int mode;
    private String output;
    private int depth;
    private String prefix = "";

    private int unused = 0;

    public static int MODE_APPEND = 0; //보고서 또는 페이지에 추가
    public static int MODE_BRIGHTER = 1;
    public static int MODE_DARKER = 0;
    public static int MODE_DISPOSE = 1;
    public static int MODE_UNUSED = 2;

    /**
     * The image's own Graphics2D holds the font and color state, and font metrics are measured on
     * it.
     */
    UrfGraphics(ReportDocument document, Image image) {
        this.image = image;
        graphics = (Graphics2D) this.image.getGraphics();
        mode = MODE_APPEND;
        this.document = document;
        output = "";
    }

    /** The link values of an item without a link are recorded empty: a URF attribute holds text. */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    public final void setPrefix(String s) {
        prefix = s;
    }

    public final void clearOutput() {
        output = "";
    }

    /**
     * Entries are joined with a newline and no leading newline; "a" then "b" gives "a\nb".
     * Appending "" while output is empty leaves it empty.
     */
    public final void appendOutput(String s) {
        if (output.equals("")) {
            output = s;
        } else {
            output += "\n" + s;
        }
    }

    public final String getOutput() {
        return output;
    }

    public final void setFont(Font font) {
        graphics.setFont(font);
    }

    public final Font getFont() {
        return graphics.getFont();
    }

    public final FontMetrics getFontMetrics() {
        return graphics.getFontMetrics();
    }

    public final FontMetrics getFontMetrics(Font font) {
        return graphics.getFontMetrics(font);
    }

    public final Color getColor() {
        return graphics.getColor();
    }

    public final void setColor(Color color) {
        graphics.setColor(color);
    }

    /**
     * 텍스트 문자열을 출력
     */
    public final TextItem2 addTextElement(String s, int i, int j, int k, int l, boolean flag, boolean flag1, boolean flag2, String s1, Color foreColor, Color backColor, boolean flag3, boolean flag4, boolean flag5, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9, int i1, int j1, int k1,
            int l1, boolean flag6, Color shadowColor, boolean flag7, Color outlineColor, String s10, Hashtable hashtable, int i2, int j2, int k2, int l2, int i3, FormatSet formatset, boolean flag8, int j3, boolean flag9, boolean flag10, Color accentColor, boolean flag11, boolean flag12, int j4, int k4) {

        // The wrapper passes false for both pick-blank-row arguments, so its own flag10 lands in
        // the full method's flag11 slot and its flag11 and flag12 shift to flag12 and flag13.
        return addTextElementFull(s, i, j, k, l, flag, flag1, flag2, s1, foreColor, backColor, flag3, flag4, flag5, s2, s3, s4, s5, s6, s7, s8, s9, i1, j1, k1, l1, flag6, shadowColor, flag7, outlineColor, s10, hashtable, i2, j2, k2, l2, i3, formatset, flag8, j3, flag9, false, false, flag10, accentColor, flag11, flag12, j4, k4);
    }

    /**
     * 텍스트 문자열을 출력
     */
    public final TextItem2 addTextElementFull(String s, int i, int j, int k, int l, boolean flag, boolean flag1, boolean flag2, String s1, Color foreColor, Color backColor, boolean flag3, boolean flag4, boolean flag5, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9, int i1, int j1, int k1,
            int l1, boolean flag6, Color shadowColor, boolean flag7, Color outlineColor, String s10, Hashtable hashtable, int i2, int j2, int k2, int l2, int i3, FormatSet formatset, boolean flag8, int j3, boolean flag9, boolean flag10, boolean pickblankrow_1, boolean flag11, Color accentColor, boolean flag12, boolean flag13, int j4, int k4) {
        TextItem2 textitem2;

        String s11 = document.addFont(s9, i1, j1);
        String s12 = borderStyle(hashtable);
        String fcolor = document.addColor(foreColor);
        String s14 = document.addColor(backColor);
        // s10 must be non-null. Only the exact value "H" sets this flag.
        textitem2 = new TextItem2(prefix, s, i, j, k, l, fcolor, s14, flag3, flag4, flag5, text(s2), text(s3), text(s4), s5, s6, s7, s8, s11, k1, l1, flag6, flag7, s10.equals("H"),
                s12, i2, j2, k2, l2, i3, formatset, flag8, j3, flag9, flag11, accentColor, flag12, flag13, j4, k4);
        textitem2.setUnderlineColor(shadowColor);
        textitem2.setStrikeColor(outlineColor);
        textitem2.setPreview(flag);
        textitem2.setPrint(flag1);
        textitem2.setVoiceEye(flag2);
        textitem2.setVoiceEyeTitle(s1);

        // The pick-blank-row flags (flag10, pickblankrow_1) have no place in the URF text item, so
        // they are not recorded.
        // The mode field is assigned only in the constructor, pushGroup and popGroup, so it always
        // holds MODE_APPEND or MODE_BRIGHTER. MODE_DARKER and MODE_DISPOSE share those two values.
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addTextItem(textitem2);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applySeriesStyle(textitem2);
        }

        return textitem2;
    }

    public final void addShapeElement(String s, int i, int j, int k, int l, boolean flag, boolean flag1, Color lineColor, boolean flag2,
            boolean flag3, String s1, String s2, String s3, int i1, int j1, int k1, int l1, int linestyle, int j2, boolean flag4, int k2) {

        String s6 = document.addColor(lineColor);
        String s7 = document.addLine(i1, j1, s6);
        LineItem lineitem = new LineItem(prefix, s, i, j, k, l, flag2, flag3, text(s1), text(s2), text(s3), s7, k1, l1, linestyle, j2, flag4);
        lineitem.setPreview(flag);
        lineitem.setPrint(flag1);
        lineitem.setBandType(k2);
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addLineRef(lineitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyAxisStyle(lineitem);
        }
    }

    /**
     * 라인 출력
     */
    public final void addLineElement(String s, int i, int j, int k, int l, boolean flag, boolean flag1, Color lineColor, Color backColor, boolean flag2, boolean flag3, boolean flag4, String s1, String s2, String s3, int i1, int j1, boolean flag5, int k1) {
        String s6 = document.addColor(lineColor);
        String s7 = document.addColor(backColor);
        String s8 = document.addLine(i1, j1, s6);
        CircleItem chartdefaults = new CircleItem(prefix, s, i, j, k, l, s7, flag2, flag3, flag4, text(s1), text(s2), text(s3), s8, flag5);
        chartdefaults.setPreview(flag);
        chartdefaults.setPrint(flag1);
        chartdefaults.setBandType(k1);
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addLineRef(chartdefaults);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyAxisStyle(chartdefaults);
        }
    }

    public final void addFillElement(String s, int i, int j, int k, int l, boolean flag, boolean flag1,
            Color lineColor, Color backColor, boolean flag2, boolean flag3, boolean flag4, String s1, String s2, String s3,
            int i1, int j1, int k1, int l1, boolean flag5, int i2) {

        String s6 = document.addColor(lineColor);
        String s7 = document.addColor(backColor);
        String s8 = document.addLine(i1, j1, s6);
        RectangleItem rectangleitem = new RectangleItem(prefix, s, i, j, k, l, s7, flag2, flag3, flag4, text(s1), text(s2), text(s3), s8, k1, l1, flag5);
        rectangleitem.setPreview(flag);
        rectangleitem.setPrint(flag1);
        rectangleitem.setBandType(i2);
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addLineRef(rectangleitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyAxisStyle(rectangleitem);
        }
    }

    /**
     * 이미지 컴포넌트 추가
     */
    public final void addImage(String s, int i, int j, int k, int l,
            boolean flag, boolean flag1, boolean flag2, boolean flag3, String s1, String s2, String s3,
            String s4, int i1, int j1, Image image, int k1, int l1,
            boolean flag4, boolean fdireng, int j4, java.util.Hashtable hashtable, boolean printTypeFlag, int i2) {

        addImageWithFlag(s, i, j, k, l, flag, flag1, flag2, flag3, s1, s2, s3,
                s4, i1, j1, image, k1, l1,
                flag4, fdireng, j4, hashtable, printTypeFlag, false, i2);
    }

    /**
     * 이미지 컴포넌트 추가
     */
    public final void addImageWithFlag(String s, int i, int j, int k, int l,
            boolean flag, boolean flag1, boolean flag2, boolean flag3, String s1, String s2, String s3,
            String s4, int i1, int j1, Image image, int k1, int l1,
            boolean flag4, boolean fdireng, int j4, java.util.Hashtable hashtable, boolean printTypeFlag, boolean isBarcode, int i2) {

        addEmbeddedImage(s, i, j, k, l, flag, flag1, flag2, flag3, s1, s2, s3,
                s4, i1, j1, image, k1, l1,
                flag4, fdireng, j4, hashtable, printTypeFlag, isBarcode, i2, false);
    }

    /**
     * 이미지 컴포넌트 추가
     */
    public final void addEmbeddedImage(String s, int i, int j, int k, int l,
            boolean flag, boolean flag1, boolean flag2, boolean flag3, String s1, String s2, String s3,
            String s4, int i1, int j1, Image image, int k1, int l1,
            boolean flag4, boolean fdireng, int j4, java.util.Hashtable brdStyle, boolean printTypeFlag, boolean isBarcode, int i2, boolean optionFlag) {

        String b64 = "";
        // For a barcode, s4 carries the image data rather than a file name, so that data is kept
        // aside and s4 is replaced by a generated "_EMBEDDED_" name that is unique within the
        // document.
        if (isBarcode) {
            b64 = s4;
            s4 = "_EMBEDDED_" + document.nextRefId();
        }
        // A null or empty name gets a generated "IMAGE_" name, because the image key below is
        // built from the name joined with s4.
        if (s == null || "".equals(s)) {
            s = "IMAGE_" + document.nextNodeId();
        }

        String s6 = borderStyle(brdStyle);
        String s16 = "";
        String imageKey;
        // With no Image object the picture is registered from the s4 file reference with zero
        // size; otherwise the given Image is registered at size k1 by l1.
        if (image == null) {
            imageKey = document.addImage(s + s4, s4, 0, 0, flag4, fdireng, j4);
        } else {
            imageKey = document.addImage(s + s4, image, k1, l1, flag4, fdireng);
        }
        //복사할 이미지일경우 Image Object의 B64를 넣음
        if (isBarcode) {
            ImageObject imgObj = document.getImage(imageKey);
            // A data URL keeps only the text after "base64,", which is 7 characters long; for
            // example "data:image/png;base64,AAAA" becomes "AAAA".
            if (b64.indexOf("data:image") >= 0) {
                b64 = b64.substring(b64.indexOf("base64,") + 7);
            }
            // The embedded data is written onto the image object already registered under
            // imageKey, then stored back under the same key.
            imgObj.setLoadSrc("base64," + b64);
            imgObj.setLoadType(3);
            document.putImage(imageKey, imgObj);
        }

        ImageItem imageitem;

        imageitem = new ImageItem(prefix, s, i, j, k, l, flag2, flag3, text(s1), text(s2), text(s3), imageKey, i1, j1, s6, printTypeFlag);
        imageitem.setPreview(flag);
        imageitem.setPrint(flag1);
        imageitem.setBandType(i2);
        if (optionFlag) {
            imageitem.setChart(optionFlag);
        }
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addImageItem(imageitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyLegendStyle(imageitem);
        }
    }

    /**
     * 바코드 컴포넌트 추가
     */
    public final void addGroupImage(String s, int i, int j, int k, int l,
            boolean flag, boolean flag1, Color forcolor, Color bk,
            boolean transparent, boolean flag4, Image image, boolean cleanseharcode,
            String baroption, String bartype, String barcodetype,
            String barconlimit, Color foreColor, String s13, int i1,
            int j1, Hashtable hashtable) {

        String s15 = document.addFont(s13, i1, j1);
        String s6 = borderStyle(hashtable);
        String fColor = document.addColor(forcolor);
        String bColor = document.addColor(bk);
        String fColor2 = document.addColor(foreColor);

        BarcodeItem barcodeitem = new BarcodeItem(
                document, s, i, j, k, l,
                fColor, bColor, transparent, flag4, image, cleanseharcode,
                baroption, bartype, barcodetype, barconlimit, fColor2,
                s15, s6);
        barcodeitem.setPreview(flag);
        barcodeitem.setPrint(flag1);
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addBarcodeItem(barcodeitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyBarStyle(barcodeitem);
        }
    }

    /**
     * 차트 컴포넌트 추가
     */
    public final BarcodeItem addChartElementResult(String s, int i, int j, int k, int l, boolean flag, boolean flag1, Color foreColor, Color backColor, boolean flag2, boolean flag3, boolean flag4, String s1, String s2, String s3, int m, String s7, int i1, String s8, Color foreColor2, String s9, int j1, int k1, int l1, int i2, boolean flag5, java.util.Hashtable hashtable, double d, double d1, int j2, String s10, int j3, String s11, String s13, int seriesname_conuse_yn_len, boolean piechartOnlyValue_1, String s12, int j4, boolean flag7, int k2, int l2, boolean direct_view_yn) {
        String s14 = document.addFont(s9, j1, k1);
        String s6 = borderStyle(hashtable);
        String fColor = document.addColor(foreColor);
        String bColor = document.addColor(backColor);
        String fColor2 = document.addColor(foreColor2);
        BarcodeItem barcodeitem = new BarcodeItem(document, s, i, j, k,
                l, fColor, bColor, flag2, flag3, flag4, text(s1), text(s2), text(s3), m, s7, i1, s8,
                fColor2, s14, l1, i2, flag5, s6, d, d1, j2, s10, j3,
                s11, s13, seriesname_conuse_yn_len
                , piechartOnlyValue_1, s12,
                j4, flag7, k2, l2,
                direct_view_yn);

        barcodeitem.setPreview(flag);
        barcodeitem.setPrint(flag1);
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addBarcodeItem(barcodeitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyBarStyle(barcodeitem);
        }

        return barcodeitem;
    }

    /**
     * 프레임컴포넌트 추가
     */
    public final DrmItem addFrameElement(String s, int i, int j, int k, int l, int i1, int j1, int frameType_1 ) {

        DrmItem richtextrun = new DrmItem(s, i, j, k, l,
                i1, j1, frameType_1);

        // Frames always go to the current page, even while a chart group is open.
        document.getCurrentPage().addDrmItem(richtextrun);

        return richtextrun;
    }

    /**
     * 차트
     */
    public final void addGroupElement(String s, int i, int j, int k, int l, boolean flag, String s13, String s5,
            String s6, app.chart.ChartComponent chartmodel) {

        // The chart itself is added to the page before pushGroup, so the elements that follow
        // reach the page only through the chart.
        ChartComponent chartcomponent;
        chartcomponent = new ChartComponent(document, document.getCurrentPage(), s, i, j, k, l,
                flag, s13, s5, s6, chartmodel);
        document.getCurrentPage().addChartComponent(chartcomponent);
        pushGroup(chartcomponent);
    }

    /**
     * 차트 컴포넌트 추가
     */
    public final void addGroupElementImage(String s, int i, int j, int k, int l,
            boolean flag, String s8, String s9, String s10, Image image) {

        // This overload does not call pushGroup, so later elements still go to the page.
        ChartComponent chartcomponent = new ChartComponent(document, document.getCurrentPage(), s, i, j, k, l,
                flag, s8, s9, s10, image);

        document.getCurrentPage().addChartComponent(chartcomponent);
    }

    /**
     * 차트 컴포넌트 추가
     */
    public final void addGroupElementImage(String name, int left, int top, int w, int h,
            boolean transparent, String imgName, String thickness, String type, app.chart.ChartComponent chartModel, Image image) {

        ChartComponent chartComp = new ChartComponent(document, document.getCurrentPage(), name, left, top, w, h,
                transparent, imgName, thickness, type, chartModel, image);
        document.getCurrentPage().addChartComponent(chartComp);
        pushGroup(chartComp);

    }

    /**
     * 뷰어 추가
     */
    public final void setViewer(UbiViewer viewer) {
        // This is valid only between a pushGroup and popGroup; outside that span chart is null.
        chart.setViewer(viewer);
    }

    // 이후 추가되는 요소는 페이지 대신 이 차트에 들어감
    private final void pushGroup(ChartComponent chartcomponent) {
        // Mode is set before chart is assigned; both change together, and no add call runs in
        // between.
        mode = MODE_BRIGHTER;
        chart = chartcomponent;
    }

    /**
     * 차트 끝나는 시점
     */
    public final void popGroup() {
        // Clearing chart here means any later setViewer call will fail until another group is
        // pushed.
        mode = MODE_APPEND;
        chart = null;
    }

    /**
     * 외곽선 스타일
     */
    private String borderStyle(Hashtable hashtable) {
        Object obj = null;
        String style_1 = "";
        String style_2 = "";
        String style_3 = "";
        String style_4 = "";
        String style_5 = "";
        String style_6 = "";
        // The hashtable must be non-null and every value must be a LineStyle. Each key fills its
        // own slot, so enumeration order does not change the result.
        Enumeration enumeration = hashtable.keys();
        do {

            String s2;
            if (enumeration.hasMoreElements()) {
                s2 = enumeration.nextElement().toString();
            } else {
                break;
            }
            LineStyle linestyle = (LineStyle) hashtable.get(s2);
            String thiscolor = document.addColor(linestyle.getColor());
            // the line's type (the LineStyle's width) and thickness (its style), as
            // ReportDocument.getLineStyle reads them back
            String combined = document.addLine(linestyle.getWidth(), linestyle.getStyle(),
                    thiscolor);
            // Only the keys T, B, L, R, DD and DU are used; any other key is converted and then
            // ignored. A side with no entry stays an empty string in the border key.
            if (s2.equals("T")) {
                style_1 = combined;
            } else if (s2.equals("B")) {
                style_2 = combined;
            } else if (s2.equals("L")) {
                style_3 = combined;
            } else if (s2.equals("R")) {
                style_4 = combined;
            } else if (s2.equals("DD")) {
                style_5 = combined;
            } else if (s2.equals("DU")) {
                style_6 = combined;
            }
        } while (true);
        String s4 = document.addBorder(style_1, style_2, style_3, style_4, style_5,
                style_6);
        return s4;
    }

    public final void setBackground(Color color) {
    }

    public final void draw3DRect(int i, int j, int k, int l, boolean flag) {
        // In this class getPaint always returns null and setPaint does nothing, so this restore
        // step has no effect, and the color set last stays current after the call.
        Paint apaint = getPaint();
        Color capAColor = getColor();
        Color capAColorLighter = capAColor.brighter();
        Color capADarker = capAColor.darker();
        // A raised rectangle draws its left and top edges lighter and its bottom and right edges
        // darker; a sunken one swaps the two colors.
        setColor(flag ? capAColorLighter : capADarker);
        // The left edge is l + 1 pixels tall, so the outline covers k + 1 by l + 1 pixels, as
        // Graphics.draw3DRect does.
        fillRect(i, j, 1, l + 1);
        fillRect(i + 1, j, k - 1, 1);
        setColor(flag ? capADarker : capAColorLighter);
        fillRect(i + 1, j + l, k, 1);
        fillRect(i + k, j, 1, l);
        setPaint(apaint);
    }

    public final void fill3DRect(int i, int j, int k, int l, boolean flag) {
        Paint apaint = getPaint();
        Color capAColor = getColor();
        Color capAColorLighter = capAColor.brighter();
        Color capADarker = capAColor.darker();
        if (!flag) {
            setColor(capADarker);
        } else if (apaint != capAColor) {
            setColor(capAColor);
        }
        // The interior is inset one pixel on each side, so a 10 by 6 call fills 8 by 4 before the
        // edges are drawn.
        fillRect(i + 1, j + 1, k - 2, l - 2);
        setColor(flag ? capAColorLighter : capADarker);
        fillRect(i, j, 1, l);
        fillRect(i + 1, j, k - 2, 1);
        setColor(flag ? capADarker : capAColorLighter);
        fillRect(i + 1, j + l - 1, k - 1, 1);
        fillRect(i + k - 1, j, 1, l - 1);
        setPaint(apaint);
    }

    public final void draw(Shape shape) {
    }

    public final boolean drawImage(Image image, AffineTransform affinetransform,
            ImageObserver imageobserver) {
        return false;
    }

    public final void drawImage(BufferedImage bufferedimage, BufferedImageOp bufferedimageop, int i, int j) {
    }

    public final void drawRenderedImage(RenderedImage renderedimage, AffineTransform
            affinetransform) {
    }

    public final void drawRenderableImage(RenderableImage renderableimage, AffineTransform
            affinetransform) {
    }

    public final void drawString(String s, int i, int j) {
    }

    public final void drawString(String s, float f, float f1) {
    }

    public final void drawString(AttributedCharacterIterator attributedcharacteriterator, int i, int j) {
    }

    public final void drawString(AttributedCharacterIterator
            attributedcharacteriterator, float f, float f1) {
    }

    public final void drawGlyphVector(GlyphVector glyphvector, float f, float f1) {
    }

    public final void fill(Shape shape) {
    }

    public final boolean hit(Rectangle rectangle, Shape shape, boolean flag) {
        return false;
    }

    public final GraphicsConfiguration getDeviceConfiguration() {
        return null;
    }

    public final void setComposite(Composite composite) {
    }

    public final void setPaint(Paint paint) {
    }

    public final void setStroke(Stroke stroke) {
    }

    public final void setRenderingHint(RenderingHints.Key key, Object obj) {
    }

    public final Object getRenderingHint(RenderingHints.Key key) {
        return null;
    }

    public final void setRenderingHints(Map map) {
    }

    public final void addRenderingHints(Map map) {
    }

    public final RenderingHints getRenderingHints() {
        return null;
    }

    public final void translate(int i, int j) {
    }

    public final void translate(double d, double d1) {
    }

    public final void rotate(double d) {
    }

    public final void rotate(double d, double d1, double d2) {
    }

    public final void scale(double d, double d1) {
    }

    public final void shear(double d, double d1) {
    }

    public final void transform(AffineTransform affinetransform) {
    }

    public final void setTransform(AffineTransform affinetransform) {
    }

    public final AffineTransform getTransform() {
        return null;
    }

    public final Paint getPaint() {
        return null;
    }

    public final Composite getComposite() {
        return null;
    }

    public final Color getBackground() {
        return null;
    }

    public final Stroke getStroke() {
        return null;
    }

    public final void clip(Shape shape) {
    }

    public final FontRenderContext getFontRenderContext() {
        return null;
    }

    /**
     * Graphics와 대응되는 Graphics2D
     */
    public final Graphics create() {
        return null;
    }

    public final Graphics create(int i, int j, int k, int l) {
        return null;
    }

    public final void setPaintMode() {
    }

    public final void setXORMode(Color color) {
    }

    public final Rectangle getClipBounds() {
        return null;
    }

    public final void clipRect(int i, int j, int k, int l) {
    }

    public final void setClip(int i, int j, int k, int l) {
    }

    public final Shape getClip() {
        return null;
    }

    public final void setClip(Shape shape) {
    }

    public final void copyArea(int i, int j, int k, int l, int i1, int j1) {
    }

    public final void drawLine(int i, int j, int k, int l) {
    }

    public final void fillRect(int i, int j, int k, int l) {
    }

    public final void drawRect(int i, int j, int k, int l) {
        // Negative sizes draw nothing. A zero width or height collapses the rectangle to a single
        // line.
        if (k < 0 || l < 0) {
            return;
        }
        if (l == 0 || k == 0) {
            drawLine(i, j, i + k, j + l);
        } else {
            // The four edges together cover k + 1 by l + 1 pixels. drawLine is empty in this
            // class, so these calls record nothing.
            drawLine(i, j, i + k - 1, j);
            drawLine(i + k, j, i + k, j + l - 1);
            drawLine(i + k, j + l, i + 1, j + l);
            drawLine(i, j + l, i, j + 1);
        }
    }

    public final void clearRect(int i, int j, int k, int l) {
    }

    public final void drawRoundRect(int i, int j, int k, int l, int i1, int j1) {
    }

    public final void fillRoundRect(int i, int j, int k, int l, int i1, int j1) {
    }

    public final void drawOval(int i, int j, int k, int l) {
    }

    public final void fillOval(int i, int j, int k, int l) {
    }

    public final void drawArc(int i, int j, int k, int l, int i1, int j1) {
    }

    public final void fillArc(int i, int j, int k, int l, int i1, int j1) {
    }

    public final void drawPolyline(int xPoints[], int yPoints[], int i) {
    }

    public final void drawPolygon(int xPoints[], int yPoints[], int i) {
    }

    public final void drawPolygon(Polygon polygon) {
        drawPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    public final void fillPolygon(int xPoints[], int yPoints[], int i) {
    }

    public final void fillPolygon(Polygon polygon) {
        fillPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    public final void drawChars(char chars[], int i, int j, int k, int l) {
        // Characters are routed through drawString, which is empty in this class.
        drawString(new String(chars, i, j), k, l);
    }

    public final void drawBytes(byte bytes[], int i, int j, int k, int l) {
        // This String constructor uses 0 as the high byte, so each byte becomes the character with
        // that value, taken from offset i for j bytes.
        drawString(new String(bytes, 0, i, j), k, l);
    }

    public final boolean drawImage(Image image, int i, int j, ImageObserver imageobserver) {
        return false;
    }

    public final boolean drawImage(Image image, int i, int j, int k, int l, ImageObserver
            imageobserver) {
        return false;
    }

    public final boolean drawImage(Image image, int i, int j, Color bgcolor, ImageObserver
            imageobserver) {
        return false;
    }

    public final boolean drawImage(Image image, int i, int j, int k, int l, Color bgcolor, ImageObserver
            imageobserver) {
        return false;
    }

    public final boolean drawImage(Image image, int i, int j, int k, int l, int i1, int j1, int k1,
            int l1, ImageObserver imageobserver) {
        return false;
    }

    public final boolean drawImage(Image image, int i, int j, int k, int l, int i1, int j1, int k1,
            int l1, Color bgcolor, ImageObserver imageobserver) {
        return false;
    }

    public final void dispose() {
    }

    /**
     * dispose is empty, so finalization releases nothing, including the backing graphics.
     */
    public final void finalize() {
        dispose();
    }

    public final void setDepth(int i) {
        depth = i;
    }

    public final int getDepth() {
        return depth;
    }
}
