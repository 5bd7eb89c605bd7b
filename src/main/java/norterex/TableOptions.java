package norterex;

// How the tables of the blame window look: whether they show their column headers and grid lines.
public final class TableOptions {
    private boolean headerVisible = true;
    private boolean linesVisible;

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public boolean isLinesVisible() {
        return linesVisible;
    }
}
