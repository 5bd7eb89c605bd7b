package norterex;

import org.jetbrains.annotations.NotNull;

// A git-flow operation on one repository, run in the background with the repository opened for git-flow.
public abstract class FlowTask {
    protected final ProjectEntry2 source;

    protected FlowTask(@NotNull ProjectEntry2 source, @NotNull RefFilter flowConfig) {
        this.source = source;
    }

    // returns whether the operation completed
    protected abstract boolean execute(@NotNull GitFlowRepository repo, @NotNull FetchMode mode, @NotNull ToolListenerArg logger) throws ApiException3;

    public boolean run(@NotNull FetchMode mode, @NotNull ToolListenerArg logger) throws ApiException3 {
        try (GitFlowRepository repo = GitFlowRepository.open(source.getDirectory())) {
            return execute(repo, mode, logger);
        }
    }
}
