/*
 * Holds one placed image: a name, position and size, plus a value with slot and format, a listener
 * shape, or an AWT image. Any constructor that takes an Image encodes it to PNG bytes at once
 * through toBytes. For a toolkit image, toBytes first blocks on a shared MediaTracker through
 * waitFor and then draws the image onto an ARGB buffer; a BufferedImage is encoded directly. The
 * getters return the fields themselves, so getImageBytes returns the very array the entry holds.
 */
package app.image;

import encoding.ImageEncoder2;

import report.xlsx.ShapeBase;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/************************************************************************************
 * 이미지 1건(위치, 크기, 이미지 데이터)을 나타내는 class
 ***********************************************************************************/
public class ImageEntry {
	public String name; 
	public int x;
	public int y;
	public int width;
	public int height;
	public String value;
	/**
	 * The slot and format defaults stay in place unless the value constructor sets them; the image
	 * and listener constructors never touch them.
	 */
	public int slot = -1;
	public int format = 0;
	
	// 이미지 데이타 정보
	public Image image = null;
	/**
	 * Filled once by the image constructors; it is null for value and listener entries, and also
	 * when PNG encoding fails.
	 */
	byte[] imageBytes = null;	
	/**
	 * The crop and output fields are only stored; constructors that do not take them leave them at
	 * zero.
	 */
	public int cropX = 0;
	public int cropY = 0;
	public int cropWidth = 0;
	public int cropHeight = 0;
	public int outWidth  = 0;
	public int outHeight = 0;
	public boolean enabled = true;
	
	public ShapeBase listener = null;
	
	/**
	 * Builds a value-only entry, so image and imageBytes stay null.
	 */
	public ImageEntry(String name, int x, int y, int width, int height, int slot, int format, String value) {
		this.name 	= name;
		this.x 		= x;
		this.y 		= y;
		this.width 	= width;
		this.height	= height;
		this.slot   = slot;
		this.format = format;
		this.value  = value;
	}
	
	public ImageEntry(String name, int x, int y, int width, int height, Image image) {
		this.name = name;
		this.x 	  = x;
		this.y 	  = y;
		this.width  = width;
		this.height = height;
		this.image = image;

		// Encoding is eager, so a toolkit image that is still loading blocks this constructor
		// until the MediaTracker wait ends.
		this.imageBytes = toBytes(this.image);
		this.cropWidth  = 0;
		this.cropHeight = 0;
		this.cropX = 0;
		this.cropY = 0;
	}
	
	public ImageEntry(String name, int x, int y, int width, int height, int cropWidth, int cropHeight, Image image) {
		this.name = name;
		this.x 	  = x;
		this.y 	  = y;
		this.width  = width;
		this.height = height;
		this.image = image;

		this.imageBytes = toBytes(this.image);
		this.cropWidth  = cropWidth;
		this.cropHeight = cropHeight;
		this.cropX = 0;
		this.cropY = 0;
	}
	
	/**
	 * cropX and cropY come right after x and y, before width and height, so callers must keep this
	 * argument order.
	 */
	public ImageEntry(String name, int x, int y, int cropX, int cropY, int width, int height, int cropWidth, int cropHeight, int outWidth, int outHeight, Image image) {
		this.name 	= name;
		this.x 		= x;
		this.y 		= y;
		this.width 	= width;
		this.height = height;
		this.image 	= image;

		this.imageBytes = toBytes(this.image);
		this.cropWidth  = cropWidth;
		this.cropHeight = cropHeight;
		this.cropX 		= cropX;
		this.cropY 		= cropY;
		this.outWidth  	= outWidth;
		this.outHeight 	= outHeight;
	}
	
	/********************************************************************
	 * image 없이 listener만 갖는 생성자
	 *******************************************************************/
	public ImageEntry(String name, int x, int y, int width, int height, ShapeBase listener) {
		// No image is set, so getImageBytes returns null for an entry built this way.
		this.name 	  = name;
		this.x 		  = x;
		this.y 		  = y;
		this.width 	  = width;
		this.height   = height;
		this.listener = listener;
	}
	
	/**
	 *Image 객체를 PNG byte[]로 
	 */
	private static byte[] toBytes(Image inImage) {

		byte[] bytes  	    = null;
		ByteArrayOutputStream out = null;		
		BufferedImage image = null;
	
		// Non-buffered images are copied onto an ARGB buffer of their own size, which keeps
		// transparency in the PNG.
		if((inImage instanceof BufferedImage) == false) {
			
			// Blocks before drawing, because drawImage can return before a toolkit image is fully
			// loaded.
			waitFor(inImage);
			
			// getWidth(null) and getHeight(null) report -1 while the size is still unknown, which
			// is another reason waitFor must run first.
			image = new BufferedImage(inImage.getWidth(null), inImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics2D bg = image.createGraphics();
			// A null transform draws the image at the origin, unscaled.
			bg.drawImage(inImage,null, null);
			bg.dispose();
		} else {
			
			image = (BufferedImage)inImage;
		}
		
		if(image instanceof BufferedImage) {
			
			try {
				out = new ByteArrayOutputStream();
				ImageIO.write(image, "PNG", out);				
				bytes = out.toByteArray();
			} catch (Exception e) {
				// On any write failure a warning is printed and bytes stays null, so the
				// constructor still completes, just without image data.
				System.out.println("Warning : " + e.toString());
				e.printStackTrace();
			} finally {
				try {
					if(out != null) out.close();
				} catch (Exception ignore) {
				}
			}
		} else {
		
			ImageEncoder2 enc2 = new ImageEncoder2(image);
			bytes = enc2.encode(enc2.getData());
		}
		return bytes;
	}

	
	/**
	 * Every call shares one tracker, which is owned by a dummy component; each image is added
	 * under id 0 and removed in finally, so a later wait does not include earlier images.
	 */
	private static final MediaTracker tracker = new MediaTracker(new TrackerComponent());
	private static void waitFor(Image image) {
		try {
			tracker.addImage(image, 0);
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the caller then draws an image that may not have
			// finished loading.
			Thread.currentThread().interrupt();
			e.printStackTrace();
		} finally {
			tracker.removeImage(image, 0);
		}
	}

	/**************************************************************
	 * Field Method
	 **************************************************************/
	public final String getName() { return this.name; }
	public final int getX() { return this.x; }	
	public final int getY() { return this.y; }	
	public final int getWidth() { return this.width; }
	public final int getHeight() { return this.height; }
	public final String getValue() { return this.value; }
	public final byte[] getImageBytes() { return this.imageBytes; }
	public final ShapeBase getListener() { return this.listener; }
	public final int getSlot() { return this.slot; }
	public final int getFormat() { return this.format; }
}
