/*
 * Writes an empty \stylesheet group, which is all this class outputs.
 */
package app.rtf;

public class RtfStylesheet
{
    public RtfStylesheet() {}
    
    public final void write(RtfOutput out)
    {
        out.writeText("{");
        out.writeText("\\stylesheet");
        out.writeText("}");
    }
}
