/*
 * Menu entry labelled "Edit" that holds a pull request, its connection settings, a job queue and a
 * task runner, and on execution submits an EditPullRequestRunner to the task queue. The runner and
 * the later edit stages read these fields back through their owner reference.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class EditPullRequestAction extends MenuBuilder {
    final PullRequest pullRequest;
    final ConnectionSettings repository;
    final JobQueue jobQueue;

    final TaskRunner context;

    public EditPullRequestAction(@NotNull PullRequest pullRequest, @NotNull ConnectionSettings repository, @NotNull JobQueue jobQueue, @NotNull TaskRunner context) {
        this.pullRequest = pullRequest;
        this.repository = repository;
        this.jobQueue = jobQueue;
        this.context = context;

        this.setLabel(MenuLabels.get("Edit"));
    }

    @Override
    protected void execute() {
        this.jobQueue.getTaskQueue().submit(new EditPullRequestRunner(this));
    }

}
