/*
 * Rebuilds the branch, tag and remote overview of one repository as a background task, then
 * publishes the result to the branch view. Inside an opened session it collects the refs, builds
 * one entry per commit-pointing ref and gathers the remotes. Entries from the previous state are
 * reused where nothing changed. After the session is closed, ahead/behind counts are computed for
 * the queued entries. The state is published twice through Resolver.runLater: once when the
 * entries exist and again after the counts. A too-many-refs warning is shown or withdrawn on each
 * run, through the shared warningHolder.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes the information displayed in the branch list.
 *
 * <p> First, the refs and their commits are collected. Thereafter the ahead/behind counts
 * of the local branches are determined.
 */
final class BranchRefresher implements Stateful {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.branch.manager");
    /**
     * Read once when the class is initialised, so a changed RefCountLimit takes effect only in a
     * new class loader.
     */
    private static final int performanceWarningLimit = new RefCountLimit().getValue();

    private final ProjectEntry2 repoKey;
    private final BranchOverviewState previousState;
    private final SessionProvider repoProvider;
    private final EdtExecutor resultSink;
    private final BranchView uiHandle;

    /**
     * Adds the refs from RefUtils.getHiddenRefs to the list, unless localOnly is set.
     */
    private final boolean includeRemoteRefs;
    /**
     * Drops the collected remote refs and skips the stash hints.
     */
    private final boolean localOnly;

    private final RefProcessor entryBuilder;
    private final RefFormatter refSource;
    private final NotificationManager notifier;
    /**
     * Holds the warning last shown, so a later refresh that finds fewer refs can hide it.
     */
    final ValueHolder warningHolder;

    public BranchRefresher(
            @NotNull ProjectEntry2 repoKey,
            @Nullable BranchOverviewState previousState,
            SessionProvider repoProvider,
            @NotNull EdtExecutor resultSink,
            @NotNull BranchView uiHandle,
            boolean includeRemoteRefs,
            boolean localOnly,
            @NotNull RefProcessor entryBuilder,
            @NotNull RefFormatter refSource,
            @NotNull NotificationManager notifier,
            @NotNull ValueHolder warningHolder) {
        this.repoKey = repoKey;
        this.previousState = previousState;
        this.repoProvider = repoProvider;
        this.resultSink = resultSink;
        this.uiHandle = uiHandle;
        this.includeRemoteRefs = includeRemoteRefs;
        this.localOnly = localOnly;
        this.entryBuilder = entryBuilder;
        this.refSource = refSource;
        this.notifier = notifier;
        this.warningHolder = warningHolder;
    }

    @Override
    public String getTitle() {
        return "Git-Tag-Branch-Browser";
    }

    @Override
    public void refresh(@NotNull CancellationToken token) {
        // Only the repository-unavailable case yields a task. Exceptions other than the two caught
        // types propagate to the caller.
        try {
            final @Nullable EdtTask onSuccessTask = refreshRefs(token);
            if (onSuccessTask != null) {
                resultSink.execute(onSuccessTask);
            }
        } catch (final UserCancelledException ce) {
            LOG.info("Operation cancelled.");
            ExceptionHandler.DEFAULT.handle(ce.getMessage(), ce);
        } catch (final ApiException3 e) {
            LOG.info(e.getMessage(), e);
            resultSink.execute(store -> ErrorReporter2.showError(e, false, store));
        }
    }

