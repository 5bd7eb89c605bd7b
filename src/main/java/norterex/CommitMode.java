package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The outgoing commits shown for a repository and which of them is selected.
public class CommitMode {
    public static final CommitMode EMPTY = new CommitMode(Collections.emptyList(), null);

    private final List commits;
    private final CommitRow selected;
    // all selected rows: several commits may be selected (e.g. for Copy ID)
    private final List selectedRows;

    public CommitMode(@NotNull List commits, @Nullable CommitRow selected) {
        this(commits, selected, selected != null ? Collections.singletonList(selected) : Collections.emptyList());
    }

    public CommitMode(@NotNull List commits, @Nullable CommitRow selected, @NotNull List selectedRows) {
        this.commits = commits;
        this.selected = selected;
        this.selectedRows = selectedRows;
    }

    @NotNull
    public List getCommits() {
        return commits;
    }

    @NotNull
    public List getSelectedRows() {
        return selectedRows;
    }

    @Nullable
    public CommitRow getSelected() {
        return selected;
    }

    // The selected commit, only when exactly that one is selected.
    @Nullable
    public CommitRow getSelectedCommit() {
        return selected;
    }
}
