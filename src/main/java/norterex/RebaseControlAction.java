package norterex;

import java.io.File;

import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.RebaseResult;
import org.jetbrains.annotations.NotNull;

// Continues, skips or aborts the rebase in progress in the selected repository.
public final class RebaseControlAction extends GitSelectionAction implements GuiAction {
    private final RebaseCommand.Operation operation;
    private final String title;

    private RebaseControlAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RebaseCommand.Operation operation,
                                @NotNull String title) {
        super(files, host);
        this.operation = operation;
        this.title = title;
        init();
    }

    @NotNull
    public static RebaseControlAction createContinue(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        return new RebaseControlAction(files, host, RebaseCommand.Operation.CONTINUE, "Continue Rebase");
    }

    @NotNull
    public static RebaseControlAction createSkip(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        return new RebaseControlAction(files, host, RebaseCommand.Operation.SKIP, "Skip Commit");
    }

    @NotNull
    public static RebaseControlAction createAbort(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        return new RebaseControlAction(files, host, RebaseCommand.Operation.ABORT, "Abort Rebase");
    }

    // A rebase is in progress when Git keeps its state directory.
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        if (getModel().getSingleSelection() == null) {
            return false;
        }
        File gitDir = new File(getWorkTree(), ".git");
        return new File(gitDir, "rebase-merge").isDirectory() || new File(gitDir, "rebase-apply").isDirectory();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (operation == RebaseCommand.Operation.ABORT && !confirm(title, "Abort the rebase and return to the state before it started?")) {
            return;
        }
        runGit(title, git -> {
            RebaseResult result = git.rebase().setOperation(operation).call();
            if (!result.getStatus().isSuccessful()) {
                String message = title + ": " + result.getStatus()
                        + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts() + ")" : "");
                throw new java.io.IOException(message);
            }
        });
    }
}
