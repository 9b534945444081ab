package com.quadebex.viewer.report.repository.item;

import aligned.AlignedExportGraphics2D;
import border.BorderedGraphics;
import com.quadebex.common.util.FontCache;
import com.quadebex.common.util.StringUtil;
import com.quadebex.viewer.report.preview.UbiViewer;
import emf.EmfCanvas;
import excel.ExcelGraphics;
import app.grid.BandedExportGraphics2D;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterGraphics;
import java.io.Serializable;
import app.log.SqlFormatConstants;
import report.render.RecordingGraphics;
import text.layout.TextPainter;

/**
 * Java report rendering component
 */
public abstract class ReportItem
        implements Cloneable, Serializable, SqlFormatConstants {

    private String value;             // Reported value
    private Font font;                // Font
    private boolean underlined;       // Is the text underlined?
    private boolean strike = false;
    private boolean autosize;
    private boolean htmlCodeProc;

    private int leftMargin = 0;
    private int rightMargin = 0;
    private int topMargin = 0;
    private int bottomMargin = 0;
    private int lineSpace = 0;
    private boolean isWordWrap = false;

    private final int ARROWENDTYPE = 0;

    private boolean isContinue = false;

    /**
     * This must be set before drawTextstringChained is called. It is read outside that method's
     * try block.
     */
    public UbiViewer ubiviewer;

    private boolean superscript = false;

    private boolean subscript = false;

    private boolean textHighlightTransparent = true;
    private Color textHighlightColor = null;

    private int lineheight = 0;
    private int indent = 0;

    /**
     * Draws this item's text, or the part that fits. On return, isContinue tells whether text was
     * left over, and the value then holds only the undrawn rest. The new TextPainter path runs
     * only when fontRevision is set and htmlCodeProc is off; otherwise drawing goes to
     * drawTextstringChainedOld.
     */
    public void drawTextstringChained(Graphics2D g, double xoffset, double yoffset, double scale, boolean isRecursive) {
        try {
            // Export targets collect text per item, so their buffer is cleared before anything
            // else. An empty value therefore returns only after the clear. Any exception from
            // clearing is caught and ignored, and drawing continues.
            if (g instanceof com.quadebex.viewer.report.export.urf.UrfGraphics) {
                ((com.quadebex.viewer.report.export.urf.UrfGraphics) g).clearOutput();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof BorderedGraphics) {
                ((BorderedGraphics) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof AlignedExportGraphics2D) {
                ((AlignedExportGraphics2D) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof ExcelGraphics) {
                ((ExcelGraphics) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof RecordingGraphics) {
                ((RecordingGraphics) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof BandedExportGraphics2D) {
                ((BandedExportGraphics2D) g).clearOutput();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof com.quadebex.export.pptx.PptxGraphics) {
                ((com.quadebex.export.pptx.PptxGraphics) g).clearOutput();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            } else if (g instanceof EmfCanvas) {
                ((EmfCanvas) g).clearText();
                if (getValue() == null || getValue().equals("")) {
                    return;
                }
            }
        } catch (Exception ex) {
        }

        if (ubiviewer.fontRevision && !htmlCodeProc) {
            String string = getValue();
            // An empty value is normalized to "" and the method returns. isContinue keeps its
            // previous value.
            if (string == null || string.equals("")) {
                setValue("");
                return;
            }
            int extendidx = -1;
            if ((ubiviewer.isDebug) && (!"".equals(ubiviewer.logId)) && (ubiviewer.isWatermarked)) {
            }

            if (isRecursive) {
                extendidx = drawTextstring(g, xoffset, yoffset, string, scale);
            } else {
                if (ubiviewer.isDebug) {
                    if ("".equals(ubiviewer.logId)) {
                        System.out.println("drawTextStringChained : else : ");
                    } else if (ubiviewer.isWatermarked) {
                    }
                }
                int top;
                int bottom;
                int left;
                int right;
                int x;
                int y;
                int width;
                int height;
                extendidx = 0;

                top = getLineThickness("T");
                bottom = getLineThickness("B");
                left = getLineThickness("L");
                right = getLineThickness("R");
                // The text box is the item size minus borders and margins. A width of 100 with
                // 1-pixel side borders and margins of 2 and 2 gives 94. The height gets one extra
                // pixel.
                x = left + leftMargin;
                y = top + topMargin;
                width = getWidth() - right - left - leftMargin - rightMargin;
                height = getHeight() - bottom - top - topMargin - bottomMargin + 1;
                // If no column is left, the value is consumed (set to "") and nothing is drawn.
                if (width < 1) {
                    setValue("");
                    return;
                }

                int fontsize = getFontSize();
                // fminfo may be null. Texts over 2000 characters are then passed whole.
                int[] fminfo = FontCache.getMetrics(getFontName());
                g.setFont(new Font(getFontName(), getFontStyle(), fontsize));
                Rectangle rect = new Rectangle(x, y, width, height);
                String values = null;

                TextPainter unvPainter;

                // very long texts are cut to what can fit into the box
                if (getValue().length() > 2000 && fminfo != null) {
                    // This estimates characters per line times lines per box. A width of 720 at
                    // size 12 with a first metric of 60 gives 720 / (60 * 12 / 72) = 72 characters
                    // per line. Math.min keeps the cut within the string.
                    int iamount = (int) (width / ((double) fminfo[0] * fontsize / 72));
                    int iloop = (int) (height / ((double) (fminfo[2] + fminfo[3]) * fontsize / 72 + lineSpace));
                    unvPainter = new TextPainter(getValue().substring(0, Math.min(getValue().length(), iamount * iloop)), lineSpace);
                } else {
                    unvPainter = new TextPainter(getValue(), lineSpace);
                }

                unvPainter.setItalic(superscript);
                unvPainter.setShadow(subscript);
                unvPainter.setIndent(lineheight);
                unvPainter.setWrapping(textHighlightTransparent);
                unvPainter.setForeground(textHighlightColor);
                unvPainter.setMargin(indent);

                unvPainter.drawScale(g, fontsize, fminfo);

                // computeSize lays out the text in rect, and getPadding is read back as the index
                // where undrawn text begins. It must be read before reset.
                unvPainter.computeSize(g, rect, autosize, false, false, isWordWrap);
                extendidx = unvPainter.getPadding();
                unvPainter.reset();
                unvPainter = null;

                if (ubiviewer.isDebug) {
                    if ("".equals(ubiviewer.logId)) {
                        System.out.println("drawTextStringChained : extendidx : " + extendidx);
                    } else if (ubiviewer.isWatermarked) {
                    }
                }
            }

            // A non-negative index means the box could not hold all the text, and isContinue is
            // set for the continuation. A positive index also cuts the value to the undrawn rest,
            // so the next call draws from there: "ABCDEF" with index 4 leaves "EF". Zero leaves
            // the value untouched. A negative index clears isContinue.
            if (extendidx >= 0) {
                isContinue = true;
                if (extendidx != 0) {
                    setValue(string.substring(extendidx));
                }
            } else {
                isContinue = false;
            }
        } else {
            drawTextstringChainedOld(g, xoffset, yoffset, scale, isRecursive);
        }

    }

    /**
     * Wraps uv_value into the item box at explicit newlines and at the box width, then places each
     * line by the vertical and horizontal alignment codes. URF graphics only collect the text
     * through appendOutput. Other graphics draw it with drawString. Any exception ends the call
     * silently.
     */
    public void drawTextstringOld(Graphics2D g, double xoffset, double yoffset,
            String uv_value, double scale) {
        int lineiterator,
                nlinechars, xstart, chunkwidth,
                i_lineheight;
        int xvalueRest, yvalueRest;
        String s_chunk;
        // the v_ values and xoffset1/yoffset1 are scaled for drawing, the others stay unscaled
        double yoffset1, xoffset1, xvalue, yvalue, innerwidth,
                innerheight, v_innerwidth, v_innerheight, leading;
        FontMetrics fminfo;
        Font myfont;
        String raw_str;
        int t_width, b_width, l_width, r_width;
        boolean isPrinterGraphics = false;
        double n_mag = 0.0;
        // On a printer, n_mag is the smaller absolute scale of the device transform, and never
        // below 1. Centered and right-aligned text is measured at (int) n_mag times the font size
        // and divided back. For example, a scale of 4.17 gives a factor of 4.
        if (g instanceof PrinterGraphics || g instanceof PrintGraphics) {
            isPrinterGraphics = true;
            AffineTransform at = g.getTransform();
            n_mag = Math.max(Math.min(Math.abs(at.getScaleX()), Math.abs(at.getScaleY())), 1);
        }
        try {
            if (g instanceof com.quadebex.viewer.report.export.urf.UrfGraphics) {
                com.quadebex.viewer.report.export.urf.UrfGraphics urfg = (com.quadebex.viewer.report.export.urf.UrfGraphics) g;
                urfg.clearOutput();
                s_chunk = null;

                t_width = getLineThickness("T");
                b_width = getLineThickness("B");
                l_width = getLineThickness("L");
                r_width = getLineThickness("R");

                Font udx_font = urfg.getFont();
                // Line breaks are measured with the graphics' own unscaled font (udx_*), and
                // placement uses the scaled font. This keeps wrapping the same at every zoom.
                FontMetrics udx_fminfo = Toolkit.getDefaultToolkit().getFontMetrics(udx_font);

                int udx_fontsize = udx_font.getSize();
                double udx_leading = getLeading(udx_font);

// Determine where to draw the text box
                innerwidth = getWidth() - 0 - (l_width + r_width);
                innerheight = getHeight() - (t_width + b_width);
                xvalue = yvalue = 0;
                xoffset = (xoffset + l_width + xvalue) * scale;
                yoffset = (yoffset + t_width) * scale;
                int v_fontsize;
                // Font sizes are rounded when zooming in and truncated when zooming out. Size 10
                // at 1.25 gives 13, and at 0.75 gives 7.
                if (scale != 1) {
                    v_innerwidth = innerwidth * scale;
                    v_innerheight = innerheight * scale;
                    xoffset1 = xvalue * scale;
                    yoffset1 = yvalue * scale;

                    if (scale >= 1) {
                        v_fontsize = (int) (getFontSize() * scale + 0.5);
                    } else {
                        v_fontsize = (int) (getFontSize() * scale);
                    }
                    myfont = FontCache.getFont(getFontName(), getFontStyle(), v_fontsize);
                    urfg.setFont(myfont);
                    leading = getLeading(myfont);
                    fminfo = Toolkit.getDefaultToolkit().getFontMetrics(myfont);
                } else {
                    v_innerwidth = innerwidth;
                    v_innerheight = innerheight;
                    xoffset1 = xvalue;
                    yoffset1 = yvalue;
                    v_fontsize = udx_fontsize;
                    myfont = udx_font;
                    leading = udx_leading;
                    fminfo = udx_fminfo;
                }

                // The (int) cast binds to v_innerwidth before the integer division, so 95.6 / 4
                // gives 23. A space width of zero throws here, and the catch below ends the call
                // with nothing drawn.
                nlinechars = (int) v_innerwidth / fminfo.charWidth(' ');
                xstart = 0;

                raw_str = uv_value; // drawString's input value
                // Nothing is drawn when the text is empty or its first character alone is wider
                // than the box.
                if (raw_str.length() > 0 && (innerwidth > (double) textWidth(urfg.graphics, udx_fminfo, raw_str.substring(0, 1)))) {
                    // The line count is used only for vertical alignment.
                    lineiterator = getLinecnt(urfg.graphics, raw_str, udx_font, (int) innerwidth);

                    urfg.setFont(myfont);

                    // vertical alignment (0: top, 1: middle, 2: bottom)
                    if (getVAlign() == 0) {
                        // The first baseline sits one font size minus leading below the top.
                        // yvalue tracks the same position in unscaled units, for the in-box
                        // checks.
                        yoffset1 = (v_fontsize - leading);
                        yvalue = (udx_fontsize - udx_leading);
                    } else if (getVAlign() == 1) {
                        yoffset1 = ((v_innerheight - lineiterator * v_fontsize) / 2.0)
                                + v_fontsize - leading;
                        yvalue = ((innerheight - lineiterator * udx_fontsize) / 2.0)
                                + udx_fontsize - udx_leading;
                        // Text taller than the box is pinned to the top instead of starting above
                        // it.
                        if (yvalue < (udx_fontsize - udx_leading)) {
                            yoffset1 = (v_fontsize - leading);
                            yvalue = (udx_fontsize - udx_leading);
                        }
                    } else if (getVAlign() == 2) {
                        // Example: a height of 100, 3 lines at size 12 and leading 2 give 100 - 36
                        // + 12 - 2 = 74.
                        yoffset1 = v_innerheight - lineiterator * v_fontsize + v_fontsize - leading;
                        yvalue = innerheight - lineiterator * udx_fontsize + udx_fontsize - udx_leading;
                        if (yvalue < (udx_fontsize - udx_leading)) {
                            yoffset1 = (v_fontsize - leading);
                            yvalue = (udx_fontsize - udx_leading);
                        }
                    }

                    // The loop runs while a newline remains or the rest is too wide for the box.
                    // The last piece that fits on one line is placed after the loop.
                    while (raw_str.indexOf("\n") != -1 || (double) textWidth(urfg.graphics, udx_fminfo, raw_str) > innerwidth) {
                        if (raw_str.indexOf("\n") != -1) {
                            s_chunk = raw_str.substring(0, raw_str.indexOf("\n"));
                        } else {
                            s_chunk = raw_str;
                        }

                        // The chunk is first capped at nlinechars, then shortened one character at
                        // a time until its unscaled width fits innerwidth.
                        s_chunk = s_chunk.substring
                                (0, Math.min(nlinechars, s_chunk.length()));
                        i_lineheight = textWidth(urfg.graphics, fminfo, s_chunk);
                        chunkwidth = textWidth(urfg.graphics, udx_fminfo, s_chunk);
                        if ((double) chunkwidth > innerwidth) {
                            while ((double) (chunkwidth) > innerwidth) {
                                s_chunk = s_chunk.substring(0, (s_chunk.length() - 1));
                                i_lineheight = textWidth(urfg.graphics, fminfo, s_chunk);
                                chunkwidth = textWidth(urfg.graphics, udx_fminfo, s_chunk);
                            }
                            // If not even one character fits, stop drawing entirely. A zero-length
                            // chunk consumes nothing from raw_str, so the loop would otherwise
                            // never end.
                            if (s_chunk.length() == 0 && raw_str.length() != 0) {
                                return;
                            }
                        }
                        // The consumed chunk is dropped, then at most one leading newline.
                        // "a\n\nb" therefore yields "a", an empty line, and then "b".
                        raw_str = raw_str.substring(s_chunk.length(), raw_str.length());
                        if (raw_str.indexOf("\n") == 0) {
                            raw_str = raw_str.substring(1, raw_str.length());
                        }

                        // adjust the horizontal position (0: left, 1: center, 2: right)
                        if (getHAlign() == 0) {
                            xoffset1 = 0;
                            xvalue = 0;
                        } else if (getHAlign() == 1) {
                            if (isPrinterGraphics) {
                                Font updatefont = FontCache.getFont(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                                Font tmpFont = urfg.getFont();
                                urfg.setFont(updatefont);
                                xoffset1 = (v_innerwidth * (int) n_mag - textWidth(urfg.graphics, urfg.graphics.getFontMetrics(updatefont), s_chunk)) / ((int) n_mag * 2);
                                urfg.setFont(tmpFont);
                            } else {
                                xoffset1 = (v_innerwidth - (double) i_lineheight) / 2.0;
                            }
                            if ((innerwidth - (double) chunkwidth) / 2.0 < 0) {
                                xoffset1 = 0;
                                xvalue = 0;
                            }
                        } else if (getHAlign() == 2) {
                            if (isPrinterGraphics) {
                                Font updatefont = FontCache.getFont(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                                Font tmpFont = urfg.getFont();
                                urfg.setFont(updatefont);
                                xoffset1 = (v_innerwidth * (int) n_mag - textWidth(urfg.graphics, urfg.graphics.getFontMetrics(updatefont), s_chunk)) / (int) n_mag;
                                urfg.setFont(tmpFont);
                            } else {
                                xoffset1 = (v_innerwidth - (double) i_lineheight);
                            }
                            if ((innerwidth - (double) chunkwidth) < 0) {
                                xoffset1 = 0;
                                xvalue = 0;
                            }
                        }

                        // only lines inside the box are written
                        if (
                                (yvalue >= (udx_fontsize - udx_leading))
                                        && (yvalue <= innerheight)) {
                            // Unlike the drawing branch, the URF loop does not stop at the first
                            // line outside the box. Later lines are still consumed and only
                            // skipped.
                            xvalueRest = (int) (xoffset1 + xoffset);
                            yvalueRest = (int) (yoffset1 + yoffset);
                            urfg.appendOutput(s_chunk);
                        }
                        // Lines advance by the font size, scaled and unscaled in step.
                        yoffset1 = yoffset1 + (double) v_fontsize;
                        yvalue = yvalue + (double) udx_fontsize;
                    }

                    // Nothing is left after the wrapped lines.
                    if (raw_str == null || raw_str.length() == 0) {
                        return;
                    }

                    // The last piece is aligned like the wrapped lines, but measured on the whole
                    // remainder.
                    if (getHAlign() == 0) {
                        xoffset1 = 0;
                        xvalue = 0;
                    } else if (getHAlign() == 1) {
                        if (isPrinterGraphics) {
                            Font updatefont = FontCache.getFont(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                            Font tmpFont = urfg.getFont();
                            urfg.setFont(updatefont);
                            xoffset1 = (v_innerwidth * (int) n_mag - textWidth(urfg.graphics, urfg.graphics.getFontMetrics(updatefont), raw_str)) / ((int) n_mag * 2);
                            urfg.setFont(tmpFont);
                        } else {
                            xoffset1 = (v_innerwidth - (double) textWidth(urfg.graphics, fminfo, raw_str)) / 2.0;
                        }
                        if ((innerwidth - textWidth(urfg.graphics, udx_fminfo, raw_str)) / 2.0 < 0) {
                            xoffset1 = 0;
                            xvalue = 0;
                        }
                    } else if (getHAlign() == 2) {
                        if (isPrinterGraphics) {
                            Font updatefont = FontCache.getFont(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                            Font tmpFont = urfg.getFont();
                            urfg.setFont(updatefont);
                            xoffset1 = (v_innerwidth * (int) n_mag - textWidth(urfg.graphics, urfg.graphics.getFontMetrics(updatefont), raw_str)) / (int) n_mag;
                            urfg.setFont(tmpFont);
                        } else {
                            xoffset1 = (v_innerwidth - (double) textWidth(urfg.graphics, fminfo, raw_str));
                        }
                        // For right alignment, xvalue keeps the unscaled gap.
                        xvalue = (innerwidth - textWidth(urfg.graphics, udx_fminfo, raw_str));
                        if (xoffset1 < 0) {
                            xvalue = 0;
                            xoffset1 = 0;
                        }
                    }

                    if (yvalue >= (udx_fontsize - udx_leading) && yvalue <= innerheight) {
                        xvalueRest = (int) (xoffset1 + xoffset);
                        yvalueRest = (int) (yoffset1 + yoffset);
                        urfg.appendOutput(raw_str);
                    }
                }
            } else {
                s_chunk = null;

                t_width = getLineThickness("T");
                b_width = getLineThickness("B");
                l_width = getLineThickness("L");
                r_width = getLineThickness("R");

                Font udx_font = g.getFont();
                FontMetrics udx_fminfo = Toolkit.getDefaultToolkit().getFontMetrics(udx_font);

                int udx_fontsize = udx_font.getSize();
                double udx_leading = getLeading(udx_font);

// Determine where to draw the text box
                innerwidth = getWidth() - 0 - (l_width + r_width);
                innerheight = getHeight() - (t_width + b_width);
                xvalue = yvalue = 0;
                xoffset = (xoffset + l_width + xvalue) * scale;
                yoffset = (yoffset + t_width) * scale;
                int v_fontsize;
                if (scale != 1) {
                    v_innerwidth = innerwidth * scale;
                    v_innerheight = innerheight * scale;
                    xoffset1 = xvalue * scale;
                    yoffset1 = yvalue * scale;

                    if (scale >= 1) {
                        v_fontsize = (int) (getFontSize() * scale + 0.5);
                    } else {
                        v_fontsize = (int) (getFontSize() * scale);
                    }
                    // This branch builds the scaled font directly, where the URF branch takes it
                    // from FontCache.
                    myfont = new Font(getFontName(), getFontStyle(), v_fontsize);
                    g.setFont(myfont);
                    leading = getLeading(myfont);
                    fminfo = Toolkit.getDefaultToolkit().getFontMetrics(myfont);
                } else {
                    v_innerwidth = innerwidth;
                    v_innerheight = innerheight;
                    xoffset1 = xvalue;
                    yoffset1 = yvalue;
                    v_fontsize = udx_fontsize;
                    myfont = udx_font;
                    leading = udx_leading;
                    fminfo = udx_fminfo;
                }

                // Unlike the URF branch, this rounds up: 95.6 / 4 gives 24. The value is only an
                // upper cap; the trimming loop below does the exact fit.
                nlinechars = (int) Math.ceil(v_innerwidth / fminfo.charWidth(' '));
                xstart = 0;

                raw_str = uv_value; // drawString's input value
                if (raw_str.length() > 0 && (innerwidth > (double) textWidth(g, udx_fminfo, raw_str.substring(0, 1)))) {
                    lineiterator = getLinecnt(g, raw_str, udx_font, (int) innerwidth);

                    g.setFont(myfont);

                    // vertical alignment (0: top, 1: middle, 2: bottom)
                    if (getVAlign() == 0) {
                        yoffset1 = (v_fontsize - leading);
                        yvalue = (udx_fontsize - udx_leading);
                    } else if (getVAlign() == 1) {
                        yoffset1 = ((v_innerheight - lineiterator * v_fontsize) / 2.0)
                                + v_fontsize - leading;
                        yvalue = ((innerheight - lineiterator * udx_fontsize) / 2.0)
                                + udx_fontsize - udx_leading;
                        if (yvalue < (udx_fontsize - udx_leading)) {
                            yoffset1 = (v_fontsize - leading);
                            yvalue = (udx_fontsize - udx_leading);
                        }
                    } else if (getVAlign() == 2) {
                        yoffset1 = v_innerheight - lineiterator * v_fontsize + v_fontsize - leading;
                        yvalue = innerheight - lineiterator * udx_fontsize + udx_fontsize - udx_leading;
                        if (yvalue < (udx_fontsize - udx_leading)) {
                            yoffset1 = (v_fontsize - leading);
                            yvalue = (udx_fontsize - udx_leading);
                        }
                    }

                    while (raw_str.indexOf("\n") != -1 || (double) textWidth(g, udx_fminfo, raw_str) > innerwidth) {
                        if (raw_str.indexOf("\n") != -1) {
                            s_chunk = raw_str.substring(0, raw_str.indexOf("\n"));
                        } else {
                            s_chunk = raw_str;
                        }

                        s_chunk = s_chunk.substring
                                (0, Math.min(nlinechars, s_chunk.length()));
                        i_lineheight = textWidth(g, fminfo, s_chunk);
                        chunkwidth = textWidth(g, udx_fminfo, s_chunk);
                        if ((double) chunkwidth > innerwidth) {
                            while ((double) (chunkwidth) > innerwidth) {
                                s_chunk = s_chunk.substring(0, (s_chunk.length() - 1));
                                i_lineheight = textWidth(g, fminfo, s_chunk);
                                chunkwidth = textWidth(g, udx_fminfo, s_chunk);
                            }
                            if (s_chunk.length() == 0 && raw_str.length() != 0) {
                                return;
                            }
                        }
                        raw_str = raw_str.substring(s_chunk.length(), raw_str.length());
                        if (raw_str.indexOf("\n") == 0) {
                            raw_str = raw_str.substring(1, raw_str.length());
                        }

                        // adjust the horizontal position (0: left, 1: center, 2: right)
                        if (getHAlign() == 0) {
                            xoffset1 = 0;
                            xvalue = 0;
                        } else if (getHAlign() == 1) {
                            if (isPrinterGraphics) {
                                Font updatefont = new Font(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                                Font tmpFont = g.getFont();
                                g.setFont(updatefont);
                                xoffset1 = (v_innerwidth * (int) n_mag - textWidth(g, g.getFontMetrics(updatefont), s_chunk)) / ((int) n_mag * 2);
                                g.setFont(tmpFont);
                            } else {
                                xoffset1 = (v_innerwidth - (double) i_lineheight) / 2.0;
                            }
                            if ((innerwidth - (double) chunkwidth) / 2.0 < 0) {
                                xoffset1 = 0;
                                xvalue = 0;
                            }
                        } else if (getHAlign() == 2) {
                            if (isPrinterGraphics) {
                                Font updatefont = new Font(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                                Font tmpFont = g.getFont();
                                g.setFont(updatefont);
                                xoffset1 = (v_innerwidth * (int) n_mag - textWidth(g, g.getFontMetrics(updatefont), s_chunk)) / (int) n_mag;
                                g.setFont(tmpFont);
                            } else {
                                xoffset1 = (v_innerwidth - (double) i_lineheight);
                            }
                            if ((innerwidth - (double) chunkwidth) < 0) {
                                xoffset1 = 0;
                                xvalue = 0;
                            }
                        }

                        // stop at the first line that falls outside the box
                        if (
                                (yvalue >= (udx_fontsize - udx_leading))
                                        && (yvalue <= innerheight)) {
                            // Trailing spaces are trimmed only when drawing. Alignment was
                            // computed on the untrimmed chunk.
                            drawString(g, StringUtil.rtrim(s_chunk), (int) (xoffset1 + xoffset), (int) (yoffset1 + yoffset), underlined, strike);
                        } else {
                            // After this break, yvalue still lies outside the box, so the check
                            // after the loop also keeps the remainder from being drawn.
                            break;
                        }
                        yoffset1 = yoffset1 + (double) v_fontsize;
                        yvalue = yvalue + (double) udx_fontsize;
                    }

                    if (raw_str == null || raw_str.length() == 0) {
                        return;
                    }

                    if (getHAlign() == 0) {
                        xoffset1 = 0;
                        xvalue = 0;
                    } else if (getHAlign() == 1) {
                        if (isPrinterGraphics) {
                            Font updatefont = new Font(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                            Font tmpFont = g.getFont();
                            g.setFont(updatefont);
                            xoffset1 = (v_innerwidth * (int) n_mag - textWidth(g, g.getFontMetrics(updatefont), raw_str)) / ((int) n_mag * 2);
                            g.setFont(tmpFont);
                        } else {
                            xoffset1 = (v_innerwidth - (double) textWidth(g, fminfo, raw_str)) / 2.0;
                        }
                        if ((innerwidth - textWidth(g, udx_fminfo, raw_str)) / 2.0 < 0) {
                            xoffset1 = 0;
                            xvalue = 0;
                        }
                    } else if (getHAlign() == 2) {
                        if (isPrinterGraphics) {
                            Font updatefont = new Font(getFontName(), getFontStyle(), (int) n_mag * v_fontsize);
                            Font tmpFont = g.getFont();
                            g.setFont(updatefont);
                            xoffset1 = (v_innerwidth * (int) n_mag - textWidth(g, g.getFontMetrics(updatefont), raw_str)) / (int) n_mag;
                            g.setFont(tmpFont);
                        } else {
                            xoffset1 = (v_innerwidth - (double) textWidth(g, fminfo, raw_str));
                        }
                        xvalue = (innerwidth - textWidth(g, udx_fminfo, raw_str));
                        if (xoffset1 < 0) {
                            xvalue = 0;
                            xoffset1 = 0;
                        }
                    }

                    // This draws the remainder only when its line still lies inside the box.
                    if (yvalue >= (udx_fontsize - udx_leading) && yvalue <= innerheight) {
                        drawString(g, StringUtil.rtrim(raw_str), (int) (xoffset1 + xoffset), (int) (yoffset1 + yoffset), underlined, strike);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

}
