/*
 * Represents a report item that is either a barcode described by settings or a ready-made picture,
 * and moves it to and from the report XML. In the settings form, the constructor or createItem
 * fills the fields and then builds four renderers (linear barcode, PDF417, DataMatrix, QR) from
 * colours and fonts looked up through the owner document, so the owner must be set first. In the
 * picture form, each of the three writers encodes the image as PNG, saves it under the owner's
 * baseUrl and records the file name as loadsrc with loadtype 1. createItem reads that file back
 * into image.
 */
package app.barcode;

import codec.Base64Encoder;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;
import org.jdom.Element;
import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.barcode.BarCode;
import com.quadebex.viewer.report.barcode.DataMatrix;
import com.quadebex.viewer.report.barcode.PDF417;
import com.quadebex.viewer.report.barcode.QRCode;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The inherited ItemBase state (id, position, size, colours, link) is written and read by
 * super.writeXml, writeText, writeTo and loadFromElement. This class adds only the Barcode child
 * element.
 */
public class BarcodeItem extends ItemBase {
    private int barcodeType;
    private String subtype;
    private int rotate;
    private String text;
    private String fontColorId;
    private String fontId;
    private int hAlign;
    private int vAlign;
    private boolean textVisible;
    private String borderId;
    private double barWidthScale = 1.0;
    private double barHeightScale = 1.0;
    private int pdfColumns = 5;
    /**
     * Copied unchanged into the XML and passed to BarCode.setBarHeightOption.
     */
    private int barHeightOption = 0;
    private String qrcodeErrorCorrection = "M";
    private int qrcodeCellSize = 2;
    private String codabarStartChar = "A";
    private String codabarStopChar = "B";
    private int codabarChecksum = 1;
    private int datamatrixCellSize = 3;
    private boolean isGs1 = false;
    private String encodeMode = "UTF-8";
    private int maxicodeMode = 2;
    private boolean checksum = false;
    /**
     * Shared by the DataMatrix and QR renderers through setAutoScale, and exposed by isAutoScale.
     */
    private boolean autoScale = false;
    /**
     * The four renderer fields are null until the build methods run. The picture constructor and
     * createItem's loadtype 1 path never run them, so these getters can return null.
     */
    private BarCode barCode;
    private PDF417 pdf417;
    private DataMatrix dataMatrix;
    private QRCode qrCode;
    /**
     * 0 means the barcode is described by settings. 1 means it is stored as a picture file named
     * by loadSrc, relative to the owner's baseUrl. Every writer sets it to 1 whenever image is
     * non-null.
     */
    private int loadType = 0;
    private String loadSrc = "";
    /**
     * A non-null image sends all three writers into the picture branch, and the barcode settings
     * are then not written.
     */
    private Image image = null;

    /**
     * Used by createItem, which sets the owner and all fields afterwards. The renderers stay null
     * until createItem builds them.
     */
    public BarcodeItem() {
        super("UbiBarcodeItem");
    }

    /**
     * Settings constructor: stores every option, then builds all four renderers whatever
     * barcodeType says, so a caller chooses among the getters by type.
     */
    public BarcodeItem(ReportDocument owner, String id, int x, int y, int width, int height, String foreColorId, String backColorId, boolean transparent,
            boolean editable, boolean linked, String linkFileName, String linkArg, String linkStyle, int barcodeType, String subtype, int rotate,
            String text, String fontColorId, String fontId, int hAlign, int vAlign, boolean textVisible, String borderId, double barWidthScale,
            double barHeightScale, int barHeightOption, String qrcodeErrorCorrection, int qrcodeCellSize, String codabarStartChar, String codabarStopChar,
            int codabarChecksum, boolean checksum, String encodeMode, int datamatrixCellSize, boolean isGs1, int maxicodeMode, int pdfColumns,
            boolean autoScale) {
        super("UbiBarcodeItem", "", id, x, y, width, height, foreColorId, backColorId, transparent, editable, linked, linkFileName, linkArg, linkStyle);
        this.barcodeType = barcodeType;
        this.subtype = subtype;
        this.rotate = rotate;
        this.text = text;
        this.fontColorId = fontColorId;
        this.fontId = fontId;
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.textVisible = textVisible;
        this.borderId = borderId;
        this.barWidthScale = barWidthScale;
        this.barHeightScale = barHeightScale;
        this.pdfColumns = pdfColumns;
        this.barHeightOption = barHeightOption;
        this.qrcodeErrorCorrection = qrcodeErrorCorrection;
        this.qrcodeCellSize = qrcodeCellSize;
        this.codabarStartChar = codabarStartChar;
        this.encodeMode = encodeMode;
        this.codabarStopChar = codabarStopChar;
        this.codabarChecksum = codabarChecksum;
        this.checksum = checksum;
        this.datamatrixCellSize = datamatrixCellSize;
        this.isGs1 = isGs1;
        this.maxicodeMode = maxicodeMode;
        this.autoScale = autoScale;
        this.barCode = null;
        this.pdf417 = null;
        this.dataMatrix = null;
        this.qrCode = null;
        // setOwner must come before the build calls, because each of them resolves foreColorId,
        // fontColorId and fontId through getOwner().
        setOwner(owner);
        buildBarCode();
        buildPdf417();
        buildDataMatrix();
        buildQrCode();
    }

