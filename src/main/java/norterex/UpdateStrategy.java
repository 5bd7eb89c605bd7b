package norterex;

import org.jetbrains.annotations.NotNull;

// The main work of an update of a repository (e.g. fetching a pull request's branch), after which
// SubmoduleManager.runUpdate updates the submodules when fetch is set.
public abstract class UpdateStrategy {
    // whether the submodules are updated after the work; the strategies so far always want it
    public final boolean fetch = true;

    // does the work; returns whether it changed the checked out commit
    public abstract boolean perform(@NotNull ClientSession connection, @NotNull ToolContextArg toolContext,
                                    @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                                    @NotNull CancellationToken token) throws ApiException;
}
