/*
 * Records report content into a ReportDocument instead of painting pixels: each add method
 * registers its fonts, colors, line styles and borders with the document to get ids, builds the
 * matching item object, and hands it on. The destination depends on the shared mode and chart
 * state. Items normally go to the document's current page, but after addGroupElement or the
 * chart-model overload of addGroupElementImage opens a chart, they go to that chart's style
 * methods until popGroup. Font and color calls are delegated to a backing image's Graphics2D so
 * text can be measured, while the Graphics2D drawing, transform, clip and hint methods record
 * nothing.
 */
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
     * The image whose Graphics2D backs this object; setFont, getFont, getFontMetrics, getColor and
     * setColor all go through graphics, which is taken from it once in the constructor.
     */
    public Image image;
    /**
     * Obtained from image.getGraphics() and cast, so the image must supply a Graphics2D; font and
     * color state live here, not in this class.
     */
    public Graphics2D graphics;

    /**
     * Receives every registered font, color, line, border and image, and supplies the current page
     * that items are added to in page mode.
     */
    private ReportDocument document;
    /**
     * Set only by pushGroup and cleared by popGroup, so it is non-null exactly while a group is
     * open; setViewer and every chart-mode branch dereference it.
     */
    private ChartComponent chart;
    /**
     * Chooses the destination of each new item: MODE_APPEND sends it to the current page,
     * MODE_BRIGHTER to the chart field.
     */
    private int mode;
    /**
     * Holds appended entries joined by newlines; starts as an empty string and is reset to one by
     * clearOutput.
     */
    private String output;
    private int depth;
    /**
     * Passed as the first constructor argument of text, line, circle, rectangle and image items
     * built after setPrefix; barcode, DRM and chart items do not receive it.
     */
    private String prefix = "";

    private int unused = 0;

    public static int MODE_APPEND = 0; //보고서 또는 페이지에 추가
    /**
     * Value of mode while a chart group is open; the constructor and popGroup use MODE_APPEND
     * instead.
     */
    public static int MODE_BRIGHTER = 1;
    public static int MODE_DARKER = 0;
    public static int MODE_DISPOSE = 1;
    public static int MODE_UNUSED = 2;

    /**
     * Starts in page mode with no chart and empty output, so items go to the current page until a
     * group is opened.
     */
    UrfGraphics(ReportDocument document, Image image) {
        this.image = image;
        graphics = (Graphics2D) this.image.getGraphics();
        mode = MODE_APPEND;
        this.document = document;
        output = "";
    }

    /** The link values of an item without a link are recorded empty: a URF attribute holds text. */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Affects only items constructed after the call; items already added keep the prefix they were
     * given.
     */
    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Later appendOutput calls start the text again without a leading newline.
     */
    public final void clearOutput() {
        output = "";
    }

    /**
     * The empty check avoids a leading newline: appending "a" then "b" gives "a\nb". An empty
     * entry on empty output leaves it empty, so the next entry starts the text with no blank first
     * line.
     */
    public final void appendOutput(String entry) {
        if (output.equals("")) {
            output = entry;
        } else {
            output += "\n" + entry;
        }
    }

    /**
     * Returns the accumulated text, or an empty string if nothing was appended since construction
     * or clearOutput.
     */
    public final String getOutput() {
        return output;
    }

    /**
     * Font changes go to the backing graphics, so getFont and getFontMetrics afterwards reflect
     * the new font.
     */
    public final void setFont(Font font) {
        graphics.setFont(font);
    }

    public final Font getFont() {
        return graphics.getFont();
    }

    /**
     * Metrics come from the backing image's graphics and its current font, so text can be measured
     * even though nothing is painted.
     */
    public final FontMetrics getFontMetrics() {
        return graphics.getFontMetrics();
    }

    public final FontMetrics getFontMetrics(Font font) {
        return graphics.getFontMetrics(font);
    }

    public final Color getColor() {
        return graphics.getColor();
    }

    /**
     * Color is stored on the backing graphics; draw3DRect and fill3DRect change it through this
     * method.
     */
    public final void setColor(Color color) {
        graphics.setColor(color);
    }

    /**
     * 텍스트 문자열을 출력
     */
    public final TextItem2 addTextElement(String id, int x, int y, int width, int height, boolean preview, boolean print, boolean voiceEye, String voiceEyeTitle, Color foreColor, Color backColor, boolean transparent, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle, String text, String orgValue, String valueType, String format, String fontName, int fontStyle, int fontSize, int hAlign,
            int vAlign, boolean underlined, Color underlineColor, boolean strike, Color strikeColor, String textDirection, Hashtable borderProps, int marginLeft, int marginRight, int marginTop, int marginBottom, int lineSpace, FormatSet styles, boolean htmlCodeProc, int textDirection2, boolean wordWrap, boolean noHighlight, Color highlightColor, boolean superscript, boolean subscript, int lineHeight, int indent) {

        // The wrapper passes false for both pick-blank-row arguments; its own noHighlight,
        // superscript and subscript follow them in the full method's slots of the same names.
        return addTextElementFull(id, x, y, width, height, preview, print, voiceEye, voiceEyeTitle, foreColor, backColor, transparent, editable, linked, linkFileName, linkArg, linkStyle, text, orgValue, valueType, format, fontName, fontStyle, fontSize, hAlign, vAlign, underlined, underlineColor, strike, strikeColor, textDirection, borderProps, marginLeft, marginRight, marginTop, marginBottom, lineSpace, styles, htmlCodeProc, textDirection2, wordWrap, false, false, noHighlight, highlightColor, superscript, subscript, lineHeight, indent);
    }

    /**
     * 텍스트 문자열을 출력
     */
    public final TextItem2 addTextElementFull(String id, int x, int y, int width, int height, boolean preview, boolean print, boolean voiceEye, String voiceEyeTitle, Color foreColor, Color backColor, boolean transparent, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle, String text, String orgValue, String valueType, String format, String fontName, int fontStyle, int fontSize, int hAlign,
            int vAlign, boolean underlined, Color underlineColor, boolean strike, Color strikeColor, String textDirection, Hashtable borderProps, int marginLeft, int marginRight, int marginTop, int marginBottom, int lineSpace, FormatSet styles, boolean htmlCodeProc, int textDirection2, boolean wordWrap, boolean pickBlankRow1, boolean pickBlankRow2, boolean noHighlight, Color highlightColor, boolean superscript, boolean subscript, int lineHeight, int indent) {
        TextItem2 textItem;

        // Font, border and both colors are registered before the item is built, because the item
        // stores the document's ids rather than the values themselves.
        String fontId = document.addFont(fontName, fontStyle, fontSize);
        String borderId = borderStyle(borderProps);
        String foreColorId = document.addColor(foreColor);
        String backColorId = document.addColor(backColor);
        // textDirection must be non-null. Only the exact value "H" sets this flag.
        textItem = new TextItem2(prefix, id, x, y, width, height, foreColorId, backColorId, transparent, editable, linked, text(linkFileName), text(linkArg), text(linkStyle), text, orgValue, valueType, format, fontId, hAlign, vAlign, underlined, strike, textDirection.equals("H"),
                borderId, marginLeft, marginRight, marginTop, marginBottom, lineSpace, styles, htmlCodeProc, textDirection2, wordWrap, noHighlight, highlightColor, superscript, subscript, lineHeight, indent);
        // Underline and strike colors are set after construction as Color objects, not as
        // registered color ids.
        textItem.setUnderlineColor(underlineColor);
        textItem.setStrikeColor(strikeColor);
        textItem.setPreview(preview);
        textItem.setPrint(print);
        textItem.setVoiceEye(voiceEye);
        textItem.setVoiceEyeTitle(voiceEyeTitle);

        // The pick-blank-row flags (pickBlankRow1, pickBlankRow2) have no place in the URF text item, so
        // they are not recorded.
        // The mode field is assigned only in the constructor, pushGroup and popGroup, so it always
        // holds MODE_APPEND or MODE_BRIGHTER. MODE_DARKER and MODE_DISPOSE share those two values.
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addTextItem(textItem);
        } else if (this.mode == MODE_BRIGHTER) {
            // The text item is handed to the open chart's applySeriesStyle instead of being placed
            // on the page.
            chart.applySeriesStyle(textItem);
        }

        // The item is returned in both modes, so the caller gets it whichever destination was
        // chosen.
        return textItem;
    }

    public final void addShapeElement(String id, int x, int y, int width, int height, boolean preview, boolean print, Color lineColor, boolean editable,
            boolean linked, String linkFileName, String linkArg, String linkStyle, int lineType, int thickness, int lineDirection, int arrowStartType, int arrowEndType, int arrowSize, boolean tableItem, int bandType) {

        // The color must be registered first because addLine takes its id; the resulting line id
        // is what the LineItem stores.
        String lineColorId = document.addColor(lineColor);
        String lineId = document.addLine(lineType, thickness, lineColorId);
        LineItem lineitem = new LineItem(prefix, id, x, y, width, height, editable, linked, text(linkFileName), text(linkArg), text(linkStyle), lineId, lineDirection, arrowStartType, arrowEndType, arrowSize, tableItem);
        lineitem.setPreview(preview);
        lineitem.setPrint(print);
        lineitem.setBandType(bandType);
        // In chart mode the line item goes to the chart's applyAxisStyle instead of the page, as
        // do the circle and rectangle items built by addLineElement and addFillElement.
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addLineRef(lineitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyAxisStyle(lineitem);
        }
    }

    /**
     * 라인 출력
     */
    public final void addLineElement(String id, int x, int y, int width, int height, boolean preview, boolean print, Color lineColor, Color backColor, boolean transparent, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle, int lineType, int thickness, boolean tableItem, int bandType) {
        // Builds a CircleItem from a line style plus a background color id; lineColor feeds the
        // line style and backColor the fill.
        String lineColorId = document.addColor(lineColor);
        String backColorId = document.addColor(backColor);
        String lineId = document.addLine(lineType, thickness, lineColorId);
        CircleItem circleItem = new CircleItem(prefix, id, x, y, width, height, backColorId, transparent, editable, linked, text(linkFileName), text(linkArg), text(linkStyle), lineId, tableItem);
        circleItem.setPreview(preview);
        circleItem.setPrint(print);
        circleItem.setBandType(bandType);
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addLineRef(circleItem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyAxisStyle(circleItem);
        }
    }

    public final void addFillElement(String id, int x, int y, int width, int height, boolean preview, boolean print,
            Color lineColor, Color backColor, boolean transparent, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle,
            int lineType, int thickness, int edgeType, int edgeWidth, boolean tableItem, int bandType) {

        // Like addLineElement, but builds a RectangleItem and also passes edgeType and edgeWidth
        // to it.
        String lineColorId = document.addColor(lineColor);
        String backColorId = document.addColor(backColor);
        String lineId = document.addLine(lineType, thickness, lineColorId);
        RectangleItem rectangleitem = new RectangleItem(prefix, id, x, y, width, height, backColorId, transparent, editable, linked, text(linkFileName), text(linkArg), text(linkStyle), lineId, edgeType, edgeWidth, tableItem);
        rectangleitem.setPreview(preview);
        rectangleitem.setPrint(print);
        rectangleitem.setBandType(bandType);
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addLineRef(rectangleitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyAxisStyle(rectangleitem);
        }
    }

    /**
     * 이미지 컴포넌트 추가
     */
    public final void addImage(String id, int x, int y, int width, int height,
            boolean preview, boolean print, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle,
            String imagePath, int hAlign, int vAlign, Image image, int imageWidth, int imageHeight,
            boolean originalSize, boolean fixedRate, int brightness, java.util.Hashtable borderProps, boolean tableItem, int bandType) {

        // Delegates with isBarcode false, so imagePath is treated as a file reference;
        // addImageWithFlag in turn passes chartItem false to addEmbeddedImage.
        addImageWithFlag(id, x, y, width, height, preview, print, editable, linked, linkFileName, linkArg, linkStyle,
                imagePath, hAlign, vAlign, image, imageWidth, imageHeight,
                originalSize, fixedRate, brightness, borderProps, tableItem, false, bandType);
    }

    /**
     * 이미지 컴포넌트 추가
     */
    public final void addImageWithFlag(String id, int x, int y, int width, int height,
            boolean preview, boolean print, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle,
            String imagePath, int hAlign, int vAlign, Image image, int imageWidth, int imageHeight,
            boolean originalSize, boolean fixedRate, int brightness, java.util.Hashtable borderProps, boolean tableItem, boolean isBarcode, int bandType) {

        // Passes chartItem false, so the item built by addEmbeddedImage is not flagged as a chart
        // image.
        addEmbeddedImage(id, x, y, width, height, preview, print, editable, linked, linkFileName, linkArg, linkStyle,
                imagePath, hAlign, vAlign, image, imageWidth, imageHeight,
                originalSize, fixedRate, brightness, borderProps, tableItem, isBarcode, bandType, false);
    }

    /**
     * 이미지 컴포넌트 추가
     */
    public final void addEmbeddedImage(String id, int x, int y, int width, int height,
            boolean preview, boolean print, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle,
            String imagePath, int hAlign, int vAlign, Image image, int imageWidth, int imageHeight,
            boolean originalSize, boolean fixedRate, int brightness, java.util.Hashtable borderProps, boolean tableItem, boolean isBarcode, int bandType, boolean chartItem) {

        // Stays empty unless isBarcode is true, in which case it receives the raw image data
        // before imagePath is overwritten.
        String b64 = "";
        // For a barcode, imagePath carries the image data rather than a file name, so that data is kept
        // aside and imagePath is replaced by a generated "_EMBEDDED_" name that is unique within the
        // document.
        if (isBarcode) {
            b64 = imagePath;
            imagePath = "_EMBEDDED_" + document.nextRefId();
        }
        // A null or empty name gets a generated "IMAGE_" name, because the image key below is
        // built from the name joined with imagePath.
        if (id == null || "".equals(id)) {
            id = "IMAGE_" + document.nextNodeId();
        }

        // The border is registered before the image so its id can be given to the ImageItem.
        String borderId = borderStyle(borderProps);
        String s16 = "";
        String imageKey;
        // With no Image object the picture is registered from the imagePath file reference with zero
        // size; otherwise the given Image is registered at size imageWidth by imageHeight.
        if (image == null) {
            imageKey = document.addImage(id + imagePath, imagePath, 0, 0, originalSize, fixedRate, brightness);
        } else {
            imageKey = document.addImage(id + imagePath, image, imageWidth, imageHeight, originalSize, fixedRate);
        }
        //복사할 이미지일경우 Image Object의 B64를 넣음
        if (isBarcode) {
            // Fetched by the key that addImage just returned, so the barcode data is attached to
            // the entry registered above.
            ImageObject imgObj = document.getImage(imageKey);
            // A data URI header is dropped: for "data:image/png;base64,XYZ" the index of "base64,"
            // plus its 7 characters points at "XYZ", which alone is kept.
            if (b64.indexOf("data:image") >= 0) {
                b64 = b64.substring(b64.indexOf("base64,") + 7);
            }
            // The payload is stored with a "base64," prefix and load type 3, and putImage writes
            // the object back under the same key.
            imgObj.setLoadSrc("base64," + b64);
            imgObj.setLoadType(3);
            document.putImage(imageKey, imgObj);
        }

        ImageItem imageitem;

        // The item refers to the picture only through imageKey; the registered ImageObject holds
        // the data or file reference.
        imageitem = new ImageItem(prefix, id, x, y, width, height, editable, linked, text(linkFileName), text(linkArg), text(linkStyle), imageKey, hAlign, vAlign, borderId, tableItem);
        imageitem.setPreview(preview);
        imageitem.setPrint(print);
        imageitem.setBandType(bandType);
        // setChart is called only for true, leaving the item's default otherwise.
        if (chartItem) {
            imageitem.setChart(chartItem);
        }
        // In chart mode the image goes to the chart's applyLegendStyle rather than the page.
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addImageItem(imageitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyLegendStyle(imageitem);
        }
    }

    /**
     * 바코드 컴포넌트 추가
     */
    public final void addGroupImage(String id, int x, int y, int width, int height,
            boolean preview, boolean print, Color foreColor, Color backColor,
            boolean transparent, boolean editable, Image image, boolean linked,
            String linkFileName, String linkArg, String linkStyle,
            String text, Color fontColor, String fontName, int fontStyle,
            int fontSize, Hashtable borderProps) {

        // Registers font, border and three colors; fontColor gets its own id separate from
        // foreColor.
        String fontId = document.addFont(fontName, fontStyle, fontSize);
        String borderId = borderStyle(borderProps);
        String foreColorId = document.addColor(foreColor);
        String backColorId = document.addColor(backColor);
        String fontColorId = document.addColor(fontColor);

        // Unlike the other add methods, the link values are passed as given, without mapping null
        // to an empty string, and no prefix is passed.
        BarcodeItem barcodeitem = new BarcodeItem(
                document, id, x, y, width, height,
                foreColorId, backColorId, transparent, editable, image, linked,
                linkFileName, linkArg, linkStyle, text, fontColorId,
                fontId, borderId);
        barcodeitem.setPreview(preview);
        barcodeitem.setPrint(print);
        // Page mode adds the barcode item to the page; chart mode hands it to applyBarStyle.
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addBarcodeItem(barcodeitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyBarStyle(barcodeitem);
        }
    }

    /**
     * 차트 컴포넌트 추가
     */
    public final BarcodeItem addChartElementResult(String id, int x, int y, int width, int height, boolean preview, boolean print, Color foreColor, Color backColor, boolean transparent, boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle, int barcodeType, String subtype, int rotate, String text, Color fontColor, String fontName, int fontStyle, int fontSize, int hAlign, int vAlign, boolean textVisible, java.util.Hashtable borderProps, double barWidthScale, double barHeightScale, int barHeightOption, String qrcodeErrorCorrection, int qrcodeCellSize, String codabarStartChar, String codabarStopChar, int codabarChecksum, boolean checksum, String encodeMode, int datamatrixCellSize, boolean isGs1, int maxicodeMode, int pdfColumns, boolean autoScale) {
        String fontId = document.addFont(fontName, fontStyle, fontSize);
        String borderId = borderStyle(borderProps);
        String foreColorId = document.addColor(foreColor);
        String backColorId = document.addColor(backColor);
        String fontColorId = document.addColor(fontColor);
        // All barcode settings (type, subtype, rotation, scales and symbology options) go into the
        // constructor, together with registered ids for the colors, font and border.
        BarcodeItem barcodeitem = new BarcodeItem(document, id, x, y, width,
                height, foreColorId, backColorId, transparent, editable, linked, text(linkFileName), text(linkArg), text(linkStyle), barcodeType, subtype, rotate, text,
                fontColorId, fontId, hAlign, vAlign, textVisible, borderId, barWidthScale, barHeightScale, barHeightOption, qrcodeErrorCorrection, qrcodeCellSize,
                codabarStartChar, codabarStopChar, codabarChecksum
                , checksum, encodeMode,
                datamatrixCellSize, isGs1, maxicodeMode, pdfColumns,
                autoScale);

        barcodeitem.setPreview(preview);
        barcodeitem.setPrint(print);
        if (this.mode == MODE_APPEND) {
            document.getCurrentPage().addBarcodeItem(barcodeitem);
        } else if (this.mode == MODE_BRIGHTER) {
            chart.applyBarStyle(barcodeitem);
        }

        // Returned whichever destination was chosen.
        return barcodeitem;
    }

    /**
     * 프레임컴포넌트 추가
     */
    public final DrmItem addFrameElement(String id, int drmType, int x, int y, int width, int height, int hAlign, int vAlign ) {

        // Carries no prefix, colors or link data, only type, bounds and alignment.
        DrmItem drmItem = new DrmItem(id, drmType, x, y, width,
                height, hAlign, vAlign);

        // Always added to the current page; mode and any open chart are ignored here.
        document.getCurrentPage().addDrmItem(drmItem);

        return drmItem;
    }

    /**
     * 차트
     */
    public final void addGroupElement(String id, int x, int y, int width, int height, boolean linked, String linkFileName, String linkArg,
            String linkStyle, app.chart.ChartComponent chartModel) {

        ChartComponent chartcomponent;
        // The chart component is built against the current page and added to it before pushGroup,
        // so the chart itself sits on the page while later items go into it.
        chartcomponent = new ChartComponent(document, document.getCurrentPage(), id, x, y, width, height,
                linked, linkFileName, linkArg, linkStyle, chartModel);
        document.getCurrentPage().addChartComponent(chartcomponent);
        // Opens the group: until popGroup, text, line, image and barcode items are routed to this
        // chart.
        pushGroup(chartcomponent);
    }

    /**
     * 차트 컴포넌트 추가
     */
    public final void addGroupElementImage(String id, int x, int y, int width, int height,
            boolean linked, String linkFileName, String linkArg, String linkStyle, Image image) {

        // This overload takes only an image and does not call pushGroup, so mode and chart stay
        // unchanged and later items keep their current destination.
        ChartComponent chartcomponent = new ChartComponent(document, document.getCurrentPage(), id, x, y, width, height,
                linked, linkFileName, linkArg, linkStyle, image);

        document.getCurrentPage().addChartComponent(chartcomponent);
    }

    /**
     * 차트 컴포넌트 추가
     */
    public final void addGroupElementImage(String name, int left, int top, int w, int h,
            boolean linked, String linkFileName, String linkArg, String linkStyle, app.chart.ChartComponent chartModel, Image image) {

        // Built with both the chart model and a pre-rendered image, added to the page, then opened
        // as the group like addGroupElement.
        ChartComponent chartComp = new ChartComponent(document, document.getCurrentPage(), name, left, top, w, h,
                linked, linkFileName, linkArg, linkStyle, chartModel, image);
        document.getCurrentPage().addChartComponent(chartComp);
        pushGroup(chartComp);

    }

    /**
     * 뷰어 추가
     */
    public final void setViewer(UbiViewer viewer) {
        // Works only while a group is open; before the first pushGroup or after popGroup chart is
        // null and this call throws NullPointerException.
        chart.setViewer(viewer);
    }

    // 이후 추가되는 요소는 페이지 대신 이 차트에 들어감
    private final void pushGroup(ChartComponent chartcomponent) {
        // There is no stack of groups: opening a second chart replaces the first, and a single
        // popGroup returns straight to page mode.
        mode = MODE_BRIGHTER;
        chart = chartcomponent;
    }

    /**
     * 차트 끝나는 시점
     */
    public final void popGroup() {
        // Until this is called, text, line, image and barcode items keep going to the chart rather
        // than the page.
        mode = MODE_APPEND;
        chart = null;
    }

    /**
     * 외곽선 스타일
     */
    private String borderStyle(Hashtable borderProps) {
        Object obj = null;
        // Any side with no key keeps an empty id, so an empty table yields a border whose six line
        // ids are all empty.
        String topLineId = "";
        String bottomLineId = "";
        String leftLineId = "";
        String rightLineId = "";
        String diagDownLineId = "";
        String diagUpLineId = "";
        // borderProps must be non-null and every value must be a LineStyle. Each key fills its
        // own slot, so enumeration order does not change the result.
        Enumeration enumeration = borderProps.keys();
        // The loop ends only through the break when the enumeration is exhausted; each pass
        // handles one entry.
        do {

            String key;
            if (enumeration.hasMoreElements()) {
                key = enumeration.nextElement().toString();
            } else {
                break;
            }
            // Every entry is registered as a color and line before its key is checked, so a key
            // outside T, B, L, R, DD and DU still adds a line whose id is then discarded.
            LineStyle linestyle = (LineStyle) borderProps.get(key);
            String colorId = document.addColor(linestyle.getColor());
            // the line's type and thickness, as
            // ReportDocument.getLineStyle reads them back
            String lineId = document.addLine(linestyle.getType(), linestyle.getThickness(),
                    colorId);
            // Example: a table with "T" and "L" entries fills topLineId and leftLineId, and
            // addBorder receives top, "", left, "", "", "".
            if (key.equals("T")) {
                topLineId = lineId;
            } else if (key.equals("B")) {
                bottomLineId = lineId;
            } else if (key.equals("L")) {
                leftLineId = lineId;
            } else if (key.equals("R")) {
                rightLineId = lineId;
            } else if (key.equals("DD")) {
                diagDownLineId = lineId;
            } else if (key.equals("DU")) {
                diagUpLineId = lineId;
            }
        } while (true);
        // The six ids are combined into one border entry, and items store that border id instead
        // of individual side styles.
        String borderId = document.addBorder(topLineId, bottomLineId, leftLineId, rightLineId, diagDownLineId,
                diagUpLineId);
        return borderId;
    }

    /**
     * Background is not tracked; getBackground returns null regardless of this call.
     */
    public final void setBackground(Color color) {
    }

    public final void draw3DRect(int x, int y, int width, int height, boolean raised) {
        Paint paint = getPaint();
        Color color = getColor();
        // Both shades are derived once from the current color; raised uses brighter for the top
        // and left edges and darker for the bottom and right, sunken the reverse.
        Color brighter = color.brighter();
        Color darker = color.darker();
        setColor(raised ? brighter : darker);
        // The left edge is height + 1 pixels tall, so the outline covers width + 1 by height + 1 pixels, as
        // Graphics.draw3DRect does.
        fillRect(x, y, 1, height + 1);
        // For x=0, y=0, width=10, height=5 the edges are 1x6 at (0,0), 9x1 at (1,0), 10x1 at (1,5)
        // and 1x5 at (10,0), covering 11 by 6 pixels.
        fillRect(x + 1, y, width - 1, 1);
        setColor(raised ? darker : brighter);
        fillRect(x + 1, y + height, width, 1);
        fillRect(x + width, y, 1, height);
        setPaint(paint);
    }

    public final void fill3DRect(int x, int y, int width, int height, boolean raised) {
        Paint paint = getPaint();
        Color color = getColor();
        Color brighter = color.brighter();
        Color darker = color.darker();
        // Sunken fills with the darker color; raised keeps the current color, and because getPaint
        // returns null here, paint != color holds for any color and setColor re-applies it.
        if (!raised) {
            setColor(darker);
        } else if (paint != color) {
            setColor(color);
        }
        // For width=10 and height=5 the interior is 8 by 3 at (x+1, y+1), and the four edges then
        // cover the one-pixel rim of the full 10 by 5 area.
        fillRect(x + 1, y + 1, width - 2, height - 2);
        setColor(raised ? brighter : darker);
        fillRect(x, y, 1, height);
        fillRect(x + 1, y, width - 2, 1);
        setColor(raised ? darker : brighter);
        fillRect(x + 1, y + height - 1, width - 1, 1);
        fillRect(x + width - 1, y, 1, height - 1);
        setPaint(paint);
    }

    /**
     * Shapes, strings, glyphs and images drawn through the Graphics2D API are discarded; content
     * reaches the document only through the add methods.
     */
    public final void draw(Shape shape) {
    }

    /**
     * Returns false for every image; nothing is drawn.
     */
    public final boolean drawImage(Image image, AffineTransform xform,
            ImageObserver observer) {
        return false;
    }

    public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
    }

    public final void drawRenderedImage(RenderedImage img, AffineTransform
            xform) {
    }

    public final void drawRenderableImage(RenderableImage img, AffineTransform
            xform) {
    }

    public final void drawString(String str, int x, int y) {
    }

    public final void drawString(String str, float x, float y) {
    }

    public final void drawString(AttributedCharacterIterator iterator, int x, int y) {
    }

    public final void drawString(AttributedCharacterIterator
            iterator, float x, float y) {
    }

    public final void drawGlyphVector(GlyphVector g, float x, float y) {
    }

    public final void fill(Shape shape) {
    }

    /**
     * Reports no hit for any shape.
     */
    public final boolean hit(Rectangle rectangle, Shape shape, boolean onStroke) {
        return false;
    }

    /**
     * No device configuration exists for this graphics; callers receive null.
     */
    public final GraphicsConfiguration getDeviceConfiguration() {
        return null;
    }

    public final void setComposite(Composite composite) {
    }

    public final void setPaint(Paint paint) {
    }

    public final void setStroke(Stroke stroke) {
    }

    /**
     * Rendering hints are neither stored nor returned: getRenderingHint and getRenderingHints give
     * null.
     */
    public final void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
    }

    public final Object getRenderingHint(RenderingHints.Key hintKey) {
        return null;
    }

    public final void setRenderingHints(Map hints) {
    }

    public final void addRenderingHints(Map hints) {
    }

    public final RenderingHints getRenderingHints() {
        return null;
    }

    /**
     * Transforms are ignored and getTransform returns null, so no translation or scaling is
     * applied here to the coordinates given to the add methods.
     */
    public final void translate(int x, int y) {
    }

    public final void translate(double tx, double ty) {
    }

    public final void rotate(double theta) {
    }

    public final void rotate(double theta, double x, double y) {
    }

    public final void scale(double sx, double sy) {
    }

    public final void shear(double shx, double shy) {
    }

    public final void transform(AffineTransform tx) {
    }

    public final void setTransform(AffineTransform tx) {
    }

    public final AffineTransform getTransform() {
        return null;
    }

    /**
     * Returns null regardless of setPaint; fill3DRect compares this value with the current color.
     */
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

    /**
     * Clipping is not tracked; getClip and getClipBounds return null.
     */
    public final void clip(Shape shape) {
    }

    /**
     * Returns null; getFontMetrics, which delegates to the backing graphics, is the measuring path
     * this class provides.
     */
    public final FontRenderContext getFontRenderContext() {
        return null;
    }

    /**
     * Graphics와 대응되는 Graphics2D
     */
    public final Graphics create() {
        // No child graphics are created; both create overloads return null.
        return null;
    }

    public final Graphics create(int x, int y, int width, int height) {
        return null;
    }

    /**
     * Paint and XOR modes are accepted and ignored.
     */
    public final void setPaintMode() {
    }

    public final void setXORMode(Color color) {
    }

    public final Rectangle getClipBounds() {
        return null;
    }

    public final void clipRect(int x, int y, int width, int height) {
    }

    public final void setClip(int x, int y, int width, int height) {
    }

    public final Shape getClip() {
        return null;
    }

    public final void setClip(Shape shape) {
    }

    public final void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
    }

    /**
     * Records nothing; draw3DRect and fill3DRect build their edges from calls to it.
     */
    public final void fillRect(int x, int y, int width, int height) {
    }

    public final void drawRect(int x, int y, int width, int height) {
        // Negative sizes draw nothing.
        if (width < 0 || height < 0) {
            return;
        }
        // A zero width or height collapses to a single line: width=4, height=0 gives drawLine(x,
        // y, x+4, y).
        if (height == 0 || width == 0) {
            drawLine(x, y, x + width, y + height);
        } else {
            // The four edges together cover width + 1 by height + 1 pixels. drawLine is empty in this
            // class, so these calls record nothing.
            drawLine(x, y, x + width - 1, y);
            // For width=4, height=3 at (0,0) the edges run (0,0)-(3,0), (4,0)-(4,2), (4,3)-(1,3)
            // and (0,3)-(0,1), each stopping one pixel short so no corner is drawn twice.
            drawLine(x + width, y, x + width, y + height - 1);
            drawLine(x + width, y + height, x + 1, y + height);
            drawLine(x, y + height, x, y + 1);
        }
    }

    public final void clearRect(int x, int y, int width, int height) {
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public final void drawOval(int x, int y, int width, int height) {
    }

    public final void fillOval(int x, int y, int width, int height) {
    }

    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }

    public final void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
    }

    public final void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
    }

    public final void drawPolygon(Polygon polygon) {
        // Forwards the polygon's point arrays and count to the array overload, which records
        // nothing.
        drawPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    public final void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
    }

    public final void fillPolygon(Polygon polygon) {
        // Forwards to the array overload of fillPolygon in the same way, which also records
        // nothing.
        fillPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    public final void drawChars(char chars[], int offset, int length, int x, int y) {
        // Builds a String from length characters starting at offset and passes it to drawString,
        // which records nothing.
        drawString(new String(chars, offset, length), x, y);
    }

    public final void drawBytes(byte bytes[], int offset, int length, int x, int y) {
        // This String constructor uses 0 as the high byte, so each byte becomes the character with
        // that value, taken from index offset for length bytes.
        drawString(new String(bytes, 0, offset, length), x, y);
    }

    /**
     * Like every drawImage overload here, returns false and draws nothing.
     */
    public final boolean drawImage(Image image, int x, int y, ImageObserver observer) {
        return false;
    }

    public final boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver
            observer) {
        return false;
    }

    public final boolean drawImage(Image image, int x, int y, Color bgcolor, ImageObserver
            observer) {
        return false;
    }

    public final boolean drawImage(Image image, int x, int y, int width, int height, Color bgcolor, ImageObserver
            observer) {
        return false;
    }

    public final boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
            int sy2, ImageObserver observer) {
        return false;
    }

    public final boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
            int sy2, Color bgcolor, ImageObserver observer) {
        return false;
    }

    /**
     * Nothing is released here; the backing graphics is not disposed by this call.
     */
    public final void dispose() {
    }

    public final void finalize() {
        // Run by the garbage collector before the object is reclaimed; it only forwards to
        // dispose.
        dispose();
    }

    public final void setDepth(int depth) {
        // Stored for callers to read back through getDepth; no other method here uses it.
        this.depth = depth;
    }

    public final int getDepth() {
        return depth;
    }
}
