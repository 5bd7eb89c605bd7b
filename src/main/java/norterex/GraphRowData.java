package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A row of the log's file list: a file changed by the selected commit(s), with the commits that touched it.
public final class GraphRowData {
    private final RepoPath path;
    private final EntryMode mode;
    private final GitObjectId commit;
    private final List commits;
    private final FileChangeType kind;
    private final GitObjectId base;
    private final RevisionPair extra;
    private final RenameInfo rename;
    private final List<CommitMark> rows = new ArrayList<>();

    public GraphRowData(@NotNull RepoPath path, @NotNull EntryMode mode, @NotNull GitObjectId commit, @NotNull List commits,
                        @NotNull FileChangeType kind, @Nullable GitObjectId base, @Nullable RevisionPair extra,
                        @Nullable RenameInfo rename) {
        this.path = path;
        this.mode = mode;
        this.commit = commit;
        this.commits = commits;
        this.kind = kind;
        this.base = base;
        this.extra = extra;
        this.rename = rename;
    }

    // the changed file's path in the repository
    @NotNull
    public RepoPath getGitDir() {
        return path;
    }

    @NotNull
    public RepoPath getCommonDir() {
        return path;
    }

    @NotNull
    public GitObjectId getCommit() {
        return commit;
    }

    // the commits of the log the file list belongs to
    @NotNull
    public List getRefs() {
        return commits;
    }

    // the commit the file is compared with: the selected base, or the file's commit
    @NotNull
    public GitObjectId getEffectiveCommit() {
        return base != null ? base : commit;
    }

    @Nullable
    public GitObjectId getSelected() {
        return base;
    }

    @NotNull
    public EntryMode getMode() {
        return mode;
    }

    @NotNull
    public FileChangeType getKind() {
        return kind;
    }

    @Nullable
    public RevisionPair getExtra() {
        return extra;
    }

    @Nullable
    public RenameInfo getScope() {
        return rename;
    }

    public void addRow(@NotNull CommitMark mark) {
        rows.add(mark);
    }

    @NotNull
    public List getRows() {
        return Collections.unmodifiableList(rows);
    }

    @Override
    public String toString() {
        return path + " " + kind;
    }
}
