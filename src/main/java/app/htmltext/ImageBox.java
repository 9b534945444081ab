/*
 * Lays out an inline image as a box whose width is count and height is depth, and draws it through
 * an ImageColumnItem when printing. parseAttributes takes the size from CSS first, then from the
 * width and height attributes, then from the image's own pixels, and scales it down to fit. draw
 * uses the selected flag to split an image that crosses boundY over two calls.
 */
package app.htmltext;

import app.dom.HtmlElement;

import codec.Base64Decoder;
import com.quadebex.common.util.ImageLoader;
import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.repository.item.ImageColumnItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.Hashtable;


class ImageBox extends RenderElement {
  public String src = "";
  /**
   * Keeps the full src, because parseAttributes replaces src with only the base64 payload and draw
   * restores the full value for printing.
   */
  public String originalSrc = "";
  private boolean isBase64 = false;
  final HtmlLayout htmlLayout;

  ImageBox(HtmlLayout htmlLayout) { super(htmlLayout);
  this.htmlLayout = htmlLayout;
  }

  public final void parseAttributes(HtmlElement imageElement, int maxSpace) {
    this.applyStyle(imageElement);
    align = maxSpace;

    src = imageElement.getAttribute("src");
    originalSrc = src;
    count = (int) Math.ceil(htmlLayout.getSize((String) this.styleMap.get("width")));
    depth = (int) Math.ceil(htmlLayout.getSize((String) this.styleMap.get("height")));

    // A negative size from the style counts as unspecified, so the HTML attribute is tried next.
    if (count < 0 && imageElement.getAttribute("width") != null)
      count = (int) Math.ceil(htmlLayout.getSize(imageElement.getAttribute("width")));
    if (depth < 0 && imageElement.getAttribute("height") != null)
      depth = (int) Math.ceil(htmlLayout.getSize(imageElement.getAttribute("height")));

    // size missing: take it from the image itself
    if (!StrUtil.isNull(src) && (count < 0 || depth < 0)) {
      int w = 0, h = 0;
      try {
        Image image = null;
        Image imagetemp = null;

        // Needs "base64," after position 0, as in a data URI; only the text after it is decoded.
        if (src.indexOf("base64,") > 0) {
          isBase64 = true;
          src = src.substring(src.indexOf("base64,") + 7);
          byte[] decimg = (new Base64Decoder()).decode(src);
          image = ImageLoader.decodeImage(decimg);

          w = (int) (image.getWidth(null) * 0.75);
          h = (int) (image.getHeight(null) * 0.75);
        } else {
          image = ImageLoader.loadImage(this.src);
          w = (int) (image.getWidth(null) * 0.75);
          h = (int) (image.getHeight(null) * 0.75);
        }
      } catch (Exception sErr) {

      }

      // A load failure is ignored and leaves w and h at 0, so the sizes stay unresolved. Example:
      // a 200x100 image gives w=150 and h=75; with count=300 given, depth=ceil(75*300/150)=150,
      // and count is recomputed as ceil(150*150/75)=300.
      if (w > 0 && h > 0) {
        if (count < 0 && depth < 0) {
          count = w;
          depth = h;
        }
        else {
          if (count > 0)
            depth = (int) Math
                .ceil( (float) h * count / w);
          if (depth > 0)
            count = (int) Math
                .ceil( (float) w * depth / h);
        }
      }
    }
    // shrink to the available space, keeping the aspect ratio
    if (count > maxSpace || depth > htmlLayout.maxWidth) {
      // One factor for both sides keeps the ratio: count=400, depth=200, maxSpace=300 and
      // maxWidth=100 give min(0.75, 0.5)=0.5, so the box becomes 200x100.
      float wrate = 1f;
      if (count > maxSpace) {
        wrate = ( (float) maxSpace / count);
      }
      if (depth > htmlLayout.maxWidth) {
        wrate = Math.min(wrate, ( (float) htmlLayout.maxWidth / depth));
      }
      count = (int) (count * wrate);
      depth = (int) (depth * wrate);
    }
  }

  @Override
  public final int draw(Graphics2D g, int x, int y, int boundY,double zoomVal,  boolean toPrinter) {
    // does not fit above boundY: on the first pass report it and draw nothing
    if (y + depth > boundY) {
      if (!selected) {
        filled = false;
        selected = true;
        return y;
      }
      // On the second call, the image is drawn in the space left above boundY.
      selected = false;
      // The clipped height replaces depth for good.
      depth = boundY - y;
    }
    else
      selected = false;
    // Off the printer nothing is painted, but y still advances by depth.
    if (toPrinter) {
      if (isBase64) {
        src = originalSrc;
      }

      ImageColumnItem imageColumnItem = new ImageColumnItem("IMAGECOLUMN", "",new Point(0,0), new Point(count,depth), Color.black, new Hashtable(), true,
          Color.white, true, "", null, 0, 0, false, false, 0, 0, 0, "", "", "", "", 0, false, "", new Hashtable(), "", "H", new Hashtable(),false,0);
      imageColumnItem.setUbiViewer(htmlLayout.viewerOf());
      imageColumnItem.setWidth(count);
      imageColumnItem.setHeight(depth);
      imageColumnItem.setValue(src);
      imageColumnItem.setIsHtmlItem(true);
      imageColumnItem.setOriginalSize(false);
      imageColumnItem.setFixedRate(true);
      imageColumnItem.setBorderProps(imageColumnItem.makeBorderProperties());
      imageColumnItem.drawAtPrint(g,x,y,zoomVal);
    }
    int ret = y + depth;
    filled=true;
    return ret;
  }

  @Override
  public final int measureHeight() {
          // Once drawn, the image needs no more vertical space.
          if(filled)return 0;
          return depth;
        }




}
