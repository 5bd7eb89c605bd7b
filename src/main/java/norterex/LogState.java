package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The commits of a log: their graph, built by GraphBuilder from HEAD (or the start commit) and, unless only HEAD is
// wanted, from the branches and tags, restricted to the log's path.
public final class LogState extends GraphState {
    public static final int DEFAULT_LIMIT = 10000;

    private final ToolItem source;
    private final RepoPath path;
    @Nullable
    private final GitObjectId start;
    private final boolean onlyHead;
    // the hosting plugins: they learn the repository's hosting account and register their entries at each load
    private final LogVisitor plugins;
    private final Commits commits = new Commits();
    private int limit = DEFAULT_LIMIT;
    private volatile boolean loaded;
    @Nullable
    volatile CommitGraphModel graph;
    @Nullable
    private volatile RootSelection rootSelection;
    private volatile LogDisplayOptions options = new LogDisplayOptions(true, false, true, null);
    private volatile Set<GitObjectId> anchors = Collections.emptySet();
    private final Status status = new Status();
    @Nullable
    private volatile ApiException3 error;

    // source: the item the log is opened for; path: what the log is restricted to (the root for the whole repository)
    public LogState(@NotNull ToolItem source, @NotNull RepoPath path, @Nullable GitObjectId start, boolean onlyHead, @NotNull LogVisitor plugins) {
        this.source = source;
        this.plugins = plugins;
        this.path = path;
        this.start = start;
        this.onlyHead = onlyHead;
    }

    // Reads the commits (newest first, at most the limit): the graph builder walks them from HEAD (or the start
    // commit), the anchors and, unless only HEAD is wanted, the refs, restricted to the log's path.
    public void load(@NotNull ClientSession session, @NotNull LogDisplayOptions options, @NotNull CancellationToken token) {
        this.options = options;
        RepoContext2 context = session.getContext();
        Repository repo = context.getRepository();
        try {
            rootSelection = RootSelection.read(root(session), repo, options);
            RootSelection roots = rootSelection;
            plugins.accept(roots, roots, session, false);
            Set<GitObjectId> heads = new LinkedHashSet<>();
            GitObjectId first = start != null ? start : roots.getHeadCommit();
            if (first != null) {
                heads.add(first);
            }
            heads.addAll(anchors);
            if (!onlyHead) {
                for (Map.Entry<BranchRef2, GitObjectId> entry : roots.getRefCommits().entrySet()) {
                    boolean commit = repo.open(ObjectIds.toObjectId(entry.getValue())).getType() == Constants.OBJ_COMMIT;
                    if (commit && !entry.getKey().getName().equals(Constants.HEAD)) {
                        heads.add(entry.getValue());
                    }
                }
                heads.addAll(roots.getStashes().getStashIds());  // every stash, not only refs/stash (stash@{0})
            }
            GraphModel model = GraphModel.create(options.getIncludeHidden(), false, context, session.getGraphOptions());
            GraphFilter filter = GraphFilter.create(StashIndex.load(context, RepoPath.of(context.getFile().getPath())), context, new WorkingStatus(repo));
            int[] count = new int[1];
            Set<GitObjectId> unseen = new java.util.HashSet<>(anchors);  // commits to reveal: walked to even past the limit
            if (start != null) {
                unseen.add(start);
            }
            CommitGraphModel built = GraphBuilder.buildGraph(path, new SetPair(heads, Collections.emptySet()), model, options.getFilter(),
                    (id, sequence) -> { unseen.remove(id); return ++count[0] >= limit && unseen.isEmpty(); }, path.isRoot() ? null : new ListOptions(true, false, null), new CommitCache(),
                    RepoContext2.getDispatcher(context), context, filter, path.isRoot(), Collections.emptySet(), GraphCallback.NONE,
                    TextSink.DUMMY, token);
            status.complete = count[0] < limit;
            Set<GitObjectId> pushable = readPushable(repo, roots);
            Set<ObjectId> shallow = repo.getObjectDatabase().getShallowCommits();
            List<GitObjectId> list = new ArrayList<>();
            for (Object row : built.getCommitList()) {
                GitObjectId id = ((CommitItem) row).getId();
                if (id != null) {
                    list.add(id);
                    ((GraphNodeItem) row).setStatus(pushable.contains(id), shallow.contains(ObjectIds.toObjectId(id)));
                }
            }
            graph = built;
            commits.set(list);
        } catch (IOException e) {
            error = new ApiException3(e);
            throw error;
        }
        error = null;
        loaded = true;
    }

