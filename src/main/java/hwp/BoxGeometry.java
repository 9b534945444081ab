/*
 * A rectangle's position, size, padding and visibility, set only through a constructor and read
 * back through getters.
 */
package hwp;

public class BoxGeometry {
  private int left;
  private int top;
  private int width;
  private int height;
  private int padding;
  private boolean visible;

  /**
   * Defaults are origin 0,0, width 160 and hidden; height and padding keep Java's zero.
   */
  public BoxGeometry() {
    this.left = 0;
    this.top = 0;
    this.width = 160;
    this.visible = false;
  }

  public BoxGeometry(int left, int top, int width, int height, int padding, boolean visible) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    this.padding = padding;
    this.visible = visible;
  }

  public final int getLeft() {
    return this.left;
  }

  public final int getTop() {
    return this.top;
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }

  public final int getPadding() {
    return this.padding;
  }

  public final boolean isVisible() {
    return this.visible;
  }
}
