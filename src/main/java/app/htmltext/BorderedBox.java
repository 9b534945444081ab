/*
 * Draws a fixed-size box with optional borders and background for an HTML element, painting it
 * through a TextItem after layout has read its size and style. layout must run first; draw then
 * either paints the whole box or, when it does not fit above bottomLimit, leaves it for a later
 * call, and measureHeight reports the space still needed.
 */
package app.htmltext;

import app.dom.HtmlElement;

import com.quadebex.viewer.report.repository.item.TextItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Hashtable;

class BorderedBox extends RenderElement {
   public BorderColors border = null;
   public Color background = null;
   public int widthType = 0;
   public int offsetX = 0;
   private int padding = 3;
   final HtmlLayout htmlLayout;

   public BorderedBox(HtmlLayout htmlLayout) {
      super(htmlLayout);
      this.htmlLayout = htmlLayout;
   }

   public final void layout(HtmlElement element, int width) {
      this.align = width;
      this.applyStyle(element);
      if(this.styleMap.size() < 1) {
         this.depth = 1;
         this.count = width;
         this.widthType = 1;
         this.border = new BorderColors(this.htmlLayout);
         this.border.borderTop.setThickness(0);
         this.border.borderTop.setType(1);
         this.background = new Color(0, 0, 0);
      } else {
         this.depth = this.htmlLayout.getSize((String)this.styleMap.get("height"));
         this.count = this.htmlLayout.getSize((String)this.styleMap.get("width"));
         this.widthType = this.htmlLayout.parseUnit((String)this.styleMap.get("width"));
         this.border = this.htmlLayout.parseBorder(this.styleMap);
         this.background = this.htmlLayout.parseColor((String)this.styleMap.get("background-color"));
      }

   }

   @Override
   public final int draw(Graphics2D g2D, int x, int y, int bottomLimit, double zoom, boolean paint) {
      // The box is never split: it needs its depth plus padding above and below, and otherwise it
      // returns y unchanged with filled false.
      if(y + this.depth + this.padding * 2 > bottomLimit) {
         this.filled = false;
         return y;
      } else {
         int boxWidth = this.align;
         // percentage width: shrink and center the box
         if(this.widthType == 2 && this.count > 0) {
            // Example: an align of 400 with a width of 50 percent gives a box 200 wide, offset by
            // 100 to centre it.
            boxWidth = (int)((double)this.align * ((double)this.count / 100.0D));
            this.offsetX = (this.align - boxWidth) / 2;
         }

         TextItem item = new TextItem("TEXT", "", new Point(0, 0), new Point(boxWidth, this.depth), Color.black, new Hashtable(), true, Color.white, true, "", htmlLayout.font, 0, 0, false, false, 0, 0, 0, "", "", "", "", 0, false, "", new Hashtable(), "", "H", new Hashtable(), 0);
         item.setUbiViewer(HtmlLayout.viewerOf(this.htmlLayout));
         item.setBorderProps(item.makeBorderProperties());
         item.setIsHtmlItem(true);
         if(this.background != null) {
            item.setBackground(this.background);
            item.setTransparent(false);
         }

         if(this.border != null) {
            item.setBorder("T", this.border.borderTop);
            item.setBorder("B", this.border.borderBottom);
            item.setBorder("L", this.border.borderLeft);
            item.setBorder("R", this.border.borderRight);
         }

         // Padding is added above and below the box, so the returned y lies depth + 6 below the
         // given one.
         y += this.padding;
         item.drawAtPrint(g2D, x + this.offsetX, y, zoom);
         y += this.depth;
         y += this.padding;
         this.filled = true;
         return y;
      }
   }

   @Override
   public final int measureHeight() {
      return this.filled?0:this.depth + this.padding * 2;
   }
}
