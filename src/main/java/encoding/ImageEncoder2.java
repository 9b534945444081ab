package encoding;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Encodes an AWT image as PNG: getData grabs its ARGB pixels, encode writes them.
 */
public class ImageEncoder2 {
  private final Image image;
  private int width;
  private int height;

  public ImageEncoder2(Image image) {
    this.image = image;
  }

  /**
   * The pixels row by row as ARGB; null when they cannot be grabbed.
   */
  public int[] getData() {
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
    try {
      if (!grabber.grabPixels())
        return null;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    }
    width = grabber.getWidth();
    height = grabber.getHeight();
    return (int[]) grabber.getPixels();
  }

  /**
   * PNG bytes of the pixels from getData; null when there are none or writing fails.
   */
  public byte[] encode(int[] pixels) {
    if (pixels == null || width <= 0 || height <= 0)
      return null;
    BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    buffer.setRGB(0, 0, width, height, pixels, 0, width);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(buffer, "PNG", out);
    } catch (IOException e) {
      return null;
    }
    return out.toByteArray();
  }
}
