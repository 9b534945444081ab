/*
 * Splits a string on one whole delimiter string rather than on any character of a set, and
 * implements Enumeration over the tokens. scanToken finds where the next full delimiter starts,
 * skipDelimiters steps over one occurrence, and nextToken combines them and moves currentPosition.
 * hasMoreTokens caches its skip in peekPosition for the next nextToken, unless nextToken(String)
 * changed the delimiters in between. When the delimiter is exactly "^t" or "^n", a delimiter
 * preceded by '^' is escaped: scanning continues past it, and unescape removes one character of it
 * from the returned token.
 */
package com.quadebex.common.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class StringTokenizer implements Enumeration {
    private int currentPosition;
    /**
     * Position found by the last hasMoreTokens, or -1 when nextToken must skip delimiters itself.
     */
    private int peekPosition;
    private int maxPosition;
    private String input;
    private String delimiters;
    private boolean returnDelims;
    /**
     * Set by nextToken(String) so that a cached peekPosition, found with the old delimiters, is
     * ignored.
     */
    private boolean delimsChanged;
    /**
     * Largest char in delimiters, or 0 when they are null; any char above it cannot start or
     * continue a match.
     */
    private char maxDelimChar;
    /**
     * Fixed at construction; changing delimiters later through nextToken(String) does not change
     * it.
     */
    private boolean scanEscape = false;

    private void setMaxDelimChar() {
        if (delimiters == null) {
            maxDelimChar = 0;
            return;
        }

        char maxChar = 0;
        for (int i = 0; i < delimiters.length(); i++) {
            char c = delimiters.charAt(i);
            if (maxChar < c)
                maxChar = c;
        }
        maxDelimChar = maxChar;
    }

    public StringTokenizer(String input, String delimiters, boolean returnDelims) {
        currentPosition = 0;
        peekPosition = -1;
        delimsChanged = false;

        // Null input is tokenized as empty text and yields no tokens.
        if(input == null)
        	input = "";

        this.input = input;
        maxPosition = input.length();
        this.delimiters = delimiters;
        this.returnDelims = returnDelims;
        setMaxDelimChar();
        // delimiters must not be null here; escape handling is on only for the exact strings "^t"
        // and "^n".
        if(this.delimiters.equals("^t") || this.delimiters.equals("^n")) {
            scanEscape = true;
        }
    }

    public StringTokenizer(String input, String delimiters) {
        this(input, delimiters, false);
    }

    public StringTokenizer(String input) {
        // The default is the five-character sequence " \t\n\r\f" as one delimiter, not each of
        // those characters on its own.
        this(input, " \t\n\r\f", false);
    }
    
    private int skipDelimiters(int startPos) {
        if (delimiters == null)
            throw new NullPointerException();

        // Example: input "a::::b" with "::" gives "a"; positions 1-2 are then skipped, the
        // delimiter at 3 yields an empty token, and "b" comes last.
        int position = startPos;
        int counter = 0;
        // Skips the delimiter only where the whole delimiter string starts at startPos. With
        // returnDelims nothing is skipped.
        while (!returnDelims && input.startsWith(delimiters, startPos) && position < maxPosition && counter < delimiters.length()) {
            char c = input.charAt(position);
            if (c > maxDelimChar || delimiters.indexOf(c) < 0)
                break;

            position++;
            counter++;
        }
        return position;
    }

	/**
	 * Same scan as scanToken over the given string, without the escape step.
	 */
	private int simpleScanToken(String value, int startPos) {
		int position = startPos;
		while (position < maxPosition) {
			// A token ends where the whole delimiter string matches; reads past the end are ignored.
			try{
				boolean find = false;
			    char c = value.charAt(position);
			    if (c <= maxDelimChar && c == delimiters.charAt(0)) {
			    	find = true;
			    	for(int i=1; i<delimiters.length(); i++) {
				        char d = value.charAt(position + i);
			    		if (d > maxDelimChar || d != delimiters.charAt(i)) {
			    			find = false;
			    			break;
			    		}else {
			    			find = true;
			    		}
			    	}
			    }
				
				if (find)
				    break;
			}catch (Exception e) {
			}
		    position++;
		}
		// With returnDelims, a token that would be empty at a delimiter advances one char, so the
		// delimiter's first char is returned as its own token.
		if (returnDelims && (startPos == position)) {
	        char d = value.charAt(position);
	        if (d <= maxDelimChar && delimiters.indexOf(d) >= 0)
	            position++;
		}
		return position;		
	}

	private int scanToken(int startPos) {
		int position = startPos;
		while (position < maxPosition) {
			// A token ends where the whole delimiter string matches; reads past the end are ignored.
			try{
				boolean find = false;
			    char c = input.charAt(position);
			    if (c <= maxDelimChar && c == delimiters.charAt(0)) {
			    	find = true;
			    	for(int i=1; i<delimiters.length(); i++) {
				        // Near the end, the exception swallowed below leaves a partial delimiter
				        // inside the token, as in "ab:" with "::".
				        char d = input.charAt(position + i);
			    		if (d > maxDelimChar || d != delimiters.charAt(i)) {
			    			find = false;
			    			break;
			    		}else {
			    			find = true;
			    		}
			    	}
			    }
				
				if (find)
				    break;
			}catch (Exception e) {
			}
		    position++;
		}
	    if (returnDelims && (startPos == position)) {
	        char d = input.charAt(position);
	        if (d <= maxDelimChar && delimiters.indexOf(d) >= 0)
	            position++;
	    }

        // A delimiter preceded by '^' is escaped, so the token continues past it.
        try {
            if(scanEscape && position < maxPosition && input.charAt(position - 1) == '^') {
                // For "a^^tb^tc" with "^t", the first match is at 2 and input[1] is '^', so
                // scanning restarts at 3 and stops at 5, giving "a^^tb", which unescape turns into
                // "a^tb".
                position = scanToken(position + 1);
            }
        }catch(Exception e) {
        }
		return position;
	}

	public final boolean hasMoreTokens() {
		peekPosition = skipDelimiters(currentPosition);
		return (peekPosition < maxPosition);
	}

	public final String nextToken() {
		// The peek is reused only when hasMoreTokens ran since the last token and the delimiters
		// did not change after it.
		currentPosition = (peekPosition >= 0 && !delimsChanged) ? peekPosition : skipDelimiters(currentPosition);

		delimsChanged = false;
		peekPosition = -1;

		// Thrown when nothing is left after skipping one delimiter.
		if (currentPosition >= maxPosition)
			throw new NoSuchElementException();

		int start = currentPosition;
		currentPosition = scanToken(currentPosition);
		return unescape(input.substring(start, currentPosition));
	}

	public final String nextToken(String delim) {
		// The new delimiter stays in force for all later calls.
		delimiters = delim;
		delimsChanged = true;
		setMaxDelimChar();
		return nextToken();
	}
	
    /**
     * Finds the first full delimiter in s and, only when escaping is on, removes its first
     * character and repeats on the rest.
     */
    public final String unescape(String s) {
		int len = s.length();
		boolean find = false;
		int position = 0;
		while (position < len) {
			try{
				find = false;
			    char c = s.charAt(position);
			    if (c <= maxDelimChar && c == delimiters.charAt(0)) {
			    	find = true;
			    	for(int i=1; i<delimiters.length(); i++) {
				        char d = s.charAt(position + i);
			    		if (d > maxDelimChar || d != delimiters.charAt(i)) {
			    			find = false;
			    			break;
			    		}else {
			    			find = true;
			    		}
			    	}
			    }		
				
				if (find)
				    break;
			}catch (Exception e) {
			}
		    position++;
		}
		if (find && scanEscape)
			s = s.substring(0, position) + unescape(s.substring(position + 1));
		
		return s;
    }	

	@Override
	public final boolean hasMoreElements() {
		return hasMoreTokens();
	}

	@Override
	public final Object nextElement() {
		return nextToken();
	}

	public final int countTokens() {
		int count = 0;
		// Skips and scans a local copy of the position, so the tokenizer does not move and a
		// cached peekPosition is left as it was.
		int currpos = currentPosition;
		while (currpos < maxPosition) {
			currpos = skipDelimiters(currpos);
			if (currpos >= maxPosition)
				break;

			currpos = scanToken(currpos);
			count++;
		}
		return count;
	}
}
