/*
 * Writes the \info group with title, author and subject, each escaped. The values are fixed field
 * defaults with no setters, and the subject is empty.
 */
package app.rtf;

public class RtfInfo
{
    private String subject = "";
    private String title = "QuadeBex";
    private String author = "QuadeBex";

    public final void write(RtfOutput out)
    {
        out.writeText("{");
        out.writeText("\\info");
        out.writeText("{");
        out.writeText("\\title");
        out.writeText(" ");
        out.writeText(RtfUtil.escapeRtfNoTerminator(title));
        out.writeText("}");
        out.writeText("{");
        out.writeText("\\author");
        out.writeText(" ");
        out.writeText(RtfUtil.escapeRtfNoTerminator(author));
        out.writeText("}");
        out.writeText("{");
        out.writeText("\\subject");
        out.writeText(" ");
        out.writeText(RtfUtil.escapeRtfNoTerminator(subject));
        out.writeText("}");
        out.writeText("}");
    }
}
