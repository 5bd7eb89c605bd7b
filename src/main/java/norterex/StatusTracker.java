package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;

// Tells the progress monitor, once a working tree walk is finished, the repository's state and whether its working
// tree has local changes. With untrackedMissing, untracked and missing files count as changes too; otherwise only
// changes of tracked files (added, removed, modified) do.
public class StatusTracker {
    private final boolean untrackedMissing;
    @NotNull
    private final RepoContext2 context;
    @NotNull
    private final ProgressMonitor monitor;
    private boolean modified;

    public StatusTracker(boolean untrackedMissing, @NotNull RepoContext2 context, @NotNull RepoWalk walk, @NotNull ProgressMonitor monitor) {
        this.untrackedMissing = untrackedMissing;
        this.context = context;
        this.monitor = monitor;
        walk.addTracker(this);
    }

    // a changed file the walk found
    public void accept(@NotNull ChangeEntry entry) {
        WorktreeState state = entry.getWorkTreeStatus().getState();
        if (state == WorktreeState.UNTRACKED || state == WorktreeState.UNVERSIONED || state == WorktreeState.MISSING) {
            modified |= untrackedMissing;
        } else if (entry.getIndexState() != IndexState.UNCHANGED && entry.getIndexState() != IndexState.ASSUME_UNCHANGED
                || !WorktreeState.isClean(state)) {
            modified = true;
        }
    }

    // the walk is finished: report the state
    void finish() {
        Repository repository = context.getRepository();
        File directory = repository.isBare() ? repository.getDirectory() : repository.getWorkTree();
        RepositoryState state = repository.getRepositoryState();
        monitor.reportState(directory, state, modified);
    }
}
