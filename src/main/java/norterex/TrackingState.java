/*
 * Works out how a local branch or HEAD stands against remote branches: which commits it has that a
 * remote lacks, which it is missing, and which could be pushed. The three factories all return
 * null when the debug setting turns tracking off or the local id cannot be resolved. Each one
 * feeds commit walkers built in evaluate, or builds one directly, and then reduces the walker
 * output with collectCommits. The caller's pushable list is an in-place output: evaluate fills it
 * and resolve may narrow it afterwards.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrackingState {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.core.tracking");
    /**
     * Read once when the class loads; when it is false, every factory logs and returns null.
     */
    private static final boolean trackingEnabled = Settings.getBoolean("debug.trackingState.enabled", true);
    /**
     * The journal key falls back to the pushableCommits key and then to false; when the result is
     * false, filterRefs drops the branches of mirror remotes.
     */
    private static final boolean includeMirrorRemotes = Settings.getBoolean("journal.includeMirrorRemotes", Settings.getBoolean("pushableCommits.includeMirrorRemotes", false));

    @NotNull private final GitObjectId localId;
    private final BranchRef2 localRef;
    private final GitObjectId remoteId;
    /**
     * The upstream configured for the local branch; it can be null while trackingRef is set,
     * because resolve falls back to other sources.
     */
    private final BranchRef2 configuredRef;
    private final BranchRef2 trackingRef;

    /**
     * Size of the first-parent chain returned by collectCommits, which can be smaller than the
     * number of commits the walker found.
     */
    private final int aheadCount;

    private final int behindCount;

    /**
     * First ref returned by findPushRefs in resolve; compare and resolveHead leave it null.
     */
    private final BranchRef2 pushRef;

    private final RefCatalog refs;

    // the commits of the local branch not in the tracked one
    private List<GitObjectId> outgoingCommits = Collections.emptyList();

    /**
     * Computes the commits that are ahead and behind against the tracked ref, and lets a separate
     * push ref take over the ahead side.
     */
    @Nullable
    public static TrackingState resolve(@NotNull BranchRef2 localRef, @NotNull RefCatalog refCatalog, boolean resolveHeadAsDefault, @Nullable BranchRef2 defaultRemote, @NotNull TrackingContext context, @Nullable List<GitObjectId> pushable, @NotNull CancellationToken ctoken) throws ApiException3 {
        if (!trackingEnabled) {
            LOG.info("Tracking state disabled.");
            return null;
        }
        GitObjectId localId = context.resolveId(localRef);
        if (localId == null) {
            return null;
        }
        BlockResult<BranchRef2> pushResult = refCatalog.findTrackedRef(localRef, null, false);
        BlockResult<List<BranchRef2>> logResult = refCatalog.findPushRefs(localRef, null, false, false);
        List<BranchRef2> log = logResult != null ? logResult.getSecond() : Collections.emptyList();
        BranchRef2 unresolvedRemoteRef = refCatalog.getConfiguredRef(localRef);
        BranchRef2 remoteRef = unresolvedRemoteRef;
        // The tracked ref is chosen in this order: the configured upstream, then the tracked ref
        // found by the catalog, then defaultRemote.
        if (remoteRef == null) {
            remoteRef = pushResult != null ? pushResult.getSecond() : defaultRemote;
        }
        // With resolveHeadAsDefault set, the method goes on with no remote; evaluate then only
        // fills pushable, so both counts come out as 0.
        if (remoteRef == null && !resolveHeadAsDefault) {
            return null;
        }
        GitObjectId remoteId = remoteRef != null ? context.resolveId(remoteRef) : null;
        BranchRef2 logRemoteRef = log.size() > 0 ? log.get(0) : null;
        ArrayList<GitObjectId> ahead = new ArrayList<>();
        ArrayList<GitObjectId> behind = new ArrayList<>();
        // Example: the branch tracks origin/main but pushes to fork/main. The behind commits are
        // then measured against origin/main and the ahead commits against fork/main, so the first
        // evaluate call gets a null ahead list.
        boolean evaluateLog = logRemoteRef != null && !Objects.equals(remoteRef, logRemoteRef);
        boolean resolvedHead = evaluate(localId, remoteId, remoteRef, pushable, evaluateLog ? null : ahead, behind, context, refCatalog, ctoken);
        if (evaluateLog) {
            // Passes null for pushable and behind, so this second walk fills only ahead; the first
            // call has already handled pushable.
            evaluate(localId, context.resolveId(logRemoteRef), logRemoteRef, null, ahead, null, context, refCatalog, ctoken);
        }
        CommitDispatcher repo = context.getRepository();
        List<GitObjectId> aheadCommits = collectCommits(ahead, repo);
        List<GitObjectId> behindCommits = collectCommits(behind, repo);
        // Keeps only the pushable commits that are also outgoing, and only when the tracking ref's
        // id was found. Wrapping them in a HashSet keeps each membership check constant time.
        if (resolvedHead && pushable != null) {
            pushable.retainAll(new HashSet<>(aheadCommits));
        }
        TrackingState state = new TrackingState(localId, localRef, remoteId, unresolvedRemoteRef, remoteRef, aheadCommits.size(), behindCommits.size(), logRemoteRef, refCatalog);
        state.outgoingCommits = aheadCommits;
        return state;
    }

    /**
     * Compares two explicit refs directly, without excluding the other remote branches as evaluate
     * does.
     */
    @Nullable
    public static TrackingState compare(@NotNull BranchRef2 localRef, @NotNull BranchRef2 remoteRef, RefCatalog refs, @NotNull TrackingContext context, @NotNull CancellationToken ctoken) throws ApiException3 {
        if (!trackingEnabled) {
            LOG.info("Tracking state disabled.");
            return null;
        }
        GitObjectId localId = context.resolveId(localRef);
        GitObjectId remoteId = context.resolveId(remoteRef);
        if (localId == null || remoteId == null) {
            return null;
        }
        CommitDispatcher repo = context.getRepository();
        CommitWalker walker = CommitWalker.create(repo);
        walker.addStart(context.requireId(localRef));
        walker.addExclude(context.requireId(remoteRef));
        ArrayList<GitObjectId> ahead = new ArrayList<>();
        ArrayList<GitObjectId> behind = new ArrayList<>();
        int walked = walker.walk(ahead, behind, null, ctoken);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Evaluation of tracking state for " + localRef + " tracking " + remoteRef + " of " + repo.getName() + " took " + walked + " commits.");
        }
        List<GitObjectId> aheadCommits = collectCommits(ahead, repo);
        List<GitObjectId> behindCommits = collectCommits(behind, repo);
        // The remote ref is stored as the configured ref while trackingRef stays null, so
        // getTrackedBranch returns null for states built here.
        TrackingState state = new TrackingState(localId, localRef, remoteId, remoteRef, null, aheadCommits.size(), behindCommits.size(), null, refs);
        state.outgoingCommits = aheadCommits;
        return state;
    }

    /**
     * The real output is the pushable list: commits reachable from HEAD that no remote branch tip
     * reaches. The returned state carries only the HEAD id and zero counts.
     */
    @Nullable
    public static TrackingState resolveHead(@NotNull RefCatalog refCatalog, @Nullable List<GitObjectId> pushable, @NotNull TrackingContext context, @NotNull CancellationToken ctoken) throws ApiException3 {
        if (!trackingEnabled) {
            LOG.info("Tracking state disabled.");
            return null;
        }
        GitObjectId localId = context.getHeadId();
        if (localId == null) {
            return null;
        }
        evaluate(localId, null /* remoteId */, null /* remoteRef */, pushable, null /* ahead */, null /* behind */, context, refCatalog, ctoken);
        return new TrackingState(localId, null /* localRef */, null /* remoteId */, null /* unresolvedRemoteRef */, null /* remoteRef */, 0 /* aheadCount */, 0 /* behindCount */, null /* logRemoteRef */, refCatalog);
    }

    private TrackingState(@NotNull GitObjectId localId, @Nullable BranchRef2 localRef, @Nullable GitObjectId remoteId, @Nullable BranchRef2 unresolvedRemoteRef, @Nullable BranchRef2 remoteRef, int aheadCount, int behindCount, @Nullable BranchRef2 logRemoteRef, @NotNull RefCatalog refs) {
        this.localRef = localRef;
        this.localId = localId;
        this.remoteId = remoteId;
        this.configuredRef = unresolvedRemoteRef;
        this.trackingRef = remoteRef;
        this.aheadCount = aheadCount;
        this.behindCount = behindCount;
        this.pushRef = logRemoteRef;
        this.refs = refs;
    }

    @NotNull
    public GitObjectId getLocalId() {
        return localId;
    }

    @Nullable
    public BranchRef2 getLocalRef() {
        return localRef;
    }

    @Nullable
    public BranchRef2 getConfiguredRef() {
        return configuredRef;
    }

    @Nullable
    public BranchRef2 getTrackingRef() {
        return trackingRef;
    }

    public int getAheadCount() {
        return aheadCount;
    }

    public int getBehindCount() {
        return behindCount;
    }

    @Nullable
    public BranchRef2 getPushRef() {
        return pushRef;
    }

    @NotNull
    public RefCatalog getRefs() {
        return refs;
    }

    // the tracked branch as Branch
    @Nullable
    public Branch getTrackedBranch() {
        return trackingRef != null ? Branch.of(trackingRef.getName()) : null;
    }

    @NotNull
    public List<GitObjectId> getOutgoingCommits() {
        return Collections.unmodifiableList(outgoingCommits);
    }

    public int getIncomingCount() {
        return behindCount;
    }

    /**
     * Returns an ordered first-parent chain instead of the raw walker output. Duplicates collapse
     * in the set, and an empty input gives an empty immutable list. Example: for ids [C, B, A],
     * where C's first parent is B and B's is A, the result is [C, B, A]. If B's first parent were
     * some X not among the ids, the walk would stop after B and give [C, B], even though A is in
     * the set.
     */
    private static List<GitObjectId> collectCommits(@NotNull List<GitObjectId> ids, @NotNull CommitDispatcher repo) throws ApiException3 {
        Set<GitObjectId> commitSet = new HashSet<GitObjectId>(ids);
        if (commitSet.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<GitObjectId> result = new ArrayList<>();
        // The result list is filled inside the query callback and returned after runQuery
        // finishes.
        repo.runQuery(conn -> {
            // follow first parents from the first id as long as the commits belong to the given ids
            CommitWithParents commit = conn.getCommit(ObjectIds.toHash(ids.get(0)));
            while (commit != null) {
                if (!commitSet.contains(commit.getId())) {
                    break;
                }
                result.add(commit.getId());
                commit = commit.getParents().length > 0 ? conn.getCommit(commit.getParents()[0]) : null;
            }
        });
        return result;
    }

    /**
     * Runs two walkers that both start at local. The pull walker fills pushable, and the ahead
     * walker fills ahead and behind against the tracked ref. The return value tells whether the
     * tracked ref had an id, and only then does the ahead walker run.
     */
    private static boolean evaluate(@NotNull GitObjectId local, @Nullable GitObjectId localRemoteId, @Nullable BranchRef2 localRemoteRef, @Nullable List<GitObjectId> pushable, @Nullable List<GitObjectId> ahead, @Nullable List<GitObjectId> behind, @NotNull TrackingContext context, RefCatalog refCatalog, @NotNull CancellationToken ctoken) throws ApiException3 {
        RefMap refMap = context.getRefDatabase();
        List<BranchRef2> remoteRefs = filterRefs(refMap, refCatalog);
        CommitDispatcher repo = context.getRepository();
        CommitWalker walkerPull = CommitWalker.create(repo);
        CommitWalker walkerAhead = CommitWalker.create(repo);
        walkerPull.addStart(local);
        walkerAhead.addStart(local);
        boolean resolvedLocalRemote = false;
        String targetPullName = null;
        if (localRemoteRef != null) {
            BranchConfig tc = localRemoteRef.getBranchConfig();
            targetPullName = tc != null ? tc.getRemoteName() : null;
            // Both walkers exclude the tracked tip, so commits already on it count as neither
            // pushable nor ahead.
            if (localRemoteId != null) {
                walkerPull.addExclude(localRemoteId);
                walkerAhead.addExclude(localRemoteId);
                resolvedLocalRemote = true;
            }
        }
        for (BranchRef2 remoteRef : remoteRefs) {
            // Every ref came from this map through filterRefs, so a missing id fails the assertion
            // instead of being skipped.
            GitObjectId remoteId = Assertions.notNull(refMap.getId(remoteRef));
            // Without a tracked ref, every remote branch tip is excluded, so pushable means "on no
            // remote branch at all".
            if (localRemoteRef == null) {
                walkerPull.addExclude(remoteId);
            } else {
                BranchConfig tc = remoteRef.getBranchConfig();
                // Marks as hidden the other branches of the tracked ref's remote. When neither ref
                // has a branch config, both remote names are null and compare equal, so such refs
                // are hidden too.
                if (Objects.equals(targetPullName, tc != null ? tc.getRemoteName() : null) && !Objects.equals(localRemoteRef, remoteRef)) {
                    walkerPull.addHidden(remoteId);
                }
            }
        }
        int walked = walkerPull.walk(pushable, null, null, ctoken);
        if (localRemoteRef != null && resolvedLocalRemote) {
            walked += walkerAhead.walk(ahead, behind, null, ctoken);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Evaluation of tracking state for " + local + " tracking " + localRemoteRef + " of " + repo.getName() + " took " + walked + " log entries.");
            LOG.debug("  ahead commits: " + ahead);
            LOG.debug("  behind commits: " + behind);
            LOG.debug("  pushable commits: " + pushable);
        }
        return resolvedLocalRemote;
    }

    /**
     * Keeps only remote branches, as isRemoteBranch(true) judges them.
     */
    private static List<BranchRef2> filterRefs(@NotNull RefMap refMap, @NotNull RefCatalog refCatalog) {
        List<BranchRef2> refs = new ArrayList<>();
        for (BranchRef2 ref : refMap.getRefs()) {
            if (ref.isRemoteBranch(true)) {
                refs.add(ref);
            }
        }
        if (includeMirrorRemotes) {
            return refs;
        }
        // drop branches of mirror remotes
        for (Iterator<BranchRef2> it = refs.iterator(); it.hasNext(); ) {
            BranchRef2 ref = it.next();
            BranchConfig bc = ref.getBranchConfig();
            // A ref with no branch config cannot be linked to a remote config, so it stays in the
            // list.
            if (bc == null) {
                continue;
            }
            RemoteConfig rc = refCatalog.getRemoteConfig(bc);
            if (rc != null && rc.isMirror()) {
                it.remove();
            }
        }
        return refs;
    }
}
