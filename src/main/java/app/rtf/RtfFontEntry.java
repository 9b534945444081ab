/*
 * One font-table entry holding a font number, a family control word, a charset number and a name.
 */
package app.rtf;

public class RtfFontEntry
{
	private int index;
	private String family;
	private int charset;
	private String name;
	
	public RtfFontEntry(int index, String family, int charset, String name)
	{
		this.index = index;
		this.family = family;
		this.charset = charset;
		this.name = name;
	}
	
	public final int getIndex()
	{
		return this.index;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	/**
	 * Writes, for example, {\f1\froman\fcharset0 Arial;}. The space separates the control words
	 * from the escaped name.
	 */
	public final void write(RtfOutput out)
	{
		out.writeText("{");
		out.writeText("\\f");
        out.writeInt(this.index);
        out.writeText(this.family);
        out.writeText("\\fcharset");
        out.writeInt(this.charset);
        out.writeText(" ");
        out.writeText(RtfUtil.escapeRtf(this.name));
        out.writeText(";");
        out.writeText("}");
    }
}
