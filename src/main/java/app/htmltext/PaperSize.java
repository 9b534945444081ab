/*
 * Resolves a paper size code against the parallel name, width and height tables in
 * SqlFormatConstants. It stores the millimetre size, with the inch and pixel conversions computed
 * once in the constructor.
 */
package app.htmltext;

import app.log.SqlFormatConstants;
import com.quadebex.common.util.UnitConverter;

public class PaperSize implements SqlFormatConstants {

    private String name;
    private double mmWidth;
    private double mmHeight;
    private double inchWidth;
    private double inchHeight;
    private double pixelWidth;
    private double pixelHeight;

    public PaperSize(String sizeCode) {
        // Index 1 is the fallback when no code matches, including a null sizeCode; the first match
        // wins.
        int i = 1;
        for (int j = 0; j < paperSizeCodes.length; j++) {
            if (paperSizeCodes[j].equals(sizeCode)) {
                i = j;
                break;
            }
        }
        name = paperSizeNames[i];
        mmWidth = paperWidths[i];
        mmHeight = paperHeights[i];
        inchWidth = UnitConverter.convertUnits("mm", "inch", mmWidth);
        inchHeight = UnitConverter.convertUnits("mm", "inch", mmHeight);
        pixelWidth = UnitConverter.convertUnits("mm", "pixel", mmWidth);
        pixelHeight = UnitConverter.convertUnits("mm", "pixel", mmHeight);
    }

    public final double getPixelWidth() {
        return pixelWidth;
    }

    public final double getPixelHeight() {
        return pixelHeight;
    }
}
