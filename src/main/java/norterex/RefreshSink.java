package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Collects the results of hosting refreshes (pull requests per repository root) for a repository window and
// tells the registered listeners, which then rebuild the drop handlers of the branches view.
public abstract class RefreshSink {
    private final List routeExecutors;
    private final com.miratra.norterex.AppContext services;
    private final CommitTree commitTree;
    private final RepoService repoService;
    private final ActionContext actionContext;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<ConnectionSettings, Set> results = new LinkedHashMap<>();
    private boolean pending;

    protected RefreshSink(List routeExecutors, com.miratra.norterex.AppContext services, CommitTree commitTree, RepoService repoService, ActionContext actionContext) {
        this.routeExecutors = new ArrayList(routeExecutors);
        this.services = services;
        this.commitTree = commitTree;
        this.repoService = repoService;
        this.actionContext = actionContext;
        // the refs of the branches view were (re)loaded: the pull requests of its repository are read again
        commitTree.addListener(source -> refresh());
    }

    // reads the pull requests of the shown repository in the background, with each provider configured for it
    public void refresh() {
        ConnectionSettings settings = (ConnectionSettings) getDisplayedNode();
        if (settings == null) {
            return;
        }
        HostingServices context = ((com.miratra.norterex.ApplicationContext) services).getHostingContext();
        for (Object item : routeExecutors) {
            RefreshProvider provider = (RefreshProvider) item;
            if (provider.isConfigured(settings, context)) {
                Refreshable refresher = provider.createRefresher(settings, false, null, (RefreshOptions2) repoService, this, context, (CertificateStore) actionContext);
                services.getExecutor().execute(() -> refresher.refresh(TextSink.DUMMY, CancellationToken.NEVER));
            }
        }
    }

    // marks the branches of the view that incoming pull requests go into, " (incoming pull requests)"
    private void showResults() {
        Map entries = new HashMap();
        for (BranchListEntry entry : commitTree.getBranchEntries()) {
            entries.put(entry.getBranch(), entry);
            entry.setExtension(null);
        }
        Map<BranchListEntry, String> labels = new LinkedHashMap<>();
        synchronized (results) {
            for (Map.Entry<ConnectionSettings, Set> result : results.entrySet()) {
                for (Object item : result.getKey() == getDisplayedNode() ? result.getValue() : Set.of()) {
                    AbstractEntry pullRequest = (AbstractEntry) item;
                    BranchListEntry entry = pullRequest.isIncoming() ? HostingPlugin.findEntry(pullRequest.getPullRequest().getBaseRef(), entries, result.getKey().getRefCatalog()) : null;
                    if (entry != null) {
                        labels.merge(entry, "#" + pullRequest.getNumber() + ": " + pullRequest.getPullRequest().getTitle(), (a, b) -> a + ", " + b);
                    }
                }
            }
        }
        labels.forEach((entry, label) -> entry.setExtension(new IncomingPullRequestsNode(label)));
        commitTree.rebuild();
    }

    // the node shown in the view the handlers work on, null if none
    @Nullable
    protected abstract DisplayNode getDisplayedNode();

    public void register(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    public void dispose() {
        listeners.clear();
        synchronized (results) {
            results.clear();
        }
    }

    // forgets all results, e.g. after the repository changed
    public void reset() {
        synchronized (results) {
            results.clear();
            pending = false;
        }
        fireChanged();
        refresh();
    }

    // true if something is shown that the route executors (local, remote, upstream) can act on
    public boolean isActive() {
        if (routeExecutors.isEmpty() || getDisplayedNode() == null) {
            return false;
        }
        synchronized (results) {
            return !results.isEmpty();
        }
    }

    // true while a refresh reported that more results are to come
    public boolean isPending() {
        synchronized (results) {
            return pending;
        }
    }

    // called by a refresher (on the UI thread) with the items it read; items null means the refresh failed or found nothing
    public void complete(@NotNull ConnectionSettings settings, @Nullable Set items, boolean more, @Nullable Exception error) {
        synchronized (results) {
            if (items == null) {
                results.remove(settings);
            } else {
                results.put(settings, items);
            }
            pending = more;
        }
        showResults();
        fireChanged();
    }

    // like complete, for a refresher that collected its items in any collection
    public void publish(@NotNull ConnectionSettings settings, @Nullable Collection items, boolean more, @Nullable Exception error) {
        complete(settings, items == null ? null : new LinkedHashSet(items), more, error);
    }

    private void fireChanged() {
        for (ChangeListener listener : listeners) {
            listener.notifyChanged(null);
        }
    }
}
