/*
 * Interns jxl palette colours into wrappers through a synchronized table, so each Colour has one
 * ColorValue and equality is identity. fromRgb searches the palette for the nearest default RGB,
 * and getAllColors wraps each entry.
 */
package export.sheet.style;

import jxl.format.Colour;

import java.util.HashMap;

/**
 * A colour of the spreadsheet palette (jxl's Colour). Each palette colour has one ColorValue, so
 * values compare by identity; fromRgb picks the nearest palette colour.
 */
public final class ColorValue {
  /**
   * Keyed by jxl Colour; only of() reads or writes it, under the class lock.
   */
  private static final HashMap values = new HashMap();

  public static final ColorValue DEFAULT_TEXT = of(Colour.BLACK);

  /**
   * The same object as DEFAULT_TEXT, because of() returns the cached wrapper for BLACK.
   */
  public static final ColorValue DEFAULT_BORDER = of(Colour.BLACK);

  private final Colour colour;

  private ColorValue(Colour colour) {
    this.colour = colour;
  }

  private static synchronized ColorValue of(Colour colour) {
    ColorValue value = (ColorValue) values.get(colour);
    if (value == null) {
      value = new ColorValue(colour);
      values.put(colour, value);
    }
    return value;
  }

  /**
   * The palette colour (entries 8 to 63) closest to r, g, b.
   */
  public static ColorValue fromRgb(int r, int g, int b) {
    Colour best = Colour.BLACK;
    int bestDistance = Integer.MAX_VALUE;
    Colour[] colours = Colour.getAllColours();
    for (int i = 0; i < colours.length; i++) {
      int index = colours[i].getValue();
      // Entries outside 8..63 are skipped; BLACK remains only if no entry lies in that range.
      if (index < 8 || index > 63)
        continue;
      int dr = colours[i].getDefaultRGB().getRed() - r;
      int dg = colours[i].getDefaultRGB().getGreen() - g;
      int db = colours[i].getDefaultRGB().getBlue() - b;
      // Squared distance is enough for comparing; (250,0,0) against (255,0,0) gives 25.
      int distance = dr * dr + dg * dg + db * db;
      // Strict less-than keeps the first of equally close entries, in getAllColours order.
      if (distance < bestDistance) {
        bestDistance = distance;
        best = colours[i];
      }
    }
    return of(best);
  }

  public static ColorValue[] getAllColors() {
    Colour[] colours = Colour.getAllColours();
    ColorValue[] all = new ColorValue[colours.length];
    for (int i = 0; i < colours.length; i++)
      all[i] = of(colours[i]);
    return all;
  }

  public Colour getColour() {
    return colour;
  }

  /** The palette index. */
  public int getValue() {
    return colour.getValue();
  }

  public int getDefaultRed() {
    return colour.getDefaultRGB().getRed();
  }

  public int getDefaultGreen() {
    return colour.getDefaultRGB().getGreen();
  }

  public int getDefaultBlue() {
    return colour.getDefaultRGB().getBlue();
  }
}
