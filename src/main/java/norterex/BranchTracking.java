/*
 * Works out how a branch stands against its upstream and push branch: how far it is ahead and
 * behind, which commits are outgoing, and which remote and target it is pushed to.
 * forCurrentBranch and forBranch gather the session's context, ref catalog and ref map and pass
 * them to resolve. resolve picks one of three TrackingState paths by the kind of upstream and
 * builds a result object with final fields from it. Commit lists are cut to a first-parent chain
 * before becoming descriptors, and install makes cached states be recomputed once a command ends.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BranchTracking {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.core.tracking");

    // the key of the tracking state among the states tracked for the selected repository
    public static final String KEY = "tracking";

    /**
     * Read once when the class loads, so later changes to the option are not seen here.
     */
    private static final boolean includeMirrorRemotes = new MirrorRemotesOption().value();
    /**
     * When false, resolve returns null for every branch; the setting defaults to true.
     */
    private static final boolean trackingStateEnabled = Settings.getBoolean("debug.trackingState.enabled", true);

    @Nullable
    private final BranchRef2 branch;
    private final @Nullable BranchRef2 upstream;
    private final @Nullable BranchRef2 pushBranch;
    private final @NotNull GitObjectId headCommit;
    private final int ahead;
    private final int behind;
    private final @NotNull List commits;
    private final @Nullable BranchRef2 mergeBranch;
    private final @NotNull RefCatalog refLookup;

    // Lets the window's tracking states follow its commands: when the progress of a command is cleared (the command
    // finished and may have moved branches), the cached states are dropped and evaluated again when next asked for.
    public static void install(@NotNull DiffCache cache, @NotNull SelectionTracker tracker) {
        DirectoryModel progress = tracker.getModel();
        // A one-element array so the listener lambda can keep the previous busy state between
        // calls.
        boolean[] busy = {false};
        progress.addListener(() -> {
            boolean now = !progress.getStatus().isEmpty();
            // Only the change from busy to idle clears the cache; updates while staying busy or
            // staying idle leave it alone.
            if (busy[0] && !now) {
                cache.clear();
            }
            busy[0] = now;
        });
    }

    @Nullable
    public static BranchTracking forCurrentBranch(@NotNull ClientSession session, @NotNull CancellationToken cancel)
            throws ApiException3 {

        BranchRef2 current = session.getContext().getHeadBranch();
        if (current == null) {
            // Without a head branch the default branch ref is used instead, and both upstream and
            // merge evaluation are requested.
            current = BranchRef2.DEFAULT;
        }
        return BranchTracking.forBranch(current, session, true, true, cancel);
    }

    @Nullable
    public static BranchTracking forBranch(@NotNull BranchRef2 branch, @NotNull ClientSession session, boolean withUpstream, boolean withMerge, @NotNull CancellationToken cancel)
            throws ApiException3 {

        RepoContext2 repoContext = session.getContext();
        RefCatalog refCatalog = RefCatalog.of(repoContext, session.getRepository());
        WorkingState workingState = session.getWorkingState();
        RefMap refMap = RefMap.fromRefs(repoContext.getRefList(), false);
        return BranchTracking.resolve(branch, refCatalog, refMap, withUpstream, withMerge, repoContext, workingState, cancel);
    }

    /**
     * Returns null when the setting is off, when the branch is neither local nor remote, when the
     * upstream is remote but withUpstream is false, or when TrackingState yields nothing.
     */
    @Nullable
    public static BranchTracking resolve(@NotNull BranchRef2 branch, @NotNull RefCatalog refLookup, RefMap refMap, boolean withUpstream, boolean withMerge, @NotNull RepoContext2 repoContext, @NotNull WorkingState workingState, @NotNull CancellationToken cancel)
            throws ApiException3 {

        if (!BranchTracking.trackingStateEnabled) {
            LOG.debug("Tracking state disabled.");
            return null;
        }
        if (!branch.isLocal() && !branch.isRemote()) {
            LOG.debug("Can't evaluate tracking state for non-local branch '" + branch + "'.");
            return null;
        }
        RefEndpoints refEndpoints = refLookup.getEndpoints(branch);
        BranchRef2 upstream = refEndpoints != null ? refEndpoints.getDestination() : null;
        if (upstream == null) {
            // A local branch without upstream on an attached head is evaluated from the head
            // alone, and the branch argument is not passed on; a remote branch, or a local one
            // while detached, goes through resolveWithUpstream with a null upstream.
            if (branch.isLocal() && !workingState.isDetached()) {
                return BranchTracking.resolveWithoutUpstream(refLookup, refMap, repoContext, cancel);
            }
            return BranchTracking.resolveWithUpstream(branch, refLookup, refMap, withMerge, null, repoContext, cancel);
        }
        // A remote upstream is compared directly with the branch; a local upstream takes the
        // resolveWithUpstream path with that upstream given.
        if (upstream.isRemote()) {
            if (!withUpstream) {
                return null;
            }
            return BranchTracking.createForBranches(branch, upstream, refLookup, refMap, repoContext, cancel);
        }
        return BranchTracking.resolveWithUpstream(branch, refLookup, refMap, withMerge, upstream, repoContext, cancel);
    }

    public static boolean isValidRef(@NotNull CommitDescriptor ref) {

        return isValidName(ref.getName());
    }

    /**
     * A name counts as valid only if RevParser parses it and the parsed index is zero or more;
     * null and unparsable names give false.
     */
    public static boolean isValidName(@Nullable String s) {

        if (s == null) {
            return false;
        }
        RevParser parser = new RevParser();
        try {
            return parser.parse(s).getIndex() >= 0L;
        } catch (RevSetException rep) {
            return false;
        }
    }

    /**
     * The catalog is used only to look up each ref's remote configuration; refs without a branch
     * config, or whose remote is unknown or not a mirror, are kept.
     */
    public static List collectRefs(RefCatalog refs, RepoContext2 repoContext) {

        ArrayList refList = new ArrayList();
        RefUtils.collect(null, null, refList, repoContext.getRefList());
        // Refs of mirror remotes are dropped unless the option says otherwise.
        if (!includeMirrorRemotes) {
            Iterator iterator = refList.iterator();
            while (iterator.hasNext()) {
                HeadRef headRef = (HeadRef)iterator.next();
                BranchRef2 ref = headRef.getRef();
                BranchConfig branchConfig = ref.getBranchConfig();
                if (branchConfig == null) continue;
                RemoteConfig remote = refs.getRemoteConfig(branchConfig);
                if (remote == null || !remote.isMirror()) continue;
                iterator.remove();
            }
        }
        return refList;
    }

    /**
     * Gives null when the repository has no head commit, false when there is a head commit but no
     * head branch, no upstream, or an unresolvable id, and otherwise the walker's answer.
     */
    @Nullable
    public static Boolean isFullyMerged(@NotNull ClientSession session, @NotNull CancellationToken cancel)
            throws ApiException3 {

        RepoContext2 repoContext = session.getContext();
        BranchRef2 head = repoContext.getHeadBranch();
        if (head == null || repoContext.getHead() == null) {  // null: no commit yet (a branch still unborn too)
            return repoContext.getHead() == null
                    ? null
                    : Boolean.FALSE;
        }
        RefCatalog refLookup = RefCatalog.of(repoContext, session.getRepository());
        RefEndpoints refEndpoints = refLookup.getEndpoints(head);
        if (refEndpoints == null) {
            return false;
        }
        BranchRef2 upstream = refEndpoints.getDestination();
        if (upstream == null) {
            return false;
        }
        GitObjectId headId = repoContext.getObjectId(head);
        GitObjectId upstreamId = repoContext.getObjectId(upstream);
        if (headId == null || upstreamId == null) {
            return false;
        }
        // Starting at the upstream and excluding the head restricts the walk to upstream commits
        // the head does not contain.
        CommitWalker logWalker = CommitWalker.of(repoContext);
        logWalker.addStart(upstreamId);
        logWalker.addExclude(headId);
        return logWalker.isFullyMerged(cancel);
    }

    /**
     * Adds nothing if the tracking has no push branch or its id cannot be resolved; otherwise
     * walks from the tracking's head commit, excluding the push branch's commit, and the walker
     * sorts what it meets into outgoing and pushed lists.
     */
    public static void collectCommits(@NotNull BranchTracking tracking, @NotNull List secondary, @NotNull List primary, @NotNull ClientSession session, @NotNull CancellationToken cancel)
            throws ApiException3 {

        BranchRef2 pushBranch = tracking.pushBranch;
        RepoContext2 repoContext = session.getContext();
        if (pushBranch == null) {
            return;
        }
        GitObjectId pushId = repoContext.getObjectId(pushBranch);
        if (pushId == null) {
            return;
        }
        CommitWalker logWalker = CommitWalker.of(repoContext);
        logWalker.addStart(tracking.headCommit);
        logWalker.addExclude(pushId);
        ArrayList outgoingCommits = new ArrayList();
        ArrayList pushedCommits = new ArrayList();
        logWalker.walk(outgoingCommits, pushedCommits, null, true, cancel);
        CommitDispatcher dispatcher = RepoContext2.getDispatcher(repoContext);
        // Each list is cut to the first-parent chain from its first entry before conversion;
        // outgoing commits are appended to secondary and pushed ones to primary, after anything
        // already there.
        secondary.addAll(BranchTracking.toRefs(repoContext, BranchTracking.walkCommits(outgoingCommits, dispatcher)));
        primary.addAll(BranchTracking.toRefs(repoContext, BranchTracking.walkCommits(pushedCommits, dispatcher)));
    }

    /**
     * Stores the values as given; the commits list is kept by reference, and getCommits hands out
     * only a read-only view of it.
     */
    protected BranchTracking(@Nullable BranchRef2 branch, @Nullable BranchRef2 upstream, @Nullable BranchRef2 pushBranch, @NotNull GitObjectId headCommit, int ahead, int behind, @NotNull List commits, @Nullable BranchRef2 mergeBranch, @NotNull RefCatalog refLookup) {
        this.branch = branch;
        this.upstream = upstream;
        this.pushBranch = pushBranch;
        this.headCommit = headCommit;
        this.ahead = ahead;
        this.behind = behind;
        this.commits = commits;
        this.mergeBranch = mergeBranch;
        this.refLookup = refLookup;
    }

    @Nullable
    public final BranchRef2 getBranch() {
        return this.branch;
    }

    @Nullable
    public final BranchRef2 getUpstream() {
        return this.upstream;
    }

    @Nullable
    public BranchRef2 getPushBranch() {
        return this.pushBranch;
    }

    public final int getAhead() {
        return this.ahead;
    }

    public final int getBehind() {
        return this.behind;
    }

    @NotNull
    public final List getCommits() {
        return Collections.unmodifiableList(this.commits);
    }

    @Nullable
    public final BranchRef2 getMergeBranch() {
        return this.mergeBranch;
    }

    // the remote the branch is pushed to (that of its push branch, else of its upstream); null for a branch without
    // one or whose remote is not configured
    @Nullable
    public RemoteConfig getRemote() {
        // The push branch wins over the upstream; a local branch in that role gives null.
        BranchRef2 remoteBranch = this.pushBranch != null ? this.pushBranch : this.upstream;
        if (remoteBranch == null || !remoteBranch.isRemote()) {
            return null;
        }
        // For refs/remotes/origin/main the rest is origin/main, the slash is at 6 and the remote
        // looked up is origin; a rest with no slash, or one starting with a slash, gives null.
        String rest = remoteBranch.getFullName().substring(org.eclipse.jgit.lib.Constants.R_REMOTES.length());
        int slash = rest.indexOf('/');
        return slash > 0 ? this.refLookup.getRemoteConfig(new BranchConfig(rest.substring(0, slash))) : null;
    }

    // where the branch is pushed to on its remote (see getRemote); null if it has none
    @Nullable
    public BranchTarget getTarget() {
        RemoteConfig remote = getRemote();
        BranchRef2 remoteBranch = this.pushBranch != null ? this.pushBranch : this.upstream;
        if (remote == null || remoteBranch == null || remote.getUris().isEmpty()) {
            return null;
        }
        // Cuts the prefix, the remote name and its slash: refs/remotes/origin/main with remote
        // origin leaves main. Only the remote's first URI is used for the target.
        String branchName = remoteBranch.getFullName().substring(org.eclipse.jgit.lib.Constants.R_REMOTES.length() + remote.getName().length() + 1);
        return new RemoteBranchTarget(remote, remote.getUris().get(0).toString(), branchName);
    }

    /**
     * Fields are filled from the state as local ref to branch, configured ref to upstream,
     * tracking ref to push branch, push ref to merge branch, and the state's refs to the catalog.
     */
    @Nullable
    private static BranchTracking resolveWithUpstream(@NotNull BranchRef2 branch, @NotNull RefCatalog refLookup, @NotNull RefMap refMap, boolean withMerge, @Nullable BranchRef2 upstream, @NotNull RepoContext2 repoContext, @NotNull CancellationToken cancel) throws ApiException3 {
        ArrayList commits = new ArrayList();
        TrackingState state = TrackingState.resolve(branch, refLookup, withMerge, upstream, TrackingContext.create(refMap, refLookup, repoContext), commits, cancel);
        if (state == null) {
            return null;
        }
        List resolvedCommits = BranchTracking.filterRefs(repoContext, commits);
        return new BranchTracking(state.getLocalRef(), state.getConfiguredRef(), state.getTrackingRef(), state.getLocalId(), state.getAheadCount(), state.getBehindCount(), resolvedCommits, state.getPushRef(), state.getRefs());
    }

    /**
     * Walks the first-parent chain of the collected commits and keeps descriptors in that order,
     * but each commit passing isValidRef empties the list and is itself skipped, so only commits
     * after the last such one remain; e.g. chain C, B, A with B passing gives just A.
     */
    @NotNull
    private static List filterRefs(RepoContext2 repoContext, List commits) throws ApiException3 {
        CommitDispatcher dispatcher = RepoContext2.getDispatcher(repoContext);
        ArrayList result = new ArrayList();
        for (GitObjectId commitId : (List<GitObjectId>) BranchTracking.walkCommits(commits, dispatcher)) {
            CommitDescriptor commit = repoContext.getDescriptor(commitId);
            if (BranchTracking.isValidRef(commit)) {
                result.clear();
                continue;
            }
            result.add(commit);
        }
        return result;
    }

    /**
     * Same mapping and filtering as resolveWithUpstream, but the state is derived from the head
     * instead of a given branch.
     */
    @Nullable
    private static BranchTracking resolveWithoutUpstream(@NotNull RefCatalog refLookup, @NotNull RefMap refMap, @NotNull RepoContext2 repoContext, @NotNull CancellationToken cancel) throws ApiException3 {
        ArrayList commits = new ArrayList();
        TrackingState state = TrackingState.resolveHead(refLookup, commits, TrackingContext.create(refMap, refLookup, repoContext), cancel);
        if (state == null) {
            return null;
        }
        List resolvedCommits = BranchTracking.filterRefs(repoContext, commits);
        return new BranchTracking(state.getLocalRef(), state.getConfiguredRef(), state.getTrackingRef(), state.getLocalId(), state.getAheadCount(), state.getBehindCount(), resolvedCommits, state.getPushRef(), state.getRefs());
    }

    @NotNull
    private static List toRefs(@NotNull RepoContext2 repoContext, List commits) {
        ArrayList result = new ArrayList();
        for (GitObjectId commit : (List<GitObjectId>) commits) {
            result.add(repoContext.getDescriptor(commit));
        }
        return result;
    }

    // Follows first parents from the first commit as long as they belong to the given commits.
    @NotNull
    private static List walkCommits(@NotNull List commits, @NotNull CommitDispatcher dispatcher) throws ApiException3 {
        Set commitSet = new HashSet(commits);
        // An empty input returns before any query is run, which also keeps get(0) below from
        // failing.
        if (commitSet.isEmpty()) {
            return Collections.emptyList();
        }
        List list = new ArrayList();
        dispatcher.runQuery(commitReader -> {
            CommitWithParents commit;
            // Stops at the first commit missing from the set or having no parents; e.g. for C, B,
            // A where B's first parent is X, not in the list, the result is C, B although A was
            // given. Commits reached only through a second parent are never included.
            for (commit = commitReader.getCommit(ObjectIds.of((GitObjectId)commits.get(0))); commit != null && commitSet.contains(commit.getId()); commit = commit.getParents().length > 0 ? commitReader.getCommit(commit.getParents()[0]) : null) {
                list.add(commit.getId());
            }
        });
        return list;
    }

    /**
     * Outgoing commits from the comparison are converted directly, without the first-parent
     * filtering the other two paths apply.
     */
    @Nullable
    private static BranchTracking createForBranches(@NotNull BranchRef2 branch, @NotNull BranchRef2 upstream, RefCatalog refLookup, RefMap refMap, RepoContext2 repoContext, @NotNull CancellationToken cancel) throws ApiException3 {
        TrackingState state = TrackingState.compare(branch, upstream, refLookup, TrackingContext.create(refMap, refLookup, repoContext), cancel);
        if (state == null) {
            return null;
        }
        return new BranchTracking(state.getLocalRef(), state.getConfiguredRef(), state.getTrackingRef(), state.getLocalId(), state.getAheadCount(), state.getBehindCount(), BranchTracking.toRefs(repoContext, state.getOutgoingCommits()), state.getPushRef(), state.getRefs());
    }
}
