/*
 * Returned by RefreshJournalTask.run; runInEdt refreshes the task's journal context with null and
 * true and does not use the store argument.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefreshJournalFinisher implements EdtTask {
    final RefreshJournalTask task;

    RefreshJournalFinisher(RefreshJournalTask task) {
        this.task = task;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore store) {
        this.task.context.refresh(null, true);
    }
}
