/*
 * Loads the commit graph of a repository and keeps it current as filters, selected refs and limits
 * change. buildState reads branches, bookmarks, tags and the head commit through a leased client
 * into a new GraphData. computeGraph then runs HgGraphBuilder with limits taken from that state
 * and stores the laid-out result. A load must succeed before the other state accessors are used,
 * since they read the state without a null check. Where both monitors are held, the loader's is
 * taken before the state's, and the slow build steps run without holding the loader's monitor.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GraphLoader implements GraphModelSource
{
    private final CommitId tip;
    private final RepoPath settings;
    private final RevisionCache cache;
    private final PathPart commitStore;
    private GraphData state;

    /**
     * Falls back to the first commit when the client reports no head commit, and throws
     * CommandException when neither exists.
     */
    @NotNull
    public static CommitId findHeadCommit(@NotNull HgClient response) throws CommandException
    {
        CommitId headCommitId = response.getHeadCommit();
        if(headCommitId != null) {
            return headCommitId;
        }

        CommitId firstCommitId = response.getFirstCommit();
        if(firstCommitId != null) {
            return firstCommitId;
        }

        throw new CommandException("No commit found.", "The repository seems to be empty.");
    }

    public GraphLoader(RepositoryEntry repositoryEntry, RepoPath repoPath, @Nullable CommitId tip)
    {
        this.settings = repoPath;
        this.commitStore = new PathPart(repositoryEntry.getPath());
        this.cache = new RevisionCacheImpl(repositoryEntry, repoPath);
        this.tip = tip;
    }

    @Override
    public synchronized void relayout()
    {
        // Lays out the current result again. Holding the state monitor keeps LoadCallback and
        // computeGraph from replacing the result while the layout runs.
        synchronized (state) {
            applyDefaults(state.result);
        }
    }

    @Override
    public synchronized boolean isLoaded()
    {
        return state != null;
    }

    public synchronized GraphResult getCurrentResult()
    {
        // Requires a completed load; before that, state is null and this call throws.
        return state.getResult();
    }

    public RepoPath getSettings()
    {
        return settings;
    }

    @NotNull
    public synchronized GraphSource getState()
    {
        AssertUtil.assertNotNull(state);
        return state;
    }

    public void load(ClientLease clientHandle, ProgressReporter listener) throws CommandException
    {
        synchronized(this)
        {
            // A call after a successful load does nothing. The build below runs without holding
            // the monitor.
            if(state != null) return;
        }

        GraphData state = buildState(clientHandle, listener);
        synchronized(this)
        {
            this.state = state;
        }
    }

    public void loadWithFilter(@NotNull FilterSourceType filterKeyProvider, @NotNull Collection selectedRefs, ClientPool clientPool, @NotNull FilterWrapper filterWrapper, @NotNull GraphLoadListener listener, @NotNull ProgressReporter progressListener, @NotNull CancellationToken cancellationToken) throws CommandException
    {
        // Builds a complete new state instead of reusing the current one, so the current state
        // stays in place until the new graph is done and is replaced only at the end.
        GraphData tempState;
        try (ClientLease client = clientPool.acquire(commitStore))
        {
            tempState = buildState(client, progressListener);
        }

        long oldCutoff;
        synchronized(this)
        {
            // Carries the previous cutoff into the new state, which needs a prior load because
            // state is read without a null check. When a filter is removed (old one non-null, new
            // one null), the cutoff resets to Long.MAX_VALUE so the unfiltered graph is not held
            // to the cutoff reached under the filter.
            oldCutoff = state.result.getCutoff();
            if(state.filter != null && filterWrapper.getFilter() == null) oldCutoff = Long.MAX_VALUE;
        }

        tempState.filter = filterWrapper.getFilter();
        // The filter is set before createFilterKey runs, so the provider sees the new filter on
        // the state it is given.
        tempState.filterKey = filterKeyProvider.createFilterKey(tempState);
        tempState.selectedRefs = new HashSet(selectedRefs);
        tempState.cutoff = oldCutoff;
        tempState.withRemote = filterKeyProvider.isWithRemote();

        try (ClientLease client = clientPool.acquire(getCommitStore())) {
            computeGraph(tempState, client.getClient(), listener, progressListener, cancellationToken);
        }

        synchronized(this)
        {
            // A cancelled load discards tempState and leaves the current state in place.
            if(cancellationToken.isCancelled()) return;
            state = tempState;
        }
    }

    /**
     * Applies the new settings to the current state in place without recomputing the graph, and
     * returns whether any setting differed so the caller can decide to recompute.
     */
    public synchronized boolean updateFilter(SetPair filterKey, @NotNull Collection selectedRefs, boolean withRemote, @NotNull FilterWrapper filter, int maxCount)
    {
        boolean filterChanged = false;

        synchronized(state)
        {
            // The filter is compared by reference, so an equal but distinct filter object still
            // counts as a change. The single | operators evaluate every comparison.
            filterChanged = !Objects.equals(state.filterKey, filterKey) | !Objects.equals(state.selectedRefs, selectedRefs) | state.filter != filter.getFilter() | state.maxCount != maxCount | state.withRemote != withRemote;
            // Same reset as in loadWithFilter: dropping a filter reopens the cutoff.
            if(state.filter != null && filter.getFilter() == null) state.cutoff = Long.MAX_VALUE;
            state.filterKey = filterKey;
            // Copies the selection so later changes to the caller's collection do not reach the
            // state.
            state.selectedRefs = new HashSet(selectedRefs);
            state.filter = filter.getFilter();
            state.maxCount = maxCount;
            state.withRemote = withRemote;
        }

        return filterChanged;
    }

    public synchronized int getMaxCount()
    {
        synchronized(state) {
            return state.maxCount;
        }
    }

    public synchronized void ensureMaxCount(int maxCount)
    {
        synchronized(state) {
            // Only raises the limit: with maxCount at 1000, ensureMaxCount(500) keeps 1000 and
            // ensureMaxCount(2000) sets 2000.
            state.maxCount = Math.max(state.maxCount, maxCount);
        }
    }

    public void refresh(@NotNull ClientPool clientPool, @NotNull GraphLoadListener listener, @NotNull ProgressReporter progressListener, @NotNull CancellationToken cancellationToken) throws CommandException
    {
        GraphData temporaryState;

        synchronized(this)
        {
            // Recomputes into the current state object itself, not a copy, so partial and final
            // results replace the displayed result as they arrive. A prior load is required.
            temporaryState = (GraphData) AssertUtil.assertNotNull(this.state);
        }

        try (ClientLease client = clientPool.acquire(getCommitStore())) {
            computeGraph(temporaryState, client.getClient(), listener, progressListener, cancellationToken);
        }
    }

    public RevisionCache getCache()
    {
        return cache;
    }

    public PathPart getCommitStore()
    {
        return commitStore;
    }

    /**
     * Reads the limits and filter sets from the state under its monitor, runs the slow build
     * without holding it, then stores the laid-out result and its cutoff unless the load was
     * cancelled. Partial results reach the state earlier through LoadCallback.
     */
    private void computeGraph(GraphData state, HgClient response, @NotNull GraphLoadListener callback, @NotNull ProgressReporter progressListener, @NotNull CancellationToken cancellationToken) throws CommandException
    {
        GraphResult interimResult;
        CompositeLimit limit;
        Set newFilterSet;
        Set oldFilterSet;

        synchronized(state)
        {
            // A null filter key gives an empty result without consulting the client.
            if(state.filterKey == null) {
                state.result = GraphResult.empty();
                return;
            }

            // Combines the stored cutoff with a selection limit built from the selected refs and
            // the maximum count.
            limit = new CompositeLimit(new CutoffLimit(state.cutoff), new SelectionLimit(new RefLimit(state.selectedRefs), new CountLimit(state.maxCount)));
            // The selected refs are added to the first set of the filter key: a first set {A} with
            // selection {B} passes {A, B}. The second set is passed unchanged.
            newFilterSet = SetUtil.union(new Collection[]{state.filterKey.getFirst(), state.selectedRefs});
            oldFilterSet = state.filterKey.getSecond();
        }

        interimResult = HgGraphBuilder.build(settings, tip, new SetPair(newFilterSet, oldFilterSet), state.refIndex, state.filter, limit, response, state.withRemote, new LoadCallback(this, callback, state), progressListener, cancellationToken);
        // Done before the state lock is taken, so the result is already laid out when it is
        // stored.
        applyDefaults(interimResult);

        synchronized(state)
        {
            if(cancellationToken.isCancelled()) return;

            state.result = interimResult;
            // The cutoff comes from the result, so the next computeGraph on this state and the
            // next loadWithFilter start from it.
            state.cutoff = interimResult.getCutoff();
        }
    }

    /**
     * Reads everything that does not depend on the filter: the commit graph, ref index, log info,
     * revision count and branch data. It also builds a refs map from branch and bookmark keys to
     * head commits.
     */
    private GraphData buildState(ClientLease clientHandle, ProgressReporter progressListener) throws CommandException
    {
        HgClient response = clientHandle.getClient();

        CommitGraph graph = CommitGraph.create(this.getCommitStore().getPath(), response);
        RefIndexBuilder refIndexBuilder = RefIndexBuilder.build(response);
        GraphData state = new GraphData(graph, refIndexBuilder);
        state.logInfo = LogInfo.read(response);
        state.seen.clear();
        state.refs.clear();
        state.totalCount = response.getRevisionCount();
        state.branchData = response.getBranchData();

        progressListener.setText(Messages.get("Updating branch cache"));

        for(HgBranch branch : (List<HgBranch>)state.branchData.getBranches())
        {
            RefName branchName = branch.getName();
            BranchKey branchTip = new BranchKey(branchName);

            for(BranchHead headBranch : (List<BranchHead>)branch.getHeads())
            {
                if(headBranch.isClosed())
                {
                    // Closed heads are keyed by branch and commit, while every open head of a
                    // branch goes under the same BranchKey. A branch with two open heads therefore
                    // maps one key to both commits.
                    state.refs.put(new ClosedHeadKey(branchName, headBranch.getCommitId()), headBranch.getCommitId());
                } else {
                    CommitId headId = headBranch.getCommitId();
                    state.refs.put(branchTip, headId);
                }
            }
        }

        for(HgBookmark bookmark : (List<HgBookmark>)state.branchData.getBookmarks())
        {
            BookmarkKey bookmarkKey = new BookmarkKey(bookmark.getName());
            CommitId bookmarkTip = bookmark.getCommitId();
            // Bookmarks without a commit are left out of refs.
            if (bookmarkTip == null) continue;
            state.refs.put(bookmarkKey, bookmarkTip);
        }

        state.headCommit = findHeadCommit(response);
        progressListener.setText(Messages.get("Performing log"));
        state.updater.validateEntry(state.headCommit, state.branchData);

        // A limited log starts at 1000 commits; otherwise the count is unbounded.
        state.maxCount = settings.isLogLimited() ? 1000 : Integer.MAX_VALUE;
        state.cutoff = Integer.MAX_VALUE;

        return state;
    }

    /**
     * Lays the result out in standard mode with the shared layout settings. computeGraph, relayout
     * and LoadCallback call it before storing or re-laying a result.
     */
    static void applyDefaults(@NotNull GraphResult result)
    {
        result.layout(LayoutSettings.getInstance(), LayoutMode.STANDARD);
    }

    @Override
    public GraphModel getModel()
    {
        // Throws when called before a load, like getCurrentResult.
        return getCurrentResult();
    }
}
