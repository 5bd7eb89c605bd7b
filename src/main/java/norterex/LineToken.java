package norterex;

// The part start..end (character offsets, end exclusive; empty for an insertion point) of one line that a change covers.
public final class LineToken {
    private final int start;
    private final int end;
    private final TokenSet match;

    public LineToken(int start, int end, TokenSet match) {
        this.start = start;
        this.end = end;
        this.match = match;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    // the change of this side the token is part of
    public TokenSet getMatch() {
        return match;
    }
}
