package norterex;

// Commit supplier backed by a view model: the snapshot of the model's selected refs gives the commits,
// and the model tells whether HEAD is among them.
public abstract class ViewModelBase extends CommitSupplier<RootSelection> {
    public abstract SetPair createSnapshot(Object selection);

    // whether the model's selection contains HEAD
    public abstract boolean isEnabled();

    @Override
    public SetPair listCommits(RootSelection selection) {
        return createSnapshot(selection);
    }

    @Override
    public boolean isOnlyHead() {
        return isEnabled();
    }
}
