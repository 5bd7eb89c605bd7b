/*
 * Notifies the listeners of a log window when the repository's branches changed, and as a ref
 * source of the log contributes actions for pull requests. Its only non-empty item contribution is
 * collect(List, MenuSink, ActionLookup): for a single selected branch whose commit is the head of
 * a loaded pull request it adds Edit and Integrate actions. The remaining item-source methods
 * contribute nothing; the pull request provider's refresh and change events are forwarded to
 * listeners with this watcher as the source.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Watches what the hosting plugins report for the repository of a log window (pull request branches ...)
// and tells its listeners with a BranchChange when the branches changed. As a source of the log's items it offers
// Edit and Integrate for a branch that is the head of a pull request of the review database.
public class RepoWatcher implements RefDropTarget {
    @NotNull
    private final PullRequestProvider pullRequests;
    @NotNull
    private final LogState state;
    @NotNull
    private final LogTab logTab;
    @NotNull
    private final LogContext context;
    /**
     * Listeners of branchesChanged; kept in registration order and never removed here.
     */
    private final List<ChangeListener> listeners = new ArrayList<>();
    // reveals the commits of changed branches in the log
    @Nullable
    private RevealCommitHandler navigator;
    /**
     * One MergeOptions shared by every Integrate action this watcher creates.
     */
    private final MergeOptions mergeOptions = new MergeOptions();

    public RepoWatcher(@NotNull PullRequestProvider pullRequests, @NotNull LogState state, @NotNull LogTab logTab, @NotNull LogContext context,
                       @NotNull RefTreeModel refTree) {
        this.pullRequests = pullRequests;
        this.state = state;
        this.logTab = logTab;
        this.context = context;
    }

    public void setNavigator(@NotNull RevealCommitHandler navigator) {
        this.navigator = navigator;
    }

    // told with a BranchChange
    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    // the branches of the repository changed (source: what changed them)
    public void branchesChanged() {
        // Once the log tab is disposed, changes are dropped without telling anyone.
        if (logTab.isDisposed()) {
            return;
        }
        BranchChange change = new BranchChange();
        // Iterates over a copy, so a listener that adds listeners while being notified does not
        // disturb the loop.
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.notifyChanged(change);
        }
    }

    // the review pull requests whose source head is the commit of the selected branch
    @Override
    public void collect(@NotNull List children, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
        PullRequestReviews reviews = pullRequests.getPullRequestTree();
        // Actions are offered only for exactly one selected item that is a branch, and only when
        // pull requests and the log state are loaded.
        if (children.size() != 1 || !(children.get(0) instanceof CommitTree.RefItem) || reviews == null || !state.isLoaded()) {
            return;
        }
        String commit = ((CommitTree.RefItem) children.get(0)).commit;
        ConnectionSettings repository = state.getRootSelection().getConnectionSettings();
        for (PullRequest pullRequest : (Collection<PullRequest>) reviews.getPullRequests(true)) {
            // The pull request's head commit id is compared as a string with the branch's commit;
            // a pull request whose head matches gets its own pair of actions.
            if (commit != null && commit.equals(String.valueOf(pullRequest.getHeadRef().getCommit().getObjectId()))) {
                // A fresh job queue per matching pull request, running on the log tab's executor
                // under the name review.
                JobQueue jobQueue = new JobQueue(new TaskQueue("review", logTab.getExecutor()), logTab.getCommandHandler(), context.getHostingAccounts());
                // The local name is the selected repository's display name, the remote name the
                // pull request's destination repository handle as text.
                IntegrationContext.RepositoryNames names = new IntegrationContext.RepositoryNames() {
                    public String getLocalName() {
                        return repository.getDisplayName();
                    }

                    public String getRemoteName() {
                        return String.valueOf(pullRequest.getDestination().getRepositoryHandle());
                    }
                };
                sink.add(new EditPullRequestAction(pullRequest, repository, jobQueue, new WindowTaskRunner(context.getExecutor(), logTab.getCommandHandler())));
                // After integrating, the pull request's head commit is revealed in the log,
                // replacing the current selection.
                sink.add(new IntegratePullRequestAction(pullRequest, repository, jobQueue, () -> names, mergeOptions,
                        shown -> navigator.handle(new RevealRequest(new RefSelection(shown.getHeadRef().getCommit().getObjectId(), null, SelectionMode.SET)))));
            }
        }
    }

    /**
     * The item-source methods from here on return empty lists, false or null: the watcher
     * contributes no items, painting or event handling of its own.
     */
    @Override
    @NotNull
    public List getItems() {
        return Collections.emptyList();
    }

    @Override
    @NotNull
    public List getItemsFor(@NotNull GitObjectId id) {
        return Collections.emptyList();
    }

    @Override
    public void apply(@NotNull GitObjectId id, @NotNull RichText text) {
    }

    @Override
    public boolean containsKey(@NotNull GitObjectId id) {
        return false;
    }

    @Override
    public boolean accepts(@NotNull GitObjectId id, @NotNull ConnectionSettings conn) {
        return false;
    }

    @Override
    @NotNull
    public List collect(@NotNull CommitItem item) {
        return Collections.emptyList();
    }

    @Override
    public void addFirstListener(@NotNull ChangeListener listener) {
        // Registers with the provider's refresh events; each refresh notifies the listener with
        // this watcher as the changed source.
        pullRequests.addRefreshListener(event -> listener.notifyChanged(this));
    }

    @Override
    @NotNull
    public List collectFor(@NotNull Object range) {
        return Collections.emptyList();
    }

    @Override
    public boolean paint(int x, int y, ItemEvent event, GC gc) {
        return false;
    }

    @Override
    public boolean onSelect(@NotNull ItemEvent event) {
        return false;
    }

    @Override
    public boolean onAction(@NotNull ItemEvent event, @NotNull RichText text) {
        return false;
    }

    @Override
    public boolean onEvent(@NotNull ItemEvent event, @NotNull MenuHolder holder) {
        return false;
    }

    @Override
    public boolean onItem(@NotNull Object item, int offset, @NotNull MenuHolder holder) {
        return false;
    }

    @Override
    public boolean isActive() {
        // The watcher takes part only while the pull request provider is enabled.
        return pullRequests.isEnabled();
    }

    @Override
    public boolean matches(@NotNull BranchRef2 branch, @Nullable BranchRef2 name) {
        return false;
    }

    @Override
    public boolean acceptsTarget(@NotNull ConnectionSettings conn, @NotNull BranchRef2 closure, @Nullable BranchRef2 resolver) {
        return false;
    }

    @Override
    @Nullable
    public List findCandidates(@NotNull CommitItem item) {
        return null;
    }

    @Override
    @Nullable
    public String labelFor(@NotNull GitObjectId id) {
        return null;
    }

    @Override
    public void visit(@NotNull ChangeListener listener) {
        // Like addFirstListener, but for the provider's change events rather than its refresh
        // events.
        pullRequests.addChangeListener(event -> listener.notifyChanged(this));
    }

    @Override
    public boolean isIgnored(@NotNull String text) {
        return false;
    }
}
