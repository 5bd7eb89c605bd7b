/*
 * Holds the state of one graph load: the commit graph, the ref index and branch refs gathered at
 * build time, and the filter settings, limits and current result, which can change. GraphLoader
 * fills and replaces the package-visible fields. GraphLoader and LoadCallback change result,
 * cutoff and the filter settings while holding this object's monitor, and the synchronized getters
 * take the same monitor.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GraphData implements GraphSource, GraphSelection
{
    protected final CommitGraph graph;
    protected final MultiMap refs;
    protected final Set seen;
    final PendingRefs updater;
    final RefIndexBuilder refIndex;
    protected CommitId headCommit;
    protected BranchData branchData;
    int totalCount;
    LogInfo logInfo;
    SetPair filterKey;
    Set selectedRefs;
    RevisionFilter filter;
    boolean withRemote;
    GraphResult result;
    long cutoff;
    int maxCount;

    /**
     * Starts with empty refs, selection and result and an empty but non-null filter key. Because
     * the key is not null, computeGraph builds a graph instead of returning the empty result it
     * uses for a null key.
     */
    GraphData(CommitGraph graph, RefIndexBuilder refIndex)
    {
        this.refs = MultiMap.create();
        this.seen = new HashSet();
        this.filterKey = SetPair.empty();
        this.selectedRefs = Collections.emptySet();
        this.result = GraphResult.empty();
        this.graph = graph;
        this.refIndex = refIndex;
        this.updater = new PendingRefs();
    }

    @Override
    @Nullable
    public synchronized LogInfo getLogInfo()
    {
        return logInfo;
    }

    @NotNull
    public GraphResult getResult()
    {
        return result;
    }

    @Override
    @NotNull
    public final CommitGraph getGraph()
    {
        return graph;
    }

    @Override
    public final synchronized MultiMap getRefs()
    {
        return refs;
    }

    @Override
    public final synchronized CommitId getHeadCommit()
    {
        return headCommit;
    }

    @Override
    @Nullable
    public final synchronized BranchData getBranchData()
    {
        return branchData;
    }

    @Override
    public final synchronized int getCommitCount()
    {
        // Counts the commits of the current, possibly limited result, not totalCount from the
        // repository.
        return result.getCommitCount();
    }

    public RevisionFilter getFilter()
    {
        return filter;
    }

    @Override
    public Object getSelection()
    {
        // The current filter, possibly null, serves as the selection.
        return getFilter();
    }
}
