/*
 * Builds a fixed list of twelve style entries in a set order: the base style, body, outline levels
 * 1 to 7, page number, header and footnote. paragraphAt returns an entry by that position, and
 * HwpBody always asks for index 0. writeTo writes the entry count as a short, followed by each
 * entry in list order.
 */
package R;

import java.util.ArrayList;

public class ParagraphList
{
	private HwpDocument document;
	private ArrayList paragraphs;
 
	public ParagraphList(HwpDocument document)
	{
		this.document = document;

		this.paragraphs = new ArrayList();

		ParaEntry paraEntry = null; LineInfo lineInfo = null; HwpPageDef pageDef = null;
		paraEntry = new ParaEntry("바탕글");
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("본문");
		pageDef = paraEntry.getTailSection();
		// The body style differs from the base style only in these tail-section flags.
		pageDef.setFlags((short)0x0F);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("개요 1");
		pageDef = paraEntry.getTailSection();
		// The outline flags rise in steps of 0x0A, from 0x0A for level 1 to 0x46 for level 7, and
		// each level sets gutter type 20.
		pageDef.setFlags((short)0x0A);
		pageDef.setGutterType((byte)20);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("개요 2");
		pageDef = paraEntry.getTailSection();
		pageDef.setFlags((short)0x14);
		pageDef.setGutterType((byte)20);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("개요 3");
		pageDef = paraEntry.getTailSection();
		pageDef.setFlags((short)0x1E);
		pageDef.setGutterType((byte)20);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("개요 4");
		pageDef = paraEntry.getTailSection();
		pageDef.setFlags((short)0x28);
		pageDef.setGutterType((byte)20);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("개요 5");
		pageDef = paraEntry.getTailSection();
		pageDef.setFlags((short)0x32);
		pageDef.setGutterType((byte)20);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("개요 6");
		pageDef = paraEntry.getTailSection();
		pageDef.setFlags((short)0x3C);
		pageDef.setGutterType((byte)20);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("개요 7");
		pageDef = paraEntry.getTailSection();
		pageDef.setFlags((short)0x46);
		pageDef.setGutterType((byte)20);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("쪽 번호");
		lineInfo = paraEntry.getCharInfo();
		lineInfo.setLineTypes((byte)1);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("머리말");
		lineInfo = paraEntry.getCharInfo();
		// This entry also changes its char size and line type, and its tail section gets margin
		// 150 and numbering type 2.
		lineInfo.setSize((short)9); // 9pt
		lineInfo.setLineTypes((byte)1);
		pageDef = paraEntry.getTailSection();
		pageDef.setMarginLeft((short)150);
		pageDef.setNumberingType((byte)2);
		paragraphs.add(paraEntry);

		paraEntry = new ParaEntry("각주");
		lineInfo = paraEntry.getCharInfo();
		// The footnote style sets a line width of 95, a line color of 0xfb and a left margin of
		// 130.
		lineInfo.setLineWidths((byte)95); // 95%
		lineInfo.setLineColors((byte)0xfb);
		pageDef = paraEntry.getTailSection();
		pageDef.setMarginLeft((short)130);
		paragraphs.add(paraEntry);
	}

	public final ParaEntry paragraphAt(int index)
	{
		// An index outside 0 to 11 throws IndexOutOfBoundsException from the list.
		return(ParaEntry)paragraphs.get(index);
	}

	public final void writeTo(ByteFileWriter output)
	{
		ParaEntry entry = null;
		int count = paragraphs.size();
		// The count is written first as a short, so a reader knows how many entries follow.
		output.write((short)count);
		for(int i=0;i<count;i++){
			entry = (ParaEntry)paragraphs.get(i);
			entry.writeTo(output);
		}
	}
}
