/*
 * Holds one report barcode item together with five encoders: a linear BarCode, PDF417, DataMatrix,
 * QRCode and MaxiCode. The constructors build all five from the item's size, and the setters keep
 * them in step. drawAtPrint picks one encoder by barType: 17 or less goes to the linear encoder,
 * 18 to PDF417, 19 to DataMatrix, 20 to QR code and 21 to MaxiCode. It then branches on the
 * concrete Graphics2D subtype. Export targets get an off-screen rotated image, UrfGraphics gets
 * either an image or the full property set, and any other target is painted directly. clone
 * deep-copies the encoders so a copy registered for links does not share encoder state with the
 * original.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import app.log.SqlFormatConstants;

import hwp.BorderedGraphics;

import app.htmltext.LinePropertyConverter;
import app.htmltext.BorderPainter;
import app.htmltext.ImageUtils;

import app.pdf.PdfGraphics;

import app.image.HtmlGraphics;

import graphics.RecordingGraphics;


import app.grid.BandedExportGraphics2D;

import odt.ExcelGraphics;

import hwpml.AlignedExportGraphics2D;

import report.EmfCanvas;

import com.quadebex.export.pptx.PptxGraphics;

import com.quadebex.viewer.report.export.urf.UrfGraphics;

import com.quadebex.viewer.report.barcode.BarCode;
import com.quadebex.viewer.report.barcode.DataMatrix;
import com.quadebex.viewer.report.barcode.MaxiCode;
import com.quadebex.viewer.report.barcode.PDF417;
import com.quadebex.viewer.report.barcode.QRCode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * Each property setter stores its value in a field here and forwards it to the encoder or encoders
 * that use it. A few getters (text visibility, sub type, font color and both GS1 flags) read back
 * from an encoder instead, so for those the encoder is where the value lives.
 */
public class BarCodeItem extends ReportItem implements SqlFormatConstants {
    private final int[] BARCODEFONTCOLOR = { 0, 0, 0 };
    /**
     * Linear encoder, used whenever barType is 17 or less, including negative values. It is also
     * the only encoder that receives font, font color, text visibility, width scale, CODABAR,
     * check character and GS1 settings.
     */
    private BarCode barcode;
    /**
     * Used only when barType is 18; the only encoder given heightScale and the column count.
     */
    private PDF417 pdf;
    /**
     * Used only when barType is 19. Its dot size is reset from dataMatrixCellSize just before
     * every paint, so a size set directly on the encoder elsewhere is overwritten at draw time.
     */
    private DataMatrix matrix;
    /**
     * Used only when barType is 20. With isAutoScale on it is also routed through the raster path
     * for PdfGraphics targets.
     */
    private QRCode qrcode;
    /**
     * Used only when barType is 21; it receives value, alignment and mode, and clone copies its
     * mode into the linear encoder.
     */
    private MaxiCode maxicode;
    /**
     * Selects the encoder in every drawing path. A value of 22 or more matches no branch, so the
     * image paths produce only the background fill and the direct path draws only background and
     * borders.
     */
    private int barType;
    /**
     * Set only by the long constructor; setBarSubType writes to the linear encoder and
     * getBarSubType reads from it, so this field can differ from the live sub type.
     */
    private String barSubType;
    private final int BARROTATE = 0;
    /**
     * Zero draws unrotated. Any other value makes drawAtPrint paint onto a canvas with width and
     * height swapped and pass the value unchanged to ImageUtils.rotate.
     */
    private int barRotate = BARROTATE;
    /**
     * Written only by the rotated branch of direct painting and left holding the last rotated
     * image between calls.
     */
    private Image rotateImg;
    /**
     * Forwarded only to the linear encoder.
     */
    private double baseObjectWidth = 0.0;
    /**
     * Applies to the linear encoder only; the 2D encoders never see it.
     */
    private double widthScale = 1;
    /**
     * Applies to PDF417 only.
     */
    private double heightScale = 1;
    /**
     * Default column count reported to UrfGraphics; pushed to PDF417 only when setPdfColumns is
     * called.
     */
    private int pdfColumns = 5;
    /**
     * Stays 0 unless setBarHeightOption is called while barType is one of the allowed linear
     * types.
     */
    private int barHeightOption = 0;
    /**
     * Neither constructor pushes this default to the QRCode encoder; it reaches the encoder only
     * through setQrcodeErrorCorrection and is otherwise reported as-is to UrfGraphics.
     */
    private String qrcodeErrorCorrection = "M";
    /**
     * Like the error correction field, this default reaches QRCode only via setQrcodeCellSize.
     */
    private int qrcodeCellSize = 2;
    /**
     * One charset name shared by the QR and DataMatrix encoders.
     */
    private String encodeMode = "UTF-8";
    /**
     * Only the first character is used by the setter and by clone, so an empty string makes either
     * throw StringIndexOutOfBoundsException.
     */
    private String CODABARStartChar = "A";
    /**
     * Same first-character rule as the start character.
     */
    private String CODABARStopChar = "B";
    /**
     * Mirrors the public CODABARCheckSum field on the linear encoder, which the setter and clone
     * write directly.
     */
    private int CODABARCheckSum = 1;
    /**
     * Reapplied to the DataMatrix encoder at every DataMatrix paint, so changing it takes effect
     * on the next draw even without the setter.
     */
    private int dataMatrixCellSize = 3;
    /**
     * Forwarded to MaxiCode, and by clone also to the linear encoder.
     */
    private int mode = 2;
    private boolean checksum = false;
    /**
     * Forwarded to the DataMatrix, QR and PDF417 encoders. It also decides whether a QR code on a
     * PdfGraphics target is drawn as a raster image.
     */
    private boolean isAutoScale = false;

    public final int getDataMatrixCellSize() {
        return dataMatrixCellSize;
    }

    /**
     * Pushes the size to the encoder at once; drawAtPrint pushes it again before each DataMatrix
     * paint.
     */
    public final void setDataMatrixCellSize(int dataMatrixCellSize) {
        this.dataMatrixCellSize = dataMatrixCellSize;
        matrix.setDotPixels(dataMatrixCellSize);
    }

    /**
     * Builds a default item of barType 0. Every encoder gets the size endPoint minus startPoint;
     * for example, start (10, 20) and end (110, 70) give 100 by 50.
     */
    public BarCodeItem(String id, Point startPoint, Point endPoint, Color foreground, Color background,
                       Font font) {
        super("BARCODE", id, startPoint, endPoint, foreground, background, font);
        barcode = new BarCode(endPoint.x - startPoint.x, endPoint.y - startPoint.y, foreground, font);
        pdf = new PDF417(endPoint.x - startPoint.x, endPoint.y - startPoint.y, foreground);
        matrix = new DataMatrix(endPoint.x - startPoint.x, endPoint.y - startPoint.y, foreground);
        qrcode = new QRCode(endPoint.x - startPoint.x, endPoint.y - startPoint.y, foreground);
        maxicode = new MaxiCode(endPoint.x - startPoint.x, endPoint.y - startPoint.y, foreground);
        // Uses the superclass setValue rather than the overridden one, so only the item's stored
        // value takes the linear encoder's initial code and the four 2D encoders are not given it.
        super.setValue(barcode.getCode());
        setType("BARCODE");
        // Makes the item opaque, so drawAtPrint fills the background color instead of white or
        // nothing.
        setTransparent(false);
    }

