package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// The checks before a sync: no other command runs in the window, no merge, rebase ... is in progress and, when asked
// for (a rebasing pull), no uncommitted changes; while the sync runs, the background refresh leaves its repositories alone.
final class SyncPreparation {
    private final boolean checkClean;
    private final ToolJob scheduler;
    private final RepositoryStateManager states;
    private List<File> repositories = Collections.emptyList();

    SyncPreparation(boolean checkClean, @NotNull ToolJob scheduler, @NotNull RepositoryStateManager states, @NotNull CertificateStore window) {
        this.checkClean = checkClean;
        this.scheduler = scheduler;
        this.states = states;
    }

    // the working trees of the repositories (ConnectionSettings)
    @NotNull
    static List<File> collectRepositories(@NotNull Set repositories) {
        List<File> result = new ArrayList<>();
        for (Object repository : repositories) {
            result.add(((ConnectionSettings) repository).getRoot());
        }
        return result;
    }

    void setRepositories(@NotNull List<File> repositories) {
        this.repositories = repositories;
    }

    // checks the repositories in the background; when all pass, marks them busy and runs the action in the window,
    // otherwise tells the user why not
    void runAfterChecks(@NotNull Runnable action, @NotNull TaskRunner runner, @NotNull CertificateStore window) {
        String title = SyncTexts.title();
        if (scheduler.isBusy()) {
            Dialogs.showWarning(title, "Another command is still running.", "Wait until it has finished.", true, window);
            return;
        }
        runner.runTask(title, "Checking the repositories", (progress, token) -> {
            String problem = null;
            for (File repository : repositories) {
                problem = check(repository);
                if (problem != null) {
                    break;
                }
            }
            String found = problem;
            return edtWindow -> {
                if (found != null) {
                    Dialogs.showWarning(title, found, "Finish, commit or stash first.", true, edtWindow);
                    return;
                }
                for (File repository : repositories) {
                    states.setBackgroundActive(repository, true);
                }
                action.run();
            };
        });
    }

    // the sync of the repository is over
    void finish(@NotNull File repository) {
        states.setBackgroundActive(repository, false);
    }

    private String check(@NotNull File workTree) {
        try (Git git = RepoContext2.openGit(workTree)) {
            if (!git.getRepository().getRepositoryState().canCommit()) {
                return "The repository '" + workTree.getName() + "' is in state '" + git.getRepository().getRepositoryState().getDescription() + "'.";
            }
            if (checkClean && !git.status().call().getUncommittedChanges().isEmpty()) {
                return "The repository '" + workTree.getName() + "' has uncommitted changes.";
            }
            return null;
        } catch (IOException | GitAPIException e) {
            return "The repository '" + workTree.getName() + "' could not be read: " + e.getMessage();
        }
    }
}