    /**
     * @param token cancellation token
     * @return a task that clears the display if the repository is not available,
     *        otherwise null
     */
    private @Nullable EdtTask refreshRefs(@NotNull CancellationToken token) throws UserCancelledException, ApiException3 {
        // The gap from here to phase1 covers opening the session and is logged as lock wait time.
        final long start = System.currentTimeMillis();

        LOG.debug("Starting refreshing");

        final List<BranchListEntry> branchEntries = new ArrayList<>();
        // Seeded from the previous state and keyed by ref, so createBranchEntry can return the old
        // instance when nothing changed.
        final Map<BranchRef2, BranchListEntry> oldBranchEntries = new HashMap<>();
        final Map<Object, StashRefKey> oldRemotes = new HashMap<>();
        final Set<BranchRef> prevToHighlight = new HashSet<>();
        if (previousState != null) {
            // reuse entries of the previous state
            for (final BranchListEntry entry : previousState.getBranchEntries()) {
                oldBranchEntries.put(entry.getRefEntry().getRef(), entry);
            }
            for (final StashRefKey c : previousState.getRemoteEntries()) {
                oldRemotes.put(c.getRemote().getName(), c);
            }
            for (final BranchRef p : previousState.getHighlightedRefs()) {
                prevToHighlight.add(p);
            }
        }

        final List<StashRefKey> remoteEntries = new ArrayList<>();
        final List<TagRefKey> tagEntries = new ArrayList<>();
        final List<VisibleHeadRef> visibleRefs = new ArrayList<>();
        // Entries that still need ahead/behind counts; they are processed after the session is
        // closed.
        final Set<BranchListEntry> tagBls = new HashSet<>();

        // Both published states share this list, and it is filled only inside the first UI
        // callback.
        final ArrayList<BranchListEntry> entriesOnSuccess = new ArrayList<>();
        final long phase1;
        final long phase2;
        final TrackingContext trackingContext;
        final RefFilter rf;
        final RefCatalog rm;
        final List<LocalSaveHint> stashHintCache;
        try (final ClientSession session = repoProvider.openSession(repoKey)) {
            phase1 = System.currentTimeMillis();

            // The task runs later on the UI side, so it checks disposal before clearing the view's
            // state and busy flag.
            if (!session.isAvailable()) {
                return s -> {
                    if (uiHandle.isDisposed()) {
                        return;
                    }
                    uiHandle.setState(repoKey, null);
                    uiHandle.setBusy(false);
                };
            }

            final RepoContext2 repo = session.getRepoContext();
            rf = RefFilter.create(repo, session.getConfig());

            final Repository git = session.getRepoContext().getRepository();
            final List<HeadRef> localRefs = new ArrayList<>();
            final List<HeadRef> remoteRefs = new ArrayList<>();
            final List<HeadRef> tagRefs = new ArrayList<>();

            final RefMap existingRefs = RefMap.load(git, true);
            RefUtils.collectRefs(existingRefs, tagRefs, localRefs, remoteRefs, null, git);
            if (localOnly) {
                // Cleared after collection, so remote refs also do not count toward the warning
                // limit.
                remoteRefs.clear();
            }
            // update warning about too many branches/tags
            final int refCount = localRefs.size() + remoteRefs.size() + tagRefs.size();
            if (refCount > performanceWarningLimit) {
                final Notification warning = createManyRefsWarning(repo);
                warningHolder.set(warning);
                notifier.show(warning);
            } else {
                final Notification currentWarning = (Notification) warningHolder.get();
                if (currentWarning != null) {
                    notifier.hide(currentWarning, -1);
                    warningHolder.set(null);
                }
            }

            rm = RefCatalog.load(git, session.getConfig());

            stashHintCache = localOnly ? new ArrayList<>() : LocalSaveHints.collect(rm, true);
            // Collects every upstream configured for any local or remote entry. An entry whose ref
            // is in this set gets the tracked flag.
            final Set<BranchRef2> tracked = new HashSet<>();

            for (final ServerEntry n : ListUtil.concatAll(rm.getLocalEntries(), rm.getRemoteEntries())) {
                for (final RefEndpoints ts : rm.getEndpoints(n)) {
                    final BranchRef2 ref = ts.getUpstream();
                    if (ref != null) {
                        tracked.add(ref);
                    }
                }
            }

            // Order: local, remote, then tags, with hidden refs appended after them. The entries
            // keep this order after the HEAD entry.
            final List<HeadRef> macthedRefs = ListUtil.concat(localRefs, remoteRefs, tagRefs);
            if (!localOnly && includeRemoteRefs) {
                final List<BranchRef2> hidden = RefUtils.getHiddenRefs(existingRefs);
                macthedRefs.addAll(existingRefs.toHeadRefs(hidden));
            }

            // The finally publishes whatever was collected, even when building the entries throws.
            // rm, rf and stashHintCache are assigned before this point, so the callback can
            // capture them.
            try {
                for (final GitObjectId commit : refSource.getObjectIds()) {
                    tagEntries.add(new TagRefKey(commit, repo.describeCommit(commit)));
                }
                visibleRefs.addAll(entryBuilder.filter(macthedRefs, Collections.unmodifiableSet(prevToHighlight), session));

                try (final RevWalk walk = new RevWalk(git)) {
                    final GitObjectId currentSha1 = repo.getHeadId();
                    final BranchRef2 currentBranch = session.getRepoContext().getCurrentBranch();
                    // A detached HEAD has no current branch, so HEAD itself becomes current. On a
                    // branch, only that branch's entry is flagged current, not the HEAD entry.
                    final BranchRef2 currentRef =
                        currentBranch != null
                            ? currentBranch
                            : BranchRef2.HEAD;

                    if (currentSha1 != null) {
                        BranchListEntry entry = createBranchEntry(
                            rm,
                            repo,
                            rm.getNodeMatcher(),
                            currentRef,
                            walk,
                            new TrackedRef(currentSha1, BranchRef2.HEAD),
                            oldBranchEntries.get(BranchRef2.HEAD),
                            tracked
                        );
                        // Null means HEAD does not point to a commit, which the refresh reports as
                        // an error.
                        if (entry == null) {
                            throw new ApiException3("HEAD is not a tree.");
                        }

                        // Stored back so later lookups by tracked branch find the fresh entries,
                        // not the previous ones.
                        oldBranchEntries.put(BranchRef2.HEAD, entry);
                        branchEntries.add(entry);
                    }

                    for (final HeadRef ref : macthedRefs) {
                        final BranchRef2 frn = ref.getRef();
                        final BranchListEntry entry = createBranchEntry(
                            rm,
                            repo,
                            rm.getNodeMatcher(),
                            currentRef,
                            walk,
                            ref,
                            oldBranchEntries.get(frn),
                            tracked
                        );
                        if (entry == null) {
                            // Refs whose object is not a commit are left out of the list and
                            // removed from the map.
                            oldBranchEntries.remove(frn);
                            continue;
                        }

                        oldBranchEntries.put(frn, entry);
                        branchEntries.add(entry);

                        // The divergence loop sets this flag on every entry it processes. A reused
                        // entry keeps it, so it skips tag parsing and is not queued again.
                        if (entry.isSignedTag()) {
                            continue;
                        }
                        if (frn.isTag()) {
                            // When parseTag gives null, both the tagger and the message are set to
                            // null.
                            final RevTag ot = existingRefs.parseTag(frn);
                            entry.setTag(
                                ot != null
                                    ? Tag.fromIdent(ot.getTaggerIdent())
                                    : null,
                                ot != null
                                    ? ot.getFullMessage()
                                    : null
                            );
                        } else if (frn.isBranchRef()) {
                            tagBls.add(entry);
                        }
                    }
                }


                {
                    List<StashListEntry> vcs = new ArrayList<>();
                    try {
                        // A failure only logs. Remote entries then stay empty for this refresh.
                        vcs = RefUtils.getRemotes(repo);
                    } catch (final ApiException3 e) {
                        LOG.warn(e.getMessage(), e);
                    }

                    for (final StashListEntry v : vcs) {
                        final StashRefKey prev = new StashRefKey(v);
                        final StashRefKey ok = oldRemotes.get(prev.getRemote().getName());
                        // Keeps the previous instance when the comparator and the remote both
                        // match, so an unchanged remote keeps its identity.
                        if (ok != null && isSameRemote(prev, ok)) {
                            remoteEntries.add(ok);
                        } else {
                            remoteEntries.add(prev);
                        }
                    }
                }

                // Also queues an entry whose tracked branch's entry is already queued. This is a
                // single pass in list order, so it sees only the entries queued before it.
                for (final BranchListEntry e : branchEntries) {
                    if (tagBls.contains(e)) {
                        continue;
                    }
                    final BranchRef2 trk = e.getTrackedBranch();
                    if (trk != null && tagBls.contains(oldBranchEntries.get(trk))) {
                        tagBls.add(e);
                    }
                }
            } finally {
                // First publication: entries without fresh counts; it also clears the busy
                // indicator.
                Resolver.runLater(() -> {
                    entriesOnSuccess.addAll(branchEntries);
                    uiHandle.setState(
                        repoKey,
                        new BranchOverviewState(
                            entriesOnSuccess,
                            tagEntries,
                            stashHintCache,
                            remoteEntries,
                            visibleRefs,
                            rm,
                            rf
                        )
                    );
                    uiHandle.setBusy(false);
                }, uiHandle);
            }

            LOG.debug("  ... obtaining tag messages and branch tracking state");
            phase2 = System.currentTimeMillis();
            // Built while the session is still open, because it needs the loaded refs, catalog and
            // repository.
            trackingContext = TrackingContext.create(existingRefs, rm, repo);
        }

        try {
            for (final BranchListEntry e : tagBls) {
                Assertions.check(e.getBranch().isBranchRef());
                // Checked before each entry. A cancellation leaves the loop, and the finally still
                // publishes the counts gathered so far.
                CancellationCheck.throwIfCancelled(token);
                final TrackingState ts = computeDivergence(e.getBranch(), rm, trackingContext, token);
                if (ts != null) {
                    final int ah = ts.getAheadCount();
                    final int bh = ts.getBehindCount();
                    final BranchRef2 pr = ts.getPushRef();
                    e.setTrackingCounts(Integer.valueOf(ah), Integer.valueOf(bh), pr);
                }
                // Set even when no tracking state was found, so the entry is skipped on reuse.
                e.setSignedTag(true);
            }
        } finally {
            // Second publication with the same lists, carrying the updated counts; the busy flag
            // is left alone.
            Resolver.runLater(() -> uiHandle.setState(
                repoKey,
                new BranchOverviewState(
                    entriesOnSuccess,
                    tagEntries,
                    stashHintCache,
                    remoteEntries,
                    visibleRefs,
                    rm,
                    rf
                )
            ), uiHandle);
        }

        final long phase3 = System.currentTimeMillis();

        // Example: start 0, phase1 20, phase2 120, phase3 170 gives "170ms (20ms waiting for lock,
        // 100ms refs processing, 50ms divergence calculation)."
        String counts = (phase3 - start) + "ms (" + (phase1 - start) + "ms waiting for lock, " + (phase2 - phase1) + "ms refs processing, " + (phase3 - phase2) + "ms divergence calculation).";
        LOG.debug("  ... done refreshing in " + counts);
        LocalRefresher.statisticsLog.debug("Populating branch/remote overview for " + repoKey.getName() + " took " + counts);
        return null;
    }

