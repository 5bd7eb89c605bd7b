package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Cherry-Pick of a log window: applies the selected commit on top of the checked-out branch (HEAD of the log).
public final class CherryPickCommand extends LogGitExclusiveAction {

    public CherryPickCommand(@NotNull LogModel model, @Nullable MergeTarget head, @NotNull CommandSource commands,
                             @NotNull Exclusions exclusions) {
        super(model, commands, "Cherry-Pick", exclusions);
    }

    // the commit is not HEAD itself
    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        String commit = getSelectedCommit();
        HeadRefState head = model.getHead();  // not the HEAD the log opened at
        return super.isApplicable(model) && !(head != null && head.getCommit().getName().equals(commit));
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        if (isExcluded(model)) {
            return;
        }
        String commit = getSelectedCommit();
        runGit("Cherry-Pick", git -> {
            GitSelectionAction.refuseStagedChanges(git, "cherry-pick");
            ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException
            org.eclipse.jgit.api.CherryPickResult result = git.cherryPick().include(ObjectId.fromString(commit)).call();
            GitSelectionAction.applyModes(git, before);
            if (result.getStatus() != org.eclipse.jgit.api.CherryPickResult.CherryPickStatus.OK) {  // as the Branch menu's reports it
                throw new java.io.IOException("Cherry-picking " + commit + ": " + result.getStatus()
                        + (result.getFailingPaths() != null ? " " + result.getFailingPaths().keySet() : " (conflicts in " + git.status().call().getConflicting() + ")"));  // as Merge
            }
            if (result.getCherryPickedRefs().isEmpty()) {  // as the Branch menu's
                throw new java.io.IOException("Cherry-picking " + commit + ": nothing to commit, its changes are in HEAD already");
            }
        });
    }
}
