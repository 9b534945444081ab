/*
 * Static helpers shared by the style classes and OdsWriter. They turn a colour into six-digit hex
 * text, turn point lengths into inch strings, unbox Integers strictly and escape XML text. They
 * also keep lookup tables of border style names and side codes, indexed by border style number.
 */
package app.report;

import java.awt.Color;
import java.text.DecimalFormat;

/**
 * A set of OpenDocument related utilities
 *
 */
public class OdsFormat {
    /**
     * Divisor formatPoints uses to turn points into inches.
     */
    private static double pointsPerInch = 72;

    public static String decimalPattern = "#.###";

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the default locale is, and the
     * pattern keeps at most three fraction digits.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat(decimalPattern, java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));

    public static String[] borderStyleNames = new String[] {"none", "solid", "dashed", "dotted", "dashed"};
    public static String[] borderSides = new String[] {"L", "R", "T", "B", "DD", "DU"};

    public static final String toHex(Color aColor) {
        if (aColor == null) return "";

        // The alpha byte is masked off, and OR-ing in 0x1000000 forces a seventh hex digit, so
        // dropping the first digit leaves exactly six with leading zeros. For example, pure green
        // gives "100ff00", which becomes "00FF00". A null colour gives an empty string.
        String str = Integer.toHexString(aColor.getRGB() & 0xffffff | 0x1000000);
        str = str.substring(1).toUpperCase();
        return str;
    }

    public static final double scaleLength(double length) {
        double scaled = length / 5.0;
        // Scales by 102.57/594, so 594 maps to 102.57 and 100 to about 17.27.
        return length * 102.57 / 594.0;

    }

    public static final String formatPoints(double value) {
        String result = "";

        double inches = value / pointsPerInch;
        // Divides by 72 and prints five decimals with a dot and no unit; for example, 36 points
        // gives "0.50000".
        result = String.format(java.util.Locale.ROOT, "%.5f", new Object[] {Double.valueOf(inches)});
        return result;
    }

    /**
     * value must be an Integer. Null or another type throws.
     */
    public static final int toInt(Object value) {
        int result = 0;
        result = (Integer) value;
        return result;
    }

    /**
     * Replaces &, <, > and double quotes with entities and copies other characters unchanged. The
     * output fits element text and double-quoted attributes. A null argument throws.
     */
    public static final String escapeXml(String xml) {
        StringBuffer result = new StringBuffer();
        int length = xml.length();
        for (int i = 0; i < length; i++) {
            char ch = xml.charAt(i);

            switch(ch) {
                case '&' :
                    result.append("&amp;");
                    break;

                case '>' :
                    result.append("&gt;");
                    break;

                case '<' :
                    result.append("&lt;");
                    break;

                case '"' :
                    result.append("&quot;");
                    break;

                default :
                    result.append(ch);
            }
        }

        return result.toString();
    }
}
