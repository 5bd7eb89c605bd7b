package norterex;

import org.jetbrains.annotations.NotNull;

// A file of the Index with its staged change against HEAD; flagged when marked skip-worktree or assume-unchanged.
public final class StagedEntry {
    private final RepoPath path;
    private final IndexState indexState;
    private final boolean flagged;

    public StagedEntry(@NotNull RepoPath path, @NotNull IndexState indexState, boolean flagged) {
        this.path = path;
        this.indexState = indexState;
        this.flagged = flagged;
    }

    @NotNull
    public RepoPath getPath() {
        return path;
    }

    @NotNull
    public IndexState getIndexState() {
        return indexState;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
