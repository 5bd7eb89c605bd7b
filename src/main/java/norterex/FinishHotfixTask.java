/*
 * Runs the git-flow finish of a hotfix branch with the options a FinishHotfixDialog saved, using
 * the tracker and sink that dialog created.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FinishHotfixTask extends FlowTask {
    final Branch tagName;
    final TaskProgressTracker reporter;
    final ResultSink resultSink;
    final FinishHotfixDialog owner;

    FinishHotfixTask(FinishHotfixDialog owner, ProjectEntry2 src, RefFilter refFilter, Branch tag, TaskProgressTracker taskProgressTracker, ResultSink resultSink) {
        super(src, refFilter);
        this.owner = owner;
        this.tagName = tag;
        this.reporter = taskProgressTracker;
        this.resultSink = resultSink;
    }

    @Override
    protected boolean execute(@NotNull GitFlowRepository repo, @NotNull FetchMode mode, @NotNull ToolListenerArg logger) throws ApiException3 {
        // The message stays stored unless the operation completes
        this.owner.messageHolder.set(this.owner.savedText);
        // The branch passed as tagName comes first, and each option and the message are read from
        // the dialog's fields at this moment.
        repo.getOperations().finishHotfix(this.tagName, this.owner.fetchSelected, this.owner.tagSelected, this.owner.tagValue, this.owner.deleteBranchSelected, this.owner.pushSelected, this.owner.mergeSelected, this.owner.savedText, this.reporter, this.resultSink, logger, mode);
        // Reached only when finishHotfix returns normally. A thrown ApiException3 leaves the saved
        // message in the action's shared holder for the next dialog.
        this.owner.messageHolder.set(null);
        return true;
    }
}
