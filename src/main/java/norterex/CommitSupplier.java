package norterex;

// Lists the commits a log shows for a selection of roots (the heads to start from and the others).
public abstract class CommitSupplier<T> {
    public abstract SetPair listCommits(T selection);

    // whether only the HEAD commit is listed
    public abstract boolean isOnlyHead();
}
