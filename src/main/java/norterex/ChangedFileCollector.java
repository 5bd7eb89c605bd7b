/*
 * Walks a status tree and records which of a given set of paths have changes to stage. A path is
 * removed from the pending set on its first visit, so it is checked at most once, and paths
 * outside the set are ignored. Results are appended to the caller's list.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class ChangedFileCollector extends StatusVisitor {
    private final Set pendingPaths;
    private final List changedPaths;

    public ChangedFileCollector(Collection paths, List changedPaths) {
        // Runs with a token that never cancels.
        super(CancellationToken.NEVER);
        this.pendingPaths = new HashSet(paths);
        this.changedPaths = changedPaths;
    }

    @Override
    public void visitStatus(@NotNull ChangeEntry status) {
        if (status == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepoPath path = status.getPath();
            if (this.pendingPaths.remove(path)) {
                IndexState diffStatus = status.getIndexState();
                ChangeKind headStatus = diffStatus != null ? diffStatus.getKind() : null;
                WorktreeState wtStatus = status.getWorkTreeStatus().getState();
                // A staged deletion that is also gone from disk, or a staged addition that is
                // missing from disk, is skipped even though its work-tree state is not clean.
                if (headStatus == ChangeKind.REMOVED && wtStatus == WorktreeState.REMOVED || headStatus == ChangeKind.ADDED && wtStatus == WorktreeState.MISSING) {
                    return;
                }

                if (!WorktreeState.isClean(wtStatus)) {
                    this.changedPaths.add(path);
                }
            }

        }
    }

    @Override
    public void visitDiff(@NotNull DiffEntry diff) {
        if (diff == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepoPath path = diff.getPath();
            if (this.pendingPaths.remove(path)) {
                // Only tree entries carry a submodule state; for other diffs null is passed to
                // isClean.
                SubmoduleState diffStatus = diff instanceof TreeEntry ? ((TreeEntry) diff).getSubmoduleState() : null;
                if (!SubmoduleState.isClean(diffStatus, true)) {
                    this.changedPaths.add(path);
                }

            }
        }
    }
}
