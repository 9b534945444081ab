package export.sheet.style;

/**
 * Font weight as written in the file: 400 normal, 700 bold.
 */
public final class FontWeight {
  public static final FontWeight NORMAL = new FontWeight(400);
  public static final FontWeight BOLD = new FontWeight(700);

  public final int value;

  private FontWeight(int value) {
    this.value = value;
  }
}
