/*
 * Runs on the UI thread as the completion of a BackgroundTask: it builds a result with
 * CommitActions.prepare from the task's message, the repository path, its owner's repository, the
 * captured snapshot and text, and the window, then passes that result to the task's callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TaskCompletion implements EdtTask {

    final CommitSnapshot snapshot;
    final String text;
    final BackgroundTask task;

    TaskCompletion(BackgroundTask task, CommitSnapshot commitSnapshot, String s) {
        this.task = task;
        this.snapshot = commitSnapshot;
        this.text = s;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore certificateStore) {
        this.task.callback.onResult(CommitActions.prepare(this.task.message, this.task.item.getRepository().getPath(), this.task.owner.repository, this.snapshot, this.text, certificateStore));
    }
}
