/*
 * Holds the current root keys for the commit graph, guarded by this object's monitor, and keeps
 * two listener lists: one fired when the roots change through setRoots, one when an additional
 * root commit is added. Subclasses build the initial roots, fill a CommitGraph for a selection and
 * compute anchors. setInitialRoots must run once before getCurrentRoots or computeUpdate, which
 * assert the roots are set. setRoots replaces the roots after simplifyRoots reduces AnchorWrapper
 * entries against the graph, while collectRootChanges rewrites them against a new graph and
 * reports which anchors and commits to keep.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RootsManager {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log.graph.roots");
    private final DataGraph graph;
    private final ObserverList rootListeners;
    private final ObserverList additionalRootListeners;
    /**
     * Commit ids from addAdditionalRoot; this class only adds to it, and getAdditionalRoots
     * returns a copy.
     */
    private final Set additionalRoots;
    /**
     * Null until setInitialRoots; set to RefKeySet.DEFAULT when there is no selection.
     */
    private RefKeySet currentRoots;

    @NotNull
    protected abstract RefKeySet createRoots(@NotNull RefSelection p0, DataGraph p1);

    protected abstract void collectGraph(@NotNull RefSelection p0, @NotNull CommitGraph p1);

    @NotNull
    public abstract Set computeAnchors(@NotNull RefKeySet p0, @NotNull RefSelection p1, @NotNull CommitGraph p2);

    protected RootsManager(final DataGraph graph) {
        this.rootListeners = new ObserverList();
        this.additionalRootListeners = new ObserverList();
        this.graph = graph;
        this.additionalRoots = new HashSet();
    }

    public final synchronized SetPair computeUpdate(@Nullable final RefSelection selection) {
        // With no selection the graph is null, so collectRootChanges returns at once and both sets
        // stay empty.
        final CommitGraph commitGraph = (selection != null) ? this.getCommitGraph(selection) : null;
        final Set requiredAnchors = new HashSet();
        final Set commitsToReuse = new HashSet();
        this.collectRootChanges(selection, commitGraph, requiredAnchors, commitsToReuse);
        return new SetPair(requiredAnchors, commitsToReuse);
    }

    @NotNull
    public final synchronized CommitGraph getCommitGraph(@NotNull final RefSelection selection) {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A fresh graph on each call, filled by the subclass.
        final CommitGraph commitGraph = new CommitGraph();
        this.collectGraph(selection, commitGraph);
        if (commitGraph == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return commitGraph;
    }

    public final synchronized void setInitialRoots(@Nullable final RefSelection selection) {
        // Only the first call takes effect; later calls are ignored even with a different
        // selection.
        if (this.currentRoots != null) {
            return;
        }
        if (selection != null) {
            final RefKeySet initialRoots = this.createRoots(selection, this.graph);
            // Initial roots are simplified with no forced anchors.
            this.currentRoots = simplifyRoots(initialRoots, this.getCommitGraph(selection), Collections.emptySet());
        }
        else {
            this.currentRoots = RefKeySet.DEFAULT;
        }
    }

    public final synchronized boolean isInitialized() {
        return this.currentRoots != null;
    }

    @NotNull
    public final synchronized RefKeySet getCurrentRoots() {
        Checks.assertNotNull(this.currentRoots);
        if (this.currentRoots == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return this.currentRoots;
    }

    public final synchronized void setRoots(@NotNull final RefKeySet newRoots, @Nullable final RefSelection selection, @NotNull final Set forceVisibleAnchors) {
        if (newRoots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (forceVisibleAnchors == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // With no selection, simplifyRoots returns the roots unchanged.
        final CommitGraph commitGraph = (selection != null) ? this.getCommitGraph(selection) : null;
        final RefKeySet simplified = simplifyRoots(newRoots, commitGraph, forceVisibleAnchors);
        // Listeners fire only when the simplified set differs by equals, so applying the same
        // roots again is silent.
        if (!Objects.equals(this.currentRoots, simplified)) {
            this.currentRoots = simplified;
            this.rootListeners.fire(this);
            if (RootsManager.LOG.isDebugEnabled()) {
                RootsManager.LOG.debug("New roots: " + simplified + ";forceVisibleAnchors=" + forceVisibleAnchors + ";additionalAnchors=" + this.additionalRoots);
            }
        }
    }

    public final synchronized Set getAdditionalRoots() {
        return new HashSet(this.additionalRoots);
    }

    public final synchronized void addAdditionalRoot(@NotNull final GitObjectId commitId) {
        if (commitId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Set.add returns false for a duplicate id, so adding it again fires nothing and logs
        // nothing.
        if (this.additionalRoots.add(commitId)) {
            this.additionalRootListeners.fire(this);
            RootsManager.LOG.info("Adding additional root " + commitId + ". allRoots=" + this.additionalRoots + ";currentRoots=" + this.currentRoots);
        }
    }

    /**
     * Candidate keys are every ref key of the graph plus an AnchorWrapper of each one. The spec is
     * parsed against them, and only parsed keys that are candidates are kept. Example: a spec that
     * names only keys missing from the graph gives RefKeySet.DEFAULT.
     */
    @NotNull
    protected final synchronized RefKeySet buildRoots(@NotNull final CommitGraph commitGraph, @Nullable final String rootsSpec) {
        if (commitGraph == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Set commits = new HashSet(commitGraph.getRefKeys());
        // Iterates a separate copy while wrappers are added to commits.
        final Iterator iterator = new HashSet(commitGraph.getRefKeys()).iterator();
        while (iterator.hasNext()) {
            final RefKey refKey = (RefKey) iterator.next();
            commits.add(new AnchorWrapper(refKey));
        }
        final RefKeySet set = RefKeySet.fromString(rootsSpec, commits);
        final Set existingCommits = new HashSet();
        for (final RefKey key : set.getKeys()) {
            if (commits.contains(key)) {
                existingCommits.add(key);
            }
        }
        if (existingCommits.isEmpty()) {
            final RefKeySet defaultRoots = RefKeySet.DEFAULT;
            if (defaultRoots == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return defaultRoots;
        }
        else {
            final RefKeySet refKeySet = RefKeySet.of(existingCommits);
            if (refKeySet == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return refKeySet;
        }
    }

    public final void addRootsListener(@NotNull final ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.rootListeners.add(listener);
    }

    public final void addAdditionalRootsListener(@NotNull final ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.additionalRootListeners.add(listener);
    }

    /**
     * Rewrites the current roots against a new graph and fills the two output sets. Current roots
     * whose location appears in the graph are kept; wrapped ones mark their key and its related
     * keys as required, while plain ones become kept roots. Graph keys not yet present, with
     * related keys none of which are kept roots, are then added as wrappers. Finally the kept
     * roots, minus the required keys, are simplified, and their anchors and commits fill the
     * outputs.
     */
    private void collectRootChanges(@Nullable final RefSelection selection, @Nullable final CommitGraph commitGraph, final Set requiredAnchors, final Set commitsToReuse) {
        Checks.assertNotNull(this.currentRoots);
        if (selection == null || commitGraph == null) {
            return;
        }
        // Locations of every graph key and of its wrapper, so roots of either form match.
        final Set commits = new HashSet();
        for (final RefKey key : commitGraph.getRefKeys()) {
            commits.add(key.getLocation());
            commits.add(new AnchorWrapper(key).getLocation());
        }
        final Set requiredCommits = new HashSet();
        final Set newRoots = new HashSet();
        // Starts empty because newRoots is still empty.
        final Set keptRoots = new HashSet(newRoots);
        for (final RefKey key : this.currentRoots.getKeys()) {
            if (commits.contains(key.getLocation())) {
                newRoots.add(key);
                if (key instanceof AnchorWrapper) {
                    final AnchorWrapper anchored = (AnchorWrapper)key;
                    final RefKey underlying = anchored.getWrapped();
                    // Wrappers are expected to hold plain keys, one level deep.
                    Checks.assertTrue(!(underlying instanceof AnchorWrapper));
                    requiredCommits.add(underlying);
                    requiredCommits.addAll(commitGraph.getRelatedKeys(underlying));
                }
                else {
                    keptRoots.add(key);
                }
            }
        }
        // Example: graph keys a and b, current roots {a}; if b's related keys are {c}, none of
        // them a kept root, AnchorWrapper(b) is added; if they include a, b is skipped.
        for (final RefKey refKey2 : commitGraph.getRefKeys()) {
            if (!newRoots.contains(refKey2)) {
                final Set reachable = commitGraph.getRelatedKeys(refKey2);
                // Keys with no related keys are left out of the new roots entirely.
                if (reachable.isEmpty()) {
                    continue;
                }
                boolean goOn = true;
                for (final RefKey key2 : (Set<RefKey>) reachable) {
                    if (keptRoots.contains(key2)) {
                        goOn = false;
                        break;
                    }
                }
                if (!goOn) {
                    continue;
                }
                newRoots.add(new AnchorWrapper(refKey2));
            }
        }
        // Stored directly, not through setRoots, so no listener fires and no simplification runs
        // on this set.
        this.currentRoots = RefKeySet.of(newRoots);
        // Drops plain roots that a wrapped root already marks as required.
        keptRoots.removeAll(requiredCommits);
        final RefKeySet simplifiedRoots = simplifyRoots(RefKeySet.of(keptRoots), commitGraph, Collections.emptySet());
        requiredAnchors.addAll(this.computeAnchors(simplifiedRoots, selection, commitGraph));
        for (final RefKey key : simplifiedRoots.getKeys()) {
            commitsToReuse.addAll(commitGraph.getCommits(key));
        }
    }

    /**
     * With no graph the roots are returned as given. A wrapper is removed when its wrapped key
     * equals it or is also present as a plain root. Otherwise, when the wrapped key's related keys
     * meet forceVisibleAnchors, the wrapper is removed along with every related plain key that is
     * not forced. Example: roots {W(r), y}, related(r) = {x, y}, forced {x}: W(r) and y go and the
     * result is empty.
     */
    @NotNull
    private static RefKeySet simplifyRoots(@NotNull final RefKeySet roots, @Nullable final CommitGraph commitGraph, @NotNull final Set forceVisibleAnchors) {
        if (roots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (forceVisibleAnchors == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (commitGraph == null) {
            return roots;
        }
        final Set current = roots.getKeys();
        final Set outRoots = new HashSet(current);
        // Iterates the input set while removing from the separate copy.
        for (final RefKey key : (Set<RefKey>) current) {
            if (key instanceof AnchorWrapper) {
                final AnchorWrapper wrapper = (AnchorWrapper)key;
                final RefKey anchored = wrapper.getWrapped();
                if (!anchored.equals(key) && !current.contains(anchored)) {
                    final Set missingCommits = commitGraph.getRelatedKeys(anchored);
                    if (!Collections.disjoint(missingCommits, forceVisibleAnchors)) {
                        outRoots.remove(key);
                        for (final RefKey missingCommit : (Set<RefKey>) missingCommits) {
                            if (!(missingCommit instanceof AnchorWrapper)) {
                                if (!forceVisibleAnchors.contains(missingCommit)) {
                                    outRoots.remove(missingCommit);
                                }
                            }
                        }
                    }
                }
                else {
                    outRoots.remove(key);
                }
            }
        }
        return RefKeySet.of(outRoots);
    }
}
