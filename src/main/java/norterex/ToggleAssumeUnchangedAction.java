/*
 * Flips the assume-unchanged flag of the selected paths in the Git index. The index is locked,
 * each tracked path is set to the same new value, and the result is written back. Paths with no
 * index entry are skipped.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.jetbrains.annotations.NotNull;

// Toggles the assume-unchanged flag of the selected files in the Index.
public final class ToggleAssumeUnchangedAction extends SelectedFilesGitAction {

    public ToggleAssumeUnchangedAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super("Assume Unchanged", files, host);
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return isTrackedSelected();
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws IOException {
        DirCache index = git.getRepository().lockDirCache();
        try {
            // the first tracked file decides (an untracked one listed before it set the flag again)
            DirCacheEntry first = paths.stream().map(index::getEntry).filter(java.util.Objects::nonNull).findFirst().orElse(null);
            // If the first tracked entry is flagged, all entries are cleared; otherwise all are
            // set. When no path is tracked, nothing changes.
            boolean assume = first == null || !first.isAssumeValid();
            for (String path : paths) {
                DirCacheEntry entry = index.getEntry(path);
                if (entry != null) {
                    entry.setAssumeValid(assume);
                }
            }
            // JGit's write puts the entries into the lock file, and commit moves that file into
            // place as the new index.
            index.write();
            index.commit();
        } finally {
            // The lock is released even when writing fails, so later index operations are not
            // blocked.
            index.unlock();
        }
    }
}
