package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

// A file of the Index with its staged change against HEAD and its content (the Index blob, the HEAD blob when removed);
// flagged when marked skip-worktree or assume-unchanged.
public final class StagedEntry {
    private final RepoPath path;
    private final IndexState indexState;
    private final boolean flagged;
    @NotNull
    private final ObjectId contentId;

    public StagedEntry(@NotNull RepoPath path, @NotNull IndexState indexState, boolean flagged, @NotNull ObjectId contentId) {
        this.path = path;
        this.indexState = indexState;
        this.flagged = flagged;
        this.contentId = contentId;
    }

    @NotNull
    public ObjectId getContentId() {
        return contentId;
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
