/*
 * Reloads the context's repository, then returns a RefreshJournalFinisher for the runInEdt step;
 * the progress and cancellation arguments are not consulted.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefreshJournalTask implements ToolCommand {
    final JournalContext context;

    RefreshJournalTask(JournalContext context) {
        this.context = context;
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken cancel) {
        this.context.repository.reload();
        return new RefreshJournalFinisher(this);
    }
}