    // Reads the log again with the options of the last load, in a session of its own.
    public void load(@NotNull StoreOptions store, @NotNull RefreshOptions2 access, @NotNull ProgressListener listener,
                     @NotNull CancellationToken token) {
        try (ClientSession session = access.open(source.getEntry())) {
            load(session, options, token);
        }
    }

    // Reads the log with new options; the supplier names the commits the refs of the repository start from,
    // refs adds commits to start from (e.g. ones the user wants to see).
    public void load(@NotNull RefreshOptions2 access, @NotNull CommitSupplier commits, @NotNull Set refs, @NotNull LogDisplayOptions options,
                     @NotNull StoreOptions store, @NotNull TextSink progress, @NotNull CancellationToken token) {
        progress.setText("Reading log of " + source.getRepoPath() + "...");
        try (ClientSession session = access.open(source.getEntry())) {
            Repository repo = session.getContext().getRepository();
            RootSelection roots = RootSelection.read(root(session), repo, options);
            Set<GitObjectId> starts = new LinkedHashSet<>();
            for (Object o : commits.listCommits(roots).getFirst()) {
                starts.add((GitObjectId) o);
            }
            for (Object o : refs) {
                if (o instanceof GitObjectId) {
                    starts.add((GitObjectId) o);
                }
            }
            anchors = starts;
            load(session, options, token);
        } catch (IOException e) {
            throw new ApiException3(e);
        } finally {
            progress.setText(null);
        }
    }

    // Takes new anchors, options and limit for the next load; true when they differ from the loaded ones.
    public boolean refresh(@NotNull SetPair pair, @NotNull Set refs, boolean containsHead, @NotNull LogDisplayOptions options, int limit) {
        Set<GitObjectId> starts = new LinkedHashSet<>();
        for (Object o : pair.getFirst()) {
            starts.add((GitObjectId) o);
        }
        for (Object o : refs) {
            if (o instanceof GitObjectId) {
                starts.add((GitObjectId) o);
            }
        }
        boolean changed = !starts.equals(anchors) || !sameOptions(options, this.options) || limit > this.limit;
        anchors = starts;
        this.options = options;
        this.limit = Math.max(this.limit, limit);
        return changed;
    }

    private static boolean sameOptions(LogDisplayOptions a, LogDisplayOptions b) {
        return a.getIncludeLocal() == b.getIncludeLocal() && a.getIncludeHidden() == b.getIncludeHidden()
                && a.getIncludeRemote() == b.getIncludeRemote() && a.getFilter() == b.getFilter();
    }

    // why the last load failed; null when it succeeded
    @Nullable
    public ApiException3 getError() {
        return error;
    }

    @NotNull
    public Status getStatus() {
        return status;
    }

    // the commits of the current branch that its upstream does not have yet
    private static Set<GitObjectId> readPushable(@NotNull Repository repo, @NotNull RootSelection roots) throws IOException {
        Set<GitObjectId> result = new java.util.HashSet<>();
        GitObjectId head = roots.getHeadCommit();
        GitObjectId upstream = roots.getUpstreamCommit();
        if (head == null || upstream == null) {
            return result;
        }
        try (RevWalk walk = new RevWalk(repo)) {
            walk.sort(org.eclipse.jgit.revwalk.RevSort.TOPO);  // walks all first: with clock skew a walk by the dates takes commits of the upstream
            walk.markStart(walk.parseCommit(ObjectIds.toObjectId(head)));
            walk.markUninteresting(walk.parseCommit(ObjectIds.toObjectId(upstream)));
            for (RevCommit commit : walk) {
                result.add(ObjectIds.of(commit));
            }
        }
        return result;
    }

