package norterex;

// The changed parts inside one difference block, whose first lines are leftStart and rightStart.
public final class BlockChange {
    private final int leftStart;
    private final int rightStart;
    private final MatchedLines lines;

    public BlockChange(int leftStart, int rightStart, MatchedLines lines) {
        this.leftStart = leftStart;
        this.rightStart = rightStart;
        this.lines = lines;
    }

    public int getLeftStart() {
        return leftStart;
    }

    public int getRightStart() {
        return rightStart;
    }

    public MatchedLines getLines() {
        return lines;
    }
}
