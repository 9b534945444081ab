/*
 * Holds two strings and a comma-separated item string, with a splitter for the items and two ways
 * to compare.
 */
package app.report.model;

import java.util.StringTokenizer;

public class ValueList implements Cloneable
{
    String first;
    String second;
    String items;

    public ValueList(String first, String second, String items)
    {
        this.first = "";
        this.second = "";
        this.items = null;
        this.first = first;
        this.second = second;
        this.items = items;
    }

    public final String getFirst()
    {
        return first;
    }

    public final String getSecond()
    {
        return second;
    }

    // Splits the comma-separated items.
    public final String[] splitItems()
    {
        String myString[] = null;
        // Empty pieces are dropped and spaces are kept: "a,,b" gives {"a","b"}, "a, b" gives
        // {"a"," b"}, and an empty items string gives an empty array.
        StringTokenizer st = new StringTokenizer(items, ",");
        int tokens = st.countTokens();
        myString = new String[tokens];
        for(int m = 0; m < tokens; m++)
            myString[m] = st.nextToken();

        return myString;
    }

    @Override
    public final Object clone()
    {
        Object newObject = null;
        try
        {
            // Shallow copy: the three strings are shared with the original.
            newObject = super.clone();
        }
        catch(Exception exception) { }
        return newObject;
    }

    /**
     * Compares first and items only; second is ignored.
     */
    public final boolean equals(String first, String items)
    {
        if(!this.first.equals(first))
            return false;
        if(!this.items.equals(items))
            return false;
        else
            return true;
    }

    public final boolean equals(ValueList vl)
    {
        if(!first.equals(vl.first))
            return false;
        if(!second.equals(vl.second))
            return false;
        if(!items.equals(vl.items))
            return false;
        else
            return true;
    }
}
