package norterex;

// How the compare view builds its line blocks: split changed blocks into smaller ones, match lines strictly.
public final class LineOptions {
    private final boolean splitBlocks;
    private final boolean strict;

    public LineOptions(boolean splitBlocks, boolean strict) {
        this.splitBlocks = splitBlocks;
        this.strict = strict;
    }

    public boolean isSplitBlocks() {
        return splitBlocks;
    }

    public boolean isStrict() {
        return strict;
    }
}
