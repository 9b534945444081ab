/*
 * Static helpers for spreadsheet XML: colour to hex, a border map to BorderInfo objects, a column
 * index to letters, pixel and point conversions, XML escaping and a font cache. buildBorders
 * relies on toArgbHex, and pointsToInches relies on the private round and addEpsilon.
 */
package report.xlsx;

import app.report.model.LineStyle;
import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExcelUtil implements ColorPalette
{
	private static double pointsPerInch = 72;
	static Hashtable fontCache = new Hashtable();
	public static String numberFormatPattern = "#.##";
	/**
	 * Built once from the pattern when the class loads, so reassigning numberFormatPattern later
	 * leaves it unchanged; it prints 8.5 as "8.5" and 10.0 as "10".
	 */
	public static DecimalFormat numberFormat = new DecimalFormat(numberFormatPattern, java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));

	public static final String toArgbHex(Color c)
	{
		if (c == null) return "";
		int i = c.getRGB() & 0xffffff; // mask alpha
		// For blue, 0x0000FF becomes 0x10000FF, which is hex "10000ff". Dropping the first digit
		// keeps "0000ff", so the result is "FF0000FF" with an opaque alpha.
		i = i | 0x1000000; // keep leading zeros in the hex string
		String value = Integer.toHexString(i).substring(1);
		return ("FF" + value).toUpperCase();
	}	// end of toArgbHex()

	public static final String toRgbHex(Color c)
	{
		if (c == null) return "";
		int i = c.getRGB() & 0xffffff; // mask alpha
		i = i | 0x1000000; // keep leading zeros in the hex string
		String value = Integer.toHexString(i).substring(1).toUpperCase();
		return value.toUpperCase();
	}	// end of toRgbHex()

	public static final boolean isStandardColor(Color c)
	{
		boolean ret = false;

		String h = toArgbHex(c);
		for (int i = 0; i < COLORS.length; i++)
		{
			if (h.equals(COLORS[i]))
			{
				ret = true;
				break;
			} // end if
		} // end of for()
		return ret;
	}

	// //////////////////////////////////////////////////////////////////////
	//
	// build border information
	//
	public static final Hashtable buildBorders(Hashtable borders)
	{
		Hashtable bordersInfo =null;
		Enumeration keys = null;
		String key = null;
		// A null map gives null, and each key also becomes the side code of its BorderInfo.
		if (borders != null)
		{
			bordersInfo = new Hashtable();
			keys = borders.keys();
			while (keys.hasMoreElements())
			{
				key = keys.nextElement().toString();

				// L : left, R : right, T : top, B : bottom, DU / DD : diagonal; the LineStyle holds
				// the line type and the thickness
				int type = ((LineStyle) borders.get(key)).getType();
				int thickness = ((LineStyle) borders.get(key)).getThickness();
				Color c = ((LineStyle) borders.get(key)).getColor();

				// fold wider lines into 2 (medium) or 3 (thick)
				if (1 < thickness && thickness < 6)
				{
					thickness = 2;
				} // end if
				else if (thickness > 5)
				{
					thickness = 3;
				} // end if
				String color = toArgbHex(c);

				bordersInfo.put(key, new BorderInfo(key, type, thickness, color));
			} // end of while
		} // end if
		return bordersInfo;
	} // end of buildBorders()

	// //////////////////////////////////////////////////////////////////

	public static final String columnName(int index)
	{
		String letters = "";
		int first = index / 26;
		int last = index % 26;
		StringBuffer sb = new StringBuffer();
		int ch = (int) 'A';
		// Bijective base 26, built last letter first and then reversed: index 27 appends B, then
		// A, giving "AB". Index 0 gives "A" and 26 gives "AA".
		while (first != 0)
		{
			sb.append((char) (ch + last));
			last = (first - 1) % 26;
			first = (first - 1) / 26;
		}
		sb.append((char) (ch + last));
		for (int i = sb.length() - 1; i >= 0; i--)
		{
			letters += sb.charAt(i);
		}
		return letters;
	} // end of columnName()

	// //////////////////////////////////////////
	public static final double toCharWidth(double pix)
	{
		double charCount = pix / 5.0;
		// Linear scale, so 594 pixels gives a width of 102.57.
		double nWidth = (pix * 102.57) / 594.0 ;
		return nWidth;
	}
	public static final String escapeXml(String orgString) {
		StringBuffer result = new StringBuffer();
		int length = orgString.length();
		for(int i=0; i<length; i++) {
			char c = orgString.charAt(i);
			switch(c) {
				case '<': result.append("&lt;");
					break;
				case '>': result.append("&gt;");
					break;
				case '&': result.append("&amp;");
					break;
				case '\"': result.append("&quot;");
					break;
				default: result.append(c);
			}
		}
		return result.toString();
	}
	public static final double pointsToInches(double points) {
		// At 72 points per inch, 100 points is 1.3888…, which rounds to 1.39.
		return round(points / pointsPerInch, 2);
	}
	/**
	 * Rounds the magnitude half up, then restores the sign. With 2 places, 1.3888 scales to 138.88
	 * and truncates to 138; the 0.0088 left reaches 0.005, so the result is 1.39. With -2 places,
	 * 1250 becomes 1300.
	 */
	private static double round(double value, int places) {
		boolean isNegative = (value < 0) ? true : false;
		value = Math.abs(value); 
		double result = value;
		long factor = (long)Math.pow(10,Math.abs(places)) ;
        
		if (places <= 0) {
			factor = (long)Math.pow( 10,-places);
			long truncated = (long) addEpsilon((value/factor),places) ;    
			result = (double)truncated*(double) factor;
			if((value-result) >= ((5.0*factor)/10.0)) 
			  result += factor;
        } else {

			double scaled = value * (double)factor;
			long truncated =  (long) addEpsilon(scaled,places);
			double remainder = addEpsilon((value - (double)truncated/((double)factor*1.0)),places);
                        
			if(remainder >= (5.0/((double) factor*10.0))) ++truncated;
			result = (double)truncated/((double) factor*1.0) ;
        }
		if(isNegative) return -result; else return result;
	}                                                            
	private static double addEpsilon(double value, int places) {
		// Applies only for 1 to 10 places, so a scaled value stored a hair below a whole number
		// still truncates to that number.
		if(places > 0 && places < 11) value = value + 0.00000000004;
		return value;
	}
	public static final Font getFont(String name, int fontStyle, int fontSize) {
		// Fonts are cached by name, style and size and are never evicted here, so a repeat request
		// returns the same Font.
		String key = name+"-"+fontStyle+"-"+fontSize;
		Font font = null;
		if((font = (Font) fontCache.get(key)) != null) {
			return font;
		} else {
			font = new Font(name, fontStyle, fontSize);
			fontCache.put(key, font);
		}
		return font;
	}
} // end of class ExcelUtil
