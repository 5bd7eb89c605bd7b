/*
 * Builds and owns the action table of one commit log window. The constructor checks its required
 * inputs and derives shared helpers from the log context and log model, such as the rebase config,
 * merge settings and command context. It then registers each window, view, branch, stash, bisect,
 * review and push action under its key through the inherited register. A second lookup, a
 * ChainedActionLookup layered on the inherited one, holds alternative builders for some keys and a
 * few entries without a key. After construction, the bind methods hook these lookups into the
 * files view, the commit list and the file logs, and createPopupMenu hands this object to a
 * LogPopupMenuBuilder.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action sink for one log window; every action it holds is registered in the constructor, and the
 * public methods only read or wire the lookups it has built.
 */
final class LogActionRegistry extends ActionSink {
	/**
	 * One DefaultState shared by every instance and handed to the ActionSink constructor.
	 */
	private static final DefaultState defaultState = new DefaultState();
	/**
	 * Read once when the class initializes; because the field is static final, a later change to
	 * the property does not reach isFileLogPathEnabled while the class stays loaded.
	 */
	private static final boolean useFileLogPath = new ExternalToolFileLogPathProperty().getValue();

	/**
	 * Taken from logContext.getActions() during construction and returned unchanged by
	 * getActionSet.
	 */
	private final NavigationMenu actionSet;
	/**
	 * Second lookup layered on this sink's own; it is set only after all the addAction calls, and
	 * every registerAction call needs it to be set already.
	 */
	private final ChainedActionLookup actionRegistry;
	/**
	 * Kept for LogPopupMenuBuilder, which reads its file system and row source.
	 */
	final LogContext logContext;
	/**
	 * The drop target passed in; LogPopupMenuBuilder asks it for list-driven menu items, and the
	 * review comment and pull request actions take it as their host.
	 */
	final RefDropTarget commandHost;

