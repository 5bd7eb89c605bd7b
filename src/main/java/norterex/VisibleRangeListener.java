package norterex;

// Told which rows of a GraphCanvas are visible now (first and last index).
@FunctionalInterface
public interface VisibleRangeListener {
    void rangeChanged(int firstRow, int lastRow);
}
