package encoding;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p>Description: Re-wrote StringTokenizer</p>
 * <p>Enumerates the tokens of a string that are separated by a delimiter string.</p>
 */
public class DelimitedEnumeration  implements Enumeration{

    /*
     * Whether trimAtDelimiter removes the delimiters it finds inside a token.
     */
    private boolean recursive = false;

    /**
     * Start of the current token, or just past the last token returned.
     */
    private int position;

    /**
     * Token start computed by hasMore, or -1 when nextToken must compute it itself.
     */
    private int next;

    private int sourceLength;

    private String source;

    private String delimiters;

    private boolean returnDelimiters;

    private boolean started;

    private boolean advanced = false;

    private boolean primed = false;

    /**
     * Highest char in delimiters, used to reject source chars that cannot match; 0 when delimiters
     * is null.
     */
    private char maxChar;

    private void computeMaxChar(){
        if(this.delimiters == null){
            this.maxChar = (char) 0;
            return;
        }
        char max = (char) 0;
        for(int i = 0; i < this.delimiters.length(); i += 1){
            final char b = this.delimiters.charAt(i);
            if(max < b) max = b;
        }
        this.maxChar = max;
    }

    /**
     * Constructor create the delemited enumeration by taking the source, delimiters and
     * an indicator whether to return the delimiters parameters.
     *
     * @param text The subject of enumerator
     * @param delimiters set o characters to separate the tokens.
     * @param returnDelimiters indicates whether this method should return the tokens with delimiter character
     */
    public DelimitedEnumeration(final String text, final String delimiters, final boolean returnDelimiters) {
        this.position = 0;
        this.next = -1;
        this.started = false;
        this.source = text;
        this.sourceLength = text.length();
        this.delimiters = delimiters;
        this.returnDelimiters = returnDelimiters;
        computeMaxChar();
    }

    /**
     * Constructor to create enumeration instance by using the default settings
     * @param text Source of the enumeration to parse with
     * @param delimiters set of delimiters to split by
     */
    public DelimitedEnumeration(final String text, final String delimiters) {
        this(text, delimiters, false);
    }

    /**
     * Method internally used to skip the current delimiter if the settings prohibit returning the delimiters
     * @param start Position in the source
     */
    private int skipDelimiters(final int start){
        if(this.delimiters == null) throw new NullPointerException();

        int position = start;

        // Only one occurrence is skipped, so "a,,b" split on "," yields "a", "", "b".
        if(!this.returnDelimiters && position < this.sourceLength && this.delimiters.length() > 0){
            final char b = this.source.charAt(position);
            if(this.matchesAt(position)) position += this.delimiters.length();
        }
        return position;
    }

    /**
     * Method internal used to test whether the delimiters set matches the character at given position
     */
    private boolean matchesAt(final int position){
        // Compares the whole delimiter string starting at position, not any single character of
        // it.
        int j = position;
        for(int i = 0; i < this.delimiters.length(); i += 1){
            if(this.source.charAt(j) != this.delimiters.charAt(i)) return false;
            j += 1;
        }
        return true;
    }

    /**
     * Returns the position of the next delimiter at or after start
     */
    private int scanToDelimiter(final int start){
        int j;
        boolean match;
        char b;
        for(j = start; j < this.sourceLength; j += 1)
            try{
                match = false;
                b = this.source.charAt(j);
                // The delimiter is matched as a sequence, so "<>" splits "a<>b" but not "a<b".
                if(b <= this.maxChar && b == this.delimiters.charAt(0)){
                    match = true;
                    for(int i = 1; i < this.delimiters.length();i += 1){
                        b = this.source.charAt(j + i);
                        if(b > this.maxChar || b != this.delimiters.charAt(i)){
                            match = false;
                            break;
                        }else match = true;
                    }
                }
                if(match) break;
            }catch(final Exception ex){
                // a delimiter running past the end does not match
            }

        // With returnDelimiters, a scan that stops at its start turns that one delimiter character
        // into its own token.
        if(this.returnDelimiters && start == j){
            char c = this.source.charAt(j);
            if(c <= this.maxChar && this.delimiters.indexOf(c) >= 0) j += 1;
        }
        return j;
    }


    /**
     * Code will method internally check whether this enumeration or tokenizer instance ever getting values
     * from the instance and also whether it has values to fetch or not, and will return the final result where
     * it has or not.
     * @return boolean value indicating true if it has more values false otherwise.
     */
    public final boolean hasMore(){
        // The first call leaves next at -1, so nextToken starts from position. Later calls skip
        // one delimiter after the last token and record the new start in next.
        if(!this.primed){
            this.primed = true;
        } else{
            this.next = this.skipDelimiters(this.position);
        }
        return (this.next >= 0 ? this.next : this.position) < this.sourceLength;
    }

    /**
     * Retreves the next token from the source marked as the start of the delimiter characters
     * @return Trimmed Token
     */
    public final String nextToken(){

        // Reuses the start found by hasMore. Without it, the delimiter is skipped here, but only
        // after a token has already been returned.
        if(this.next >= 0 && !this.started){
            this.position = this.next;
        }else if(this.advanced)
            this.position = this.skipDelimiters(this.position);
        this.advanced = true;
        this.started = false;
        // The start is consumed, so a later nextToken without hasMore does its own skip.
        this.next = -1;

        if(this.position >= this.sourceLength) throw new NoSuchElementException();
        final int start = this.position;
        this.position = this.scanToDelimiter(this.position);

        return this.trimAtDelimiter(this.source.substring(start, this.position));
    }

    /**
     * method internal used to getting the trimmed token implicitly as per the settings
     * @param input String to trim
     * @return Trimmed String
     */
    public final String trimAtDelimiter(final String input){
        // Returns input unchanged unless recursive is set. When it is set, the char at each
        // delimiter match is dropped and the rest is rescanned.
        String results = input;
        final int size = input.length();
        boolean found = false;
        int j = 0;
        char b;
        for(j = 0; j < size; j += 1)
            try{
                found = false;
                b = input.charAt(j);
                if(b <= this.maxChar && b == this.delimiters.charAt(0)){
                    found = true;
                    for(int i = 1; i < this.delimiters.length();i += 1){
                        b = input.charAt(j + i);
                        if(b > this.maxChar || b != this.delimiters.charAt(i)){
                            found = false;
                            break;
                        }else found = true;
                    }
                }
                if(found) break;
            }catch(final Exception ex){
                // a delimiter running past the end does not match
            }

        if(found && this.recursive)
            results = results.substring(0, j) + this.trimAtDelimiter(results.substring(j + 1));

        return results;
    }

    @Override
    public final boolean hasMoreElements(){
        return this.hasMore();
    }

    @Override
    public final Object nextElement(){
        return this.nextToken();
    }

    /**
     * Counts from the current position without moving it; the first counted token gets no
     * delimiter skip until a token has been returned.
     */
    public final int countTokens(){
        int count = 0;
        int currpos = this.position;
        while(currpos < this.sourceLength){
            if(count > 0 || this.advanced)
                currpos = this.skipDelimiters(currpos);
            if(currpos >= this.sourceLength) break;
            currpos = this.scanToDelimiter(currpos);
            count += 1;
        }
        return count;
    }

}
