package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Map;

import org.eclipse.jgit.lib.BranchTrackingStatus;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The refs a log was loaded from: a snapshot of the repository's branches and tags with their commits,
// HEAD, its branch and upstream, and the display options the log was read with.
public class RootSelection extends RefSelection implements LoadTarget {
    private final ProjectEntry2 root;
    private final Map<BranchRef2, GitObjectId> refCommits;
    @Nullable
    private final GitObjectId headCommit;
    @Nullable
    private final BranchRef2 headBranch;
    @Nullable
    private final GitObjectId upstreamCommit;
    private final LogDisplayOptions options;
    private RemoteInfo remoteInfo = new RemoteInfo(Collections.emptyList());
    private RemoteMapper remoteMapper = new RemoteMapper(BranchRef2.HEAD);
    private Recyclable recyclable = new Recyclable(Collections.emptySet());
    // stash commit -> its entry of the stash list (refs/stash reflog)
    private Map<GitObjectId, StashListEntry> stashes = Collections.emptyMap();
    // the repository's git-flow naming scheme
    private RefFilter refFilter = RefFilter.create("", "", "", "", "", "", "", null);
    // the entries the hosting plugins registered for commits while the log was read
    private final Map<GitObjectId, CommitSource> commitRefs = new LinkedHashMap<>();

    public RootSelection(@NotNull ProjectEntry2 root, @NotNull Map<BranchRef2, GitObjectId> refCommits, @Nullable GitObjectId headCommit,
                         @Nullable BranchRef2 headBranch, @Nullable GitObjectId upstreamCommit, @NotNull LogDisplayOptions options) {
        super(Collections.emptySet(), SelectionMode.SET);
        this.root = root;
        this.refCommits = Collections.unmodifiableMap(new LinkedHashMap<>(refCommits));
        this.headCommit = headCommit;
        this.headBranch = headBranch;
        this.upstreamCommit = upstreamCommit;
        this.options = options;
    }

    // the refs (BranchRef2) the log was read from
    @NotNull
    public Set getIncludedRefs() {
        return refCommits.keySet();
    }

    // the commits the log was read from besides its refs: HEAD's (none when HEAD is unborn)
    @NotNull
    public Set getIncludedCommits() {
        return headCommit != null ? Collections.singleton(headCommit) : Collections.emptySet();
    }

    // the selection of refs the log was read with
    @NotNull
    public RootSelection getRefSelection() {
        return this;
    }

    // the branch HEAD is on and its commit; null when HEAD is detached or the branch has no commit yet
    @Nullable
    public HeadRefState getFilterState() {
        return headBranch != null && headCommit != null ? new HeadRefState(headCommit) : null;
    }

    // a hosting plugin's entry for commit (e.g. the pull request it belongs to); replace: it replaces an entry the commit has
    public synchronized void registerPluginInfo(@NotNull GitObjectId commit, @NotNull CommitSource source, boolean replace) {
        if (replace) {
            commitRefs.put(commit, source);
        } else {
            commitRefs.putIfAbsent(commit, source);
        }
    }

    // commit -> the CommitSource a plugin registered for it
    @NotNull
    public synchronized Map<GitObjectId, CommitSource> getCommitRefs() {
        return new LinkedHashMap<>(commitRefs);
    }

