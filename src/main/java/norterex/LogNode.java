package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// One node of a file log read from the helper process: the file's path there, the commit,
// its ancestors (Ancestor) and the refs (RefEntry) pointing to it.
public final class LogNode {
    private LogNode() {
    }

    @NotNull
    public static LogNode of(@NotNull RepoPath path, @NotNull CommitInfo commit, @NotNull List ancestors, @NotNull List refs) {
        return new LogNode();
    }
}
