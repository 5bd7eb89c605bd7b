package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// Modify or Split Commit: an interactive rebase (git's, RebaseSession.createSplitSession) of the current branch from
// the commit selected in the Outgoing view that stops at it; the user changes it and continues the rebase.
public final class SplitBranchAction extends GitSelectionAction {
    private static final String TITLE = "Modify or Split Commit";

    public SplitBranchAction(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host,
                             @NotNull CommitTextEditor editor) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getModel().getCommitMode().getSelected() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        GitObjectId commit = getModel().getCommitMode().getSelected().getCommitId();
        // the root commit has no parent to rebase onto: git rebases from the root then
        String upstream = getModel().getCommitMode().getSelected().getDescriptor().getParents().isEmpty() ? "--root" : commit.getName() + "^";
        ProjectEntry2 entry = getModel().requireSingleSelection().getEntry();
        File workTree = getWorkTree();
        CertificateStore window = getWindow();
        org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
        runGit(TITLE, git -> {
            try (ClientSession session = new ClientSession(entry, ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
                ToolContextArg logger = new BackgroundToolContext(GitSelectionAction::log, GitSelectionAction::log);
                RebaseSession rebase = RebaseSession.createSplitSession(workTree, commit, true, session, logger);
                try {
                    rebase.runRebase(() -> upstream, null, ProgressListener.NONE, logger.getFetchMode(), session);
                } finally {
                    rebase.unregister();
                }
            } catch (ApiException3 e) {
                throw new IOException(e.getMessage() + (e.getDetails() != null ? "\n" + e.getDetails() : ""), e);
            }
            display.asyncExec(() -> Dialogs.showMessage(TITLE, "The rebase stopped at " + commit.getName() + ".",
                    "Change the commit as needed (amend it, or split it into several commits), then continue the rebase.", true, window));
        });
    }
}
