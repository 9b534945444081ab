/*
 * Line drawing settings with fixed defaults: weight and scale 1, arrow type 2, everything else 0.
 */
package hwp;

public class LineStyle implements Cloneable {
  private byte lineCap;
  private byte lineJoin;
  private short lineWeight;
  private short lineScale;
  private byte dashed;
  private byte arrowType;
  private byte arrowSize;

  public LineStyle() {
    this.lineCap = 0;
    this.lineJoin = 0;
    this.lineWeight = 1;
    this.lineScale = 1;
    this.dashed = 0;
    this.arrowType = 2;
    this.arrowSize = 0;
  }

  /**
   * Every field is primitive, so the shallow copy from super.clone is already independent of the
   * original.
   */
  public final Object clone() {
    LineStyle clone = null;
    try {
      clone = (LineStyle) super.clone();
    } catch (Exception ex) {
    }
    return clone;
  }
}
