/*
 * Remote step of the edit flow. Inside a client session it reads the description and assignee
 * warnings that the dialog captured on OK. It passes them with the tag to a PullRequestUpdater for
 * the pull request held by the edit action.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class PullRequestEditOperation extends RemoteOperation {
    final EditPullRequestJobLauncher task;

    PullRequestEditOperation(EditPullRequestJobLauncher task, ConnectionSettings settings, CertificateStore certificates) {
        super(settings, certificates);
        this.task = task;
    }

    @Override
    protected void executeRemote(@NotNull ClientSession session, @NotNull Tag tag, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg toolListener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) throws ApiException3 {

        List warnings = this.task.dialog.getWarnings();
        String description = this.task.dialog.getDescription();
        PullRequestUpdater updater = new PullRequestUpdater(session, this.task.display.runner.owner.jobQueue.getContext(), certificates);
        // The update targets the owner's pullRequest, not the runner's re-read shown copy.
        updater.update(this.task.display.runner.owner.pullRequest, description, warnings, tag);
    }
}
