package norterex;

// A position in the text of a pane: the character offset from the text's start.
public final class TextLocation {
    private final int offset;

    public TextLocation(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
