/*
 * Wraps the two jxl page orientations in fixed constants; callers pick PORTRAIT or LANDSCAPE and
 * pass getPageOrientation's value on to jxl.
 */
package layout;

import jxl.format.PageOrientation;

/**
 * Page orientation of a printed sheet.
 */
public final class Orientation {
  public static final Orientation PORTRAIT = new Orientation(PageOrientation.PORTRAIT);
  public static final Orientation LANDSCAPE = new Orientation(PageOrientation.LANDSCAPE);

  private final PageOrientation orientation;

  private Orientation(PageOrientation orientation) {
    this.orientation = orientation;
  }

  public PageOrientation getPageOrientation() {
    return orientation;
  }
}
