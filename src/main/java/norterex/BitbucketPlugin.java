/*
 * Keeps pull request and comment state and turns it into graph refs, menu data and rendered
 * decorations. loadInto refreshes the commit-to-pull-request map under the instance lock and
 * registers a ReviewItem per pull request. onChange then draws those items as refs in the
 * PLUGIN_INFO category, and collectPullRequests swaps "refs/pulls/" heads for pull request refs.
 * updateItems rebuilds the per-commit comment lists and the inline-comment index and swaps them in
 * under the lock; apply drops them again. findForCommit joins the commit map with the pull request
 * refs by number.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BitbucketPlugin extends HostingPlugin implements CommentProcessor {
    /**
     * Graph category that holds pull request refs, created in the static block.
     */
    public static final RefCategory2 PLUGIN_INFO;

    public static final ProviderKind capabilities;

    private final HostingServices repository;

    /**
     * Commit to RemoteUser pull request record, replaced as a whole under the instance lock on
     * each load.
     */
    private final Map pullRequestsByCommit;

    /**
     * Commit comments grouped by commit; null before the first updateItems and after apply.
     */
    private Map commitReviews;

    /**
     * Inline comments indexed by commit and path, with the same lifecycle as commitReviews.
     */
    private CommentIndex2 cache;

    private boolean loaded;

    /**
     * Every comment from the last updateItems call, together with the loaded flag passed in the
     * same call.
     */
    private Set items;

    @Nullable
    public static PullRequest findItem(@NotNull BitbucketPlugin plugin, @NotNull BranchRef2 branch) {
        // Linear search for the first pull request whose branch ref equals the given branch; null
        // if there are no refs or none match.
        Set items = plugin.getPullRequestRefs();
        if(items == null) {
            return null;
        } else {
            Iterator iterator = items.iterator();

            PullRequest item;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                item = (PullRequest)iterator.next();
            } while(!AbstractEntry.getBranchRef(item.getItem()).equals(branch));

            return item;
        }
    }

    public BitbucketPlugin(@NotNull HostingServices repository) {
        super(NullLinkResolver.INSTANCE, ChangeRangeRenderer.class);
        this.pullRequestsByCommit = new HashMap();
        this.repository = repository;
    }

    @Override
    public String getName() {
        return "Bitbucket";
    }

    @Override
    public ProviderKind getPluginCapabilities() {
        return capabilities;
    }

    protected BitbucketLookup createItems(@NotNull ConnectionSettings preferences) {
        return BitbucketActionBase.getProvider(preferences, this.repository);
    }

    @Override
    public void loadInto(@NotNull RootSelection model, @NotNull PluginInfoRegistry itemMap, @NotNull ClientSession session) throws ApiException3 {
        RemoteUser user;
        // Clearing and refilling in one locked block keeps findForCommit from seeing the map half
        // empty.
        synchronized(this) {
            this.pullRequestsByCommit.clear();
            this.pullRequestsByCommit.putAll(this.readPullRequestsByRef(session));
        }

        // Read outside the lock; each pull request registers one ReviewItem keyed by its commit.
        Map requests = this.readPullRequests(session);
        Iterator iterator = requests.values().iterator();

        while(iterator.hasNext()) {
            user = (RemoteUser)iterator.next();
            ReviewItem item = new ReviewItem(user.getBranch(), user.getCommit(), this);
            itemMap.registerPluginInfo(user.getCommit(), item, true);
        }

    }

    @Override
    public void onChange(@NotNull RootSelection model, @NotNull CommitGraph graph) {
        // The category is added before the refs so each pull request ref can be filed under it.
        graph.addCategory(PLUGIN_INFO);
        Map plugInMap = model.getCommitRefs();
        Iterator iterator = plugInMap.values().iterator();

        while(true) {
            while(true) {
                CommitSource source;
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }

                    source = (CommitSource)iterator.next();
                } while(!(source instanceof ReviewItem));

                ReviewItem item = (ReviewItem)source;
                // Only review items this plugin created become refs, each placed at its target
                // branch and pointing at its commit.
                if(item.getFilter() == this) {
                    BranchRef2 target = item.getTarget();
                    GitObjectId commit = item.getCommit();
                    graph.addRef(RefLocation.forRef(target), commit, PLUGIN_INFO, true, target);
                }
            }
        }
    }

    @Override
    protected List collectPullRequests(@NotNull List heads, @NotNull Map added, @NotNull ClientSession session) throws ApiException3 {
        // Without a browser nothing is collected and heads are left untouched.
        if(!this.hasBrowser()) {
            return Collections.emptyList();
        } else {
            RepoContext2 repository = session.getRepositoryContext();
            ArrayList refs = new ArrayList();
            HashSet seen = new HashSet();
            Map requests = this.readPullRequests(session);
            Iterator iterator = requests.values().iterator();

            while(true) {
                while(true) {
                    while(iterator.hasNext()) {
                        RemoteUser pullRequest = (RemoteUser)iterator.next();
                        GitObjectId commit = pullRequest.getCommit();
                        PullRequestRef branch = new PullRequestRef(pullRequest, repository.getCommit(commit));
                        BranchRef addedRef = (BranchRef)added.get(branch.getKey());
                        // An existing ref from added with the same key is reused only the first
                        // time it is met; later matches use the new PullRequestRef instead.
                        if(addedRef != null && seen.add(addedRef)) {
                            refs.add(addedRef);
                        } else {
                            refs.add(branch);
                        }
                    }

                    // pull request refs are replaced by the entries collected above
                    Iterator headIterator = heads.iterator();

                    while(headIterator.hasNext()) {
                        HeadRef entry = (HeadRef)headIterator.next();
                        // Removal goes through the iterator, so the caller's heads list changes in
                        // place. For example, "refs/pulls/7/head" is dropped while
                        // "refs/heads/main" stays.
                        if(entry.getRef().getName().startsWith("refs/pulls/")) {
                            headIterator.remove();
                        }
                    }

                    return refs;
                }
            }
        }
    }

    @Override
    public boolean acceptsRepository(@NotNull ConnectionSettings preferences, @NotNull HostingServices repository) {
        return BitbucketActionBase.hasProvider(preferences, repository);
    }

    @Override
    public boolean matches(@NotNull RepositoryHandle repository) {
        return repository instanceof RepoRef;
    }

    @Override
    public boolean scheduleReload(@NotNull RefCatalog graph) {
        return false;
    }

    @Override
    public synchronized boolean isActive() {
        // Stays active while comment data is held, even if the base class reports inactive.
        return super.isActive() || this.commitReviews != null || this.cache != null;
    }

    @Override
    public synchronized void apply() {
        // Only the comment maps are cleared; items and loaded keep their last values.
        super.apply();
        this.commitReviews = null;
        this.cache = null;
    }

    @Override
    public Refreshable createProcessor(ConnectionSettings remote, boolean silently, Set todos, RefreshOptions2 listener, CommentProcessorRunner provider, HostingServices context, CertificateStore options) {
        return new BitbucketRefresher(remote, this, silently, todos, listener, provider, context, options);
    }

    @Override
    @Nullable
    protected synchronized Map createRefMap() {
        // updateItems swaps in new maps rather than changing the old ones, so a returned map stays
        // a consistent snapshot.
        return this.commitReviews;
    }

    @Override
    @Nullable
    protected synchronized CommentIndex2 createRefresher() {
        return this.cache;
    }

    @Override
    protected List renderPullRequests(Set reviews, @NotNull LinkResolver markdownContext) {
        // A sorted copy leaves the caller's set alone; the order is the reverse of
        // CommentComparator's order on pull request numbers.
        ArrayList sorted = new ArrayList(reviews);
        Collections.sort(sorted, new PullRequestDateComparator(this));
        ArrayList decorations = new ArrayList();
        Iterator iterator = sorted.iterator();

        while(iterator.hasNext()) {
            PullRequest item = (PullRequest)iterator.next();
            decorations.add(new ChangeRangeRenderer(item, markdownContext));
        }

        return decorations;
    }

    @Nullable
    synchronized PullRequest findForCommit(GitObjectId commit) {
        // Two steps: the commit maps to a remote record, then the refs are scanned for a pull
        // request whose number equals that record's id. Null if either step finds nothing.
        Set items = this.getPullRequestRefs();
        if(items == null) {
            return null;
        } else {
            RemoteUser user = (RemoteUser)this.pullRequestsByCommit.get(commit);
            if(user == null) {
                return null;
            } else {
                Iterator iterator = items.iterator();

                PullRequest ref;
                do {
                    if(!iterator.hasNext()) {
                        return null;
                    }

                    ref = (PullRequest)iterator.next();
                } while(ref.getItem().getNumber() != user.getId());

                return ref;
            }
        }
    }

    void updateItems(@NotNull Collection comments, Map relationships, boolean loaded) {
        // Both structures are built before taking the lock, so readers wait only for the field
        // swap, and listeners are notified after the lock is released.
        LinkResolver markdown = this.getMarkdownRenderer();
        Map newCommitReviews = groupByCommit(comments, relationships, markdown);
        CommentIndex2 newCache = buildCache(comments, relationships, markdown);
        synchronized(this) {
            this.items = new HashSet(comments);
            this.commitReviews = newCommitReviews;
            this.cache = newCache;
            this.loaded = loaded;
        }

        this.notifyChanged();
    }

    synchronized boolean isLoaded() {
        return this.loaded;
    }

    synchronized Set getItems() {
        return this.items;
    }

    @Nullable
    private static Map groupByCommit(@NotNull Collection comments, Map relationships, @NotNull LinkResolver markdownRenderer) {
        HashMap reviews = new HashMap();
        Iterator iterator = comments.iterator();

        while(iterator.hasNext()) {
            Comment item = (Comment)iterator.next();
            // Only CommitComment entries are grouped here; buildCache handles InlineComment
            // entries.
            if(item instanceof CommitComment) {
                GitObjectId commit = item.getCommit();
                List commitList = (List)reviews.get(commit);
                if(commitList == null) {
                    commitList = new ArrayList();
                    reviews.put(commit, commitList);
                }

                commitList.add(new CommitCommentNode(item, item.getAuthorKey(), markdownRenderer));
                // Re-sorting after each insert keeps every commit's list in CommentDateOrder.
                Collections.sort(commitList, CommentDateOrder.INSTANCE);
            }
        }

        return reviews;
    }

    @Nullable
    private static CommentIndex2 buildCache(@NotNull Collection comments, Map relationships, @NotNull LinkResolver markdownRenderer) {
        CommentIndex2 cache = new CommentIndex2();
        HashMap map = new HashMap();
        ArrayList replies = new ArrayList();
        Iterator iterator = comments.iterator();

        IndexedComment ic;
        while(iterator.hasNext()) {
            Comment entry = (Comment)iterator.next();
            if(entry instanceof InlineComment) {
                InlineComment comment = (InlineComment)entry;
                GitObjectId commit = comment.getCommit();
                String provider = entry.getAuthorKey();
                ic = new IndexedComment(comment, Math.max(0, comment.getLine() - 1), provider, markdownRenderer);
                // Every inline comment gets a node, so replies can later find their parent's node.
                map.put(entry, ic);
                // Top-level comments go into the index under commit and path; replies are held
                // back until all nodes exist.
                if(entry.getParent() == null) {
                    cache.addComment(commit, comment.getPath(), ic);
                } else {
                    replies.add((InlineComment)entry);
                }
            }
        }

        // attach replies to their parents in order
        iterator = ListUtil.sorted(replies, new PullRequestOrderComparator()).iterator();

        while(iterator.hasNext()) {
            InlineComment reply = (InlineComment)iterator.next();
            // The parent must be an inline comment from the same collection; otherwise map.get
            // returns null for it.
            Comment parent = Assertions.notNull(reply.getParent());
            ic = (IndexedComment)Assertions.notNull(map.get(reply));
            IndexedComment pic = (IndexedComment)Assertions.notNull(map.get(parent));
            pic.addReply(ic);
        }

        return cache;
    }

    @Override
    protected HostingRemote lookupRemote(@NotNull ConnectionSettings preferences) {
        // With hosting integration switched off, no remote is created and null is returned.
        return this.repository.getIntegrationSettings().isHostingProviderIntegrationEnabled() ? this.createItems(preferences) : null;
    }

    static {
        PLUGIN_INFO = RefCategory2.create("Pull Requests", "pull-requests://", true);
        capabilities = new ProviderKind(SubmoduleIcons.pullRequestIcon(), SubmoduleIcons.incomingPullRequestIcon(), SubmoduleIcons.outgoingPullRequestIcon());
    }
}
