/*
 * Holds a piece of text with start and end positions, a flag and its owning HtmlLayout.
 */
package app.htmltext;

class Token {

    String text;
    boolean flagged;
    public int start;
    public int end;
    final HtmlLayout owner;

    Token(HtmlLayout owner) {
        this.owner = owner;
        text = "";
        flagged = false;
        start = 0;
        end = 0;
    }
}
