/*
 * Converts lengths between inches, millimetres, points and pixels, using 72 points and 25.4 mm per
 * inch. The screen methods read the display resolution from the AWT toolkit on every call and use
 * 96 dpi if that throws.
 */
package com.quadebex.common.util;

public class UnitConverter {
	public static double pointsPerInch = 72.0;
	public static double mmPerInch = 25.4;
	/**
	 * The fields are public, static and mutable; pointsPerMm and mmPerPoint are computed once at
	 * class load, so later changes to pointsPerInch or mmPerInch do not reach them.
	 */
	public static double pointsPerMm = pointsPerInch/mmPerInch;
	public static double mmPerPoint = mmPerInch/pointsPerInch;
	public static double DEFAULT_DPI = 96.0;
	
	public static final double convertUnits(String from, String to, double val){
		double converted = 0;
		// Here "pixel" means 1/72 inch, the same as a point; inch to mm for 2 gives 50.8.
		if(from.equals("inch")){
			if(to.equals("mm")){
				converted = mmPerInch*val;
			}else if(to.equals("pixel")){
				converted = pointsPerInch*val;
			}
		}else if(from.equals("mm")){
			if(to.equals("inch")){
				converted = val/mmPerInch;
			}else if(to.equals("pixel")){
				converted = pointsPerMm*val;
			}
		}else if(from.equals("pixel")){
			if(to.equals("inch")){
				converted = val/pointsPerInch;
			}else if(to.equals("mm")){
				converted = mmPerPoint*val;
			}
		}
		// An unknown unit pair, equal units or a zero result all return val unchanged.
		if(converted == 0) {
			converted = val;
		}
		return(converted);
	}
	
	public static final double mmToPoints(double val){
		return(val*pointsPerMm);
	}

	public static final int pointsToMm(int val){
		return((int)Math.round(val*mmPerPoint));
	}

	public static final int pointsToDefaultPixels(double val){
		return((int)(DEFAULT_DPI*val/pointsPerInch));
	}

	public static final int pointsToScreenPixels(int val){
		int dpi = 0;
		try{
			dpi = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
		}catch(Exception e) {
			dpi = 96;
		}
		
		// Integer division truncates: 10 points at 96 dpi give 960/72 = 13.
		return(dpi*val/72);
	}

	public static final int screenPixelsToPoints(int val){
		int dpi = 0;
		try{
			dpi = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
		}catch(Exception e) {
			dpi = 96;
		}
		
		// Rounds to the nearest point: 13 pixels at 96 dpi give 9.75 + 0.5, so 10.
		return((int)((72*val/(double)dpi)+0.5));
	}

	public static final double pointsToScreenPixelsD(double val){
		int dpi = 0;
		try{
			dpi = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
		}catch(Exception e) {
			dpi = 96;
		}
		
		return(dpi*val/72);
	}

	public static final double screenPixelsToPointsD(double val){
		int dpi = 0;
		try{
			dpi = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
		}catch(Exception e) {
			dpi = 96;
		}
		
		return(72*val/dpi);
	}
}
