package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file entry of a Node: its path, status, change kind and the scan generation that produced it.
public final class EntryInfo {
    private final String name;
    private final RepoPath path;
    private final RepoPath repoPath;
    private final ModelNode modelNode;
    private final StatusInfo status;
    private final ChangeKind kind;
    private final EntryMode mode;
    private final boolean nested;
    private final int generation;
    private final EntryInfo original;

    // original: the entry of a renamed file before the rename
    public EntryInfo(@NotNull String name, @NotNull RepoPath path, @NotNull RepoPath repoPath, @Nullable ModelNode modelNode,
                     @Nullable StatusInfo status, @Nullable ChangeKind kind, @Nullable EntryMode mode, boolean nested, int generation,
                     @Nullable EntryInfo original) {
        this.name = name;
        this.path = path;
        this.repoPath = repoPath;
        this.modelNode = modelNode;
        this.status = status;
        this.kind = kind;
        this.mode = mode;
        this.nested = nested;
        this.generation = generation;
        this.original = original;
    }

    @Nullable
    public EntryInfo getOriginal() {
        return original;
    }

    // the path before a rename
    @Nullable
    public RepoPath getOldFile() {
        return original != null ? original.getPath() : null;
    }

    // the status of a conflicting file, null when there is no conflict
    @Nullable
    public StatusInfo getConflict() {
        return status != null && status.getCode() == StatusCode.CONFLICT ? status : null;
    }

    @Nullable
    public ChangeState getState() {
        if (status == null) {
            return null;
        }
        switch (status.getCode()) {
            case UNVERSIONED:
                return ChangeState.UNVERSIONED;
            case MISSING:
                return ChangeState.MISSING;
            case IGNORED:
                return ChangeState.IGNORED;
            case SKIPPED:
                return ChangeState.SKIPPED;
            default:
                return ChangeState.VERSIONED;
        }
    }

    @NotNull
    public String getName() {
        return name;
    }

    // the path relative to the top-level repository
    @NotNull
    public RepoPath getPath() {
        return path;
    }

    // the path relative to the repository owning the entry
    @NotNull
    public RepoPath getRepoPath() {
        return repoPath;
    }

    @Nullable
    public ModelNode getModelNode() {
        return modelNode;
    }

    @Nullable
    public StatusInfo getStatus() {
        return status;
    }

    @Nullable
    public ChangeKind getKind() {
        return kind;
    }

    @Nullable
    public EntryMode getMode() {
        return mode;
    }

    // true for a nested repository that is no registered submodule
    public boolean isNested() {
        return nested;
    }

    public int getGeneration() {
        return generation;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
