package export.sheet.cell;

import jxl.write.NumberFormat;

/**
 * A number format given as an Excel format pattern, such as "#,##0.00" or "0%".
 */
public class NumberFormatter extends NumberFormat {
  public NumberFormatter(String pattern) {
    super(pattern);
  }
}
