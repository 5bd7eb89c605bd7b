package norterex;

// A snapshot of the lines of both compared texts, taken for one block computation.
public final class BlockHolder implements SequenceSource {
    private final String[] left;
    private final String[] right;

    public BlockHolder(String[] left, String[] right) {
        this.left = left;
        this.right = right;
    }

    public String[] getLeftLines() {
        return left;
    }

    public String[] getRightLines() {
        return right;
    }

    @Override
    public String getLeftLine(int line) {
        return left[line];
    }

    @Override
    public String getRightLine(int line) {
        return right[line];
    }
}
