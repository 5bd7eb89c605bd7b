package norterex;

import org.jetbrains.annotations.NotNull;

// Tells that the branches a repository watcher reports (e.g. pull request branches) changed.
public final class BranchChange {
    private final Object source;

    public BranchChange(@NotNull Object source) {
        this.source = source;
    }
}
