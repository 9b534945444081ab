package css;

/**
 * Static utility methods for string functions.
 *
 */
public class StringUtil
{
    /**
     * Replaces a sub string.
     * @param in The input string.
     * @param from The string to replace.
     * @param to The string to insert in it's place.
     * @return The output string.
     */
    public static final String replaceAll(String in,
            String from,
            String to)
    {
        int index=0;
        int fromLength=from.length();
        String out="";
        StringBuffer buff = new StringBuffer("");

        // Each pass copies the text before the first match plus the replacement, then continues on
        // the remainder. Inserted text is never searched again, so replacing "a" with "aa" in "aa"
        // gives "aaaa". Matches are taken left to right without overlap.
        while (true)
        {
                index=in.indexOf(from,index);
                if (index==-1)
                {
                    buff.append(in.substring(0,in.length()));
                    out=buff.toString();
                    break;
                }
                buff.append(in.substring(0,index));
                buff.append(to);
                in=in.substring(index+fromLength,in.length());
                index=0;
        }

        return out;
    }

    /**
     * Counts the occurrences of a sub string in a given string.
     * @param sub The sub string.
     * @param base The string to search in.
     * @return The number of occurrences.
     */
    public static final int countOccurrences(String sub, String base)
    {
        int charCount=0;
        int index=0;
        int lengthSub = sub.length();

        while (index!=-1)
    {
                // The search restarts after each match, so overlapping matches count once: "aa"
                // occurs once in "aaa".
                index=base.indexOf(sub);
            if (index==-1) break;
            charCount++;
            base=base.substring(index+lengthSub,base.length());
    }

        return charCount;
    }
}
