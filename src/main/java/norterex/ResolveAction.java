package norterex;

import java.util.List;

import org.eclipse.jgit.api.AddCommand;
import org.jetbrains.annotations.NotNull;

// Marks the selected conflicting files as resolved: stages their current content, which ends the conflict.
public final class ResolveAction extends GitSelectionAction {

    public ResolveAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull Model statusModel) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return hasConflict();
    }

    private boolean hasConflict() {
        for (Object entry : model.getFileSelection().getChanges()) {
            if (entry instanceof FileEntry && ((FileEntry) entry).getIndexState() == IndexState.CONFLICT) {
                return true;
            }
        }
        return false;
    }

    // the repository of the selected files (a submodule's, listed in its parent's view)
    @NotNull
    @Override
    protected java.io.File getWorkTree() {
        return getFilesWorkTree();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        forEachFilesRepository(() -> {  // a submodule's files (listed in its parent's view) in it
            List<String> paths = getSelectedChanges().stream().filter(change -> ((FileEntry) change).getIndexState() == IndexState.CONFLICT)
                    .map(change -> ((FileEntry) change).getFilePath().getPath()).toList();  // the conflicting ones: other selected files stay as they are
            runGit("Resolve", git -> {
                AddCommand add = git.add();
                AddCommand update = git.add().setUpdate(true);
                boolean adds = false;
                boolean updates = false;
                for (String path : paths) {
                    boolean exists = new java.io.File(git.getRepository().getWorkTree(), path).exists();
                    (exists ? add : update).addFilepattern(path);
                    adds |= exists;
                    updates |= !exists;
                }
                // a command without paths fails, so only those with paths run
                if (adds) {
                    add.call();
                }
                if (updates) {
                    update.call();
                }
            });
        });
    }
}
