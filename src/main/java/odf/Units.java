/*
 * Static helpers for ODF attribute text. They turn point values into millimetre or inch strings, a
 * colour into a six-digit hex string, and escape XML special characters.
 */
package odf;

import java.awt.Color;

public class Units
{
	// static helpers only
	private Units()
	{
	}
	private static double pointsPerInch = 72.00;
	private static double mmPerInch = 25.4;
	/**
	 * 25.4 / 72, about 0.3528 mm per point.
	 */
	private static double mmPerPoint = mmPerInch / pointsPerInch;
	public final static String colorToHex(Color color)
	{
		if (color == null)
		{
			return "";
		}
		// After dropping alpha, OR-ing in 0x01000000 forces a seventh hex digit, so leading zeros
		// survive, and substring(1) then removes it. Example: RGB 0x0000FF gives "10000ff", which
		// becomes "0000FF".
		return Integer.toHexString(color.getRGB() & 0x00ffffff | 0x01000000).substring(1).toUpperCase();
	}
	public final static String pointsToMm(double points)
	{
		// Locale.ROOT keeps a '.' decimal separator whatever the default locale is.
		return String.format(java.util.Locale.ROOT, "%.3f", mmPerPoint * points);
	}
	public final static String pointsToInches(double points)
	{
		return String.format(java.util.Locale.ROOT, "%.4f", points / pointsPerInch);
	}
	public final static String escapeXml(String xml)
	{
		StringBuffer escaped = new StringBuffer();
		int i = 0;
		int len = xml.length();
		char c;
		// Only the four characters < > & and " are replaced; apostrophes and all other characters
		// pass through unchanged.
		for (i = 0; i < len; i++)
		{
			c = xml.charAt(i);
			switch (c)
			{
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '&':
					escaped.append("&amp;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				default:
					escaped.append(c);
					break;
			}
		}
		return escaped.toString();
	}
}
