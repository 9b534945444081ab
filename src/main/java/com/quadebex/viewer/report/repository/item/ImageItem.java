/*
 * Renders a report image item into whichever output the Graphics2D target of drawAtPrint
 * represents, picking a branch by the target's runtime type. Most export branches scale the item's
 * design rectangle by factor and reset or set the target's style state. They then call resizeImage
 * before reading the inherited img, imgwidth and imgheight fields, and shift the image inside its
 * cell by the alignment codes. The URF branch instead writes unscaled coordinates and either
 * embeds the pixels as Base64, links the image by URL or passes a resized image. Plain Graphics2D
 * targets, PDF among them, are drawn on directly, with link-area registration and borders.
 * getImgName and getImageUrl derive the file name and location from the item's value.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import encoding.ImageEncoder2;

import export.sheet.SheetGraphics;

import hwp.BorderedGraphics;

import app.image.HtmlGraphics;

import app.htmltext.LinePropertyConverter;
import app.htmltext.BorderPainter;
import app.htmltext.ImageUpdateObserver;
import app.htmltext.ImageUtils;

import app.pdf.PdfGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * Report item whose value names an image file; all geometry, style, link and border settings live
 * in ReportItem and are only read here through its getters.
 */
public class ImageItem extends ReportItem {
    /**
     * Passes every argument straight to ReportItem in the same order, so the parameter list must
     * stay in step with the superclass constructor.
     */
    public ImageItem(String type, String id, Point startPoint,
            Point endPoint, Color foreground, Hashtable expressions,
            boolean visible, Color background, boolean transparent, String value,
            Font font, int hAlign, int vAlign, boolean underlined, boolean autosize,
            int thickness, int linetype, int linedir, String columnName,
            String columnType, String columnInfo, String format,
            int brightness, boolean linked, String linkFileName, Hashtable linkArgs,
            String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible, background,
                transparent, value, font,
                hAlign, vAlign, underlined, autosize,
                thickness, linetype, linedir, columnName, columnType,
                columnInfo, format, brightness, linked, linkFileName, linkArgs,
                linkStyle, textDirection, borderProps, autofont);
    }

    @Override
    public final void remakeImage() {
    }

    /**
     * Takes the text after the last backslash of the value, so "C:\\img\\logo.png" gives
     * "logo.png". With no backslash, lastIndexOf returns -1, the start index becomes 0 and the
     * whole value is returned. The value must be non-null.
     */
    public final String getImgName() {
        return getValue().substring(getValue().lastIndexOf("\\") + 1, getValue().length());
    }

    public final String getImageUrl() {
        String imgUrl = "";
        String imgName = getImgName();
        if (getIsEmbeddedImage()) {
            imgUrl = imgName;
        } else {
            imgUrl = ubiviewer.baseURL + ubiviewer.imageDir + imgName;
        }
        return imgUrl;
    }

    /**
     * Scales from the location built by getImageUrl rather than from the raw value, so embedded
     * and remote images resolve the same way as in the URL export.
     */
    @Override
    public final void resizeImage(double factor) {
        resizeImage(getImageUrl(), factor);
    }

    /**
     * Unlike the factor overload, this passes the raw value, full path included, to resizeImage2.
     */
    public final void resizeImage() {
        resizeImage2(getValue());
    }

    /**
     * Design-time drawing produces nothing for this item; visible output comes only from
     * drawAtPrint.
     */
    @Override
    public final void drawAtDesign(ImageObserver observer, java.awt.Graphics2D g2d, int x, int y, double factor) {
    }

    /**
     * The instanceof checks run in order and the first match wins, so if one target type extends
     * another, the earlier branch handles it. Every branch except the URF one scales the start
     * point and size by factor.
     */
    @Override
    public final void drawAtPrint(java.awt.Graphics2D g2d, int offsetX, int offsetY, double factor) {
        // Nothing at all is emitted unless checkDrawing accepts the target.
        if (checkDrawing(g2d)) {
            // CSV pages carry only text, so an image contributes nothing there.
            if (g2d instanceof CsvPageGraphics) {
                return;
            } else if (g2d instanceof SheetGraphics) {
                SheetGraphics g = (SheetGraphics) g2d;
                // Page position is (start point + offset) * factor. For example, start.x 10, offsetX 5
                // and factor 1.5 give 22.5.
                double xx = ((getStartPoint().x) + offsetX) * factor;
                double yy = ((getStartPoint().y) + offsetY) * factor;
                double w = getWidth() * factor;
                double h = getHeight() * factor;
                // Clearing fill, font, line style and number format keeps state set by a
                // previously drawn item from being attached to this image cell.
                g.setFillColor((Color) null);
                g.setFont((java.awt.Font) null);
                g.setLineStyle(0);
                g.setLineType(0);
                // Tags the cell with the name "Image" rather than a color, the same way the HTML
                // branch does.
                g.setColorName("Image");
                g.setNumberFormat(null);
                // Border properties are converted to line properties so the sheet cell gets the
                // item's borders around the image.
                g.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
                // Runs before addImageIfNotNull because that call reads the img field.
                resizeImage(factor);
                g.addImageIfNotNull(xx, yy, w, h, img);
            } else if (g2d instanceof HtmlGraphics) {
                HtmlGraphics g = (HtmlGraphics) g2d;
                double xx = ((getStartPoint().x) + offsetX) * factor;
                double yy = ((getStartPoint().y) + offsetY) * factor;
                double w = getWidth() * factor;
                double h = getHeight() * factor;
                g.setFillColor((Color) null);
                g.setFont((java.awt.Font) null);
                g.setBorderStyle(0);
                g.setBorderThickness(0);
                g.setColorName("Image");
                g.setNumberFormat(null);
                // Must come before the alignment math, which compares the freshly scaled imgwidth
                // and imgheight against the cell.
                resizeImage(factor);

                // For fixed-rate images the destination corner is computed here. With a 100 wide
                // cell, a 60 wide image and hAlign 1, destX is xx + 20; with hAlign 2 it is xx +
                // 40. An image as wide as the cell, or hAlign 0, keeps destX at xx.
                if (isFixedRate()) {
                    double destX = xx;
                    double destY = yy;
                    if (imgwidth < w && getHAlign() != 0) {
                        if (getHAlign() == 1) {
                            destX += (w - imgwidth) / 2;
                        } else if (getHAlign() == 2) {
                            destX += w - imgwidth;
                        }
                    }
                    if (imgheight < h && getVAlign() != 0) {
                        if (getVAlign() == 1) {
                            destY += (h - imgheight) / 2;
                        } else if (getVAlign() == 2) {
                            destY += h - imgheight;
                        }
                    }
                    // Both the cell origin and the shifted image origin are passed, along with the
                    // raw alignment codes.
                    g.addImageAligned(xx, yy, destX, destY, w, h, imgwidth, imgheight, getHAlign(), getVAlign(), img, false);
                } else {
                    // Without a fixed rate the image is handed over as a whole cell and only its
                    // cell rectangle is given, plus the table-item flag.
                    g.addImageCell(xx, yy, w, h, img, false, getIstableitem());
                }
            } else if (g2d instanceof BorderedGraphics) {
                BorderedGraphics g = (BorderedGraphics) g2d;
                double xx = ((getStartPoint().x) + offsetX) * factor;
                double yy = ((getStartPoint().y) + offsetY) * factor;
                double ww = getWidth() * factor;
                double hh = getHeight() * factor;
                g.setColor((java.awt.Color) null);
                g.setFontInfo("", -1, -1);
                g.setOffsetX(0);
                g.setOffsetY(0);
                // Loads the item's border properties into the target before the empty cell below
                // is written.
                g.loadStyles(getBorderProps());

                // Writes an empty text cell over the whole item rectangle so the loaded borders
                // and cell area exist even where the image is smaller than the cell.
                g.addText(xx, yy, ww, hh, "");

                resizeImage(factor);

                // x2 and y2 are ints, so the compound assignments below silently truncate the
                // double offsets. A 100 wide cell with a 45 wide centered image gives 27.5, stored
                // as 27.
                int x2 = 0;
                int y2 = 0;
                if (imgwidth < ww && getHAlign() != 0) {
                    if (getHAlign() == 1) {
                        x2 += (ww - imgwidth) / 2;
                    } else if (getHAlign() == 2) {
                        x2 += ww - imgwidth;
                    }
                }
                if (imgheight < hh && getVAlign() != 0) {
                    if (getVAlign() == 1) {
                        y2 += (hh - imgheight) / 2;
                    } else if (getVAlign() == 2) {
                        y2 += hh - imgheight;
                    }
                }
                // The image is placed at its own scaled size at the aligned point, not stretched
                // to the cell.
                g.addImage(xx + x2, yy + y2, imgwidth, imgheight, img, 0);
            } else if (g2d instanceof hwpml.AlignedExportGraphics2D) {
                // Same alignment scheme as the branch above, but no border styles or empty cell
                // are written, and the band type goes with the image.
                hwpml.AlignedExportGraphics2D g = (hwpml.AlignedExportGraphics2D) g2d;
                double xx = (((getStartPoint().x) + offsetX) * factor);
                double yy = (((getStartPoint().y) + offsetY) * factor);
                double w = getWidth() * factor;
                double h = getHeight() * factor;
                g.setColor((java.awt.Color) null);
                g.setFontInfo("", -1, -1);
                g.setOffsetX(0);
                g.setOffsetY(0);
                resizeImage(factor);

                int x2 = 0;
                int y2 = 0;
                if (imgwidth < w && getHAlign() != 0) {
                    if (getHAlign() == 1) {
                        x2 += (w - imgwidth) / 2;
                    } else if (getHAlign() == 2) {
                        x2 += w - imgwidth;
                    }
                }
                if (imgheight < h && getVAlign() != 0) {
                    if (getVAlign() == 1) {
                        y2 += (h - imgheight) / 2;
                    } else if (getVAlign() == 2) {
                        y2 += h - imgheight;
                    }
                }
                // The trailing false and the band type are passed through unchanged.
                g.addImage(xx + x2, yy + y2, imgwidth, imgheight, img, false, getBandtype());
            } else if (g2d instanceof graphics.RecordingGraphics) {
                // Besides borders, this target also receives the item's background color and its
                // transparent flag, passed as is to setFilled.
                graphics.RecordingGraphics g = (graphics.RecordingGraphics) g2d;
                double xx = ((getStartPoint().x) + offsetX) * factor;
                double yy = ((getStartPoint().y) + offsetY) * factor;
                double ww = getWidth() * factor;
                double hh = getHeight() * factor;
                g.setFontInfo("", -1, -1);
                g.setOffsetX(0);
                g.setOffsetY(0);
                g.loadStyles(getBorderProps());
                g.setBackground(getBackground());
                // getTransparent is handed to setFilled without negation, so the target decides
                // how that flag is read.
                g.setFilled(getTransparent());
                resizeImage(factor);

                int x2 = 0;
                int y2 = 0;
                if (imgwidth < ww && getHAlign() != 0) {
                    if (getHAlign() == 1) {
                        x2 += (ww - imgwidth) / 2;
                    } else if (getHAlign() == 2) {
                        x2 += ww - imgwidth;
                    }
                }
                if (imgheight < hh && getVAlign() != 0) {
                    if (getVAlign() == 1) {
                        y2 += (hh - imgheight) / 2;
                    } else if (getVAlign() == 2) {
                        y2 += hh - imgheight;
                    }
                }
                // The image is recorded at its scaled size at the aligned point, with the same
                // int-truncated offsets.
                g.recordImage(xx + x2, yy + y2, imgwidth, imgheight, img, 0);
            } else if (g2d instanceof odt.ExcelGraphics) {
                // Loads borders and the transparent flag but no background color before placing
                // the image.
                odt.ExcelGraphics g = (odt.ExcelGraphics) g2d;
                double xx = ((getStartPoint().x) + offsetX) * factor;
                double yy = ((getStartPoint().y) + offsetY) * factor;
                double ww = getWidth() * factor;
                double hh = getHeight() * factor;
                g.setFontInfo("", -1, -1);
                g.setOffsetX(0);
                g.setOffsetY(0);
                g.loadStyles(getBorderProps());
                g.setFilled(getTransparent());
                resizeImage(factor);

                int x2 = 0;
                int y2 = 0;
                if (imgwidth < ww && getHAlign() != 0) {
                    if (getHAlign() == 1) {
                        x2 += (ww - imgwidth) / 2;
                    } else if (getHAlign() == 2) {
                        x2 += ww - imgwidth;
                    }
                }
                if (imgheight < hh && getVAlign() != 0) {
                    if (getVAlign() == 1) {
                        y2 += (hh - imgheight) / 2;
                    } else if (getVAlign() == 2) {
                        y2 += hh - imgheight;
                    }
                }
                // Same placement rule: image size from resizeImage, position shifted by the int
                // offsets.
                g.addImage(xx + x2, yy + y2, imgwidth, imgheight, img, 0);
            } else if (g2d instanceof report.render.RecordingGraphics) {
                // This target takes a text color and a format string instead of border styles, and
                // "Image" is set as the format.
                report.render.RecordingGraphics g = (report.render.RecordingGraphics) g2d;
                double xx = (((getStartPoint().x) + offsetX) * factor);
                double yy = (((getStartPoint().y) + offsetY) * factor);
                double w = getWidth() * factor;
                double h = getHeight() * factor;
                g.setTextColor((java.awt.Color) null);
                g.setFont((java.awt.Font) null);
                g.setOffsetX(0);
                g.setOffsetY(0);
                g.setFormat("Image");
                resizeImage(factor);

                int x2 = 0;
                int y2 = 0;
                if (imgwidth < w && getHAlign() != 0) {
                    if (getHAlign() == 1) {
                        x2 += (w - imgwidth) / 2;
                    } else if (getHAlign() == 2) {
                        x2 += w - imgwidth;
                    }
                }
                if (imgheight < h && getVAlign() != 0) {
                    if (getVAlign() == 1) {
                        y2 += (h - imgheight) / 2;
                    } else if (getVAlign() == 2) {
                        y2 += h - imgheight;
                    }
                }
                // The call takes only the position, size and image.
                g.addImage(xx + x2, yy + y2, imgwidth, imgheight, img);
            } else if (g2d instanceof app.grid.BandedExportGraphics2D) {
                // Gets the fullest style setup of the export branches (color, font info, borders,
                // background, fill) and also receives the table-item flag and band type.
                app.grid.BandedExportGraphics2D g = (app.grid.BandedExportGraphics2D) g2d;
                double xx = (((getStartPoint().x) + offsetX) * factor);
                double yy = (((getStartPoint().y) + offsetY) * factor);
                double w = getWidth() * factor;
                double h = getHeight() * factor;
                g.setColor((java.awt.Color) null);
                g.setFontInfo("", -1, -1);
                g.setOffsetX(0);
                g.setOffsetY(0);
                g.loadStyles(getBorderProps());
                g.setBackground(getBackground());
                g.setFilled(getTransparent());
                resizeImage(factor);

                int x2 = 0;
                int y2 = 0;
                if (imgwidth < w && getHAlign() != 0) {
                    if (getHAlign() == 1) {
                        x2 += (w - imgwidth) / 2;
                    } else if (getHAlign() == 2) {
                        x2 += w - imgwidth;
                    }
                }
                if (imgheight < h && getVAlign() != 0) {
                    if (getVAlign() == 1) {
                        y2 += (h - imgheight) / 2;
                    } else if (getVAlign() == 2) {
                        y2 += h - imgheight;
                    }
                }
                g.addImage(xx + x2, yy + y2, imgwidth, imgheight, img, 0, getIstableitem(), getBandtype());
            } else if (g2d instanceof com.quadebex.export.pptx.PptxGraphics) {
                // Slide output loads the same style state as the banded branch before placing the
                // image.
                com.quadebex.export.pptx.PptxGraphics g = (com.quadebex.export.pptx.PptxGraphics) g2d;
                double xx = ((getStartPoint().x) + offsetX) * factor;
                double yy = ((getStartPoint().y) + offsetY) * factor;
                double ww = getWidth() * factor;
                double hh = getHeight() * factor;
                g.setColor((java.awt.Color) null);
                g.setFontInfo("", -1, -1);
                g.setOffsetX(0);
                g.setOffsetY(0);
                g.loadStyles(getBorderProps());
                g.setBackground(getBackground());
                g.setFilled(getTransparent());

                // An empty text cell is written first only for items outside a table whose id
                // contains "CELL", so their borders and background get a cell of their own.
                if (!getIstableitem() && getId().indexOf("CELL") > -1) {
                    g.addText(xx, yy, ww, hh, "");
                }
                // Resized after the optional cell is written, and before the alignment uses
                // imgwidth and imgheight.
                resizeImage(factor);

                int x2 = 0;
                int y2 = 0;
                if (imgwidth < ww && getHAlign() != 0) {
                    if (getHAlign() == 1) {
                        x2 += (ww - imgwidth) / 2;
                    } else if (getHAlign() == 2) {
                        x2 += ww - imgwidth;
                    }
                }
                if (imgheight < hh && getVAlign() != 0) {
                    if (getVAlign() == 1) {
                        y2 += (hh - imgheight) / 2;
                    } else if (getVAlign() == 2) {
                        y2 += hh - imgheight;
                    }
                }
                g.addImage(xx + x2, yy + y2, imgwidth, imgheight, img, 0);
            } else if (g2d instanceof report.EmfCanvas) {
                // EMF output loads border styles but writes no separate cell; the image alone is
                // added.
                report.EmfCanvas g = (report.EmfCanvas) g2d;
                double xx = ((getStartPoint().x) + offsetX) * factor;
                double yy = ((getStartPoint().y) + offsetY) * factor;
                double w = getWidth() * factor;
                double h = getHeight() * factor;
                g.setColor((java.awt.Color) null);
                g.setFontInfo("", -1, -1);
                g.setOffsetX(0);
                g.setOffsetY(0);
                g.loadStyles(getBorderProps());
                resizeImage(factor);

                int x2 = 0;
                int y2 = 0;

                // No hAlign != 0 test here, yet code 0 matches neither inner branch, so the
                // offsets come out the same as in the other branches.
                if (imgwidth < w) {
                    if (getHAlign() == 1) {
                        x2 += (w - imgwidth) / 2;
                    } else if (getHAlign() == 2) {
                        x2 += w - imgwidth;
                    }
                }
                if (imgheight < h) {
                    if (getVAlign() == 1) {
                        y2 += (h - imgheight) / 2;
                    } else if (getVAlign() == 2) {
                        y2 += h - imgheight;
                    }
                }
                // Placed with the int offsets, like the other export branches.
                g.addImage(xx + x2, yy + y2, imgwidth, imgheight, img);
            } else if (g2d instanceof com.quadebex.viewer.report.export.urf.UrfGraphics) {
                // Items whose print type is "Data" produce no URF record.
                if (!getPrintType().equals("Data")) {
                    com.quadebex.viewer.report.export.urf.UrfGraphics g = (com.quadebex.viewer.report.export.urf.UrfGraphics) g2d;
                    // Each drawing takes a new sequence number appended to the id, so an item
                    // "IMG1" drawn with sequence 7 is written as "IMG1_7" and repeated draws of
                    // one item get distinct ids.
                    int sequence = ubiviewer.reportForm.nextSequence();
                    if (getIsEmbeddedImage()) {
                        String base64 = "";
                        // Embedded images are taken from ubiviewer.imageCache keyed by the raw
                        // value, not from resizeImage.
                        img = (java.awt.Image) ubiviewer.imageCache.get(getValue());

                        //base64 encoding
                        byte[] data = null;
                        // A cache miss leaves img null and no record is written for this item.
                        if (img != null) {
                            try {
                                java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();

                                BufferedImage bufferedImage = null;
                                if (img instanceof BufferedImage) {
                                    bufferedImage = (BufferedImage) img;
                                } else {
                                    ImageEncoder2 encoder1 = new ImageEncoder2(img);
                                    encoder1.encode(encoder1.getData());
                                }

                                // a non-buffered image leaves bufferedImage null, so the write fails into the catch block
                                ImageIO.write(bufferedImage, "PNG", baos);
                                baos.close();
                                data = baos.toByteArray();
                            } catch (Exception e) {
                                // Encoding falls back to ImageEncoder2 whenever the PNG write
                                // throws, so data still gets bytes for images that are not
                                // BufferedImage.
                                ImageEncoder2 encoder1 = new ImageEncoder2(img);
                                data = encoder1.encode(encoder1.getData());
                            }
                            // base64 stays an empty string if neither encoder produced bytes, and
                            // the record is still written with it.
                            if (data != null) {
                                codec.Base64Encoder encorder = new codec.Base64Encoder();
                                base64 = encorder.encode(data);
                            }
                            data = null;

                            // URF coordinates are offset but not multiplied by factor, and width
                            // and height are the design values, unlike every other branch.
                            g.addImageWithFlag(getId() + "_" + sequence, (getStartPoint().x) + offsetX, (getStartPoint().y) + offsetY,
                                    getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIseditable(), getLinked(),
                                    getExportLinkFileName(),
                                    getExportLinkArgs(), getLinkStyle(), base64, getHAlign(), getVAlign(), null,
                                    imgwidth, imgheight, originalSize, fixedRate,
                                    getBrightness(), getBorderProps(), getIstableitem(), true, getBandtype());
                        }
                    } else {
                        // Images are referenced by URL only when the target's depth equals
                        // MODE_UNUSED and the item is not an animated GIF; every other case goes
                        // to the resized branch below.
                        if (g.getDepth() == com.quadebex.viewer.report.export.urf.UrfGraphics.MODE_UNUSED && !(getGifani())) {
                            String baseUrl = ubiviewer.baseURL;
                            if ((baseUrl.length() >= 7 && (baseUrl.substring(0, 7).equalsIgnoreCase("HTTP://")))
                                    || (baseUrl.length() >= 8 && baseUrl.substring(0, 8).equalsIgnoreCase("HTTPS://"))) {
                                // A web base URL lets the record carry the location from
                                // getImageUrl instead of pixel data.
                                g.addImage(getId() + "_" + sequence, (getStartPoint().x) + offsetX, (getStartPoint().y) + offsetY, getWidth(), getHeight(),
                                        getIsPreview(), getIsPrint(), getIseditable(), getLinked(),
                                        getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), getImageUrl(), getHAlign(), getVAlign(), null, imgwidth, imgheight, originalSize,
                                        fixedRate, getBrightness(), getBorderProps(), getIstableitem(), getBandtype());
                            } else {
                                // A non-web base URL gets the image resized at factor 3.0, and the
                                // resulting img and size are embedded under the bare file name.
                                resizeImage(3.0);
                                double newFactor = 1.0;

                                g.addEmbeddedImage(getId() + "_" + sequence, (getStartPoint().x) + offsetX, (getStartPoint().y) + offsetY, getWidth(), getHeight(),
                                        getIsPreview(), getIsPrint(), getIseditable(), getLinked(),
                                        getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), getImgName(), getHAlign(), getVAlign(), img,
                                        imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(),
                                        getIstableitem(), false, getBandtype(), true);
                            }
                        } else {
                            // Animated GIFs and other depths also resize at 3.0 but go through
                            // addImage with the file name and the image object.
                            resizeImage(3.0);
                            double newFactor = 1.0;

                            g.addImage(getId() + "_" + sequence, (getStartPoint().x) + offsetX, (getStartPoint().y) + offsetY, getWidth(), getHeight(),
                                    getIsPreview(), getIsPrint(), getIseditable(), getLinked(),
                                    getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), getImgName(), getHAlign(), getVAlign(), img,
                                    imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(),
                                    getIstableitem(), getBandtype());
                        }
                    }
                }
            } else {
                // Fallback for direct drawing targets, PDF among them.
                double xx = (((getStartPoint().x) + offsetX) * factor);
                double yy = (((getStartPoint().y) + offsetY) * factor);
                double w = getWidth() * factor;
                double h = getHeight() * factor;
                int thick = getThickness();

                // Captures the full, unaligned cell before xx and yy are shifted below, so borders
                // at the end frame the whole cell.
                Rectangle2D.Double r = new Rectangle2D.Double(xx, yy, w, h);

                // When linking is on, linked items register their scaled rectangle shifted by the
                // registry's own offsets as the clickable area for their id.
                if (ubiviewer.isLinkEnabled) {
                    if (getLinked()) {
                        ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(xx + ubiviewer.linkRegistry.offsetX, yy + ubiviewer.linkRegistry.offsetY, w, h));
                    }
                }

                // Data-only items still register links above but draw no image or border.
                if (!getPrintType().equals("Data")) {
                    if (g2d instanceof PdfGraphics) {
                        // With exportAsOrgImage set, the PDF scale is forced to 1.0 before
                        // resizing, so the image is sized at the unscaled value.
                        if (ubiviewer.exportAsOrgImage) {
                            ((PdfGraphics) g2d).setScale(1.0);
                        }
                        resizeImage(((PdfGraphics) g2d).getScale());
                    } else {
                        resizeImage(factor);
                    }

                    // A null image skips placement and drawing, but borders are still drawn.
                    if (img != null) {
                        if (g2d instanceof PdfGraphics) {
                            // Converts the image size back to page units by dividing by the PDF
                            // scale. A 200 pixel wide image at scale 2.0 counts as 100 for
                            // alignment.
                            imgwidth = (int) (imgwidth / ((PdfGraphics) g2d).getScale());
                            imgheight = (int) (imgheight / ((PdfGraphics) g2d).getScale());
                        }

                        // Same alignment rule as the export branches, but applied straight to xx
                        // and yy in doubles, with no truncation.
                        if (imgwidth < w && getHAlign() != 0) {
                            if (getHAlign() == 1) {
                                xx += (w - imgwidth) / 2;
                            } else if (getHAlign() == 2) {
                                xx += w - imgwidth;
                            }
                        }
                        if (imgheight < h && getVAlign() != 0) {
                            if (getVAlign() == 1) {
                                yy += (h - imgheight) / 2;
                            } else if (getVAlign() == 2) {
                                yy += h - imgheight;
                            }
                        }
                        // ww and hh become the smaller of cell and image size, so the drawn area
                        // never exceeds the cell.
                        double ww = w;
                        double hh = h;
                        if (imgwidth < w) {
                            ww = imgwidth;
                        }
                        if (imgheight < h) {
                            hh = imgheight;
                        }

                        if (!getGifani()) {
                            if (g2d instanceof PdfGraphics) {
                                if (ubiviewer.exportAsOrgImage) {
                                    if (originImg != null) {
                                        img = originImg;
                                    }
                                    // The original image, when there is one, is drawn stretched to
                                    // the computed imgwidth by imgheight.
                                    g2d.drawImage(img, (int) xx, (int) yy, imgwidth, imgheight, null);
                                } else {
                                    // Without exportAsOrgImage the image is drawn at its own pixel
                                    // size at the aligned point.
                                    g2d.drawImage(img, (int) xx, (int) yy, null);
                                }
                            } else {
                                // Other targets draw the image cropped to ww by hh through an ARGB
                                // buffer, keeping it inside the cell. BufferedImage needs both
                                // sizes at least 1 after the int cast.
                                BufferedImage bi = new BufferedImage((int) ww, (int) hh, BufferedImage.TYPE_INT_ARGB);
                                bi.getGraphics().drawImage(ImageUtils.crop(img, (int) ww, (int) hh), 0, 0, null);
                                g2d.drawImage(bi, (int) xx, (int) yy, null);
                            }
                        } else {
                            // Animated GIFs are drawn with an observer built from the viewer and
                            // the cell area, so frame updates reported through imageUpdate have a
                            // place to go.
                            ImageUpdateObserver xxxxx = new ImageUpdateObserver(ubiviewer, (int) xx, (int) yy, (int) w, (int) h);
                            g2d.setColor(java.awt.Color.white);
                            // The whole cell is first painted white, then the GIF is stretched
                            // into it inset by one pixel.
                            g2d.fillRect((int) xx, (int) yy, (int) w, (int) h);
                            g2d.drawImage(img, (int) xx + 1, (int) yy + 1, (int) w - 1, (int) h - 1, xxxxx);
                        }
                    }
                    // Borders are drawn last, on the unshifted rectangle and with the original
                    // factor, so they sit on top of the image.
                    BorderPainter.drawBordersRect(g2d, r, getBorderProps(), factor, true);
                }
            }
        }
    }
}
