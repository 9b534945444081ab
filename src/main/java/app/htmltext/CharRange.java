package app.htmltext;

// Character range from start to end.
class CharRange {
    public char start;
    public char end;
    final RtfExportContext owner;

    CharRange(RtfExportContext owner) {
        this.owner = owner;
    }
}
