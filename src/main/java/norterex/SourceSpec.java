package norterex;

import org.jetbrains.annotations.NotNull;

// What a working tree scan reads: the repository root and how deep it scans.
public final class SourceSpec {
    private final RepoPath root;
    private final ScanMode mode;

    public SourceSpec(@NotNull RepoPath root, @NotNull ScanMode mode) {
        this.root = root;
        this.mode = mode;
    }

    @NotNull
    public RepoPath getRoot() {
        return root;
    }

    @NotNull
    public ScanMode getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return root + " (" + mode + ")";
    }
}
