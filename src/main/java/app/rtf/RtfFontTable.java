/*
 * Keeps a list of fonts with no duplicates, whose positions are the RTF font numbers, and writes
 * it as the \fonttbl group. indexOfFont returns an existing number or appends a new entry whose
 * charset comes from charsetOf.
 */
package app.rtf;

import java.util.Vector;

public class RtfFontTable
{
	/**
	 * These are the font names that charsetOf maps to 129. The match is exact and case-sensitive.
	 */
	static final String[] KNOWN_FONTS = new String[] {
		"굴림","굴림체","돋움","돋움체","바탕","바탕체","궁서","궁서체",
		"새굴림","한양해서","한컴돋움","한컴바탕","한컴바탕확장","휴먼매직체","휴먼옛체",
		"HY견고딕","HY견명조","HY궁서","HY궁서B","HY그래픽",
		"HY그래픽M","HY목판L","HY백송B","HY센스L","HY신명조",
		"HY얕은샘물M","HY엽서L","HY엽서M","HY크리스탈M",
		"HY헤드라인M","HY울릉도M"
	};

	private Vector fonts = new Vector();
	
	public RtfFontTable()
	{
		// Fonts are added in this order, so Times New Roman, Arial and 굴림체 hold font numbers 0, 1
		// and 2, and the header's \deff0 refers to Times New Roman.
		indexOfFont("Times New Roman");
		indexOfFont("Arial");
		indexOfFont("굴림체");
	}
	
	public final int indexOfFont(String fontName)
	{
		int idx = findFont(fontName);
		if(idx < 0) {
			idx = fonts.size();
            // Every new font gets the \froman family, whatever its name.
            RtfFontEntry font = new RtfFontEntry(fonts.size(), "\\froman", charsetOf(fontName), fontName);
            fonts.add(font);
		}
		return idx;
	}
	
	public final int findFont(String fontName)
	{
		int idx = -1;
		RtfFontEntry e = null;
        for (int i=0, size=fonts.size(); i<size; i++) {
            e = (RtfFontEntry)fonts.elementAt(i);
			if(e.getName().equals(fontName)) {
				idx = e.getIndex();
				break;
			}
		}
		return idx;
	}
	
	public final int charsetOf(String name)
	{
		// Any name not in KNOWN_FONTS gets charset 0.
		int ch = 0;
		for(int i = 0; i < KNOWN_FONTS.length; i++)
		{
			if(name.equals(KNOWN_FONTS[i]))
			{
				ch = 129; // Hangul charset
				break;
			}
		} // for i
		return ch;
	}

	public final void write(RtfOutput out)
	{
		out.writeText("{");
		out.writeText("\\fonttbl");
        RtfFontEntry font = null;
        for (int i=0, size=fonts.size(); i<size; i++) {
            font = (RtfFontEntry)fonts.elementAt(i);
			font.write(out);
		}
		out.writeText("}");
	}
}
