package norterex;

import org.jetbrains.annotations.NotNull;

// A rename (or copy) detected between two paths, with its similarity score in percent.
// The info is attached to one side of the rename: the source (old path) or the target (new path).
public final class RenameInfo {
    private final RepoPath fromPath;
    private final RepoPath toPath;
    private final int score;
    private final boolean copy;
    private final boolean source;

    public RenameInfo(@NotNull RepoPath fromPath, @NotNull RepoPath toPath, int score, boolean copy) {
        this(fromPath, toPath, score, copy, false);
    }

    public RenameInfo(@NotNull RepoPath fromPath, @NotNull RepoPath toPath, int score, boolean copy, boolean source) {
        this.fromPath = fromPath;
        this.toPath = toPath;
        this.score = score;
        this.copy = copy;
        this.source = source;
    }

    @NotNull
    public RepoPath getFromPath() {
        return fromPath;
    }

    @NotNull
    public RepoPath getToPath() {
        return toPath;
    }

    // The path at the other side of the rename, seen from the entry this info is attached to.
    @NotNull
    public RepoPath getOtherPath() {
        return source ? toPath : fromPath;
    }

    public int getScore() {
        return score;
    }

    public boolean isCopy() {
        return copy;
    }

    public boolean isSource() {
        return source;
    }

    @Override
    public String toString() {
        return fromPath + (copy ? " => " : " -> ") + toPath + " (" + score + "%)";
    }
}
