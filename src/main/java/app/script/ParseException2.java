/*
 * Parse error that reports either a plain message or, when built with token details, a composed
 * one. The composed message quotes the text found after currentToken and lists each expected token
 * sequence. getMessage follows the token chain from currentToken.next and passes each token image
 * through escape to make it printable.
 */
package app.script;

public class ParseException2 extends Exception {
	
	public ResultTable currentToken;
	public int[][] expectedTokenSequences;
	public String[] tokenImage;
	protected String lineSeparator = System.getProperty("line.separator", "\n");
	/**
	 * This flag is true only for the three-argument constructor, and it decides whether getMessage
	 * composes the detailed text.
	 */
	protected boolean hasDetails;

	public ParseException2(
		ResultTable currentToken,
		int[][] expectedTokenSequences, String[] tokenImage) {
		super("");
		hasDetails = true;
		this.currentToken = currentToken;
		this.expectedTokenSequences = expectedTokenSequences;
		this.tokenImage = tokenImage;
	}

	public ParseException2() {
		hasDetails = false;
	}

	public ParseException2(String message) {
		super(message);
		hasDetails = false;
	}

	@Override
	public final String getMessage() {
		if (!hasDetails) {
			return super.getMessage();
		}
		String expected = "";
		int maxSize = 0;
		// Each expected sequence becomes one line of token images. maxSize ends as the longest
		// sequence length, which bounds how many found tokens are quoted.
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			if (maxSize < expectedTokenSequences[i].length) {
				maxSize = expectedTokenSequences[i].length;
			}
			for (int j = 0; j < expectedTokenSequences[i].length; j++) {
				expected += tokenImage[expectedTokenSequences[i][j]] + " ";
			}
			if (expectedTokenSequences[i][expectedTokenSequences[i].length
				- 1]
				!= 0) {
				expected += "...";
			}
			expected += lineSeparator + "    ";
		}
		
		String encountered = "Encountered \"";
		ResultTable tok = currentToken.next;
		
		for (int i = 0; i < maxSize; i++) {
			if (i != 0) encountered += " ";
			// Quoting stops at a token of kind 0, after appending tokenImage[0], so no token past
			// it is read.
			if (tok.kind == 0) {
				encountered += tokenImage[0];
				break;
			}
			encountered += escape(tok.image);
			tok = tok.next;
		}
		
		encountered += "\" at line "+ currentToken.next.beginLine+ ", column "+ currentToken.next.beginColumn;
		encountered += "."+ lineSeparator;

		if (expectedTokenSequences.length == 1) {
			encountered += "Was expecting:" + lineSeparator + "    ";
		} else {
			encountered += "Was expecting one of:" + lineSeparator + "    ";
		}

		encountered += expected;
		
		return encountered;
	}

	protected final String escape(String str) {
		StringBuffer retval = new StringBuffer();
		char ch;
		for (int i = 0; i < str.length(); i++) {
			switch (str.charAt(i)) {
				case 0 :
					// NUL characters are dropped from the output.
					continue;
				case '\b' :
					retval.append("\\b");
					continue;
				case '\t' :
					retval.append("\\t");
					continue;
				case '\n' :
					retval.append("\\n");
					continue;
				case '\f' :
					retval.append("\\f");
					continue;
				case '\r' :
					retval.append("\\r");
					continue;
				case '\"' :
					retval.append("\\\"");
					continue;
				case '\'' :
					retval.append("\\\'");
					continue;
				case '\\' :
					retval.append("\\\\");
					continue;
				default :
					if ((ch = str.charAt(i)) < 0x20
						|| ch
							> 0x7e) {
						String s = "0000" + Integer.toString(ch, 16);
						retval.append(
							"\\u"
							+ s
							.substring(
								s.length() - 4,
								s.length()));
					} else {
						retval.append(ch);
					}
					continue;
			}
		}
		return retval.toString();
	}
}
