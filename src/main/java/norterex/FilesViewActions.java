/*
 * Builds and holds every action of the Files view, keyed by ActionKey, across three lookups. These
 * are the main lookup from the base sink, menuActions for the branch context menus and
 * alternateActions for modifier-key variants, the last two both built on the main lookup. The
 * constructor creates shared helpers first, such as the FilesViewContext, clipboard handler,
 * repository tracker, rebase controls and flow actions, and hands the same instances to several
 * actions. Every action passed to the overridden register is also appended to registered, and at
 * the end of construction each of those gets a selection listener on files. reset fires the cache
 * list given to the sync action, and dispose empties the lists.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FilesViewActions extends ActionSink {

  /**
   * Keystroke log menu taken from the log action; FilesViewTargetAction adds it to each file
   * context menu it builds.
   */
  final MenuBuilder contextMenu;
  /**
   * Listener list handed to the sync action; reset fires it with a null event.
   */
  private final ListenerList cache;
  // actions of the branch context menus and the alternate (modifier key) variants of actions
  private final ChainedActionLookup menuActions = new ChainedActionLookup(getLookup());
  private final ChainedActionLookup alternateActions = new ChainedActionLookup(getLookup());
  /**
   * Every action passed through this class's register, in call order and including repeats. It
   * feeds getActionItems and the selection listeners; actions put straight into getLookup() are
   * not in it.
   */
  private final List<MenuBuilder> registered = new ArrayList<>();
  /**
   * The constructor adds the clipboard handler here and to dropHandlers, and adds the author and
   * commit message editors to inplaceEditors.
   */
  protected final List copyHandlers = new ArrayList();
  protected final List inplaceEditors = new ArrayList();
  protected final List dropHandlers = new ArrayList();
  private final Context viewHost;

  public FilesViewActions(ActionHost host, RepositoryPanel params, @NotNull CommitSelectionModel files, @NotNull ActionDecorator caretHost, com.miratra.norterex.MainContext actions, RepositoryManager repositories, RepositoryRefresher modifier, OutputView binding, Context viewHost, PreviewPanel list, RepositoryContextAdapter bundle, PanelManager panels, @NotNull FileTreeModel treeModel, @NotNull WindowLayout layout, KeymapEditor editor, @NotNull MenuBuilder menu, @NotNull CommitTextEditor editText, @NotNull CommitTree commitTree, @NotNull ViewRegistry closeable, @NotNull ViewOptions state, @NotNull CommitMessageHistory history, @NotNull ReviewManager dialogs, @NotNull ToolJob toolJob) {
    super(caretHost);
    // Created before any action because the sync action receives this list when it is constructed.
    cache = new ListenerList();
    this.viewHost = viewHost;
    // Connects the host to the output view first, before any action is built.
    host.setOutput(binding);
    com.miratra.norterex.AppServices manager = actions.getServices();
    TaskRunner console = host.getRunner();
    ThemeSource themeSource = bundle.getBranchModel();
    RepositoryStatus status = manager.getRepositoryStatus();
    // The checkout, cherry-pick, merge, rebase, revert, reset, find-object and alternate merge
    // actions all take this log chooser context.
    LogChooserContext logChooserContext = Assertions.notNull(closeable.findLogChooserContext());
    ProcessSettings repositoryProvider = actions.getProcessSettings();
    // Receives this instance as owner and is passed to many branch, rebase, fetch and submodule
    // actions.
    FilesViewContext context = new FilesViewContext(this, repositoryProvider, params, actions, treeModel);
    MainMenus labels = actions.getMainWindow().getMainMenus();
    LabelMapper labelMapper = labels.getLabelMapper();
    // One handler instance serves as an input of the push action, as a copy handler and as a drop
    // handler.
    ClipboardHandler clipboard = new ClipboardHandler(files, bundle, host);
    CertificateStore workingDir = params.getRepoLocation();
    // Runs before every other register call below, so the global actions are copied while those
    // keys are still free in the main lookup.
    registerCommonActions(files, workingDir, viewHost, repositories, params, list, actions.getGlobalActions(), menu, state, toolJob, labelMapper);
    register(Actions.adminCleanup, new CleanupTrigger(files, workingDir, host));
    register(Actions.preferences, new PreferencesAction(workingDir));
    ProjectBase project = params.getProject();
    // The tracker is created for this selection model and set on it before the repository actions
    // that share it are built.
    RepositoryTracker tracker = project.createTracker(files);
    files.setRepositories(tracker);
    register(Actions.repositoryOpen, new OpenRepositoryAction(tracker, project));
    register(Actions.repositoryClose, new CloseRepositoryAction(tracker, project));
    register(Actions.repositoryOpenInNewWindow, new OpenInNewWindowAction(tracker, project, params));
    register(Actions.repositoryRemove, new RemoveRepositoryAction(tracker, project, params.getAppSettings().getConfirmations(), workingDir));
    register(Actions.repositoryAddGroup, new AddGroupAction(tracker, project, workingDir));
    register(Actions.repositoryRename, new RenameRepositoryAction(tracker, project, workingDir));
    register(Actions.repositoryFavorite, new FavoriteRepositoryAction(tracker, project));
    register(Actions.repositorySearch, new SearchRepositoriesAction(tracker, project, workingDir));
    viewHost.setGroupActions(tracker, repositories, workingDir);
    register(Actions.branchAbort, new AbortAction(files, context, labelMapper, host, history));
    register(Actions.branchAdd, new AddBranchAction(files, host, bundle, context));
    register(Actions.branchAddTag, new AddTagAction(files, host, console));
    register(Actions.checkout, new CheckoutAction(files, logChooserContext, host, bundle, context));
    register(Actions.cherryPick, new CherryPickMenuAction(files, bundle, logChooserContext, context, host, console));
    register(Actions.branchDelete, new DeleteBranchAction(files, commitTree, host));
    register(Actions.merge, new MergeAction(files, bundle, logChooserContext, context, host, console));
    // The local sync and the three rebase controls are built first because the rebase-head-to
    // action receives them. The same instances are then registered under their own keys, with
    // localSync under rebaseToHead.
    SyncAction localSync = SyncAction.create(host, files, logChooserContext, context, console, status);
    RebaseControlAction rebaseContinue = RebaseControlAction.createContinue(files, context, host);
    RebaseControlAction rebaseSkip = RebaseControlAction.createSkip(files, context, host);
    RebaseControlAction rebaseAbort = RebaseControlAction.createAbort(files, context, host);
    register(Actions.rebaseHeadTo, SyncAction.createChild(host, files, logChooserContext, context, console, status, localSync, rebaseContinue, rebaseSkip, rebaseAbort));
    register(Actions.rebaseContinue, rebaseContinue);
    register(Actions.rebaseSkip, rebaseSkip);
    register(Actions.rebaseAbort, rebaseAbort);
    register(Actions.rebaseToHead, localSync);
    register(Actions.rebaseInteractive, new InteractiveRebaseAction(files, context, host, console, closeable, editText));
    register(Actions.branchSplit, new SplitBranchAction(files, context, host, editText));
    register(Actions.branchRename, new RenameBranchAction(files, host));
    register(Actions.branchResetTracking, new ResetTrackingAction(files, host));
    register(Actions.revert, new RevertAction(files, bundle, logChooserContext, context, host, console));
    register(Actions.branchSetTracking, new SetTrackingAction(files, host));
    register(Actions.clearOutput, binding.getClearAction());
    register(Actions.copyCommitMessage, PushBranchAction.createForced(files, host));
    register(Actions.copyCommitId, PushBranchAction.createUnforced(files, host));
    // getActions passes this view's main lookup to the tool bar customizer along with the menu bar
    // and action registry.
    register(Actions.customize, new CustomizeToolbarAction(manager.getToolbarCustomizer().createModel(labels), "settings.toolbar.git", editor, getActions(), labels.getActionRegistry(), labels.getMenuBar(), manager.getPreferences().getSettingsStore(), params.getAppSettings().getSettingsEvents(), workingDir, manager.getShortcutSettings()));
    register(Actions.filter, viewHost.getFilterAction());
    register(Actions.selectCommittableFiles, new SelectCommittableFilesAction(files, viewHost));
    register(Actions.selectDirectory, new SelectDirectoryAction(files, viewHost));
    register(Actions.selectRoot, new SelectRootAction(files, viewHost));
    register(Actions.copyName, CopyFilePathsAction.createName(files, host));
    register(Actions.copyPath, CopyFilePathsAction.createPath(files, host));
    register(Actions.copyRelativePath, CopyFilePathsAction.createRelativePath(files, host));
    // The flow actions are kept in locals because flowContext gathers them all. baseFlowAction is
    // also shared with the alternate finish-feature action, and flowAction is registered under no
    // key of its own.
    FlowSupport baseFlowAction = new FlowSupport(closeable, bundle, host, console);
    FlowConfigureAction configure = new FlowConfigureAction(files, host, bundle, console);
    FinishFeatureAction featureFinish = new FinishFeatureAction(files, host, bundle, baseFlowAction);
    StartFeatureAction featureStart = new StartFeatureAction(files, host, bundle, console);
    FinishHotfixAction hotfixFinish = new FinishHotfixAction(closeable, files, host, bundle, console);
    StartHotfixAction hotfixStart = new StartHotfixAction(files, host, bundle, console);
    StartHotfixHandler flowAction = new StartHotfixHandler(files, host, bundle, bundle);
    FinishReleaseAction releaseFinish = new FinishReleaseAction(closeable, files, host, bundle, console);
    StartReleaseAction releaseStart = new StartReleaseAction(files, host, bundle, console);
    StartSupportAction supportStart = new StartSupportAction(files, host, bundle, console);
    register(Actions.flowConfigure, configure);
    register(Actions.flowFeatureFinish, featureFinish);
    register(Actions.flowFeatureStart, featureStart);
    register(Actions.flowHotfixFinish, hotfixFinish);
    register(Actions.flowHotfixStart, hotfixStart);
    register(Actions.flowIntegrateDevelop, new IntegrateDevelopAction(files, host));
    register(Actions.flowReleaseFinish, releaseFinish);
    register(Actions.flowReleaseStart, releaseStart);
    register(Actions.flowSupportStart, supportStart);
    register(Actions.flowContext, new FlowContextAction(files, configure, featureFinish, featureStart, hotfixFinish, hotfixStart, flowAction, releaseFinish, releaseStart, supportStart));
    AddRemoteAction createProperties = new AddRemoteAction(files, host, actions.getServices(), repositoryProvider, console);
    register(Actions.remoteAdd, createProperties);
    register(Actions.remoteProperties, new RemotePropertiesAction(files, host, manager.getRemoteUrlSettings()));
    register(Actions.remoteDelete, new DeleteRemoteAction(files, host));
    // Single-remote fetch and fetch-more are registered under their own keys and also passed to
    // the combined fetch action, which gets the same credentials, preferences and remote state.
    FetchRemoteAction singleRemoteFetch = new FetchRemoteAction(bundle, files, host, context, treeModel, manager.getCredentialsProvider(), repositoryProvider, bundle, manager.getFetchPreferences(), bundle.getRemoteState(), console);
    FetchMoreAction remoteFetchMore = new FetchMoreAction(files, host, console);
    register(Actions.remoteFetch, singleRemoteFetch);
    register(Actions.remoteFetchMore, remoteFetchMore);
    register(Actions.fetch, new FetchAction(singleRemoteFetch, remoteFetchMore, bundle, files, host, context, treeModel, manager.getCredentialsProvider(), repositoryProvider, bundle, manager.getFetchPreferences(), bundle.getRemoteState(), console));
    // This push-to instance is both the pushTo entry and an input of the push action.
    FilesPushToAction allRemoteFetch = new FilesPushToAction(files, bundle, host, manager.getCredentialsProvider(), repositoryProvider, console);
    register(Actions.push, new FilesPushAction(allRemoteFetch, clipboard, files, bundle, actions.getPushSettings(), host, repositoryProvider, console));
    register(Actions.pushTo, allRemoteFetch);
    register(Actions.pushToGerrit, new PushToGerritAction(files, host, manager.getCredentialsProvider()));
    register(Actions.pull, new PullAction(files, host, manager.getCredentialsProvider(), status));
    register(Actions.pushCommits, new PushCommitsAction(files, host, actions, repositoryProvider, console, status));
    register(Actions.remoteRename, new RenameRemoteAction(files, host, commitTree));
    // The sync action gets the cache list that reset fires.
    register(Actions.sync, new RemoteSyncAction(files, bundle, host, context, bundle, manager.getFetchPreferences(), actions, console, actions.getSyncSettings(), cache, status));
    register(Actions.assumeUnchangedToggle, new ToggleAssumeUnchangedAction(files, host));
    register(Actions.commit, new CommitAction(files, bundle, closeable, panels, host, history, context, status));
    register(Actions.clean, new CleanAction(files, themeSource, console, host));
    register(Actions.delete, new DeleteFilesAction(files, host, repositoryProvider));
    register(Actions.discard, new DiscardAction(files, console, panels, labelMapper, host, context, treeModel, bundle.getFileModel()));
    register(Actions.editLastCommitMessage, new GuardedCommitAction(files, console, host, closeable, bundle));
    register(Actions.ignore, new IgnoreAction(files, console, themeSource, host));
    register(Actions.ignoreReveal, new RevealIgnoreAction(files, actions.getEditorLauncher(), bundle, host));
    // Two index editors exist: the one registered here is built with false, and the one handed to
    // the preview panel with true.
    register(Actions.indexEditor, new IndexEditorAction(files, bundle.getRemoteModel(), list, host, false));
    list.setIndexEditor(new IndexEditorAction(files, bundle.getRemoteModel(), list, host, true));
    register(Actions.squashCommits, new SquashCommitsAction(files, host, editText, closeable, console, actions.getTextEditorSettings(), bundle, workingDir));
    register(Actions.remove, new RemoveFilesAction(files, console, host, bundle.getFileModel()));
    register(Actions.rename, new RenameFileAction(files, console, host));
    register(Actions.reset, new ResetAction(files, logChooserContext, bundle, host, context, console));
    register(Actions.resolve, new ResolveAction(files, host, bundle.getStatusModel()));
    register(Actions.skipWorkTree, new SkipWorkTreeAction(files, host));
    register(Actions.stage, new StageAction(files, console, host, bundle.getFileModel()));
    register(Actions.add, new AddFilesAction(files, host));
    register(Actions.stashApply, new ApplyStashAction(files, themeSource, host));
    register(Actions.stashDrop, new DropStashAction(files, host));
    register(Actions.stashRename, new StashRenameAction(files, console, host));
    // The same stash-files action is registered for saving a selection and is also wrapped by the
    // stash-save actions.
    StashFilesAction stashFiles = new StashFilesAction(files, host, console);
    register(Actions.stashSaveSelection, stashFiles);
    register(Actions.stashSave, StashSaveActions.create(stashFiles, files, actions.getStashSettings(), host, console));
    register(Actions.undoLastCommit, new UndoLastCommitAction(files, bundle, host));
    register(Actions.unstage, new UnstageAction(files, console, host, bundle.getFileModel()));
    register(Actions.worktreeAdd, new AddWorktreeAction(repositories, files, console, host));
    register(Actions.worktreeRemove, new RemoveWorktreeAction(repositories, files, console, host));
    // Configures the preview panel before DiffActions registers the panel's actions and its
    // compare actions are read below.
    list.configure("git.compactChanges", themeSource, state, caretHost);
    // the Changes menu's Copy, Find and view options on the Changes view; keys without a main menu item (take, settings) get a name
    DiffActions.registerAllActions(list, () -> params.getAppSettings().getCompareSettings(), DiffModel.EMPTY, workingDir, new ActionSink(getLookup(), ActionSink.defining(getDecorator())), themeSource);
    register(Actions.previewCompareAutomatic, list.getCompareAutomaticAction());
    register(Actions.previewCompareHeadVsIndex, list.getCompareHeadVsIndexAction());
    register(Actions.previewCompareIndexVsWT, list.getCompareIndexVsWorkingTreeAction());
    register(Actions.repositoryClone, new CloneRepositoryAction(params, files, actions.getRepositoryCloner()));
    register(Actions.repositorySettings, new RelocationTrigger(params, files, host, actions.getServices().getRemoteUrlSettings()));
    register(Actions.repositoryEditConfig, ConfigEditTrigger.create(files, actions.getEditorLauncher(), manager.getUiSettings().getConfigEditorSettings(), bundle, host));
    register(Actions.repositoryEditConfigUser, ConfigEditTrigger.createAll(files, actions.getEditorLauncher(), manager.getUiSettings().getConfigEditorSettings(), bundle, host));
    register(Actions.repositoryAdd, new AddRepositoryAction(params, files, actions.getRepositoryAdder(labelMapper)));
    // Review actions exist only when the review feature reports it is available; the dump action
    // also needs the debug flag.
    if (actions.getReviewFeature().isAvailable()) {
      register(Actions.reviewConfigure, new ConfigureReviewAction(actions, files, host));
      register(Actions.reviewPullRequestCreate, new CreatePullRequestAction(dialogs, files, host, actions));
      register(Actions.reviewSync, new ReviewSyncAction(dialogs, files, host, actions));
      if (DebugFlags.isDebug()) {
        register(Actions.reviewDump, new ReviewDumpAction(files, host));
      }
    }
    register(Actions.bisectStart, BisectActions.createStart(files, host));
    register(Actions.bisectGood, BisectActions.createGood(files, host));
    register(Actions.bisectBad, BisectActions.createBad(files, host));
    register(Actions.bisectExit, BisectActions.createExit(files, host));
    register(Actions.annotate, new AnnotateAction(files, actions.getRepositoryOpener(), host));
    register(Actions.investigate, new InvestigateAction(files, host, list, actions));
    register(Actions.openFiles, new OpenAction(files, bundle.getLogModel(), host));
    register(Actions.showChanges, new ShowChangesAction(files, panels, host, bundle.getConfigurationModel()));
    register(Actions.logRepository, LogRepositoryCommand.createCommand(actions.getLogWindowManager(), files, host));
    // The keystroke log menu is taken from the log action before the action is registered, then
    // decorated under the log key.
    LogAction logAction = LogAction.create(actions.getLogWindowManager(), files, host);
    contextMenu = logAction.createKeystrokeLog();
    register(Actions.log, logAction);
    getDecorator().decorate(contextMenu, Actions.log);  // the file list's menu shows it as Log
    register(Actions.conflictSolver, new ConflictSolverAction(files, bundle.getStatusModel(), host));
    register(Actions.submoduleRegister, new StashChangesAction(files, host, bundle, actions.getCloneSupport(), treeModel));
    register(Actions.submoduleDeactivate, new DeactivateSubmoduleAction(files, host));
    register(Actions.submoduleDeinit, new UnregisterSubmoduleAction(files, host));
    register(Actions.submoduleInit, new InitSubmoduleAction(files, host, labelMapper, context, treeModel));
    register(Actions.submoduleReset, new ResetSubmoduleAction(files, host, context, treeModel));
    register(Actions.submoduleSync, new SubmoduleSyncAction(files, host, context, labelMapper));
    register(Actions.submoduleUnregister, new UnregisterSubmoduleCommand(files, host));
    // Refresh runs through the repository refresher passed in as modifier.
    register(Actions.refresh, new MenuAction(files, modifier));
    register(Actions.viewToolBar, manager.getToolbarCustomizer().createModel(labels));
    // These view-option keys include those FilesView puts on its tool bar. Each filter gets the
    // shared ViewOptions, the selection model and the view host, and createUnlessIndex builds the
    // Unchanged and Ignored toggles.
    register(Actions.viewFromSubmodules, FlagFilter.createFromSubmodulesToggle(state, files, viewHost));
    register(Actions.viewSkipped, new SkippedFilter(state, files, viewHost));
    register(Actions.viewRecursive, FlagFilter.create(state, files, viewHost, ViewOptions::getRecursive, ViewOptions::setRecursive));
    register(Actions.viewUnchanged, FlagFilter.createUnlessIndex(state, files, viewHost, ViewOptions::getUnchangedFiles, ViewOptions::setUnchangedFiles));
    register(Actions.viewUnversioned, new UnversionedFilesFilter(state, files, viewHost));
    register(Actions.viewIgnored, FlagFilter.createUnlessIndex(state, files, viewHost, ViewOptions::getIgnoredFiles, ViewOptions::setIgnoredFiles));
    register(Actions.viewRenameSource, new RenameSourcesFilter(state, files, viewHost));
    register(Actions.viewStaged, new VisibleFilter(state, files, viewHost));
    register(Actions.viewUnchangedAssumed, FlagFilter.createUnchangedAssumedToggle(state, files, viewHost));
    register(Actions.viewStyleMixed, BranchActionBase.create(state, files, viewHost));
    register(Actions.viewStyleIndex, BranchActionBase.createWith(state, files, list, viewHost));
    register(Actions.viewStyleWorkingTree, BranchActionBase.createOther(state, files, list, viewHost));
    register(Actions.windowLayoutSetMain, layout.getSetLayoutAction("main"));
    register(Actions.windowLayoutSetReview, layout.getSetLayoutAction("review"));
    // The maximize and minimize keys map to the panel's second and third views. Full screen,
    // mapped to the first view, is registered only where the shell supports it.
    register(ShellWindow.maximizeKey, params.getSecondView());
    register(ShellWindow.minimizeKey, params.getThirdView());
    if (ShellWindow.fullScreenSupported) {
      register(ShellWindow.fullScreenKey, params.getFirstView());
    }
    register(Actions.windowMaximizeRestore, layout.getMaximizeRestoreAction());
    register(Actions.windowHideView, layout.getHideViewAction());
    register(Actions.windowBranches, layout.getShowViewAction("branches"));
    register(Actions.windowChanges, layout.getShowViewAction("changes"));
    register(Actions.windowCommitMessage, layout.getShowViewAction("message"));
    register(Actions.windowDirectories, layout.getShowViewAction("directories"));
    register(Actions.windowRepositories, layout.getShowViewAction("directories"));
    register(Actions.windowFiles, layout.getShowViewAction("files"));
    register(Actions.windowOutput, layout.getShowViewAction("output"));
    register(Actions.windowJournal, layout.getShowViewAction("outgoing"));
    // Debug-only actions, registered only when the debug flag is set.
    if (DebugFlags.isDebug()) {
      register(Actions.debugLogOpenRepositories, new OpenRepositoriesLogAction(actions.getOpenRepositories()));
      register(Actions.debugEnableRefreshTraceLogging, new RefreshTraceLoggingAction());
    }
    register(Actions.findObject, new FindObjectAction(files, repositories, bundle.getObjectModel(), actions.getLogWindowManager(), bundle, context, status, console, host, workingDir));
    AppMenuActions.register(this, actions, host.getRunner(), workingDir);
    // Alternates go into alternateActions, not through register, so they are not in registered and
    // get no selection listener here.
    registerAlternate(Actions.merge, new AlternateMergeAction(files, logChooserContext, host, context));
    registerAlternate(Actions.rebaseHeadTo, new AlternateRebaseAction(files, console, closeable, context, host));
    registerAlternate(Actions.checkout, new AlternateCheckoutAction(files, status, host, bundle, context));
    registerAlternate(Actions.flowFeatureFinish, new AlternateFinishFeatureAction(files, host, bundle, baseFlowAction));
    // The reset alternate here and the reset menu entry below each get null as the second argument
    // and their own new OperationSet.
    registerAlternate(Actions.reset, new ResetAllCommitAction(files, null, host, new OperationSet()));
    registerAlternate(Actions.log, new PushCommitAction(files, host, actions.getLogWindowManager()));
    registerAlternate(Actions.push, new AlternatePushAction(files, bundle, host, manager.getCredentialsProvider(), repositoryProvider, console));
    registerAlternate(Actions.copyCommitId, new AlternateCopyCommitIdAction(files, host));
    this.copyHandlers.add(clipboard);
    // Branch-menu variants go into menuActions, which the menus from createFileAction read through
    // getActionLookup.
    registerMenu(Actions.log, new LogMenuAction(files, host, actions.getLogWindowManager()));
    registerMenu(Actions.reset, new ResetCommitAction(files, null, host, new OperationSet()));
    registerMenu(Actions.checkout, new CheckoutMenuAction(files, bundle, context, host));
    registerMenu(Actions.merge, new MergeMenuAction(files, context, files, host));
    registerMenu(Actions.cherryPick, new CherryPickMenuAction(files, context, host));
    registerMenu(Actions.revert, new RevertMenuAction(files, context, host));
    registerMenu(Actions.rebaseHeadTo, new RebaseMenuAction(files, console, closeable, context, host));
    registerMenu(Actions.branchAdd, new AddBranchMenuAction(files, host, bundle, context));
    registerMenu(Actions.branchAddTag, new AddTagMenuAction(files, host, console));
    registerMenu(Actions.copyCommitId, new AlternateCopyCommitIdAction(files, host));  // of the selected branch
    // The in-place editors go straight into the main lookup and so skip registered. The cast
    // requires every entry in inplaceEditors to be a MenuBuilder, or it throws ClassCastException.
    this.inplaceEditors.add(new EditAuthorAction(files, host, editText, console, bundle, workingDir));
    this.inplaceEditors.add(new EditCommitMessageDialog(files, host, editText, closeable, console, bundle, bundle, workingDir));
    inplaceEditors.forEach(item -> getLookup().register((MenuBuilder) item));
    this.dropHandlers.add(clipboard);
    // Listeners are added only here, so an action registered after construction gets none.
    registered.forEach(action -> files.addListener(action::refreshState));  // their menu items (and keys) follow the selection
  }

  /**
   * Builds a file context menu over the branch-menu lookup, so entries from registerMenu are the
   * ones it finds first. params must be a ProjectView to be passed as the menu's view.
   */
  @NotNull
  public AbstractCommitContextMenu createFileAction(ContextMenuHost root, RepositoryPanel params) {
    return new FilesViewTargetAction(this, getActionLookup(), root, params);
  }

  /**
   * Fires the cache list with a null event; the cast types the null argument as Object.
   */
  public void reset() {
    cache.fire((Object) null);
  }

  /**
   * Each action is also appended to registered in call order, so registering one key twice leaves
   * both actions in the list.
   */
  @Override
  public void register(@NotNull ActionKey key, @NotNull MenuBuilder action) {
    super.register(key, action);
    registered.add(action);
  }

  // the variant of an action run with the modifier key held
  void registerAlternate(@NotNull ActionKey key, @NotNull MenuBuilder action) {
    alternateActions.registerConfigured(key, action, getDecorator());
  }

  // the action offered in the branch context menus under the key
  void registerMenu(@NotNull ActionKey key, @NotNull MenuBuilder action) {
    menuActions.registerConfigured(key, action, getDecorator());
  }

  // makes the window-wide actions and the window's local menu item available in this view
  private void registerCommonActions(CommitSelectionModel files, CertificateStore workingDir, Context viewHost, RepositoryManager repositories, RepositoryPanel params, PreviewPanel list, ActionLookup globalActions, MenuBuilder menu, ViewOptions state, ToolJob toolJob, LabelMapper labelMapper) {
    // These three go through register, so they are in registered and get selection listeners.
    register(Actions.localMenuItem, menu);
    register(Actions.previewReload, list.getReloadAction());
    register(Actions.previewUndo, list.getUndoAction());
    // Copies each global action whose key is not yet in the main lookup, so an action already
    // registered under a key keeps it. The copies go straight into the lookup and skip registered,
    // and the raw set is cast to Set<ActionKey> unchecked.
    for (ActionKey key : (java.util.Set<ActionKey>) globalActions.getActionIds()) {
      if (getLookup().findAction(key) == null) {
        getLookup().register(globalActions.getAction(key));
      }
    }
  }

  // all actions of the view by key
  @NotNull
  public ActionLookup getActions() {
    return getLookup();
  }

  // the actions of the branch context menus, falling back to the view's actions
  @NotNull
  public ActionLookup getActionLookup() {
    return menuActions;
  }

  // the alternate actions for commits, falling back to the view's actions
  @NotNull
  public ActionLookup getCommitLookup() {
    return alternateActions;
  }

  // the actions offered for the tool bar, in registration order
  @NotNull
  public Collection getActionItems() {
    return new ArrayList<>(registered);
  }

  // the context menu of the Files view's file list
  @NotNull
  public AbstractCommitContextMenu createMenu(@NotNull ActionSource source, @NotNull RepositoryPanel params) {
    return createFileAction(viewHost, params);
  }

  /**
   * Empties the four lists, so getActionItems returns an empty collection afterwards; the lookups
   * keep their actions.
   */
  public void dispose() {
    registered.clear();
    copyHandlers.clear();
    inplaceEditors.clear();
    dropHandlers.clear();
  }
}
