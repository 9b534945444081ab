/*
 * Turns a number format pattern such as "$#,##0.00" into an OpenDocument number style. The
 * constructor splits the pattern into one optional text prefix or suffix and a digit part, then
 * reads the decimal places and grouping from that digit part. toXml writes the style, and equals
 * matches styles by pattern alone.
 */
package app.report;

import java.util.StringTokenizer;

public class NumberStyle {

    private String name;
    private String pattern = "";
    private boolean grouping = true;
    private int decimalPlaces = 0;
    private String prefix = "";
    private String suffix = "";

    public NumberStyle(String name, String pattern) {
        this.name = name;
        this.pattern = pattern;

        String sDecPattern = "";
        // Digits, '#', ',' and '.' are delimiters, so each token is a run of literal text. Zero
        // tokens means the whole pattern is digit marks; exactly one token is treated as a prefix
        // or suffix.
        StringTokenizer st = new StringTokenizer(pattern, "#0,.");
        int iCount = st.countTokens();
        if (iCount == 0) {
            sDecPattern = pattern;
        } else if (iCount == 1) //if suffix/prefix present
        {
            String sSign = st.nextToken();
            int iPos = 0;
            if ((iPos = pattern.indexOf(sSign)) != -1) //if present
            {
                if (iPos == 0) {

                    // Text at the start is a prefix, e.g. "$#,##0.00" gives prefix "$" and digit
                    // part "#,##0.00": decimals = (8 - 1) - 5 = 2, with grouping on.
                    sDecPattern = pattern.substring(iPos + sSign.length());
                    prefix = sSign;
                } else {
                    // Text elsewhere is a suffix, and the digit part stops before it. For example,
                    // "0.0%" gives suffix "%" and digit part "0.0": decimals = (3 - 1) - 1 = 1,
                    // with no grouping.
                    sDecPattern = pattern.substring(0, iPos);
                    suffix = sSign;
                }
            }
        }

        // get the decimal places
        if (sDecPattern.indexOf(".") > 0) {
            // extract decimal places part
            decimalPlaces = (sDecPattern.length() - 1) - sDecPattern.indexOf(".");
        }

        // With two or more text runs the digit part stays empty, which gives 0 decimal places and
        // no grouping.
        if(sDecPattern.indexOf(",") == -1)
            grouping = false;
        

    }

    public final String toXml() {
        String sXml = "";
        StringBuffer sb = new StringBuffer();
        sb.append("<number:number-style style:name=\"" + name + "\">");
        if (!"".equals(prefix)) {

            // The prefix is written as a text element before the number element.
            sb.append("<number:text>" + prefix + "</number:text>");

        }

        sb.append("<number:number number:min-integer-digits=\"1\" number:grouping=\"" + grouping + "\" " + "number:decimal-places=\"" + decimalPlaces + "\">");
        
        if (!"".equals(suffix))
        {
            // The suffix is embedded inside the number element at position 0.
            sb.append("<number:embedded-text number:position=\"0\">" + suffix + "</number:embedded-text>");

        }
        
        sb.append("</number:number>");

                        
        sb.append("</number:number-style>");
        return sXml + sb;
    }

    /**
     * Only the pattern string is compared; the style name plays no part.
     */
    public final boolean equals(String pattern) {
        if (!this.pattern.equals(pattern)) {
            return false;
        }

        return true;
    }
}
