/*
 * Refreshes the in-memory model of a working tree and its submodules. refresh runs refreshPaths,
 * which scans repositories from the root in the order they are found through RepositoryScanner.
 * Each scan result is written into that repository's subtree by StateUpdateVisitor, and
 * FlagPropagator then re-derives the flags of the ancestors. If a scan reports changed submodules
 * and the request was not already a full root scan, everything is rescanned; after a full scan the
 * index of each path the scanners put into the shared set is refreshed. Nodes get their NodeInfo
 * lazily in getNode.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocalRefresher
extends RepositoryModel {
    public static final NamedLogger statisticsLog = LoggerFactory.getLogger("norterex.model.statistics");
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.model");
    /**
     * Static final, so it is read once when the class is initialised; when false, no submodule
     * below the root is ever queued for scanning.
     */
    private static final boolean scanSubmodules = new ScanSubmodulesOption().value();
    private final RepoStore contexts;
    private final GitSession context;
    private final ScanListener options;
    private final boolean includeSubmodules;
    /**
     * Created empty per refresher and handed to every RepositoryScanner, so what one scan stores
     * there is visible to later scans by the same refresher.
     */
    private final Map nodeMap;

    /**
     * Public factory; unlike the constructor, it also asserts that the directory is a working-tree
     * directory before the refresher is built.
     */
    public static LocalRefresher create(@NotNull File directory, @NotNull RepoStore contexts, @NotNull GitSession context, @NotNull ScanListener options, boolean includeSubmodules) {
        if (directory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (contexts == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        Assertions.check(EnvVarParser.isWorkTreeDir(directory));
        return new LocalRefresher(directory, contexts, context, options, includeSubmodules);
    }

    private LocalRefresher(@NotNull File directory, @NotNull RepoStore contexts, @NotNull GitSession context, @NotNull ScanListener options, boolean includeSubmodules) {
        super(directory, RepoContext2.of(directory));
        if (directory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (contexts == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.contexts = contexts;
        this.context = context;
        this.options = options;
        this.includeSubmodules = includeSubmodules;
        this.nodeMap = new HashMap();
    }

    // the working tree directory
    @NotNull
    public File getRootDirectory() {
        return getDirectory();
    }

    @NotNull
    public String getName() {
        return getDirectory().getName();
    }

    // reloads the state of the repository itself (HEAD, refs, operation in progress) when no paths are asked for
    public void refreshAll(@NotNull RefreshOptions2 work) throws ApiException3 {
        applyChange(work);
    }

    public FS getFs() {
        return this.context.getEnvironment().getFs();
    }

    /**
     * Replaces the root node's repository model with a freshly reloaded one; getNode first
     * attaches a NodeInfo to the root if it has none, using the current refresh count.
     */
    public void applyChange(RefreshOptions2 options) {
        NodeInfo info = (NodeInfo)this.getNode(RepoPath.ROOT, this.getRefreshCount(), this.getFs()).getData();
        info.getModelNode().setModel(RepoModel.reload(info.getModel(), options));
    }

    /**
     * work may be null, and then the index refresh after a full scan is skipped entirely.
     */
    public void refresh(@NotNull Collection scans, @NotNull RefreshOptions options, @NotNull ProgressMonitor progress, @Nullable RefreshOptions2 work) {
        if (scans == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        log.info("Local refresh started for " + this.getDirectory() + " " + String.valueOf(scans));
        // Filled by the scanners across both passes and only read afterwards, for the index
        // refresh.
        final HashSet paths = new HashSet();
        // A one-element array, so that the anonymous RefreshOp inside refreshPaths can report back
        // that submodules changed.
        final boolean[] changed = new boolean[1];
        this.refreshPaths(scans, options, progress, paths, changed);
        PathSet all = PathSet.of(scans);
        // full is true only when the requested access for the root is FULL; any narrower request
        // makes a submodule change trigger the second, whole-tree pass below.
        final boolean full = all.get(RepoPath.ROOT) == FileAccess.FULL;
        if (changed[0] && !full) {
            log.warn("Submodules have changed; refreshing everything");
            // The second pass reuses the same path set and flag array, so paths from both passes
            // accumulate. full keeps its value from the original request, so this pass does not by
            // itself lead to the index refresh.
            this.refreshPaths(Collections.singleton(new PathAccess(RepoPath.ROOT, FileAccess.FULL)), options, progress, paths, changed);
        }
        // after a full scan, the index of every collected repository is refreshed explicitly
        if (full && work != null) {
            boolean sleep = false;
            for (RepoPath path : (Set<RepoPath>)paths) {
                sleep = true;
                this.forceIndexRefresh(work, path);
            }
            // The half-second pause happens only if at least one index refresh was started.
            if (sleep) {
                Sleeper.sleepSeconds(0.5);
            }
        }
    }

    /**
     * Returns the tree node at the path, attaching on first use a default NodeInfo with clean
     * flags, an empty name and a new ModelNode chained to the parent's ModelNode, if there is a
     * parent.
     */
    @NotNull
    Node getNode(RepoPath path, int refresh, FS fs) {
        Node node = this.getStore().nodeAt(path);
        // Nodes that are already initialised come back as they are, keeping their flags and
        // refresh number.
        if (node.hasData()) {
            if (node == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            }
            return node;
        }
        Node parent = node.getParent();
        ModelNode parentStore = parent != null ? LocalRefresher.modelNodeOf(parent) : null;
        ModelNode store = new ModelNode(path, parentStore, (RepositoryModel)this, RepoModel.createForRoot(new File(this.getDirectory(), path.getRelativePath()), path, (RepositoryModel)this, fs));
        node.setData(new NodeInfo(path, RepoPath.ROOT, RepoPath.ROOT, path, store, NodeKind.DEFAULT, ChangeFlag.CLEAN, ChangeFlag.CLEAN, false, "", refresh));
        if (node == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return node;
    }

    /**
     * Runs one scan pass inside runRefresh, which supplies the tree, builder and refresh number;
     * changedPaths and changed are out-parameters shared with the caller.
     */
    private void refreshPaths(@NotNull final Collection scans, @NotNull final RefreshOptions options, @NotNull final ProgressMonitor progress, final Set changedPaths, final boolean[] changed) {
        if (scans == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.runRefresh(new RefreshOp(){

            @Override
            public void refresh(NodeTree tree, NodeBuilder builder, int refresh) {
                try {
                    WorkArea area = new WorkArea(scans, true);
                    // repositories still to scan, starting at the root; submodules are appended as they are found
                    ArrayList<RepoPath> refreshQueue = new ArrayList<RepoPath>();
                    refreshQueue.add(RepoPath.ROOT);
                    // The main repository's file system is given to every scanner, submodules
                    // included.
                    FS mainFs = LocalRefresher.this.context.getEnvironment().getFs();
                    while (!refreshQueue.isEmpty()) {
                        // Taken from the front, so repositories are scanned in the order they were
                        // found: the root, then its submodules, then theirs.
                        RepoPath nodePath = refreshQueue.remove(0);
                        // A non-root path is scanned only while its parent still has a visible
                        // entry of that name; see needsRefresh.
                        if (!LocalRefresher.needsRefresh(nodePath, tree)) continue;
                        Set children = area.getSubset(nodePath);
                        // Repositories that none of the requested scans reach are skipped before
                        // any context is opened.
                        if (children.isEmpty()) continue;
                        File nodeDirectory = new File(LocalRefresher.this.getDirectory(), nodePath.getRelativePath());
                        RefTransportFactory refTransportFactory = new RefTransportFactory(LocalRefresher.this.context);
                        // Leased per repository and closed in the finally block, even when the
                        // scan throws.
                        RepoContext2 contextLease = LocalRefresher.this.contexts.getContext(nodeDirectory);
                        try {
                            RepositoryScanner scanner = new RepositoryScanner(nodeDirectory, nodePath, LocalRefresher.this.context, options, progress, changedPaths, refTransportFactory, LocalRefresher.this.options, LocalRefresher.this.nodeMap, LocalRefresher.this, LocalRefresher.this.includeSubmodules, refresh, mainFs, builder);
                            ScanResult filter = scanner.scan(PathSet.of((Collection)children), tree, true, contextLease);
                            // Or-ed, so that a change seen in any repository of the pass stays
                            // recorded.
                            changed[0] = changed[0] | scanner.getChanged();
                            // A null result leaves this repository's subtree and the flags of its
                            // ancestors as they were.
                            if (filter != null) {
                                LocalRefresher.applyRefresh(tree.nodeFor(nodePath), filter, refresh);
                            }
                        }
                        finally {
                            contextLease.close();
                        }
                        if (!scanSubmodules) continue;
                        List newPaths = LocalRefresher.collectChildren(nodePath, tree);
                        for (RepoPath newPath : (List<RepoPath>)newPaths) {
                            // A path that is already waiting in the queue is not queued twice.
                            if (refreshQueue.contains(newPath)) continue;
                            refreshQueue.add(newPath);
                        }
                    }
                }
                catch (ApiException3 e) {
                    // API failures are rethrown unchecked, because this method declares no checked
                    // exceptions.
                    throw new ScanException(e);
                }
            }
        }, scans);
    }

    /**
     * Opens the repository at the file for the path and refreshes its index. A user cancel or an
     * executable error is swallowed, so the loop in refresh goes on with the next path, while any
     * other API or I/O failure aborts as a ScanException.
     */
    private void forceIndexRefresh(RefreshOptions2 work, RepoPath pathSpec) {
        log.debug("Forcing index refresh");
        try (RepoHandle handle = new RepoHandle(new PathPart(this.getFileFor(pathSpec)), ClientSession.MUST_EXIST);){
            try {
                Index index = handle.getIndex();
                index.refresh(false);
            }
            catch (UserCancelledException e) {
            }
            catch (ErrorFactory.ExecutableError e) {
            }
            catch (ApiException3 | java.io.IOException e) {
                throw new ScanException(e);
            }
            log.debug(" Forced index refresh finished");
        }
    }

    @Nullable
    private static ModelNode modelNodeOf(Node node) {
        return (ModelNode)Assertions.notNull((Object)((NodeInfo)node.getData()).getModelNode());
    }

    /**
     * The root always needs a scan. Any other path needs an existing parent node with an entry of
     * its name that is present and not untracked; for example, a submodule folder whose entry is
     * untracked is not scanned.
     */
    private static boolean needsRefresh(RepoPath path, NodeTree tree) {
        boolean refresh = true;
        if (!path.isRoot()) {
            refresh = false;
            Node parent = tree.nodeAt(path.getParent(), false);
            if (parent != null) {
                EntryInfo entry = parent.findEntry(path.getName());
                if (entry != null && LocalRefresher.isVisible(entry)) {
                    refresh = true;
                }
            }
        }
        return refresh;
    }

    private static boolean isVisible(EntryInfo entry) {
        if (!StatusInfo.isPresent(entry.getStatus())) {
            return false;
        }
        return entry.getKind() != ChangeKind.UNTRACKED;
    }

    /**
     * Package-level access to isVisible, used by StateUpdateVisitor to decide which submodule
     * nodes stay.
     */
    static boolean isShown(EntryInfo info) {
        return LocalRefresher.isVisible(info);
    }

    /**
     * Runs ChildCollector from the node at the path and returns what it gathered, which becomes
     * the next repositories to queue.
     */
    private static List collectChildren(RepoPath path, NodeTree tree) {
        Node node = tree.nodeFor(path);
        ArrayList<RepoPath> paths = new ArrayList<RepoPath>();
        node.visit((NodeVisitor)new ChildCollector(node, paths), false);
        return paths;
    }

    private static void applyRefresh(Node node, ScanResult filter, int refresh) {
        Assertions.check(node.isSubmodule());
        ModelNode store = ((NodeInfo)node.getData()).getModelNode();
        // StateUpdateVisitor rewrites the subtree first, and only then are the ancestors walked
        // upward, so that each FlagPropagator sees children that are already updated.
        node.visit((NodeVisitor)new StateUpdateVisitor(node, store, filter, refresh), false);
        // the flags of all enclosing nodes depend on the refreshed subtree
        Node parent = node.getParent();
        while (parent != null) {
            parent.visit((NodeVisitor)new FlagPropagator(refresh), false);
            parent = parent.getParent();
        }
    }

    /**
     * Replaces the node's NodeInfo with a copy that differs only in the three flags and the
     * refresh number. When all three flags match, nothing is replaced and the old refresh number
     * stays.
     */
    static void updateFlags(Node node, ChangeFlag newFlag, ChangeFlag newSub, boolean newDirty, int refresh) {
        NodeInfo info = (NodeInfo)node.getData();
        if (newFlag == info.getFlag() && newSub == info.getSubFlag() && newDirty == info.isDirtyFlag()) {
            return;
        }
        RepoPath owner = info.getOwnerPath();
        ModelNode storeNode = info.getModelNode();
        node.setData(new NodeInfo(info.getPath(), info.getRepoPath(), owner, info.getModulePath(), storeNode, info.getNodeKind(), newFlag, newSub, newDirty, info.getName(), refresh));
    }

    /**
     * An entry is dirty when its mode is set, is not regular and is neither special mode, or when
     * it has a status that isPresentWithFlag rejects with true; a null mode alone never makes it
     * dirty.
     */
    static boolean isDirty(EntryInfo entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        boolean fsDirty = false;
        EntryMode fsMode = entry.getMode();
        if (fsMode != null && !EntryMode.isRegular(fsMode) && fsMode != EntryMode.SPECIAL_A && fsMode != EntryMode.SPECIAL_B) {
            fsDirty = true;
        }
        StatusInfo status = entry.getStatus();
        boolean index = status != null && !StatusInfo.isPresentWithFlag(status, true);
        return index || fsDirty;
    }

    /**
     * Any change kind other than none or IGNORED counts, so untracked entries also mark the
     * subtree flag dirty.
     */
    static boolean hasStatus(EntryInfo entry) {
        ChangeKind change = entry.getKind();
        return change != null && change != ChangeKind.IGNORED;
    }

    // the file of a path of the scanned tree
    @NotNull
    public File toFile(@NotNull RepoPath path) {
        return new File(this.getDirectory(), path.getRelativePath());
    }

}
