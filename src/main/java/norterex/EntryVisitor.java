package norterex;

import org.jetbrains.annotations.NotNull;

// Visits the entries of a working tree scan: changed files (status) and tree entries (diff); stops when cancelled.
public abstract class EntryVisitor {
    private final CancellationToken cancel;

    protected EntryVisitor(@NotNull CancellationToken cancel) {
        this.cancel = cancel;
    }

    public abstract void accept(@NotNull ChangeEntry status);

    public abstract void accept(@NotNull TreeEntry entry);

    public boolean isCancelled() {
        return cancel.isCancelled();
    }
}
