package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Scans the working tree of a repository for the changes to commit and reads the checks a commit there must pass
// (the committer's name and e-mail address), then hands both to onChangesSelected() on the UI thread.
public abstract class CommitSelectionTask extends StatusTask {
    protected CommitSelectionTask(@NotNull ToolItem root, @NotNull RefreshOptions options) {
        super(root, options);
    }

    // hint: why the selection may not be what the user expects (null if there is nothing to say)
    protected abstract void onChangesSelected(@NotNull StatusEntryList statusEntries, @Nullable String hint, @Nullable CommitChecks checks);

    @Override
    protected void open(@NotNull StatusEntryList changes, @Nullable String gitDirPath, @Nullable CommitChecks checks) {
        onChangesSelected(changes, changes.isEmpty() ? "There are no local changes to commit." : null, checks);
    }
}
