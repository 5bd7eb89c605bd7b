package norterex;

// What a graph loader loads: the commits of a log, read in the background and grown on demand.
public abstract class LoaderState {
    // true once the first load finished
    public abstract boolean isLoaded();

    // how many commits are read at most
    public abstract int getLimit();

    public abstract void setLimit(int limit);

    // the graph the last load read (its rows in display order); null before the first load
    @org.jetbrains.annotations.Nullable
    public abstract NodeLookup getGraph();
}
