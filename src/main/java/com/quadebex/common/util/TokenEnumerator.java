/*
 * Splits text on a delimiter matched as one whole character sequence, not a set of characters,
 * serving tokens through its own methods and Enumeration. Only one delimiter is skipped between
 * tokens, so adjacent delimiters yield empty tokens: a,,b with , gives a, empty, b. hasMoreTokens
 * stores the next start in nextStart for nextToken to reuse, and countTokens scans ahead without
 * moving pos.
 */
package com.quadebex.common.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class TokenEnumerator implements Enumeration 
{ 
    /**
     * pos is the end of the last token returned; nextStart is -1 unless hasMoreTokens has just
     * computed it.
     */
    private int pos, nextStart=-1; 
    private int limit; 
    private String text;
    private String delimiters; 
    private boolean returnDelims; 
    private boolean hasPeeked=false;
    /**
     * Largest delimiter char, used as a cheap check before exact comparison.
     */
    private char maxDelimChar;
	private boolean trimmed = false;
	private boolean nextCalled = false;
	private boolean started = false;

	private void findMaxDelimChar(){ 
		if (delimiters == null) {
			maxDelimChar = 0;
			return;
		}
	
		int maxChar = 0;
		char c;

		for (int i = 0; i < delimiters.length();i++) {
		    c = delimiters.charAt(i);
		    if (maxChar < c)
				maxChar = c;
		} 
	
		maxDelimChar = (char) maxChar;
    } 

    public TokenEnumerator(String text, String delimiters, boolean returnDelims) { 
        this.pos = 0;
        this.text = text; 
        this.limit = text.length();
        this.delimiters = delimiters; 
        this.returnDelims = returnDelims;
        findMaxDelimChar();
    } 

    public TokenEnumerator(String text, String delimiters) { 
        this(text, delimiters, false); 
    } 

    /**
     * Skips at most one full delimiter occurrence; with returnDelims nothing is skipped, so
     * delimiters come back as tokens.
     */
    private int skipDelimiters(int startPos) { 
		if (delimiters == null)
		    throw new NullPointerException(); 

        int position = startPos;
 
        if (!returnDelims && (position < limit) && (delimiters.length() > 0)) {
			text.charAt(position);
			if(isDelimAt(position)) {
				position += delimiters.length();
			}
        }
        return position;
    }

	private boolean isDelimAt(int pos) {
		for(int j = 0; j < delimiters.length();j++,pos++) {
			if(text.charAt(pos) != delimiters.charAt(j)) {
				return false;
			}
		}
		return true;
	}


    private int scanToken(int startPos) { 
        int position = startPos;
		char c;
		boolean bFound = false;
        
		// Check each character from position; if
		// *all* of them match delimiters, position stops;
		while (position < limit) { 
		    // A delimiter cut off by the end of text throws on charAt and is swallowed, so that
		    // tail stays in the token.
		    try {
			    bFound = false;
				c = text.charAt(position);
				if (c <= maxDelimChar && c == delimiters.charAt(0)) {
				    bFound = true;
					for(int j=1;j<delimiters.length();j++) {
						c = text.charAt(position+j);
						if ( c <= maxDelimChar && c == delimiters.charAt(j)) {
							bFound = true;
						} else {
							bFound = false;
							break;
						}
					}
				}
				if(bFound)
				    break;
			} catch (Exception e) {}
            position++; 
        }

        // With returnDelims, a token that would be empty is instead the single delimiter char at
        // startPos, so a,b with , gives a, ',', b; for a multi-char delimiter only its first char
        // is returned alone.
        if (returnDelims && (startPos == position)) { 
		    c = text.charAt(position);
            if( c <= maxDelimChar && delimiters.indexOf(c) >= 0 )
                position++;
        } 
        return position;
	} 

    /**
     * Without returnDelims, a trailing delimiter ends the sequence with no empty token: a, gives
     * only a.
     */
    public final boolean hasMoreTokens() 
    { 
		// Calls before the first nextToken skip nothing, as the first token starts at position 0.
		if(!started)
			started = true;
		nextStart = nextCalled ? skipDelimiters(pos) : pos; 

        return nextStart < limit;
    } 

    public final String nextToken() { 
        // Reuses the start hasMoreTokens stored, else computes it the same way.
        pos = (nextStart >= 0 && !hasPeeked) ? nextStart : nextCalled ? skipDelimiters(pos) : pos;
		if(!nextCalled)
			nextCalled = true; 
        hasPeeked = false; 
		nextStart = -1; 

        if (pos >= limit) throw new NoSuchElementException(); 

        int start = pos; 
        pos = scanToken(pos); 
        return getString(text.substring(start, pos)); 
    } 

	/**
	 * Returns the token unchanged unless trimmed is set, in which case the first char of each
	 * delimiter match is cut out recursively.
	 */
	public final String getString(String token){ 
		String ret = token;
		char c;
		boolean bFound = false;
		int i = 0;
		int tl = token.length();
        while (i < tl) { 
		    try {
			    bFound = false;
				c = token.charAt(i);
				if (c <= maxDelimChar && c == delimiters.charAt(0)) {
				    bFound = true;
					for(int j=1;j<delimiters.length();j++) {
						c = token.charAt(i+j);
						if ( c <= maxDelimChar && c == delimiters.charAt(j)) {
							bFound = true;
						} else {
							bFound = false;
							break;
						}
					}
				}
				if(bFound)
				    break;
			} catch (Exception e) {}
            i++; 
        }
		if(bFound && trimmed){
			ret = token.substring(0,i) + getString(token.substring(i+1));
		} 

		return ret;
	}

    public final boolean hasMoreElements() { 
        return hasMoreTokens(); 
    } 

    public final Object nextElement()  { 
        return nextToken(); 
    } 
    
    /**
     * Counts from the current position without moving it; before the first nextToken, the first
     * counted token gets no delimiter skip.
     */
    public final int countTokens() { 
        int count = 0; 
        int cpos = pos; 
    
        while (cpos < limit) { 
            // Mirrors nextToken's skipping, so a,,b counted from the start gives 3.
            if (count > 0 || nextCalled) 
                cpos = skipDelimiters(cpos);
            if (cpos >= limit)
                break; 
            cpos = scanToken(cpos); 
            count++; 
        } 
        return count; 
    }
}
