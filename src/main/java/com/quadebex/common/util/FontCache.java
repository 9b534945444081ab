/*
 * Keeps process-wide static caches: Font objects keyed by name, style and size, built on first
 * request and reused after, and four-int metric arrays per font name, loaded by populate, which
 * getMetrics runs while the map is empty.
 */
package com.quadebex.common.util;

import java.awt.Font;
import java.util.HashMap;
import java.util.Hashtable;

public class FontCache {
	static Hashtable fonts = new Hashtable();
	static HashMap metrics = new HashMap();
	public static final synchronized void populate(){
		int [] windows = new int[4];
		windows[0]=36; windows[1]=72; windows[2]=68; windows[3]=5;
		metrics.put("굴림체",windows); 
		metrics.put( "GulimChe",windows); 
	}
	public static final synchronized int [] getMetrics(String fontName) {
		if(metrics.size()<1) populate();
		// Names that populate did not load return null.
		return (int[])metrics.get(fontName);
	}
	public static final Font getFont(String fontName,int fontStyle,int fontSize) {
		String hashName;
		hashName=fontName+"-"+fontStyle+"-"+fontSize;  // Size is an int so concatenating creates a String
		Font f=null;
		// Key example: Serif, bold (Font.BOLD is 1), size 12 gives Serif-1-12.
		if((f=(Font)fonts.get(hashName))!=null) return f;  
		else {// Font is not in Cache
			f=new Font(fontName,fontStyle,fontSize);
			fonts.put(hashName,f);
		}
		return f;
	}
}
