/*
 * Ties a hosting provider's pull requests into the branch browser. accept(RootSelection, ...)
 * looks up the provider's remote for the repository and lets the subclass load data. refresh then
 * stores the pull requests read and schedules a PullRequestGroupRefresh on the browser.
 * updateEntries hands each pull request either to the browser entry of its head branch or to the
 * items shown on their own. The remote, the pull-request set, the dirty flag and the filter are
 * guarded by the object's monitor, while change listeners are fired outside it; subclasses supply
 * lookup, collection, rendering and loading.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostingPlugin implements RefProcessor, LogVisitor {
    public static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting");
    public static final RefCategory2 PULL_REQUESTS = RefCategory2.create("Pull Requests", "pull-requests://", true);
    /**
     * The one group pull-request refs are added under; findCommit recognises it by identity, so it
     * must stay this same instance.
     */
    final RefGroup pullRequestsGroup;
    /**
     * Item type given to each branch entry when updateEntries resets its items.
     */
    final Class itemClass;
    /**
     * Set by accept(CommitTree); scheduleReload and updateEntries read it, so it has to be set
     * before a refresh reaches them.
     */
    CommitTree branchBrowser;

    private String filter;
    /**
     * Whether the results last given to refresh were marked stale; read through isDirty.
     */
    private boolean dirty;
    /**
     * Provider remote of the current root; null offline or when no provider matches, and
     * hasBrowser and isActive depend on it.
     */
    private HostingRemote remote;
    /**
     * Pull requests from the last refresh; null means none are loaded, which is not the same as an
     * empty set, since collect adds the group only for a non-empty one.
     */
    private Set pullRequestRefs;
    private final ListenerList changeNotifier;

    private final LinkResolver markdownRenderer;

    /**
     * Finds the browser entry a pull-request endpoint belongs to. The endpoint is first resolved
     * to a branch through the catalog. A single remote branch whose destination is that branch is
     * then preferred, and only if there is none, or there are several, the entry of the branch
     * itself is used. Returns null, with a warning, when either step finds nothing.
     */
    public static @Nullable BranchListEntry findEntry(@NotNull PullRequestEndpoint endpoint, @NotNull Map branchEntries, @NotNull RefCatalog branchCatalog) {
        if (endpoint == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (branchEntries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (branchCatalog == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            BranchRef2 destinationBranch = PullRequestEndpoint.resolveBranch(endpoint, branchCatalog);
            if (destinationBranch == null) {
                LOG.warn("No remote entry found for " + endpoint);
                return null;
            } else {
                BranchListEntry result = findUniqueEntry(destinationBranch, branchEntries, branchCatalog);
                if (result != null) {
                    return result;
                } else {
                    result = (BranchListEntry) branchEntries.get(destinationBranch);
                    if (result != null) {
                        return result;
                    } else {
                        LOG.warn("No branch-browser entry found for " + endpoint);
                        return null;
                    }
                }
            }
        }
    }

    // Returns the single remote entry whose destination is the given branch, or null if none or several match.
    private static @Nullable BranchListEntry findUniqueEntry(@NotNull BranchRef2 branchRef, @NotNull Map branchEntries, @NotNull RefCatalog branchCatalog) {
        if (branchRef == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (branchEntries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (branchCatalog == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            Assertions.check(branchRef.isValid(false));
            BranchListEntry result = null;
            Iterator iterator = branchEntries.keySet().iterator();

            // The nested loops walk the keys once. The do-while skips local branches, each remote
            // branch whose endpoints name branchRef as destination counts as a match, and a second
            // match returns null at once. Example: origin/feature and fork/feature both with
            // destination feature give null, so findEntry falls back to the entry of feature.
            while (true) {
                while (true) {
                    BranchRef2 candidate;
                    do {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        candidate = (BranchRef2) iterator.next();
                    } while (!candidate.isRemote());

                    // Branches without endpoints in the catalog never match.
                    RefEndpoints endpoints = branchCatalog.getEndpoints(candidate);
                    if (endpoints != null && Objects.equals(branchRef, endpoints.getDestination())) {
                        if (result != null) {
                            return null;
                        }

                        result = (BranchListEntry) branchEntries.get(candidate);
                    }
                }
            }
        }
    }

    /**
     * Reads the pull requests stored as refs under "pulls", keyed by the number
     * AbstractEntry.fromRef takes from each ref. Refs without a number and commits without exactly
     * two parents are logged and skipped, so one bad ref does not stop the read.
     */
    public static @NotNull Map readPullRequests(ClientSession session) throws ApiException3 {
        Map pullRequests = new HashMap();
        List<BranchRef2> branchRefs = RefUtils.listRefs("pulls", RefMap.of(session.getContext().getRefStore(), false));
        Iterator iterator = branchRefs.iterator();

        while (iterator.hasNext()) {
            BranchRef2 branchRef = (BranchRef2) iterator.next();
            Long pullRequestId = AbstractEntry.fromRef(branchRef);
            if (pullRequestId == null) {
                LOG.warn("Invalid pull-request ref '" + branchRef.getName() + "'.");
            } else {
                RepoContext2 repo = session.getContext();
                GitObjectId headCommitId = repo.resolveCommit(branchRef);
                List parentIds = repo.getCommit(headCommitId).getParents();
                // Only a commit with two parents, a merge, is accepted, and its second parent is
                // stored with the pull request.
                if (parentIds.size() != 2) {
                    LOG.warn("Invalid pull-request commit '" + headCommitId + "'.");
                } else {
                    pullRequests.put(pullRequestId, new RemoteUser(pullRequestId, headCommitId, branchRef, (GitObjectId) parentIds.get(1)));
                }
            }
        }

        if (pullRequests == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return pullRequests;
        }
    }

    /**
     * The same pull requests re-keyed by each RemoteUser's getKey(); if two share a key, the one
     * met later in the HashMap's iteration order wins.
     */
    public static @NotNull Map readPullRequestsByRef(ClientSession session) throws ApiException3 {
        Map pullRequests = readPullRequests(session);
        Map pullRequestsByRef = new HashMap();
        Iterator iterator = pullRequests.keySet().iterator();

        while (iterator.hasNext()) {
            Long remoteUser = (Long) iterator.next();
            RemoteUser remoteUser1 = (RemoteUser) pullRequests.get(remoteUser);
            pullRequestsByRef.put(remoteUser1.getKey(), remoteUser1);
        }

        if (pullRequestsByRef == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return pullRequestsByRef;
        }
    }

    protected abstract Map createRefMap();

    public HostingPlugin(@NotNull LinkResolver markdownRenderer, Class itemClass) {
        if (markdownRenderer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The group sits one level below TreeOptions.BASE_LEVEL. A null markdown renderer is
            // refused, while itemClass is not checked.
            this.pullRequestsGroup = new RefGroup("Pull Requests", TreeOptions.BASE_LEVEL + 1, null);
            this.changeNotifier = new ListenerList();
            this.markdownRenderer = markdownRenderer;
            this.itemClass = itemClass;
        }
    }

    @Override
    public final boolean accept(@NotNull RootSelection rootSelection, @NotNull LoadTarget loadTarget, @NotNull ClientSession session, boolean offline) throws ApiException3 {
        if (rootSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (loadTarget == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Offline no remote is looked up, so the plugin ends up inactive and returns false
            // without loading.
            HostingRemote hostRemote = offline ? null : this.lookupRemote(rootSelection.getConnectionSettings());
            // Remote and pull requests change together under the monitor, so synchronized readers
            // do not see a null remote next to old pull requests.
            synchronized (this) {
                this.remote = hostRemote;
                if (hostRemote == null) {
                    this.pullRequestRefs = null;
                }
            }

            // Listeners are told even when no remote was found, and loadInto runs only when there
            // is one.
            this.changeNotifier.fire(this);
            if (hostRemote == null) {
                return false;
            } else {
                this.loadInto(rootSelection, loadTarget, session);
                return true;
            }
        }
    }

    @Nullable
    protected abstract HostingRemote lookupRemote(@NotNull ConnectionSettings connectionSettings);

    protected abstract CommentIndex2 createRefresher();

    protected abstract List collectPullRequests(@NotNull List list, @NotNull Map map, @NotNull ClientSession session) throws ApiException3;

    protected abstract List renderPullRequests(Set set, @NotNull LinkResolver linkResolver);

    protected abstract void loadInto(@NotNull RootSelection rootSelection, @NotNull PluginInfoRegistry loadTarget, @NotNull ClientSession session) throws ApiException3;

    @Override
    @NotNull
    public final List filter(@NotNull List refs, @NotNull Set branchRefs, @NotNull ClientSession session) throws ApiException3 {
        if (refs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (branchRefs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Branch refs are indexed by key for collectPullRequests; with duplicate keys the last
            // one iterated wins.
            Map branchRefsByKey = new HashMap();
            Iterator iterator = branchRefs.iterator();

            while (iterator.hasNext()) {
                BranchRef branchRef = (BranchRef) iterator.next();
                branchRefsByKey.put(branchRef.getKey(), branchRef);
            }

            List collected = this.collectPullRequests(refs, branchRefsByKey, session);
            if (collected == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return collected;
            }
        }
    }

    @Override
    public final void accept(@NotNull CommitTree browser) {
        if (browser == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // scheduleReload and updateEntries use the stored browser later; the listener gets
            // both this plugin and the browser.
            this.branchBrowser = browser;
            browser.addListener(new ResultListener2(this, browser));
        }
    }

    @Override
    public final @Nullable RefCategory2 findCommit(@NotNull RefGroupKey commitKey) {
        if (commitKey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Compared by identity: only pullRequestsGroup itself maps to the pull-request
            // category, and any other key gives null.
            return commitKey == this.pullRequestsGroup ? PULL_REQUESTS : null;
        }
    }

    @Override
    public final @Nullable RefKey findRef(@NotNull BranchRef branchRef) {
        if (branchRef == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Only PullRequestRefs have a location, built from their entry's number; other
            // branches give null.
            if (branchRef instanceof PullRequestRef) {
                PullRequestRef pullRequestRef = (PullRequestRef) branchRef;
                return RefLocation.forRef(pullRequestRef.getPullRequestEntry().getNumber());
            } else {
                return null;
            }
        }
    }

    @Override
    public final void collect(@NotNull List refs, @NotNull RefGroupCollector filter) {
        if (refs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (!this.hasBrowser()) {
            return;
        }

        synchronized (this) {
            // The group is added only when the last refresh stored a non-empty set.
            if (this.pullRequestRefs != null && !this.pullRequestRefs.isEmpty()) {
                filter.addGroup(this.pullRequestsGroup);
            }
        }

        Iterator iterator = refs.iterator();

        while (iterator.hasNext()) {
            BranchRef branchRef = (BranchRef) iterator.next();
            if (!(branchRef instanceof PullRequestRef)) {
                continue;
            }

            filter.addRef(this.pullRequestsGroup, branchRef);
        }
    }

    public final boolean hasBrowser() {
        return this.getRemote() != null;
    }

    /**
     * Drops both the remote and the pull requests; reset fires the listeners afterwards.
     */
    protected synchronized void apply() {
        this.pullRequestRefs = null;
        this.remote = null;
    }

    /**
     * Returns the set itself rather than a copy; refresh always installs a new set instead of
     * changing the old one.
     */
    public final synchronized @Nullable Set getPullRequestRefs() {
        return this.pullRequestRefs;
    }

    public final void refresh(@NotNull ProjectEntry2 project, @NotNull Set pullRequestRefs, boolean resultsDirty, @NotNull RefreshOptions2 options) {
        if (project == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (pullRequestRefs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {

            RefCatalog catalog;
            // A session is opened only to build the ref catalog and is closed again before the
            // monitor is taken; the catalog is used after that.
            try (ClientSession session = options.openSession(project)) {
                catalog = RefCatalog.create(session.getContext(), session.getRepository());
            }

            synchronized (this) {
                // The given set is copied, so later changes by the caller do not reach the plugin.
                // Without a remote the field stays null even when pull requests were passed.
                this.pullRequestRefs = this.remote != null ? new HashSet(pullRequestRefs) : null;
                this.dirty = resultsDirty;
            }

            // The reload is scheduled before listeners fire, with the catalog built above.
            this.scheduleReload(catalog);
            this.changeNotifier.fire(this);
        }
    }

    private void scheduleReload(RefCatalog catalog) {
        final CommitTree browser = branchBrowser;
        // Uses the browser stored by accept(CommitTree) at the time of the call.
        Resolver.schedule(new PullRequestGroupRefresh(this, catalog), browser);
    }

    void updateEntries(@NotNull RefCatalog catalog,
                               @NotNull List outGroupItems,
                               @NotNull List globalItems,
                               Map commentRequests) {
        if (catalog == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (outGroupItems == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (globalItems == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        // Works on a snapshot of the pull requests. outGroupItems are the refs shown in the
        // pull-request group, globalItems receives infos matching none of them, and
        // commentRequests is read and updated per entry. Returns at once when nothing is loaded,
        // leaving entries and lists untouched.
        Set pullRequestRefs = this.getPullRequestRefs();
        if (pullRequestRefs == null) {
            return;
        }

        Map branchEntriesByBranchRef = new HashMap();
        Iterator iterator = this.branchBrowser.getBranchEntries().iterator();

        // Index entries by branch and reset their items
        while (iterator.hasNext()) {
            BranchListEntry branchEntry = (BranchListEntry) iterator.next();
            branchEntriesByBranchRef.put(branchEntry.getBranch(), branchEntry);
            // Every entry gets a fresh empty list, even one with no pull request, so items from an
            // earlier run are dropped.
            branchEntry.setItems(new ArrayList(), this.itemClass);
        }

        MultiMap itemsByBranchEntry = MultiMap.create();
        Set globalRefs = new HashSet();
        iterator = pullRequestRefs.iterator();

        // The outer loop runs once and ends at the break.
        while (true) {
            while (iterator.hasNext()) {
                AbstractEntry pullRequestEntry = (AbstractEntry) iterator.next();
                PullRequestData pullRequest = pullRequestEntry.getPullRequest();
                // Unmatched pull requests are shown on their own, and the rest go to the entry of
                // their head branch. They are dropped when findEntry finds none.
                if (pullRequestEntry.isUnmatched()) {
                    globalRefs.add(pullRequestEntry);
                } else {
                    BranchListEntry entry = findEntry(pullRequest.getHeadRef(), branchEntriesByBranchRef, catalog);
                    if (entry != null) {
                        itemsByBranchEntry.put(entry, pullRequestEntry);
                    }
                }
            }

            iterator = itemsByBranchEntry.keySet().iterator();

            // Comments already requested for an entry come first, then that entry's rendered pull
            // requests, and the merged list replaces the map's value.
            while (iterator.hasNext()) {
                BranchListEntry entry = (BranchListEntry) iterator.next();
                List entryComments = new ArrayList();
                List loadedCommentsForEntry = (List) commentRequests.get(entry);
                if (loadedCommentsForEntry != null) {
                    entryComments.addAll(loadedCommentsForEntry);
                }

                entryComments.addAll(this.renderPullRequests(itemsByBranchEntry.get(entry), this.markdownRenderer));
                commentRequests.put(entry, entryComments);
            }

            Map pullRequestLookup = new HashMap();
            Iterator loadedPullRequestsByRef = outGroupItems.iterator();

            while (loadedPullRequestsByRef.hasNext()) {
                BranchRef branchRef = (BranchRef) loadedPullRequestsByRef.next();
                if (branchRef instanceof PullRequestRef) {
                    PullRequestRef pullRequestRef = (PullRequestRef) branchRef;
                    // Info is cleared on every pull-request ref first, so a ref that gets no
                    // rendered info below shows none.
                    pullRequestRef.setInfo(null);
                    Long number = AbstractEntry.fromRef(pullRequestRef.getPullRequestEntry().getNumber());
                    // Refs for which AbstractEntry.fromRef gives no number are left out of the
                    // lookup.
                    if (number != null) {
                        pullRequestLookup.put(number, pullRequestRef);
                    }
                }
            }

            List renderedInfos = this.renderPullRequests(globalRefs, this.markdownRenderer);
            Iterator infoIterator = renderedInfos.iterator();

            // Example: unmatched pull requests 7 and 9 with only 7 present as a ref in the group;
            // 7's info is attached to that ref, and 9's is added to globalItems.
            while (infoIterator.hasNext()) {
                PullRequestInfoBase localPullRequestInfo = (PullRequestInfoBase) infoIterator.next();
                PullRequestRef pullRequestRef = (PullRequestRef) pullRequestLookup.get(localPullRequestInfo.getPullRequest().getPullRequest().getNumber());
                if (pullRequestRef != null) {
                    pullRequestRef.setInfo(localPullRequestInfo);
                } else {
                    globalItems.add(localPullRequestInfo);
                }
            }
            break;
        }

    }

    public final void setFilter(@Nullable String filter) {
        synchronized (this) {
            // Compares null-safely and returns early, so listeners fire only on a real change and
            // outside the monitor.
            if (Objects.equals(this.filter, filter)) {
                return;
            }

            this.filter = filter;
        }

        this.changeNotifier.fire(this);
    }

    public final synchronized String getFilter() {
        return this.filter;
    }

    public final synchronized void addListener(@NotNull ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.changeNotifier.add(listener);
        }
    }

    public final synchronized boolean isDirty() {
        return this.dirty;
    }

    public synchronized boolean isActive() {
        // True while a remote or pull requests are held; both are null after reset or an offline
        // accept.
        return this.remote != null || this.pullRequestRefs != null;
    }

    public final synchronized HostingRemote getRemote() {
        return this.remote;
    }

    // the configuration of the hosting provider found for the repository, null if there is none
    public final HostingRemote getConfiguration() {
        return this.getRemote();
    }

    public final HostingRemote getRepositoryLocator() {
        return this.getRemote();
    }

    // what went wrong in the last refresh, null if nothing
    public final void setErrorMessage(@Nullable String errorMessage) {
        this.changeNotifier.fire(this);
    }

    // forgets what was read (e.g. when the provider is no longer configured for the repository)
    public final void reset() {
        // State is cleared before listeners fire so they see it empty.
        this.apply();
        this.changeNotifier.fire(this);
    }

    protected final void notifyChanged() {
        this.changeNotifier.fire(this);
    }

    protected final LinkResolver getMarkdownRenderer() {
        return this.markdownRenderer;
    }

    /**
     * Flattens a comment tree depth-first, each parent before its children. Children that are not
     * IndexedComment are left out together with their subtrees. Example: a root with children A
     * (which has child C) and a non-indexed B gives [root, A, C].
     */
    static List flattenTree(IndexedComment rootComment) {
        List children = rootComment.getChildren();
        if (children.isEmpty()) {
            // A leaf yields an immutable one-element list, so callers cannot add to the result in
            // that case.
            return Collections.singletonList(rootComment);
        } else {
            List result = new ArrayList();
            result.add(rootComment);

            Iterator childIterator = children.iterator();

            while (childIterator.hasNext()) {
                CommentNode comment = (CommentNode) childIterator.next();
                if (comment instanceof IndexedComment) {
                    result.addAll(flattenTree((IndexedComment) comment));
                }
            }

            return result;
        }
    }
}