    private @NotNull Notification createManyRefsWarning(RepoContext2 repo) {
        final Notification warning = new ManyRefsNotification(this, "performance.manyRefs",
            repo.getDirectory().getAbsolutePath(),
            "Your repository contains many refs which may result in a significant performance loss.",
            Severity.WARNING, null, true,  notifier);
        return warning;
    }

    /**
     * Parses the ref's commit, returning null if the object is not a commit and wrapping other I/O
     * errors in ApiException3. It then resolves the upstream, push ref, SVN info and tracked
     * commit into a new entry. If that entry matches the old one by isSameBranch, the old instance
     * is returned instead.
     */
    private @Nullable BranchListEntry createBranchEntry(
            RefCatalog gcp, RepoContext2 curGi, NodeMatcher nodeMatch,
            BranchRef2 currentRef, RevWalk walk, HeadRef frr,
            BranchListEntry old, Set<BranchRef2> tracked) throws ApiException3 {
        // Branch Name
        final BranchRef2 curRef = frr.getRef();

        // Commit
        final RevCommit aw;
        try {
            aw = walk.parseCommit(ObjectIds.toObjectId(frr.getId()));
        } catch (final IncorrectObjectTypeException e) {
            LOG.warn(e.getMessage(), e);
            // not a commit: the ref is skipped
            return null;
        } catch (final IOException e) {
            throw new ApiException3(e);
        }
        final CommitDescriptor descRef  = curGi.toCommitDescriptor(aw);

        // Tracking Reference
        final RefEndpoints mp = gcp.findEndpoints(curRef);
        final TrackedRef tf;
        {
            if (mp != null) {
                final BranchRef2 mpr = mp.getUpstream();
                tf = mpr != null
                        ? new TrackedRef(curGi.resolveTarget(mpr), mpr)
                        : null;
            } else {
                tf = null;
            }
        }

        // Svn
        final SvnInfo ok;
        // HEAD and local branches use local SVN info, remote refs use remote info, and all other
        // refs get none.
        if (curRef.isHead() || curRef.isLocalBranch()) {
            ok = SvnInfos.forLocal(frr.getRef(), nodeMatch);
        } else if (curRef.isRemote(true)) {
            ok = SvnInfos.forRemote(curRef, nodeMatch);
        } else {
            ok = null;
        }

        final BranchRef2 trf = tf != null ? tf.getRef() : null;
        final BranchRef2 prr = mp instanceof PushEndpoints ? ((PushEndpoints) mp).getPushRef() : null;

        // Update branch entry
        GitObjectId mco = null;
        // An upstream's resolved id wins. Without one, a local branch falls back to the catalog
        // lookup.
        if (tf != null) {
            mco = tf.getId();
        } else if (curRef.isLocalBranch()) {
            final BlockResult gsr = gcp.lookup(curRef, null, false);
            if (gsr != null) {
                final BranchRef2 nra = (BranchRef2) gsr.getValue();
                if (nra != null) {
                    mco = curGi.resolveObjectId(nra);
                }
            }
        }
        final BranchListEntry result = new BranchListEntry(
                frr,
                descRef,
                trf,
                prr,
                mco,
                ok,
                Objects.equals(currentRef, frr.getRef()),
                tracked.contains(curRef));
        if (isSameBranch(result, old)) {
            return old;
        }
        // A changed entry keeps the old counts, tag data and extension until the divergence loop
        // recomputes them.
        if (old != null) {
            result.setTrackingStatus(old.getTrackingStatus());
            result.setTrackingCounts(old.getAheadCount(), old.getBehindCount(), old.getUpstream());
            result.setTag(old.getTag(), old.getTagMessage());
            result.setExtension(old.getExtension());
        }
        return result;
    }

