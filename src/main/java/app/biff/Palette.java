/*
 * Keeps a 56-entry RGB color table for a PALETTE record. Built from a raw record, it loads entries
 * lazily on the first setColor and writes the original bytes back until something changes. Built
 * new, it fills the table with each ColorValue's defaults.
 */
package app.biff;

import export.sheet.style.ColorValue;
import jxl.biff.IntegerHelper;
import records.RawRecord;

public class Palette extends WritableRecord
{
  private Rgb[] colors = new Rgb[56];
  private boolean modified;
  private boolean fromRecord;
  private boolean loaded;

  public Palette(RawRecord source)
  {
    super(source);
  
    this.loaded = false;

    this.modified = false;

    this.fromRecord = true;
  }

  public Palette()
  {
    super(RecordType.PALETTE);
  
    this.loaded = true;
    this.modified = false;
    this.fromRecord = false;

    ColorValue[] allColors = ColorValue.getAllColors();

    for (int i = 0; i < allColors.length; i++)
    {
      ColorValue color = allColors[i];
      setColor(color, color.getDefaultRed(), color.getDefaultGreen(), color.getDefaultBlue());
    }
  }

  @Override
  public final byte[] toBytes()
  {
    if ((!this.fromRecord) || (this.modified))
    {
      // Two bytes hold the count, then four bytes per color with the fourth left zero: 2 + 56 * 4
      // = 226.
      byte[] data = new byte[226];

      IntegerHelper.getTwoBytes(56, data, 0);

      for (int i = 0; i < 56; i++) {
        int pos = i * 4 + 2;
        data[pos] = ((byte)this.colors[i].r);
        data[(pos + 1)] = ((byte)this.colors[i].g);
        data[(pos + 2)] = ((byte)this.colors[i].b);
      }

      return data;
    }

    // an unchanged record read from a file is written back as it was read
    return getSource().getData();
  }
  private void loadColors()
  {
    byte[] data = getSource().getData();
    int count = IntegerHelper.getInt(data[0], data[1]);

    for (int j = 0; j < count; j++) {
      int pos = j * 4 + 2;
      int red = IntegerHelper.getInt(data[pos], (byte)0);
      int green = IntegerHelper.getInt(data[(pos + 1)], (byte)0);
      int blue = IntegerHelper.getInt(data[(pos + 2)], (byte)0);
      this.colors[j] = new Rgb(red, green, blue);
    }

    this.loaded = true;
  }
  public final void setColor(ColorValue colorValue, int r, int g, int b)
  {
    // Color values start at 8, so value 8 maps to slot 0 and 63 to slot 55; values outside that
    // range are ignored.
    int i = colorValue.getValue() - 8;

    if ((i < 0) || (i >= 56)) {
      return;
    }
    // Loading first keeps the record's other entries, since toBytes rewrites the whole table once
    // anything is modified.
    if (!this.loaded) {
      loadColors();
    }

    // Components are clamped, so 300 becomes 255 and -4 becomes 0.
    int red = clamp(r, 0, 255);
    int green = clamp(g, 0, 255);
    int blue = clamp(b, 0, 255);
    this.colors[i] = new Rgb(red, green, blue);
    this.modified = true;
  }
  private int clamp(int value, int min, int max) {
    return Math.min(Math.max(value, min), max);
  }
}
