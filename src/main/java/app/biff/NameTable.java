/*
 * Two-way lookup between names and their integer indexes.
 */
package app.biff;

public abstract interface NameTable
{
  public abstract int indexOf(String name);

  public abstract String getName(int index);
}
