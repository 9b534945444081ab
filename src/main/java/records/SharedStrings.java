package records;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The workbook's shared string table: each distinct string once, by index.
 */
class SharedStrings {
  private final ArrayList strings = new ArrayList();
  private final HashMap indexes = new HashMap();

  /** The index of text, added at the end when new. */
  int getIndex(String text) {
    Integer index = (Integer) indexes.get(text);
    if (index == null) {
      index = Integer.valueOf(strings.size());
      strings.add(text);
      indexes.put(text, index);
    }
    return index.intValue();
  }

  String get(int index) {
    return (String) strings.get(index);
  }
}
