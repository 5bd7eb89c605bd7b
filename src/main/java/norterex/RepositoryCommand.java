package norterex;

import java.util.Set;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A command of the files view on its selected repositories (see SelectionAction), with the window it runs in.
public abstract class RepositoryCommand extends SelectionAction {
    protected final ActionHost environment;

    protected RepositoryCommand(@NotNull CommitSelectionModel selection, @NotNull ActionHost environment) {
        super(selection, environment);
        this.environment = environment;
    }

    // the command works on one selected repository at a time; computes its state
    protected final void requireSingleSelection() {
        init();
    }

    // whether the selection has repositories the command could work on; otherwise it is hidden
    protected abstract boolean accepts(@NotNull Object context);

    // the Git directory of the repository, to check access to it (see RepositoryLocks.runChecked); null, after telling
    // the user, when it is no Git repository
    @Nullable
    protected java.io.File getAccessHelper(@NotNull ConnectionSettings repository, @NotNull CertificateStore window) {
        java.io.File gitDirectory = new FileRepositoryBuilder().findGitDir(repository.getRoot()).getGitDir();
        if (gitDirectory == null) {
            Dialogs.showError(repository.getDisplayName(), repository.getDisplayName() + " is no Git repository.", null, true, window);
        }
        return gitDirectory;
    }

    // whether the command (title) may start in each of the repositories (ConnectionSettings): not while a merge,
    // rebase ... is in progress there; tells the user why not
    static boolean checkRepositories(@NotNull Set repositories, @NotNull String title, @NotNull CertificateStore window) {
        for (Object repository : repositories) {
            if (MergeChecks.check(((ConnectionSettings) repository).getRoot(), title, true, false, window)) {
                return false;
            }
        }
        return true;
    }
}
