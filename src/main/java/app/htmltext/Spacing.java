/*
 * Holds top, left, bottom and right spacing, each starting at 1, for the owning HtmlLayout.
 */
package app.htmltext;

class Spacing {

    public int top;
    public int left;
    public int bottom;
    public int right;
    final HtmlLayout owner;

    Spacing( HtmlLayout owner ) {
        this.owner = owner;
        top = 1;
        left = 1;
        bottom = 1;
        right = 1;
    }
}
