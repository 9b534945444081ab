/*
 * Maps a character to the name of a font that can show it, trying language groups in a fixed
 * priority order. Each group is a CharRangeList holding a font name and character ranges. The
 * constructor seeds four groups, and addFontName and addUnicodeRange add or change groups later.
 * findFontFor walks the groups in langOrder, checks range membership, then asks AWT whether a font
 * by that name can display the character.
 */
package app.htmltext;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;


public class FontFallback {

    /**
     * Language code to its range list; a Hashtable keeps no order, so langOrder supplies the
     * search priority.
     */
    private Hashtable fontsByLang = new Hashtable();
    private ArrayList langOrder = new ArrayList();

    public FontFallback() {
        CharRangeList includedKr = new CharRangeList(this);
        includedKr.label = "Gulim";
        includedKr.addRange('\u1100', '\u3015');
        includedKr.addRange('\u3130', '\u33de');
        includedKr.addRange('\uac00', '\ud7af');
        fontsByLang.put("KR", includedKr);
        langOrder.add("KR");

        CharRangeList includedJp = new CharRangeList(this);
        includedJp.label = "MS Gothic";
        includedJp.addRange('\u3000', '\u303f');
        includedJp.addRange('\u3040', '\u309f');
        includedJp.addRange('\u30a0', '\u30ff');
        includedJp.addRange('\u31f0', '\u31ff');
        includedJp.addRange('\uff00', '\uffef');
        includedJp.addRange('\u4e00', '\u9faf');
        fontsByLang.put("JP", includedJp);
        langOrder.add("JP");

        CharRangeList includedCN = new CharRangeList(this);
        includedCN.label = "SimSun";
        includedCN.addRange('\u3400', '\u4dbf');
        includedCN.addRange('\u4e00', '\u9fff');
        fontsByLang.put("CN", includedCN);
        langOrder.add("CN");

        CharRangeList includedCNEXT = new CharRangeList(this);
        includedCNEXT.label = "MingLiU-ExtB";
        includedCNEXT.addRange('\ud800', '\udb7f');
        fontsByLang.put("CNEXT", includedCNEXT);
        langOrder.add("CNEXT");

    }

    // first font, in language order, whose ranges contain c and that can display it
    public final String findFontFor(char c) {
        // Stays empty when no group both covers c and has a font that displays it, so "" is the
        // no-match result.
        String fontName = "";
        CharRangeList currentRangeList = null;
        CharRange currentRange = null;
        for (int j = 0; j < langOrder.size(); j++) {
            currentRangeList = (CharRangeList) fontsByLang.get(langOrder.get(j));
            for (int i = 0; i < currentRangeList.ranges.size(); i++) {
                currentRange = (CharRange) currentRangeList.ranges.get(i);
                // A covering range whose font cannot display c does not stop the search; later
                // ranges and groups are still tried.
                if (c >= currentRange.start && c <= currentRange.end && canDisplay(new Font(currentRangeList.label,Font.PLAIN, 10), c)) {
                    fontName = currentRangeList.label;
                    break;
                }
            }
            if (!"".equals(fontName))
                break;
        }
        return fontName;
    }

    /**
     * An existing code keeps its ranges and priority and only gets the new font name. A new code
     * is appended last with no ranges, so findFontFor skips it until addUnicodeRange gives it
     * some. Always returns true.
     */
    public final boolean addFontName(String lang, String name) {
        if (fontsByLang.get(lang) != null)
            ((CharRangeList) fontsByLang.get(lang)).label = name;
        else {
            CharRangeList rangeList = new CharRangeList(this);
            rangeList.label = name;
            fontsByLang.put(lang, rangeList);
            langOrder.add(lang);
        }
        return true;
    }

    /**
     * An unknown language adds nothing and returns false, so call addFontName first.
     */
    public final boolean addUnicodeRange(String lang, char start, char end) {
        if (fontsByLang.get(lang) != null) {
            ((CharRangeList) fontsByLang.get(lang)).addRange(start, end);
            return true;
        }
        return false;
    }

    public final boolean canDisplay(Font f, char c) {
        if (f != null)
            return f.canDisplay(c);
        else
            return false;
    }
}
