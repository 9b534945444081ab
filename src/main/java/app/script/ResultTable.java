package app.script;

/**
 * A token of the script's text, linked to the token that follows it.
 */
public class ResultTable {
	public int kind;
	public String image;
	public int beginLine;
	public int beginColumn;
	public ResultTable next;
}