    /**
     * Picture constructor: keeps the field defaults for every barcode option and builds no
     * renderer, so the writers take the image branch and emit loadtype 1.
     */
    public BarcodeItem(ReportDocument owner, String id, int x, int y, int width, int height, String foreColorId, String backColorId, boolean transparent,
            boolean editable, Image image, boolean linked, String linkFileName, String linkArg, String linkStyle, String text, String fontColorId,
            String fontId, String borderId) {
        super("UbiBarcodeItem", "", id, x, y, width, height, foreColorId, backColorId, transparent, editable, linked, linkFileName, linkArg, linkStyle);

        this.image = image;
        this.text = text;
        this.borderId = borderId;
        this.fontColorId = fontColorId;
        this.fontId = fontId;

        setOwner(owner);

    }

    /**
     * Always false, so a barcode item never counts as the same as another object, not even itself.
     */
    @Override
    final boolean sameAs(BaseObject object) {
        return false;
    }

    /**
     * Appends an Item element holding the base attributes and a Barcode child whose text content
     * is the encoded value. Barcode attributes are then written from either the settings or a
     * saved PNG file.
     */
    @Override
    final void writeXml(Element element) {

        Element elem = new Element("Item");
        element.addContent(elem);

        super.writeXml(elem);

        Element elemBarcode = new Element("Barcode");
        elem.addContent(elemBarcode);

        elemBarcode.setText(this.text);

        if (this.image == null) {
            XmlAttrs.setInt(elemBarcode, "type", barcodeType);
            XmlAttrs.setString(elemBarcode, "subtype", subtype);
            XmlAttrs.setInt(elemBarcode, "rotate", rotate);
            XmlAttrs.setString(elemBarcode, "fontcolorid", fontColorId);
            XmlAttrs.setString(elemBarcode, "fontid", fontId);
            XmlAttrs.setInt(elemBarcode, "halign", hAlign);
            XmlAttrs.setInt(elemBarcode, "valign", vAlign);
            XmlAttrs.setBoolean(elemBarcode, "textvisible", textVisible);
            XmlAttrs.setString(elemBarcode, "borderid", borderId);
            XmlAttrs.setDouble(elemBarcode, "barwidthscale", barWidthScale);
            XmlAttrs.setDouble(elemBarcode, "barheightscale", barHeightScale);
            XmlAttrs.setInt(elemBarcode, "pdfcolumns", pdfColumns);
            XmlAttrs.setInt(elemBarcode, "barheightoption", barHeightOption);
            XmlAttrs.setString(elemBarcode, "qrcodeerrorcorrection", qrcodeErrorCorrection);
            XmlAttrs.setInt(elemBarcode, "qrcodecellsize", qrcodeCellSize);
            XmlAttrs.setDouble(elemBarcode, "barwidthscale", barWidthScale);
            XmlAttrs.setDouble(elemBarcode, "barheightscale", barHeightScale);
            XmlAttrs.setInt(elemBarcode, "barheightoption", barHeightOption);
            XmlAttrs.setString(elemBarcode, "qrcodeerrorcorrection", qrcodeErrorCorrection);
            XmlAttrs.setInt(elemBarcode, "qrcodecellsize", qrcodeCellSize);
            XmlAttrs.setString(elemBarcode, "encodemode", encodeMode);
            XmlAttrs.setString(elemBarcode, "codabarstartchar", this.codabarStartChar);
            XmlAttrs.setString(elemBarcode, "codabarstopchar", this.codabarStopChar);
            XmlAttrs.setInt(elemBarcode, "codabarchecksum", this.codabarChecksum);
            XmlAttrs.setBoolean(elemBarcode, "checksum", this.checksum);
            XmlAttrs.setInt(elemBarcode, "datamatrixcellsize", this.datamatrixCellSize);
            XmlAttrs.setBoolean(elemBarcode, "isgs1", this.isGs1);
            XmlAttrs.setInt(elemBarcode, "maxicodemode", this.maxicodeMode);
            XmlAttrs.setBoolean(elemBarcode, "isautoscale", this.autoScale);
            // After a loadtype 1 item whose picture could not be read, image is null and this
            // branch is taken. Writing loadsrc again keeps the reference to the file.
            if (this.loadType == 1 && this.loadSrc != null)
                XmlAttrs.setString(elemBarcode, "loadsrc", this.loadSrc);
        } else {
            // Set before encoding, so loadtype is 1 even when the PNG or the file write fails and
            // loadsrc is then missing.
            this.loadType = 1;
            byte[] imageBytes = null;

            try {
                if (this.image != null) {
                    ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                    // Encodes into memory first, so the bytes exist before a file name is chosen.
                    ImageEncoder encoder = ImageCodec.createImageEncoder("PNG", imageStream, new PNGEncodeParam.RGB());
                    if (this.image instanceof BufferedImage)
                        encoder.encode((BufferedImage)this.image);
                    else {
                        // Other images are drawn into a TYPE_INT_ARGB buffer first.
                        BufferedImage bufferedImage = new BufferedImage(this.image.getWidth(null), this.image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

                        Graphics2D g2D = bufferedImage.createGraphics();
                        g2D.drawImage(this.image, 0, 0, null);
                        g2D.dispose();

                        encoder.encode(bufferedImage);
                    }
                    imageStream.close();
                    imageBytes = imageStream.toByteArray();
                }
            } catch (Exception e) {
            }

            if (imageBytes != null) {
                FileOutputStream fout = null;

                try {
                    String baseUrl = getOwner().baseUrl;
                    // findFreeImageName picks a name derived from the item id under baseUrl. The
                    // full path is baseUrl plus that name, so baseUrl is expected to end with a
                    // separator.
                    this.loadSrc = XmlAttrs.findFreeImageName(baseUrl, getItemId());
                    String filename = baseUrl + this.loadSrc;

                    fout = new FileOutputStream(filename);
                    fout.write(imageBytes);

                    // Set only after the bytes reach the file. If saving throws, the element keeps
                    // loadtype 1 without loadsrc.
                    XmlAttrs.setString(elemBarcode, "loadsrc", this.loadSrc);
                } catch (Exception e) {
                    System.out.println("Can't save Image[" + getItemId() + "]");
                } finally {
                    try {
                        if (fout != null)
                            fout.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Both branches end here. In the settings branch loadtype is normally 0, and borderid is
        // set again with the same value.
        XmlAttrs.setInt(elemBarcode, "loadtype", this.loadType);
        XmlAttrs.setString(elemBarcode, "borderid", this.borderId);
    }

    @Override
    final void writeXml(Writer writer, boolean isChart) throws IOException {

        writer.write("<Item ");
        super.writeText(writer);
        writer.write(">\n");

        writer.write("<Barcode ");

        if (this.image == null) {
       
            writer.write("type=\"" + barcodeType + "\" ");
            writer.write("subtype=\"" + subtype + "\" ");
            writer.write("rotate=\"" + rotate + "\" ");
            writer.write("fontcolorid=\"" + fontColorId + "\" ");
            writer.write("fontid=\"" + fontId + "\" ");
            writer.write("halign=\"" + this.hAlign + "\" ");
            writer.write("valign=\"" + vAlign + "\" ");
            // textvisible is written as 1 or 0, while checksum, isgs1 and isautoscale below are
            // written through string concatenation as true or false.
            writer.write("textvisible=\"" + (textVisible ? "1" : "0") + "\" ");

            writer.write("barwidthscale=\"" + barWidthScale + "\" ");
            writer.write("barheightscale=\"" + barHeightScale + "\" ");
            writer.write("pdfcolumns=\"" + pdfColumns + "\" ");
            writer.write("barheightoption=\"" + barHeightOption + "\" ");

            writer.write("qrcodeerrorcorrection=\"" + qrcodeErrorCorrection + "\" ");
            writer.write("qrcodecellsize=\"" + qrcodeCellSize + "\" ");

            writer.write("encodemode=\"" + encodeMode + "\" ");

            writer.write("codabarstartchar=\"" + this.codabarStartChar + "\" ");
            writer.write("codabarstopchar=\"" + this.codabarStopChar + "\" ");
            writer.write("codabarchecksum=\"" + codabarChecksum + "\" ");
            writer.write("checksum=\"" + this.checksum + "\" ");
            writer.write("datamatrixcellsize=\"" + this.datamatrixCellSize + "\" ");
            writer.write("isgs1=\"" + this.isGs1 + "\" ");
            writer.write("maxicodemode=\"" + this.maxicodeMode + "\" ");
            writer.write("isautoscale=\"" + this.autoScale + "\" ");
            if (this.loadType == 1 && this.loadSrc != null)
                writer.write("loadsrc=\"" + loadSrc + "\" ");
        } else {
            // Same image handling as the Element variant, except that an encoding failure here
            // becomes an IOException carrying the item id.
            this.loadType = 1;

            byte[] imageBytes = null;
            try {
                if (this.image != null) {
                    ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                    ImageEncoder encoder = ImageCodec.createImageEncoder("PNG", imageStream, new PNGEncodeParam.RGB());
                    if (this.image instanceof BufferedImage)
                        encoder.encode((BufferedImage)this.image);
                    else {
                        // Type 2 is BufferedImage.TYPE_INT_ARGB, which keeps alpha while redrawing
                        // a non-buffered image. getWidth(null) and getHeight(null) return -1 until
                        // the size is known, which makes this constructor throw and the write
                        // fail with an IOException.
                        BufferedImage bufferedImage = new BufferedImage(this.image.getWidth(null), this.image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

                        Graphics2D g2D = bufferedImage.createGraphics();
                        g2D.drawImage(this.image, 0, 0, null);
                        g2D.dispose();

                        encoder.encode(bufferedImage);
                    }
                    imageStream.close();
                    imageBytes = imageStream.toByteArray();
                }
            } catch (Exception e) {
                throw new IOException("Can't encode Image[" + getItemId() + "]", e);
            }

            if (imageBytes != null) {
                FileOutputStream fout = null;

                try {
                    String baseUrl = getOwner().baseUrl;
                    this.loadSrc = XmlAttrs.findFreeImageName(baseUrl, getItemId());
                    String filename = baseUrl + this.loadSrc;

                    fout = new FileOutputStream(filename);
                    fout.write(imageBytes);

                    // Written only after the file bytes are out, so a failed save leaves the tag
                    // without loadsrc.
                    writer.write("loadsrc=\"" + loadSrc + "\" ");
                } catch (Exception e) {
                    System.out.println("Can't save Image[" + getItemId() + "]");
                } finally {
                    try {
                        if (fout != null)
                            fout.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        writer.write("loadtype=\"" + this.loadType + "\" ");
        // borderid is always the last attribute and closes the start tag. The barcode text follows
        // as element content.
        writer.write("borderid=\"" + borderId + "\">");

        // Only the text is passed through StrUtil.sanitizeXml. The attribute values above are
        // concatenated as they are.
        writer.write(StrUtil.sanitizeXml(text) + "</" + "Barcode" + ">\n");

        writer.write("</Item>\n");
    }

    @Override
    final long writeToStream(OutputStream stream, boolean isChart) throws IOException {
        String header = "";
        int length = 0;
        byte[] bytes = null;

        header += "<Item ";
        // The opening is flushed on its own because super.writeTo writes the base attributes
        // straight into the stream between it and the rest.
        bytes = header.getBytes("UTF-8");
        stream.write(bytes);
        length += bytes.length;

        // Cleared because its content is already on the stream. Everything from here on is
        // collected in header and written in a single call.
        header = "";
        length += super.writeTo(stream);

        header += ">\n";
        header += "<Barcode ";

        if (this.image == null) {
         
            header += "type=\"" + barcodeType + "\" ";
            header += "subtype=\"" + subtype + "\" ";
            header += "rotate=\"" + rotate + "\" ";
            header += "fontcolorid=\"" + fontColorId + "\" ";
            header += "fontid=\"" + fontId + "\" ";
            header += "halign=\"" + this.hAlign + "\" ";
            header += "valign=\"" + vAlign + "\" ";
            header += "textvisible=\"" + (textVisible ? "1" : "0") + "\" ";

            header += "barwidthscale=\"" + barWidthScale + "\" ";
            header += "barheightscale=\"" + barHeightScale + "\" ";
            header += "pdfcolumns=\"" + pdfColumns + "\" ";
            header += "barheightoption=\"" + barHeightOption + "\" ";

            header += "qrcodeerrorcorrection=\"" + qrcodeErrorCorrection + "\" ";
            header += "qrcodecellsize=\"" + qrcodeCellSize + "\" ";

            header += "encodemode=\"" + encodeMode + "\" ";

            header += "codabarstartchar=\"" + this.codabarStartChar + "\" ";
            header += "codabarstopchar=\"" + this.codabarStopChar + "\" ";
            header += "codabarchecksum=\"" + codabarChecksum + "\" ";
            header += "checksum=\"" + this.checksum + "\" ";
            header += "datamatrixcellsize=\"" + this.datamatrixCellSize + "\" ";
            header += "isgs1=\"" + this.isGs1 + "\" ";
            header += "maxicodemode=\"" + this.maxicodeMode + "\" ";
            header += "isautoscale=\"" + this.autoScale + "\" ";
            if (this.loadType == 1 && this.loadSrc != null)
                header += "loadsrc=\"" + loadSrc + "\" ";
        } else {
            // The image branch mirrors writeXml(Writer): an encoding failure throws IOException,
            // and a save failure is only printed.
            this.loadType = 1;

            byte[] imageBytes = null;
            try {
                if (this.image != null) {
                    ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                    ImageEncoder encoder = ImageCodec.createImageEncoder("PNG", imageStream, new PNGEncodeParam.RGB());
                    if (this.image instanceof BufferedImage)
                        encoder.encode((BufferedImage)this.image);
                    else {
                        BufferedImage bufferedImage = new BufferedImage(this.image.getWidth(null), this.image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

                        Graphics2D g2D = bufferedImage.createGraphics();
                        g2D.drawImage(this.image, 0, 0, null);
                        g2D.dispose();

                        encoder.encode(bufferedImage);
                    }
                    imageStream.close();
                    imageBytes = imageStream.toByteArray();
                }
            } catch (Exception e) {
                throw new IOException("Can't encode Image[" + getItemId() + "]", e);
            }

            if (imageBytes != null) {
                FileOutputStream fout = null;

                try {
                    String baseUrl = getOwner().baseUrl;
                    this.loadSrc = XmlAttrs.findFreeImageName(baseUrl, getItemId());
                    String filename = baseUrl + this.loadSrc;

                    fout = new FileOutputStream(filename);
                    fout.write(imageBytes);

                    new Base64Encoder().encode(imageBytes);
                    header += "loadsrc=\"" + loadSrc + "\" ";
                } catch (Exception e) {
                    System.out.println("Can't save Image[" + getItemId() + "]");
                } finally {
                    try {
                        if (fout != null)
                            fout.close();
                    } catch (Exception ex) {
                        // A failure to close the file is printed here, while the two other writers
                        // ignore it.
                        ex.printStackTrace();
                    }
                }
            }
        }

        header += "loadtype=\"" + this.loadType + "\" ";
        header += "borderid=\"" + borderId + "\">";

        header += StrUtil.sanitizeXml(text) + "</" + "Barcode" + ">\n";
        header += "</Item>\n";

        // Byte length is measured after UTF-8 encoding, so multi-byte characters in the text or
        // ids count correctly toward the returned total.
        bytes = header.getBytes("UTF-8");
        stream.write(bytes);
        length += bytes.length;

        return length;
    }

    /**
     * Builds an item from an Item element: base attributes first, then the Barcode child. The
     * owner is set before loading, because the build calls resolve colour and font ids through it.
     */
    final static ItemBase createItem(Element elem, ReportDocument document) {
        BarcodeItem item = new BarcodeItem();

        item.setOwner(document);

        loadFromElement(item, elem);

        // The Barcode child is assumed present. The attribute reads below dereference it.
        Element elemBarcode = elem.getChild("Barcode");

        item.barcodeType = XmlAttrs.getInt(elemBarcode, "type");
        item.subtype = XmlAttrs.getString(elemBarcode, "subtype");
        item.rotate = XmlAttrs.getInt(elemBarcode, "rotate");
        item.text = elemBarcode.getText();
        item.fontColorId = XmlAttrs.getString(elemBarcode, "fontcolorid");
        item.fontId = XmlAttrs.getString(elemBarcode, "fontid");
        item.hAlign = XmlAttrs.getInt(elemBarcode, "halign");
        item.vAlign = XmlAttrs.getInt(elemBarcode, "valign");
        item.textVisible = XmlAttrs.getBoolean(elemBarcode, "textvisible");
        item.borderId = XmlAttrs.getString(elemBarcode, "borderid");

        // loadtype 1: the barcode was saved as an image file relative to the document base
        item.loadType = XmlAttrs.getInt(elemBarcode, "loadtype");
        if (item.loadType == 1) {
            item.loadSrc = XmlAttrs.getString(elemBarcode, "loadsrc");
            // The path is formed by plain concatenation with baseUrl, the same way the writers
            // formed it when saving.
            String url = document.baseUrl + item.loadSrc;
            // Only relative paths that stay inside the base are opened. Anything else is reported
            // and leaves image null.
            if (isBelowBase(item.loadSrc)) {
                try {
                    if ((url.length() >= 7 && url.substring(0, 7).equalsIgnoreCase("HTTP://"))
                            || (url.length() >= 8 && url.substring(0, 8).equalsIgnoreCase("HTTPS://"))) {
                        item.image = ImageIO.read(new URL(url));
                    } else
                        item.image = ImageIO.read(new File(url));
                } catch (Exception ex) {
                    // A read failure is only printed. image stays null, so a later write takes the
                    // settings branch with loadtype 1 and keeps loadsrc.
                    System.out.println(" UbiBarcodeItem: " + ex.getMessage());
                }
            } else {
                System.out.println(" UbiBarcodeItem: invalid loadsrc " + item.loadSrc);
            }
        } else {
            item.barWidthScale = XmlAttrs.getDouble(elemBarcode, "barwidthscale");
            item.barHeightScale = XmlAttrs.getDouble(elemBarcode, "barheightscale");
            // pdfcolumns is the only option with an explicit fallback: 5, matching the field
            // default, when the attribute is absent.
            item.pdfColumns = XmlAttrs.getIntOrDefault(elemBarcode, "pdfcolumns", 5);
            item.barHeightOption = XmlAttrs.getInt(elemBarcode, "barheightoption");
            item.qrcodeErrorCorrection = XmlAttrs.getString(elemBarcode, "qrcodeerrorcorrection");
            item.qrcodeCellSize = XmlAttrs.getInt(elemBarcode, "qrcodecellsize");
            item.codabarStartChar = XmlAttrs.getString(elemBarcode, "codabarstartchar");
            item.encodeMode = XmlAttrs.getString(elemBarcode, "encodemode");
            item.codabarStopChar = XmlAttrs.getString(elemBarcode, "codabarstopchar");
            item.codabarChecksum = XmlAttrs.getInt(elemBarcode, "codabarchecksum");
            item.checksum = XmlAttrs.getBoolean(elemBarcode, "checksum");
            item.datamatrixCellSize = XmlAttrs.getInt(elemBarcode, "datamatrixcellsize");
            item.isGs1 = XmlAttrs.getBoolean(elemBarcode, "isgs1");
            item.maxicodeMode = XmlAttrs.getInt(elemBarcode, "maxicodemode");
            item.autoScale = XmlAttrs.getBoolean(elemBarcode, "isautoscale");

            // The renderers are built only for settings items. After a loadtype 1 load, the
            // getters for them return null.
            item.buildBarCode();
            item.buildPdf417();
            item.buildDataMatrix();
            item.buildQrCode();
        }

        return item;
    }

    /**
     * Accepts a relative path only if it never climbs above its starting folder. Backslashes count
     * as slashes. A leading slash or any colon (drive letter or URL scheme) rejects it at once.
     */
    private static boolean isBelowBase(String src) {
        if (src == null) {
            return false;
        }
        String path = src.replace('\\', '/');
        if (path.startsWith("/") || path.indexOf(':') >= 0) {
            return false;
        }
        // Depth rises for each real segment and falls for each "..". Empty and "." segments are
        // skipped. For example, "img/../a.png" goes 1, 0, 1 and passes, while "a/../../b" reaches
        // -1 and fails.
        int depth = 0;
        for (String part : path.split("/")) {
            if (part.equals("..")) {
                if (--depth < 0) {
                    return false;
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                depth++;
            }
        }
        // An empty string splits into one empty segment and passes. Null fails above.
        return true;
    }

    public final int getBarcodeType() {
        return this.barcodeType;
    }

    public final int getRotate() {
        return this.rotate;
    }

    final String getFontId() {
        return this.fontId;
    }

    public final String getBorderId() {
        return this.borderId;
    }

    /**
     * Returns 1 after any writer has run on an item with a picture, even when the picture was
     * never saved.
     */
    public final int getLoadType() {
        return this.loadType;
    }

    /**
     * Empty for settings items built in code. A writer replaces it with the newly chosen file name
     * each time it saves a picture.
     */
    public final String getLoadSrc() {
        return this.loadSrc;
    }

    public final Image getImage() {
        return this.image;
    }

    public final BarCode getBarCode() {
        return this.barCode;
    }

    public final PDF417 getPdf417() {
        return this.pdf417;
    }

    public final DataMatrix getDataMatrix() {
        return this.dataMatrix;
    }

    public final QRCode getQrCode() {
        return this.qrCode;
    }

    public final boolean isAutoScale() {
        return this.autoScale;
    }

    /**
     * foreColor comes through getForeColorId() and fontColor from this item's own fontColorId.
     * Every lookup result is dereferenced directly, so the color and font ids must exist in the
     * owner.
     */
    private final void buildBarCode() {
        // Each lookup is dereferenced below without a check, so a missing id ends in an exception
        // thrown from the constructor or from createItem.
        ColorObject foreColor = getOwner().getColor(getForeColorId());
        ColorObject fontColor = getOwner().getColor(this.fontColorId);
        FontObject fontObject = getOwner().getFont(this.fontId);

        // The renderer is placed at the item's current getX() and getY(). Moving the item later
        // does not update the already built renderer.
        this.barCode = new BarCode(this.barcodeType, this.subtype, foreColor.getColor(), null, fontColor.getColor(),
                new Font(fontObject.getFontName(), fontObject.getFontStyle(), fontObject.getFontSize()), this.hAlign,
                this.vAlign, getX(), getY(), this.text, this.textVisible);
        this.barCode.setGS1(this.isGs1);
        this.barCode.setCheckCharacter(this.checksum);
        this.barCode.setBarWidthScale(this.barWidthScale);
        this.barCode.setBarHeightOption(this.barHeightOption);
        this.barCode.setBaseObjectWidth(0.0d);
    }

    /**
     * Uses only the fore colour. barHeightScale and pdfColumns are applied here, while the bar
     * width scale goes only to the linear barcode.
     */
    private final void buildPdf417() {
        ColorObject foreColor = getOwner().getColor(getForeColorId());
        this.pdf417 = new PDF417(foreColor.getColor(), this.hAlign, this.vAlign, getX(), getY(), this.text);
        this.pdf417.setHeightScale(this.barHeightScale);
        this.pdf417.setPDFColumns(this.pdfColumns);
    }

    private final void buildDataMatrix() {
        ColorObject dataMatrixColor = getOwner().getColor(getForeColorId());
        // subtype is passed to DataMatrix too. datamatrixCellSize becomes the dot size in pixels,
        // and encodeMode and isGs1 are shared with the other renderers.
        this.dataMatrix = new DataMatrix(this.subtype, dataMatrixColor.getColor(), this.hAlign, this.vAlign, getX(), getY(), this.text);
        this.dataMatrix.setDotPixels(this.datamatrixCellSize);
        this.dataMatrix.setAutoScale(this.autoScale);
        this.dataMatrix.setEncodeMode(this.encodeMode);
        this.dataMatrix.setGS1(this.isGs1);
    }

    /**
     * encodeMode is the same value given to DataMatrix. qrcodeErrorCorrection is passed as stored,
     * "M" by default.
     */
    private final void buildQrCode() {
        ColorObject qrCodeColor = getOwner().getColor(getForeColorId());
        this.qrCode = new QRCode(qrCodeColor.getColor(), this.hAlign, this.vAlign, getX(), getY(), this.text);
        this.qrCode.setQrcodeErrorCorrect(this.qrcodeErrorCorrection);
        this.qrCode.setCellSize(this.qrcodeCellSize);
        this.qrCode.setAutoScale(this.autoScale);
        this.qrCode.setQrcodeEncodeMode(this.encodeMode);
    }
}