    /**
     * Fully configured form that sets barType and barSubType directly. Font color and text
     * visibility go only to the linear encoder, and the sub type also goes to DataMatrix.
     */
    public BarCodeItem(String id, java.awt.Point startPoint, java.awt.Point endPoint,
                       java.awt.Color foreground, boolean visible, java.awt.Color background,
                       boolean transparent, Hashtable expressions, boolean linked,
                       String linkFileName,
                       Hashtable linkArgs, //URL Argument
                       String linkStyle, //Link Style
                       String value, //Bar code value
                       Color fontColor, int barType, String barSubType,
                       Font font, int hAlign, int vAlign, Hashtable borderProps,
                       boolean textVisible) {
        // This constructor does not call setValue. The encoders start with the given type, sub type,
        // alignment, value and the size from endPoint minus startPoint. The scale, cell size and
        // CODABAR fields keep their defaults.
        super("BARCODE", id, startPoint, endPoint, foreground, visible, linked,
              linkFileName, linkArgs, linkStyle, background, transparent,
              expressions, value, font, hAlign, vAlign, borderProps);

        setType("BARCODE");
        this.barType = barType;
        this.barSubType = barSubType;
        // Every encoder is sized from the same endPoint minus startPoint difference, so they start
        // consistent with the item's own width and height.
        this.barcode = new BarCode(barType, barSubType, foreground, background, fontColor,
                                   font, hAlign, vAlign, endPoint.x - startPoint.x,
                                   endPoint.y - startPoint.y, value, textVisible);
        this.pdf = new PDF417(foreground, hAlign, vAlign, endPoint.x - startPoint.x, endPoint.y - startPoint.y,
                              value);
        this.matrix = new DataMatrix(barSubType, foreground, hAlign, vAlign,
                                     endPoint.x - startPoint.x, endPoint.y - startPoint.y, value);
        this.qrcode = new QRCode(foreground, hAlign, vAlign, endPoint.x - startPoint.x, endPoint.y - startPoint.y,
                                 value);
        this.maxicode = new MaxiCode(endPoint.x - startPoint.x, endPoint.y - startPoint.y, hAlign, vAlign,
                                     foreground, value);

    }

    /**
     * Forwards the color to the linear, PDF417, DataMatrix and QR encoders so the bars follow the
     * item's foreground.
     */
    @Override
    public final void setForeground(Color foreground) {
        super.setForeground(foreground);
        barcode.setBarColor(foreground);
        pdf.setBarColor(foreground);
        matrix.setBarColor(foreground);
        qrcode.setBarColor(foreground);
    }

    /**
     * Every encoder holds the same code, so switching barType later needs no new call to setValue.
     */
    @Override
    public final void setValue(String value) {
        super.setValue(value);
        barcode.setCode(value);
        pdf.setCode(value);
        matrix.setCode(value);
        qrcode.setCode(value);
        maxicode.setCode(value);
    }

    /**
     * Only the linear encoder takes font settings; the 2D encoders have no font.
     */
    @Override
    public final void setFont(Font font) {
        super.setFont(font);
        barcode.setFont(font);
    }

    /**
     * Keeps the linear encoder's font name in step with the item's.
     */
    @Override
    public final void setFontName(String fontName) {
        super.setFontName(fontName);
        barcode.setFontName(fontName);
    }

    @Override
    public final void setFontSize(int size) {
        // Keeps the linear encoder's font size in step with the item's.
        super.setFontSize(size);
        barcode.setFontSize(size);
    }

    @Override
    public final void setFontStyle(int style) {
        // Keeps the linear encoder's font style in step with the item's.
        super.setFontStyle(style);
        barcode.setFontStyle(style);
    }

    /**
     * The linear, PDF417 and DataMatrix encoders take one combined index, vAlign * 3 + hAlign;
     * with vAlign 1 and hAlign 2 they get 5. QR and MaxiCode take the two parts separately. Each
     * call reads the other axis from the superclass, so any order of the two setters ends with the
     * same index.
     */
    @Override
    public final void setHAlign(int align) {
        super.setHAlign(align);
        barcode.setAlign(super.getVAlign() * 3 + align);
        pdf.setAlign(super.getVAlign() * 3 + align);
        matrix.setAlign(super.getVAlign() * 3 + align);
        qrcode.setHAlign(align);
        maxicode.setHAlign(align);
    }

    /**
     * Mirror of setHAlign. With align 2 and a stored hAlign of 0, the combined index is 6.
     */
    @Override
    public final void setVAlign(int align) {
        super.setVAlign(align);
        barcode.setAlign(align * 3 + super.getHAlign());
        pdf.setAlign(align * 3 + super.getHAlign());
        matrix.setAlign(align * 3 + super.getHAlign());
        qrcode.setVAlign(align);
        maxicode.setVAlign(align);
    }

    /**
     * The color lives only in the linear encoder; no field here keeps it.
     */
    public final void setFontColor(Color fontColor) {
        barcode.setFontColor(fontColor);
    }

    public final Color getFontColor() {
        return barcode.getFontColor();
    }

    /**
     * Returns whatever component array the linear encoder keeps for its text color.
     */
    public final int[] getFontColorInts() {
        return barcode.getFontColorInts();
    }

    /**
     * Also tells the linear encoder the type. The 2D encoders are chosen by drawAtPrint from this
     * field alone.
     */
    public final void setBarType(int barType) {
        this.barType = barType;
        barcode.setBarType(barType);
    }

    public final boolean getTextVisible() {
        return barcode.getTextVisible();
    }

    public final void setTextVisible(boolean textVisible) {
        barcode.setTextVisible(textVisible);
    }

    public final int getBarType() {
        return barType;
    }

    /**
     * Writes only to the linear encoder, where getBarSubType also reads; the barSubType field is
     * left as it was.
     */
    public final void setBarSubType(String barSubType) {
        barcode.setSubType(barSubType);
    }

    public final String getBarSubType() {
        return barcode.getSubType();
    }

    public final String getCODABARStartChar() {
        return this.CODABARStartChar;
    }

    /**
     * A null string throws NullPointerException and an empty one throws
     * StringIndexOutOfBoundsException before anything is forwarded, but the field is assigned
     * first.
     */
    public final void setCODABARStartChar(String startChar) {
        this.CODABARStartChar = startChar;
        barcode.setCODABARStartChar(startChar.charAt(0));
    }

