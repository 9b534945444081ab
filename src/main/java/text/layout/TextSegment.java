package text.layout;

import app.report.model.FormatSet;

/**
 * This class holds row format information = Text flagset
 */
public class TextSegment {
  public int startIndex;
  public int endIndex;
  public int lineNumber;
  public String text;
  /**
   * Null until a caller assigns a format set.
   */
  public FormatSet style = null;
}
