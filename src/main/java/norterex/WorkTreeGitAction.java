package norterex;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// A menu action running one Git operation in the background on a working tree: the selected repository of the
// repository window or the root of the log window. Enabled while there is such a working tree; errors are shown in a dialog.
public abstract class WorkTreeGitAction extends MenuBuilder {
    private final String title;
    private final String preposition;
    private final Supplier<File> workTree;
    private final ActionOwner owner;

    // preposition joins the title and the directory name in the task description, e.g. " of "
    protected WorkTreeGitAction(@NotNull String title, @NotNull String preposition, @NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        this(title, preposition, () -> {
            RepoModel repository = files.getSingleSelection();
            return repository != null ? repository.getDirectory() : null;
        }, host);
    }

    protected WorkTreeGitAction(@NotNull String title, @NotNull String preposition, @NotNull LogModel logModel, @NotNull CommandSource commands) {
        this(title, preposition, () -> {
            ConnectionSettings root = logModel.getRoot(false);
            return root != null ? root.getRoot() : null;
        }, commands);
    }

    private WorkTreeGitAction(@NotNull String title, @NotNull String preposition, @NotNull Supplier<File> workTree, @NotNull ActionOwner owner) {
        super(title);
        this.title = title;
        this.preposition = preposition;
        this.workTree = workTree;
        this.owner = owner;
    }

    // runs in the background with the repository of the working tree
    protected abstract void run(@NotNull Git git, @NotNull File directory) throws GitAPIException, IOException;

    @Override
    public boolean isEnabled() {
        return workTree.get() != null;
    }

    @Override
    protected void perform() {
        File directory = workTree.get();
        if (directory == null) {
            return;
        }
        owner.getRunner().runTask(title, title + preposition + directory.getName(), (progress, token) -> {
            try (Git git = RepoContext2.openGit(directory)) {
                run(git, directory);
                return null;
            } catch (GitAPIException | IOException e) {
                return window -> Dialogs.showError(title, title + " failed.", e.getMessage(), true, window);
            }
        });
    }
}
