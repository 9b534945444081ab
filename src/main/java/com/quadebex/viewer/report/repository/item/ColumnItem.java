/*
 * Draws one data-bound report field to whichever output target the Graphics2D turns out to be:
 * CSV, sheet, HTML, several document and slide exporters, recorders, the Urf viewer format, or
 * plain Graphics2D painting. drawAtPrint and drawAtPrintChained test the target's runtime type in
 * a fixed order, scale the item's box, and then take one of two paths. Blob-like columns load a
 * picture through getBlobImage and align it in the box. Other columns push style settings and the
 * laid-out text into the target. The inherited img, imgwidth and imgheight fields are read right
 * after getBlobImage runs, so that call must come first. Some Urf and chained paths change the
 * item's value, orgValue or format and put them back.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import app.barcode.TextItem2;

import hwp.BorderedGraphics;

import report.component.BlobImageLoader;

import app.image.HtmlGraphics;

import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;
import app.htmltext.BorderPainter;
import app.htmltext.ImageUtils;

import app.pdf.PdfGraphics;

import com.quadebex.common.util.FontCache;

import graphics.RecordingGraphics;

import app.grid.BandedExportGraphics2D;

import css.HtmlLayout;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import com.quadebex.export.pptx.PptxGraphics;

import com.quadebex.viewer.report.export.urf.UrfGraphics;

import hwpml.AlignedExportGraphics2D;

import odt.ExcelGraphics;

import report.EmfCanvas;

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
import java.util.Vector;

/**
 * Declares no fields. img, originImg, imgwidth, imgheight and the H_ and V_ alignment constants
 * used below are inherited, so the drawing methods share that state with ReportItem.
 */
public class ColumnItem extends ReportItem{

    /**
     * Keeps no state of its own and forwards every argument to ReportItem in the same order, so
     * the parameter order here must match the super constructor's exactly.
     */
    public ColumnItem(String type, String id, Point startPoint, Point endPoint,
                      Color foreground, Hashtable expressions, boolean visible,
                      Color background, boolean transparent, String value,
                      Font font, int hAlign, int vAlign, boolean underlined,
                      boolean autosize, int thickness, int linetype, int linedir,
                      String columnName, String columnType, String columnInfo, String format,
                      int brightness, boolean linked, String linkFileName,
                      Hashtable linkArgs,String linkStyle, String textDirection, Hashtable borderProps, int autofont) {

        super(type, id, startPoint, endPoint, foreground,  expressions,  visible,
                 background,  transparent, value,
                font,  hAlign,  vAlign,  underlined,
                autosize,  thickness,  linetype,  linedir,
                columnName,  columnType,  columnInfo,  format,
                brightness,  linked,  linkFileName,
                linkArgs, linkStyle, textDirection, borderProps, autofont);

    }

    /**
     * Draws nothing in design view, and because it is final a subclass cannot add design-time
     * drawing.
     */
    @Override
    public final void drawAtDesign(ImageObserver io, Graphics2D g2, int tx, int ty, double scaleRate) {
    }

    /**
     * The instanceof tests run in the order written, and the first match returns, so a target that
     * fits two of these types always takes the earlier branch. A target matching none falls
     * through to plain painting at the end. tx and ty shift the item's start point in unscaled
     * units, and scaleRate multiplies the sum.
     */
    @Override
    public void drawAtPrint(Graphics2D g2D, int tx, int ty, double scaleRate) {

        // Returns before any output when checkDrawing rejects this target, so none of the branches
        // below see such a call.
        if(!checkDrawing(g2D))
        	return;
        
        // CSV output only takes cells with text. No style beyond the font is passed on.
        if (g2D instanceof CsvPageGraphics) {
            CsvPageGraphics cpg = (CsvPageGraphics) g2D;
            double sx, sy, sw, sh;

            // Worked example: start x 10, tx 20 and scaleRate 1.5 give sx = 45; a width of 80
            // gives sw = 120. Every branch below computes its box this same way.
            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            // A column counts as blob-like when its type contains BLOB in any letter case, or
            // equals image, LONG RAW or BYTEA ignoring case; every branch in this class uses the
            // same test. For CSV a blob-like column adds no cell at all, so the image is dropped
            // from this output.
            if (!(getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))) {
                cpg.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
                cpg.addCell(sx, sy, sw, sh, getValue());
            }
            return;
        }
        
