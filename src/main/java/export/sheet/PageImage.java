/*
 * Holds an image placed on a sheet page: its position and size, a style reference, and either a
 * path string or the image converted to PNG bytes. The second constructor converts an AWT Image
 * through encodeImage. encodeImage first renders a non-buffered image into an ARGB BufferedImage
 * and waits for it on a shared MediaTracker, then writes PNG bytes with ImageIO.
 */
package export.sheet;

import export.sheet.cell.CellStyle;

import encoding.ImageEncoder2;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class PageImage {
  public String name;
  public int x;
  public int y;
  public int width;
  public int height;
  public String value;
  public Image image = null;
  public CellStyle heightSource;
  /**
   * Set only by the Image constructor; it stays null with the path constructor or when encoding
   * fails.
   */
  byte[] imageBytes = null;
  /**
   * One tracker serves every instance, with all images under ID 0; waitForImage adds, waits on and
   * removes each image in turn.
   */
  public static final MediaTracker tracker = new MediaTracker(new TrackerComponent());

  public PageImage(String pathOrData, int x, int y, int width, int height, String imagePath, CellStyle heightSource) {
    this.name = pathOrData;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.value = imagePath;
    this.heightSource = heightSource;
  }
  
  public PageImage(String pathOrData, int x, int y, int width, int height, Image img, CellStyle heightSource) {
    this.name = pathOrData;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.heightSource = heightSource;
    this.imageBytes = encodeImage(img);
  }
  
  public final String getName() {
    return this.name;
  }
  
  public final int getX() {
    return this.x;
  }
  
  public final int getY() {
    return this.y;
  }
  
  public final int getWidth() {
    return this.width;
  }
  
  public final int getHeight() {
    return this.height;
  }
  
  public final String getValue() {
    return this.value;
  }
  
  public final byte[] getImageBytes() {
    return this.imageBytes;
  }
  
  /** The item type the cell was added with: "Number", "Formula", "Image", "Line" or other text. */
  public final String getAddImage() {
    return this.name;
  }
  
  /** The width, in drawing units. */
  public final int getAppend() {
    return this.width;
  }
  
  /** The height, in drawing units. */
  public final int getClose() {
    return this.height;
  }
  
  public final CellStyle getHeightSource() {
    return this.heightSource;
  }
  
  public static final byte[] encodeImage(Image img) {
    byte[] encodedBytes = null;
    String encodingFormat = null;
    BufferedImage buff;
    // Images that are not a BufferedImage are drawn onto a new TYPE_INT_ARGB buffer (type 2) sized
    // by the source's own getWidth(null) and getHeight(null).
    if (!(img instanceof BufferedImage)) {
      buff = new BufferedImage(img.getWidth(null), img.getHeight(null), 
          2);
      
      buff.createGraphics().drawImage(img, null, null);
      waitForImage(buff);
    } else {
      buff = (BufferedImage)img;
    } 
    if (buff instanceof BufferedImage) {
      encodingFormat = "PNG";
      ByteArrayOutputStream imageStream = null;
      try {
        imageStream = new ByteArrayOutputStream();
        // On a write failure a warning is printed and null is returned; the stream is closed in
        // finally either way.
        ImageIO.write(buff, encodingFormat, imageStream);
        encodedBytes = imageStream.toByteArray();
      } catch (Exception e) {
        System.out.println("Warning : " + e.toString());
        e.printStackTrace();
      } finally {
        try {
          if (imageStream != null)
            imageStream.close(); 
        } catch (Exception e) {}
      } 
    } else {
      ImageEncoder2 encoder = new ImageEncoder2(buff);
      encodedBytes = encoder.encode(encoder.getData());
    } 
    return encodedBytes;
  }
  
  public static final void waitForImage(Image img) {
    try {
      // If the wait is interrupted, removeImage is skipped and the image stays registered with the
      // shared tracker.
      tracker.addImage(img, 0);
      tracker.waitForID(0);
      tracker.removeImage(img, 0);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } 
  }
}
