/*
 * Maps names to BaseObjects through two parallel lists with matching indexes, kept in insertion
 * order. Lookups are linear scans: by name with String.equals, and by value with the stored
 * object's sameAs. A value lookup therefore finds nothing for types whose sameAs returns false.
 */
package app.barcode;

import org.jdom.Element;

import java.util.ArrayList;

public class NamedObjectList extends BaseObject
{
  private ArrayList names = new ArrayList();
  private ArrayList values = new ArrayList();

  NamedObjectList() {
  }

  @Override
  final boolean sameAs(BaseObject other) {
    return false;
  }

  @Override
  final void writeXml(Element element) {
  }

  public final BaseObject getByName(String name) {
    int i = indexOfName(name);
    BaseObject value = null;
    if (i < 0) return null;
    value = valueAt(i);
    return value;
  }

  final String nameOf(BaseObject value) {
    int index = indexOfValue(value);
    String result = null;
    if (index < 0) return null;
    result = nameAt(index);
    return result;
  }

  /**
   * An existing name keeps its position and only its value is replaced; a new name is appended to
   * both lists.
   */
  final void put(String name, BaseObject value) {
    int i = indexOfName(name);
    if (i < 0) {
      this.names.add(name);
      this.values.add(value);
    }
    else {
      setValue(i, value);
    }
  }

  final boolean remove(String name) {
    int i = indexOfName(name);
    if (i < 0) return false;
    // Both lists lose the same index, which keeps the later pairs aligned.
    this.names.remove(i);
    this.values.remove(i);
    return true;
  }

  final void clearAll() {
    this.names.clear();
    this.values.clear();
  }

  public final int size() {
    return this.names.size();
  }

  private int indexOfName(String name) {
    int i = -1;
    for (int j = 0; j < size(); j++) {
      String candidate = nameAt(j);
      // A null name throws NullPointerException here; the first matching name wins.
      if (!(name.equals(candidate))) continue;
      i = j;
      break;
    }

    return i;
  }

  private int indexOfValue(BaseObject value) {
    int result = -1;

    for (int i = 0; i < size(); i++) {
      BaseObject test = valueAt(i);
      // sameAs is called on the stored object, not on the argument.
      if (!(test.sameAs(value))) continue;
      result = i;
      break;
    }

    return result;
  }

  public final String nameAt(int index) {
    return ((String)this.names.get(index));
  }

  private void setValue(int i, BaseObject value)
  {
    this.values.set(i, value);
  }

  public final BaseObject valueAt(int i) {
    return ((BaseObject)this.values.get(i));
  }
}