    /**
     * Returns null for refs that are not local branches. Without an upstream it resolves with a
     * null target, and with a local upstream it compares the two branches directly. With any other
     * upstream it resolves against that upstream.
     */
    private static @Nullable TrackingState computeDivergence(
            @NotNull BranchRef2 bls,
            @NotNull RefCatalog rm,
            @NotNull TrackingContext context,
            @NotNull CancellationToken token
    ) throws ApiException3 {
        if (!bls.isLocalBranch()) {
            return null;
        }
        final RefEndpoints ts = rm.findEndpoints(bls);
        final BranchRef2 mp = ts != null ? ts.getUpstream() : null;
        if (mp == null) {
            return TrackingState.resolve(
                    bls,
                    rm,
                    false,
                    null,
                    context,
                    null,
                    token
            );
        }

        if (mp.isLocalBranch()) {
            return TrackingState.compare(bls, mp, rm, context, token);
        }

        return TrackingState.resolve(
                bls,
                rm,
                false,
                mp,
                context,
                null,
                token
        );
    }

    /**
     * Passing the comparator check with a null on either side counts as the same remote.
     */
    private static boolean isSameRemote(@Nullable StashRefKey oldRemote, @Nullable StashRefKey newRemote) {
        if (CommentComparator.compare(oldRemote, newRemote) != 0) {
            return false;
        }
        if (oldRemote == null || newRemote == null) {
            return true;
        }
        if (!java.util.Objects.equals(oldRemote.getRemote(), newRemote.getRemote())) {
            return false;
        }
        return true;
    }

