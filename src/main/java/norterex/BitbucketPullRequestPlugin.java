/*
 * Connects Bitbucket Server pull requests to the commit graph and keeps the review comments read
 * for them. loadInto fills a commit-to-pull-request map and registers each pull request as a
 * ReviewItem commit source; onChange then shows the ReviewItem sources owned by this plugin as
 * refs under DESCRIPTOR. collectPullRequests merges pull requests into the caller's ref lists.
 * update builds a per-commit comment map and a per-path comment index from activity items and
 * swaps them in together; apply drops them. The mutable fields are read and written under the
 * instance lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.markdown.LinkResolver;

public class BitbucketPullRequestPlugin extends HostingPlugin implements CommentProcessor
{

    @Nullable
    public static PullRequestNode findNode(@NotNull BitbucketPullRequestPlugin plugin, @NotNull BranchRef2 ref)
    {
        // Linear scan that returns the first node whose pull request's branch ref equals ref; it
        // returns null when there are no pull request refs or none match.
        Set nodes = plugin.getPullRequestRefs();
        if (nodes == null)
            return null;
        Iterator i = nodes.iterator();
        while (i.hasNext())
        {
            PullRequestNode n = (PullRequestNode) i.next();
            PullRequestData pull = n.getPullRequest();
            BranchRef2 target = AbstractEntry.getBranchRef(pull);

            if (target.equals(ref))
                return n;
        }
        return null;
    }

    public static final RefCategory2 DESCRIPTOR = RefCategory2.create("Pull Requests", "pull-requests://", true);
    public static final ProviderKind DEFAULT_SETTINGS = new ProviderKind(SubmoduleIcons.getActiveIcon(), SubmoduleIcons.getInactiveIcon(), SubmoduleIcons.getDisabledIcon());
    private final HostingServices repository;
    /**
     * Pull requests keyed by commit, refilled by loadInto and read by findByKey; both work on it
     * under the instance lock.
     */
    private final Map pluginRequestsByKey = new HashMap();
    /**
     * Per-commit comment lists built by update and cleared by apply; createRefMap returns it, so
     * it may be null.
     */
    private Map cache;
    /**
     * Path-based comment index built by update and cleared by apply; createRefresher returns it.
     */
    private CommentIndex2 index;
    /**
     * The complete flag passed to the last update call.
     */
    private boolean loaded;
    /**
     * A copy of the items from the last update call.
     */
    private Set currentPulls;

    public BitbucketPullRequestPlugin(@NotNull HostingServices context)
    {
        super(NullLinkResolver.INSTANCE, RefUpdateRenderer.class);
        this.repository = context;
    }

    @Override
    public String getName()
    {
        return "Bitbucket Server";
    }

    @Override
    public ProviderKind getPluginType()
    {
        return DEFAULT_SETTINGS;
    }

    protected StashConfigLoader createNode(@NotNull ConnectionSettings settings)
    {
        return RepositoryApiFactory.createConfigLoader(settings, repository);
    }

    @Override
    public void loadInto(@NotNull RootSelection conf, @NotNull PluginInfoRegistry manager, @NotNull ClientSession context) throws ApiException3
    {
        synchronized (this)
        {
            // Clearing and refilling happen under one lock, so the synchronized findByKey never
            // sees the map empty between the two steps.
            pluginRequestsByKey.clear();
            pluginRequestsByKey.putAll(readPullRequestsByRef(context));
        }
        // The pull requests are read again outside the lock, and each is registered against its
        // commit as a ReviewItem that names this plugin.
        Collection pullRequests = readPullRequests(context).values();
        Iterator iterator = pullRequests.iterator();
        while (iterator.hasNext())
        {
            RemoteUser pull = (RemoteUser) iterator.next();
            CommitSource source = new ReviewItem(pull.getBranch(), pull.getCommit(), this);
            manager.registerPluginInfo(pull.getCommit(), source, true);
        }
    }

    @Override
    public void onChange(@NotNull RootSelection conf, @NotNull CommitGraph manager)
    {
        manager.addCategory(DESCRIPTOR);
        Collection e = conf.getCommitRefs().values();
        Iterator iterator = e.iterator();
        while (iterator.hasNext())
        {
            CommitSource source = (CommitSource) iterator.next();
            if (source instanceof ReviewItem)
            {
                ReviewItem item = (ReviewItem) source;
                // Only ReviewItems registered by this instance become refs; sources from other
                // plugins are skipped.
                if (item.getFilter() != this)
                    continue;
                BranchRef2 target = item.getTarget();
                GitObjectId key = item.getCommit();
                RefLocation location = RefLocation.forRef(target);
                manager.addRef(location, key, DESCRIPTOR, true, target);
            }
        }
    }

    @Override
    protected List collectPullRequests(@NotNull List refs, @NotNull Map mapping, @NotNull ClientSession context) throws ApiException3
    {
        // Without a browser the result is empty and refs is left untouched, so refs/pulls/ heads
        // stay in it.
        if (!hasBrowser())
            return Collections.emptyList();

        RepoContext2 c = context.getRepositoryContext();
        List pulls = new ArrayList();
        Set seen = new HashSet();
        Collection requests = readPullRequests(context).values();
        Iterator p = requests.iterator();
        while (p.hasNext())
        {
            RemoteUser remote = (RemoteUser) p.next();
            CommitDescriptor k = c.getCommit(remote.getCommit());
            PullRequestRef item = new PullRequestRef(remote, k);
            Object branch = item.getKey();
            BranchRef replace = (BranchRef) mapping.get(branch);
            // The seen set lets a mapped BranchRef stand in for only one pull request: if two pull
            // requests share a key that maps to B, the first adds B and the second adds its own
            // PullRequestRef.
            if (replace == null || !seen.add(replace))
            {
                pulls.add(item);
                continue;
            }
            pulls.add(replace);
        }
        // refs is changed in place, and every head under refs/pulls/ is removed so those pull
        // requests are not listed twice.
        Iterator i = refs.iterator();
        while (i.hasNext())
        {
            HeadRef ref = (HeadRef) i.next();
            RefName name = ref.getRef();
            if (!name.getName().startsWith("refs/pulls/"))
                continue;
            i.remove();
        }
        return pulls;
    }

    @Override
    public boolean accepts(@NotNull ConnectionSettings settings, @NotNull HostingServices context)
    {
        return RepositoryApiFactory.accepts(settings, context);
    }

    @Override
    public boolean matches(@NotNull RepositoryHandle node)
    {
        return node instanceof BitbucketRepoId;
    }

    @Override
    public boolean scheduleReload(@NotNull RefCatalog catalog)
    {
        return false;
    }

    @Override
    public synchronized boolean isActive()
    {
        // The plugin also stays active while a comment map or index from update is still held.
        return super.isActive() || cache != null || index != null;
    }

    @Override
    public synchronized void apply()
    {
        super.apply();
        // Cleared after super.apply, so createRefMap and createRefresher return null until the
        // next update.
        cache = null;
        index = null;
    }

    @Override
    public Refreshable createProcessor(ConnectionSettings settings, boolean checkOnly, Set kinds, RefreshOptions2 flags, CommentProcessorRunner customizer, HostingServices context, CertificateStore certificateStore)
    {
        return new PullRequestRefresher(settings, this, checkOnly, kinds, flags, customizer, context, certificateStore);
    }

    @Nullable
    @Override
    protected synchronized Map createRefMap()
    {
        return cache;
    }

    @Nullable
    @Override
    protected synchronized CommentIndex2 createRefresher()
    {
        return index;
    }

    @Override
    protected List renderPullRequests(Set cur, @NotNull LinkResolver renderer)
    {
        // The set is copied into a list so that NodeDateComparator can sort it before each node is
        // wrapped for rendering.
        List ordered = new ArrayList(cur);
        Collections.sort(ordered, new NodeDateComparator(this));
        List list = new ArrayList();
        Iterator iterator = ordered.iterator();
        while (iterator.hasNext())
        {
            PullRequestNode node = (PullRequestNode) iterator.next();
            list.add(new RefUpdateRenderer(node, renderer));
        }
        return list;
    }

    @Nullable
    synchronized PullRequestNode findByKey(GitObjectId commit)
    {
        Set nodes = getPullRequestRefs();
        if (nodes == null)
            return null;
        // Two steps: the commit gives the remote pull request, and its index is then matched
        // against each node's start index; null if either step finds nothing.
        RemoteUser remote = (RemoteUser) pluginRequestsByKey.get(commit);
        if (remote == null)
            return null;
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            PullRequestNode node = (PullRequestNode) iterator.next();
            PullRequestData pull = node.getPullRequest();
            long index = pull.getStartIndex();
            if (index == remote.getIndex())
                return node;
        }
        return null;
    }

    void update(@NotNull Collection items, Map state, boolean complete)
    {
        // Both structures are built before the lock is taken, so rendering does not hold the
        // instance lock.
        LinkResolver renderer = getMarkdownRenderer();
        Map cache = buildPullMap(items, state, renderer);
        CommentIndex2 index = buildIndex(items, state, renderer);
        Object mutex = this;
        // All four fields are swapped under one lock, so readers never see a new map with an old
        // index; listeners are notified only after the lock is released.
        synchronized (mutex)
        {
            currentPulls = new HashSet(items);
            this.cache = cache;
            this.index = index;
            this.loaded = complete;
        }
        notifyChanged();
    }

    // the pull requests the last refresh left to be shown
    @Nullable
    synchronized Set getPending()
    {
        return getPullRequestRefs();
    }

    synchronized boolean isLoaded()
    {
        return loaded;
    }

    synchronized Set getPulls()
    {
        return currentPulls;
    }

    @Nullable
    private static Map buildPullMap(@NotNull Collection items, Map raw, @NotNull LinkResolver renderer)
    {
        Map cache = new HashMap();
        Iterator iterator = items.iterator();
        while (iterator.hasNext())
        {
            ActivityItem2 i = (ActivityItem2) iterator.next();
            // Only ConcreteActivityItem entries go into this map; path comments are handled by
            // buildIndex.
            if (!(i instanceof ConcreteActivityItem))
                continue;
            GitObjectId commit = i.getCommit();
            List list = (List) cache.get(commit);
            if (list == null)
            {
                list = new ArrayList();
                cache.put(commit, list);
            }
            String raw_comment = i.getKey();  // the author (raw maps repositories to their APIs)
            ActivityEntry entry = new ActivityEntry(i, raw_comment, renderer);
            list.add(entry);
            // The list is sorted again after each add, so every commit's list is in
            // CommentDateOrder whenever it is read.
            Collections.sort(list, CommentDateOrder.INSTANCE);
        }
        return cache;
    }

    @Nullable
    private static CommentIndex2 buildIndex(@NotNull Collection items, Map raw, @NotNull LinkResolver renderer)
    {
        CommentIndex2 index = new CommentIndex2();
        Map mapping = new HashMap();
        List replies = new ArrayList();
        Iterator iterator = items.iterator();
        while (iterator.hasNext())
        {
            ActivityItem2 item1 = (ActivityItem2) iterator.next();
            // First pass: an entry is made for every PathActivityItem, but only top-level comments
            // go into the index; replies are kept back so that a reply can come before its parent
            // in items.
            if (!(item1 instanceof PathActivityItem))
                continue;
            PathActivityItem item = (PathActivityItem) item1;
            GitObjectId commit = item.getCommit();
            String raw_comment = item1.getKey();
            // The sequence number becomes a zero-based position, clamped at zero: 5 gives 4, and 1
            // or 0 gives 0.
            IndexedComment entry = new IndexedComment(item, Math.max(0, item.getSequenceNumber() - 1), raw_comment, renderer);
            mapping.put(item1, entry);
            if (item1.getParent() == null)
            {
                index.addComment(commit, item.getPath(), entry);
                continue;
            }
            replies.add((PathActivityItem) item1);
        }
        // Second pass: replies are attached in ReplyOrderComparator order, which sets the order of
        // each parent's children; a reply's parent must be a PathActivityItem in the same items,
        // or mapping.get finds no entry for it.
        Comparator replies_ordered = new ReplyOrderComparator();
        replies = ListUtil.sorted(replies, replies_ordered);
        Iterator iterator2 = replies.iterator();
        while (iterator2.hasNext())
        {
            PathActivityItem reply_item = (PathActivityItem) iterator2.next();
            ActivityItem2 parent_item = Assertions.notNull(reply_item.getParent());
            IndexedComment reply_entry = (IndexedComment) Assertions.notNull(mapping.get(reply_item));
            IndexedComment parent_entry = (IndexedComment) Assertions.notNull(mapping.get(parent_item));
            parent_entry.addChild(reply_entry);
        }
        return index;
    }

    @Override
    protected RemoteBrowser lookupRemote(@NotNull ConnectionSettings settings)
    {
        // Returns null, meaning no remote browser, while hosting provider integration is disabled.
        return repository.getIntegrationSettings().isHostingProviderIntegrationEnabled() ? createNode(settings) : null;
    }
}
