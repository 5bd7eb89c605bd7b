package norterex;

import org.jetbrains.annotations.NotNull;

// A repository bound to a window: its cached commit data and the runner of its Git commands.
public final class RepoBinding {
    private final DataGraph dataGraph;
    private final ToolRunner runner;

    public RepoBinding(@NotNull DataGraph dataGraph, @NotNull ToolRunner runner) {
        this.dataGraph = dataGraph;
        this.runner = runner;
    }

    @NotNull
    public DataGraph getDataGraph() {
        return dataGraph;
    }

    @NotNull
    public ToolRunner getRunner() {
        return runner;
    }
}