	public LogActionRegistry(@NotNull LogModel logModel, @NotNull ShellWindow shell, CommitListModel commitListModel,
			@NotNull TaskScheduler fileActionContext, @NotNull CommitLogView logView,
			@NotNull FilterSource filterSource,
			@NotNull LogFilesView filesView, LogContext logContext, RefreshOptions2 refreshOptions,
			CommandSource commands, RefreshListener refreshListener, LogGraphLoader graphLoader,
			@NotNull ActionHandler actionHandler, RootSelectorModel rootSelector, @Nullable MergeTarget mergeTarget,
			@NotNull FileLogs fileLogs, @NotNull ChangeListLayout changeListLayout, @NotNull ToolBarModel viewToolBar,
			@NotNull CommitTree commitTree, @NotNull CommitQuery commitQuery, @NotNull RefDropTarget dropTarget,
			@NotNull RepoWatcher remoteSource, @NotNull DropHandler dropHandler,
			@NotNull PluginHost pluginHost, @NotNull OperationSet operations, @NotNull LogUiContext uiContext) {
		// logContext must be non-null here, because the superclass call dereferences it before any
		// argument is checked.
		super(logContext.getMenuFactory().getShortcuts(), defaultState, logContext.getSettings());
		// the review settings are those of the plugins' services
		final SettingsHost prefs = pluginHost;

		// Required arguments are checked in order, and the first null one throws
		// IllegalArgumentException with a number naming it, so nothing gets registered; for
		// example, a null shell gives "Argument 1 for @NotNull parameter must not be null".
		// commitListModel, logContext and commands are not checked here but must be non-null,
		// since methods are called on each of them below.
		if (logModel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else if (shell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"1"));
		} else if (fileActionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"3"));
		} else if (logView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"4"));
		} else if (filterSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"5"));
		} else if (filesView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"6"));
		} else if (actionHandler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"12"));
		} else if (fileLogs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"15"));
		} else if (changeListLayout == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"16"));
		} else if (viewToolBar == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"17"));
		} else if (commitTree == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"18"));
		} else if (commitQuery == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"19"));
		} else if (dropTarget == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"20"));
		} else if (remoteSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"21"));
		} else if (dropHandler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"22"));
		} else if (prefs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"23"));
		} else if (pluginHost == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"24"));
		} else if (operations == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"25"));
		} else {
			// The fields are set only on this path; a throwing branch leaves no constructed
			// instance, so no object ever exists with them unset.
			this.logContext = logContext;
			this.commandHost = dropTarget;
			// Display of the shell; the PathListAction copy actions, including the alternative
			// copy-id builder further down, are created against it.
			Display display = shell.getShell().getDisplay();
			ThemeSource themeSource = logContext.getThemeSource();
			BranchInfo branchInfo = logContext.getBranchInfo();
			this.actionSet = logContext.getActions();
			RefStore refStore = logContext.getRefStore();
			LinkTable links = logContext.getLinks();
			// Root read once and reused for the window binding and for the review sync action.
			ConnectionSettings root = logModel.getRoot(false);
			RepoBinding repoBinding = logContext.getWindow().bind(root);
			CertificateStore certificates = commands.getCertificates();
			Session session = logContext.getSession();
			// what the merge, rebase and push commands of the log work with
			RebaseConfig rebaseConfig = new RebaseConfig(certificates, logContext.getTaskQueue(), new java.io.File(System.getProperty("java.io.tmpdir")));
			// Loaded once per registry and shared by the three rebase actions and the alternative
			// rebase builder.
			RebaseOptions rebaseOptions = RebaseOptions.load();
			// Shared by checkout, the two tracking commands and the alternative merge builders.
			CommandContext commandContext = new CommandContext(fileActionContext, commands, certificates, logContext, logModel);
			// Shared by checkout, the alternative merge builder for checkout and the
			// merge-with-log builder.
			MergeSettings mergeSettings = MergeSettings.load(certificates);
			// Shared by the pull request creation action and the pull action.
			ActionBinder actionBinder = new ActionBinder(commands);
			this.addAction(ShellWindow.fileCloseKey, shell.getCloseAction());
			// Full screen is registered only where ShellWindow reports support for it; otherwise
			// this key gets no action here.
			if (ShellWindow.fullScreenSupported) {
				this.addAction(ShellWindow.fullScreenKey, shell.getFullScreenAction());
			}

			this.addAction(ShellWindow.maximizeKey, shell.getMaximizeAction());
			this.addAction(ShellWindow.minimizeKey, shell.getMinimizeAction());
			// Exit here and preferences below are registered only when not running on macOS.
			if (!OsUtil.isMacOs()) {
				this.addAction(norterex.Actions.exit, new StatusAction(logContext.getStatus().getLabel()));
			}

			this.addAction(ViewActions.refresh, new ActivateAction(logModel, refreshListener));
			this.addAction(ViewActions.openWorkingTree, new DeferredFileOperation(logModel, logContext
					.getDeferredTarget(), true));
			// These copy actions share logModel and the shell's display; copyName also gets an
			// alternative builder in the chained lookup further down.
			this.addAction(ViewActions.copyMessage, PathListAction.createListPathsAction(logModel, display));
			this.addAction(ViewActions.copyName, PathListAction.createCopyFileNameAction(logModel, display));
			this.addAction(ViewActions.copyRelativePath, PathListAction.createCopyPathsAction(logModel, display));
			this.addAction(ViewActions.copySha, PathListAction.createCopyNamesAction(logModel, display));
			LogActionRegistryMenu menuFactory = logContext.getMenuFactory();
			// the log's own Push and Show Unchanged Files get the icons of the main window's (a tool bar leaves out an item without one)
			menuFactory.getShortcuts().register(ViewActions.pushBranches, "Push Branches").setIconTooltip(Icons.pushIcon(), "Push Branches");
			menuFactory.getShortcuts().register(ViewActions.viewUnchangedFiles, "Show Unchanged Files").setIconTooltip(Icons.unchangedIcon(), "If selected, unchanged files will be shown.");
			this.addAction(SearchAction.key, new SearchAction(this.getSink(), menuFactory.getLabelLookup(), refStore,
					certificates));
			this.addAction(ViewActions.customize, new ToolbarSettingsAction(actionSet, "settings.log.toolbar.git",
					this.getItems(), this.getLookup(), menuFactory.getShortcuts(), menuFactory.getMenuModel(),
					logContext.getTerminal().getOutput(), logContext.getLogLinks(), certificates, logContext.getEventBus()));
			this.addAction(ViewActions.filter, filterSource.getFilter());
			if (!OsUtil.isMacOs()) {
				this.addAction(norterex.Actions.preferences, new PreferencesAction(pluginHost, certificates));
			}

			// revealCommit and the two commit selectors share actionHandler and certificates; the
			// chained lookup later adds two more CommitNavigationAction entries built from the
			// same inputs.
			this.addAction(ViewActions.revealCommit, CommitNavigationAction.createRevealAction(logModel, graphLoader,
					actionHandler, rootSelector, certificates));
			this.addAction(ViewActions.gotoChildrenCommit, CommitSelector.createDirSelector(logModel, logView,
					actionHandler, logContext.getNavigator(), certificates));
			this.addAction(ViewActions.gotoParentsCommit, CommitSelector.createFileSelector(logModel, logView,
					actionHandler, logContext.getNavigator(), certificates));
			// Four calls wire the commit list's options into this sink and its context, one of
			// them under the option key git.log.compactChanges with the theme source.
			commitListModel.bind(this.getSink(), this.getContext());
			commitListModel.addOptions("git.log.compactChanges", themeSource, this.getSink(), this.getContext());
			commitListModel.addOptions(this.getSink(), this.getContext());
			commitListModel.addOptions(certificates, this.getSink(), this.getContext());
			// logModel fills both of the first two BlameAction parameters.
			this.addAction(ViewActions.annotate, new BlameAction(logModel, logModel,
					fileActionContext, commands.getContext()));
			this.addAction(ViewActions.investigate, new ShowPathAction(logModel, commitListModel, logContext
					.getUndoState(), certificates));
			this.addAction(ViewActions.compare, new ShowChangesAction(logModel, fileActionContext, refreshOptions,
					session, certificates, commands.getContext()));
			this.addAction(ViewActions.compareWithWorkingTree, new DiffAction(logModel, fileActionContext,
					refreshOptions, session, commands.getContext(), certificates));
			this.addAction(ViewActions.open, new SelectionProcessor(logModel, fileActionContext, logContext
					.getRowSource(), logContext.getExecutor()));
			this.addAction(ViewActions.log, new RevealCommentAction(logModel, logView, refreshOptions,
					fileActionContext, commands.getContext()));
			this.addAction(ViewActions.saveAs, new SaveFileCommand(logModel, fileActionContext, refreshOptions,
					certificates));
			this.addAction(ViewActions.viewSetAnchorCommit, new CommitListAction(logView));
			// This is the action that bindRefreshAction later hands to the files view once that
			// view is ready.
			this.addAction(ViewActions.viewUnchangedFiles, new ToggleRecursiveAction(filesView));
			// The tool bar model passed in is itself the action for this key.
			this.addAction(norterex.Actions.viewToolBar, viewToolBar);
			this.addAction(norterex.Actions.newWindow, logContext.getWindowManager()
					.createNewRepositoryWindowAction());
			// Two layout presets, main and review, then maximize/restore and hide, then one item
			// per named view: changes, comments, graph, details, files, output and branches.
			this.addAction(ViewActions.windowLayoutSetMain, changeListLayout.createLayoutItem("main"));
			this.addAction(ViewActions.windowLayoutSetReview, changeListLayout.createLayoutItem("review"));
			this.addAction(ViewActions.windowMaximizeRestore, changeListLayout.createMaximizeItem());
			this.addAction(ViewActions.windowHideView, changeListLayout.createHideItem());
			this.addAction(ViewActions.windowPreview, changeListLayout.createViewItem("changes"));
			this.addAction(ViewActions.windowComments, changeListLayout.createViewItem("comments"));
			this.addAction(ViewActions.windowCommits, changeListLayout.createViewItem("graph"));
			this.addAction(ViewActions.windowDetails, changeListLayout.createViewItem("details"));
			this.addAction(ViewActions.windowFiles, changeListLayout.createViewItem("files"));
			this.addAction(ViewActions.windowOutput, changeListLayout.createViewItem("output"));
			this.addAction(ViewActions.windowRefs, changeListLayout.createViewItem("branches"));
			this.addAction(ViewActions.branchAddTag, new OpenDiffAction(logModel, commands, logContext.getTerminal()
					.getOutput()));
			// The one OperationSet passed in is shared by branch add, cherry-pick, merge, revert,
			// reset, the three stash actions and pull.
			this.addAction(ViewActions.branchAdd, new BranchAddAction(logModel, commands, logContext.getConfig(),
					operations));
			// Checkout goes through commandContext rather than through commands directly, as do
			// the two tracking commands below.
			this.addAction(ViewActions.checkout, new ApplyTargetCommand(logModel, commandContext, logContext.getConfig(),
					mergeSettings));
			this.addAction(ViewActions.cherryPick, new CherryPickCommand(logModel, mergeTarget, commands, operations));
			this.addAction(ViewActions.branchDelete, new DeleteBranchAction(logModel, commitTree, commands));
			this.addAction(ViewActions.merge, new MergeLogAction(logModel, refreshOptions, commands, mergeTarget,
					operations));
			this.addAction(ViewActions.revert, new CommitDragHandler(logModel, commands, operations));
			// The three rebase actions share rebaseConfig and rebaseOptions; the head-to and
			// interactive variants also take refStore and links.
			this.addAction(ViewActions.rebaseHeadTo, new RebaseWithLogAction(logModel, rebaseConfig, rootSelector, refStore,
					links, rebaseOptions));
			this.addAction(ViewActions.rebaseToHead, new RebaseToHeadAction(logModel, rebaseConfig, rootSelector,
					rebaseOptions));
			this.addAction(ViewActions.rebaseInteractive, new RebaseAction(logModel, rebaseConfig, rebaseOptions, refStore,
					links));
			this.addAction(ViewActions.diffSection, new DiffSectionAction(logModel, commands));
			this.addAction(ViewActions.reset, new OpenFileAction(logModel, logContext.getFiles(), commands, operations));
			// clearOutput comes from fileLogs; bindFileLogs later builds a menu that holds only
			// this key.
			this.addAction(ViewActions.clearOutput, fileLogs.createClearAction());
			this.addAction(ViewActions.branchSetTracking, new SetTrackingCommand(logModel, commandContext));
			this.addAction(ViewActions.branchResetTracking, new StopTrackingCommand(logModel, commandContext));
			this.addAction(ViewActions.stashApply, new OpenCommitAction(logModel, commands, operations));
			this.addAction(ViewActions.stashDrop, new DiscardChangesAction(logModel, commands, operations));
			this.addAction(ViewActions.stashSave, new UpdateAction(logModel, commands, logContext.getConfig()
					.getUpdateSettings(), operations, logContext.getTerminal().getOutput()));
			// The four bisect keys map to the four LogOperation factories, each given logModel and
			// commands.
			this.addAction(norterex.Actions.bisectStart, LogOperation.rootOperation(logModel, commands));
			this.addAction(norterex.Actions.bisectGood, LogOperation.branchOperation(logModel, commands));
			this.addAction(norterex.Actions.bisectBad, LogOperation.commitOperation(logModel, commands));
			this.addAction(norterex.Actions.bisectExit, LogOperation.logOperation(logModel, commands));
			// Sync gets this registry, dropHandler and the root read above; the adapter returns
			// that root as its request.
			this.addAction(ViewActions.reviewSync, new LogRepositoryAdapter(this, dropHandler, root));
			this.addAction(ViewActions.reviewCommentCreate, new ReviewCommentAction(commandHost, logModel, commands));
			// Next and previous comment come straight from the commit list's forward and backward
			// cursors.
			this.addAction(ViewActions.previewCommentNext, commitListModel.forwardCursor());
			this.addAction(ViewActions.previewCommentPrevious, commitListModel.backwardCursor());
			this.addAction(ViewActions.reviewPullRequestCreate, new MergeActionHandler(commandHost, logModel, actionBinder));
			// The next three review actions exist only when the plugin host's review settings are
			// enabled, and the database dump also needs debug mode. Sync, comment creation and
			// pull request creation above are registered either way.
			if (prefs.getReviewSettings().isEnabled()) {
				this.addAction(ViewActions.reviewShowClosedPullRequests, new PullRequestsAction(logModel, remoteSource));
				// reviewConfigure builds its own OperationService from the task queue, the
				// certificates and the hosting accounts.
				this.addAction(ViewActions.reviewConfigure, new ReviewConfigureAction(logModel, new OperationService(logContext.getTaskQueue(), commands.getCertificates(), logContext.getHostingAccounts())));
				if (DebugFlags.isDebug()) {
					this.addAction(ViewActions.reviewDumpDatabase, new ReviewDumpAction(logModel, commands));
				}
			}

			this.addAction(ViewActions.groupBranchCommitTogether, new BranchDragHandler(graphLoader, logModel));
			this.addAction(ViewActions.includeTrackedRemoteBranches, new MoveDragHandler(rootSelector, logModel));
			this.addAction(ViewActions.pull, new CommitActionHandler(operations, commitQuery, logContext.getConfig(),
					logModel, actionBinder, logContext.getChangesPane(), logContext.getBranchList(), logContext
							.getHistory(), logContext.getSubmodules(), refStore));
			// One RepoRunner, built from the window binding's runner and the submodules, is shared
			// by push and push-to.
			RepoRunner repoRunner = new RepoRunner(repoBinding.getRunner(), logContext.getSubmodules());
			// Push and push-to receive identical arguments.
			this.addAction(ViewActions.pushBranches, new PushAction(logModel, rebaseConfig, repoRunner, logContext
					.getSelection(), logContext.getDiffs(), refreshOptions, logContext.getChangesPane(), logContext
							.getBranchList(), refStore));
			this.addAction(ViewActions.pushTo, new PushToAction(logModel, rebaseConfig, repoRunner, logContext
					.getSelection(), logContext.getDiffs(), refreshOptions, logContext.getChangesPane(), logContext
							.getBranchList(), refStore));
			// Created after every addAction above and before the first registerAction, which
			// dereferences this field; creating it any later would throw NullPointerException
			// there. It wraps the lookup filled above.
			this.actionRegistry = new ChainedActionLookup(this.getLookup());
			// Alternative builders for keys that already have an action above. Checkout gets a
			// merge command titled with the merge label, and merge gets a merge-with-log command
			// that keeps its own title. rebaseHeadTo gets a cherry-pick action titled with the
			// rebase label, and copyName gets a copy-id action that keeps its own title.
			this.registerAction(ViewActions.checkout, MergeTexts.getMergeLabel(), new MergeCommand(logModel, commandContext,
					branchInfo, logContext.getConfig(), mergeSettings));
			this.registerAction(ViewActions.merge, (String) null, new MergeWithLogCommand(logModel, refreshOptions,
					mergeTarget, mergeSettings, commandContext));
			this.registerAction(ViewActions.rebaseHeadTo, RebaseTexts.getRebaseHeadToLabel(), new CherryPickAction(
					logModel, refStore, links, rebaseOptions, rebaseConfig));
			this.registerAction(ViewActions.copyName, (String) null, PathListAction.createCopyIdAction(logModel,
					display));
			// Entries registered without a key: compare with head, compare with selected, and the
			// review list.
			this.actionRegistry.register(CommitNavigationAction.createCompareWithHead(logModel, graphLoader,
					actionHandler, rootSelector, certificates));
			this.actionRegistry.register(CommitNavigationAction.createCompareWithSelected(logModel, graphLoader,
					actionHandler, rootSelector, certificates));
			this.actionRegistry.register(new ReviewListAction(logModel, commands));
		}
	}

	/**
	 * Non-null for any constructed instance, since the constructor either sets the field or
	 * throws.
	 */
	public ActionLookup getActionRegistry() {
		return this.actionRegistry;
	}

	/**
	 * The action is looked up when the view reports ready rather than now, so it is resolved
	 * against this sink's lookup at that moment.
	 */
	public void bindRefreshAction(LogFilesView filesView) {
		filesView.whenReady((view) -> {
			view.setAction(this.getLookup().getAction(ViewActions.viewUnchangedFiles));
		});
	}

	/**
	 * Each call builds a fresh navigation menu of the diff navigation actions and passes it, with
	 * this sink's lookup, to the commit list.
	 */
	public void bindLogSettings(CommitListModel commitListModel) {
		NavigationMenu navigationMenu = new NavigationMenu();
		DiffActions.addNavigationActions(navigationMenu);
		commitListModel.addOptions(navigationMenu, this.getLookup());
	}

	/**
	 * Each call builds a fresh menu holding only clearOutput and binds it, with this sink's
	 * lookup, to the given file logs.
	 */
	public void bindFileLogs(FileLogs fileLogs) {
		NavigationMenu navigationMenu = new NavigationMenu();
		navigationMenu.addAction(ViewActions.clearOutput);
		fileLogs.bind(navigationMenu, this.getLookup());
	}

	public NavigationMenu getActionSet() {
		return this.actionSet;
	}

	@NotNull
	public PopupMenuBase createPopupMenu(@NotNull LogModel logModel, @NotNull CommandSource commands) {
		LogPopupMenuBuilder popupMenu = new LogPopupMenuBuilder(this, logModel, commands);
		if (popupMenu == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return popupMenu;
		}
	}

	/**
	 * Resolves 21 keys through the given lookup rather than this sink's own and returns the
	 * results in a raw HashSet, so duplicates collapse. It covers every key LogPopupMenuBuilder
	 * adds, plus branchAdd from norterex.Actions and includeTrackedRemoteBranches.
	 */
	public Set collectActionIds(ActionLookup lookup) {
		Set set = new HashSet<>();
		set.add(lookup.findAction(norterex.Actions.branchAdd));
		set.add(lookup.findAction(ViewActions.checkout));
		set.add(lookup.findAction(ViewActions.stashSave));
		set.add(lookup.findAction(ViewActions.stashApply));
		set.add(lookup.findAction(ViewActions.revealCommit));
		set.add(lookup.findAction(ViewActions.revealCommitExtend));
		set.add(lookup.findAction(ViewActions.revealCommitWithHead));
		set.add(lookup.findAction(ViewActions.merge));
		set.add(lookup.findAction(ViewActions.rebaseHeadTo));
		set.add(lookup.findAction(ViewActions.pull));
		set.add(lookup.findAction(ViewActions.pushBranches));
		set.add(lookup.findAction(ViewActions.pushTo));
		set.add(lookup.findAction(ViewActions.pushToGerrit));
		set.add(lookup.findAction(ViewActions.reviewPullRequestCreate));
		set.add(lookup.findAction(ViewActions.diffSection));
		set.add(lookup.findAction(ViewActions.branchDelete));
		set.add(lookup.findAction(ViewActions.stashDrop));
		set.add(lookup.findAction(ViewActions.branchSetTracking));
		set.add(lookup.findAction(ViewActions.branchResetTracking));
		set.add(lookup.findAction(ViewActions.copyName));
		set.add(lookup.findAction(ViewActions.includeTrackedRemoteBranches));
		return set;
	}

	// Registers an alternative builder for the key; a non-null title replaces the builder's own.
	private void registerAction(@NotNull ActionKey actionKey, @Nullable String title, @NotNull MenuBuilder builder) {
		// A null key or builder throws IllegalArgumentException before anything is registered.
		if (actionKey == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else if (builder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"2"));
		} else {
			// Registered with this sink's decorator, so alternative builders are decorated like
			// the primary actions.
			this.actionRegistry.registerConfigured(actionKey, builder, this.getDecorator());
			// With a null title, the builder keeps whatever title and label it set for itself.
			if (title != null) {
				builder.setTitle(title);
				builder.setLabel(title);  // shown in the menus over the key's name (the tree's Merge read "Check Out...")
			}

		}
	}

	// Registers the action for the key in this registry's lookup, decorated like all its actions.
	private void addAction(@NotNull ActionKey actionKey, @NotNull MenuBuilder action) {
		this.register(actionKey, action);
	}

	// Registers the action of the menu item for the key.
	private void addAction(@NotNull ActionKey actionKey, @NotNull ActionItem item) {
		this.register(actionKey, item.toAction());
	}

	/**
	 * Returns the flag fixed at class load; LogContextMenu uses it to decide whether its popup
	 * helper gets a repository path.
	 */
	static boolean isFileLogPathEnabled() {
		return useFileLogPath;
	}
}