    /**
     * Compares the ref, commit, tracking, push, flag and SVN fields, but not counts or tag data,
     * which a reused entry keeps anyway.
     */
    private static boolean isSameBranch(@Nullable BranchListEntry oldEntry, @Nullable BranchListEntry newEntry) {
        if (CommentComparator.compare(oldEntry, newEntry) != 0) {
            return false;
        }
        if (oldEntry == null || newEntry == null) {
            return true;
        }
        if (!Objects.equals(oldEntry.getRefEntry().getId(), newEntry.getRefEntry().getId())) {
            return false;
        }
        if (!Objects.equals(oldEntry.getRefEntry().getRef(), newEntry.getRefEntry().getRef())) {
            return false;
        }
        if (!Objects.equals(oldEntry.getTrackedBranch(), newEntry.getTrackedBranch())) {
            return false;
        }
        if (!Objects.equals(oldEntry.getPushTarget(), newEntry.getPushTarget())) {
            return false;
        }
        if (!Objects.equals(oldEntry.getUpstream(), newEntry.getUpstream())) {
            return false;
        }
        if (!java.util.Objects.equals(oldEntry.getTrackedCommit(), newEntry.getTrackedCommit())) {
            return false;
        }
        if (oldEntry.isShowSymbol() != newEntry.isShowSymbol()) {
            return false;
        }
        if (oldEntry.isTracked() != newEntry.isTracked()) {
            return false;
        }
        if (!SvnInfo.isSame(oldEntry.getSvnInfo(), newEntry.getSvnInfo())) {
            return false;
        }
        return true;
    }
}