    public final String getCODABARStopChar() {
        return this.CODABARStopChar;
    }

    /**
     * Same first-character behavior as setCODABARStartChar.
     */
    public final void setCODABARStopChar(String stopChar) {
        this.CODABARStopChar = stopChar;
        barcode.setCODABARStopChar(stopChar.charAt(0));
    }

    public final int getCODABARCheckSum() {
        return this.CODABARCheckSum;
    }

    /**
     * Writes the linear encoder's public field directly, with no setter between.
     */
    public final void setCODABARCheckSum(int CODABARCheckSum) {
        this.CODABARCheckSum = CODABARCheckSum;
        barcode.CODABARCheckSum = CODABARCheckSum;
    }

    public final boolean getCheckSum() {
        return checksum;
    }

    /**
     * Passed to the linear encoder as its check character flag.
     */
    public final void setCheckSum(boolean checksum) {
        this.checksum = checksum;
        barcode.setCheckCharacter(checksum);
    }

    /**
     * Only stored; the rotation is applied when drawAtPrint next runs.
     */
    public final void setBarRotate(int barRotate) {
        this.barRotate = barRotate;

    }

    public final int getBarRotate() {
        return barRotate;
    }

    /**
     * Forwarded only to the linear encoder.
     */
    public final void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
        barcode.setBarWidthScale(widthScale);
    }

    public final double getBaseObjectWidth() {
        return this.baseObjectWidth;

    }

    /**
     * Forwarded only to the linear encoder.
     */
    public final void setBaseObjectWidth(double baseObjectWidth) {
        this.baseObjectWidth = baseObjectWidth;
        barcode.setBaseObjectWidth(baseObjectWidth);

    }

    public final double getWidthScale() {
        return widthScale;
    }

    /**
     * Forwarded only to PDF417.
     */
    public final void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
        pdf.setHeightScale(heightScale);
    }

    public final double getHeightScale() {
        return heightScale;
    }

    /**
     * Forwarded only to PDF417.
     */
    public final void setPdfColumns(int pdfColumns) {
        this.pdfColumns = pdfColumns;
        pdf.setPDFColumns(pdfColumns);
    }

    public final int getPdfColumns() {
        return pdfColumns;
    }

    /**
     * The filter reads barType at the time of the call, so setBarType must come first. For
     * example, with barType 12 an option of 3 is kept, while with barType 18 it is stored as 0 and
     * the linear encoder is told 0.
     */
    public final void setBarHeightOption(int option) {
        // 바 높이 옵션은 일부 바코드 타입에만 적용된다.
        if (barType >= 0 && barType <= 5 || barType == 12)
            this.barHeightOption = option;
        else
            this.barHeightOption = 0;
        // The linear encoder always receives the filtered value, not the argument.
        barcode.setBarHeightOption(barHeightOption);
    }

    public final int getBarHeightOption() {
        return barHeightOption;
    }

    /**
     * Stored for the getter and UrfGraphics, and forwarded to QRCode.
     */
    public final void setQrcodeErrorCorrection(String qrcodeErrorCorrection) {
        this.qrcodeErrorCorrection = qrcodeErrorCorrection;
        qrcode.setQrcodeErrorCorrect(qrcodeErrorCorrection);
    }

    public final String getQrcodeErrorCorrection() {
        return this.qrcodeErrorCorrection;
    }

    /**
     * Stored for the getter and UrfGraphics, and forwarded to QRCode.
     */
    public final void setQrcodeCellSize(int cellSize) {
        this.qrcodeCellSize = cellSize;
        qrcode.setCellSize(cellSize);
    }

    public final int getQrcodeCellSize() {
        return this.qrcodeCellSize;
    }

    /**
     * The same charset name is sent to both the QR and DataMatrix encoders.
     */
    public final void setEncodeMode(String encodeMode) {
        this.encodeMode = encodeMode;
        qrcode.setQrcodeEncodeMode(encodeMode);
        matrix.setEncodeMode(encodeMode);
    }

    public final String getEncodeMode() {
        return this.encodeMode;
    }

    /**
     * No field holds this flag; getGs1DataMatrix reads it back from the DataMatrix encoder.
     */
    public final void setGs1DataMatrix(boolean gs1) {
        matrix.setGS1(gs1);
    }

    public final boolean getGs1DataMatrix() {
        return matrix.getGS1();
    }

    /**
     * Kept only in the linear encoder. UrfGraphics export reports this flag when barType is 5 and
     * the DataMatrix flag otherwise.
     */
    public final void setGS1Barcode(boolean gs1) {
        barcode.setGS1(gs1);
    }

    public final boolean getGS1Barcode() {
        return barcode.getGS1();
    }

    /**
     * Forwarded to MaxiCode; clone also copies MaxiCode's mode into the linear encoder.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        maxicode.setMode(mode);
    }

    public final int getMode() {
        return this.mode;
    }

    public final boolean getIsAutoScale() {
        return this.isAutoScale;
    }

    /**
     * Forwarded to the three encoders that take it, and read again by drawAtPrint to choose the
     * PDF raster path for QR codes.
     */
    public final void setIsAutoScale(boolean isAutoScale) {
        this.isAutoScale = isAutoScale;
        this.matrix.setAutoScale(isAutoScale);
        this.qrcode.setAutoScale(isAutoScale);
        this.pdf.setAutoScale(isAutoScale);
    }

    @Override
    public final void drawAtDesign(ImageObserver caller, Graphics2D g, int x,
                                   int y, double scale) {
    }

    /**
     * Draws nothing if checkDrawing refuses. Otherwise the instanceof checks are tried in order
     * and the first match wins, so a type that extends two of these targets takes the earlier
     * branch. The graphics.RecordingGraphics and report.render.RecordingGraphics branches handle
     * two distinct types.
     */
    @Override
    public final void drawAtPrint(Graphics2D g, int offsetX, int offsetY, double scale) {
        if (!checkDrawing(g)) {
            return;
        }

        // CSV output gets no barcode at all.
        if (g instanceof CsvPageGraphics) {
            return;
        } else if (g instanceof SheetGraphics) {
            SheetGraphics pg = (SheetGraphics) g;
            // Position and size are in device units. With startPoint.x 40, offsetX 10 and scale
            // 1.5, fromx is 75, and a width of 100 gives pwidth 150. Truncating to int can make a
            // very small item 0 wide, and the BufferedImage constructor then throws
            // IllegalArgumentException.
            int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
            int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
            int pwidth = (int) (super.getWidth() * scale);
            int pheight = (int) (super.getHeight() * scale);

            Graphics imageGraphics = null;
            Image barImage = null;
            int width = 0;
            int height = 0;
            // For a rotated item the canvas and the unscaled size given to paint are both swapped.
            // An item 100 by 40 at scale 1 gets a 40 by 100 canvas and is painted with width 40
            // and height 100, then rotated.
            if (barRotate == 0) {
                barImage = new BufferedImage(pwidth, pheight,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getWidth();
                height = super.getHeight();
            } else {
                barImage = new BufferedImage(pheight, pwidth,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getHeight();
                height = super.getWidth();
            }

            // Rectangle in image-local coordinates, starting at 0, 0, stored on the item before
            // the borders are drawn.
            Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                    pheight);

            super.setRect(rect);
            // TYPE_INT_RGB has no alpha channel, so a transparent item gets a white fill rather
            // than a see-through one.
            if (!super.getTransparent()) {
                imageGraphics.setColor(super.getBackground());
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            } else {
                imageGraphics.setColor(Color.white);
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            }
            // Same type dispatch as every other path; a barType with no branch leaves only the
            // fill.
            if (barType <= 17) {
                barcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 18) {
                pdf.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 19) {
                // Reapplies the cell size in case it changed since the encoder last drew.
                matrix.setDotPixels(getDataMatrixCellSize());
                matrix.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 20) {
                qrcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 21) {
                maxicode.paint(imageGraphics, 0, 0, scale, width, height);
            }
            // The rotated image, not barImage, is what goes to the sheet.
            Image rotatedImage = ImageUtils.rotate(barImage, barRotate);
            BorderPainter.drawBordersRect((Graphics2D) imageGraphics, rect,
                                          this.getBorderProps(), scale, true);

            //FillColor
            pg.setFillColor(null);
            pg.setFont(null);
            pg.setLineStyle(0);
            pg.setLineType(0);
            pg.setColorName("Image");
            pg.setNumberFormat(null);
            pg.setCellProperties(LinePropertyConverter.toLineProperties(this.
                    getBorderProps()));
            // Places the image at the scaled position and size computed above.
            pg.addImageIfNotNull(fromx, fromy, pwidth, pheight,
                                      rotatedImage);

        } else if (g instanceof HtmlGraphics) {
            // Follows the sheet steps, except that a failed rotation falls back to the unrotated
            // image instead of ending the draw.
            HtmlGraphics pg = (HtmlGraphics) g;
            int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
            int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
            int pwidth = (int) (super.getWidth() * scale);
            int pheight = (int) (super.getHeight() * scale);

            Graphics imageGraphics = null;
            Image barImage = null;
            int width = 0;
            int height = 0;
            if (barRotate == 0) {
                barImage = new BufferedImage(pwidth, pheight,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getWidth();
                height = super.getHeight();
            } else {
                barImage = new BufferedImage(pheight, pwidth,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getHeight();
                height = super.getWidth();
            }

            Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                    pheight);

            super.setRect(rect);
            if (!super.getTransparent()) {
                imageGraphics.setColor(super.getBackground());
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            } else {
                imageGraphics.setColor(Color.white);
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            }
            if (barType <= 17) {
                barcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 18) {
                pdf.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 19) {
                matrix.setDotPixels(getDataMatrixCellSize());
                matrix.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 20) {
                qrcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 21) {
                maxicode.paint(imageGraphics, 0, 0, scale, width, height);
            }

            Image rotatedImage = null;
            // Any exception from ImageUtils.rotate is swallowed here, so HTML output still gets an
            // image, unrotated.
            try {
                rotatedImage = ImageUtils.rotate(barImage, barRotate);
            } catch (Exception e) {
                rotatedImage = barImage;
            }

            BorderPainter.drawBordersRect((Graphics2D) imageGraphics, rect,
                                          this.getBorderProps(), scale, true);

            //FillColor
            pg.setFillColor(null);
            pg.setFont(null);
            pg.setLineType(0);
            pg.setBorderThickness(0);
            pg.setNumberFormat("Image");
            pg.setColorName(null);

            pg.addImageCell(fromx, fromy, pwidth, pheight, rotatedImage);

        } else if (g instanceof BorderedGraphics) {
            // Here the border is not painted into the image. Instead loadStyles and an empty text
            // cell produce it, and the image is laid inside.
            BorderedGraphics pg = (BorderedGraphics) g;
            int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
            int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
            int pwidth = (int) (super.getWidth() * scale);
            int pheight = (int) (super.getHeight() * scale);

            Graphics imageGraphics = null;
            Image barImage = null;
            int width = 0;
            int height = 0;
            if (barRotate == 0) {
                barImage = new BufferedImage(pwidth, pheight,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getWidth();
                height = super.getHeight();
            } else {
                barImage = new BufferedImage(pheight, pwidth,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getHeight();
                height = super.getWidth();
            }

            Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                    pheight);

            super.setRect(rect);
            if (!super.getTransparent()) {
                imageGraphics.setColor(super.getBackground());
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            } else {
                imageGraphics.setColor(Color.white);
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            }
            if (barType <= 17) {
                barcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 18) {
                pdf.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 19) {
                matrix.setDotPixels(getDataMatrixCellSize());
                matrix.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 20) {
                qrcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 21) {
                maxicode.paint(imageGraphics, 0, 0, scale, width, height);
            }

            Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

            // Border그리므로 가로, 세로 1씩 빼준다.
            pg.setFontInfo("", -1, -1);
            pg.setOffsetX(0);
            pg.setOffsetY(0);
            pg.loadStyles(this.getBorderProps());
            pg.addTextCell(fromx, fromy, pwidth, pheight, ""); // 테두리 그림
            // With fromx 75 and pwidth 150, the image starts at 76 and is 149 wide, leaving the
            // frame edge to the text cell.
            pg.addImageCell(fromx + 1, fromy + 1, pwidth - 1, pheight - 1,
                            rotatedImage, 0);
        } else if (g instanceof RecordingGraphics) {
            // Records the image with the same 1-unit inset as the bordered target, after loading
            // border styles, but adds no empty text cell for the frame.
            RecordingGraphics rg = (RecordingGraphics) g;
            int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
            int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
            int pwidth = (int) (super.getWidth() * scale);
            int pheight = (int) (super.getHeight() * scale);

            Graphics imageGraphics = null;
            Image barImage = null;
            int width = 0;
            int height = 0;
            if (barRotate == 0) {
                barImage = new BufferedImage(pwidth, pheight,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getWidth();
                height = super.getHeight();
            } else {
                barImage = new BufferedImage(pheight, pwidth,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getHeight();
                height = super.getWidth();
            }

            Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                    pheight);

            super.setRect(rect);
            if (!super.getTransparent()) {
                imageGraphics.setColor(super.getBackground());
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            } else {
                imageGraphics.setColor(Color.white);
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            }
            if (barType <= 17) {
                barcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 18) {
                pdf.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 19) {
                matrix.setDotPixels(getDataMatrixCellSize());
                matrix.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 20) {
                qrcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 21) {
                maxicode.paint(imageGraphics, 0, 0, scale, width, height);
            }

            Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

            // Border그리므로 가로, 세로 1씩 빼준다.
            rg.setFontInfo("", -1, -1);
            rg.setOffsetX(0);
            rg.setOffsetY(0);
            rg.loadStyles(this.getBorderProps());
            rg.recordImage(fromx + 1, fromy + 1, pwidth - 1, pheight - 1,
                           rotatedImage, 0);
        }else if (g instanceof ExcelGraphics) {
             // Excel target: loads border styles and adds the image cell with the 1-unit inset.
             ExcelGraphics pg = (ExcelGraphics) g;
             int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
             int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
             int pwidth = (int) (super.getWidth() * scale);
             int pheight = (int) (super.getHeight() * scale);

             Graphics imageGraphics = null;
             Image barImage = null;
             int width = 0;
             int height = 0;
             if (barRotate == 0) {
                 barImage = new BufferedImage(pwidth, pheight,
                                                 BufferedImage.TYPE_INT_RGB);
                 imageGraphics = barImage.getGraphics();
                 width = super.getWidth();
                 height = super.getHeight();
             } else {
                 barImage = new BufferedImage(pheight, pwidth,
                                                 BufferedImage.TYPE_INT_RGB);
                 imageGraphics = barImage.getGraphics();
                 width = super.getHeight();
                 height = super.getWidth();
             }

             Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                     pheight);

             super.setRect(rect);
             if (!super.getTransparent()) {
                 imageGraphics.setColor(super.getBackground());
                 imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                              barImage.getHeight(null));
             } else {
                 imageGraphics.setColor(Color.white);
                 imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                              barImage.getHeight(null));
             }
             if (barType <= 17) {
                 barcode.paint(imageGraphics, 0, 0, scale, width, height);
             } else if (barType == 18) {
                 pdf.paint(imageGraphics, 0, 0, scale, width, height);
             } else if (barType == 19) {
                 matrix.setDotPixels(getDataMatrixCellSize());
                 matrix.paint(imageGraphics, 0, 0, scale, width, height);
             } else if (barType == 20) {
                 qrcode.paint(imageGraphics, 0, 0, scale, width, height);
             } else if (barType == 21) {
                 maxicode.paint(imageGraphics, 0, 0, scale, width, height);
             }

             Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

             // Border그리므로 가로, 세로 1씩 빼준다.
             pg.setFontInfo("", -1, -1);
             pg.setOffsetX(0);
             pg.setOffsetY(0);
             pg.loadStyles(this.getBorderProps());
             pg.addImageCell(fromx + 1, fromy + 1, pwidth - 1, pheight - 1,
                             rotatedImage, 0);
        }else if (g instanceof report.render.RecordingGraphics) {
            // This target loads no border styles. It clears text color and font, marks the format
            // as "image" and adds the inset image only.
            report.render.RecordingGraphics rg = (report.render.RecordingGraphics) g;
            int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
            int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
            int pwidth = (int) (super.getWidth() * scale);
            int pheight = (int) (super.getHeight() * scale);

            Graphics imageGraphics = null;
            Image barImage = null;
            int width = 0;
            int height = 0;
            if (barRotate == 0) {
                barImage = new BufferedImage(pwidth, pheight,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getWidth();
                height = super.getHeight();
            } else {
                barImage = new BufferedImage(pheight, pwidth,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getHeight();
                height = super.getWidth();
            }

            Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                    pheight);

            super.setRect(rect);
            if (!super.getTransparent()) {
                imageGraphics.setColor(super.getBackground());
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            } else {
                imageGraphics.setColor(Color.white);
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            }
            if (barType <= 17) {
                barcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 18) {
                pdf.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 19) {
                matrix.setDotPixels(getDataMatrixCellSize());
                matrix.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 20) {
                qrcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 21) {
                maxicode.paint(imageGraphics, 0, 0, scale, width, height);
            }

            Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

            // Border그리므로 가로, 세로 1씩 빼준다.
            rg.setTextColor(null);
            rg.setFont(null);
            rg.setOffsetY(0);
            rg.setOffsetX(0);
            rg.setFormat("image");

            rg.addImage(fromx + 1, fromy + 1, pwidth - 1, pheight - 1,
                           rotatedImage);
        } else if (g instanceof BandedExportGraphics2D) {
            // Same as the Excel steps, but also passes whether the item sits in a table and its
            // band type, so the target can place the image by band.
            BandedExportGraphics2D pg = (BandedExportGraphics2D) g;
            int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
            int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
            int pwidth = (int) (super.getWidth() * scale);
            int pheight = (int) (super.getHeight() * scale);

            Graphics imageGraphics = null;
            Image barImage = null;
            int width = 0;
            int height = 0;
            if (barRotate == 0) {
                barImage = new BufferedImage(pwidth, pheight,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getWidth();
                height = super.getHeight();
            } else {
                barImage = new BufferedImage(pheight, pwidth,
                                                BufferedImage.TYPE_INT_RGB);
                imageGraphics = barImage.getGraphics();
                width = super.getHeight();
                height = super.getWidth();
            }

            Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                    pheight);

            super.setRect(rect);
            if (!super.getTransparent()) {
                imageGraphics.setColor(super.getBackground());
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            } else {
                imageGraphics.setColor(Color.white);
                imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                             barImage.getHeight(null));
            }
            if (barType <= 17) {
                barcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 18) {
                pdf.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 19) {
                matrix.setDotPixels(getDataMatrixCellSize());
                matrix.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 20) {
                qrcode.paint(imageGraphics, 0, 0, scale, width, height);
            } else if (barType == 21) {
                maxicode.paint(imageGraphics, 0, 0, scale, width, height);
            }

            Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

            // Border그리므로 가로, 세로 1씩 빼준다.
            pg.setFontInfo("", -1, -1);
            pg.setOffsetX(0);
            pg.setOffsetY(0);
            pg.loadStyles(this.getBorderProps());
            pg.addImageCell(fromx + 1, fromy + 1, pwidth - 1, pheight - 1,
                            rotatedImage, 0,getIstableitem(),getBandtype());
        }else if(g instanceof PptxGraphics){
             // PowerPoint target, using the same inset image-cell steps as Excel.
             PptxGraphics pg = (PptxGraphics) g;
             int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
             int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
             int pwidth = (int) (super.getWidth() * scale);
             int pheight = (int) (super.getHeight() * scale);

             Graphics imageGraphics = null;
             Image barImage = null;
             int width = 0;
             int height = 0;
             if (barRotate == 0) {
                 barImage = new BufferedImage(pwidth, pheight,
                                                 BufferedImage.TYPE_INT_RGB);
                 imageGraphics = barImage.getGraphics();
                 width = super.getWidth();
                 height = super.getHeight();
             } else {
                 barImage = new BufferedImage(pheight, pwidth,
                                                 BufferedImage.TYPE_INT_RGB);
                 imageGraphics = barImage.getGraphics();
                 width = super.getHeight();
                 height = super.getWidth();
             }

             Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                     pheight);

             super.setRect(rect);
             if (!super.getTransparent()) {
                 imageGraphics.setColor(super.getBackground());
                 imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                              barImage.getHeight(null));
             } else {
                 imageGraphics.setColor(Color.white);
                 imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                              barImage.getHeight(null));
             }
             if (barType <= 17) {
                 barcode.paint(imageGraphics, 0, 0, scale, width, height);
             } else if (barType == 18) {
                 pdf.paint(imageGraphics, 0, 0, scale, width, height);
             } else if (barType == 19) {
                 matrix.setDotPixels(getDataMatrixCellSize());
                 matrix.paint(imageGraphics, 0, 0, scale, width, height);
             } else if (barType == 20) {
                 qrcode.paint(imageGraphics, 0, 0, scale, width, height);
             } else if (barType == 21) {
                 maxicode.paint(imageGraphics, 0, 0, scale, width, height);
             }

             Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

             // Border그리므로 가로, 세로 1씩 빼준다.
             pg.setFontInfo("", -1, -1);
             pg.setOffsetX(0);
             pg.setOffsetY(0);
             pg.loadStyles(this.getBorderProps());
             pg.addImageCell(fromx + 1, fromy + 1, pwidth - 1, pheight - 1,
                             rotatedImage, 0);
        }
                
            else if (g instanceof AlignedExportGraphics2D){
                // Aligned export target, using the same inset image-cell steps as Excel.
                AlignedExportGraphics2D pg = (AlignedExportGraphics2D) g;
                int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
                int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
                int pwidth = (int) (super.getWidth() * scale);
                int pheight = (int) (super.getHeight() * scale);

                Graphics imageGraphics = null;
                Image barImage = null;
                int width = 0;
                int height = 0;
                if (barRotate == 0) {
                    barImage = new BufferedImage(pwidth, pheight,
                            BufferedImage.TYPE_INT_RGB);
                    imageGraphics = barImage.getGraphics();
                    width = super.getWidth();
                    height = super.getHeight();
                } else {
                    barImage = new BufferedImage(pheight, pwidth,
                            BufferedImage.TYPE_INT_RGB);
                    imageGraphics = barImage.getGraphics();
                    width = super.getHeight();
                    height = super.getWidth();
                }

                Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                        pheight);

                super.setRect(rect);
                if (!super.getTransparent()) {
                    imageGraphics.setColor(super.getBackground());
                    imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                            barImage.getHeight(null));
                } else {
                    imageGraphics.setColor(Color.white);
                    imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                            barImage.getHeight(null));
                }
                if (barType <= 17) {
                    barcode.paint(imageGraphics, 0, 0, scale, width, height);
                } else if (barType == 18) {
                    pdf.paint(imageGraphics, 0, 0, scale, width, height);
                } else if (barType == 19) {
                    matrix.setDotPixels(getDataMatrixCellSize());
                    matrix.paint(imageGraphics, 0, 0, scale, width, height);
                } else if (barType == 20) {
                    qrcode.paint(imageGraphics, 0, 0, scale, width, height);
                } else if (barType == 21) {
                    maxicode.paint(imageGraphics, 0, 0, scale, width, height);
                }

                Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

                // Border그리므로 가로, 세로 1씩 빼준다.
                pg.setFontInfo("", -1, -1);
                pg.setOffsetX(0);
                pg.setOffsetY(0);
                pg.loadStyles(this.getBorderProps());
                pg.addImageCell(fromx + 1, fromy + 1, pwidth - 1, pheight - 1,
                        rotatedImage, 0);
            }
          else if (g instanceof EmfCanvas) {
              // Renders at a fixed 3.0 regardless of the caller's scale, while the position and
              // the placed size stay unscaled. An item 100 by 40 becomes a 300 by 120 pixel image
              // drawn into a 100 by 40 box, so the metafile holds a finer raster.
              double curScale = scale;
              scale = 3.0;
              EmfCanvas pg = (EmfCanvas) g;
              int fromx = (super.getStartPoint().x + offsetX);
              int fromy = (super.getStartPoint().y + offsetY);
              int pwidth = (int) (getWidth() * scale);
              int pheight = (int) (getHeight() * scale);

              Graphics imageGraphics = null;
              Image barImage = null;
              int width = 0;
              int height = 0;
              if (barRotate == 0) {
                  barImage = new BufferedImage(pwidth, pheight,
                                                  BufferedImage.TYPE_INT_RGB);
                  imageGraphics = barImage.getGraphics();
                  width = super.getWidth();
                  height = super.getHeight();
              } else {
                  barImage = new BufferedImage(pheight, pwidth,
                                                  BufferedImage.TYPE_INT_RGB);
                  imageGraphics = barImage.getGraphics();
                  width = super.getHeight();
                  height = super.getWidth();
              }
              Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                      pheight);
              super.setRect(rect);
              if (!super.getTransparent()) {
                  imageGraphics.setColor(super.getBackground());
                  imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                               barImage.getHeight(null));
              } else {
                  imageGraphics.setColor(Color.white);
                  imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                               barImage.getHeight(null));
              }
              if (barType <= 17) {
                  barcode.paint(imageGraphics, 0, 0, scale, width, height);
              } else if (barType == 18) {
                  pdf.paint(imageGraphics, 0, 0, scale, width, height);
              } else if (barType == 19) {
                  matrix.setDotPixels(getDataMatrixCellSize());
                  matrix.paint(imageGraphics, 0, 0, scale, width, height);
              } else if (barType == 20) {
                  qrcode.paint(imageGraphics, 0, 0, scale, width, height);
              } else if (barType == 21) {
                  maxicode.paint(imageGraphics, 0, 0, scale, width, height);
              }
              Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

              // Borders are painted into the image at scale 3.0, so their widths match the
              // enlarged raster.
              BorderPainter.drawBordersRect( (Graphics2D)imageGraphics, rect, this.getBorderProps(), scale, true);
              pg.setFontInfo("", -1, -1);
              pg.setOffsetX(0);
              pg.setOffsetY(0);

              pg.loadStyles(this.getBorderProps());
              pg.addImage(fromx, fromy, getWidth(), getHeight(), rotatedImage);
              // Puts the caller's scale back into the parameter once the EMF image is added.
              scale = curScale;
          }
          else {
              // URF output never reaches the direct painting below; both sub-branches end at the
              // return.
              if (g instanceof UrfGraphics) {
                  UrfGraphics pg = (UrfGraphics) g;
                  // When ubiviewer.reportForm.exportType is 18, the barcode is rendered here at
                  // scale 3.0 and sent as an image with the item's properties. Otherwise the whole
                  // configuration is sent so the receiver can encode it itself.
                  if (ubiviewer.reportForm.exportType == 18) {
                      double curScale = scale;
                      scale = 3.0;
                      int pwidth = (int)(getWidth()*scale);
                      int pheight = (int)(getHeight()*scale);
                      Graphics imageGraphics = null;
                      Image barImage = null;
                      int width = 0;
                      int height = 0;
                      if (barRotate == 0) {
                          barImage = new BufferedImage(pwidth, pheight, BufferedImage.TYPE_INT_RGB);
                          imageGraphics = barImage.getGraphics();
                          width = super.getWidth();
                          height = super.getHeight();
                      } else {
                          barImage = new BufferedImage(pheight, pwidth, BufferedImage.TYPE_INT_RGB);
                          imageGraphics = barImage.getGraphics();
                          width = super.getHeight();
                          height = super.getWidth();
                      }
                      Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth, pheight);
                      super.setRect(rect);
                      if (!super.getTransparent()) {
                          imageGraphics.setColor(super.getBackground());
                          imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                                       barImage.getHeight(null));
                      } else {
                          imageGraphics.setColor(Color.white);
                          imageGraphics.fillRect(0, 0, barImage.getWidth(null),
                                       barImage.getHeight(null));
                      }
                      if (barType <= 17) {
                          barcode.paint(imageGraphics, 0, 0, scale, width, height);
                      } else if (barType == 18) {
                          pdf.paint(imageGraphics, 0, 0, scale, width, height);
                      } else if (barType == 19) {
                          matrix.setDotPixels(getDataMatrixCellSize());
                          matrix.paint(imageGraphics, 0, 0, scale, width, height);
                      } else if (barType == 20) {
                          qrcode.paint(imageGraphics, 0, 0, scale, width, height);
                      } else if (barType == 21) {
                          maxicode.paint(imageGraphics, 0, 0, scale, width, height);
                      }
                      Image rotatedImage = ImageUtils.rotate(barImage, barRotate);
                      // A transparent item's image is run through ImageUtils.tint with white
                      // before it is handed over, since the RGB canvas could not hold
                      // transparency.
                      if(getTransparent()){
                          rotatedImage = ImageUtils.tint((BufferedImage)rotatedImage,Color.white);
                      }
                      pg.addGroupImage(getId(),
                                         (getStartPoint().x + offsetX), (getStartPoint().y + offsetY),
                                         getWidth(), getHeight(), getIsPreview(),
                                         getIsPrint(), getForeground(), getBackground(),
                                         getTransparent(), getIseditable(), rotatedImage,
                                         getLinked(), getExportLinkFileName(), getExportLinkArgs(),
                                         getLinkStyle(), getValue(), barcode.getFontColor(),
                                         getFontName(), getFontStyle(), getFontSize(), getBorderProps());
                      scale = curScale;
                  } else {
                      // Sends the item's settings as arguments. The single GS1 argument is the
                      // linear encoder's flag when barType is 5 and the DataMatrix flag for any
                      // other type.
                      pg.addChartElementResult(getId(),
                                         (getStartPoint().x + offsetX), (getStartPoint().y + offsetY),
                                         getWidth(), getHeight(), getIsPreview(),
                                         getIsPrint(), getForeground(), getBackground(),
                                         getTransparent(), getIseditable(), getLinked(),
                                         getExportLinkFileName(), getExportLinkArgs(),
                                         getLinkStyle(), barType, getBarSubType(),
                                         getBarRotate(), getValue(), barcode.getFontColor(),
                                         getFontName(), getFontStyle(), getFontSize(), getHAlign(), getVAlign(), getTextVisible(),
                                         getBorderProps(), getWidthScale(), getHeightScale(),
                                         getBarHeightOption(), getQrcodeErrorCorrection(), getQrcodeCellSize(),
                                         getCODABARStartChar(), getCODABARStopChar(), getCODABARCheckSum(),
                                         getCheckSum(), getEncodeMode(), getDataMatrixCellSize(),
                                         barType==5 ? getGS1Barcode() : getGs1DataMatrix(), getMode(),
                                         getPdfColumns(),getIsAutoScale());
                  }
                  return;
              }
              // A DataMatrix on a PdfGraphics target, or an auto-scaled QR code, is drawn as a
              // raster at scale 3.0, not as vectors. Other PDF barcodes fall through to direct
              // painting.
              if ((barType == 19
                          || (barType == 20 && isAutoScale)) && g instanceof PdfGraphics) {
                  double curScale = scale;
                  scale = 3.0;
                  PdfGraphics pg = (PdfGraphics) g;
                  // The PDF target's own scale is switched to 3.0 for the drawImage call and
                  // restored afterwards, while the image is placed at the unscaled position.
                  double temp_scale = pg.getScale();
                  pg.setScale( scale);
                  int fromx = (super.getStartPoint().x + offsetX) ;
                  int fromy = (super.getStartPoint().y + offsetY) ;
                  int pwidth = (int) (super.getWidth() * scale);
                  int pheight = (int) (super.getHeight() * scale);

                  Graphics imageGraphics = null;
                  Image barImage = null;
                  int width = 0;
                  int height = 0;
                  if (barRotate == 0) {
                      barImage = new BufferedImage(pwidth, pheight, BufferedImage.TYPE_INT_RGB);
                      imageGraphics = barImage.getGraphics();
                      width = super.getWidth();
                      height = super.getHeight();
                  } else {
                      barImage = new BufferedImage(pheight, pwidth, BufferedImage.TYPE_INT_RGB);
                      imageGraphics = barImage.getGraphics();
                      width = super.getHeight();
                      height = super.getWidth();
                  }
                  Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pwidth,
                      pheight);
                  super.setRect(rect);
                  if (!super.getTransparent()) {
                      imageGraphics.setColor(super.getBackground());
                      imageGraphics.fillRect(0, 0, barImage.getWidth(null), barImage.getHeight(null));
                  } else {
                      imageGraphics.setColor(Color.white);
                      imageGraphics.fillRect(0, 0, barImage.getWidth(null), barImage.getHeight(null));
                  }

                  // The entry condition allows only 19 or 20, so these are the only two encoders
                  // this path needs.
                  if (barType == 19) {
                      matrix.setDotPixels(getDataMatrixCellSize());
                      matrix.paint(imageGraphics, 0, 0, scale, width, height);
                  } else if (barType == 20) {
                      qrcode.paint(imageGraphics, 0, 0, scale, width, height);
                  }

                  Image rotatedImage = ImageUtils.rotate(barImage, barRotate);

                  // A null result from rotation skips the image but still lets borders be drawn.
                  if(rotatedImage!=null)
                   pg.drawImage(rotatedImage, fromx, fromy,null);
                  scale = curScale;
                  pg.setScale( temp_scale);
                  // Borders are drawn in page coordinates with the caller's restored scale, unless
                  // the print type is "Data".
                  if (!this.getPrintType().equals("Data")) {
                      fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
                      fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
                      pwidth = (int) (super.getWidth() * scale);
                      pheight = (int) (super.getHeight() * scale);
                      Rectangle2D.Double rect2 = new Rectangle2D.Double(fromx, fromy, pwidth, pheight);
                      super.setRect(rect2);
                      BorderPainter.drawBordersRect(pg, rect2, this.getBorderProps(),
                                                    scale, true);
                  }
                  // Returning here also skips the link registration at the end of the method.
                  return;
              }
              // General path: paints straight onto g, with the rectangle in scaled page
              // coordinates.
              int fromx = (int) ((super.getStartPoint().x + offsetX) * scale);
              int fromy = (int) ((super.getStartPoint().y + offsetY) * scale);
              int pwidth = (int) (super.getWidth() * scale);
              int pheight = (int) (super.getHeight() * scale);

              Rectangle2D.Double rect = new Rectangle2D.Double(fromx, fromy,
                      pwidth, pheight);
              super.setRect(rect);
              if (barRotate == 0) {
                  // Unlike the image paths, a transparent item gets no fill here, because g can
                  // leave what lies beneath visible.
                  if (!super.getTransparent()) {
                      g.setColor(super.getBackground());
                      g.fillRect(fromx, fromy, pwidth, pheight);
                  }
                  // Print type "Form" keeps background and borders but skips the barcode itself.
                  // Print type "Data" keeps the barcode but skips the borders.
                  if (!this.getPrintType().equals("Form")) {
                      if (barType<= 17){
                          barcode.paint(g, fromx, fromy, scale, super.getWidth(),
                                        super.getHeight());
                      } else if (barType == 18)
                          pdf.paint(g, fromx, fromy, scale, super.getWidth(), super.getHeight());
                      else if (barType == 19) {
                          matrix.setDotPixels(getDataMatrixCellSize());
                          matrix.paint(g, fromx, fromy, scale, super.getWidth(),
                                       super.getHeight());
                      } else if (barType == 20) {
                          qrcode.paint(g, fromx, fromy, scale, super.getWidth(),
                                       super.getHeight());
                      } else if (barType == 21) {
                          // These recomputed coordinates equal fromx and fromy.
                          maxicode.paint(g, (int) ((super.getStartPoint().x + offsetX) * scale), (int) ((super.getStartPoint().y + offsetY) * scale), scale, super.getWidth(), super.getHeight());
                      }
                  }

              } else { // barRotate != 0

                  // Canvas is pheight by pwidth, and paint receives height before width, so the
                  // code is laid out sideways and then turned by ImageUtils.rotate.
                  int width = 0;
                  int height = 0;
                  height = super.getHeight();
                  width = super.getWidth();
                  rotateImg = new BufferedImage(pheight, pwidth,
                                                  BufferedImage.TYPE_INT_RGB);
                  Graphics renderer = rotateImg.getGraphics();
                  if (!super.getTransparent()) {
                      renderer.setColor(super.getBackground());
                      // The RGB canvas cannot stay transparent, so transparent items get white
                      // behind the bars.
                      renderer.fillRect(0, 0, pheight, pwidth);
                  } else {
                      renderer.setColor(Color.white);
                      renderer.fillRect(0, 0, pheight, pwidth);
                  }
                  if (barType <= 17) {
                      barcode.paint(renderer, 0, 0, scale, height, width);
                  } else if (barType == 18) {
                      pdf.paint(renderer, 0, 0, scale, height, width);
                  } else if (barType == 19) {
                      matrix.setDotPixels(getDataMatrixCellSize());
                      matrix.paint(renderer, 0, 0, scale, height, width);
                  } else if (barType == 20) {
                      qrcode.paint(renderer, 0, 0, scale, height, width);
                  } else if (barType == 21) {
                      maxicode.paint(renderer, 0, 0, scale, height, width);
                  }
                  // The rotated result replaces rotateImg, so the field ends up holding the turned
                  // image.
                  rotateImg = ImageUtils.rotate(rotateImg, barRotate);
                  BufferedImage bufferedImage = new BufferedImage(pwidth, pheight,
                          BufferedImage.TYPE_INT_ARGB);
                  // 회전된 이미지를 출력용 이미지에 옮겨 그린다.
                  bufferedImage.getGraphics().drawImage(rotateImg, 0, 0, Color.white, null);
                  if (!this.getPrintType().equals("Form")) {
                      // Passing Color.white as background fills any transparent pixels of the ARGB
                      // copy with white when drawn onto g.
                      g.drawImage(bufferedImage, fromx, fromy, Color.white, null);
                  }
              }
              // Borders share the scaled page rectangle set above, so they frame the same area as
              // the code.
              if (!this.getPrintType().equals("Data")) {
                  BorderPainter.drawBordersRect(g, rect, this.getBorderProps(),
                                                scale, true);
              }

              // Only this general path registers links, and only when links are enabled and the
              // item is linked. A clone gets a rectangle shifted by the registry offsets: with
              // fromx 75 and offsetX 20, the link starts at 95. Using a clone keeps later setRect
              // calls on this item from moving the registered area.
              if (ubiviewer.isLinkEnabled && this.getLinked()) {
                  ReportItem tempItem = (ReportItem) this.clone();
                  Rectangle2D.Double linkRect = new Rectangle2D.Double(
                          fromx + ubiviewer.linkRegistry.offsetX,
                          fromy + ubiviewer.linkRegistry.offsetY, pwidth, pheight);
                  tempItem.setRect(linkRect);
                  ubiviewer.linkRegistry.elements.addElement(tempItem);
              }
          }
      }

    @Override
    public final Object clone() {
        BarCodeItem item = (BarCodeItem) super.clone();
        item.barcode = (BarCode) this.barcode.clone();
        item.pdf = (PDF417) this.pdf.clone();
        item.matrix = (DataMatrix) this.matrix.clone();
        item.qrcode = (QRCode) this.qrcode.clone();
        item.maxicode = (MaxiCode) this.maxicode.clone();
        // Reapplies this item's CODABAR settings onto the cloned linear encoder, taking only the
        // first character of each string; an empty string throws StringIndexOutOfBoundsException.
        item.barcode.setCODABARStartChar(this.CODABARStartChar.charAt(0));
        item.barcode.setCODABARStopChar(this.CODABARStopChar.charAt(0));
        item.barcode.CODABARCheckSum = this.CODABARCheckSum;
        // Copies the cloned MaxiCode's public mode field into the linear encoder, read directly
        // instead of through getMode.
        item.barcode.setMode(item.maxicode.mode);
        return item;
    }
}