    // the graph of the last load (its commit rows, GraphNodeItem); null before the first load
    @Nullable
    @Override
    public CommitGraphModel getGraph() {
        return graph;
    }

    @NotNull
    public ToolItem getSource() {
        return source;
    }

    // the repository the log is read from, as its settings
    @NotNull
    private ProjectEntry2 root(@NotNull ClientSession session) {
        ProjectEntry2 entry = source.getEntry();
        return entry instanceof ConnectionSettings ? entry : ConnectionSettings.read(entry.getDirectory(), session.getContext());
    }

    // the refs the log was last loaded from; null before the first load
    @Nullable
    public RootSelection getRootSelection() {
        return rootSelection;
    }

    @Nullable
    @Override
    public RootSelection getSelection() {
        return rootSelection;
    }

    // the settings of the repository the log was last loaded from (none before the first load); tracked
    // branches are included unless the log follows only HEAD
    @NotNull
    @Override
    public Settings getSettings() {
        RootSelection selection = rootSelection;
        return new Settings(selection != null ? selection.getConnectionSettings() : null, !onlyHead);
    }

    // the repository whose stashes the log shows
    @NotNull
    public ProjectEntry2 getStashSource() {
        return source.getEntry();
    }

    // the current stashes of the repository source; read through context when that is source's open repository
    @NotNull
    public static StashLookup resolveStashes(@NotNull ProjectEntry2 source, @NotNull RepoContext2 context) {
        try {
            if (source.getDirectory().getAbsoluteFile().equals(context.getFile().getAbsoluteFile())) {
                return RootSelection.readStashLookup(context.getRepository());
            }
            try (Repository repo = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().findGitDir(source.getDirectory()).setMustExist(true).build()) {
                return RootSelection.readStashLookup(repo);
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // the refs (BranchRef2) the log was last loaded from and their commits; empty before the first load
    @NotNull
    public Map<BranchRef2, GitObjectId> getRefs() {
        RootSelection selection = rootSelection;
        return selection != null ? selection.getRefCommits() : Collections.emptyMap();
    }

    // the commits the log starts from besides the refs (e.g. ones the user wants to see)
    @NotNull
    public Set<GitObjectId> getAnchors() {
        return anchors;
    }

    // the HEAD commit when the log was last loaded; null before the first load or for an unborn HEAD
    @Nullable
    public GitObjectId getHeadCommit() {
        RootSelection selection = rootSelection;
        return selection != null ? selection.getHeadCommit() : null;
    }

    // the working tree of the repository
    @NotNull
    public File getDirectory() {
        return source.getEntry().getDirectory();
    }

    @NotNull
    public PathPart getPathPart() {
        return new PathPart(getDirectory());
    }

    // what the log is for (its title): the logged path, or the repository's folder for the whole repository
    @NotNull
    public RepoPath getRepoPath() {
        return path.isRoot() ? RepoPath.of(getDirectory().getPath()) : path;
    }

    // the path the log is restricted to
    @NotNull
    public RepoPath getPath() {
        return path;
    }

    // the commit the log was opened at; null for HEAD
    @Nullable
    public CommitId getSelectedCommit() {
        return start != null ? (CommitId) ObjectIds.of(start) : null;
    }

    // true when the log follows only HEAD, not the other branches
    public boolean isLocal() {
        return onlyHead;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @NotNull
    public Commits getCommits() {
        return commits;
    }

    // Whether the last load read all commits (or stopped at the limit).
    public static final class Status {
        private volatile boolean complete;

        public boolean isComplete() {
            return complete;
        }
    }

    // The loaded commit ids, newest first.
    public static final class Commits {
        private volatile List<GitObjectId> list = Collections.emptyList();

        void set(@NotNull List<GitObjectId> list) {
            this.list = Collections.unmodifiableList(list);
        }

        @NotNull
        public List<GitObjectId> getList() {
            return list;
        }
    }
}
