/*
 * Turns an AWT Color into {r,g,b} ints or six lowercase hex digits; null gives {0,0,0} or an empty
 * string.
 */
package com.quadebex.common.util;

import java.awt.Color;

public class ColorUtil{
	public final static int[] toRgbArray(Color color){	
		int[] rgb = {0,0,0};
		if(color == null) {
			rgb[0] = 0;
			rgb[1] = 0;
			rgb[2] = 0;	
		}
		else{
			rgb[0] = color.getRed();
			rgb[1] = color.getGreen();
			rgb[2] = color.getBlue();
		}
		return rgb;
	}
	
	public final static String toHexString(Color color){
		if(color == null) return "";		
		// Masking drops alpha and %06x zero-pads, so pure blue gives 0000ff.
		String colorStr = String.format("%06x", color.getRGB() & 0xFFFFFF); 
		return colorStr;
	}
}
