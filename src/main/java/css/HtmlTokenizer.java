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
    // Three parallel vectors that sort indexes together: entry i of tokens[0] is the token kind
    // ("content", "tag_head" or "tag_tail"), of tokens[1] its text, and of tokens[2] the tag name
    // sort fills in.
    Vector[] tokens = new Vector[3];
    tokens[0] = new Vector();
    tokens[1] = new Vector();
    tokens[2] = new Vector();
	try{
	    HtmlStyleParser hsp = new HtmlStyleParser(this, tokens);
		ParserDelegator pd = new ParserDelegator();
	    // Passing true makes the parser ignore any charset declared in the document. Any exception
	    // is swallowed, so the vectors hold whatever was collected before it, possibly nothing.
	    pd.parse(new StringReader(doc), hsp, true);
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
	int ti = tokens[0].size();
	String cToken;
	String sToken = "";
	String nToken = "";
	for(int i=0; i < ti; i++) {
		cToken = (String)tokens[0].elementAt(i);
		nToken = (String)tokens[1].elementAt(i);
		try{ if(cToken.equals("content")) {
			if(i > 0) {
				sToken = (String)tokens[0].elementAt(i - 1);
				if(sToken.equals("content")) {
					tokens[1].setElementAt((String)tokens[1].elementAt(i - 1) + (String)tokens[1].elementAt(i), i - 1);
					tokens[0].removeElementAt(i);
					tokens[1].removeElementAt(i);
					tokens[2].removeElementAt(i);
					// Removing an entry shrinks all three vectors, so the loop bound is refreshed
					// to match.
					ti = tokens[0].size();
					i--;
				} // if(sToken.equals("content"))
			} // if(i > 0)	
		} // if(cToken.equals("content"))
		else if(cToken.equals("tag_head")) {
			// Takes the name between '<' and the first space, or up to the final character: "<font
			// size=2>" gives "font", "<br>" gives "br", "<!-- x -->" gives "!--".
			nToken = nToken.substring(1, (nToken.indexOf(' ') == -1 ? nToken.length() - 1 : nToken.indexOf(' ')));
			nToken = nToken.toLowerCase();
			if(tagSet.containsTag(nToken)) {
				tokens[2].setElementAt(nToken, i);
			} // if(tagSet.containsTag(nToken))
			else if(i > 0 && tokens[0].elementAt(i - 1).equals("content")) {
				tokens[1].setElementAt((String)tokens[1].elementAt(i - 1) + (String)tokens[1].elementAt(i), i - 1);
				tokens[0].removeElementAt(i);
				tokens[1].removeElementAt(i);
				tokens[2].removeElementAt(i);
				ti = tokens[0].size();						
				i--;
			} // else if(previous token is content)
			else {
				tokens[0].setElementAt("content", i);
			} // else
		} // if(cToken.equals("tag_head"))
		else if(cToken.equals("tag_tail")) {
			// Skips "</" the same way: "</td>" gives "td".
			nToken = nToken.substring(2, (nToken.indexOf(' ') == -1 ? nToken.length() - 1 : nToken.indexOf(' ')));
			nToken = nToken.toLowerCase();
			if(tagSet.containsTag(nToken)) {
				tokens[2].setElementAt(nToken, i);
			} // if(tagSet.containsTag(nToken))
			else if(i > 0 && tokens[0].elementAt(i - 1).equals("content")) {
				tokens[1].setElementAt((String)tokens[1].elementAt(i - 1) + (String)tokens[1].elementAt(i), i - 1);
				tokens[0].removeElementAt(i);
				tokens[1].removeElementAt(i);
				tokens[2].removeElementAt(i);
				ti = tokens[0].size();
				i--;
			} // else if(previous token is content)
		    else {
				tokens[0].setElementAt("content", i);
			} // else
		} // else if(cToken.equals("tag_tail"))
		} // try
		catch(NullPointerException npe) {
			// A null kind or text takes the same path as an unknown tag.
			if(i > 0 && tokens[0].elementAt(i - 1).equals("content")) {
				tokens[1].setElementAt((String)tokens[1].elementAt(i - 1) + (String)tokens[1].elementAt(i), i - 1);
				tokens[0].removeElementAt(i);
				tokens[1].removeElementAt(i);
				tokens[2].removeElementAt(i);
				ti = tokens[0].size();
				i--;
			} // if(previous token is content)
			else {
					tokens[0].setElementAt("content", i);
			} // else		
		} // catch
	} // for
return tokens;
} // sort(Vector[] tokens)

} // public class HtmlTokenizer
