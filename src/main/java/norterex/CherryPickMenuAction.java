package norterex;

import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

// The "Cherry-Pick" action of the files view and entry of its branch menus: applies the changes of a commit to the current branch as a new commit.
public final class CherryPickMenuAction extends GitSelectionAction {
    public CherryPickMenuAction(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // the Cherry-Pick action of the files view
    public CherryPickMenuAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull LogChooserContext logChooser,
                                @NotNull FilesViewContext context, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        this(files, context, host);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String commit = askText("Cherry-Pick", "Enter the commit (id, branch or tag) to cherry-pick.", null);
        if (commit == null) {
            return;
        }
        runGit("Cherry-Pick", git -> {
            ObjectId id = git.getRepository().resolve(commit + "^{commit}");
            if (id == null) {
                throw new java.io.IOException("Unknown commit: " + commit);
            }
            refuseStagedChanges(git, "cherry-pick");
            ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException
            CherryPickResult result = git.cherryPick().include(id).call();
            applyModes(git, before);
            if (result.getStatus() != CherryPickResult.CherryPickStatus.OK) {
                throw new java.io.IOException("Cherry-picking " + commit + ": " + result.getStatus()
                        + (result.getFailingPaths() != null ? " " + result.getFailingPaths().keySet() : " (conflicts in " + git.status().call().getConflicting() + ")"));  // as Merge
            }
            if (result.getCherryPickedRefs().isEmpty()) {  // JGit skips it without a word; git cherry-pick says so
                throw new java.io.IOException("Cherry-picking " + commit + ": nothing to commit, its changes are in HEAD already");
            }
        });
    }
}
