package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The staged (Index) changes of a repository seen from a node (file or directory) of it: complete when every staged
// change lies within the node, so that committing the node's changes takes all that is staged.
public final class StagingInfo {
    @NotNull
    private final RepoPath node;
    @NotNull
    private final Set<String> stagedPaths;

    public StagingInfo(@NotNull RepoPath node, @NotNull Set<String> stagedPaths) {
        this.node = node;
        this.stagedPaths = Collections.unmodifiableSet(stagedPaths);
    }

    public boolean isComplete() {
        for (String path : stagedPaths) {
            if (!node.contains(RepoPath.of(path))) {
                return false;
            }
        }
        return true;
    }
}
