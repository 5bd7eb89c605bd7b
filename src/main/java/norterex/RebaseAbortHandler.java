package norterex;

import org.jetbrains.annotations.NotNull;

// Aborts the ongoing rebase and restores the original branch.
public final class RebaseAbortHandler extends RebaseHandler {
    public RebaseAbortHandler(@NotNull RepoModel repo, @NotNull RebaseOptions options) {
        super();
    }
}
