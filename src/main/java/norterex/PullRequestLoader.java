package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Runs a pull request operation and returns the repositories it changed.
final class PullRequestLoader {
    @NotNull
    Set<RepositoryHandle> run(@NotNull AbstractPullRequestOperation operation, @NotNull RepositoryHandle repository,
                              @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener,
                              @NotNull ProgressListener progress, @NotNull CancellationToken token) {
        Set<RepositoryHandle> changed = new LinkedHashSet<>();
        operation.perform(repository, toolContext, listener, new CollectingConsumer(this, changed), progress, token);
        return changed;
    }
}
