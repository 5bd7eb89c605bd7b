package norterex;

import org.jetbrains.annotations.NotNull;

// Listens to the layout of a read-only log's graph: nothing is checked out from such a log, so when HEAD moved
// (the repository was changed elsewhere, the graph's layout anchors on the new HEAD) the graph selects the new
// HEAD commit, if it shows it, and is colored again for the new layout.
final class ReadOnlyHeadFollower implements ChangeListener {
    @NotNull
    private final LogState state;
    @NotNull
    private final LogTab tab;

    ReadOnlyHeadFollower(@NotNull LogModel log, @NotNull LogState state, @NotNull LogTab tab, @NotNull LogContext context,
                         @NotNull LogUiContext uiContext, @NotNull BranchController controller) {
        this.state = state;
        this.tab = tab;
    }

    @Override
    public void notifyChanged(Object source) {
        if (!(source instanceof LayoutMode)) {
            return;
        }
        GitObjectId head = ((LayoutMode) source).getId();
        if (head == null || !head.equals(state.getHeadCommit())) {
            return;
        }
        CommitLogView graph = tab.graph;
        CommitItem commit = graph.findCommit(head);
        if (commit != null) {
            graph.select(commit);
        }
        graph.applyChanges();
    }
}
