package app.biff;

import java.nio.charset.StandardCharsets;

/**
 * A FONT record: name, weight (400 normal, 700 bold), underline style, italic, script style
 * (0 none, 1 superscript, 2 subscript), size in points and colour index.
 */
public class BaseFormatRecord extends WritableRecord {
  private final String name;
  private final int weight;
  private final int underline;
  private final boolean italic;
  private final int script;
  private final int pointSize;
  private final int colour;

  protected BaseFormatRecord(String name, int weight, int underline, boolean italic, int script, int pointSize, int colour) {
    super(RecordType.FONT);
    this.name = name;
    this.weight = weight;
    this.underline = underline;
    this.italic = italic;
    this.script = script;
    this.pointSize = pointSize;
    this.colour = colour;
  }

  @Override
  protected byte[] toBytes() {
    byte[] nameBytes = name.getBytes(StandardCharsets.UTF_16LE);
    byte[] data = new byte[16 + nameBytes.length];
    IntegerWriter.writeShort(pointSize * 20, data, 0);
    IntegerWriter.writeShort(italic ? 2 : 0, data, 2);
    IntegerWriter.writeShort(colour, data, 4);
    IntegerWriter.writeShort(weight, data, 6);
    IntegerWriter.writeShort(script, data, 8);
    data[10] = (byte) underline;
    data[14] = (byte) name.length();
    // the name is stored as uncompressed UTF-16
    data[15] = 1;
    System.arraycopy(nameBytes, 0, data, 16, nameBytes.length);
    return data;
  }
}
