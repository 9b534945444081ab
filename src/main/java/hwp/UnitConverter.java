package hwp;

import java.awt.Color;

public class UnitConverter
{
  public static final short mmToPoints(float mm)
  {
    // This multiplies by 72/25.4 and adds 0.5 to round, so 210 mm gives 595.
    return (short)(mm * 2.834645669291339D + 0.500000D);
  }

  /**
   * This uses the inverse factor, 25.4/72, with no rounding.
   */
  public static final float pointsToMm(short points) {
    return (float)(points * 0.35277777777777775D);
  }

  // Packs the color as blue/green/red bytes (red lowest); -1 when no color is set.
  public static final int toRgbValue(Color color)
  {
    if (color == null) {
      return -1;
    }

    int r = color.getRed();

    int g = color.getGreen();

    int b = color.getBlue();

    int a = 0;

    return b * 256 * 256 + g * 256 + r * 1;
  }
}
