/*
 * Abstract model over a RootsManager that answers whether commits and ref groups are roots and
 * turns user edits into a new root set. Subclasses map commits and ref groups to RefKeys through
 * commitAnchor and refAnchor and supply the current selection. The constructor registers one relay
 * on both of the manager's listener lists, so any roots change or added root calls onRootsChanged.
 * That call computes an update, hands it to applyUpdate and notifies this model's listeners. A ref
 * group has three states: its key present means root, only its AnchorWrapper present means not
 * root, and neither means unset.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CommitRootsModel {

    private final RootsManager rootsManager;
    /**
     * Notified with this model after each update in onRootsChanged and through fireChangedLater.
     */
    private final ObserverList listeners;

    protected abstract RefKey commitAnchor(@NotNull CommitRef p0);

    protected abstract RefKey refAnchor(@NotNull RefGroupKey p0);

    @Nullable
    protected abstract RefSelection getCurrentCommit();

    protected abstract void applyUpdate(SetPair p0, RootsManager p1);

    protected CommitRootsModel(final RootsManager rootsManager) {
        this.listeners = new ObserverList();
        this.rootsManager = rootsManager;
        // The same relay goes on both lists, so adding an additional root also triggers a
        // recompute.
        final RootsChangeRelay relay = new RootsChangeRelay(this);
        rootsManager.addRootsListener(relay);
        rootsManager.addAdditionalRootsListener(relay);
    }

    /**
     * False until the manager's roots are initialised; getRoots fails before then because
     * getCurrentRoots asserts they are set.
     */
    public final boolean isReady() {
        return this.rootsManager.isInitialized();
    }

    public final boolean isRoot(@NotNull final CommitRef commitRef) {
        if (commitRef == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return this.getRoots().getKeys().contains(this.commitAnchor(commitRef));
    }

    /**
     * Returns TRUE when the plain key is a root, FALSE when only its AnchorWrapper is, and null
     * when neither is present.
     */
    @Nullable
    public final Boolean isRootRef(@NotNull final RefGroupKey refGroup) {
        if (refGroup == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final RefKeySet roots = this.getRoots();
        final RefKey key = this.refAnchor(refGroup);
        if (roots.getKeys().contains(key)) {
            return Boolean.TRUE;
        }
        if (roots.getKeys().contains(new AnchorWrapper(key))) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * True only when the ref group's related keys in the current graph include at least one root
     * and at least one non-root; false with no current commit or no related keys.
     */
    public final boolean isMixedRef(@NotNull final RefGroupKey refGroup) {
        if (refGroup == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        boolean rootCommits = false;
        boolean nonRootCommits = false;
        final Set rootRefs = this.getRoots().getKeys();
        final RefSelection commit = this.getCurrentCommit();
        if (commit == null) {
            return false;
        }
        // The manager builds a fresh graph on each call, so this costs a full collectGraph pass.
        final CommitGraph commitGraph = this.rootsManager.getCommitGraph(commit);
        final Set refCommits = commitGraph.getRelatedKeys(this.refAnchor(refGroup));
        for (final RefKey key : (Set<RefKey>) refCommits) {
            if (rootRefs.contains(key)) {
                rootCommits = true;
            }
            else {
                nonRootCommits = true;
            }
        }
        return rootCommits && nonRootCommits;
    }

    /**
     * Starts from a copy of the current roots, edits it, then applies it through applyKeys with no
     * forced anchors. Commit changes add the key for TRUE and remove it for FALSE or null. Ref
     * changes set the three-state form: TRUE keeps only the key, FALSE keeps only its wrapper, and
     * null removes both. Example: roots {k} and a ref change of FALSE for k give
     * {AnchorWrapper(k)}.
     */
    public final void applyChanges(@NotNull final RootChanges changes) {
        if (changes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final RefKeySet rootRefs = this.getRoots();
        // Copied so the manager's current set is not edited in place.
        final Set modifiedRoots = new HashSet(rootRefs.getKeys());
        for (final Map.Entry entry : changes.getCommitChanges().entrySet()) {
            final CommitRef ref = (CommitRef) entry.getKey();
            final Boolean flag = (Boolean)entry.getValue();
            final RefKey key = this.commitAnchor(ref);
            if (flag != null && flag) {
                modifiedRoots.add(key);
            }
            else {
                modifiedRoots.remove(key);
            }
        }
        for (final Map.Entry entry : changes.getRefChanges().entrySet()) {
            final RefGroupKey ref2 = (RefGroupKey) entry.getKey();
            final Boolean flag = (Boolean)entry.getValue();
            final RefKey key2 = this.refAnchor(ref2);
            final AnchorWrapper stack = new AnchorWrapper(key2);
            if (flag == null) {
                modifiedRoots.remove(key2);
                modifiedRoots.remove(stack);
            }
            else if (flag) {
                modifiedRoots.add(key2);
                modifiedRoots.remove(stack);
            }
            else {
                modifiedRoots.remove(key2);
                modifiedRoots.add(stack);
            }
        }
        this.applyKeys(RefKeySet.of(modifiedRoots), Collections.emptySet());
    }

    @NotNull
    protected final RefKeySet getRoots() {
        final RefKeySet currentRoots = this.rootsManager.getCurrentRoots();
        if (currentRoots == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return currentRoots;
    }

    /**
     * Passes the roots to the manager, which simplifies them against the current selection's
     * graph; the result says whether a selection existed and so whether a graph was used.
     */
    protected boolean applyKeys(@NotNull final RefKeySet newRoots, @NotNull final Set<RefKey> forceVisibleAnchors) {
        if (newRoots == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (forceVisibleAnchors == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final RefSelection commit = this.getCurrentCommit();
        this.rootsManager.setRoots(newRoots, commit, forceVisibleAnchors);
        return commit != null;
    }

    public final void addChangeListener(@NotNull final ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.listeners.add(listener);
    }

    /**
     * The listener is called with this model rather than the manager.
     */
    public final void addRootsListener(@NotNull final ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.rootsManager.addAdditionalRootsListener(new ForwardingChangeListener(this, listener));
    }

    /**
     * Deferred through EdtUtil.invokeLater, so listeners run later, on the thread EdtUtil uses,
     * and not inside the caller.
     */
    public final void fireChangedLater() {
        EdtUtil.invokeLater((Runnable)new Runnable() {
            public void run() {
                CommitRootsModel.this.listeners.fire(CommitRootsModel.this);
            }
        });
    }

    /**
     * Called by the relay on any manager notification; with no current commit the manager returns
     * empty sets, but listeners are still fired.
     */
    public void onRootsChanged() {
        final RefSelection commit = this.getCurrentCommit();
        final SetPair changes = this.rootsManager.computeUpdate(commit);
        this.applyUpdate(changes, this.rootsManager);
        this.listeners.fire(this);
    }
}
