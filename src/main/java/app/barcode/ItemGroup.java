/*
 * Mutable holder for a group's position, size and list of report items. getItems returns the
 * stored list and setItems replaces it by reference, so callers share that list object.
 */
package app.barcode;

import java.util.ArrayList;

public class ItemGroup {

  public ItemGroup() {
    x = 0;
    y = 0;
    width = 0;
    height = 0;
    flag = false;
    bottom = -1;
    right = -1;
    top = -1;
    left = -1;
    // A raw ArrayList: addItem accepts only ItemBase, but setItems can install a list holding
    // anything.
    items = new ArrayList();
  }

  public final void setX(int value) { x = value; }

  public final int getX() { return x; }

  public final void setY(int value) { y = value; }

  public final int getY() { return y; }

  public final void setWidth(int value) { width = value; }

  public final int getWidth() { return width; }

  public final void setHeight(int value) { height = value; }

  public final int getHeight() { return height; }

  public final void addItem(ItemBase item) { items.add(item); }

  public final ArrayList getItems() { return items; }

  public final void setItems(ArrayList list) { items = list; }

  private int x;
  private int y;
  private int width;
  private int height;
  private ArrayList items;
  private int left;
  private int top;
  private int right;
  private int bottom;
  private boolean flag;
}
