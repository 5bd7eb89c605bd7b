package norterex;

import org.jetbrains.annotations.NotNull;

// One line of a computed blame: its text, the commit that last changed it and where it was in that commit's file.
public final class BlameEntry implements BlameLine {
    @NotNull
    private final BlameCommit commit;
    @NotNull
    private final String text;
    @NotNull
    private final RepoPath sourcePath;
    private final int sourceLine;

    public BlameEntry(@NotNull BlameCommit commit, @NotNull String text, @NotNull RepoPath sourcePath, int sourceLine) {
        this.commit = commit;
        this.text = text;
        this.sourcePath = sourcePath;
        this.sourceLine = sourceLine;
    }

    @NotNull
    @Override
    public BlameCommit getCommit() {
        return commit;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @NotNull
    public RepoPath getSourcePath() {
        return sourcePath;
    }

    // the 0-based line in the file at the commit
    public int getSourceLine() {
        return sourceLine;
    }
}
