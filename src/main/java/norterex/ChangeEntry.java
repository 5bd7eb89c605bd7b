package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file found changed while scanning the working tree: its path, Index state and working tree status.
public final class ChangeEntry {
    private final RepoPath path;
    private final IndexState indexState;
    private final WorkTreeStatus workTreeStatus;

    public ChangeEntry(@NotNull RepoPath path, @Nullable IndexState indexState, @NotNull WorkTreeStatus workTreeStatus) {
        this.path = path;
        this.indexState = indexState;
        this.workTreeStatus = workTreeStatus;
    }

    @NotNull
    public RepoPath getPath() {
        return path;
    }

    @NotNull
    public String getDisplayPath() {
        return path.getPath();
    }

    @Nullable
    public IndexState getIndexState() {
        return indexState;
    }

    // the kind of the change in the index (UNCHANGED if the file is not in the index, CONFLICTED while unmerged)
    @NotNull
    public ChangeKind getKind() {
        if (indexState == IndexState.CONFLICT || workTreeStatus.getState() == WorktreeState.CONFLICT) {
            return ChangeKind.CONFLICTED;
        }
        return indexState != null ? indexState.getKind() : ChangeKind.UNCHANGED;
    }

    @NotNull
    public WorktreeState getTreeState() {
        return workTreeStatus.getState();
    }

    @NotNull
    public WorkTreeStatus getWorkTreeStatus() {
        return workTreeStatus;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChangeEntry && ((ChangeEntry) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path + " [" + indexState + "/" + workTreeStatus + "]";
    }
}
