package norterex;

import java.util.List;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.jetbrains.annotations.NotNull;

// Toggles the assume-unchanged flag of the selected files in the Index.
public final class ToggleAssumeUnchangedAction extends GitSelectionAction {

    public ToggleAssumeUnchangedAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return !getSelectedPaths().isEmpty();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        runGit("Assume Unchanged", git -> {
            DirCache index = git.getRepository().lockDirCache();
            try {
                DirCacheEntry first = index.getEntry(paths.get(0));
                boolean assume = first == null || !first.isAssumeValid();
                for (String path : paths) {
                    DirCacheEntry entry = index.getEntry(path);
                    if (entry != null) {
                        entry.setAssumeValid(assume);
                    }
                }
                index.write();
                index.commit();
            } finally {
                index.unlock();
            }
        });
    }
}
