package norterex;

// A scroll position of the annotate view: the line in the middle of the view and the pixels the top row is scrolled by.
public final class LinePosition extends ScrollPosition {
    private final int line;
    private final int offset;

    public LinePosition(int line, int offset) {
        this.line = line;
        this.offset = offset;
    }

    public int getLine() {
        return line;
    }

    public int getOffset() {
        return offset;
    }
}
