/*
 * Collects a labelled list of character ranges; addRange appends each start and end pair as a new
 * CharRange with the same owner, in insertion order.
 */
package app.htmltext;

import java.util.ArrayList;

class CharRangeList {
    public String label;
    public ArrayList ranges;
    final FontFallback owner;

    public CharRangeList(FontFallback owner) {
        this.owner = owner;
        label = "";
        ranges = new ArrayList();
    }

    public final void addRange(char start, char end) {
        CharRange r = new CharRange(owner);
        r.start = start;
        r.end = end;
        ranges.add(r);
    }
}
