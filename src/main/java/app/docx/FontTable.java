/*
 * Keeps an ordered list of named fonts, each a Setting whose id is its position in the list, and
 * maps names to those ids so other code can refer to a font by index. getOrAddFont looks a name up
 * through indexOf and appends a new Setting when it is absent, taking its charset code from
 * charsetFor. toXml writes a fixed block of font definitions and does not consult the registered
 * list.
 */
package app.docx;

import java.util.Vector;

public class FontTable {
	private Vector fonts = new Vector();
	/**
	 * Names for which charsetFor returns "81". The match uses String.equals, so it is exact and
	 * case-sensitive.
	 */
	static final String [] fontNames = {"굴림", "굴림체", "돋움", "돋움체", "바탕", 
									  "바탕체", "궁서", "궁서체", "새굴림", "한양해서", 
									  "한컴돋움", "한컴바탕", "한컴바탕확장", "휴먼매직체", "휴먼옛체", 
									  "HY견고딕", "HY견명조", "HY궁서", "HY궁서B", "HY그래픽", 
									  "HY그래픽M", "HY목판L", "HY백송B", "HY센스L", "HY신명조", 
									  "HY얕은샘물M", "HY엽서L", "HY엽서M", "HY크리스탈M", "HY헤드라인M", 
									  "HY울릉도M" };
	/**
	 * Registration order fixes the ids: Times New Roman 0, Arial 1, 맑은 고딕 2, 굴림체 3.
	 */
	public FontTable() {
		String name = null;
		
		// 영문, 대표 한글 를 기본 font 로 지정
		name = "Times New Roman";
		getOrAddFont(name);
		name = "Arial";
		getOrAddFont(name);
		name = "맑은 고딕";
		getOrAddFont(name);
		name = "굴림체";
		getOrAddFont(name);
	}
	/**
	 * An existing name returns its id. A new name gets the current size as its id, so ids stay
	 * consecutive from 0 and a repeated name never adds a second entry. For example, after the
	 * constructor, getOrAddFont("바탕") returns 4, and calling it again still returns 4.
	 */
	public final int getOrAddFont(String name) {
		int ret;
		ret = indexOf(name);
		if (ret < 0) {
			Setting s;
			ret = fonts.size();
			// Passing fonts.size() as the id keeps each Setting's id equal to its position. Every
			// entry gets the same "\\froman" tag whatever the font.
			s = new Setting(fonts.size(), "\\froman", charsetFor(name), name); 
			fonts.add(s);
		} 
		return ret;
	}
	
	// 이름이 name인 font의 번호를 반환, 없으면 -1
	public final int indexOf(String name) {
		int ret = -1;
		Setting s = null;
		int count;
		int i;
		count = fonts.size();
		for (i = 0; i < count; i++) {
			s = (Setting)fonts.elementAt(i);
			if (s.getValue().equals(name)) {
				ret = s.getId();
				break;
			}
		}
		return ret;
	}
	
	//w:charset: 한자, 굴림, 돋움, 바탕, 궁서, 새굴림, HY견고딕, HY견명조, HY궁서, HY목판, HY신명조
	public final String charsetFor(String name) {
		String charSet = "00";
		for (int i = 0; i < fontNames.length; i++) {
			if (name.equals(fontNames[i])) {
				charSet = "81";
				break;
			}
		}
		return charSet;
	}
	
	public final String toXml() {
		String s = "";
		StringBuffer tmp = new StringBuffer();
		tmp.append(fontsXml());
		s += tmp;
		return s;
	}
	/**
	 * Emits three fixed w:font entries. 맑은 고딕 carries charset 81, and Arial and Times New Roman
	 * carry 00, the same codes charsetFor assigns.
	 */
	public final String fontsXml() {
		String s = "";
		StringBuffer tmp = new StringBuffer();
		
		tmp.append("<w:font w:name=\"맑은 고딕\">");
		tmp.append("<w:panose1 w:val=\"020B0503020000020004\"/>");
		tmp.append("<w:charset w:val=\"81\"/><w:family w:val=\"modern\"/><w:pitch w:val=\"variable\"/>");
		tmp.append("<w:sig w:usb0=\"900002AF\" w:usb1=\"09D77CFB\" w:usb2=\"00000012\" w:usb3=\"00000000\" w:csb0=\"00080001\" w:csb1=\"00000000\"/>");
		tmp.append("</w:font>");
		
		tmp.append("<w:font w:name=\"Arial\">");
		tmp.append("<w:panose1 w:val=\"020B0604020202020204\"/>");
		tmp.append("<w:charset w:val=\"00\"/><w:family w:val=\"swiss\"/><w:pitch w:val=\"variable\"/>");
		tmp.append("<w:sig w:usb0=\"E0002AFF\" w:usb1=\"C0007843\" w:usb2=\"00000009\" w:usb3=\"00000000\" w:csb0=\"000001FF\" w:csb1=\"00000000\"/>");
		tmp.append("</w:font>");
		
		tmp.append("<w:font w:name=\"Times New Roman\">");
		tmp.append("<w:panose1 w:val=\"02020603050405020304\"/>");
		tmp.append("<w:charset w:val=\"00\"/><w:family w:val=\"roman\"/><w:pitch w:val=\"variable\"/>");
		tmp.append("<w:sig w:usb0=\"E0002AFF\" w:usb1=\"C0007841\" w:usb2=\"00000009\" w:usb3=\"00000000\" w:csb0=\"000001FF\" w:csb1=\"00000000\"/>");
		tmp.append("</w:font>");
		s += tmp;
		return s;
	}
}
