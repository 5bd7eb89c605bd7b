/*
 * Runs when the state commit dialog is confirmed. It reads the dialog's options and builds the
 * final message, with the template deciding whether comment lines are stripped. It then collects
 * the paths and executes one commit operation for the stored repository under a command titled
 * "Commit".
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class StateCommitCompletion extends ConfirmCallback {

    final CommitDialog dialog;

    final String template;

    final CommitMessageHistory messageHistory;

    final RepoState state;

    final StatusEntryList statusEntries;

    final RepoModel repository;

    final CommitAction action;

    StateCommitCompletion(CommitAction action, CommitDialog dialog, String template, CommitMessageHistory messageHistory, RepoState state, StatusEntryList statusEntries, RepoModel repository) {
        super();
        this.action = action;
        this.dialog = dialog;
        this.template = template;
        this.messageHistory = messageHistory;
        this.state = state;
        this.statusEntries = statusEntries;
        this.repository = repository;
    }

    @Override
    protected void onConfirm() {

        boolean includeAllChanges = dialog.isIncludeLocalChanges();
        boolean amend = dialog.isAmend();
        PushState pushProgress = dialog.getPushProgress();

        boolean forceCommit = dialog.isMergeCommit();

        boolean signoff = dialog.isSignOff();

        boolean bypassCommitHooks = dialog.isBypassHook();


        // The template decides whether comment lines are dropped from the dialog text.
        String message = CommitAction.buildCommitMessage(template, dialog);

        // The third argument is true only when the repository state is cherry-picking.
        CommitMessage commitMessage = new CommitMessage(
                message,
                messageHistory,
                state == RepoState.CHERRY_PICKING
        );

        // Paths are collected only when local changes are included; otherwise an empty list goes
        // to the operation. Conflicted entries are skipped. An untracked entry adds its item, and
        // every other entry adds all of its paths.
        List paths = new ArrayList<>();
        if (includeAllChanges) {
            for (StatusDiffEntry entry : statusEntries.getEntries()) {
                if (!ConflictKind.isConflicted(entry.getConflictKind())) {
                    if (entry.getChangeKind() == ChangeKind.UNTRACKED) {
                        paths.add(entry.getItem());
                    } else {
                        paths.addAll(entry.getPaths());
                    }
                }
            }
        }

        action.services.getExecutor().execute(
                CommitWithPathsOperation.ofFile(
                        repository,
                        commitMessage,
                        paths,
                        amend,
                        forceCommit,
                        signoff,
                        bypassCommitHooks,
                        pushProgress
                ),
                new Command("Commit")
        );
    }
}
