package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The commit graph a log shows: its commits (CommitItem) in display order, the refs the graph was built for
// and the branches of the repository with their upstreams (GraphModel).
public class CommitGraphModel extends NodeLookup {
    @NotNull
    private final List commits;
    @NotNull
    private final Set rootRefs;
    @NotNull
    private final GraphModel options;

    // nodes: the commits in display order (numbered), whose lanes the model lays out; rootRefs: the refs (BranchRef2) the graph starts from
    public CommitGraphModel(@NotNull List nodes, @NotNull Set highlighted, boolean canLoadBranches, boolean treeFilterEnabled, boolean truncated,
                            @Nullable MultiMap refs, @NotNull Set rootRefs, @NotNull GraphModel options) {
        super(nodes, new ArrayList(highlighted), null);
        GraphNodeItem.layout(nodes);
        this.commits = Collections.unmodifiableList(new ArrayList(nodes));
        this.rootRefs = Collections.unmodifiableSet(new HashSet(rootRefs));
        this.options = options;
    }

    // with NodeLookup.ENABLED: checks that every row (CommitItem) comes before the rows of its parents
    static void verifyOrder(@NotNull List nodes) {
        if (!ENABLED) {
            return;
        }
        java.util.Map<Object, Integer> positions = new java.util.HashMap<>();
        for (int i = 0; i < nodes.size(); i++) {
            positions.put(nodes.get(i), i);
        }
        for (int i = 0; i < nodes.size(); i++) {
            for (Object parent : ((CommitItem) nodes.get(i)).getParents()) {
                Integer position = positions.get(parent);
                Assertions.assertWithMessage(position == null || position > i, "graph rows out of order at " + nodes.get(i));
            }
        }
    }

    // the commits (CommitItem) in display order
    @NotNull
    public List getCommitList() {
        return commits;
    }

    // whether the graph was built for the ref (it is one of the graph's roots)
    public boolean containsRef(@NotNull BranchRef2 ref) {
        return rootRefs.contains(ref);
    }

    // all refs (BranchRef2) of the repository the graph knows
    @NotNull
    public Set getAllRefs() {
        return options.getNodeMap().keySet();
    }

    // the branches of the repository, their commits and upstreams
    @NotNull
    public GraphModel getOptions() {
        return options;
    }
}
