package workbook;

/**
 * A cell whose value is a string.
 */
public interface StringCell {
  String getString();
}
