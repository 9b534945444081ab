/*
 * Writes the document prologue in a fixed order: RTF version and code page, default font number,
 * font table, color table, stylesheet, then empty list and list-override tables. The font and
 * color tables are created here, and callers can extend them through the getters before save
 * writes them.
 */
package app.rtf;

public class RtfHeader
{
    private int version;
    private int defaultFont;
    private RtfFontTable fontTable;
    private RtfColorTable colorTable;
    private RtfStylesheet stylesheet;

    public RtfHeader(RtfDocument doc)
    {
        version = 1;
        defaultFont = 0;
        fontTable = new RtfFontTable();
        colorTable = new RtfColorTable();
        stylesheet = new RtfStylesheet();
    }

    public final RtfFontTable getFontTable()
    {
		return fontTable;
    }

    public final RtfColorTable getColorTable()
    {
        return colorTable;
    }

    public final void write(RtfOutput out)
    {
        // With version 1 and defaultFont 0 this writes \rtf1\ansi\ansicpg1252 and then \deff0. The
        // opening brace comes from RtfDocument.save.
        out.writeText("\\rtf");
        out.writeInt(version);
        out.writeText("\\ansi");
		out.writeText("\\ansicpg1252");
        out.writeText("\n");
        out.writeText("\\deff");
        out.writeInt(defaultFont);
        out.writeText("\n");

        fontTable.write(out);
        out.writeText("\n");
        colorTable.write(out);
        out.writeText("\n");
        stylesheet.write(out);
        out.writeText("\n");

        out.writeText("{");
        out.writeText("\\*\\listtable");
        out.writeText("}");
        out.writeText("\n");
        
        out.writeText("{");
        out.writeText("\\*\\listoverridetable");
        out.writeText("}");
        out.writeText("\n");
    }
}
