package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Scans the working tree of a repository for the changes to commit and reads the checks a commit there must pass
// (the committer's name and e-mail address), then hands both to onChangesSelected() on the UI thread.
public abstract class CommitSelectionTask extends StatusTask {
    protected CommitSelectionTask(@NotNull ToolItem root, @NotNull RefreshOptions options) {
        super(root, options);
    }

    // hint: the message Git prepared for the commit, its template (null if there is none)
    protected abstract void onChangesSelected(@NotNull StatusEntryList statusEntries, @Nullable String hint, @Nullable CommitChecks checks);

    // the message Git prepared (.git/MERGE_MSG): the commit's template, whose comment lines the commit leaves out
    private String message;

    @Override
    protected void prepare(@NotNull ClientSession client, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws CommandException {
        super.prepare(client, progress, cancel);
        message = client.getContext().readMessage();
    }

    @Override
    protected void open(@NotNull StatusEntryList changes, @Nullable String gitDirPath, @Nullable CommitChecks checks) {
        onChangesSelected(changes, message.isEmpty() ? null : message, checks);
    }
}
