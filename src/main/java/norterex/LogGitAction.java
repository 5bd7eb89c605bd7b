package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action of a log window doing Git work on the log's repository: the selected commit, the work in the background
// through the window's runner, failures shown on the window.
public abstract class LogGitAction extends BaseSelectionAction<LogModel> {
    @FunctionalInterface
    protected interface GitWork {
        void run(@NotNull Git git) throws GitAPIException, IOException;
    }

    @NotNull
    protected final ActionOwner owner;

    protected LogGitAction(@NotNull LogModel model, @NotNull ActionOwner owner, @NotNull String label) {
        super(model);
        this.owner = owner;
        setLabel(label);
        model.addListener((ContextListener) this::contextChanged);
        init();
    }

    // applicable by default when one commit of a repository with a working tree is selected
    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        return model.isWorkingTree() && getSelectedCommit() != null;
    }

    // the id of the single selected commit, null if there is none
    @Nullable
    protected String getSelectedCommit() {
        CommitDecoration item = model.getSingleItem(false);
        return item != null && item.getCommitId() != null ? item.getCommitId().getName() : null;
    }

    // runs the work in the background on the log's repository
    protected void runGit(@NotNull String title, @NotNull GitWork work) {
        File workTree = model.getRoot(true).getFile();
        owner.getRunner().runTask(title, title + " in " + workTree.getName(), (progress, token) -> {
            try (Git git = RepoContext2.openGit(workTree)) {
                work.run(git);
                return null;
            } catch (GitAPIException | IOException | RuntimeException e) {  // JGit's unchecked errors too (a merge reading a missing object: JGitInternalException)
                return window -> Dialogs.showError(title, title + " failed.", e.getMessage(), true, window);
            }
        });
    }

    @NotNull
    protected CertificateStore getWindow() {
        return owner.getContext();
    }

    protected boolean confirm(@NotNull String title, @NotNull String message) {
        return Dialogs.showConfirm(title, message, null, null, true, getWindow());
    }

    @Nullable
    protected String askText(@NotNull String title, @NotNull String label, @Nullable String initial) {
        return GitSelectionAction.askText(getWindow(), title, label, initial);
    }
}
