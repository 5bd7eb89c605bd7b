package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Checks made before a merge, rebase or sync; each failed check is reported to the user.
// (OperationGuard and RebaseGuard check through it.)
public final class MergeChecks {

    // true when the operation must not run: another operation is in progress (checkState) or the working tree
    // has uncommitted changes (checkClean)
    public static boolean check(@Nullable ConnectionSettings root, @NotNull String label, boolean checkState, boolean checkClean,
                                @NotNull MergeSettings settings, @NotNull CommandContext context) {
        Repository repository = context.getRepository();
        String name = root != null ? root.getRoot().getName() : repository.getWorkTree().getName();
        return check(repository, name, label, checkState, checkClean, settings.getCertificateStore());
    }

    // the same checks for the repository of a working tree
    public static boolean check(@NotNull File workTree, @NotNull String label, boolean checkState, boolean checkClean,
                                @NotNull CertificateStore window) {
        try (Repository repository = RepoContext2.builderOf(workTree).setMustExist(true).build()) {
            return check(repository, workTree.getName(), label, checkState, checkClean, window);
        } catch (IOException e) {
            Dialogs.showError(label, "Could not open the repository '" + workTree.getName() + "'.", e.getMessage(), true, window);
            return true;
        }
    }

    private static boolean check(@NotNull Repository repository, @NotNull String name, @NotNull String label, boolean checkState,
                                 boolean checkClean, @NotNull CertificateStore window) {
        if (checkState && !repository.isBare() && !repository.getRepositoryState().canCommit()) {  // a bare one has no operation in progress
            Dialogs.showWarning(label, "The repository '" + name + "' is in state '"
                    + repository.getRepositoryState().getDescription() + "'.", "Finish or abort it first.", true, window);
            return true;
        }
        if (checkClean) {
            try (Git git = new Git(repository)) {
                Status status = git.status().setIgnoreSubmodules(org.eclipse.jgit.submodule.SubmoduleWalk.IgnoreSubmoduleMode.ALL).call();  // as git's check before a rebase
                if (!status.getUncommittedChanges().isEmpty()) {
                    Dialogs.showWarning(label, "The repository '" + name + "' has uncommitted changes.",
                            "Commit or stash them first.", true, window);
                    return true;
                }
            } catch (GitAPIException | org.eclipse.jgit.errors.NoWorkTreeException e) {  // a bare repository
                Dialogs.showError(label, "Could not get the status of '" + name + "'.", e.getMessage(), true, window);
                return true;
            }
        }
        return false;
    }
}
