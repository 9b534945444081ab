package app.htmltext;

// Character range from start to end.
class CharRange {
    public char start;
    public char end;
    final FontFallback owner;

    CharRange(FontFallback owner) {
        this.owner = owner;
    }
}
