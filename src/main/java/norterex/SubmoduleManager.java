/*
 * Updates the submodules of a working copy, handling two sets of paths: the items of an
 * SvnExternalList, which the code logs as Git submodules, and the targets of an
 * SvnExternalsReader, which it logs as SVN submodules. A manager instance comes from open(), which
 * records which submodules count as modified, whether any target is uninitialized, and whether the
 * root lacks SvnRepository.CAPABILITY. updateSubmodules() re-reads both sets and handles each path
 * through updateOne() or initializeIfNeeded(), and each of these can return a child manager one
 * level deeper that the caller recurses into. Every repository access opens a RepoHandle from the
 * shared SessionProvider and closes it in a finally block.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubmoduleManager {
  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.submodule");

  /**
   * Read once at class load; when true, updateOne runs the parent's submodule updater for a
   * submodule whose head differs from the expected commit but whose checkout was not requested.
   */
  private static final boolean gitSubmoduleUpdate = new SubmoduleUpdateFlag().getValue();
  /**
   * When false, updateOne does not initialize a missing submodule unless the manager is at depth
   * 0, so only direct submodules of the top-level root get initialized.
   */
  private static final boolean allowNestedInit = new NestedInitFlag().getValue();

  /**
   * If the setting is absent, parseAutoInitType receives null, matches no constant, logs a warning
   * and yields completelyWithTags.
   */
  public static final AutoInitType defaultAutoInit = parseAutoInitType(
                                                               Settings.getString("submoduleUpdate.svnAutoInit", null));

  /**
   * Paths of this root's submodules that open() found modified; with skipModifiedSubmodules they
   * get no checkout or update, and a child's set decides whether recursion into an SVN submodule
   * is allowed.
   */
  private final Set modifiedSubmodules;
  private final ProjectEntry2 root;
  /**
   * True when open() saw a target in NOT_INITIALIZED state, and always true for a manager made
   * right after initialization; it forces recursion into an SVN submodule.
   */
  private final boolean hasModified;
  /**
   * True when the root does not support SvnRepository.CAPABILITY; together with a clone callback
   * it triggers the clone continuation after fetching.
   */
  private final boolean needsClone;
  /**
   * Passed on to child managers; in open(), a false value without the INIT_SUBMODULES flag also
   * drops the clone callback.
   */
  private final boolean recursive;
  private final AutoInitType autoInitType;
  private final SessionProvider repoProvider;
  private final CloneCallbacks cloneCallback;
  /**
   * Nesting level: 0 for a manager from create(), plus one for each child manager; updateOne
   * compares it against allowNestedInit.
   */
  private int depth;

  @NotNull
  public static SubmoduleManager create(@NotNull ProjectEntry2 root,
                                        boolean recursive,
                                        @Nullable AutoInitType autoInitType,
                                        @NotNull SessionProvider provider,
                                        @Nullable CloneCallbacks cloneCallback)
    throws ApiException3 {

    // Starting at depth 0 lets updateOne initialize the root's direct submodules even when nested
    // initialization is disabled.
    return open(root, recursive, autoInitType, provider, cloneCallback, 0);
  }

  public static void updateAll(@Nullable Collection paths,
                               @Nullable CloneCallbacks cloneCallback,
                               @NotNull ClientSession repo,
                               @NotNull FetchMode mode,
                               @NotNull ToolListenerArg toolListener,
                               @NotNull TextSink textSink,
                               @NotNull CancellationToken token)
    throws ApiException3 {

    // The auto-init type is null, so any SVN submodule that needs initialization goes through
    // AutoInitDialog instead of auto-initialization.
    SubmoduleManager h = SubmoduleManager.create(repo.getRoot(), true, null,
                                                 SessionProvider.of(repo),
                                                 cloneCallback);
    // FetchType.on enables fetching but never auto-init, which needs FetchType.always; passing
    // false for skipModifiedSubmodules means modified submodules at this top level are still
    // checked out or updated.
    h.updateSubmodules(paths, true, FetchType.on, false,
                       toolListener, mode, textSink, token);
  }

  public static void updateSubmodulesOf(@Nullable SubmoduleManager manager,
                                        @Nullable Collection paths,
                                        boolean recursive,
                                        FetchType fetchType,
                                        @NotNull FetchMode mode,
                                        @NotNull ToolListenerArg toolListener,
                                        @NotNull TextSink textSink,
                                        @NotNull CancellationToken token)
    throws ApiException3 {

    // A null manager makes the call a no-op.
    if (manager == null)
      return;

    // Unlike updateAll, this always skips modified submodules.
    manager.updateSubmodules(paths, recursive, fetchType, true, toolListener, mode,
                             textSink, token);
  }

  /**
   * Looks up the external for the item's path and builds the submodule specs to use. The result's
   * first element is an inner pair whose first is gitSpec1 and second is gitSpec0 (which may be
   * null). Its second element is secondIsMigration. Null is returned after a message dialog when
   * no layout can be built.
   */
  @Nullable
  public static BlockResult resolveLayout(ToolItem item,
                                          @Nullable SvnLocation url,
                                          ClientGlobals g,
                                          CertificateStore store)
    throws ApiException3
  {
    
    Resolver.check();

    File parentRepo = item.getEntry().getDirectory();
    File parentGitDir = RepoContext2.getAdminDirectory(parentRepo);
    FS fs = g.getConfig().getFs();

    // The configuration combines the parent working directory with the remote of the repository
    // found in its admin directory.
    SvnConfig config = new SvnConfig(parentRepo, fs, null,
                                     RepoContext2.open(parentGitDir, fs).getRemote());
    SvnExternalsReader reader = SvnExternalsReader.of(config, false,
                                                      new RefTransportFactory(g));

    // No external for this path: the user is told and null is returned, which initializeIfNeeded
    // treats as an unknown layout.
    SvnExternal external = reader.findExternal(item.getPath());
    if (external == null) {
      Dialogs.showMessage(Windows.getTitle(),
                                 "Submodule for '"
                                 + PathFormatter.format(item.getPath()) + "' not found.",
                                 ".gitsvnextmodules does not contain information for the submodule.",
                                 false, store);
      return null;
    }

    // An explicit url overrides the location stored in the external.
    SvnLocation effectiveUrl;
    if (url != null)
      effectiveUrl = url;
    else
      effectiveUrl = external.getLocation();

    boolean secondIsMigration;
    ExternalSpec gitUrl = external.getSpec();
    SubmoduleSpec gitSpec0;
    SubmoduleSpec gitSpec1;

    RepoPath path = external.getPath();
    // An external whose spec carries a Git URL gets two specs: the spec as stored, and an SVN
    // location built from the parent URL plus the external path with the default spec.
    if (gitUrl.getGitUrl() != null) {
      // Git

      gitSpec0 = new SubmoduleSpec(effectiveUrl, gitUrl, effectiveUrl.getUrl());
      // resolveUrl appends the path's relative path to effectiveUrl's URL and keeps its revision;
      // for example, a path lib/x under a parent URL ending in trunk gives a URL ending in
      // trunk/lib/x at the same revision.
      gitSpec1 = new SubmoduleSpec(resolveUrl(effectiveUrl, path),
                               ExternalSpec.DEFAULT,
                               effectiveUrl.getUrl());
      secondIsMigration = true;
    }
    else {
      // Svn

      ExternalConversion conversion;
      // A conversion that fails with ExternalConversionException means the URL points to a file,
      // which is reported and yields null; parse errors are rethrown wrapped.
      try {
        conversion
          = ExternalConversion.convert(effectiveUrl, g.getSvnAccess());
      }
      catch (ExternalConversionException e) {
        Dialogs.showMessage(Windows.getTitle(),
                                   "File external can't be converted to Git submodule.",
                                   "'" + effectiveUrl.getUrl().toDisplayString()
                                   + "' points to a file in the SVN repository.",
                                   false, store);
        return null;
      }
      catch (CherryPickParseException e) {
        throw ApiErrors.wrap(e);
      }
      // Without a root location only gitSpec1 is usable, so gitSpec0 stays null and
      // resolveLayout's callers must allow for that.
      if (conversion.getRootLocation() != null) {
        gitSpec0 = new SubmoduleSpec(conversion.getRootLocation(),
                                 conversion.getRootSpec(),
                                 effectiveUrl.getUrl());
      }
      else {
        gitSpec0 = null;
      }
      gitSpec1 = new SubmoduleSpec(conversion.getLocation(),
                               conversion.getSpec(),
                               effectiveUrl.getUrl());
      secondIsMigration = false;
    }

    return new BlockResult(new BlockResult(gitSpec1, gitSpec0), secondIsMigration);
  }

  public static void runUpdate(@NotNull UpdateStrategy strategy,
                               FetchType fetchType,
                               @NotNull ClientSession handle,
                               @Nullable CloneCallbacks cloneCallbacks,
                               @NotNull ToolContextArg toolContext,
                               @NotNull ToolListenerArg toolListener,
                               @NotNull ProgressListener listener,
                               @NotNull CancellationToken token)
    throws ApiException3
  {

    // Failing to create the manager is only logged; the strategy still runs, and submodule updates
    // are then skipped because h stays null.
    SubmoduleManager h = null;
    try {
      h = SubmoduleManager.create(handle.getRoot(), false, null, SessionProvider.of(handle),
                                  cloneCallbacks);
    }
    catch (ApiException3 e) {
      LOG.warn(e.getMessage(), e);
    }

    FetchMode mode = toolContext.getFetchMode();
    try {
      // Submodules are updated only when perform reports success, the strategy fetches, and a
      // manager exists.
      if (strategy.perform(handle, toolContext, toolListener, listener, token)
          && strategy.fetch && h != null) {
        updateSubmodulesOf(h, null, true, fetchType, mode, toolListener, listener, token);
      }
    }
    catch (ApiException3 e) {
      // If perform or the first submodule pass throws, a second submodule pass is attempted when
      // fetching is on; its own failure is only logged, and the original exception is rethrown.
      LOG.warn(e.getMessage(), e);
      if (strategy.fetch && h != null) {
        try {
          updateSubmodulesOf(h, null, true, fetchType, mode, toolListener, listener, token);
        }
        catch (ApiException3 retryException) {
          LOG.warn(retryException.getMessage(), retryException);
        }
      }
      throw e;
    }
  }

  private SubmoduleManager(@NotNull Set modifiedSubmodules,
                           @NotNull ProjectEntry2 root,
                           boolean hasModified,
                           boolean needsClone,
                           boolean recursive,
                           AutoInitType autoInitType,
                           @NotNull SessionProvider repoProvider,
                           @Nullable CloneCallbacks cloneCallback,
                           int depth) {

    this.modifiedSubmodules = modifiedSubmodules;
    this.root = root;
    this.hasModified = hasModified;
    this.needsClone = needsClone;
    this.recursive = recursive;
    this.autoInitType = autoInitType;
    this.repoProvider = repoProvider;
    this.cloneCallback = cloneCallback;
    this.depth = depth;
  }

  /**
   * Updates the submodules of root, limited to paths when paths is non-null. The recursive
   * parameter decides whether this call descends into child managers, while the field of the same
   * name only travels into the managers that are opened. Git-labelled paths go through updateOne
   * and SVN-labelled ones through initializeIfNeeded plus the submodule handler.
   */
  public void updateSubmodules(@Nullable Collection paths,
                               boolean recursive,
                               FetchType fetchType,
                               boolean skipModifiedSubmodules,
                               @NotNull ToolListenerArg toolListener,
                               @NotNull FetchMode mode,
                               @NotNull TextSink textSink,
                               @NotNull CancellationToken token)
    throws ApiException3 {

    LOG.info("Updating submodules for " + root + " (recursive=" + recursive
                            + ";skipModifiedSubmodules=" + skipModifiedSubmodules + ")");

    textSink.setText(MenuLabels.translate("Reading submodules information"));
    // The submodule sets are read again here rather than taken from open(), so they reflect the
    // current configuration.
    BlockResult m = collectSubmodules(root, repoProvider);
    Set children = (Set) m.getFirst();
    Set svnChildren = (Set) m.getSecond();
    // The union is used only for the debug log.
    Set allChildren = new HashSet();
    allChildren.addAll(children);
    allChildren.addAll(svnChildren);
    LOG.debug("Found: " + allChildren);
    int childCount = children.size();
    int svnChildCount = svnChildren.size();

    // With no submodules of either kind there is nothing to update.
    if (childCount + svnChildCount == 0)
      return;

    ClientGlobals g = repoProvider.getGlobals();
    SvnFlags flags = SvnFlags.of(root.getDirectory(), g.getConfig().getFs());
    // Example: fetchType on with the AUTO_INIT flag set gives enableFetching true but autoInit
    // false, because autoInit also needs FetchType.always.
    boolean enableFetching = fetchType == FetchType.on
          || fetchType == FetchType.always;
    boolean autoInit = flags.has(SvnFlags.AUTO_INIT)
      && fetchType == FetchType.always;

    if (childCount > 0) {
      for (RepoPath path : (Set<RepoPath>) children) {
        // A non-null paths collection acts as a filter; null means every submodule.
        if (paths != null && !paths.contains(path)) {
          LOG.debug("Ignoring " + path);
          continue;
        }

        textSink.setText(MenuLabels.translate("Updating Git submodule " + path.getName()));

        boolean modified = modifiedSubmodules.contains(path);
        // Example: fetching on, skipModifiedSubmodules true and a modified submodule gives
        // checkout false; with skipModifiedSubmodules false the same submodule is checked out.
        boolean checkout = enableFetching
          && (!skipModifiedSubmodules || !modified);

        LOG.debug(" ... checkout=" + checkout + " (fetch=" + enableFetching
                                + ";modified=" + modified + ")");

        // The child's fetch type is always when auto-init applies, otherwise on or off depending
        // on enableFetching; updateOne fetches on on only when the expected commit is missing.
        SubmoduleManager h
          = updateOne(root, path, checkout, this.recursive, autoInitType,
                      autoInit ? FetchType.always : (enableFetching
                                                     ? FetchType.on : FetchType.off),
                      repoProvider, cloneCallback,
                      new ProgressContextAdapter(textSink), mode, depth);
        // A null manager means the submodule was invalid or not initialized, so neither recursion
        // nor recording happens.
        if (h != null) {
          if (recursive) {
            LOG.debug(" ... recurse");
            // Nested levels always skip modified submodules, regardless of this call's flag.
            h.updateSubmodules(null, recursive, fetchType, true,
                               toolListener, mode, textSink, token);
          }

          // The record names the child repository's own root, unlike the SVN branch below, which
          // records the path under the parent root.
          FileToolItem item = new FileToolItem(h.root, RepoPath.ROOT);

          toolListener.record(item, FileAccess.DEFAULT, false);
        }

        LOG.debug(" ... submodule  done (" + path + ")");
      }
    }

    if (svnChildCount > 0) {
      for (RepoPath path : (Set<RepoPath>) svnChildren) {
        if (paths != null && !paths.contains(path)) {
          LOG.debug("Ignoring " + path);
          continue;
        }

        // SVN submodules are skipped with a warning when GitVersionChecker rejects the configured
        // Git.
        if (!GitVersionChecker.isSupported(g.getConfig())) {
          LOG.warn("SVN submodule '" + path
                                  + "' won't be updated because Git executable is too old.");
          continue;
        }

        LOG.debug("Update SVN submodule " + path);
        textSink.setText(MenuLabels.translate("Updating SVN submodule " + path.getName()));

        // Computed here for the clone continuation, which needs the child location together with
        // its path.
        PathPart child = PathPart.of(root, path);

        // Null means the submodule has no status or URL, may not be initialized, was cancelled, or
        // should not be pulled; in each case the path is skipped.
        SubmoduleManager h
          = initializeIfNeeded(path, root, this.recursive, repoProvider,
                               cloneCallback, autoInitType, depth);
        if (h != null) {
          boolean modified = modifiedSubmodules.contains(path);
          boolean updateSubmodules = enableFetching
            && (!skipModifiedSubmodules || !modified);

          LOG.debug(" ... updateSubmodules=" + updateSubmodules);

          // Recursion is forced when the child has an uninitialized target or was just
          // initialized; otherwise the setting decides, and its new key falls back to the older
          // key, then to false.
          boolean recurse = h.hasModified
            || Settings.getBoolean("submoduleRecurseInUnchangedSvn",
                                Settings.getBoolean("submodule-recurse-in-unchanged-svn", false));

          LOG.debug(" ... recurse=" + recurse);

          if (enableFetching) {
            LOG.debug(" ... fetching");
            RepoHandle repo = repoProvider.open(root);
            try {
              // The handler's result is ORed in, so an update that reports a change also enables
              // recursion.
              recurse |= repo.getSubmoduleHandler().update(path, updateSubmodules,
                                                      autoInit, mode,
                                                      new ProgressContextAdapter(textSink),
                                                      token);
            }
            finally {
              // The parent handle is closed before the clone continuation runs.
              repoProvider.close(repo);
            }
            LOG.debug(" ... recurse still=" + recurse);

            // The clone continues only when a callback exists and the child lacks
            // SvnRepository.CAPABILITY; open() may already have dropped the callback.
            if (cloneCallback != null && h.needsClone) {
              LOG.debug(" ... continuing clone");

              cloneCallback.getCloneContinuation().continueClone(child, path);
            }
          }

          if (recursive) {
            LOG.debug(" ... recursive");

            // Example: skipModifiedSubmodules true, recurse false and a child with two modified
            // submodules gives the message below instead of recursion.
            if (recurse || !skipModifiedSubmodules
                || h.modifiedSubmodules.size() == 0) {
              h.updateSubmodules(null, recursive, fetchType, true,
                                 toolListener, mode, textSink, token);
            }
            else {
              LOG.debug(" ... but not recurse");

              mode.onMessage("Not recursing into "
                                         + PathFormatter.format(path)
                                         + " because it has modified submodules.");
            }
          }

          // Recorded against the parent root and the submodule path whenever the child manager
          // exists, even without fetching.
          toolListener.record(new FileToolItem(root, path),
                                     FileAccess.DEFAULT, false);

          LOG.debug(" ... submodule done (" + path + ")");
        }
      }
    }

    LOG.debug(" ... done");

    // Clears the progress text once every submodule has been handled.
    textSink.setText(null);
  }

  /**
   * Matches value against each constant's value; null or any unknown string is logged and falls
   * back to completelyWithTags.
   */
  private static AutoInitType parseAutoInitType(@Nullable final String value) {
    if (AutoInitType.completely.value.equals(value))
      return AutoInitType.completely;
    else if (AutoInitType.snapshot.value.equals(value))
      return AutoInitType.snapshot;
    else if (AutoInitType.completelyWithTags.value.equals(value))
      return AutoInitType.completelyWithTags;

    LOG.warn("Don't know auto-init type '" + value + "'");
    return AutoInitType.completelyWithTags;
  }

  /**
   * Opens its own handle on repo, asks whether it supports SvnRepository.CAPABILITY, and always
   * closes the handle; parse errors are rethrown wrapped.
   */
  private static boolean hasGitFeature(ProjectEntry2 repo, SessionProvider provider)
    throws ApiException3 {

    RepoHandle handle = provider.open(repo);
    try {
      return handle.getFeatures().supports(SvnRepository.CAPABILITY);
    }
    catch (CherryPickParseException e) {
      throw ApiErrors.wrap(e);
    }
    finally {
      provider.close(handle);
    }
  }

  /**
   * Builds a manager for root by scanning its externals and targets for modified and uninitialized
   * submodules. An invalid handle gives an empty modified set, hasModified false and the clone
   * callback kept as passed.
   */
  private static SubmoduleManager open(
    @NotNull ProjectEntry2 root,
    boolean recursive,
    @Nullable AutoInitType autoInitType,
    @NotNull SessionProvider repoProvider,
    @Nullable CloneCallbacks cloneCallback,
    int depth) throws ApiException3 {

    RepoHandle handle = repoProvider.open(root);
    try {
      Set modifiedSubmodules = new HashSet();
      boolean hasModified = false;

      if (handle.isValid()) {
        SvnConfig config = SvnConfig.of(handle.getContext());
        SvnExternalList externals
                               = SvnExternalList.load(config,
                                                      handle.getRemoteConfig().getUrl());
        // The remote URL of the handle is passed when loading, unlike collectSubmodules, which
        // loads with null.
        for (SvnExternalItem item : (List<SvnExternalItem>) externals.getItems()) {
          RepoPath path = item.getPath();
          // Anything other than Boolean.FALSE counts as modified, so an item whose modified state
          // is null is treated as modified.
          if (!Boolean.FALSE.equals(item.getModified())) {
            modifiedSubmodules.add(path);
          }
        }

        SvnExternalsReader reader = SvnExternalsReader.of(config, false, handle.getConfig());
        for (SvnExternalTarget target : (List<SvnExternalTarget>) reader.listTargets()) {
          RepoPath path = target.getPath();
          // Modified targets are not checked for initialization state.
          if (target.isModified()) {
            modifiedSubmodules.add(path);
            continue;
          }

          // Every unmodified listed target must have a status, or the assertion fails.
          SubmoduleStatus status = Assertions.notNull(reader.findStatus(path));
          if (status.getState() == SubmoduleState.NOT_INITIALIZED) {
            hasModified = true;
          }
        }

        SvnFlags flags
          = SvnFlags.of(root.getDirectory(), handle.getContext().getFs());
        // Without the INIT_SUBMODULES flag and without recursion, the callback is dropped, so this
        // manager will not initialize submodules or continue clones.
        if (!flags.has(SvnFlags.INIT_SUBMODULES)
            && !recursive) {

          cloneCallback = null;
        }
      }

      // Checked after the scan, while the outer handle is still open, through a second handle
      // opened by hasGitFeature.
      boolean needsClone
        = !hasGitFeature(root, repoProvider);

      return new SubmoduleManager(modifiedSubmodules, root, hasModified,
                                  needsClone, recursive, autoInitType,
                                  repoProvider, cloneCallback, depth);
    }
    finally {
      repoProvider.close(handle);
    }
  }

  /**
   * Prepares one SVN submodule and returns a manager for it, or null when it should be skipped. An
   * initialized submodule is opened one level deeper, after its URL is synced when it mismatches.
   * An uninitialized one needs a clone callback and is initialized with a spec taken from
   * resolveLayout when autoInitType is set, or from AutoInitDialog otherwise.
   */
  @Nullable
  private static SubmoduleManager initializeIfNeeded(RepoPath path,
                                                     ProjectEntry2 root,
                                                     boolean recursive,
                                                     @NotNull SessionProvider repoProvider,
                                                     @Nullable CloneCallbacks cloneCallback,
                                                     AutoInitType autoInitType,
                                                     int depth)
    throws ApiException3 {

    LOG.debug(" ... checking");

    SvnLocation url;
    SubmoduleStatus status;

    boolean submoduleCapable;

    RepoHandle handle = repoProvider.open(root);
    try {
      SvnExternalsReader reader = SvnExternalsReader.of(
        SvnConfig.of(handle.getContext()), false, handle.getConfig());

      url = reader.findUrl(path);
      status = reader.findStatus(path);
      // Capability is checked while the reader's handle is open; it only feeds the dialog.
      submoduleCapable = hasGitFeature(root, repoProvider);
    }
    finally {
      repoProvider.close(handle);
    }
    // Without status or URL there is nothing to initialize or update.
    if (status == null || url == null) {
      LOG.debug(" ... status == null || url == null");
      return null;
    }

    PathPart child = PathPart.of(root, path);

    SubmoduleState state = status.getState();
    // A mismatched URL is synced first; the submodule then counts as initialized and is opened
    // below.
    if (state == SubmoduleState.URL_MISMATCH) {
      handle = repoProvider.open(root);
      try {
        handle.getSubmoduleHandler().syncUrl(path, FetchMode.BACKGROUND);
      }
      catch (ApiException3 e) {
        throw new ApiException3(e);
      }
      finally {
        repoProvider.close(handle);
      }
    }
    // Any state other than NOT_INITIALIZED, including a synced URL_MISMATCH, leads to a child
    // manager at depth+1.
    if (state != SubmoduleState.NOT_INITIALIZED) {
      LOG.debug(" ... initialized already");
      return open(child, recursive, autoInitType, repoProvider, cloneCallback,
                  depth+1);
    }

    // A missing callback, possibly dropped in open(), means no initialization.
    if (cloneCallback == null) {
      LOG.debug(" ... should not be initialized");
      return null;
    }
    LOG.debug(" ... initializing");

    FileToolItem item = new FileToolItem(root, path);

    SubmoduleInitOptions options;
    boolean follow;
    boolean snapshot;
    SubmoduleSpec spec;

    // With an auto-init type there is no dialog, and the result is always followed by a pull.
    if (autoInitType != null) {
      LOG.info("Auto-initializing submodule '" + child
                                            + "' in " + autoInitType
                                            + "-mode for " + url + ".");

      BlockResult pair = resolveLayout(item, url, repoProvider.getGlobals(),
                                                   cloneCallback.getCertificateStore());
      // resolveLayout has already shown a message in the cases where it returns null.
      if (pair == null) {
        LOG.warn("Could not determine layout for " + child);
        return null;
      }

      BlockResult pair2 = (BlockResult) pair.getFirst();
      SubmoduleSpec gitSpec0 = (SubmoduleSpec) pair2.getFirst();
      SubmoduleSpec gitSpec1 = (SubmoduleSpec) pair2.getSecond();

      // snapshot and completely take the inner pair's first element; completelyWithTags takes its
      // second element when non-null, otherwise its first.
      if (autoInitType == AutoInitType.snapshot) {
        snapshot = true;
        spec
          = gitSpec0;
      }
      else if (autoInitType == AutoInitType.completely) {
        snapshot = false;
        spec
          = gitSpec0;
      }
      else {
        // Any other enum value fails this assertion.
        Assertions.check(autoInitType
          == AutoInitType.completelyWithTags);

        snapshot = false;
        spec = (gitSpec1 != null) ? gitSpec1
          : gitSpec0;
      }

      follow = true;
    }
    else {
      // The dialog returns null when the user cancels, which skips this submodule.
      options = (SubmoduleInitOptions) new AutoInitDialog(item,
                                                          submoduleCapable,
                                                          url,
                                                          repoProvider,
                                                          cloneCallback).run();
      if (options == null) {
        LOG.debug(" ... cancelled");
        return null;
      }

      spec = options.getSpec();
      snapshot = options.isSnapshot();
      follow = options.shouldPull();
    }

    handle = repoProvider.open(root);
    try {
      // Initialization runs in the parent repository, with snapshot deciding the mode.
      handle.getSubmoduleHandler().initialize(path, spec, snapshot);
    }
    catch (ApiException3 e) {
      throw new ApiException3(e);
    }
    finally {
      repoProvider.close(handle);
    }

    // Without follow the submodule stays initialized, but the caller gets null and so does not
    // fetch or recurse into it.
    if (!follow) {
      LOG.debug(" ... should not pull");
      return null;
    }

    LOG.debug(" ... yes");

    // The new manager has no modified submodules, hasModified true so the caller recurses, and
    // needsClone true so the clone continuation runs; capability is not checked here.
    return new SubmoduleManager(Collections.emptySet(), child, true, true, recursive,
                                autoInitType, repoProvider, cloneCallback, depth+1);
  }

  /**
   * RevSetException from building the location is rethrown as ApiException3.
   */
  private static SvnLocation resolveUrl(SvnLocation parentUrl, RepoPath path)
    throws ApiException3 {
    try {
      return SvnLocation.of(parentUrl.getUrl().append(path.getRelativePath()), parentUrl.getRevision());
    }
    catch (RevSetException e) {
      throw new ApiException3(e);
    }
  }


  /**
   * Brings one Git-labelled submodule to the commit the parent context reports for path. An
   * existing clone is fetched, has its remote refs updated and is checked out. A missing clone is
   * initialized and updated through the parent, if a clone callback exists and the depth rule
   * allows it. The returned manager, opened before any change, is null when no commit is reported
   * or initialization is not allowed.
   */
  @Nullable
  private static SubmoduleManager updateOne(ProjectEntry2 root,
                                            RepoPath path,
                                            boolean checkout,
                                            boolean recursive,
                                            AutoInitType autoInitType,
                                            FetchType fetchType,
                                            @NotNull SessionProvider repoProvider,
                                            @Nullable CloneCallbacks cloneCallback,
                                            @NotNull ProgressListener listener,
                                            FetchMode mode,
                                            int depth)
    throws ApiException3 {

    LOG.debug("Update Git submodule " + path + " (checkout=" + checkout
                            + ";fetchType=" + fetchType + ")");

    GitObjectId expectedId;

    RepoHandle handle = repoProvider.open(root);
    try {
      // A null id means the parent reports nothing for path, so the submodule is not updated.
      expectedId = handle.getContext().headOf(path);
      if (expectedId == null) {
        LOG.debug(" ... invalid");
        return null;
      }
    }
    finally {
      repoProvider.close(handle);
    }

    PathPart child = PathPart.of(root, path);

    // Opened before fetching, so its modified set describes the submodule as it was before this
    // update.
    SubmoduleManager h
      = open(child, recursive, autoInitType, repoProvider, cloneCallback,
             depth+1);

    handle = repoProvider.open(child);
    try {
      // Only a valid child with a head commit is updated in place; every other case falls through
      // to initialization below.
      if (handle.isValid()) {
        // Tracking info is captured before fetch and checkout, so mergeTrackedBranch can tell
        // whether the branch moved meanwhile.
        CommentsResult pair = findTrackingInfo(handle);

        RepoContext2 childContext = handle.getContext();

        GitObjectId headId = childContext.getHeadCommit();
        if (headId != null) {
          for (RemoteConfig remote : (List<RemoteConfig>) RefCatalog.of(childContext,
                                                                        handle.getConfig()).getRemotes()) {

            SvnFlags flags
              = SvnFlags.of(handle.getRootDirectory(), handle.getContext().getFs());

            // off never fetches, always always fetches, and on fetches only when the expected
            // commit is missing; otherwise only remote refs are updated.
            if (fetchType != FetchType.off
                && (fetchType == FetchType.always
                    || !childContext.containsCommit(expectedId))) {
              LOG.debug(" ... fetching");

              handle.getFetcher().fetch(remote, null,
                                              flags.has(SvnFlags.FETCH_FLAG), false,
                                              false, 0, mode, listener);
            }
            else {
              RemoteRefUpdater.updateRefs(remote, handle, mode);
            }

            // Tracking refs are updated for each remote whether or not it was fetched.
            RemoteRefUpdater.updateTracking(remote, handle);
          }

          // No checkout is needed when HEAD already equals the expected commit, or possible when
          // that commit is still missing after fetching.
          if (Objects.equals(expectedId, headId)
              || !childContext.containsCommit(expectedId)) {

            LOG.debug(" ... heads are equal or not present (expected="
                                    + expectedId + ";actual=" + headId + ")");
            return h;
          }

          if (checkout) {
            LOG.debug(" ... checkout");

            // Checks out the expected commit by id, then tries to fast-forward the branch that was
            // current before.
            handle.getCheckout().checkout(new RefLabelImpl(expectedId),
                                               null, false, true, false, mode, listener);

            LOG.debug(" ... fast-forward-merging");

            mergeTrackedBranch(pair, handle, listener, mode);

            return h;
          }

          // Without checkout, the parent's submodule updater may still move the submodule,
          // depending on the class flag.
          if (gitSubmoduleUpdate) {
            LOG.debug(" ... using git-submodule-update");

            RepoHandle parent = repoProvider.open(root);
            try {
              parent.getSubmoduleUpdater().update(path,
                                                                  false, false, mode, listener);
            }
            finally {
              repoProvider.close(parent);
            }
          }

          return h;
        }

        LOG.debug(" ... actual head is null");
      }
      else {
        LOG.debug(" ... repository is not valid");
      }
    }
    finally {
      repoProvider.close(handle);
    }

    // Example: a child manager at depth 1 with allowNestedInit false gets no initialization; at
    // depth 0 only a missing callback prevents it.
    if (cloneCallback == null || (depth >= 1 && !allowNestedInit)) {
      LOG.debug(" ... not initializing");
      return null;
    }

    LOG.debug(" ... performing the update");

    RepoHandle parent = repoProvider.open(root);
    try {
      SubmoduleUpdater updater = parent.getSubmoduleUpdater();
      updater.init(path, true);
      // FetchType.off updates without fetching; on and always both fetch.
      boolean fetch = fetchType != FetchType.off;
      if (!fetch)
        updater.updateWithoutFetch(path, mode);
      else {
        updater.update(path, true, fetch, mode, listener);
      }
    }
    finally {
      repoProvider.close(parent);
    }

    handle = repoProvider.open(child);
    try {
      if (handle.isValid()) {
        // Cleanup only runs if initialization produced a valid repository.
        RefCleanup.clean(handle, mode);
      }
    }
    finally {
      repoProvider.close(handle);
    }

    return h;
  }

  /**
   * Returns the current branch, its tracked branch and HEAD, but only when the tracked branch
   * resolves to HEAD; a detached HEAD, an unknown branch entry, no tracked branch or a diverged
   * branch gives null.
   */
  @Nullable
  private static CommentsResult findTrackingInfo(@NotNull RepoHandle handle)
    throws ApiException3 {
    RepoContext2 c = handle.getContext();

    Branch currentBranch = c.getCurrentBranch();
    if (currentBranch == null) {
      LOG.debug(" ... currentBranch is null");
      return null;
    }

    RefEndpoints branchEntry
      = RefCatalog.of(handle.getContext(), handle.getConfig()).lookup(currentBranch);
    if (branchEntry == null) {
      LOG.debug(" ... branchEntry is null");
      return null;
    }

    BranchRef2 trackedBranch = branchEntry.getDestination();
    if (trackedBranch == null) {
      LOG.debug(" ... trackedBranch is null");
      return null;
    }

    GitObjectId trackedBranchId = c.resolve(trackedBranch);
    GitObjectId headCommit = c.getHeadCommit();

    if (!trackedBranchId.equals(headCommit)) {
      LOG.debug(" ... currentBranch diverged from trackedBranch (trackedBranchId="
                              + trackedBranchId + ";headCommit=" + headCommit + ")");
      return null;
    }

    LOG.debug(" ... yes");

    return new CommentsResult(currentBranch, trackedBranch, headCommit);
  }

  /**
   * Fast-forwards the recorded branch after a checkout by id. The branch must still point at the
   * recorded id, and the tracked branch, resolved again after fetching, must equal the new HEAD.
   * Example: main and its tracked branch both at A beforehand, tracked branch fetched to B and B
   * checked out: main is still A and the tracked branch equals HEAD, so main is brought to B.
   */
  private static void mergeTrackedBranch(@Nullable CommentsResult p,
                                         RepoHandle handle,
                                         ProgressListener ctx,
                                         @NotNull FetchMode mode)
    throws ApiException3 {
    if (p == null) {
      return;
    }

    Branch currentBranch = (Branch) p.getFirst();
    BranchRef2 trackedBranch = (BranchRef2) p.getSecond();

    RepoContext2 c = handle.getContext();

    GitObjectId headCommit = c.getHeadCommit();
    GitObjectId oldId = (GitObjectId) p.getThird();
    GitObjectId trackedBranchId = c.resolve(trackedBranch);

    if (!Objects.equals(oldId, c.resolve(currentBranch))) {
      LOG.debug(" ... current branch has changed");
      return;
    }

    if (!Objects.equals(trackedBranchId, headCommit)) {
      LOG.debug(" ... tracked branch not identical with HEAD");
      return;
    }

    CommitMessage.apply(handle.getContext());

    // Still on the recorded branch, a merge of the tracked branch is enough; otherwise the branch
    // is created at HEAD and checked out.
    Branch active = c.getCurrentBranch();
    if (Objects.equals(currentBranch, active)) {
      // we are still on the branch - ok
      handle.getMerge().merge(trackedBranch, mode);
      return;
    }

    // check out the old branch first
    handle.getBranchCreator().create(currentBranch, headCommit, null, mode);
    handle.getCheckout().checkout(currentBranch, null, false,
                                     false, false, mode, ctx);
  }

  /**
   * Returns the paths of the external items as the first set and those of the reader's targets as
   * the second; updateSubmodules treats them as Git and SVN submodules respectively.
   */
  private static BlockResult collectSubmodules(
    @NotNull ProjectEntry2 root,
    @NotNull SessionProvider repoProvider) throws ApiException3 {

    RepoHandle handle = repoProvider.open(root);
    try {
      SvnConfig config = SvnConfig.of(handle.getContext());
      SvnExternalList externals
                             = SvnExternalList.load(config,
                                                    null);
      Set children = new HashSet();
      for (SvnExternalItem item : (List<SvnExternalItem>) externals.getItems()) {
        children.add(item.getPath());
      }

      SvnExternalsReader reader = SvnExternalsReader.of(config, false, handle.getConfig());
      Set targetChildren = new HashSet();
      for (SvnExternalTarget ext : (List<SvnExternalTarget>) reader.listTargets()) {
        targetChildren.add(ext.getPath());
      }

      return new BlockResult(children, targetChildren);
    }
    finally {
      repoProvider.close(handle);
    }
  }
}
