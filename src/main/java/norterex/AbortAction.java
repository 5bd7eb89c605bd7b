package norterex;

import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;

// Aborts the merge, rebase, cherry-pick or revert in progress in the selected repository and returns to HEAD.
public final class AbortAction extends GitSelectionAction {
    private final CommitMessageHistory messages;

    public AbortAction(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull LabelMapper labelMapper, @NotNull ActionHost host,
                       @NotNull CommitMessageHistory messages) {
        super(files, host);
        this.messages = messages;
        init();
    }

    // applies while a merge, rebase, cherry-pick or revert is in progress (with none, OK reset the staged changes)
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        RepositoryState state = super.isApplicable(selection) ? getModel().requireSingleSelection().getState() : RepositoryState.SAFE;
        return state != RepositoryState.SAFE && state != RepositoryState.BISECTING && state != RepositoryState.BARE;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (!confirm("Abort", "Abort the operation in progress and return to the last commit?", "Changes of the operation in the Index and the working tree are lost.")) {
            return;
        }
        RepoModel repository = getModel().requireSingleSelection();
        CertificateStore window = getWindow();
        org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
        runGit("Abort", git -> {
            String prepared = git.getRepository().readMergeCommitMsg();
            RepositoryState state = git.getRepository().getRepositoryState();
            if (state.isRebasing()) {
                RebaseControlAction.proceed(git, RebaseCommand.Operation.ABORT, false, window, display);
            } else if (state == RepositoryState.APPLY || new java.io.File(git.getRepository().getDirectory(), "sequencer").isDirectory()) {
                // git am, or git's cherry-pick or revert of several commits (JGit has neither): git's own --abort, back to where it started
                Process abort = GitExecutable.setupProcess(new ProcessBuilder(ClientSession.gitPath(), state == RepositoryState.APPLY ? "am" : state.name().startsWith("REVERTING") ? "revert" : "cherry-pick", "--abort"))
                        .directory(git.getRepository().getWorkTree()).redirectErrorStream(true).start();
                String output = new String(abort.getInputStream().readAllBytes());
                if (abort.onExit().join().exitValue() != 0) {
                    throw new java.io.IOException(output);
                }
            } else {
                // as git merge --abort: only the files the operation changed in the Index go back to HEAD, other
                // changes are kept; a mixed reset also removes MERGE_HEAD, CHERRY_PICK_HEAD and REVERT_HEAD
                org.eclipse.jgit.api.Status status = git.status().call();
                java.util.Set<String> changed = new java.util.TreeSet<>(status.getChanged());
                changed.addAll(status.getAdded());
                changed.addAll(status.getRemoved());
                changed.addAll(status.getConflicting());
                ResetAction.reset(git, ResetCommand.ResetType.MIXED, Constants.HEAD);  // keeps the skip-worktree/assume-unchanged flags
                org.eclipse.jgit.dircache.DirCache index = git.getRepository().readDirCache();
                java.util.List<String> inHead = changed.stream().filter(path -> index.findEntry(path) >= 0).toList();
                java.io.File top = git.getRepository().getWorkTree();
                for (String path : changed.stream().filter(path -> !inHead.contains(path)).toList()) {  // with its folders it leaves empty, as git does
                    for (java.io.File file = new java.io.File(top, path); !file.equals(top) && file.delete(); file = file.getParentFile()) {
                    }
                }
                if (!inHead.isEmpty()) {
                    git.checkout().addPaths(inHead).call();
                }
            }
            // as git drops the prepared message: the Commit dialog kept it (the Commit Message view's, and the repository's pending
            // message), so the next commit took the aborted merge's message with its "# Conflicts:" lines; an edited one stays
            PendingCommitMessage pending = PendingCommitMessage.load(repository);
            if (prepared != null && prepared.trim().equals(StringUtil.notNull(pending.getMessage()).trim())) {
                pending.clear();
            }
            if (prepared != null && prepared.trim().equals(StringUtil.notNull(messages.getMessage()).trim())) {
                messages.resetMessage(null);
            }
        });
    }
}
