/*
 * Turns encoded bytes, URLs or file paths into fully loaded AWT Images. BMP, TIFF and WMF use
 * their own decoders, while GIF, JPEG, PNG and anything unrecognised go through the default
 * Toolkit. Each load blocks on a fresh MediaTracker and rejects images whose size is still
 * unknown. Loader failures are rethrown through sneakyThrow without being declared.
 */
package com.quadebex.common.util;

import imaging.BmpDecoder;
import imaging.WmfDecoder;
import lanrotor.TiffImages;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {  
	public static final MediaTracker mediaTracker = new MediaTracker(new DummyComponent());
	
	public static final Image decodeImage(byte [] byteImage) {
		try {
			Image ret = null;
			int typeID = 0;
			// The type is sniffed from the first two bytes, so fewer than two bytes throws an
			// index error.
			int firstByte=byteImage[0] & 0xff;
			int secondByte=byteImage[1] & 0xff;
			if (firstByte==0x47 && secondByte == 0x49) 				typeID=3; //GIF
			else if(firstByte== 0x49 && secondByte== 0x49 ||firstByte==0x4D && secondByte==0x4D) 		typeID=5; // TIFF
			else if(firstByte==0x42 && secondByte==0x4d) typeID=4;// BMP
			else if (firstByte==0xff && secondByte == 0xd8)	typeID=1; //JPG/JPEG
			else if(firstByte == 0x89 && secondByte==0x50) typeID=2;// PNG
			else if((firstByte == 0xD7) && (secondByte == 0xCD)) typeID=6; // WMF
			ByteArrayInputStream bis = null;
			// Only the stream-based decoders need a stream; other types pass the raw array to
			// Toolkit.
			if(typeID == 6 || typeID == 4 || typeID == 5){
				bis = new ByteArrayInputStream(byteImage);
			}
			try {
				switch(typeID){
					case 4: ret= new BmpDecoder().decode(bis);break;
					case 5: ret = TiffImages.read(bis); break;
					case 6: WmfDecoder wmfDecoder = new WmfDecoder(bis); ret = Toolkit.getDefaultToolkit().createImage(wmfDecoder);wmfDecoder=null; break;
					default : ret = Toolkit.getDefaultToolkit().createImage(byteImage);
				}
				if(ret == null) throw new Exception("Image is null");
				// Toolkit images load asynchronously, so waiting here makes width and height known
				// before the check below.
				MediaTracker mt = new MediaTracker(new Canvas());
				mt.addImage(ret, 0);	  
				try{
					mt.waitForAll();
				} catch(InterruptedException interrupted){
					throw new Exception("Error waiting for image !"+interrupted.getMessage());
				}
			} catch (Exception e){
				throw e;	
			}
			// A width or height of -1 means the size is still unknown after waiting, as after a
			// load error.
			if((ret.getWidth(null)==-1) || (ret.getHeight(null) ==-1)) throw new Exception("Image is null");
			return ret;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public static final String getExtension(String urlStr){
		String fileExt="";
		int lastDot=urlStr.lastIndexOf(".");
		if(lastDot!=-1){	
			fileExt=urlStr.substring(lastDot+1,urlStr.length());
		}
		return fileExt.toUpperCase();
	}
	
	public static final Image loadImage(String urlStr) {
		try {	
			Image ret = null;
			InputStream netIn = null;
			try {
				String fileExt = getExtension(urlStr);
				if(urlStr.length()>=7 && (urlStr.substring(0,7).equalsIgnoreCase("HTTP://") 
				|| (urlStr.length()>=8 && urlStr.substring(0,8).equalsIgnoreCase("HTTPS://")))
				){
					if(fileExt.equals("WMF")){
						netIn = new URL(urlStr).openStream();
						WmfDecoder wmfDecoder= new WmfDecoder(new DataInputStream(netIn));
						ret = Toolkit.getDefaultToolkit().createImage(wmfDecoder);
						wmfDecoder=null;
					}
					else if(fileExt.equals("BMP")) {
						netIn = new URL(urlStr).openStream();
						ret = new BmpDecoder().decode(netIn);
					}
					else if(fileExt.equals("TIF") || fileExt.equals("TIFF")) {
						ret=TiffImages.read(new URL(urlStr));  
					}
					else {
						ret = Toolkit.getDefaultToolkit().getImage(new URL(urlStr));
					}							
				} else {
					if(fileExt.equals("WMF")){
						WmfDecoder wmfDecoder = new WmfDecoder(urlStr); 
						ret = Toolkit.getDefaultToolkit().createImage(wmfDecoder);
						wmfDecoder=null;
					} else if(fileExt.equals("BMP")) {
						ret = new BmpDecoder().decode(urlStr);
					} else if(fileExt.equals("TIF") || fileExt.equals("TIFF")) {	
						ret=TiffImages.read(new File(urlStr));
					} else {
						ret = Toolkit.getDefaultToolkit().createImage(urlStr);	
					}
				}		
				if(ret == null) throw new Exception("Image is null ["+urlStr+"]");
				MediaTracker mt = new MediaTracker(new Canvas());
				mt.addImage(ret, 0);	  
				try{
					mt.waitForAll();
				} catch(InterruptedException interrupted){
					throw new Exception("Error waiting for image !"+interrupted.getMessage());
				}
			} catch (Exception e) {	
				throw e;
			} finally {
				if(netIn != null) {
					try { netIn.close(); } catch (IOException ignored) {}
				}
			}
			if((ret.getWidth(null)==-1) || (ret.getHeight(null) ==-1)) throw new Exception("Image is null ["+urlStr+"]");
			return ret;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	/**
	 * Registers the image under ID 0 on the shared tracker, waits for every ID 0 image there, then
	 * removes it; an interrupt prints a trace and skips the removal.
	 */
	public static final void releaseImage(Image image){
	 	try{
	 		mediaTracker.addImage(image,0);
	 		mediaTracker.waitForID(0);
	 		mediaTracker.removeImage(image,0);
	 	}
	 	catch(InterruptedException ex){
	 		ex.printStackTrace();
	 	}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable is rethrown as is; the return type only
		// lets callers write throw.
		throw (T) thrown;
	}
}
