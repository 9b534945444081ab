/*
 * Turns an HTML string into three parallel Vectors of token kind, raw text and tag name, then
 * cleans them up. tokenize runs the document through Swing's ParserDelegator with an
 * HtmlStyleParser callback that is given the vectors, and sort then works on that output in place.
 * sort parses the name out of each "tag_head" and "tag_tail" token, keeps the lowercase name when
 * HtmlTagSet knows it, and folds unknown tags and runs of adjacent content into single "content"
 * tokens. Every merge removes the same index from all three vectors, so they stay the same length.
 */
package css;

import java.io.StringReader;
import java.util.Vector;

import javax.swing.text.html.parser.ParserDelegator;

/*==================================== HtmlTokenizer ====================================*/

public class HtmlTokenizer {

public HtmlTokenizer() {

} // public HtmlTokenizer()

/*******************************************************************************************************
 *   tokenize(String doc)                                                                              *
 *******************************************************************************************************/
  
public final Vector[] tokenize(String doc) {
    // Index 0 holds the kind ("content", "tag_head" or "tag_tail"), index 1 the raw text, and
    // index 2 the tag name filled in by sort.
    Vector[] tokens = new Vector[3];
    tokens[0] = new Vector();
    tokens[1] = new Vector();
    tokens[2] = new Vector();
	// Any parse exception is swallowed, so the caller gets whatever tokens were collected before
	// the failure, possibly none.
	try{
	    HtmlStyleParser styleParser = new HtmlStyleParser(this, tokens);
		ParserDelegator delegator = new ParserDelegator();
	    // The final true makes the parser ignore any charset declaration in the document.
	    delegator.parse(new StringReader(doc), styleParser, true);
	} // try
	catch(Exception e) {
	} // catch
return tokens;		
} // tokenize(String doc)

/*******************************************************************************************************
 *   sort(Vector[] tokens)                                                                             *
 *   merges adjacent content tokens and turns unknown tags into content.                               *
 *******************************************************************************************************/

public final Vector[] sort(Vector[] tokens) {
	HtmlTagSet tagSet = new HtmlTagSet();
	int tokenCount = tokens[0].size();
	String tokenKind;
	String previousKind = "";
	String tagName = "";
	for(int i=0; i < tokenCount; i++) {
		tokenKind = (String)tokens[0].elementAt(i);
		tagName = (String)tokens[1].elementAt(i);
		try{ if(tokenKind.equals("content")) {
			if(i > 0) {
				previousKind = (String)tokens[0].elementAt(i - 1);
				if(previousKind.equals("content")) {
					// Two content tokens "Hello " and "world" become one token "Hello world" at i
					// - 1. The i-- makes the next iteration look at the token that slid into
					// position i.
					tokens[1].setElementAt((String)tokens[1].elementAt(i - 1) + (String)tokens[1].elementAt(i), i - 1);
					tokens[0].removeElementAt(i);
					tokens[1].removeElementAt(i);
					tokens[2].removeElementAt(i);
					tokenCount = tokens[0].size();
					i--;
				} // if(previousKind.equals("content"))
			} // if(i > 0)	
		} // if(tokenKind.equals("content"))
		else if(tokenKind.equals("tag_head")) {
			// "<TD width=5>" gives substring(1, 3) = "TD" and then "td". "<br>" has no space, so
			// it cuts at length - 1 and gives "br".
			tagName = tagName.substring(1, (tagName.indexOf(' ') == -1 ? tagName.length() - 1 : tagName.indexOf(' ')));
			tagName = tagName.toLowerCase();
			if(tagSet.containsTag(tagName)) {
				tokens[2].setElementAt(tagName, i);
			} // if(tagSet.containsTag(tagName))
			else if(i > 0 && tokens[0].elementAt(i - 1).equals("content")) {
				tokens[1].setElementAt((String)tokens[1].elementAt(i - 1) + (String)tokens[1].elementAt(i), i - 1);
				tokens[0].removeElementAt(i);
				tokens[1].removeElementAt(i);
				tokens[2].removeElementAt(i);
				tokenCount = tokens[0].size();						
				i--;
			} // else if(previous token is content)
			else {
				// With no content before it, an unknown tag becomes content itself, and a
				// following content token merges into it on the next pass.
				tokens[0].setElementAt("content", i);
			} // else
		} // if(tokenKind.equals("tag_head"))
		else if(tokenKind.equals("tag_tail")) {
			// Skips the "</" prefix: "</TABLE>" gives substring(2, 7) = "TABLE".
			tagName = tagName.substring(2, (tagName.indexOf(' ') == -1 ? tagName.length() - 1 : tagName.indexOf(' ')));
			tagName = tagName.toLowerCase();
			if(tagSet.containsTag(tagName)) {
				tokens[2].setElementAt(tagName, i);
			} // if(tagSet.containsTag(tagName))
			else if(i > 0 && tokens[0].elementAt(i - 1).equals("content")) {
				tokens[1].setElementAt((String)tokens[1].elementAt(i - 1) + (String)tokens[1].elementAt(i), i - 1);
				tokens[0].removeElementAt(i);
				tokens[1].removeElementAt(i);
				tokens[2].removeElementAt(i);
				tokenCount = tokens[0].size();
				i--;
			} // else if(previous token is content)
		    else {
				tokens[0].setElementAt("content", i);
			} // else
		} // else if(tokenKind.equals("tag_tail"))
		} // try
		catch(NullPointerException npe) {
			if(i > 0 && tokens[0].elementAt(i - 1).equals("content")) {
				tokens[1].setElementAt((String)tokens[1].elementAt(i - 1) + (String)tokens[1].elementAt(i), i - 1);
				tokens[0].removeElementAt(i);
				tokens[1].removeElementAt(i);
				tokens[2].removeElementAt(i);
				tokenCount = tokens[0].size();
				i--;
			} // if(previous token is content)
			else {
					tokens[0].setElementAt("content", i);
			} // else		
		} // catch
	} // for
// The same array passed in is returned, changed in place.
return tokens;
} // sort(Vector[] tokens)

} // public class HtmlTokenizer
