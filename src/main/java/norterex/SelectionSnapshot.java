package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The commit selection of the outgoing commits view at one moment: the listed rows and the selected one.
public final class SelectionSnapshot implements CommitSelection {
    private final List<CommitRow> rows;
    @Nullable
    private final CommitRow selected;
    private final List selectedRows;

    public SelectionSnapshot(@NotNull List<CommitRow> rows, @Nullable CommitRow selected, @NotNull List selectedRows) {
        this.rows = new ArrayList<>(rows);
        this.selected = selected;
        this.selectedRows = selectedRows;
    }

    @NotNull
    public static SelectionSnapshot of(@NotNull CommitMode mode) {
        return new SelectionSnapshot((List<CommitRow>) mode.getCommits(), mode.getSelected(), mode.getSelectedRows());
    }

    @Nullable
    public CommitRow getRow() {
        return selected;
    }

    @Override
    @Nullable
    public Commit getHeadCommit() {
        return selected instanceof Commit ? (Commit) selected : null;
    }

    // the selected commits
    @Override
    public Collection<Commit> getCommits() {
        List<Commit> commits = new ArrayList<>();
        for (Object row : selectedRows) {
            if (row instanceof Commit) {
                commits.add((Commit) row);
            }
        }
        return commits;
    }

    // all listed commits, oldest first
    @Override
    public Iterable<Commit> getOrderedCommits() {
        List<Commit> commits = new ArrayList<>();
        // the rows may also be plain JGit commits (e.g. the outgoing view's): only the listed Commits count
        for (Object row : rows) {
            if (row instanceof Commit) {
                commits.add((Commit) row);
            }
        }
        Collections.reverse(commits);
        return commits;
    }

    @Override
    @Nullable
    public String getMessage() {
        return selected != null ? selected.getDescriptor().getMessage() : null;
    }
}
