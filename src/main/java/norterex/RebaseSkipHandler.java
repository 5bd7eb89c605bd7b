package norterex;

import org.jetbrains.annotations.NotNull;

// Skips the current patch of the ongoing rebase.
public final class RebaseSkipHandler extends RebaseHandler {
    public RebaseSkipHandler(@NotNull RepoModel repo, @NotNull RebaseOptions options) {
        super();
    }
}
