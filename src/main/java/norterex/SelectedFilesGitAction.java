package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// An action of the files view that runs one Git command on the selected files of the selected repository:
// enabled while files are selected; asks for confirmation first if the subclass wants it, then runs in the background.
public abstract class SelectedFilesGitAction extends GitSelectionAction {
    private final String title;

    protected SelectedFilesGitAction(@NotNull String title, @NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        this.title = title;
        init();
    }

    // runs in the background with the repository and the repository-relative paths of the selected files
    protected abstract void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException, IOException;

    // whether to go on with the selected files; asks the user in the actions that need it
    protected boolean confirmPaths(@NotNull List<String> paths) {
        return true;
    }

    @NotNull
    protected final String getTitle() {
        return title;
    }

    // the single selected path, or the number of selected files
    @NotNull
    protected static String describe(@NotNull List<String> paths) {
        return paths.size() == 1 ? paths.get(0) : paths.size() + " files";
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return !getSelectedPaths().isEmpty();
    }

    // whether a file of the Index is selected: git refuses untracked and ignored files to the actions on Index entries
    protected boolean isTrackedSelected() {
        return getSelectedChanges().stream().map(change -> ((FileEntry) change).getWorktreeState())
                .anyMatch(state -> !WorktreeState.isUnversioned(state) && state != WorktreeState.IGNORED);
    }

    // the repository of the selected files (a submodule's, listed in its parent's view)
    @NotNull
    @Override
    protected java.io.File getWorkTree() {
        return getFilesWorkTree();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        if (!confirmPaths(paths)) {
            return;
        }
        if (getSelectedChanges().stream().map(change -> ((FileEntry) change).getFile().getRepo()).distinct().count() > 1) {
            forEachFilesRepository(() -> {  // files of the parent and of its submodules: each repository's files run in it
                List<String> own = getSelectedPaths();
                runGit(title, git -> run(git, own));
            });
            return;
        }
        runGit(title, git -> run(git, paths));
    }
}
