/*
 * A code paired with its description, set only by the constructor, with a shallow clone and a
 * field-by-field comparison.
 */
package app.report.model;

public class CodeDescription implements Cloneable
{
    private String code;
    private String description;

    /**
     * Leaves code and description null, so equals called on such an object throws
     * NullPointerException.
     */
    public CodeDescription()
    {
    }

    public CodeDescription(String code, String description)
    {
        this.code = code;
        this.description = description;
    }

    @Override
    public final Object clone()
    {
        Object copy = null;
        try
        {
            copy = super.clone();
        }
        catch(CloneNotSupportedException cloneNotSupportedException) { }
        return copy;
    }

    public final boolean equals(CodeDescription codeDescription)
    {
        // The argument must be non-null; both strings compare case-sensitively.
        if(!code.equals(codeDescription.code))
            return false;
        return description.equals(codeDescription.description);
    }

    public final String getCode()
    {
        return code;
    }

    public final String getDescription()
    {
        return description;
    }
}
