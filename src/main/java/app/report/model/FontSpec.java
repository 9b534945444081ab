/*
 * A read-only font description made of name, size and style, which can be compared either with
 * another FontSpec or with the three values directly.
 */
package app.report.model;

public class FontSpec
{
    private String name;
    private int size;
    private int style;

    public FontSpec(String name, int size, int style)
    {
        this.name = name;
        this.size = size;
        this.style = style;
    }

    public final String getName()
    {
        return name;
    }

    public final int getSize()
    {
        return size;
    }

    public final int getStyle()
    {
        return style;
    }

    /**
     * Name comparison is case-sensitive, and both this name and the argument must be non-null.
     */
    public final boolean equals(FontSpec f)
    {
        if(!name.equals(f.name))
            return false;
        if(size != f.size)
            return false;
        return style == f.style;
    }

    /**
     * Makes the same checks as the other overload without building a FontSpec; a null name
     * argument gives false rather than an exception.
     */
    public final boolean equals(String name, int size, int style)
    {
        if(!this.name.equals(name))
            return false;
        if(this.size != size)
            return false;
        return this.style == style;
    }
}