    // Reads the refs of the repository (remote ones and meta refs only when the options want them).
    @NotNull
    public static RootSelection read(@NotNull ProjectEntry2 root, @NotNull Repository repo, @NotNull LogDisplayOptions options) throws IOException {
        Map<BranchRef2, GitObjectId> refs = new LinkedHashMap<>();
        for (Ref ref : repo.getRefDatabase().getRefs()) {
            String name = ref.getName();
            if (name.startsWith(Constants.R_REMOTES) && !options.getIncludeRemote()
                    || name.startsWith("refs/meta/") && !options.getShowMetaRefs()
                    || RefFilter.isHidden(name) && !options.getIncludeHidden()) {
                continue;
            }
            Ref peeled = repo.getRefDatabase().peel(ref);
            ObjectId id = peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : peeled.getObjectId();
            if (id != null) {
                refs.put(new BranchRef2(name), ObjectIds.of(id));
            }
        }
        ObjectId head = repo.resolve(Constants.HEAD + "^{commit}");
        String branch = repo.getFullBranch();
        BranchRef2 headBranch = branch != null && branch.startsWith(Constants.R_HEADS) ? new BranchRef2(branch) : null;
        GitObjectId upstream = null;
        if (headBranch != null) {
            BranchTrackingStatus status = BranchTrackingStatus.of(repo, repo.getBranch());
            if (status != null) {
                ObjectId id = repo.resolve(status.getRemoteTrackingBranch() + "^{commit}");
                upstream = id != null ? ObjectIds.of(id) : null;
            }
        }
        RootSelection selection = new RootSelection(root, refs, head != null ? ObjectIds.of(head) : null, headBranch, upstream, options);
        List<ServerEntry> remotes = new ArrayList<>();
        try {
            for (org.eclipse.jgit.transport.RemoteConfig config : org.eclipse.jgit.transport.RemoteConfig.getAllRemoteConfigs(repo.getConfig())) {
                if (!config.getURIs().isEmpty()) {
                    remotes.add(new Remote(new RemoteConfig(config), config.getURIs().get(0).toString()));
                }
            }
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        selection.remoteInfo = new RemoteInfo(remotes);
        if (options.getIncludeHidden()) {
            selection.recyclable = new Recyclable(readRecyclable(repo, refs.values()));
        }
        selection.stashes = readStashes(repo);
        selection.refFilter = RefFilter.load(repo.getConfig(), repo.getRefDatabase().getRefs());
        selection.remoteMapper = RemoteMapper.read(headBranch != null ? headBranch : BranchRef2.HEAD, repo.getConfig());
        return selection;
    }

    // The commits HEAD pointed to (its reflog) that no ref reaches any more, with their ancestors up to the refs.
    @NotNull
    private static Set<GitObjectId> readRecyclable(@NotNull Repository repo, @NotNull java.util.Collection<GitObjectId> tips) throws IOException {
        Set<GitObjectId> result = new LinkedHashSet<>();
        ReflogReader reflog = repo.getReflogReader(Constants.HEAD);
        if (reflog == null) {
            return result;
        }
        try (RevWalk walk = new RevWalk(repo)) {
            boolean any = false;
            for (ReflogEntry entry : reflog.getReverseEntries()) {
                RevObject object = walk.parseAny(entry.getNewId());
                if (object instanceof RevCommit) {
                    walk.markStart((RevCommit) object);
                    any = true;
                }
            }
            if (!any) {
                return result;
            }
            for (GitObjectId tip : tips) {
                RevObject object = walk.parseAny(ObjectId.fromString(tip.getName()));
                if (object instanceof RevCommit) {
                    walk.markUninteresting((RevCommit) object);
                }
            }
            for (RevCommit commit : walk) {
                result.add(ObjectIds.of(commit));
            }
        } catch (org.eclipse.jgit.errors.MissingObjectException e) {
            // a reflog entry of a pruned commit: nothing to recycle there
        }
        return result;
    }

    // the stashes, newest (stash@{0}) first, from the reflog of refs/stash
    @NotNull
    private static Map<GitObjectId, StashListEntry> readStashes(@NotNull Repository repo) throws IOException {
        Map<GitObjectId, StashListEntry> result = new LinkedHashMap<>();
        ReflogReader reflog = repo.getReflogReader(Constants.R_STASH);
        if (reflog == null) {
            return result;
        }
        int index = 0;
        for (ReflogEntry entry : reflog.getReverseEntries()) {
            GitObjectId id = ObjectIds.of(entry.getNewId());
            result.put(id, new StashListEntry(id, index++, entry.getComment()));
        }
        return Collections.unmodifiableMap(result);
    }

    // the stashes of the repository as they are now
    @NotNull
    static StashLookup readStashLookup(@NotNull Repository repo) throws IOException {
        return lookup(readStashes(repo));
    }

    // the stashes of the repository when the refs were read
    @NotNull
    public StashLookup getStashes() {
        return lookup(stashes);
    }

    @NotNull
    private static StashLookup lookup(@NotNull Map<GitObjectId, StashListEntry> entries) {
        return new StashLookup() {
            @NotNull
            @Override
            public Set<GitObjectId> getStashIds() {
                return entries.keySet();
            }

            @Nullable
            @Override
            public StashListEntry findStash(GitObjectId stashId) {
                return entries.get(stashId);
            }
        };
    }

    // the commits only the reflog still knows (read when the options include hidden commits)
    @NotNull
    public Recyclable getRecyclable() {
        return recyclable;
    }

    // the settings of the repository the refs belong to, null if it is no configured repository
    @Nullable
    public ConnectionSettings getConnectionSettings() {
        return root instanceof ConnectionSettings ? (ConnectionSettings) root : null;
    }

    // the repository the refs belong to
    @NotNull
    public ProjectEntry2 getRoot() {
        return root;
    }

    @NotNull
    public Map<BranchRef2, GitObjectId> getRefCommits() {
        return refCommits;
    }

    @Nullable
    public GitObjectId getHeadCommit() {
        return headCommit;
    }

    // the commit HEAD points to (also when detached)
    @Nullable
    public GitObjectId getCommitId() {
        return headCommit;
    }

    // the commit the log shows as HEAD's
    @Nullable
    public GitObjectId getSelectedCommit() {
        return headCommit;
    }

    @Nullable
    public BranchRef2 getHeadBranch() {
        return headBranch;
    }

    // the checked-out branch; null when HEAD is detached
    @Nullable
    public BranchRef2 getBranch() {
        return headBranch;
    }

    @Nullable
    public BranchRef2 getCurrentBranch() {
        return headBranch;
    }

    // the commit each ref points to (the tips of the branches and tags)
    @NotNull
    public Map<BranchRef2, GitObjectId> getTips() {
        return refCommits;
    }

    // the refs and their commits, as GraphModel.getNodeMap() has them (to see whether the refs changed)
    @NotNull
    public Map<BranchRef2, GitObjectId> getGraphModel() {
        return refCommits;
    }

    // the commit of the checked-out branch; null when HEAD is detached
    @Nullable
    public GitObjectId getBranchCommit() {
        return headBranch != null ? refCommits.get(headBranch) : null;
    }

    // the commit of the branch the checked-out branch tracks
    @Nullable
    public GitObjectId getUpstreamCommit() {
        return upstreamCommit;
    }

    // the display flags the refs were read with (see LogGraphLoader: first, third and second option)
    public boolean hasMerges() {
        return options.getIncludeLocal();
    }

    public boolean hasStashes() {
        return options.getIncludeRemote();
    }

    public boolean isRecyclable() {
        return options.getIncludeHidden();
    }

    // the upstreams of the local branches
    @NotNull
    public RemoteMapper getRemoteMapper() {
        return remoteMapper;
    }

    // the repository's git-flow naming scheme (the hidden-ref patterns are RefFilter's static ones)
    @NotNull
    public RefFilter getRefFilter() {
        return refFilter;
    }

    // the remotes of the repository
    @NotNull
    public RemoteInfo getRemoteInfo() {
        return remoteInfo;
    }

    // The remotes of the repository: those with a URL, and those known only by their refs.
    public static final class RemoteInfo {
        private final List<ServerEntry> remotes;

        RemoteInfo(@NotNull List<ServerEntry> remotes) {
            this.remotes = Collections.unmodifiableList(remotes);
        }

        @NotNull
        public List<ServerEntry> getRemoteBranches() {
            return remotes;
        }

        @NotNull
        public List<ServerEntry> getOtherBranches() {
            return Collections.emptyList();
        }

        // the remote a remote-tracking ref (refs/remotes/NAME/...) belongs to; null when there is none
        @Nullable
        public BranchConfig findRemote(@NotNull BranchRef2 ref) {
            String name = ref.getName();
            if (!name.startsWith(Constants.R_REMOTES)) {
                return null;
            }
            String rest = name.substring(Constants.R_REMOTES.length());
            BranchConfig best = null;
            for (ServerEntry remote : remotes) {
                if (rest.startsWith(remote.getName() + "/") && (best == null || remote.getName().length() > best.getName().length())) {
                    best = remote.toRemoteKey();
                }
            }
            int slash = rest.indexOf('/');
            return best != null ? best : slash > 0 ? new BranchConfig(rest.substring(0, slash)) : null;
        }
    }

    // A configured remote.
    private static final class Remote extends ServerEntry {
        private final RemoteConfig config;
        private final TransportInfo transport;

        Remote(@NotNull RemoteConfig config, @NotNull String url) {
            super(config.getName(), CloneUrl.parse(url));
            this.config = config;
            this.transport = new TransportInfo(url);
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public RemoteConfig getServerInfo() {
            return config;
        }

        @Override
        public TransportInfo getTransport() {
            return transport;
        }
    }

    // Commits that are no longer reachable from a ref.
    public static final class Recyclable {
        private final Set<GitObjectId> commits;

        Recyclable(@NotNull Set<GitObjectId> commits) {
            this.commits = Collections.unmodifiableSet(commits);
        }

        @NotNull
        public Set<GitObjectId> getCommits() {
            return commits;
        }
    }
}
