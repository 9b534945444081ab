/*
 * An ordered list of ColorEntry objects. createEntry only builds an entry bound to this table; the
 * entry is not stored until addEntry is called. getEntries hands out the live Vector, so callers
 * can change the table through it.
 */
package app.report.model;

import java.awt.Color;
import java.util.Vector;

public class ColorTable implements Cloneable
{
    private Vector entries;

    public ColorTable()
    {
        entries = new Vector();
    }

    public final ColorEntry createEntry(String name, String label, Color color)
    {
        return new ColorEntry(this, name, label, color);
    }

    public final void addEntry(ColorEntry entry)
    {
        entries.add(entry);
    }

    public final Vector getEntries()
    {
        return entries;
    }

    public final int getEntryCount()
    {
        return entries.size();
    }

    @Override
    public final Object clone()
    {
        Object newObject = null;
        try
        {
            // Replaces the shared Vector with a new one holding a clone of each entry, so edits to
            // an entry of one table do not show in the other. Each cloned entry still links to
            // this source table.
            newObject = super.clone();
            ((ColorTable)newObject).entries = new Vector();
            for(int i = 0; i < entries.size(); i++)
                ((ColorTable)newObject).entries.add(((ColorEntry)entries.get(i)).clone());

        }
        catch(CloneNotSupportedException cloneNotSupportedException) { }
        return newObject;
    }

    public final boolean equals(ColorTable otherColorTable)
    {
        if(otherColorTable == null)
            return false;
        boolean thisMissing = entries == null;
        boolean otherPresent = otherColorTable.entries != null;
        if(thisMissing & otherPresent)
            return false;
        if(entries.size() != otherColorTable.entries.size())
            return false;
        // Entries are compared pairwise by position, so the same entries in another order make the
        // tables unequal.
        for(int i = 0; i < entries.size(); i++)
            if(!((ColorEntry)entries.get(i)).equals((ColorEntry)otherColorTable.entries.get(i)))
                return false;

        return true;
    }
}
