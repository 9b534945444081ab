package app.barcode;

import java.util.ArrayList;

/**
 * A positioned, sized group of items.
 */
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
    items = new ArrayList();
  }

  public final void setX(int i) { x = i; }

  public final int getX() { return x; }

  public final void setY(int i) { y = i; }

  public final int getY() { return y; }

  public final void setWidth(int i) { width = i; }

  public final int getWidth() { return width; }

  public final void setHeight(int i) { height = i; }

  public final int getHeight() { return height; }

  public final void addItem(ItemBase itembase) { items.add(itembase); }

  public final ArrayList getItems() { return items; }

  /**
   * Keeps the given list itself, and getItems returns the live list, so later changes through
   * either reference are shared.
   */
  public final void setItems(ArrayList arraylist) { items = arraylist; }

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
