package norterex;

import org.jetbrains.annotations.NotNull;

// A commit in which a file of the log's file list changed, with the kind of that change.
public final class CommitMark {
    private final GitObjectId commit;
    private final FileChangeType kind;

    public CommitMark(@NotNull GitObjectId commit, @NotNull FileChangeType kind) {
        this.commit = commit;
        this.kind = kind;
    }

    @NotNull
    public GitObjectId getCommit() {
        return commit;
    }

    @NotNull
    public FileChangeType getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return commit + ":" + kind;
    }
}
