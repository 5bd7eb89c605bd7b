package norterex;

import org.eclipse.jgit.api.RebaseCommand;
import org.jetbrains.annotations.NotNull;

// Skips the current patch of the ongoing rebase.
public final class RebaseSkipHandler extends RebaseHandler {
    public RebaseSkipHandler(@NotNull RepoModel repo, @NotNull RebaseOptions options) {
        super(repo, options);
    }

    @Override
    @NotNull
    protected RebaseCommand.Operation getOperation() {
        return RebaseCommand.Operation.SKIP;
    }
}
