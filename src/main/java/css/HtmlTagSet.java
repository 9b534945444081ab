/*
 * Keeps a fixed list of HTML tag names and answers whether a given name is one of them. The
 * constructor loads every name from tagNames into tagIndex, and containsTag then answers with a
 * hash lookup instead of a scan of the array.
 */
package css;

import java.util.Hashtable;
import java.util.Vector;

/*==================================== HtmlTagSet ====================================*/

public class HtmlTagSet {
    /**
     * Keys are the tag names exactly as listed, all lowercase, and the lookup is case-sensitive,
     * so callers must lowercase names before asking.
     */
    Hashtable tagIndex = new Hashtable();
	Hashtable aliases = new Hashtable();
    Vector[] buckets = new Vector[1];
	/**
	 * The list includes comment and server-page markers such as "!--", "%" and "%@", so tokens
	 * starting with them count as known tags.
	 */
	String[] tagNames = {
        "font",
        "html",
        "head",
        "meta",
        "title",
        "body",
        "table",
        "tr",
        "td",
        "p",
        "br",
        "hr",
        "center",
        "span",
        "a",
        "form",
        "input",
        "b",
        "i",
        "big",
        "fieldset",
        "ul",
        "ol",
        "li",
        "dl",
        "dt",
        "dd",
        "h1",
        "h2",
        "h3",
        "h4",
        "h5",
        "h6",
        "sup",
        "sub",
        "object",
        "applet",
        "param",
        "img",
        "!--",
        "isindex",
        "script",
        "link",
        "address",
        "pre",
        "div",
        "blockquote",
        "th",
        "tt",
        "strike",
        "em",
        "strong",
        "dfn",
        "code",
        "samp",
        "kbc",
        "var",
        "cite",
        "map",
        "basefont",
        "%",
        "style",
        "%--",
        "%@",
        "textarea",
        "option",
        "select",
        "tbody",
        "small",
        "noscript",
        "q",
        "acronym",
        "abbr",
        "nobr",
        "ins",
        "del",
        "kbd",
        "base",
        "area",
        "button",
        "u",
        "legend",
        "optgroup",
        "label",
        "caption",
        "thead",
        "tfoot",
        "colgroup",
        "col",
        "frameset",
        "frame",
        "noframes",
        "iframe",
        "embed",
        "noembed"};

public HtmlTagSet() {
	for(int i = 0; i < tagNames.length; i++) {
        // The position is stored as a decimal String, e.g. "body" maps to "5"; a name listed twice
        // would keep only its later position.
        tagIndex.put(tagNames[i], "" + i);
    } // for(int i = 0; i < tagNames.length; i++)
} // public HtmlTagSet()

public final boolean containsTag(String tagName) {
    // A null tagName makes Hashtable throw NullPointerException rather than return false.
    if(tagIndex.containsKey(tagName)) {
 	    return true;
    } // if(tagIndex.containsKey(tagName))
    else {
	    return false;
    } // else
} // containsTag(String tagName)

	
}
