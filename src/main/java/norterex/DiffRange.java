/*
 * Holds the four inclusive line bounds of a difference block, with value equality over all four
 * and a bracketed text form.
 */
package norterex;

// A block of differing lines of a compare: lines leftStart..leftEnd and rightStart..rightEnd (inclusive; end = start - 1 for none).
public final class DiffRange {
    private final int leftStart;
    private final int leftEnd;
    private final int rightStart;
    private final int rightEnd;

    public DiffRange(int leftStart, int leftEnd, int rightStart, int rightEnd) {
        this.leftStart = leftStart;
        this.leftEnd = leftEnd;
        this.rightStart = rightStart;
        this.rightEnd = rightEnd;
    }

    public int getLeftStart() {
        return leftStart;
    }

    public int getLeftEnd() {
        return leftEnd;
    }

    public int getRightStart() {
        return rightStart;
    }

    public int getRightEnd() {
        return rightEnd;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DiffRange)) {
            return false;
        }
        DiffRange r = (DiffRange) o;
        return leftStart == r.leftStart && leftEnd == r.leftEnd && rightStart == r.rightStart && rightEnd == r.rightEnd;
    }

    @Override
    public int hashCode() {
        // Combines the four bounds in order with the multiplier 31; e.g. (1,2,3,4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return ((leftStart * 31 + leftEnd) * 31 + rightStart) * 31 + rightEnd;
    }

    @Override
    public String toString() {
        // Prints e.g. "[4-3 | 4-6]" for lines inserted on the right, where the left's end is one
        // below its start.
        return "[" + leftStart + "-" + leftEnd + " | " + rightStart + "-" + rightEnd + "]";
    }
}
