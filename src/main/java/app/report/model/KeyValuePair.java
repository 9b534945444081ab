package app.report.model;

public class KeyValuePair implements Cloneable
{
    String key;
    String value;

    public KeyValuePair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public final String getKey()
    {
        return key;
    }

    public final String getValue()
    {
        return value;
    }

    @Override
    public final Object clone()
    {
        // Shallow copy; key and value are shared.
        Object newObject = null;
        try
        {
            newObject = super.clone();
        }
        catch(CloneNotSupportedException cloneNotSupportedException) { }
        return newObject;
    }

    /**
     * kvp and both keys and values must be non-null, or a NullPointerException is thrown.
     */
    public final boolean equals(KeyValuePair kvp)
    {
        if(!key.equals(kvp.getKey()))
            return false;
        if(!value.equals(kvp.getValue()))
            return false;
        else
            return true;
    }
}
