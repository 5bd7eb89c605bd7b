/*
 * Base for log context actions that move the log's selection to the commit behind a clicked ref.
 * The static factories build one of three subclasses, and enablement and visibility read the row's
 * RefState and require the loader's graph options to be enabled. perform calls reveal, which picks
 * an anchor from the ref state and maps it to a RefKey. It then finds the commit in the current
 * commit graph and hands a subclass-built RefSelection to the listener.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class CommitNavigationAction extends BaseSelectionAction {

    private static final NamedLogger log = LoggerFactory.getLogger("norterex.log.reveal");

    /**
     * Supplies the graph state (options and selection) and the view model whose commit graph maps
     * ref keys to commit ids.
     */
    private final LogGraphLoader repository;
    private final RootSelectorModel historyProvider;
    /**
     * Receives each RefSelection built by createNavigation.
     */
    private final ActionHandler listener;
    /**
     * Passed on to the two-choice dialog shown for a local branch whose tracked branch has moved
     * elsewhere.
     */
    private final CertificateStore options;

    public static MenuBuilder createRevealAction(LogModel model, LogGraphLoader repository, ActionHandler listener, RootSelectorModel historyProvider, CertificateStore options) {
        // Plain reveal item; unlike the two compare factories below, no shortcut or title is set
        // here.
        return new SetSelectionAction(repository, historyProvider, listener, model, options);
    }

    public static MenuBuilder createCompareWithHead(LogModel model, LogGraphLoader repository, ActionHandler listener, RootSelectorModel historyProvider, CertificateStore options) {
        // The same loader serves both as repository and as the source of the HEAD commit.
        MenuBuilder item = new CompareWithHeadAction(repository, historyProvider, listener, model, options, repository);
        item.setShortcut(ViewActions.revealCommitWithHead);
        item.setTitle("Compare with HEAD");
        return item;
    }

    public static MenuBuilder createCompareWithSelected(LogModel model, LogGraphLoader repository, ActionHandler listener, RootSelectorModel historyProvider, CertificateStore options) {
        MenuBuilder item = new CompareWithSelectedAction(repository, historyProvider, listener, model, options);
        item.setShortcut(ViewActions.revealCommitExtend);
        item.setTitle("Compare with Selected Commit");
        return item;
    }

    private CommitNavigationAction(@NotNull LogGraphLoader repository, @NotNull RootSelectorModel historyProvider, @NotNull ActionHandler listener, @NotNull LogModel model, @NotNull CertificateStore options) {
        super(model);
        this.repository = repository;
        this.historyProvider = historyProvider;
        this.listener = listener;
        this.options = options;
        this.init();
    }

    /**
     * Requires the options to be on and exactly one of the six ref flags to be set. For example, a
     * row flagged both head and tag sums to 2 and is rejected, and a row with no flag sums to 0
     * and is rejected too.
     */
    protected boolean isRevealable(@NotNull LogModel model) {
        if (!((GraphState) this.repository.getState()).getOptions().isEnabled()) {
            return false;
        }

        RefState state = model.getRefState();
        return (state.isHead() ? 1 : 0) + (state.isTag() ? 1 : 0) + (state.isStash() ? 1 : 0) + (state.isRemote() ? 1 : 0)
                + (state.isCommitRef() ? 1 : 0) + (state.isUnknown() ? 1 : 0) == 1;
    }

    /**
     * The double negation is an OR: visible when the options are on and at least one of head,
     * detached, local, remote branch, submodule or current holds.
     */
    protected boolean isCompareAvailable(@NotNull LogModel model) {
        if (!((GraphState) this.repository.getState()).getOptions().isEnabled()) {
            return false;
        }

        RefState state = model.getRefState();
        return !(!state.isHead() && !state.isDetached() && !state.isLocal() && !state.isRemoteBranch() && !state.isSubmodule() && !state.isCurrent());
    }

    /**
     * Tries the anchors in a fixed order (branch entry, head branch, tag, stash, branch ref) and
     * reveals the first non-null one, so this order decides which anchor wins when a state carries
     * several.
     */
    protected void reveal(@NotNull LogModel model) {
        RefState state = model.getRefState();

        BranchListEntry branch = state.getBranchEntry();
        if (branch != null) {
            this.revealAnchor(branch);
            return;
        }

        branch = state.getHeadBranch();
        if (branch != null) {
            this.revealAnchor(branch);
            return;
        }

        TagRefKey tagKey = state.getTagKey();
        if (tagKey != null) {
            this.revealAnchor(tagKey);
            return;
        }

        StashRefKey stashKey = state.getStashKey();
        if (stashKey != null) {
            this.revealAnchor(stashKey);
            return;
        }

        BranchRef branchRef = state.getBranchRef();
        if (branchRef != null) {
            this.revealAnchor(branchRef);
            return;
        }

        // With no anchor left the row must be HEAD; its commit is the graph selection's selected
        // commit, and nothing is revealed when there is none.
        Assertions.isTrue(state.isHead());

        GitObjectId headId = ((GraphState) this.repository.getState()).getSelection().getSelectedCommit();
        if (headId != null) {
            revealCommit(headId, RefLocation.forRef(BranchRef2.HEAD));
        }
    }

    /**
     * Maps the anchor to a key, then resolves that key in the commit graph of the current
     * selection.
     */
    private void revealAnchor(Object ref) {
        RefKey key = toRefKey(ref);
        CommitGraph graph = this.repository.getViewModel().getCommitGraph(((GraphState) this.repository.getState()).getSelection());
        if (ref instanceof BranchListEntry) {
            BranchListEntry branch = (BranchListEntry) ref;
            BranchRef2 tracked = branch.getTrackedBranch();
            HeadRef headRef = branch.getRefEntry();
            GitObjectId trackingId = branch.getTrackingInfo();
            // A local branch whose tracked branch points at another commit asks the user which one
            // to reveal; the dialog's action takes over and this call returns without revealing.
            // When both point at the same commit the local branch is revealed directly.
            if (tracked != null && trackingId != null && !Objects.equals(headRef.getCommitId(), trackingId)) {
                new TwoChoiceDialog(this.getFrame(), "Do you want to reveal the local or the tracked branch?", "Select whether to reveal '" + headRef.getBranch().getShortName() + "' or '" + tracked.getShortName() + "'.", "Reveal Local", "Reveal Tracked", true, false, this.options).setAction(new LocalRefAction(this, headRef, key, trackingId));
                return;
            }
        }

        GitObjectId commitId = graph.commitFor(key);
        // A key the graph cannot resolve is only logged; the selection stays as it was.
        if (commitId == null) {
            log.error("Unknown commit for anchor '" + key + "'");
        } else {
            this.revealCommit(commitId, key);
        }

    }

    // the key of the log's root for an anchor (as RootSelectorModel.commitAnchor): a branch by its ref,
    // a tag by its commit, a stash by its stash entry
    @NotNull
    private static RefKey toRefKey(@NotNull Object anchor) {
        if (anchor instanceof BranchListEntry) {
            return RefLocation.forRef(((BranchListEntry) anchor).getBranch());
        }
        if (anchor instanceof TagRefKey) {  // the graph knows a tag by its ref (a commit only as a further root)
            return RefLocation.forRef(BranchRef2.of(org.eclipse.jgit.lib.Constants.R_TAGS + ((TagRefKey) anchor).getName()));
        }
        if (anchor instanceof StashRefKey) {
            return StashRef.fromStashEntry(((StashRefKey) anchor).getStashEntry());
        }
        if (anchor instanceof BranchRefKey) {
            return RefLocation.forRef(((BranchRefKey) anchor).getBranch());
        }
        // Any other anchor is cast to BranchRef, so it must be one; its name becomes the ref key.
        return RefLocation.forRef(BranchRef2.of(((BranchRef) anchor).getName()));
    }

    /**
     * Subclasses only decide the shape of the selection; the listener applies it.
     */
    final void revealCommit(@NotNull GitObjectId commitId, @Nullable RefKey refKey) {
        this.listener.select(createNavigation(commitId, refKey));
    }

    /**
     * Enablement, visibility and execution all cast the context to LogModel.
     */
    @Override
    protected boolean isEnabled(@NotNull SelectionContext context) {
        return isRevealable((LogModel) context);
    }

    @Override
    protected boolean isVisible(@NotNull Object context) {
        return isCompareAvailable((LogModel) context);
    }

    @Override
    protected void perform(@NotNull Object context) {
        reveal((LogModel) context);
    }

    // Constructor for the subclasses; the last argument is not used.
    CommitNavigationAction(LogGraphLoader repository, RootSelectorModel historyProvider, ActionHandler listener, LogModel model, CertificateStore options, SetSelectionAction ignored) {
        this(repository, historyProvider, listener, model, options);
    }

    /**
     * Builds the selection for the revealed commit; refKey may be null.
     */
    @NotNull
    protected abstract RefSelection createNavigation(@NotNull GitObjectId commitId, @Nullable RefKey refKey);
}
