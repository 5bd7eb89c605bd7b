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

    public CommitMode(@NotNull List commits, @Nullable CommitRow selected) {
        this.commits = commits;
        this.selected = selected;
    }

    @NotNull
    public List getCommits() {
        return commits;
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
