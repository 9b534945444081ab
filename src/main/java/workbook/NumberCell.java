package workbook;

/**
 * A cell whose value is a number.
 */
public interface NumberCell {
  double getValue();
}
