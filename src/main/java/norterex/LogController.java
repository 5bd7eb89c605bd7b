package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Controls the graphs of a log: the options they are built with, and what a rebuilt graph keeps of the last one.
final class LogController {
    @NotNull
    final LogDisplayOptions graphOptions;

    LogController(@NotNull LogDisplayOptions graphOptions) {
        this.graphOptions = graphOptions;
    }

    // the rows of the new graph stay hidden (collapsed) where the old graph hid the same commit, unless hidden commits are shown
    static void copyGraphState(@NotNull CommitGraphModel graph, @Nullable CommitGraphModel old, @NotNull LogDisplayOptions options) {
        if (old == null || options.getIncludeHidden()) {
            return;
        }
        Set hidden = new HashSet();
        for (Object row : old.getEntries()) {
            if (row instanceof CommitItem && CommitNode.isHidden((CommitItem) row)) {
                hidden.add(((CommitItem) row).getId());
            }
        }
        for (Object row : graph.getEntries()) {
            if (row instanceof CommitNode && hidden.contains(((CommitNode) row).getCommitId())) {
                ((CommitNode) row).setHidden(true);
            }
        }
    }
}