        // Sheet output writes one cell per item, either an image cell or a text cell. The cell
        // takes its style from the setters called just before addImageIfNotNull or addTextCell.
        if (g2D instanceof SheetGraphics) {
            SheetGraphics sg = (SheetGraphics) g2D;
            double sx, sy, sw, sh;
            String format;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
                // For the image cell the fill colour, font, both alignment values and the number
                // format are cleared, and the type name is set to Image. The borders are still
                // passed on.
                sg.setFillColor((Color) null);
                sg.setFont(null);
                sg.setLineStyle(0);
                sg.setLineType(0);
                sg.setColorName("Image");
                sg.setNumberFormat(null);
                sg.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
                // getBlobImage loads and resizes the picture again on each call and may return
                // null; addImageIfNotNull receives that value as is.
                sg.addImageIfNotNull(sx, sy, sw, sh, getBlobImage(scaleRate));
            } else {
                format = getFormat();
                
                sg.setFillColor(getForeground());
                sg.setUnderline(getUnderlined());
                sg.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
                // The horizontal alignment goes to setLineStyle and the vertical alignment to
                // setLineType, so these two setters carry alignment for this target.
                sg.setLineStyle(getHAlign());
                sg.setLineType(getVAlign());
                sg.setColorName(getItemtype());
                sg.setNumberFormat(format);
                // A background colour is only set when the item is not transparent; otherwise the
                // cell keeps whatever background the target already has.
                if(!getTransparent()) {
                	sg.setBackground(getBackground());
                }
                sg.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));

                // A Number item is checked for date patterns in its format. Such a format is
                // written as already-formatted text, and any other format keeps the number path.
                if (getItemtype().equals("Number")) {
                
                    // Each later step searches only while all earlier ones found nothing, so dIdx
                    // ends as the position of the first listed pattern that occurs anywhere in the
                    // format. For "YYYY-MM-DD" the first search returns 0. For "#,##0.00" every
                    // search returns -1. Because the single letters M and D are on the list, any
                    // format containing either letter counts as a date.
                    int dIdx = format.indexOf("YYYY");
                    dIdx = (dIdx == -1)?format.indexOf("YY"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("JJJ"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("MMMM"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("MMM"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("MM"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("M"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("DDDD"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("DDD"):dIdx;

                    dIdx = (dIdx == -1)?format.indexOf("DDDDKR"):dIdx;  
                    dIdx = (dIdx == -1)?format.indexOf("DDDKR"):dIdx;  

                    dIdx = (dIdx == -1)?format.indexOf("DD"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("D"):dIdx;

                    dIdx = (dIdx == -1)?format.indexOf("HH"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("MI"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("SS"):dIdx;
                    
                    // For a date format the cell type becomes String and the number format is
                    // emptied, so the sheet receives the text made by formatDate instead of a
                    // number plus format. Other Number items go through echo with the column type.
                    if (dIdx != -1) {
                        sg.setColorName("String");
                        sg.setNumberFormat("");
                        sg.addTextCell(sx, sy, sw, sh, ValueFormatter.formatDate(getValue(), format));
                    } else {
                        sg.addTextCell(sx, sy, sw, sh, ValueFormatter.echo(getValue(), format, getColumnType()));
                    }
                } else {
                    // Non-number items write the raw value; the number format set above still
                    // travels with the cell.
                    sg.addTextCell(sx, sy, sw, sh, getValue());
                }
            }
            return;
        }
        
        // HTML output lays the text out first and then copies the item's style onto the target
        // before adding one text or image element.
        if (g2D instanceof HtmlGraphics) {
        	// Items with HTML code processing switched on produce nothing for this target; the
        	// same early return guards most branches below.
        	if (getHtmlCodeProc()) return;
        	 	
            HtmlGraphics hg = (HtmlGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
                // For an image, foreground, font, alignment and format are cleared and the type is
                // set to Image, but borders are kept so the frame still appears around the
                // picture.
                hg.setForeground((Color) null);
                hg.setFont(null);
                hg.setHAlign(0);
                hg.setVAlign(0);
                hg.setItemType("Image");
                hg.setFormat(null);                
                hg.setBorderProps(getBorderProps());
                hg.addImage(sx, sy, sw, sh, getBlobImage(scaleRate));
            } else {
            	// beginText starts a fresh text buffer in hg; drawTextstring then lays the value
            	// out into it with unscaled coordinates (sx/scaleRate gives start x plus tx).
            	// getText must be read only after that call, because it returns what the layout
            	// produced.
            	hg.beginText();
            	
                drawTextstring(hg, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
                
                String columnValue = hg.getText();
                String format = getFormat();
                
                hg.setForeground(getForeground());
                hg.setUnderline(getUnderlined());
                hg.setStrike(getStrike());
                hg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
                hg.setHAlign(getHAlign());
                hg.setVAlign(getVAlign());
                hg.setTextDirection(getTextDirection2());
                hg.setItemType(getItemtype());
                hg.setFormat(format);
                if(!getTransparent()) {
                	hg.setBackground(getBackground());
                }
                hg.setBorderProps(getBorderProps());
                hg.setTextStyle(getTextStyle());

                // The same first-match date-pattern search as in the sheet branch decides between
                // date text and the plain value.
                if (getItemtype().equals("Number")) {
                
                    int dIdx = format.indexOf("YYYY");
                    dIdx = (dIdx == -1)?format.indexOf("YY"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("JJJ"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("MMMM"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("MMM"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("MM"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("M"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("DDDD"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("DDD"):dIdx;

                    dIdx = (dIdx == -1)?format.indexOf("DDDDKR"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("DDDKR"):dIdx;
                    
                    dIdx = (dIdx == -1)?format.indexOf("DD"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("D"):dIdx;

                    dIdx = (dIdx == -1)?format.indexOf("HH"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("MI"):dIdx;
                    dIdx = (dIdx == -1)?format.indexOf("SS"):dIdx;
                    
                    if (dIdx != -1) {
                        hg.setItemType("String");
                        hg.setFormat("");
                        // Only the date case formats columnValue, the laid-out text read back from
                        // hg. The two other cases pass getValue() unchanged.
                        hg.addText(sx, sy, sw, sh, ValueFormatter.formatDate(columnValue, format));
                    } else {
                        hg.addText(sx, sy, sw, sh, getValue());
                    }
                } else {
                    hg.addText(sx, sy, sw, sh, getValue());
                }
            }
            return;
        }
        
        // Document output with boxes draws a frame first and then places either an image or a
        // laid-out text box inside it.
        if(g2D instanceof BorderedGraphics) {
        	if (getHtmlCodeProc()) return;

        	BorderedGraphics bg = (BorderedGraphics)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
            	// Colour and font are cleared (empty name, -1 style and size) and alignment set to
            	// 0 so the empty box drawn next carries only the borders.
            	bg.setColor(null);
            	bg.setFontInfo("", -1, -1);
            	bg.setHAlign(0);
            	bg.setVAlign(0);
                bg.setBorderProps(getBorderProps());
                // The empty box goes in before the picture, so the picture sits on top of the
                // frame.
                bg.drawBox(sx, sy, sw, sh, "");

                Image img = getBlobImage(scaleRate);
                // posX and posY are ints, so the compound assignments below truncate. With sw 100,
                // imgwidth 61 and centre alignment, (100 - 61) / 2 = 19.5 becomes 19. Right
                // alignment gives 39.
                int posX = 0, posY = 0;

                if (img != null) {
                    // Alignment only applies when the image is smaller than the box in that
                    // direction and the alignment is not left or top. A wider image, or left
                    // alignment, keeps the offset at 0. imgwidth and imgheight are read after
                    // getBlobImage has run.
                    if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
                        if (getHAlign() == H_CENTER) {
                            posX += (sw - imgwidth) / 2;
                        } else if (getHAlign() == H_RIGHT) {
                            posX += (sw - imgwidth);
                        }
                    }

                    if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
                        if (getVAlign() == V_CENTER) {
                            posY += (sh - imgheight) / 2;
                        } else if (getVAlign() == V_BOTTOM) {
                            posY += (sh - imgheight);
                        }
                    }
                    
                }

                // addImage is called even when img is null. The offsets then stay 0, and the size
                // comes from whatever imgwidth and imgheight hold.
                bg.addImage(sx + posX, sy + posY, imgwidth, imgheight, img, 0);
            } else {
            	bg.beginText();
            	
                // The text box below shows bg.getText(), the output of this layout call, not the
                // raw value; setting style after layout works because drawTextBox reads the style
                // at that point.
                drawTextstring(bg, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
                
            	bg.setForeground(getForeground());
            	bg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	bg.setUnderline(getUnderlined());
            	bg.setHAlign(getHAlign());
            	bg.setVAlign(getVAlign());
            	if(!getTransparent()) {
            		bg.setBackground(getBackground());
            	}
            	bg.setBorderProps(getBorderProps());
            	// Line spacing and the four margins are passed on so the target can inset the text
            	// inside the box.
            	bg.drawTextBox(sx, sy, sw, sh, bg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
            }
        	return;
        }
        
        // This exporter is given alignment, band type and several text effects, and it receives
        // the raw value for text instead of a pre-laid-out string.
        if(g2D instanceof AlignedExportGraphics2D) {
        	if (getHtmlCodeProc()) return;

        	AlignedExportGraphics2D aeg = (AlignedExportGraphics2D)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
            	// Unlike the other image branches, this one keeps the item's own alignment on the
            	// target rather than resetting it to 0, and it also calls beginText first.
            	aeg.beginText();
            	
            	aeg.setColor(null);
            	aeg.setFontInfo("", -1, -1);
                aeg.setHAlign(getHAlign());
                aeg.setVAlign(getVAlign());
                aeg.setBorderProps(getBorderProps());
                
                Image img = getBlobImage(scaleRate);
                int posX = 0, posY = 0;

                if (img != null) {
                    if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
                        if (getHAlign() == H_CENTER) {
                            posX += (sw - imgwidth) / 2;
                        } else if (getHAlign() == H_RIGHT) {
                            posX += (sw - imgwidth);
                        }
                    }

                    if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
                        if (getVAlign() == V_CENTER) {
                            posY += (sh - imgheight) / 2;
                        } else if (getVAlign() == V_BOTTOM) {
                            posY += (sh - imgheight);
                        }
                    }
                    
                }

                // addImage is evaluated first with the aligned position and band type. Its result
                // is handed to drawImageBox together with the full unshifted box.
                aeg.drawImageBox(sx, sy, sw, sh, aeg.addImage(sx + posX, sy + posY, imgwidth, imgheight, img, true, getBandtype()), "", getBandtype());
                
            } else {
            	// No drawTextstring call is made here: drawTextBox receives getValue() directly
            	// along with direction, word wrap, alignment and style, so the target does its own
            	// layout.
            	aeg.beginText();
            	
            	aeg.setForeground(getForeground());
            	aeg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	aeg.setHAlign(getHAlign());
            	aeg.setVAlign(getVAlign());
            	if(!getTransparent()) {
            		aeg.setBackground(getBackground());
            	}
            	aeg.setBorderProps(getBorderProps());
            	aeg.setWordWrap(getIsWordWrap());
            	aeg.setTextWidth(getTextWidth());
            	
            	aeg.setUnderline(getUnderlined());
            	aeg.setStrike(getStrike());
            	aeg.setUnderlineColor(getUnderlineColor());
            	aeg.setStrikeColor(getStrikeColor());
            	
                // A transparent highlight is passed as a null colour; otherwise the item's
                // highlight colour is used.
                if(getTextHighlightTransparent()) {
                    aeg.setHighlightColor( null );
                } else {
                    aeg.setHighlightColor(getTextHighlightColor());
                }
                
                aeg.setSuperscript(getSuperscript());
                aeg.setSubscript(getSubscript());
            	
            	aeg.drawTextBox(sx, sy, sw, sh, getValue(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getIsWordWrap(), getHAlign(), getVAlign(), getTextStyle(), getBandtype());
            }
        	return;
        }
        
        // graphics.RecordingGraphics is tested before report.render.RecordingGraphics, so a target
        // of this type never reaches the later branch of the same simple name.
        if (g2D instanceof RecordingGraphics) {
        	if (getHtmlCodeProc()) return;
        	
            RecordingGraphics rg = (RecordingGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
                // For an image the font is cleared and both offsets set to 0. An empty text record
                // with zero margins then lays down the background, fill flag and border styles
                // before the picture is recorded on top.
                rg.setFontInfo("", -1, -1);
                rg.setOffsetX(0);
                rg.setOffsetY(0);
                
                rg.loadStyles(getBorderProps());
                rg.setBackground(getBackground());
                rg.setFilled(getTransparent());
                rg.recordText(sx, sy, sw, sh, "", 0, 0, 0, 0);
                
                Image img = getBlobImage(scaleRate);
                int posX = 0, posY = 0;

                if (img != null) {
                    if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
                        if (getHAlign() == H_CENTER) {
                            posX += (sw - imgwidth) / 2;
                        } else if (getHAlign() == H_RIGHT) {
                            posX += (sw - imgwidth);
                        }
                    }

                    if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
                        if (getVAlign() == V_CENTER) {
                            posY += (sh - imgheight) / 2;
                        } else if (getVAlign() == V_BOTTOM) {
                            posY += (sh - imgheight);
                        }
                    }
                    
                }

                rg.recordImage(sx + posX, sy + posY, imgwidth, imgheight, img, 0);
            } else {
            	// clearText here does the job that beginText does for the other targets: it
            	// empties the buffer that drawTextstring fills and getText reads back.
            	rg.clearText();

                drawTextstring(rg, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
            	rg.setForeground(getForeground());
            	rg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	// For this target the underline flag is passed to setBold and the strike flag to
            	// setItalic, while the horizontal and vertical alignment go to setOffsetX and
            	// setOffsetY.
            	rg.setBold(getUnderlined());
                rg.setItalic(getStrike());
            	rg.setOffsetX(getHAlign());
            	rg.setOffsetY(getVAlign());
            	rg.setBackground(getBackground());
            	rg.setFilled(getTransparent());
            	rg.loadStyles(getBorderProps());
                // The recorded text is rg.getText(), the layout result. Background and the
                // transparent flag are always passed, and setFilled receives the transparent flag.
                rg.recordText(sx, sy, sw, sh, rg.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
            }
            return;
        }

        // Spreadsheet-style output through ExcelGraphics follows the recording pattern: an empty
        // text element carries background and borders for images, and laid-out text carries line,
        // text width and text spacing settings.
        if (g2D instanceof ExcelGraphics) {
        	if (getHtmlCodeProc()) return;
        	
            ExcelGraphics eg = (ExcelGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
            	eg.setFontInfo("", -1, -1);
                eg.setHAlign(0);
                eg.setVAlign(0);
                
                eg.setBorderProps(getBorderProps());
                eg.setBackground(getBackground());
                eg.setTransparent(getTransparent());
                // The empty text with zero margins gives the cell its borders and background; the
                // image is added after it.
                eg.addText(sx, sy, sw, sh, "", 0, 0, 0, 0);
                
                Image img = getBlobImage(scaleRate);
                int posX = 0, posY = 0;

                if (img != null) {
                    if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
                        if (getHAlign() == H_CENTER) {
                            posX += (sw - imgwidth) / 2;
                        } else if (getHAlign() == H_RIGHT) {
                            posX += (sw - imgwidth);
                        }
                    }

                    if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
                        if (getVAlign() == V_CENTER) {
                            posY += (sh - imgheight) / 2;
                        } else if (getVAlign() == V_BOTTOM) {
                            posY += (sh - imgheight);
                        }
                    }
                    
                }

                eg.addImage(sx + posX, sy + posY, imgwidth, imgheight, img, 0);
            } else {
            	eg.beginText();

                drawTextstring(eg, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
            	eg.setForeground(getForeground());
            	eg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	eg.setUnderline(getUnderlined());
            	eg.setStrike(getStrike());
            	eg.setHAlign(getHAlign());
            	eg.setVAlign(getVAlign());
            	eg.setLineSpace(getLineSpace());
            	eg.setTextWidth(getTextWidth());
            	eg.setTextSpace(getTextSpace());
            	// Background and transparency are both always passed; the target receives the
            	// transparent flag rather than this code skipping the background.
            	eg.setBackground(getBackground());
            	eg.setTransparent(getTransparent());
            	eg.setBorderProps(getBorderProps());
                
            	eg.addText(sx, sy, sw, sh, eg.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
            }
            return;
        }

        // The fully qualified name is needed because RecordingGraphics from the graphics package
        // is already imported under the same simple name.
        if (g2D instanceof report.render.RecordingGraphics) {
        	if (getHtmlCodeProc()) return;
        	
        	report.render.RecordingGraphics wg = (report.render.RecordingGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
            	wg.setColor(null);
            	wg.setFontInfo("", -1, -1);
            	wg.setHAlign(0);
            	wg.setVAlign(0);
                wg.setBorderProps(getBorderProps());
                wg.setTransparent(getTransparent());
                
                Image img = getBlobImage(scaleRate);
                int posX = 0, posY = 0;

                if (img != null) {
                    if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
                        if (getHAlign() == H_CENTER) {
                            posX += (sw - imgwidth) / 2;
                        } else if (getHAlign() == H_RIGHT) {
                            posX += (sw - imgwidth);
                        }
                    }

                    if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
                        if (getVAlign() == V_CENTER) {
                            posY += (sh - imgheight) / 2;
                        } else if (getVAlign() == V_BOTTOM) {
                            posY += (sh - imgheight);
                        }
                    }
                    
                }

                // Here the image is added before the empty text element that carries borders and
                // transparency, the reverse of the order used for ExcelGraphics.
                wg.addImage(sx + posX, sy + posY, imgwidth, imgheight, img);

                wg.addText(sx, sy, sw, sh, "");
            } else {
            	wg.beginText();
            	
            	String text = getValue();
            	String itemType = getItemtype();
            	wg.setItemType(itemType);
            	// For Number items the unformatted value is stored with setRawValue and only the
            	// text passed to layout is formatted by type. The item's own value is not changed
            	// in this branch.
            	if(itemType.equals("Number")) {
            		wg.setRawValue(text);
            		text = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
            	}

                drawTextstring(wg, sx/scaleRate, sy/scaleRate, text, scaleRate);
            	wg.setForeground(getForeground());
            	wg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	wg.setHAlign(getHAlign());
            	wg.setStrike(getStrike());
            	wg.setVAlign(getVAlign());
            	wg.setUnderline(getUnderlined());
            	wg.setBackground(getBackground());
            	wg.setTransparent(getTransparent());
            	wg.setBorderProps(getBorderProps());
            	// The format is also handed on, so the target has both the raw value and its
            	// format besides the shown text.
            	wg.setFormat(getFormat());
            	wg.addText(sx, sy, sw, sh, wg.getText());
            }
            return;
        }

        // Banded export draws a box with background and borders first, then adds the image or a
        // laid-out text box with band type and text direction.
        if(g2D instanceof BandedExportGraphics2D) {
        	if (getHtmlCodeProc()) return;

        	BandedExportGraphics2D beg = (BandedExportGraphics2D)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
            	beg.setColor(null);
            	beg.setFontInfo("", -1, -1);
            	beg.setHAlign(0);
            	beg.setVAlign(0);
                beg.setBorderProps(getBorderProps());
                beg.setBackground(getBackground());
                beg.setTransparent(getTransparent());
                
                beg.drawBox(sx, sy, sw, sh, "");

                Image img = getBlobImage(scaleRate);
                int posX = 0, posY = 0;

                if (img != null) {
                    if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
                        if (getHAlign() == H_CENTER) {
                            posX += (sw - imgwidth) / 2;
                        } else if (getHAlign() == H_RIGHT) {
                            posX += (sw - imgwidth);
                        }
                    }

                    if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
                        if (getVAlign() == V_CENTER) {
                            posY += (sh - imgheight) / 2;
                        } else if (getVAlign() == V_BOTTOM) {
                            posY += (sh - imgheight);
                        }
                    }
                    
                }

                // The image call also passes whether this item sits in a table and its band type.
                beg.addImage(sx + posX, sy + posY, imgwidth, imgheight, img, 0, getIstableitem(), getBandtype());
            } else {
            	beg.beginText();
            	
            	drawTextstring(beg, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
                
            	beg.setForeground(getForeground());
            	beg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	beg.setUnderline(getUnderlined());                	
            	beg.setUnderlineColor(getUnderlineColor());
            	beg.setStrike(getStrike());
            	beg.setHAlign(getHAlign());
            	beg.setVAlign(getVAlign());
            	beg.setBackground(getBackground());
            	beg.setTransparent(getTransparent());
            	beg.setBorderProps(getBorderProps());
            	
            	// Underline colour is set only in this text branch; the image branch above sets no
            	// text effects.
            	beg.drawTextBox(sx, sy, sw, sh, beg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getTextStyle(), getBandtype());
            }
        	return;
        }

        // Slide output mirrors the banded branch, without band type on text and without table or
        // band information on the image.
        if(g2D instanceof PptxGraphics) {
        	if (getHtmlCodeProc()) return;

        	PptxGraphics pg = (PptxGraphics)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
            	pg.setColor(null);
            	pg.setFontInfo("", -1, -1);
            	pg.setHAlign(0);
            	pg.setVAlign(0);
                pg.setBorderProps(getBorderProps());
                pg.setBackground(getBackground());
                pg.setTransparent(getTransparent());
                
                pg.drawBox(sx, sy, sw, sh, "");

                Image img = getBlobImage(scaleRate);
                int posX = 0, posY = 0;

                if (img != null) {
                    if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
                        if (getHAlign() == H_CENTER) {
                            posX += (sw - imgwidth) / 2;
                        } else if (getHAlign() == H_RIGHT) {
                            posX += (sw - imgwidth);
                        }
                    }

                    if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
                        if (getVAlign() == V_CENTER) {
                            posY += (sh - imgheight) / 2;
                        } else if (getVAlign() == V_BOTTOM) {
                            posY += (sh - imgheight);
                        }
                    }
                    
                }

                pg.addImage(sx + posX, sy + posY, imgwidth, imgheight, img, 0);
            } else {
            	pg.beginText();
            	
            	drawTextstring(pg, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
                
            	pg.setForeground(getForeground());
            	pg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	pg.setUnderline(getUnderlined());                	
            	pg.setUnderlineColor(getUnderlineColor());
            	pg.setStrike(getStrike());
            	pg.setHAlign(getHAlign());
            	pg.setVAlign(getVAlign());
            	pg.setBackground(getBackground());
            	pg.setTransparent(getTransparent());
            	pg.setBorderProps(getBorderProps());
            	
            	pg.drawTextBox(sx, sy, sw, sh, pg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextStyle());
            }
        	return;
        }
        
        // The EMF canvas takes text colour through setColor instead of setForeground. In the image
        // path it draws no empty box first, so only the picture is added.
        if(g2D instanceof EmfCanvas) {
        	if (getHtmlCodeProc()) return;

        	EmfCanvas eg = (EmfCanvas)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
            	eg.setColor(null);
            	eg.setFontInfo("", -1, -1);
            	eg.setHAlign(0);
            	eg.setVAlign(0);
                eg.setBorderProps(getBorderProps());
                
                Image img = getBlobImage(scaleRate);
                int posX = 0, posY = 0;

                if (img != null) {
                    if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
                        if (getHAlign() == H_CENTER) {
                            posX += (sw - imgwidth) / 2;
                        } else if (getHAlign() == H_RIGHT) {
                            posX += (sw - imgwidth);
                        }
                    }

                    if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
                        if (getVAlign() == V_CENTER) {
                            posY += (sh - imgheight) / 2;
                        } else if (getVAlign() == V_BOTTOM) {
                            posY += (sh - imgheight);
                        }
                    }
                    
                }

                eg.addImage(sx + posX, sy + posY, imgwidth, imgheight, img);
            } else {
            	eg.beginText();
            	
            	drawTextstring(eg, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
                
            	eg.setColor(getForeground());
            	eg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	eg.setUnderline(getUnderlined());
            	eg.setStrike(getStrike());
            	eg.setHAlign(getHAlign());
            	eg.setVAlign(getVAlign());
            	if(!getTransparent()) {
            		eg.setBackground(getBackground());
            	}
            	eg.setBorderProps(getBorderProps());
            	eg.setLineSpace(getLineSpace());
				// Word wrap comes from isWordWrap here, where the aligned exporter uses
				// getIsWordWrap.
				eg.setWordWrap(isWordWrap());
            	
            	eg.addText(sx, sy, sw, sh, eg.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
            }
        	return;
        }

        // The Urf branch has no early return for HTML code processing. HTML handling is chosen
        // inside its text path.
        if(g2D instanceof UrfGraphics) {
        	UrfGraphics ug = (UrfGraphics)g2D;
            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
                // The picture is loaded at a fixed factor of 3.0 whatever scaleRate is, and the
                // element is added below with the unscaled start, width and height.
                double factor = 3.0;
                double sx = (getStartPoint().x + tx  ) * factor;
                double sy = (getStartPoint().y + ty ) * factor;
                double sw = (getWidth()) * factor;
                double sh = (getHeight()) * factor;
                Image img = getBlobImage(factor);
                
                // The sequence number makes the image element id unique per draw, for example an
                // id col1 and sequence 7 give col1_7.
                int sequence = ubiviewer.reportForm.nextSequence();
                String xref = "";
                
                // For METACOLUMN items, blobKeys maps each column value to one reference. The
                // first time a value is seen, its reference is stored (the image hash code in hex,
                // or an empty string when no image loaded); later draws of the same value reuse
                // the stored reference even if they load their own image. A hash code of 255, for
                // example, is stored as ff.
                if(getType().equalsIgnoreCase("METACOLUMN")) {
                	String blobKey = getValue();
                	if(ubiviewer.reportForm.blobKeys.get(blobKey) == null) {
                            if(img != null) xref = Integer.toHexString(img.hashCode());
                            ubiviewer.reportForm.blobKeys.put(blobKey, xref);
                        }
                	else xref = (String)ubiviewer.reportForm.blobKeys.get(blobKey);
                } else {
                    if(img != null) xref = Integer.toHexString(img.hashCode());
                }
           
            	// The image and its resized width and height are passed when an image or a
            	// reference exists. Otherwise the element is still added, with a null image and
            	// zero size, so its position and link data are kept.
            	if(img != null || xref.length() > 0) {
            		ug.addEmbeddedImage(getId()+"_"+sequence, getStartPoint().x + tx, getStartPoint().y + ty, getWidth(), getHeight(), 
            				getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
            				xref, getHAlign(), getVAlign(), img, imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem(), false, getBandtype(), true);
            	}
            	else {
            		ug.addEmbeddedImage(getId()+"_"+sequence, getStartPoint().x + tx, getStartPoint().y + ty, getWidth(), getHeight(), 
            				getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
            				xref, getHAlign(), getVAlign(), null, 0, 0, originalSize,fixedRate, getBrightness(), getBorderProps(), getIstableitem(), false, getBandtype(), true);
            	}
               
            } else {
                // columnValue carries the original value only when formatting changed it; it stays
                // empty when there is no format.
                String columnValue = "";
                String format = getFormat();
                String itemtype = getItemtype();
                
                if(getFormat() != null && !getFormat().equals("")) {
                    columnValue = getOrgValue();
                    
                    if("".equals(format) && itemtype.equalsIgnoreCase("Number")) {
                    	final String temp = getValue();
                    	setValue(columnValue);
                    	setOrgValue(temp);
                    	columnValue = temp;
                    }
                    else {
                    	// The item's value is replaced by the formatted text of orgValue, so the
                    	// drawTextstring call below lays out formatted text.
                    	setValue(ValueFormatter.formatByType(columnValue, getFormat(), getColumnType()));
                    }
                    
                    // If formatting gave back the same text, columnValue is cleared. Example:
                    // orgValue 1234 formatted to 1,234 keeps 1234 as columnValue; formatted to
                    // 1234 it becomes empty.
                    if(columnValue.equals(getValue()))
                    	columnValue = "";
                }

                // These scaled positions are only used, divided back by scaleRate, to place the
                // layout; the element itself is added with unscaled coordinates.
                double sx = (getStartPoint().x + tx  ) * scaleRate;
                double sy = (getStartPoint().y + ty ) * scaleRate;
                
           		// The item's title expression is parsed and evaluated against the report form's
           		// current item, and the result is passed to both addTextElement calls as voiceEye.
           		String voiceEye = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

           		// This path runs unless HTML code processing is on with type 2. That case goes to
           		// one of the two Dext5 branches below, picked by useDext5Html.
           		if(!getHtmlCodeProc() || (getHtmlCodeProc() && getHtmlCodeProcType() != 2)) { /// Dext5가 아닌경우...
	                // The item's font is set on ug only for the layout call and the previous font
	                // is restored right after, so later items see the target's font unchanged.
	                Font old = ug.getFont();
	                ug.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	                
	                drawTextstring(ug, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
	                ug.setFont(old);
	
           			// ug.getOutput() supplies the text produced by the layout above. The returned
           			// element then gets band type and, when applicable, master-image and eForm
           			// settings.
           			TextItem2 item = ug.addTextElement(getId(), getStartPoint().x + tx, getStartPoint().y + ty, getWidth(), getHeight(), 			
	            			getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEye, getForeground(), getBackground(), 
	            			getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
	            			ug.getOutput(), columnValue, itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), 
	            			getHAlign(), getVAlign(), getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(), getTextDirection(), 
	            			getBorderProps(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2(),
	            			getIsWordWrap(), getTextHighlightTransparent(), getTextHighlightColor(),  getSuperscript(), getSubscript(), 
	            			getLineheight(), getIndent());
	
					// Puts back the format read at the start of this branch.
					setFormat(format);
					item.setBandType(getBandtype());
	
					// Only items in band type 2 get the viewer's master-item image link.
					if (getBandtype() == 2) {
	                    item.setMasterItemToImage(ubiviewer.masterItemToImage);
	                }
	
		     		// eForm data is attached only when the viewer is in eForm mode, the item is an
		     		// eForm item and its eForm id is non-empty. The null check on item keeps a
		     		// null return from addTextElement from failing here.
		     		if((item!= null) && ubiviewer.isEForm  && isEformItem() && !"".equals(getEformId()) ) {
		     			item.setEForm(getEformId(), getEformType(), getEformText(), getEformDescription(),  isEformReadonly(), isEformRequired(), getEformGuideString(), getEformDatasetId(), getEformCodeColumn(), getEformDataColumn(), getEformBatchInputIds()); 
		     			item.setGroup(getEformGroupName());
		    			item.setMultiline(isEformMultiLine());
		    			item.setMinLength(getEformMinLength());
		    			item.setMaxLength(getEformMaxLength());
		    			item.setCallEvent(getEformCallEvent());
		    			item.setCallUrl(getEformCallUrl());
		    			item.setPopupTop(getEformPopupTop());
		    			item.setPopupLeft(getEformPopupLeft());
		    			item.setPopupWidth(getEformPopupWidth());
		    			item.setPopupHeight(getEformPopupHeight());
		    			item.setEFormTitle(getEformTitle());
		    			item.setInitValue(isEfromInitvalue());
		    			item.setColType(getEformColumnType());
		    			item.setOnblurEvent(getEformOnblurEvent());
		    			item.setCheckList(getEformBatchInputIdActions());
		     		}
           		}
           		else if (ubiviewer.useDext5Html) {
           			// The Dext5 HTML is generated for the item's height and then drawn at the
           			// unscaled position shifted by the left and top margins; any exception is
           			// printed and the element is skipped.
           			try {
           				generateHtmlDext5(getHeight());
						HtmlStringDext5(getValue(), g2D, sx/scaleRate + getLeftMargin(), sy/scaleRate + getTopMargin(),  scaleRate);
           			} catch (Exception ex) {
           				ex.printStackTrace();
           			}
           		}
           		else {
           			setValue(getValue());
           			// The element is added with empty output and HTML processing passed as false,
           			// and the Dext5 HTML is then drawn separately onto g2D.
           			ug.addTextElement(getId(), getStartPoint().x + tx, getStartPoint().y + ty, getWidth(), getHeight(), 			
	            			getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEye, getForeground(), getBackground(), 
	            			getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
	            			"", columnValue, itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), 
	            			getHAlign(), getVAlign(), getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(), getTextDirection(), 
	            			getBorderProps(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), false, getTextDirection2(),
	            			getIsWordWrap(), getTextHighlightTransparent(), getTextHighlightColor(), getSuperscript(), getSubscript(), 
	            			getLineheight(), getIndent());
           			try {
           				generateHtmlDext5(getHeight());
           				drawHtmlStringDext5(g2D, sx/scaleRate + getLeftMargin(), sy/scaleRate + getTopMargin(), scaleRate);
           			} catch (Exception ex) {
           				ex.printStackTrace();
           			}
           		}
            }
            
            return;
        }
        
        // Plain Graphics2D painting, used for screen and print targets that match none of the
        // types above, draws in this order: background, content, borders.
        double sx, sy, sw, sh;

        sx = (getStartPoint().x + tx  )* scaleRate;
        sy = (getStartPoint().y + ty ) * scaleRate;
        sw = (getWidth())* scaleRate;
        sh = (getHeight())* scaleRate;

        Rectangle2D.Double rc2d = new Rectangle2D.Double(sx, sy, sw, sh);

        // When links are enabled and the item is linked, its scaled box, shifted by the registry
        // offsets, is registered under the item id so clicks can be mapped back to it.
        if (ubiviewer.isLinkEnabled && getLinked()) {
            // Add to URL map
            ( ubiviewer.linkRegistry ).register( getId(), new Rectangle2D.Double( sx + ubiviewer.linkRegistry.offsetX, sy + ubiviewer.linkRegistry.offsetY , sw, sh ));
        }

        // The item's font is put on g2D before any text drawing below.
        setG2DFont(g2D);

        // Print type Data skips the background and borders; print type Form skips the content. Any
        // other value draws all three.
        if (!getPrintType().equals("Data")) {
            if (!getTransparent()) {
                g2D.setPaint(getBackground());
                g2D.fill(rc2d);
            }
        }

        if (!getPrintType().equals("Form")) {
            if (!(getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))) {
                g2D.setPaint(getForeground());

                // A text direction of V takes the vertical drawing path; every other direction
                // draws horizontally.
                if (getTextDirection().equals("V")) {
                    drawTextstringVertical(g2D, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
                }
                else {
                	// With HTML code processing, type 2 is drawn through Dext5 and any other type
                	// through HtmlLayout.
                	if(getHtmlCodeProc()) {
                		if(getHtmlCodeProcType() == 2) {
                			generateHtmlDext5(getHeight());
                    		drawHtmlStringDext5(g2D, sx/scaleRate + getLeftMargin(), sy/scaleRate + getTopMargin(), scaleRate);
                		}
                		else {
                			setValue(getValue());
                			// A new HtmlLayout is built on every draw. It gets each border's
                			// thickness and the margins together with the unscaled box and the
                			// font.
                			HtmlLayout hl = new HtmlLayout();
                            int topLineThk = getLineThickness("T");
                            int bottomLineThk = getLineThickness("B");
                            int leftLineThk = getLineThickness("L");
                            int rightLineThk = getLineThickness("R");
                            
                            // The layout result is read by position: element 0 is the per-tag
                            // alignment vector, element 1 the table vector and element 2 the body
                            // background colour; the casts below depend on that order.
                            Vector layoutResult = hl.layout(g2D, getValue(), sx/scaleRate,  sy/scaleRate, getWidth(), getHeight(), topLineThk, bottomLineThk, leftLineThk, rightLineThk, getTopMargin(), getBottomMargin(), getLeftMargin(), getRightMargin(), getFontName(), getFontStyle(), getFontSize(), scaleRate);
                            // 각 테그별 정렬 벡터와 테이블 정보 벡터를 얻어옴
                            setValueHtml((Vector)layoutResult.elementAt(0));
                            setValueTable((Vector)layoutResult.elementAt(1));
                            setBodybgcolor((Color)layoutResult.elementAt(2));
                    		// drawHTMLstring uses the vectors stored just before, so those setters
                    		// must run before it.
                    		drawHTMLstring(g2D, sx/scaleRate, sy/scaleRate, getValueHtml(), getValueTable(), scaleRate);
                		}
                    }
                    else {
                		drawTextstring(g2D, sx/scaleRate, sy/scaleRate, getValue(), scaleRate);
                    }
                }
            }
            else {
            	// Blob-like columns are drawn as a picture inside the scaled box.
            	drawBlobImage(g2D, scaleRate, sx, sy, sw, sh);
            }
        }

        if (!getPrintType().equals("Data")) {
            // Borders are drawn last so they sit on top of the background fill and the content.
            BorderPainter.drawBordersRect(g2D, rc2d,  getBorderProps(), scaleRate, true);
        }
    }

    /**
     * Draws an item whose text may span several parts. For most targets the chained text layout
     * runs whatever the flag is, and the element itself is written only when chained is true.
     */
    @Override
    public final void drawAtPrintChained(Graphics2D g2D, int tx, int ty, boolean chained, double scaleRate) {
        // Only the visible flag is checked here; unlike drawAtPrint, checkDrawing is not called.
        if (!getVisible()) return;
        
        if (g2D instanceof CsvPageGraphics) {
        	// CSV writes a cell only when chained, and here the value is written without the
        	// blob-like column test.
        	if(!chained) return;
            CsvPageGraphics cpg = (CsvPageGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            cpg.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            cpg.addCell(sx, sy, sw, sh, getValue());
            return;
        }
        
        if (g2D instanceof SheetGraphics) {
        	// Sheet output also writes only when chained. Number items go through echo directly,
        	// without the date-pattern search used in drawAtPrint.
        	if(!chained) return;
            SheetGraphics sg = (SheetGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            
            sg.setFillColor(getForeground());
            sg.setUnderline(getUnderlined());
            sg.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
            sg.setLineStyle(getHAlign());
            sg.setLineType(getVAlign());
            sg.setColorName(getItemtype());
            sg.setNumberFormat(getFormat());
            if(!getTransparent()) {
            	sg.setBackground(getBackground());
            }
            sg.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));

            if (getItemtype().equals("Number")) {
                sg.addTextCell(sx, sy, sw, sh, ValueFormatter.echo(getValue(), getFormat(), getColumnType()));
            } else {
                sg.addTextCell(sx, sy, sw, sh, getValue());
            }
            return;
        }
        
        if (g2D instanceof HtmlGraphics) {
        	if (getHtmlCodeProc()) return;
        	
            HtmlGraphics hg = (HtmlGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            
            // beginText and the chained layout run before the chained check, so the layout step
            // happens in both cases and only the element is skipped when chained is false.
            hg.beginText();
            drawTextstringChained(hg, sx/scaleRate, sy/scaleRate, scaleRate, chained);
            if(!chained) return;
            
            hg.setForeground(getForeground());
            hg.setUnderline(getUnderlined());
            hg.setStrike(getStrike());
            hg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            hg.setHAlign(getHAlign());
            hg.setVAlign(getVAlign());
            hg.setTextDirection(getTextDirection2());
            hg.setItemType(getItemtype());
            hg.setFormat(getFormat());
            if(!getTransparent()) {
            	hg.setBackground(getBackground());
            }
            hg.setBorderProps(getBorderProps());
            hg.setTextStyle(getTextStyle());

            if (getItemtype().equals("Number")) {
            	// For Number items echo formats the laid-out text from hg, not the raw value.
            	hg.addText(sx, sy, sw, sh, ValueFormatter.echo(hg.getText(), getFormat(), getColumnType()));
            }
            else {
                hg.addText(sx, sy, sw, sh, hg.getText());
            }
            return;
        }
        
        if(g2D instanceof BorderedGraphics) {
        	if (getHtmlCodeProc()) return;
        	
        	BorderedGraphics bg = (BorderedGraphics)g2D;
        	double sx, sy, sw, sh;

        	sx = (getStartPoint().x + tx  ) * scaleRate;
        	sy = (getStartPoint().y + ty ) * scaleRate;
        	sw = (getWidth()) * scaleRate;
        	sh = (getHeight()) * scaleRate;
        	
        	// As in the HTML branch, the buffer is started and laid out before the chained check,
        	// and the text box uses bg.getText().
        	bg.beginText();
        	drawTextstringChained(bg, sx/scaleRate, sy/scaleRate, scaleRate, chained);
        	
        	if(!chained) return;
        	
        	bg.setForeground(getForeground());
        	bg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
        	bg.setUnderline(getUnderlined());
        	bg.setHAlign(getHAlign());
        	bg.setVAlign(getVAlign());
        	if(!getTransparent()) {
        		bg.setBackground(getBackground());
        	}
        	bg.setBorderProps(getBorderProps());
        	bg.drawTextBox(sx, sy, sw, sh, bg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

        	return;
        }
        
        if(g2D instanceof AlignedExportGraphics2D) {
        	if (getHtmlCodeProc()) return;
        	
        	AlignedExportGraphics2D aeg = (AlignedExportGraphics2D)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            
            // In the image path the chained check comes first, so nothing is drawn or laid out
            // when chained is false. Alignment is reset to 0 and an empty bordered box is drawn
            // before the image.
            if (getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")) {
            	if(!chained) return;
            	
            	aeg.setColor(null);
            	aeg.setFontInfo("", -1, -1);
            	aeg.setHAlign(0);
            	aeg.setVAlign(0);
            	aeg.setBorderProps(getBorderProps());
            	aeg.drawBox(sx, sy, sw, sh, "");

            	Image img = getBlobImage(scaleRate);
            	int posX = 0, posY = 0;

            	if (img != null) {
            		if (imgwidth < sw && getHAlign() != H_LEFT) {
                        //이미지 너비가 필드 너비보다 적은 경우 -> 정렬
            			if (getHAlign() == H_CENTER) {
            				posX += (sw - imgwidth) / 2;
            			} else if (getHAlign() == H_RIGHT) {
            				posX += (sw - imgwidth);
            			}
            		}

            		if (imgheight < sh && getVAlign() != V_TOP) {
                        //이미지 높이가 필드 높이보다 적은 경우 -> 정렬
            			if (getVAlign() == V_CENTER) {
            				posY += (sh - imgheight) / 2;
            			} else if (getVAlign() == V_BOTTOM) {
            				posY += (sh - imgheight);
            			}
            		}
            		
            	}
            	// The image is added with the flag false, where drawAtPrint passes true and wraps
            	// the result in drawImageBox.
            	aeg.addImage(sx + posX, sy + posY, imgwidth, imgheight, img, false, getBandtype());
            } else {
            	aeg.beginText();
            	drawTextstringChained(aeg, sx/scaleRate, sy/scaleRate, scaleRate, chained);

            	if(!chained) return;
            	
            	aeg.setForeground(getForeground());
            	aeg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	aeg.setHAlign(getHAlign());
            	aeg.setVAlign(getVAlign());
            	if(!getTransparent()) {
            		aeg.setBackground(getBackground());
            	}
            	aeg.setBorderProps(getBorderProps());
            	aeg.setWordWrap(getIsWordWrap());
            	aeg.setTextWidth(getTextWidth());
            	
            	aeg.setUnderline(getUnderlined());
            	aeg.setStrike(getStrike());
            	aeg.setUnderlineColor(getUnderlineColor());
            	aeg.setStrikeColor(getStrikeColor());
            	
                if(getTextHighlightTransparent()) {
                    aeg.setHighlightColor( null );
                } else {
                    aeg.setHighlightColor(getTextHighlightColor());
                }
                
                aeg.setSuperscript(getSuperscript());
                aeg.setSubscript(getSubscript());
            	
            	// Although the chained layout filled aeg's buffer, drawTextBox is given getValue()
            	// and does its own layout.
            	aeg.drawTextBox(sx, sy, sw, sh, getValue(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getIsWordWrap(), getHAlign(), getVAlign(), getTextStyle(), getBandtype());
            }
        	return;
        }
        // Same chained pattern as the HTML branch: clear, lay out, then return before recording
        // when chained is false.
        if (g2D instanceof RecordingGraphics) {
        	if (getHtmlCodeProc()) return;
        	
        	RecordingGraphics rg = (RecordingGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
                    
            rg.clearText();
            drawTextstringChained(rg, sx/scaleRate, sy/scaleRate, scaleRate, chained);
            
            if(!chained) return;
            
            rg.setForeground(getForeground());
            rg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            rg.setBold(getUnderlined());
            rg.setItalic(getStrike());
            rg.setOffsetX(getHAlign());
            rg.setOffsetY(getVAlign());
            rg.setBackground(getBackground());
            rg.setFilled(getTransparent());
            rg.loadStyles(getBorderProps());
            rg.recordText(sx, sy, sw, sh, rg.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        	return;
        }
        
        if (g2D instanceof ExcelGraphics) {
        	if (getHtmlCodeProc()) return;
        	
            ExcelGraphics eg = (ExcelGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            
            eg.beginText();
            drawTextstringChained(eg, sx/scaleRate, sy/scaleRate, scaleRate, chained);
            
            if(!chained) return;
            
        	eg.setForeground(getForeground());
        	eg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
        	eg.setUnderline(getUnderlined());
        	eg.setStrike(getStrike());
        	eg.setHAlign(getHAlign());
        	eg.setVAlign(getVAlign());
        	eg.setLineSpace(getLineSpace());
        	eg.setTextWidth(getTextWidth());
        	eg.setTextSpace(getTextSpace());
        	eg.setBackground(getBackground());
        	eg.setTransparent(getTransparent());
        	eg.setBorderProps(getBorderProps());
            
        	eg.addText(sx, sy, sw, sh, eg.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        	return;
        }
        
        if (g2D instanceof report.render.RecordingGraphics) {
        	if (getHtmlCodeProc()) return;
        	
        	// Unlike the other text branches, this one adds its text element even when chained is
        	// false.
        	report.render.RecordingGraphics wg = (report.render.RecordingGraphics) g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            
        	String text = getValue();
        	String itemType = getItemtype();
        	wg.setItemType(itemType);
        	// This branch emits the cell whether or not the call is chained. For numbers the
        	// unformatted value is kept with setRawValue, and the formatted text is the value that
        	// the chained draw lays out and shows; the number's own value is put back after it. Other
        	// types keep the undrawn rest that the chained draw leaves for the next part.
        	if(itemType.equals("Number")) {
        		wg.setRawValue(text);
        		setValue(ValueFormatter.formatByType(getValue(), getFormat(), getColumnType()));
        	}

            drawTextstringChained(wg, sx/scaleRate, sy/scaleRate, scaleRate, chained);
            if(itemType.equals("Number")) setValue(text);
            
        	wg.setForeground(getForeground());
        	wg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
        	wg.setHAlign(getHAlign());
        	wg.setStrike(getStrike());
        	wg.setVAlign(getVAlign());
        	wg.setUnderline(getUnderlined());
        	wg.setBackground(getBackground());
        	wg.setTransparent(getTransparent());
        	wg.setBorderProps(getBorderProps());
        	wg.setFormat(getFormat());
        	// The element shows wg.getText(), the text left in wg's buffer by the chained layout.
        	wg.addText(sx, sy, sw, sh, wg.getText());
        	return;
        }
        
        if(g2D instanceof BandedExportGraphics2D) {
        	if (getHtmlCodeProc()) return;

        	BandedExportGraphics2D beg = (BandedExportGraphics2D)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            
            // The buffer is started and filled before the chained check; only drawTextBox is
            // skipped when chained is false.
            beg.beginText();
            
            drawTextstringChained(beg, sx/scaleRate, sy/scaleRate, scaleRate, chained);
            
            if(!chained) return;
            
        	beg.setForeground(getForeground());
        	beg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
        	beg.setUnderline(getUnderlined());                	
        	beg.setStrike(getStrike());
        	beg.setHAlign(getHAlign());
        	beg.setVAlign(getVAlign());
        	beg.setBackground(getBackground());
        	beg.setTransparent(getTransparent());
        	beg.setBorderProps(getBorderProps());
        	
        	beg.drawTextBox(sx, sy, sw, sh, beg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getTextStyle(), getBandtype());
        	return;
        }
        
        if(g2D instanceof PptxGraphics) {
        	if (getHtmlCodeProc()) return;

        	PptxGraphics pg = (PptxGraphics)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;
            
            // Same order as the banded branch, with text style but no band type or direction on
            // the text box.
            pg.beginText();
            
            drawTextstringChained(pg, sx/scaleRate, sy/scaleRate, scaleRate, chained);
            
            if(!chained) return;
            
        	pg.setForeground(getForeground());
        	pg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
        	pg.setUnderline(getUnderlined());                	
        	pg.setStrike(getStrike());
        	pg.setHAlign(getHAlign());
        	pg.setVAlign(getVAlign());
        	pg.setBackground(getBackground());
        	pg.setTransparent(getTransparent());
        	pg.setBorderProps(getBorderProps());
        	
        	pg.drawTextBox(sx, sy, sw, sh, pg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextStyle());
        	return;
        }
        
        if(g2D instanceof EmfCanvas) {
        	if (getHtmlCodeProc()) return;
        	
        	// For blob-like columns this branch adds neither a box nor an image, unlike the
        	// EmfCanvas branch of drawAtPrint.
        	EmfCanvas eg = (EmfCanvas)g2D;
            double sx, sy, sw, sh;

            sx = (getStartPoint().x + tx  ) * scaleRate;
            sy = (getStartPoint().y + ty ) * scaleRate;
            sw = (getWidth()) * scaleRate;
            sh = (getHeight()) * scaleRate;

            // Blob-like columns, including "LONG RAW", take no text path in this output.
            if (!(getColumnType().toUpperCase().indexOf("BLOB") > -1 || getColumnType().equalsIgnoreCase("image") || getColumnType().equalsIgnoreCase("LONG RAW") || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))) {
            	eg.beginText();
            	drawTextstringChained(eg, sx/scaleRate, sy/scaleRate, scaleRate, chained);
                
            	if(!chained) return;

            	eg.setColor(getForeground());
            	eg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            	eg.setUnderline(getUnderlined());
            	eg.setStrike(getStrike());
            	eg.setHAlign(getHAlign());
            	eg.setVAlign(getVAlign());
            	if(!getTransparent()) {
            		eg.setBackground(getBackground());
            	}
            	eg.setBorderProps(getBorderProps());
            	eg.setLineSpace(getLineSpace());
				eg.setWordWrap(isWordWrap());
            	
            	eg.addText(sx, sy, sw, sh, eg.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
            }
        	return;
        }
        
        if(g2D instanceof UrfGraphics) {
        	// In the chained Urf path, Dext5 HTML (type 2) adds an empty placeholder element.
        	// Every other item formats, lays out and adds a text element, and elements are added
        	// only when chained is true.
        	UrfGraphics ug = (UrfGraphics)g2D;
            String columnValue = "";
            String format = getFormat();
            String itemtype = getItemtype();
            
            double sx = (getStartPoint().x + tx  ) * scaleRate;
            double sy = (getStartPoint().y + ty ) * scaleRate;
            
       		// The title expression is evaluated on every call, whether or not an element ends up
       		// being added.
       		String voiceEye = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));
       		
      		if(getHtmlCodeProc() && getHtmlCodeProcType() == 2) {
       			// The placeholder has empty output and empty column value, and HTML processing is
       			// passed as false. The Dext5 chained draw below still runs for both flag values.
       			if(chained) {
       				ug.addTextElement(getId(), getStartPoint().x + tx, getStartPoint().y + ty, getWidth(), getHeight(), 			
	            			getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEye, getForeground(), getBackground(), 
	            			getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
	            			"", "", itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), 
	            			getHAlign(), getVAlign(), getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(), getTextDirection(), 
	            			getBorderProps(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), false, getTextDirection2(),
	            			getIsWordWrap(), getTextHighlightTransparent(), getTextHighlightColor(), getSuperscript(), getSubscript(), 
	            			getLineheight(), getIndent());
       			}
       			try {
					// Exceptions from the Dext5 chained draw are printed and then swallowed, so
					// the call still returns normally.
					drawHtmlStringChainedDext5(g2D, sx/scaleRate + getLeftMargin(), sy/scaleRate + getTopMargin(),  scaleRate, chained);
       			} catch (Exception ex) {
       				ex.printStackTrace();
       			}
       		} else {
       			// columnValue stays empty unless a non-empty format produced text that differs
       			// from the original value, as in drawAtPrint.
       			if(getFormat() != null && !getFormat().equals("")) {
                    columnValue = getOrgValue();
                    
                    if("".equals(format) && itemtype.equalsIgnoreCase("Number")) {
                    	String temp = getValue();
                    	setValue(columnValue);
                    	setOrgValue(temp);
                    	columnValue = temp;
                    }
                    else {
                    	// This formats from getOrgValue, not getValue. The text it
                    	// produces replaces the item's value.
                    	setValue(ValueFormatter.formatByType(columnValue, getFormat(), getColumnType()));
                    }
                    
                    if(columnValue.equals(getValue()))
                    	columnValue = "";
                }
       			
       			// curFont is set last, so it is the font in effect for the chained layout, and it
       			// stays on ug after this method returns.
       			Font old = ug.getFont();
       			Font curFont = FontCache.getFont(getFontName(), getFontStyle(), getFontSize());
       			ug.setFont(old);
       			ug.setFont(curFont);
            
       			// The layout runs for both flag values; ug.getOutput() is read only when chained
       			// is true.
       			drawTextstringChained(ug, sx/scaleRate, sy/scaleRate, scaleRate, chained);

       			if(chained) {
       				ug.addTextElement(getId(), getStartPoint().x + tx, getStartPoint().y + ty, getWidth(), getHeight(), 			
	            			getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEye, getForeground(), getBackground(), 
	            			getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
	            			ug.getOutput(), columnValue, itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), 
	            			getHAlign(), getVAlign(), getUnderlined(), getUnderlineColor(), getStrike(), getStrikeColor(), getTextDirection(), 
	            			getBorderProps(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2(),
	            			getIsWordWrap(), getTextHighlightTransparent(), getTextHighlightColor(), getSuperscript(), getSubscript(), 
	            			getLineheight(), getIndent());
	
       				// Puts back the format captured at the start of this call, only in the chained
       				// case.
       				setFormat(format);
       			}
       		}         
            return;
        }
        
        // Plain painting for chained text, used when no listed target type matched.
        double sx, sy, sw, sh;

        sx = (getStartPoint().x + tx  ) * scaleRate;
        sy = (getStartPoint().y + ty ) * scaleRate;
        sw = (getWidth()) * scaleRate;
        sh = (getHeight()) * scaleRate;

        Rectangle2D.Double rc2d = new Rectangle2D.Double(sx, sy, sw, sh);

        if (ubiviewer.isLinkEnabled && getLinked()) {
            // Add to URL map
            ( ubiviewer.linkRegistry ).register( getId(), new Rectangle2D.Double( sx + ubiviewer.linkRegistry.offsetX, sy + ubiviewer.linkRegistry.offsetY , sw, sh ));
        }

        setG2DFont(g2D);

        // Background, borders and the text colour are set up only when chained. Here the borders
        // are drawn before the text, unlike drawAtPrint, which draws them last.
        if(chained) {
            if (!getPrintType().equals("Data")) {
                if (!getTransparent()) {
                    g2D.setPaint(getBackground());
                    g2D.fill(rc2d);
                }

                BorderPainter.drawBordersRect(g2D, rc2d,  getBorderProps(), scaleRate, true);
            }

            g2D.setPaint(getForeground());
        }

        // Text is drawn for both flag values unless the print type is Form. Blob-like columns get
        // no separate image path here.
        if (!getPrintType().equals("Form")) {
            if (getTextDirection().equals("V")) {
                drawTextstringChainedVertical(g2D, sx/scaleRate, sy/scaleRate, scaleRate, chained);
            }
            else {
            	if(getHtmlCodeProc()) {
            		if(getHtmlCodeProcType() == 2) {
            			 	drawHtmlStringChainedDext5(g2D, sx/scaleRate + getLeftMargin(), sy/scaleRate + getTopMargin(),  scaleRate, chained);
            		}
            		else  drawHtmlstringChained(g2D, sx/scaleRate, sy/scaleRate, scaleRate, chained);
            	}
            	else {
                	drawTextstringChained(g2D, sx/scaleRate, sy/scaleRate, scaleRate, chained);
                }
            }
        }
    }
    
    /**
     * Draws the blob picture aligned inside the given scaled box. For PdfGraphics the picture goes
     * straight onto the page; for other targets it goes through a white-backed buffer the size of
     * the box.
     */
    public final void drawBlobImage(Graphics2D g, double scaleRate, double sx, double sy, double sw, double sh) {
  
    	Image img;
		// A PDF target supplies its own image scale, and that scale replaces scaleRate for loading
		// the picture.
		if (g instanceof PdfGraphics) {
			img = getBlobImage(((PdfGraphics) g).getImageScale());
			
		} else {
			img = getBlobImage(scaleRate);
		}
		
		if (img != null) {
			// The same alignment rule as in the export branches, applied to sx and sy directly as
			// doubles, so there is no truncation here. Centre with sw 100 and imgwidth 61 moves sx
			// by 19.5.
			if (imgwidth < sw && getHAlign() != H_LEFT) {
				// 이미지 너비가 필드 너비보다 적은 경우 -> 정렬
				if (getHAlign() == H_CENTER) {
					sx += (sw - imgwidth) / 2;
				} else if (getHAlign() == H_RIGHT) {
					sx += (sw - imgwidth);
				}
			}

			if (imgheight < sh && getVAlign() != V_TOP) {
				// 이미지 높이가 필드 높이보다 적은 경우 -> 정렬
				if (getVAlign() == V_CENTER) {
					sy += (sh - imgheight) / 2;
				} else if (getVAlign() == V_BOTTOM) {
					sy += (sh - imgheight);
				}
			}
		
			if (g instanceof PdfGraphics ) {
				// The position is cast to int, so a fractional offset such as 19.5 is drawn at 19.
				g.drawImage(img, (int) sx, (int) sy, null);
			} else {
				// sw and sh are truncated to ints for the buffer size. A value below 1 gives 0,
				// and the BufferedImage constructor throws IllegalArgumentException for a zero
				// size.
				BufferedImage cropImg = new BufferedImage((int) (sw),
						(int) (sh), BufferedImage.TYPE_INT_ARGB);
				Graphics imgGraphics = cropImg.getGraphics();
				// The buffer is filled white before the cropped picture goes on it, so any
				// transparent area of the picture shows white instead of what lies underneath.
				imgGraphics.setColor(Color.white);
				imgGraphics.fillRect(0, 0, (int) sw, (int) sh);
				imgGraphics.drawImage(ImageUtils.crop(img, (int) (sw),
						(int) (sh)), 0, 0, null);
				
				g.drawImage(cropImg,(int) sx, (int) sy, null);
			}
		}
    }
    
    /**
     * Does the same loading and alignment as drawBlobImage but also returns an image, and it
     * stores the loaded picture in the inherited img field, replacing what was there.
     */
    public final Image getBlobImage(Graphics2D g, double scaleRate, double sx, double sy, double sw, double sh) {

		if (g instanceof PdfGraphics) {
			img = getBlobImage(((PdfGraphics) g).getImageScale());
		} else {
			img = getBlobImage(scaleRate);
		}

		if (img != null) {
			if (imgwidth < sw && getHAlign() != H_LEFT) {
				if (getHAlign() == H_CENTER) {
					sx += (sw - imgwidth) / 2;
				} else if (getHAlign() == H_RIGHT) {
					sx += (sw - imgwidth);
				}
			}

			if (imgheight < sh && getVAlign() != V_TOP) {
				if (getVAlign() == V_CENTER) {
					sy += (sh - imgheight) / 2;
				} else if (getVAlign() == V_BOTTOM) {
					sy += (sh - imgheight);
				}
			}

		} else {
			// Returns null when no picture loaded, without drawing anything.
			return null;
		}

		if (g instanceof PdfGraphics) {

			// Only the PDF case draws onto g; the picture is drawn at the aligned, int-cast
			// position and returned as loaded.
			g.drawImage(img, (int) sx, (int) sy, null);
			return img;
		} else {
			// For other targets nothing is drawn onto g. The white-backed buffer of size sw by sh
			// holding the cropped picture is returned instead, and the aligned sx and sy are not
			// used.
			BufferedImage cropImg = new BufferedImage((int) (sw),
					(int) (sh), BufferedImage.TYPE_INT_ARGB);
			Graphics imgGraphics = cropImg.getGraphics();
			imgGraphics.setColor(Color.white);
			imgGraphics.fillRect(0, 0, (int) sw, (int) sh);
			imgGraphics.drawImage(ImageUtils.crop(img, (int) (sw),(int) (sh)), 0, 0, null);

			return cropImg;
		}

	}
    
    /**
     * Loads the image from the column value with a new BlobImageLoader on every call, so repeated
     * draws of the same item load it again. A null result returns null at once and leaves the img
     * field untouched. Any exception during loading or resizing is printed to standard output and
     * then swallowed, and the method returns null.
     */
    public final Image getBlobImage(double scaleRate) {
        try{
         // originImg is overwritten on every call, before the null check, so a failed load also
         // replaces the previous original.
         originImg = new BlobImageLoader().loadImage(ubiviewer, getValue());
       
            if (originImg == null) return null;

            // Resizing uses the given scale. This call must succeed before the result is read,
            // since an exception here returns null.
            applyResizeImage(scaleRate);
        }
        catch(Exception ex) {
            System.out.println(" ColumnItem[BLOB.Image] : " + ex.getMessage());
            return null;
        }
        
        // Returns the img field, not originImg. Nothing in this method assigns img, so the value
        // is whatever applyResizeImage or earlier code left there.
        return img;
    }

}
