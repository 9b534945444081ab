/*
 * Static drawing helpers for report export that paint filled or bordered rectangles, ellipses and
 * styled lines, with border geometry handed to BorderPainter, and that draw text into a box. Text
 * takes one of two paths: the multiline path configures a LabelRenderer that measures and paints,
 * while the single-font path splits on newlines, justifies each line and draws it through
 * drawTextRun. drawTextRun expands tabs to stops eight spaces wide, and measureTabbedWidth repeats
 * the same tab rules so that centering and right alignment match the drawn width. Most methods set
 * the paint, and the text path sets the font, on the shared Graphics2D and leave them in place for
 * later calls.
 */
package com.quadebex.viewer.report.export.urf;

import text.layout.LabelRenderer;
import text.layout.TextPainter;
import text.layout.WrappedTextLayout;

import app.report.model.FormatSet;

import app.htmltext.FontFallback;
import app.htmltext.BorderPainter;

import app.log.GlobalSettings;

import com.quadebex.common.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

public class GraphicsPainter {

   /**
    * A null fill draws nothing and leaves the paint unchanged.
    */
   public static final void fillRect(Graphics2D g2d, double x, double y, double width, double height, Color fill) {
      Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, height);
      if (fill != null) {
         g2d.setPaint(fill);
         g2d.fill(rect);
      } 
   }

   /**
    * The fill is painted before the border so the border stays on top; roundEdge 0 gives square
    * corners for both fill and border, any other value rounds both using roundSize. The border is
    * drawn even when fill is null.
    */
   public static final void fillRectWithBorder(Graphics2D g2d, double x, double y, double width, double height, Color border, int weight, int style, int roundEdge, int roundSize, Color fill) {
      Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, height);
      if (fill != null) {
         g2d.setPaint(fill);
         if (roundEdge == 0) g2d.fill(rect);
         else BorderPainter.fillRoundRect(g2d, rect, roundSize);
      }

      g2d.setPaint(border);
      if (roundEdge == 0) 
         BorderPainter.drawRect(g2d, rect, weight, style);
      else BorderPainter.drawRoundRect(g2d, rect, weight, style, roundSize);
   }

   /**
    * Antialiasing is switched on only around this shape and set off afterwards; the previous
    * stroke is saved and put back, while the paint stays at the border color.
    */
   public static final void drawEllipse(Graphics2D g2d, double x, double y, double width, double height, Color border, Stroke stroke, Color fill) {
      Stroke oldStroke = g2d.getStroke();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setStroke(stroke);
      
      Ellipse2D.Double ellipse = new Ellipse2D.Double(x, y, width, height);
      if (fill != null) {
         g2d.setPaint(fill);
         g2d.fill(ellipse);
      }

      g2d.setPaint(border);
      g2d.draw(ellipse);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      g2d.setStroke(oldStroke);      
   }
   
   /**
    * Only the color is set here; line geometry, style, weight and rounding are handled by
    * BorderPainter.drawStyledLine.
    */
   public static final void drawFramedRect(Graphics2D g2d, double x, double y, double width, double height, Color color, int weight, int style, boolean round) {
      g2d.setPaint(color);
      BorderPainter.drawStyledLine(g2d, x, y, width, height, style, weight, round);
   }
   
   /**
    * Sets the border color, then lets BorderPainter.drawLineEnds draw dashes of the given length
    * and space at the chosen corners.
    */
   public static final void drawPatternRect(Graphics2D g2d, double x, double y, double width, double height, Color border, int weight, int length, int space, int topLeft, int bottomRight) {
      g2d.setPaint(border);
      BorderPainter.drawLineEnds(g2d, x, y, width, height, length, weight, space, topLeft, bottomRight);
   }
   
   /**
    * Same as drawTextInBounds with allowOverflow false.
    */
   public static final void drawText(Graphics2D g2d, double x, double y, double width, double height, String s, int hJustify, int vJustify, Font oldFont, int fontStyle, int fontSize, Color fontColor, boolean uline, Color underlineColor, boolean strike, Color strikeColor, boolean wordWrap, int lineSpacing, int unused, int fontWidthPercent, boolean multiline, int rotation, boolean highlightTransparent, Color highlightColor, boolean superscript, boolean subscript, int minLineHeight, int firstLineIndent, FormatSet formats, boolean multiFont, FontFallback fontTable, double scale) {
      drawTextInBounds(g2d, x, y, width, height, s, hJustify, vJustify, oldFont, fontStyle, fontSize, fontColor, uline, underlineColor, strike, strikeColor, wordWrap, lineSpacing, unused, fontWidthPercent, multiline, rotation, highlightTransparent, highlightColor, superscript, subscript, minLineHeight, firstLineIndent, formats, multiFont, fontTable, scale, false);
   }
   
   /**
    * allowOverflow is passed only to the multiline renderer; single-line drawing ignores it.
    */
   public static final void drawTextInBounds(Graphics2D g2d, double x, double y, double width, double height, String s, int hJustify, int vJustify, Font oldFont, int fontStyle, int fontSize, Color fontColor, boolean uline, Color underlineColor, boolean strike, Color strikeColor, boolean wordWrap, int lineSpacing, int unused, int fontWidthPercent, boolean multiline, int rotation, boolean highlightTransparent, Color highlightColor, boolean superscript, boolean subscript, int minLineHeight, int firstLineIndent, FormatSet formats, boolean multiFont, FontFallback fontTable, double scale, boolean allowOverflow) {            
      if (multiline) {    
         g2d.setPaint(fontColor);
         // The multiline font takes only the family name from oldFont; style and size come from
         // the separate arguments.
         Font font = new Font(oldFont.getName(),fontStyle, fontSize);
         // fontWidthPercent is a percentage of regular glyph width, so 100 leaves the font unchanged
         // and 80 gives a WIDTH of 0.8.
         if (fontWidthPercent != 100) {                  
            Map attributes = new Hashtable();
            float attrValue = TextAttribute.WIDTH_REGULAR.floatValue();
            attrValue = (float) fontWidthPercent / 100f;
            attributes.put(TextAttribute.WIDTH, attrValue);
            font = font.deriveFont(attributes);
         } 
         g2d.setFont(font);
         
         // Bounds are cast to int, so fractional parts of position and size are dropped.
         Rectangle bounds = new Rectangle((int)x, (int)y, (int)width, (int)height);
         LabelRenderer renderer;
         // A FormatSet with at least one format selects WrappedTextLayout; null or empty formats
         // fall back to TextPainter.
         if (formats != null && formats.getFormatCount() >= 1) 
             renderer = new WrappedTextLayout(s, lineSpacing, formats);
         else renderer = new TextPainter(s, lineSpacing);
         // Font fallback is installed only when multiFont is set and a table is given.
         if (multiFont && fontTable != null) renderer.setFontFallback(fontTable);
         renderer.setRotation(rotation);
         renderer.setHighlightTransparent(highlightTransparent);
         renderer.setHighlightColor(highlightColor);
         renderer.setSuperscript(superscript);
         renderer.setSubscript(subscript);
         renderer.setMinLineHeight(minLineHeight);
         renderer.setFirstLineIndent(firstLineIndent);
         renderer.setUnderlineColor(underlineColor);
         renderer.setStrikeColor(strikeColor);
         // Measurement runs after g2d holds the final font and before painting, so the layout is
         // computed with the font that will draw it.
         renderer.measureText(g2d, fontSize);
         renderer.paintLabelFull(g2d, bounds, hJustify, vJustify, uline,  strike, scale, true, wordWrap, allowOverflow);
         // Returning here keeps the single-font drawing below from painting the text a second
         // time.
         return;
      }
      
      double leftx = 0, topy = 0, marginx = 0, marginy = 0;      
      g2d.setPaint(fontColor);
      Font font = g2d.getFont();
      // This path draws with oldFont as given and ignores fontStyle, fontSize, fontWidthPercent,
      // highlight, rotation and formats.
      g2d.setFont(oldFont);             
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(oldFont);   
      double lineHeight = getLineLeading(oldFont);
      String fontName = oldFont.getFontName();   
      // The point size doubles as the line pitch: each drawn line moves topy down by itemHeight.
      int itemHeight = oldFont.getSize();
      int itemWidth = fm.charWidth(' ');
      // Line count is newlines plus one, so "a\nb" gives 2 and text ending in a newline counts an
      // empty last line.
      int numberOfLines = countOccurrences(s, "\n") + 1;
      
      //determine the top y location of first line after vertically justify
      if (vJustify == 0)
      {
         marginy = 0;
         // topy is the baseline of the first line: one font size below the top margin, raised by
         // the leading. A vJustify outside 0 to 2 leaves topy at 0, putting the first baseline at
         // y.
         topy = marginy + itemHeight - lineHeight;
      } 
      else if (vJustify == 1)
      {
         // Example: height 100, size 10, 3 lines gives marginy (100 - 30) / 2 = 35, and with
         // leading 2 the first baseline is at 43.
         marginy = (height - itemHeight*numberOfLines) / 2;
         topy = marginy + itemHeight - lineHeight;
      } 
      else if (vJustify == 2)
      {
         // Text taller than the box gives a negative margin, so bottom-justified lines start above
         // y.
         marginy = height - itemHeight*numberOfLines;
         topy = marginy + itemHeight - lineHeight;
      }     
      // Each pass takes the text up to the next newline and drops it, with its newline, from the
      // front of s.
      while(s.indexOf('\n') != -1) {     //multi-lines
         String line = "";
         if (s.indexOf('\n') != -1)
            line = s.substring(0, s.indexOf('\n'));
         // The newline is still at the front of s here and is removed just below.
         s = s.substring(line.length(), s.length());
         
         int tabPad = 0;
         // Width is measured with tabs expanded, so centering and right alignment use the same
         // width drawTextRun will cover.
         int lineWidth = measureTabbedWidth(g2d, fm, line);

         if (s.indexOf('\n') == 0) s = s.substring(1, s.length());
         
         //draw the line after justifying horizontally
         if (hJustify == 0)
         {
            marginx = 0;
            leftx = marginx;
         } else if (hJustify == 1)
         {
            // Example: width 200 and lineWidth 60 give marginx 70; a line wider than the box gets
            // a negative margin and starts left of x.
            marginx = (width - lineWidth)/2;
            leftx = marginx;
         } 
         else if (hJustify == 2)
         {
            marginx = (width - lineWidth);
            leftx = marginx;
         } 
       
         // Trailing whitespace is trimmed before drawing; a hJustify outside 0 to 2 keeps the
         // previous line's leftx, which starts at 0.
         drawTextRun(g2d, StringUtil.rtrim(line), (int)(x + leftx), (int)(y + topy), uline, strike);
         
         topy += itemHeight;
      }
      
      // After the loop s holds only the text after the last newline; it is empty when the text
      // ended with a newline or was empty, so nothing more is drawn.
      if (s.length() == 0) return;
      
          //the rest part with no '\n' then draw the line after justifying horizontally
      if (hJustify == 0) 
      {
         marginx = 0;
         leftx = marginx;
      } else if (hJustify == 1) 
      {
         // The last line is justified with the same rules as the lines inside the loop.
         marginx = (width -measureTabbedWidth(g2d,fm, s))/2; 
         leftx = marginx;            
      } 
      else if (hJustify == 2) 
      {
         marginx = (width - measureTabbedWidth(g2d,fm, s));
         leftx = marginx;           
      } 
            
      drawTextRun(g2d, StringUtil.rtrim(s), (int)(x + leftx), (int)(y + topy), uline, strike);
}
           
   /**
    * Draws one line at baseline y with the font already on g2d, expanding tabs to stops eight
    * space-widths apart measured from x, then adds a line below the text when underline or outline
    * is set.
    */
   private static final void drawTextRun(Graphics2D g2d, String word, int x, int y, boolean underline, boolean outline) {
        Font unicodeFont = new Font("Dialog", Font.PLAIN, 10);
        Font ascFont = g2d.getFont();
        final int PAD_TABS = 8;
        // Whether the current font can show the digit '1' decides between the glyph-code path and
        // normal string drawing.
        boolean canDisplay = ascFont.canDisplay('1');
        if (!canDisplay) {
           int len = word.getBytes().length;
           // Glyph codes are taken from a Dialog size-10 glyph vector and reused as glyph codes of
           // the current font; this branch expands no tabs and draws no underline.
           GlyphVector    unicodeGlyphVector    = unicodeFont.createGlyphVector (g2d.getFontRenderContext(), word);
           int[]          unicodeGlyphCodes     = unicodeGlyphVector.getGlyphCodes (0, unicodeGlyphVector.getNumGlyphs(), null);
           GlyphVector    ascGlyphVector = ascFont.createGlyphVector(g2d.getFontRenderContext(), unicodeGlyphCodes);
           g2d.drawGlyphVector(ascGlyphVector, x, y);
        } else {
            FontMetrics fm = g2d.getFontMetrics();
        
            int currIdx = -1, prevIdx = -1;
            int currentWidth = 0;
        
            int tabStopWidth;
            int spaceWidth = 0, tabSize = 0;
        
            String t = "";

            boolean boldNoFill = false;
            Font drawAsFont = null;
            FontMetrics plainFm = fm;
            
            // A bold font whose name canEmbolden accepts is spaced with the metrics of the plain
            // font of the same name and size.
            if(ascFont != null &&
                ascFont.getStyle() == Font.BOLD && 
                canEmbolden(ascFont.getName())) {
                drawAsFont = new Font(ascFont.getName(), Font.PLAIN, ascFont.getSize());
                plainFm = g2d.getFontMetrics(drawAsFont);
                boldNoFill = true;
                spaceWidth = plainFm.charWidth(' ');
                tabSize = PAD_TABS * spaceWidth;
            } else {
                // Cache the space width and tabbing size
                spaceWidth = fm.charWidth(' ');
                tabSize = PAD_TABS * spaceWidth;
            }
            
            // currentWidth holds an absolute x position here, so tab stops are computed from its
            // distance to x.
            if(!boldNoFill) {
                // Drawing position starts at x
                currentWidth = x;
                // Look for tabs and replace them with equivalent spacing
                while((currIdx = word.indexOf('\t', currIdx + 1)) >= 0) {
                    t = word.substring(prevIdx+1, currIdx);                                       
                    g2d.drawString(t, currentWidth, y);
                    
                    currentWidth += fm.stringWidth(t);
                    
                    // Compute zero-based width according to string start
                    tabStopWidth = currentWidth - (x);
                    tabStopWidth /= tabSize;
                    tabStopWidth ++;
                    tabStopWidth *= tabSize;
                    
                    // Check if next tab stop is at least a space beyond current width
                    // If it isn't, then add an extra tab stop
                    if((x +tabStopWidth) - currentWidth < spaceWidth) {
                        tabStopWidth += tabSize;
                    }
                    // Overwrite current position
                    currentWidth = x + tabStopWidth;
                    prevIdx = currIdx;
                }
            
                // The text after the last tab, or the whole word when it has no tab, is drawn at
                // the final position.
                g2d.drawString(word.substring(prevIdx+1, 
                                                  word.length()),
                                   currentWidth,
                                   y);
            } else {
                // Draw character by character, spaced with the plain font's metrics
                for(int j = 0; j < word.length(); j++) {
                    char tid = word.charAt(j);
                    if(tid == '\t') {
                        tabStopWidth = currentWidth / tabSize;
                        tabStopWidth ++;
                        tabStopWidth *= tabSize;
                        
                        // Check if next tab stop is at least a space beyond current width
                        // If it isn't, then add an extra tab stop
                        if(tabStopWidth - currentWidth < spaceWidth) {
                            tabStopWidth += tabSize;
                        }
                        
                        currentWidth = tabStopWidth;
                    } else {
                        g2d.drawString(tid+"",x+currentWidth,y);
                        currentWidth += plainFm.charWidth(tid);
                    }
                }
            }
            
            // The line is placed one descent below the baseline and spans stringWidth of the whole
            // word, which counts tabs at their glyph width rather than expanded; only one line is
            // drawn even when both flags are set.
            if (underline) {
                FontMetrics m = g2d.getFontMetrics();
                int width = m.stringWidth(word);
                int desc = Math.max(m.getDescent(), 0);
                g2d.drawLine(x, y + desc, x + width, y + desc);
            } else if (outline) {
                FontMetrics m = g2d.getFontMetrics();
                int width = m.stringWidth(word);
                int desc = Math.max(m.getDescent(), 0);
                g2d.drawLine(x, y + desc, x + width, y + desc);
            }
        }
    
   }

   /**
    * Returns the font's leading rounded to whole pixels, measured on an empty string with the
    * font's own transform and without antialiasing or fractional metrics.
    */
   private static final int getLineLeading(Font font) {
      LineMetrics m = font.getLineMetrics("", 
                                          new FontRenderContext(font.getTransform(), 
                                                                false,
                                                                false));
      return Math.round(m.getLeading());
   }
   
   /**
    * Returns the pixel width of word under the same tab rules drawTextRun uses, with the start
    * fixed at 0; a bold font accepted by canEmbolden is measured with its plain counterpart, as
    * drawTextRun spaces it. With no tab the result is just stringWidth of the word.
    */
   private static final int measureTabbedWidth(Graphics2D g2d, FontMetrics fm, String word) {
      int spaceWidth = 0, tabSize = 0;
      final int PAD_TABS = 8;
      int currIdx = -1, prevIdx = -1;
      int currentWidth = 0;
      
      int tabStopWidth;
      int x = 0;
      
      String t = "";
      
      // Cache the space width and tabbing size
      spaceWidth = fm.charWidth(' ');
      tabSize = PAD_TABS * spaceWidth;
      
      // Look for tabs and replace them with equivalent spacing
      
      Font font = fm.getFont();
      if(font.getStyle() == Font.BOLD && 
         canEmbolden(font.getName())) {
         Font drawAsFont = new Font(font.getName(), Font.PLAIN, font.getSize());
         fm = Toolkit.getDefaultToolkit().getFontMetrics(drawAsFont);
         spaceWidth = fm.charWidth(' ');
         tabSize = PAD_TABS * spaceWidth;
      }
      
      while((currIdx = word.indexOf('\t', currIdx + 1)) >= 0) {
         t = word.substring(prevIdx+1, currIdx);                                       
         
         currentWidth = currentWidth + fm.stringWidth(t);
         
         // Compute zero-based width according to string start
         tabStopWidth = currentWidth - x;
         tabStopWidth /= tabSize;
         tabStopWidth ++;
         tabStopWidth *= tabSize;
         
         // Check if next tab stop is at least a space beyond current width
         // If it isn't, then add an extra tab stop
         if((tabStopWidth) - currentWidth < spaceWidth) {
            tabStopWidth += tabSize;
         }
         
         // Overwrite current position
         currentWidth = x + tabStopWidth;
         prevIdx = currIdx;
      }
      
      currentWidth = currentWidth + fm.stringWidth(word.substring(prevIdx+1, 
                                                                  word.length()));
      
      return currentWidth;
   }
   
   /**
    * Each match moves the search one character past its start, so with the single-character
    * newline pattern every newline counts once: "a\nb\n" gives 2.
    */
   private static final int countOccurrences(String s, String findStr) {
      int ccount = 0;
      
      while(s.indexOf(findStr) != -1) {
         s = s.substring(s.indexOf(findStr) + 1);
         ccount++;
      }
      return ccount;
   }
   
   /**
    * A font is spaced as emboldened unless its name, upper-cased, is listed in
    * GlobalSettings.pending.
    */
   private static final boolean canEmbolden(String fontName) {
      if(GlobalSettings.pending.contains(fontName.toUpperCase())) {
         return false;
      } else {
         return true;
      }
   }
}
