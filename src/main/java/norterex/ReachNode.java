package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// A node of the commit graph as seen by a reachability computation: its commit, row index and parents.
public interface ReachNode {
    @Nullable
    GitObjectId getCommitId();

    int getIndex();

    List getParents();

    // whether the node is left out of the walk (it has no row in the graph)
    boolean isExcluded();
}
