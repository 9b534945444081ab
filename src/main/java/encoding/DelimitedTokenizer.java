/*
 * Splits a string into tokens separated by one delimiter string that is matched as a whole
 * sequence, not as a set of characters. hasMore and nextToken share the cursor currentPos and the
 * cached savedPos: skipDelimiters moves past one delimiter, scanToken finds the end of the token,
 * and getString unescapes the token. For the delimiters "^t" and "^n", a '^' written before the
 * delimiter escapes it.
 */
package encoding;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class DelimitedTokenizer implements Enumeration{

	// input str
	private int currentPos, len;
	private String input;
	private String delimiters;
	private boolean returnDelims;
	private boolean peeked = false;
	/**
	 * Position found by hasMore for the next nextToken to use; -1 when nothing is cached.
	 */
	private int savedPos = -1;
	/**
	 * Highest char code among the delimiters, so a higher input char is rejected before any
	 * comparison; 0 when delimiters is null.
	 */
	private char maxDelimiter;
	/**
	 * True only for the delimiters "^t" and "^n"; it turns on the '^' escape in scanToken and
	 * getString.
	 */
	private boolean multiChar = false;

	/**
	 * get the highest character among the delimiters
	 */
	private void computeMaxDelimiter(){
		if(delimiters == null){
			maxDelimiter= 0;
			return;
		}

		int max= 0;
		for (int i= 0; i < delimiters.length(); i++){
			char c= delimiters.charAt(i);
			if (max < c)
				max= c;
		}
		maxDelimiter= (char)max;
	}
	
	/**
	 * constructor
	 * @param input
	 * @param delim
	 * @param returnDelims
	 */
	public DelimitedTokenizer(String input, String delim, boolean returnDelims){
		currentPos= 0;
		this.input= input;
		len= input.length();
		this.delimiters= delim;
		this.returnDelims= returnDelims;
		computeMaxDelimiter();
		
		// for "^t" and "^n", handle escaped values
		if(delimiters.equals("^t") || delimiters.equals("^n"))
			multiChar = true;			
	}
	
	public DelimitedTokenizer(String input, String delim){
		this(input, delim, false);
	}

	private int skipDelimiters(int startPos){
		if (delimiters == null)
			throw new NullPointerException();
			
		int position= startPos;
		int d = 0;
		// Skips at most one whole delimiter, only if it starts exactly at startPos and delimiters
		// are not returned, so "a,,b" with "," yields "a", "", "b".
		while (!returnDelims && position < len && d < delimiters.length() && input.startsWith(delimiters, startPos)){
			char c= input.charAt(position);
			if ((c > maxDelimiter) || (delimiters.indexOf(c) < 0))
				break;
			position++;
			d++;
		}
		return position;		
	}

	private int scanToken(int startPos) {
		int position;
		for (position = startPos; position < len; position++) {
			try {	          	
				int matched = 0;				
				char c = input.charAt(position);
				
				// The whole delimiter must follow in order. One cut off by the end of input throws
				// from charAt and is caught, so it does not end the token.
				if ((c <= maxDelimiter) && c == delimiters.charAt(0)) {
					matched = 1;
					
					for (int k = 1; k < delimiters.length(); k++) {
						c = input.charAt(position + k);
						if ((c > maxDelimiter) || (c != delimiters.charAt(k))) {
							matched = 0;
							break;
						}else{
							matched = 1;
						}				
					}
				}
						
				if(matched != 0){
					break;
				}	
			}catch(Exception e){}
		}
		
		// skip delimiters if delim are returned
		if (returnDelims && (startPos == position)){  	
			// With returnDelims, an empty token at a delimiter becomes that delimiter's first
			// character alone.
			char c = input.charAt(position);
			if ((c <= maxDelimiter) && (delimiters.indexOf(c) >= 0 ))           
				position++;  					
		}
	 
		// check for escaped value
		try{		          
			   // A '^' before the delimiter escapes it, and scanning resumes one character past
			   // its start, so "a^^tb" with "^t" stays one token. At position 0 the lookup throws
			   // and is ignored.
			   if(multiChar == true && position < len && input.charAt(position - 1) == '^'){           	
				  // skip future delims up to next one
				  position = scanToken(position + 1);
			   }
		}catch(Exception e){
			// pass
		}

		return position;          
	}

	public final boolean hasMore(){
		// Cached so that the next nextToken does not skip delimiters a second time.
		savedPos = skipDelimiters(currentPos);
		return savedPos < len;
	}	

	public final String nextToken(){
		// reuse the position found by hasMore(), else skip delimiters now
		currentPos = (savedPos >= 0 && !peeked) ? savedPos :
		skipDelimiters(currentPos);
		peeked = false;
		savedPos = -1;
	
		if (currentPos >= len)
			throw new NoSuchElementException();
	
		int start = currentPos;
		currentPos = scanToken(currentPos);
	
		String retstr = input.substring(start, currentPos);
		retstr = getString(retstr);
        
		return retstr;      
	}

	/**
	 * Removes the escape character before a delimiter when escaped
	 * delimiters are in use
	 * @param str
	 * @return
	 */
	public final String getString(String str){
		String retstr = str;
		int len = str.length();
		int matched = 0;
		int i;
		
		for(i=0;i<len;i++){
			try{                        	
				matched = 0;
				
				char c= str.charAt(i);
				if ((c <= maxDelimiter) && c == delimiters.charAt(0)) {
					matched = 1;
					for (int k = 1; k < delimiters.length(); k++) {
						c = str.charAt(i + k);
						if ((c > maxDelimiter) || (c != delimiters.charAt(k))) {
							matched = 0;
							break;
						}else{
							matched = 1;
						}
					}
				}
				
				if(matched != 0)  break;
	                                                               
			}catch(Exception e){ matched = 0; } // a delimiter cut off by the end does not match
		}

		// Drops the first character of the first delimiter match and repeats on the rest, so
		// "a^^tb" becomes "a^tb". Without multiChar the token is returned unchanged.
		if(matched != 0 && multiChar){
			// drop the char at the match and process the rest
			String before = str.substring(0, i);
			String rest = str.substring(i + 1);
			retstr = before + getString(rest);
		}

		return retstr;
	}

	@Override
	public final boolean hasMoreElements(){
		return hasMore();
	}

	@Override
	public final Object nextElement(){
		return nextToken();
	}

	public final int countTokens(){
		int count = 0;
		// Works on a local copy of the cursor, so it counts the tokens left without consuming
		// them.
		int currpos = currentPos;
		while (currpos < len) {
			currpos = skipDelimiters(currpos);
			if (currpos >= len)
				break;
			currpos = scanToken(currpos);
			count++;
		}
		return count;
	}
}
