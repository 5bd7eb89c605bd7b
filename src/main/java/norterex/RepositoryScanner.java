/*
 * Scans one repository directory. It loads the repository's index model, checks its layout and
 * configuration and reports any problem to a listener, then walks the repository over a computed
 * set of path ranges and records the result. scan() drives this: loadIndex builds and attaches the
 * model and runs the check chain, and if the model did not load, only default node data is filled
 * in and an empty result is returned. Otherwise it adds paths that changed since the previous
 * cached status snapshot, widens the ranges, scans and walks with a ScanTracker, marks unscanned
 * leaves and stores the new snapshot in the shared cache. The changed flag is only set by scan, so
 * read getChanged after it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Config;
import norterex.ConfigIllegalValueException;
import org.eclipse.jgit.lib.CoreConfig.AutoCRLF;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryScanner {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.model.scanner");
    private final File directory;
    private final GitSession settings;
    private final RefreshOptions scanOptions;
    private final ProgressMonitor monitor;
    private final RepoPath repositoryKey;
    /**
     * Shared with the caller. scan adds repositoryKey here when the repository reports that it
     * needs a rescan.
     */
    private final Set scannedRepositories;
    private final RepoResolver resolver;
    private final ScanListener listener;
    /**
     * Shared map from repository key to the StatusCache snapshot taken on the last successful
     * scan. It is read to find changed paths when includeParents is set, and it is overwritten
     * after every scan that completes.
     */
    private final Map cache;
    private final LocalRefresher indexManager;
    /**
     * When true, paths that differ between the cached and current snapshots, together with all
     * their ancestors, are added to the scan range.
     */
    private final boolean includeParents;
    private final int scanFlags;
    private final org.eclipse.jgit.util.FS fs;
    private final NodeBuilder repositoryLookup;
    /**
     * Stays false until a scan reaches its end, then copies the tracker's changed state.
     */
    private boolean changed;

    public RepositoryScanner(
            final File directory, final RepoPath repositoryKey,
            @NotNull final GitSession settings,
            @NotNull final RefreshOptions scanOptions,
            @NotNull final ProgressMonitor monitor,
            @NotNull final Set scannedRepositories,
            @NotNull final RepoResolver resolver,
            @NotNull final ScanListener listener,
            @NotNull final Map cache,
            final LocalRefresher indexManager,
            final boolean includeParents,
            final int scanFlags,
            final org.eclipse.jgit.util.FS fs,
            final NodeBuilder repositoryLookup) {
        this.directory = directory;
        this.settings = settings;
        this.scanOptions = scanOptions;
        this.monitor = monitor;
        this.repositoryKey = repositoryKey;
        this.scannedRepositories = scannedRepositories;
        this.resolver = resolver;
        this.listener = listener;
        this.cache = cache;
        this.indexManager = indexManager;
        this.includeParents = includeParents;
        this.scanFlags = scanFlags;
        this.fs = fs;
        this.repositoryLookup = repositoryLookup;
    }

    /**
     * Returns the walk's result, which may be null. It returns an empty ScanResult when the model
     * did not load. Cancellation is rethrown as ModelException, and listing failures, including
     * wrapped IOExceptions, are rethrown as ScanException.
     */
    @Nullable
    public ScanResult scan(
            final ScanRange ranges,
            final ScanCallback callback,
            final boolean forceRefresh,
            final RepoContext2 context) throws ScanException {
        final ScanResult result;
        try {
            // Only the root of the given ranges is carried over. The working range is then filled
            // from changed paths below.
            ScanRange copy = new ScanRange();
            copy.setRoot(ranges.getRoot());
            final Node walk = this.indexManager.getNode(this.repositoryKey, this.scanFlags, this.fs);
            // Times only loadIndex, including its checks, for the statistics log line further
            // down.
            final long start = System.currentTimeMillis();
            final RepoContext repo = loadIndex(this.directory, this.repositoryKey, walk.getData().getModelNode(), context);
            final long indexReadMs = System.currentTimeMillis() - start;
            // A null repo means the context was not loaded or the model's load state is not OK.
            // Nodes still get default data before the empty result is returned.
            if (repo == null) {
                walkRoots(walk, this.scanFlags);
                return new ScanResult();
            }
            final ScanConfig config = new ScanConfig(
                    context,
                    this.settings.getProfile(),
                    new ScanParams(true, this.scanOptions.isFullScan()));
            ScanRange scanRange;
            RepoWalk repository;
            try {
                if (false) {
                    throw (IOException) null;
                }
                repository = RepoWalk.open(repo, config);
                // Taken before scanning but stored only at the end of the try block, so a failing
                // scan leaves the previous snapshot in the cache.
                final StatusCache currentCache = repository.getIndexWalk().snapshot();
                if (this.includeParents) {
                    final StatusCache previousCache = (StatusCache) this.cache.get(this.repositoryKey);
                    if (previousCache != null) {
                        final Set paths = new HashSet();
                        // Collects keys from two comparisons of the old snapshot against the new
                        // one, the second also given the repository. The set removes duplicates.
                        for (final RepoPath rp : previousCache.getPaths(currentCache)) {
                            paths.add(rp.toKey());
                        }
                        for (final RepoPath rp : previousCache.getPaths(currentCache, context.getRepository())) {
                            paths.add(rp.toKey());
                        }
                        final Set ancestors = new HashSet();
                        for (final RepoPath rp : (Set<RepoPath>) paths) {
                            // Climbs to the root adding each parent, and stops early when add
                            // returns false, because that node's ancestors are already present.
                            // For example, a/b/c adds c, a/b and a, and a later a/b/d adds only d.
                            for (RepoPath p = rp; p != null && ancestors.add(p); p = p.getParent()) {}
                        }
                        for (final RepoPath ancestor : (Set<RepoPath>) ancestors) {
                            // Every changed path and each of its ancestors is requested with full
                            // access.
                            copy.add(ancestor, FileAccess.FULL);
                        }
                    }
                }
                // Widen to parent ranges while more than 100 ranges remain.
                for (; ScanRange.count(copy) > 100; copy = ScanRange.parents(copy)) {
                    RepositoryScanner.LOG.debug("Replacing infinite ranges to scan from " + copy + " by parent ranges.");
                }
                // The range is frozen and then normalized before it is described for the plan and
                // the verbose log.
                scanRange = ScanRange.normalize(copy.freeze());
                if (Environment2.getSettings().isVerbose()) {
                    RepositoryScanner.LOG.info("For " + this.directory + " scanning actually " + scanRange.describe());
                }
                repository.scan(new ScanPlan(scanRange.describe(), repository.getFlags()), config, this.monitor, config.shouldTrack());
                // Replaces the cached snapshot only after repository.scan returned without an
                // exception.
                this.cache.put(this.repositoryKey, currentCache);
            } catch (IOException e2) {
                throw new ListingException(e2);
            }
            // The walk uses the plan the repository holds after scanning, not the ScanPlan passed
            // to scan.
            final ScanPlan plan = repository.getPlan();
            final RefreshMode scope = this.scanOptions.getScope();
            final ModelNode repoIndex = walk.getData().getModelNode();
            // No status tracking when the scope is off. The untrackedMissing scope passes true to
            // the tracker, and any other non-off scope passes false.
            final StatusTracker statusTracker = (scope != RefreshMode.off)
                    ? new StatusTracker(scope == RefreshMode.untrackedMissing, context, repository, this.monitor)
                    : null;
            final ScanTracker tracker = new ScanTracker(
                    context,
                    this.monitor,
                    forceRefresh,
                    repoIndex,
                    this.repositoryLookup,
                    walk,
                    callback,
                    statusTracker,
                    this.scanOptions.isIncludeUntracked() ? this.listener : null,
                    this.scanFlags);
            result = repository.walk(plan, tracker);
            // Produces a line such as "Scanning <dir> took: <timer>, 12ms index read". The cast
            // assumes the context is a FileContext.
            if (LocalRefresher.statisticsLog.isDebugEnabled()) {
                final StringBuilder builder = new StringBuilder();
                builder.append("Scanning ");
                builder.append(((FileContext) context).getFile());
                builder.append(" took: ");
                repository.getTimer().appendTo(builder);
                builder.append(", ");
                builder.append(indexReadMs);
                builder.append("ms index read");
                LocalRefresher.statisticsLog.debug(builder.toString());
            }
            // Only non-empty results are recorded under the repository key.
            if (result != null && !result.isEmpty()) {
                tracker.record(this.repositoryKey, result);
            }
            // Runs after the walk so that nodes the walk created without data still receive
            // defaults.
            walkRoots(walk, this.scanFlags);
            markUnscanned(result, scanRange);
            // The rescan request is only collected in the shared set here, and scan itself does
            // not repeat.
            if (repository.needsRescan()) {
                this.scannedRepositories.add(this.repositoryKey);
            }
            this.changed = tracker.isChanged();
        } catch (ProcessCancelled e3) {
            throw new ModelException(e3);
        } catch (ListingException e4) {
            throw new ScanException(e4);
        }
        return result;
    }

    public boolean getChanged() {
        return this.changed;
    }

    /**
     * The path must equal repositoryKey. A loaded context yields a cached model built with the
     * looked-up repository and runs the check chain. Any other context yields a model built from
     * the filesystem and a null repo. The model is attached to the index in both cases, and the
     * repo is returned only when the model's load state is OK.
     */
    @Nullable
    private RepoContext loadIndex(final File file, final RepoPath path, final ModelNode index, final RepoContext2 context) throws ScanException {
        RepoModel model;
        RepoContext repo;
        Assertions.isTrue(path.equals(this.repositoryKey));
        if (context != null && context.isLoaded()) {
            try {
                if (false) {
                    throw (ListingException) null;
                }
                final RepoEntry entry = context.lookup(true);
                // A missing entry leaves repo null, so the method returns null whatever the load
                // state.
                repo = ((entry != null) ? entry.getRepository() : null);
                model = RepoModel.createCached(file, path, (LocalRefresher) index.getOwner(), context, repo, this.resolver);
            } catch (ListingException e) {
                throw new ScanException(e);
            }
            try {
                if (false) {
                    throw (ListingException) null;
                }
                // Short-circuits: the first check that reports a problem stops the rest, and
                // onIndexBuilt fires only when none of them reports.
                if (!checkReplaceRefs(this.repositoryKey, context, this.listener)
                        && !checkWorktrees(this.repositoryKey, context, this.resolver, this.listener)
                        && !reportLayoutIssues(this.repositoryKey, context, this.listener)) {
                    this.listener.onIndexBuilt(model);
                }
            } catch (ListingException e) {
                // A ListingException from the checks, including the undeclared ones thrown by the
                // SneakyThrows methods, is only logged. The model is still attached and returned.
                RepositoryScanner.LOG.error(e.getMessage());
            }
        } else {
            repo = null;
            model = RepoModel.createForModel(file, (LocalRefresher) index.getOwner(), this.resolver.getFs());
        }
        index.setModel(model);
        return (model.getLoadState() == LoadState.OK) ? repo : null;
    }

    /**
     * Visits the repository node and its descendants with a ScanVisitor, giving default data to
     * every node that lacks it.
     */
    private static void walkRoots(final Node walk, final int scanFlags) {
        walk.visit(new ScanVisitor(walk, scanFlags), false);
    }

    /**
     * Leaves a null result untouched. Each unscanned leaf that the result neither contains nor has
     * pending gets access NONE. Non-root leaves are also added as paths, while a root leaf keeps
     * its NONE entry and is logged as an error.
     */
    private static void markUnscanned(@Nullable final ScanResult result, final ScanRange ranges) {
        if (result == null) {
            return;
        }
        for (final RepoPath leaf : ranges.getUnscanned()) {
            if (leaf != null && !result.containsPath(leaf) && !result.isPending(leaf)) {
                result.put(leaf, FileAccess.NONE);
                if (!leaf.isRoot()) {
                    result.add(leaf);
                    continue;
                }
                RepositoryScanner.LOG.error("Unscanned root path encountered.");
            }
        }
    }

    /**
     * Reports at most one problem and returns true once it does, checking in this order:
     * unresolved work tree, redirected work tree, mismatched core.worktree, then a git dir or work
     * tree placed outside. It throws ListingException without declaring it when no top-most
     * repository is found.
     */
    @SneakyThrows
    private static boolean reportLayoutIssues(final RepoPath path, final RepoContext2 context, final ScanListener listener) {
        final File file = ((FileContext) context).getFile();
        final File gitDir = context.getGitDir();
        final File top = findTopMostRepository(file, context.getFs());
        if (top == null) {
            throw new ListingException("Can't determine top-most repository for " + file);
        }
        // The unresolved-repository check runs only on platforms where PlatformCheck reports
        // support.
        if (PlatformCheck.isSupported() && EnvVarParser.findWorkTree(top, gitDir) == null) {
            listener.onUnresolvedRepository(file, gitDir, path);
            return true;
        }
        // When the top-most repository is not this directory, the git dir must resolve to a path
        // under it. A null result or a logged IOException is reported as a redirected work tree.
        if (!top.equals(file)) {
            RepoPath resolved = null;
            try {
                resolved = RepoPathFactory.of(top, gitDir);
            } catch (IOException e) {
                RepositoryScanner.LOG.error(e.getMessage());
            }
            if (resolved == null) {
                listener.onRedirectedWorkTree(file, gitDir, RepoContext2.getCanonical(top), path);
                return true;
            }
        }
        final Config config = (Config) context.getConfig();
        final String value = config.getString("core", null, "worktree");
        // Without core.worktree the later checks do not apply, so the method reports nothing.
        if (value == null) {
            return false;
        }
        File worktree;
        try {
            worktree = RepoContext2.resolveWorkTree(gitDir, value);
        } catch (IOException e2) {
            RepositoryScanner.LOG.warn(e2.getMessage());
            return false;
        }
        // Compares both the raw and the canonical forms, so a path that differs from the work tree
        // only by links or relative segments is not reported.
        if (!Objects.equals(file, worktree) && !Objects.equals(EnvVarParser.canonicalize(file, RepositoryScanner.LOG), EnvVarParser.canonicalize(worktree, RepositoryScanner.LOG))) {
            listener.onMismatchedWorkTree(file, worktree, path);
            return true;
        }
        // True for any value not starting with "../". For example, "../" gives false, while
        // "/srv/tree" or "sub" gives true.
        final boolean hasOutsideWorkTree = !value.startsWith("../");
        boolean hasOutsideGitDir = false;
        final File dotGit = new File(file, RepoContext2.GIT_DIR.getName());
        // A .git file is read as UTF-8. "gitdir: /x/.git" counts as outside and "gitdir: ../.git"
        // does not. A read failure is logged and treated as not outside.
        if (dotGit.isFile()) {
            try {
                final byte[] bytes = EnvVarParser.readFileBytes(dotGit);
                final String content = new String(bytes, StandardCharsets.UTF_8);
                if (content.startsWith("gitdir: ") && !content.startsWith("gitdir: ../")) {
                    hasOutsideGitDir = true;
                }
            } catch (IOException e3) {
                RepositoryScanner.LOG.warn(e3.getMessage(), e3);
            }
        }
        if (hasOutsideWorkTree || hasOutsideGitDir) {
            listener.onGitDirLayout(file, path, hasOutsideGitDir, hasOutsideWorkTree);
            return true;
        }
        return false;
    }

    /**
     * Repeatedly replaces file with findRepositoryRoot of its parent until there is no parent or
     * that lookup returns null. It then returns findRepositoryRoot of the last file reached, which
     * is null when that final lookup finds nothing.
     */
    @Nullable
    private static File findTopMostRepository(File file, final org.eclipse.jgit.util.FS fs) {
        File parentFile;
        while (true) {
            parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile = RepoContext2.findRepositoryRoot(parentFile, fs);
            }
            if (parentFile == null) {
                break;
            }
            file = parentFile;
        }
        return RepoContext2.findRepositoryRoot(file, fs);
    }

    @SneakyThrows
    private static boolean checkReplaceRefs(final RepoPath path, final RepoContext2 context, final ScanListener listener) {
        try {
            final File file = ((FileContext) context).getFile();
            final GitSettings gitSettings = GitSettings.load(file, context.getFs());
            if (!Boolean.TRUE.equals(gitSettings.get("git-replace"))) {
                return false;
            }
            if (context.getRepository().getRefDatabase().getRefs("refs/replace").size() <= 0) {
                return false;
            }
            final File top = findTopMostRepository(file, context.getFs());
            if (top == null) {
                throw new ListingException("Can't determine top-most repository for " + file);
            }
            listener.onReplaceRefs(file, path);
            return true;
        } catch (IOException e) {
            RepositoryScanner.LOG.warn(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Opens a WorkingState that the finally block closes on every return path. Non-git directories
     * report nothing. Multiple work trees are checked first, and then, for non-svn-compatible
     * repositories, autocrlf, encoding and stale index in that order, stopping at the first that
     * reports. Parse and listing failures are logged and return false.
     */
    private static boolean checkWorktrees(final RepoPath path, final RepoContext2 context, final RepoResolver resolver, final ScanListener listener) {
        try {
            if (false) {
                throw (CherryPickParseException) null;
            }
            if (false) {
                throw (ListingException) null;
            }
            final WorkingState state = WorkingState.open(((FileContext) context).getFile(), null, new ResolverAdapter(resolver));
            try {
                if (!state.isGitRepo()) {
                    return false;
                }
                final File file = ((FileContext) context).getFile();
                if (checkMultipleWorkTrees(file, path, context, resolver, listener)) {
                    return true;
                }
                if (!state.isSvnCompatible()) {
                    if (checkAutoCrlf(file, path, state, listener)) {
                        return true;
                    }
                    if (checkUtf8Encoding(file, path, state, listener)) {
                        return true;
                    }
                    if (checkStaleIndex(file, path, state, listener)) {
                        return true;
                    }
                    return false;
                } else {
                    RepositoryScanner.LOG.info(file + " is git-svn-compatible repository.");
                    // The svn-compatibility notice can be turned off by setting
                    // norterex.warn-for-compatibility-mode to false. Either way the method returns
                    // false, so onIndexBuilt still fires.
                    if (!state.getSettings().getBoolean("norterex", "warn-for-compatibility-mode", true)) {
                        return false;
                    }
                    listener.onSvnCompatibility(file, path);
                    return false;
                }
            } finally {
                state.close();
            }
        } catch (CherryPickParseException e) {
            RepositoryScanner.LOG.warn(e.getMessage(), e);
            return false;
        } catch (ListingException e2) {
            RepositoryScanner.LOG.warn(e2.getMessage(), e2);
            return false;
        }
    }

    private static boolean checkMultipleWorkTrees(@NotNull final File file, @NotNull final RepoPath path, @NotNull final RepoContext2 context, @NotNull final RepoResolver resolver, @NotNull final ScanListener listener) {
        // Explicit null checks back up the @NotNull annotations, and argument indexes in the
        // messages start at 0.
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (resolver == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        final RefCatalog catalog = RefCatalog.of(context, resolver);
        // Zero or one work tree is normal. Only two or more are reported.
        if (catalog.getWorktrees().size() <= 1) {
            return false;
        }
        listener.onMultipleWorkTrees(file, path);
        return true;
    }

    private static boolean checkStaleIndex(@NotNull final File file, @NotNull final RepoPath path, @NotNull final WorkingState state, @NotNull final ScanListener listener) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        final WorkTreeStatus status = state.getStatus();
        // A dirty status is not reported while a rebuild is in progress.
        if (status.isDirty() && !status.isRebuilding()) {
            listener.onStaleIndex(file, path);
            return true;
        }
        return false;
    }

    private static boolean checkUtf8Encoding(@NotNull final File file, @NotNull final RepoPath path, @NotNull final WorkingState state, @NotNull final ScanListener listener) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // Reports only on a supported platform when the index is corrupt and the encoding name is
        // not exactly "UTF-8".
        if (!PlatformCheck.isSupported()) {
            return false;
        }
        if (!state.getIndex().isCorrupt()) {
            return false;
        }
        if ("UTF-8".equals(state.getEncoding().getName())) {
            return false;
        }
        listener.onEncodingMismatch(file, path);
        return true;
    }

    @SneakyThrows
    private static boolean checkAutoCrlf(@NotNull final File file, @NotNull final RepoPath path, @NotNull final WorkingState state, @NotNull final ScanListener listener) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // Checked only on a supported platform with a clean status. A missing core.autocrlf
        // defaults to FALSE, and every value except TRUE, including INPUT, is reported unless
        // norterex.warn-for-eol-processing-autocrlf-problem is false.
        if (!PlatformCheck.isSupported()) {
            return false;
        }
        if (state.getStatus().isDirty()) {
            return false;
        }
        AutoCRLF autoCrlf;
        try {
            final Config config = RepoContext2.loadConfig(state.getGitDir());
            autoCrlf = config.getEnum("core", null, "autocrlf", AutoCRLF.FALSE);
        } catch (ConfigIllegalValueException | org.eclipse.jgit.errors.ConfigInvalidException ex) {
            // Invalid config values become CherryPickParseException, which checkWorktrees catches
            // and logs.
            throw new CherryPickParseException(ex.getMessage(), ex);
        }
        if (autoCrlf == AutoCRLF.TRUE) {
            return false;
        }
        if (!state.getSettings().getBoolean("norterex", "warn-for-eol-processing-autocrlf-problem", true)) {
            return false;
        }
        listener.onAutoCrlfProblem(file, path);
        return true;
    }
}
