/*
 * Builds the application's menu bar, the action lists for toolbars and popups, and two small
 * navigation menus, and records titles and shortcuts in a ShortcutRegistry. The constructor builds
 * the bar once. Most items go through addItem, which registers a key with its title in the shared
 * registry, appends the key to a MenuStructure and returns a builder for chained accelerator, icon
 * and tooltip setters. Once the bar is finished, a label map is derived from the bar and the
 * registry. Platform checks move some items between menus on macOS, and the hosting setting
 * decides whether the pull request menu is built.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.eclipse.swt.SWT;

import org.jetbrains.annotations.NotNull;

public final class MainMenus {
    /**
     * Written by addItem and by the helper classes that receive it while buildMenuBar runs, so it
     * must be assigned before the bar is built.
     */
    private final ShortcutRegistry actionRegistry;
    /**
     * Read only by buildMenuBar, to decide whether the pull request menu is built.
     */
    private final HostingConfig hostingConfig;

    private final MenuTree menuBar;
    private final NavigationMenu outputMenu;
    private final NavigationMenu previewSettings;
    /**
     * Resolves an ActionKey to its label through the map computed from the finished bar.
     */
    private final LabelMapper labelMapper;

    /**
     * Assignment order matters. The registry and hostingConfig are set before buildMenuBar,
     * because it writes into the registry and reads hostingConfig. Running it earlier would hand a
     * null field to the builders. The label map is computed only after the bar is complete, so
     * every item registered during the build is there to read.
     */
    public MainMenus(@NotNull HostingConfig hostingConfig) {
        this.actionRegistry = new ShortcutRegistry();
        this.hostingConfig = hostingConfig;
        this.menuBar = buildMenuBar();
        this.outputMenu = createOutputMenu();
        this.previewSettings = createPreviewSettings();
        Map<ActionKey, String> labels = MenuLabelMaps.createLabelMap(menuBar, actionRegistry);
        // Map.get returns null for a key the map lacks, so the mapper yields null for any action
        // that has no entry.
        this.labelMapper = labels::get;
    }

    /**
     * Builds a new set on each call and returns it as an unmodifiable view, so add or remove on
     * the result throws UnsupportedOperationException. It lists 17 keys: all eleven Debug menu
     * actions plus about, contactSupport, exit, licenseAgreement, website and preferences. Exit,
     * preferences, licenseAgreement and about are placed in menus only off macOS.
     */
    public Set getGlobalActionIds() {
        Set set = new HashSet();
        set.add(Actions.about);
        set.add(Actions.contactSupport);
        set.add(Actions.debugAllocateMemory);
        set.add(Actions.debugCreateThreadDumps);
        set.add(Actions.debugCreateHeapDump);
        set.add(Actions.debugEnableRefreshTraceLogging);
        set.add(Actions.debugEndlessOperation);
        set.add(Actions.debugLogOpenRepositories);
        set.add(Actions.debugLogFileMonitorEvents);
        set.add(Actions.debugLogFileMonitorState);
        set.add(Actions.debugRunGc);
        set.add(Actions.debugThrowVisibleException);
        set.add(Actions.debugThrowSilentException);
        set.add(Actions.exit);
        set.add(Actions.licenseAgreement);
        set.add(Actions.website);
        set.add(Actions.preferences);
        return Collections.<Object>unmodifiableSet(set);
    }

    /**
     * Returns the field itself, not a copy, so anything registered through it lands in the same
     * registry that the menu items were registered in.
     */
    @NotNull
    public ShortcutRegistry getActionRegistry() {
        return this.actionRegistry;
    }

    /**
     * Built once in the constructor; every call returns that same instance.
     */
    @NotNull
    public MenuTree getMenuBar() {
        return this.menuBar;
    }

    /**
     * The mapper is backed by the map computed in the constructor.
     */
    @NotNull
    public LabelMapper getLabelMapper() {
        return this.labelMapper;
    }

    /**
     * Built once in the constructor; it holds only the clearOutput action.
     */
    @NotNull
    public NavigationMenu getOutputMenu() {
        return this.outputMenu;
    }

    /**
     * Built once in the constructor: reload and undo first, then the diff navigation actions.
     */
    @NotNull
    public NavigationMenu getPreviewSettings() {
        return this.previewSettings;
    }

    /**
     * Writes six keys in this order with no separators. collectMenuActions looks up every key
     * written here and in populateToolbar, so the three methods stay in step only if they are
     * edited together.
     */
    public void populateCommitMenu(MenuSink menuSink) {
        menuSink.addAction(Actions.branchAdd);
        menuSink.addAction(Actions.branchAddTag);
        menuSink.addAction(Actions.stashSave);
        menuSink.addAction(Actions.flowFeatureStart);
        menuSink.addAction(Actions.flowHotfixStart);
        menuSink.addAction(Actions.stashApply);
    }

    /**
     * Writes 26 keys in display order, split into groups by separators. Separators only fall
     * between two actions, never at the start or end. Every key here also appears in
     * collectMenuActions.
     */
    public void populateToolbar(MenuSink menuSink) {
        menuSink.addAction(Actions.checkout);
        menuSink.addSeparator();
        menuSink.addAction(Actions.flowIntegrateDevelop);
        menuSink.addAction(Actions.flowFeatureFinish);
        menuSink.addAction(Actions.flowHotfixFinish);
        menuSink.addAction(Actions.flowReleaseFinish);
        menuSink.addAction(Actions.merge);
        menuSink.addAction(Actions.rebaseHeadTo);
        menuSink.addSeparator();
        menuSink.addAction(Actions.push);
        menuSink.addAction(Actions.pushTo);
        menuSink.addAction(Actions.pushToGerrit);
        menuSink.addAction(Actions.reviewPullRequestCreate);
        menuSink.addSeparator();
        menuSink.addAction(Actions.log);
        menuSink.addAction(Actions.branchRename);
        menuSink.addAction(Actions.stashRename);
        menuSink.addSeparator();
        menuSink.addAction(Actions.reset);
        menuSink.addAction(Actions.branchClose);
        menuSink.addAction(Actions.branchDelete);
        menuSink.addSeparator();
        menuSink.addAction(Actions.branchSetTracking);
        menuSink.addAction(Actions.branchResetTracking);
        menuSink.addAction(Actions.pull);
        menuSink.addAction(Actions.remoteFetchMore);
        menuSink.addAction(Actions.remoteRename);
        menuSink.addSeparator();
        menuSink.addAction(Actions.remoteDelete);
        menuSink.addAction(Actions.stashDrop);
        menuSink.addSeparator();
        menuSink.addAction(Actions.copyCommitId);
        menuSink.addSeparator();
        menuSink.addAction(Actions.remoteProperties);
    }

    /**
     * Resolves each key through the lookup and gathers the results in a new, mutable HashSet, so
     * the result has no order and no duplicates. The 32 keys are exactly the union of those
     * written by populateCommitMenu and populateToolbar. Lookups that return null collapse into a
     * single null entry, which is dropped at the end. For example, if 3 keys resolve to null, the
     * result holds at most 29 actions.
     */
    public Collection collectMenuActions(ActionLookup actionLookup) {
        Set set = new HashSet();
        set.add(actionLookup.findAction(Actions.branchAdd));
        set.add(actionLookup.findAction(Actions.branchAddTag));
        set.add(actionLookup.findAction(Actions.copyCommitId));
        set.add(actionLookup.findAction(Actions.stashSave));
        set.add(actionLookup.findAction(Actions.flowFeatureStart));
        set.add(actionLookup.findAction(Actions.flowHotfixStart));
        set.add(actionLookup.findAction(Actions.reset));
        set.add(actionLookup.findAction(Actions.stashApply));
        set.add(actionLookup.findAction(Actions.checkout));
        set.add(actionLookup.findAction(Actions.flowIntegrateDevelop));
        set.add(actionLookup.findAction(Actions.flowFeatureFinish));
        set.add(actionLookup.findAction(Actions.flowHotfixFinish));
        set.add(actionLookup.findAction(Actions.flowReleaseFinish));
        set.add(actionLookup.findAction(Actions.merge));
        set.add(actionLookup.findAction(Actions.rebaseHeadTo));
        set.add(actionLookup.findAction(Actions.push));
        set.add(actionLookup.findAction(Actions.pushTo));
        set.add(actionLookup.findAction(Actions.pushToGerrit));
        set.add(actionLookup.findAction(Actions.reviewPullRequestCreate));
        set.add(actionLookup.findAction(Actions.log));
        set.add(actionLookup.findAction(Actions.branchRename));
        set.add(actionLookup.findAction(Actions.branchClose));
        set.add(actionLookup.findAction(Actions.branchDelete));
        set.add(actionLookup.findAction(Actions.branchSetTracking));
        set.add(actionLookup.findAction(Actions.branchResetTracking));
        set.add(actionLookup.findAction(Actions.pull));
        set.add(actionLookup.findAction(Actions.remoteFetchMore));
        set.add(actionLookup.findAction(Actions.remoteRename));
        set.add(actionLookup.findAction(Actions.remoteDelete));
        set.add(actionLookup.findAction(Actions.stashDrop));
        set.add(actionLookup.findAction(Actions.stashRename));
        set.add(actionLookup.findAction(Actions.remoteProperties));
        // HashSet accepts null, so this removes the one null entry left by any failed lookups.
        // Without it, callers would see a null element.
        set.remove(null);
        return set;
    }

    /**
     * Creates a new popup handler on every call, passing this instance and the lookup to it.
     */
    public PopupMenuProvider createCommitPopup(ActionLookup actionLookup) {
        return new CommitPopupMenu(this, actionLookup);
    }

    /**
     * Same pattern as collectMenuActions, over fifteen commit-related keys. The result is
     * unordered and deduplicated, and null lookups are dropped at the end.
     */
    public Collection collectCommitActions(ActionLookup actionLookup) {
        Set set = new HashSet();
        set.add(actionLookup.findAction(Actions.log));
        set.add(actionLookup.findAction(Actions.editCommitMessage));
        set.add(actionLookup.findAction(Actions.editCommitAuthor));
        set.add(actionLookup.findAction(Actions.squashCommits));
        set.add(actionLookup.findAction(Actions.branchAdd));
        set.add(actionLookup.findAction(Actions.branchAddTag));
        set.add(actionLookup.findAction(Actions.checkout));
        set.add(actionLookup.findAction(Actions.merge));
        set.add(actionLookup.findAction(Actions.cherryPick));
        set.add(actionLookup.findAction(Actions.revert));
        set.add(actionLookup.findAction(Actions.rebaseHeadTo));
        set.add(actionLookup.findAction(Actions.pushCommits));
        set.add(actionLookup.findAction(Actions.reset));
        set.add(actionLookup.findAction(Actions.copyCommitMessage));
        set.add(actionLookup.findAction(Actions.copyCommitId));
        set.remove(null);
        return set;
    }

    /**
     * Builds a fresh menu on every call, unlike the output and preview menus, which are built once
     * and kept in fields. Actions are appended in order, and setSeparatorAfter is called with true
     * or false between groups.
     */
    @NotNull
    public NavigationMenu createMainToolbarMenu() {
        NavigationMenu toolbarMenu = new NavigationMenu();
        toolbarMenu.addAction(Actions.pull);
        toolbarMenu.addAction(Actions.sync);
        toolbarMenu.addAction(Actions.push);
        toolbarMenu.setSeparatorAfter(false);
        toolbarMenu.addAction(Actions.flowContext);
        toolbarMenu.setSeparatorAfter(false);
        toolbarMenu.addAction(Actions.merge);
        toolbarMenu.addAction(Actions.commit);
        toolbarMenu.setSeparatorAfter(true);
        toolbarMenu.addAction(Actions.stage);
        toolbarMenu.addAction(Actions.indexEditor);
        toolbarMenu.addAction(Actions.unstage);
        toolbarMenu.setSeparatorAfter(false);
        toolbarMenu.addAction(Actions.add);
        toolbarMenu.addAction(Actions.remove);
        toolbarMenu.addAction(Actions.rename);
        toolbarMenu.addAction(Actions.branchAbort);
        toolbarMenu.addAction(Actions.discard);
        toolbarMenu.addAction(Actions.delete);
        toolbarMenu.setSeparatorAfter(true);
        toolbarMenu.addAction(Actions.logRepository);
        toolbarMenu.addAction(Actions.annotate);
        toolbarMenu.addAction(Actions.investigate);
        toolbarMenu.setSeparatorAfter(true);
        // The two perspective switches end the menu; both keys are registered with shortcuts in
        // buildWindowMenu.
        toolbarMenu.addAction(Actions.windowLayoutSetMain);
        toolbarMenu.addAction(Actions.windowLayoutSetReview);
        return toolbarMenu;
    }

    /**
     * Called once from the constructor; getOutputMenu returns this same instance on every later
     * call.
     */
    private NavigationMenu createOutputMenu() {
        NavigationMenu outputMenu = new NavigationMenu();
        outputMenu.addAction(Actions.clearOutput);
        return outputMenu;
    }

    /**
     * The diff navigation actions are appended after reload and undo, so they follow them in the
     * menu.
     */
    private NavigationMenu createPreviewSettings() {
        NavigationMenu previewSettings = new NavigationMenu();
        previewSettings.addAction(Actions.previewReload);
        previewSettings.addAction(Actions.previewUndo);
        previewSettings.setSeparatorAfter(false);
        DiffActions.addNavigationActions(previewSettings);
        return previewSettings;
    }

    /**
     * Adds the top-level menus in the order they appear on the bar. Each build call registers its
     * items in actionRegistry as a side effect, so the registry is complete only when this
     * returns. removeEmpty runs after every menu has been added.
     */
    private MenuTree buildMenuBar() {
        MenuTree uMenuManager = new MenuTree();
        uMenuManager.add(buildMainMenu());
        uMenuManager.add(buildFileMenu());
        uMenuManager.add(buildViewMenu());
        uMenuManager.add(buildRemoteMenu());
        uMenuManager.add(buildIndexMenu());
        uMenuManager.add(buildBranchMenu());
        uMenuManager.add(buildLogMenu());
        uMenuManager.add(buildDiffMenu());
        uMenuManager.add(buildToolsMenu());
        // The pull request menu, and its four registrations, exist only when hosting is enabled.
        // When it is not, reviewPullRequestCreate still appears in populateToolbar but gets no
        // registration from this class.
        if (this.hostingConfig.isEnabled())
            uMenuManager.add(buildPullRequestMenu());
        uMenuManager.add(buildWindowMenu());
        uMenuManager.add(buildHelpMenu());
        uMenuManager.add(buildDebugMenu());
        uMenuManager.removeEmpty();
        return uMenuManager;
    }

    /**
     * Accelerators take a modifier mask and then a key code. repositoryAdd and repositoryClone
     * share key code 79 and differ only by SWT.SHIFT. On macOS, New Window is inserted before
     * Close and the exit group is left out. Other platforms get New Window in the Window menu and
     * Exit at the bottom of this one.
     */
    private MenuStructure buildMainMenu() {
        MenuStructure menu = new MenuStructure(MenuTitles.getMainTitle());
        addItem(menu, Actions.repositoryAdd, AddRepositoryStrings.getActionName()).setAccelerator(Modifiers.BASE, 79);
        addItem(menu, Actions.repositoryAddGroup, LabelUtil.withEllipsis("Add Group"));
        addItem(menu, Actions.repositoryClone, CloneTexts.getLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 79);
        addItem(menu, Actions.repositorySearch, LabelUtil.withEllipsis("Search for Repositories"));
        menu.addSeparator();
        addItem(menu, Actions.repositoryOpen, "Open");
        addItem(menu, Actions.repositoryOpenInNewWindow, "Open in New Window");
        addItem(menu, Actions.repositoryRename, LabelUtil.withEllipsis("Rename"));
        addItem(menu, Actions.repositoryRemove, LabelUtil.withEllipsis("Remove"));
        addItem(menu, Actions.repositoryClose, "Close Repository");
        addItem(menu, Actions.repositoryFavorite, "Favorite");
        if (OsUtil.isMacOs())
            addNewWindowItem(menu);
        // Close takes its shortcut object from ShellWindow instead of a modifier and key pair.
        addItem(menu, Actions.windowClose, "Close").setShortcut(ShellWindow.closeShortcut);
        menu.addSeparator();
        addItem(menu, Actions.worktreeAdd, LabelUtil.withEllipsis("Add Worktree"));
        addItem(menu, Actions.worktreeRemove, LabelUtil.withEllipsis("Prune Obsolete Worktrees"));
        menu.addSeparator();
        // ALT with SWT.CR, modifier first and key second, as in the other setAccelerator calls.
        addItem(menu, Actions.repositorySettings, LabelUtil.withEllipsis("Settings")).setAccelerator(SWT.ALT, SWT.CR);
        addItem(menu, Actions.adminCleanup, LabelUtil.withEllipsis("Cleanup"));
        // The Edit Git Config submenu is nested after Cleanup; its two items are registered like
        // any other.
        menu.addSubMenu(buildGitConfigMenu());
        if (!OsUtil.isMacOs()) {
            menu.addSeparator();
            addItem(menu, Actions.exit, MenuTitles.getExitTitle()).setAccelerator(SWT.ALT, 88);
        }
        return menu;
    }

    private MenuStructure buildGitConfigMenu() {
        MenuStructure mc = new MenuStructure("Edit Git Config");
        addItem(mc, Actions.repositoryEditConfig, "Repository");
        addItem(mc, Actions.repositoryEditConfigUser, "User");
        return mc;
    }

    /**
     * Called only when hosting is enabled; it holds four items in three groups.
     */
    private MenuStructure buildPullRequestMenu() {
        MenuStructure mc = new MenuStructure(MenuTitles.getPullRequestTitle());
        addItem(mc, Actions.reviewPullRequestCreate, LabelUtil.withEllipsis("Create Pull Request"));
        mc.addSeparator();
        addItem(mc, Actions.reviewSync, "Sync");
        mc.addSeparator();
        addItem(mc, Actions.reviewConfigure, LabelUtil.withEllipsis("Configure"));
        addItem(mc, Actions.reviewDump, "Dump Database");
        return mc;
    }

    /**
     * Most items are added inline. The clear-output item is added by OutputMenus, and
     * copyRelativePath's builder is handed to RelativePathCopy.configure instead of being set up
     * here. Preferences appears in this menu only off macOS.
     */
    private MenuStructure buildFileMenu() {
        MenuStructure fileMenu = new MenuStructure(MenuTitles.getFileTitle());
        addItem(fileMenu, Actions.filter, "Filter Files").setAccelerator(Modifiers.BASE, 70);
        fileMenu.addSeparator();
        addItem(fileMenu, Actions.selectCommittableFiles, SelectionTexts.getCommittableLabel()).setAccelerator(Modifiers.BASE + SWT.SHIFT, 65);
        addItem(fileMenu, Actions.selectDirectory, SelectionTexts.getDirectoryLabel());
        addItem(fileMenu, Actions.selectRoot, "Select Repository Root");
        fileMenu.addSeparator();
        addItem(fileMenu, Actions.copyName, "Copy Name");
        // Passes two key and modifier pairs: code 67 with COMMAND|CTRL, then SWT.INSERT with ALT.
        addItem(fileMenu, Actions.copyPath, "Copy Path").setAccelerators(67, SWT.COMMAND | SWT.CTRL, SWT.INSERT, SWT.ALT);
        RelativePathCopy.configure(addItem(fileMenu, Actions.copyRelativePath, "Copy Relative Path"));
        addItem(fileMenu, Actions.copyCommitMessage, "Copy Message");
        addItem(fileMenu, Actions.copyCommitId, "Copy ID");
        fileMenu.addSeparator();
        // OutputMenus gets both the registry and the menu, so it can register and place the clear
        // item itself. clearOutput is also the only action of the output menu.
        OutputMenus.addClear(Actions.clearOutput, this.actionRegistry, fileMenu);
        fileMenu.addSeparator();
        addItem(fileMenu, Actions.customize, LabelUtil.withEllipsis("Customize"));
        if (!OsUtil.isMacOs())
            addItem(fileMenu, Actions.preferences, PreferencesLabels.getLabel()).setAccelerator(Modifiers.BASE, 44);
        return fileMenu;
    }

    /**
     * The file filter toggles use Modifiers.BASE with consecutive key codes 48 through 56, one per
     * item in menu order. The three view styles use F8, F9 and F10 with no modifier. The Window
     * menu uses BASE|SHIFT for its codes, so the two sets do not overlap. The full-screen item is
     * appended last by ShellWindow, using the registry.
     */
    private MenuStructure buildViewMenu() {
        MenuStructure menu = new MenuStructure(MenuTitles.getViewTitle());
        // A modifier of 0 means F5 alone triggers refresh.
        addItem(menu, Actions.refresh, "Refresh").setAccelerator(0, SWT.F5).setIcon(Icons.refreshIcon(),
                "Refresh", "Refresh local state.");
        addItem(menu, Actions.viewToolBar, "Show Toolbar");
        menu.addSeparator();
        addItem(menu, Actions.viewStyleMixed, "Mixed").setAccelerator(0, SWT.F8);
        addItem(menu, Actions.viewStyleIndex, "Only Index").setAccelerator(0, SWT.F9).setDescription("Index", "Show only staged files.");
        addItem(menu, Actions.viewStyleWorkingTree, "Only Working Tree").setAccelerator(0, SWT.F10).setDescription("Working Tree", "Show only working tree files.");
        menu.addSeparator();
        addItem(menu, Actions.viewRecursive, "Files from Subdirectories").setAccelerator(Modifiers.BASE, 48).setIconTooltip(Icons.recursiveIcon(), "If selected, files from subdirectories are shown.");
        menu.addSeparator();
        addItem(menu, Actions.viewUnchanged, "Show Unchanged Files").setAccelerator(Modifiers.BASE, 49).setIconTooltip(Icons.unchangedIcon(), "If selected, unchanged files will be shown.");
        addItem(menu, Actions.viewUnversioned, "Show Unversioned Files").setAccelerator(Modifiers.BASE, 50).setIconTooltip(Icons.unversionedIcon(), "If selected, not yet version controlled files will be shown.");
        addItem(menu, Actions.viewIgnored, "Show Ignored Files").setAccelerator(Modifiers.BASE, 51).setIconTooltip(Icons.ignoredIcon(), "If selected, ignored files will be shown.");
        addItem(menu, Actions.viewStaged, "Show Staged Files").setAccelerator(Modifiers.BASE, 52).setIconTooltip(Icons.stagedIcon(), "If selected, files with staged (Index) changes and without working tree changes will be shown.");
        addItem(menu, Actions.viewUnchangedAssumed, "Show Assume-Unchanged Files").setAccelerator(Modifiers.BASE, 53).setIconTooltip(Icons.assumeUnchangedIcon(), "If selected, files having the 'assume-unchanged' flag will be shown.");
        addItem(menu, Actions.viewSkipped, "Show Skipped Files").setAccelerator(Modifiers.BASE, 54).setIconTooltip(Icons.skippedIcon(), "If selected, skipped files will be shown.");
        addItem(menu, Actions.viewFromSubmodules, "Show Files From Submodules").setAccelerator(Modifiers.BASE, 55).setIconTooltip(Icons.submodulesIcon(), "If selected, files from submodules will be shown.");
        addItem(menu, Actions.viewRenameSource, "Show Rename Source Files").setAccelerator(Modifiers.BASE, 56).setIconTooltip(Icons.renameSourceIcon(), "If selected, removed/missing source files of detected renames will be shown.");
        ShellWindow.addFullScreenItem(menu, this.actionRegistry);
        return menu;
    }

    /**
     * Push, Push To and Push Commits all use key code 85, told apart by BASE, BASE|SHIFT and
     * BASE|ALT. Pull and fetch likewise share code 80 with and without SHIFT.
     */
    private MenuStructure buildRemoteMenu() {
        MenuStructure remoteMenu = new MenuStructure(MenuTitles.getRemoteTitle());
        addItem(remoteMenu, Actions.pull, PullTexts.getLabel()).setAccelerator(Modifiers.BASE, 80)
                .setIcon(Icons.fetchIcon(), PullTexts.getTitle(), PullTexts.getDescription());
        // remoteFetch gets a registry entry with the fetch label but is never added to a menu, so
        // it has a title without a menu position. The next line places the separate fetch key.
        this.actionRegistry.register(Actions.remoteFetch, RemoteRepositoryTexts.getFetchLabel());
        addItem(remoteMenu, Actions.fetch, RemoteRepositoryTexts.getFetchLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 80)
                .setIcon(Icons.fetchIcon(), RemoteRepositoryTexts.getFetchTitle(), RemoteRepositoryTexts.getFetchAllDescription());
        addItem(remoteMenu, Actions.remoteFetchMore, RemoteRepositoryTexts.getFetchMoreLabel());
        addItem(remoteMenu, Actions.sync, SyncTexts.getSyncLabel()).setAccelerator(Modifiers.BASE, 89)
                .setIcon(Icons.syncIcon(), SyncTexts.getSyncTitle(), SyncTexts.getSyncDescription());
        addItem(remoteMenu, Actions.push, PushTexts.getPushLabel()).setAccelerator(Modifiers.BASE, 85)
                .setIcon(Icons.pushIcon(), PushTexts.getPushTitle(), PushTexts.getPushDescription());
        addItem(remoteMenu, Actions.pushTo, PushTexts.getPushToButtonLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 85)
                .setIcon(Icons.pushIcon(), PushTexts.getPushToTitle(), PushTexts.getPushToDescription());
        addItem(remoteMenu, Actions.pushCommits, PushTexts.getPushCommitsLabel()).setAccelerator(Modifiers.BASE | SWT.ALT, 85);
        addItem(remoteMenu, Actions.pushToGerrit, LabelUtil.withEllipsis("Push to Gerrit"));
        remoteMenu.addSeparator();
        addItem(remoteMenu, Actions.remoteAdd, RemoteRepositoryTexts.getAddLabel());
        addItem(remoteMenu, Actions.remoteRename, RemoteRepositoryTexts.getRenameLabel());
        addItem(remoteMenu, Actions.remoteDelete, RemoteRepositoryTexts.getDeleteLabel());
        remoteMenu.addSeparator();
        // The submodules submenu sits in its own group between the remote management items and
        // Properties.
        remoteMenu.addSubMenu(buildSubmodulesMenu());
        remoteMenu.addSeparator();
        addItem(remoteMenu, Actions.remoteProperties, RemoteRepositoryTexts.getPropertiesLabel());
        return remoteMenu;
    }

    /**
     * Key codes are shared across related items through modifiers. Stage, unstage and the index
     * editor use 84 with BASE, BASE|SHIFT and BASE|ALT. Commit and undoLastCommit share 75, and
     * stashSave and stashApply share 83. F2 is attached to rename and to stashRename here, and to
     * branchRename in the Branch menu.
     */
    private MenuStructure buildIndexMenu() {
        MenuStructure indexMenu = new MenuStructure(MenuTitles.getIndexTitle());
        addItem(indexMenu, Actions.stage, StageTexts.getLabel()).setAccelerator(Modifiers.BASE, 84)
                .setIcon(Icons.stageIcon(), StageTexts.getTitle(), StageTexts.getDescription());
        addItem(indexMenu, Actions.unstage, UnstageTexts.getLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 84)
                .setIcon(Icons.unstageIcon(), UnstageTexts.getTitle(), UnstageTexts.getDescription());
        addItem(indexMenu, Actions.indexEditor, "Index Editor").setAccelerator(Modifiers.BASE | SWT.ALT, 84)
                .setIcon(Icons.indexEditorIcon(), "Index Editor", "Edit the Index state of the selected file, e.g. to decide which lines should be staged.");
        addItem(indexMenu, Actions.add, AddTexts.getLabel())
                .setIcon(Icons.addIcon(), AddTexts.getTitle(), AddTexts.getDescription());
        addItem(indexMenu, Actions.ignore, IgnoreTexts.getLabel()).setAccelerator(Modifiers.BASE, 73)
                .setIcon(Icons.ignoreIcon(), IgnoreTexts.getTitle(), IgnoreTexts.getDescription());
        addItem(indexMenu, Actions.ignoreReveal, LabelUtil.withEllipsis("Edit Ignore File"));
        addItem(indexMenu, Actions.rename, LabelUtil.withEllipsis("Rename")).setAccelerator(0, SWT.F2);
        addItem(indexMenu, Actions.assumeUnchangedToggle, "Toggle 'Assume Unchanged'");
        addItem(indexMenu, Actions.skipWorkTree, "Toggle 'Skip Worktree'");
        addItem(indexMenu, Actions.resolve, ResolveTexts.getLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 86);
        indexMenu.addSeparator();
        addItem(indexMenu, Actions.commit, CommitTexts.getLabel()).setAccelerator(Modifiers.BASE, 75)
                .setIcon(Icons.commitIcon(), CommitTexts.getTitle(), CommitTexts.getDescription());
        addItem(indexMenu, Actions.undoLastCommit, UndoCommitTexts.getLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 75);
        addItem(indexMenu, Actions.editLastCommitMessage, EditLastCommitTexts.getEditLabel()).setAccelerator(SWT.SHIFT, SWT.F2);
        indexMenu.addSeparator();
        addItem(indexMenu, Actions.discard, DiscardTexts.getLabel()).setAccelerator(Modifiers.BASE, 90)
                .setIcon(Icons.discardIcon(), DiscardTexts.getTitle(), DiscardTexts.getDescription());
        addItem(indexMenu, Actions.remove, RemoveFilesTexts.getRemoveLabel()).setAccelerator(Modifiers.BASE, 45)
                .setIcon(Icons.removeIcon(), RemoveFilesTexts.getRemoveTitle(), RemoveFilesTexts.getRemoveDescription());
        addItem(indexMenu, Actions.delete, DeleteTexts.getLabel()).setAccelerator(0, Modifiers.EXTRA)
                .setIcon(Icons.deleteIcon(), DeleteTexts.getTitle(), DeleteTexts.getDescription());
        addItem(indexMenu, Actions.clean, LabelUtil.withEllipsis("Clean Working Tree"));
        indexMenu.addSeparator();
        addItem(indexMenu, Actions.reset, ResetTexts.getLabel()).setAccelerator(Modifiers.BASE, 82)
                .setIcon(Icons.resetIcon(), ResetTexts.getTitle(), ResetTexts.getDescription());
        indexMenu.addSeparator();
        addItem(indexMenu, Actions.squashCommits, LabelUtil.withEllipsis("Squash Commits")).setAccelerator(Modifiers.BASE, 74);
        indexMenu.addSeparator();
        addItem(indexMenu, Actions.stashSave, StashTexts.getSaveLabel()).setAccelerator(Modifiers.BASE, 83)
                .setIcon(Icons.stashSaveIcon(), StashTexts.getSaveTitle(), StashTexts.getSaveDescription());
        addItem(indexMenu, Actions.stashSaveSelection, StashTexts.getSaveSelectionLabel());
        addItem(indexMenu, Actions.stashApply, StashTexts.getApplyLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 83)
                .setIcon(Icons.stashApplyIcon(), StashTexts.getApplyTitle(), StashTexts.getApplyDescription());
        addItem(indexMenu, Actions.stashRename, StashTexts.getRenameLabel()).setAccelerator(0, SWT.F2);
        addItem(indexMenu, Actions.stashDrop, StashTexts.getDropLabel())
                .setIcon(Icons.stashDropIcon(), StashTexts.getDropTitle(), StashTexts.getDropDescription());
        indexMenu.addSeparator();
        // The bisect submenu is followed only by the local menu item, in its own group.
        indexMenu.addSubMenu(buildBisectMenu());
        indexMenu.addSeparator();
        addItem(indexMenu, Actions.localMenuItem, LocalMenuTexts.getLabel());
        return indexMenu;
    }

    /**
     * Four bisect items with no shortcuts.
     */
    private MenuStructure buildBisectMenu() {
        MenuStructure menu = new MenuStructure(BisectTexts.getTitle());
        addItem(menu, Actions.bisectStart, BisectTexts.getStartLabel());
        addItem(menu, Actions.bisectGood, BisectTexts.getGoodLabel());
        addItem(menu, Actions.bisectBad, BisectTexts.getBadLabel());
        addItem(menu, Actions.bisectExit, BisectTexts.getExitLabel());
        return menu;
    }

    /**
     * The Git-Flow submenu comes first, before Checkout. Merge, cherry-pick and revert pass a zero
     * first key and modifier pair, then key code 77 with CTRL, CTRL|SHIFT and CTRL|ALT. branchAdd
     * and branchAddTag share F7 and are told apart by SHIFT. The rebase submenu sits between
     * revert and abort.
     */
    private MenuStructure buildBranchMenu() {
        MenuStructure branchMenu = new MenuStructure(MenuTitles.getBranchTitle());
        branchMenu.addSubMenu(buildGitFlowMenu());
        addItem(branchMenu, Actions.checkout, CheckoutTexts.getLabel()).setAccelerator(Modifiers.BASE, 71)
                .setIcon(Icons.checkoutIcon(), CheckoutTexts.getTitle(), CheckoutTexts.getDescription());
        branchMenu.addSeparator();
        addItem(branchMenu, Actions.merge, MergeTexts.getLocalizedTitle()).setAccelerators(0, 0, 77, SWT.CTRL)
                .setIcon(Icons.mergeIcon(), MergeTexts.getTitle(), MergeTexts.getDescription());
        addItem(branchMenu, Actions.cherryPick, CherryPickTexts.getLocalizedTitle()).setAccelerators(0, 0, 77, SWT.CTRL | SWT.SHIFT)
                .setIcon(Icons.cherryPickIcon(), CherryPickTexts.getTitle(), CherryPickTexts.getDescription());
        addItem(branchMenu, Actions.revert, RevertTexts.getLocalizedTitle()).setAccelerators(0, 0, 77, SWT.CTRL | SWT.ALT)
                .setIcon(Icons.revertIcon(), RevertTexts.getTitle(), RevertTexts.getDescription());
        branchMenu.addSubMenu(buildRebaseMenu());
        addItem(branchMenu, Actions.branchAbort, MergeTexts.getAbortLabel()).setIcon(Icons.abortIcon(),
                MergeTexts.getAbortButtonLabel(), MergeTexts.getAbortDescription());
        branchMenu.addSeparator();
        addItem(branchMenu, Actions.branchAdd, BranchTexts.getBranchAddLabel()).setAccelerator(0, SWT.F7)
                .setIcon(Icons.branchAddIcon(), BranchTexts.getBranchAddTitle(), BranchTexts.getBranchAddDescription());
        addItem(branchMenu, Actions.branchAddTag, BranchTexts.getAddTagLabel()).setAccelerator(SWT.SHIFT, SWT.F7)
                .setIcon(Icons.branchAddTagIcon(), BranchTexts.getAddTagTitle(), BranchTexts.getAddTagDescription());
        addItem(branchMenu, Actions.branchRename, BranchTexts.getRenameLabel()).setAccelerator(0, SWT.F2);
        addItem(branchMenu, Actions.branchClose, BranchTexts.getCloseLabel());
        addItem(branchMenu, Actions.branchDelete, BranchTexts.getDeleteLabel());
        addItem(branchMenu, Actions.branchSetTracking, BranchTexts.getSetTrackingLabel());
        addItem(branchMenu, Actions.branchResetTracking, BranchTexts.getResetTrackingLabel());
        return branchMenu;
    }

    /**
     * flowContext heads the submenu. Feature, hotfix, release and support groups follow, each
     * split off by a separator, with configure last. flowReleaseStart, flowSupportStart and
     * flowConfigure are placed only here, while several of the others also appear in the toolbar
     * and commit lists.
     */
    private MenuStructure buildGitFlowMenu() {
        MenuStructure menu = new MenuStructure("Git-Flow");
        addItem(menu, Actions.flowContext, LabelUtil.withEllipsis("Git-Flow")).setIcon(Icons.gitFlowIcon(),
                "Git-Flow", "Start or finish a new Git-Flow feature.");
        menu.addSeparator();
        addItem(menu, Actions.flowFeatureStart, LabelUtil.withEllipsis("Start Feature")).setIcon(Icons.gitFlowIcon(),
                "Start", "Start a new Git-Flow feature.");
        addItem(menu, Actions.flowIntegrateDevelop, LabelUtil.withEllipsis("Integrate Develop"));
        addItem(menu, Actions.flowFeatureFinish, LabelUtil.withEllipsis("Finish Feature")).setIcon(Icons.finishFeatureIcon(),
                "Finish", "Finish a Git-Flow feature.");
        menu.addSeparator();
        addItem(menu, Actions.flowHotfixStart, LabelUtil.withEllipsis("Start Hotfix")).setIcon(Icons.startHotfixIcon(),
                "Start", "Start a new Git-Flow hotfix.");
        addItem(menu, Actions.flowHotfixFinish, LabelUtil.withEllipsis("Finish Hotfix")).setIcon(Icons.finishHotfixIcon(),
                "Finish", "Finish a Git-Flow hotfix.");
        menu.addSeparator();
        addItem(menu, Actions.flowReleaseStart, LabelUtil.withEllipsis("Start Release"));
        addItem(menu, Actions.flowReleaseFinish, LabelUtil.withEllipsis("Finish Release"));
        menu.addSeparator();
        addItem(menu, Actions.flowSupportStart, LabelUtil.withEllipsis("Start Support Branch"));
        menu.addSeparator();
        addItem(menu, Actions.flowConfigure, LabelUtil.withEllipsis("Configure"));
        return menu;
    }

    /**
     * rebaseHeadTo and rebaseToHead share key code 68 and are told apart by SHIFT. Continue, skip
     * and abort have no shortcut. rebaseInteractive and branchSplit, both shown in the commit
     * popup, are registered here.
     */
    private MenuStructure buildRebaseMenu() {
        MenuStructure rebaseMenu = new MenuStructure("Rebase");
        addItem(rebaseMenu, Actions.rebaseHeadTo, RebaseTexts.getRebaseHeadToLabel()).setAccelerator(Modifiers.BASE, 68)
                .setIcon(Icons.rebaseIcon(), RebaseTexts.getRebaseTitle(), RebaseTexts.getRebaseHeadToDescription());
        addItem(rebaseMenu, Actions.rebaseContinue, RebaseTexts.getContinueLabel());
        addItem(rebaseMenu, Actions.rebaseSkip, RebaseTexts.getSkipLabel());
        addItem(rebaseMenu, Actions.rebaseAbort, RebaseTexts.getAbortLabel());
        rebaseMenu.addSeparator();
        addItem(rebaseMenu, Actions.rebaseToHead, RebaseTexts.getRebaseToHeadLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 68);
        addItem(rebaseMenu, Actions.rebaseInteractive, RebaseTexts.getInteractiveFromLabel());
        addItem(rebaseMenu, Actions.branchSplit, RebaseTexts.getModifyOrSplitLabel());
        return rebaseMenu;
    }

    /**
     * Seven submodule items in three groups, none with a shortcut.
     */
    private MenuStructure buildSubmodulesMenu() {
        MenuStructure submodulesMenu = new MenuStructure(MenuTitles.getSubmodulesTitle());
        addItem(submodulesMenu, Actions.submoduleInit, SubmoduleTexts.getInitLabel());
        addItem(submodulesMenu, Actions.submoduleSync, SubmoduleTexts.getSyncLabel());
        addItem(submodulesMenu, Actions.submoduleReset, SubmoduleTexts.getResetLabel());
        submodulesMenu.addSeparator();
        addItem(submodulesMenu, Actions.submoduleRegister, SubmoduleTexts.getRegisterLabel());
        submodulesMenu.addSeparator();
        addItem(submodulesMenu, Actions.submoduleDeactivate, LabelUtil.withEllipsis("Deactivate"));
        addItem(submodulesMenu, Actions.submoduleDeinit, SubmoduleTexts.getDeinitLabel());
        addItem(submodulesMenu, Actions.submoduleUnregister, SubmoduleTexts.getUnregisterLabel());
        return submodulesMenu;
    }

    /**
     * Log, annotate and investigate share key code 76, with BASE, BASE|SHIFT and ALT|BASE|SHIFT.
     * logRepository and log reuse the same icon but take different tooltips.
     */
    private MenuStructure buildLogMenu() {
        MenuStructure logMenu = new MenuStructure(MenuTitles.getLogTitle());
        addItem(logMenu, Actions.openFiles, OpenFilesTexts.getOpenLabel());
        addItem(logMenu, Actions.showChanges, ShowChangesTexts.getLabel()).setAccelerator(0, SWT.F4)
                .setIcon(Icons.showChangesIcon(), ShowChangesTexts.getTitle(), ShowChangesTexts.getDescription());
        addItem(logMenu, Actions.conflictSolver, ConflictSolverTexts.getLabel())
                .setIcon(ConflictSolverIcons.getIcon(), "Conflict Solver", "Open the Conflict Solver (or configured external merge tool) to resolve conflicts.");
        addItem(logMenu, Actions.logRepository, "Log Repository").setIcon(Icons.logIcon(), "Log", LogTexts.getRepositoryTooltip());
        addItem(logMenu, Actions.log, "Log").setAccelerator(Modifiers.BASE, 76)
                .setIcon(Icons.logIcon(), "Log Selection", LogTexts.getSelectionTooltip());
        logMenu.addSeparator();
        addItem(logMenu, Actions.annotate, BlameTexts.getAnnotateLabel()).setAccelerator(Modifiers.BASE | SWT.SHIFT, 76)
                .setIcon(Icons.annotateIcon(), BlameTexts.getAnnotateTitle(), BlameTexts.getAnnotateDescription());
        addItem(logMenu, Actions.investigate, BlameTexts.getInvestigateLabel()).setAccelerator(SWT.ALT | Modifiers.BASE | SWT.SHIFT, 76)
                .setIcon(Icons.investigateIcon(), BlameTexts.getInvestigateTitle(), BlameTexts.getInvestigateDescription());
        return logMenu;
    }

    /**
     * previewReload and previewUndo are registered here and are also in the preview settings menu
     * built in the constructor. Each DiffMenus or DiffActionRegistry call adds a group of diff
     * items using the registry, and separators split the groups.
     */
    private MenuStructure buildDiffMenu() {
        MenuStructure diffMenu = new MenuStructure(MenuTitles.getDiffTitle());
        addItem(diffMenu, Actions.previewReload, "Reload").setAccelerator(SWT.SHIFT, SWT.F5)
                .setIconTooltip(PreviewActionIcons.getReloadIcon(), "Reload the previewed file contents.");
        addItem(diffMenu, Actions.previewUndo, DiffActionTexts.getUndoLabel()).setIconTooltip(PreviewActionIcons.getUndoIcon(), DiffActionTexts.getUndoTooltip());
        diffMenu.addSeparator();
        DiffMenus.addEditItems(diffMenu, this.actionRegistry);
        diffMenu.addSeparator();
        // Both compare labels come from the PreviewModes constants rather than literal strings.
        addItem(diffMenu, Actions.previewCompareHeadVsIndex, PreviewModes.HEAD_VS_INDEX.getLabel())
                .setIconTooltip(Icons.stagedIcon(), "Show changes between index (staged state) and HEAD (repository state).");
        addItem(diffMenu, Actions.previewCompareIndexVsWT, PreviewModes.INDEX_VS_WORKING_TREE.getLabel())
                .setIconTooltip(Icons.unversionedIcon(), "Show changes between local file (working tree) and Index (staged state).");
        addItem(diffMenu, Actions.previewCompareAutomatic, "Automatic");
        diffMenu.addSeparator();
        DiffMenus.addViewItems(diffMenu, this.actionRegistry);
        diffMenu.addSeparator();
        DiffMenus.addIgnoreWhitespaceItems(diffMenu, this.actionRegistry);
        diffMenu.addSeparator();
        DiffActionRegistry.addLayoutItems(diffMenu, this.actionRegistry);
        return diffMenu;
    }

    /**
     * Makes no addItem calls, only a custom entry named tools, so no action key is registered for
     * this menu.
     */
    private MenuStructure buildToolsMenu() {
        MenuStructure toolsMenu = new MenuStructure(MenuTitles.getToolsTitle());
        toolsMenu.addCustomItem("tools");
        return toolsMenu;
    }

    /**
     * New Window goes first off macOS; on macOS it is in the main menu instead. Seven of the eight
     * view items use BASE|SHIFT with key codes 49 through 55, and Directories has no shortcut.
     * Each perspective item takes two key and modifier pairs, with COMMAND|ALT in the first and
     * CTRL|ALT in the second.
     */
    private MenuStructure buildWindowMenu() {
        MenuStructure windowMenu = new MenuStructure(MenuTitles.getWindowTitle());
        if (!OsUtil.isMacOs())
            addNewWindowItem(windowMenu);
        ShellWindow.addWindowItems(windowMenu, this.actionRegistry);
        // The builders for maximize and hide are passed to MaximizeViewShortcut.apply and
        // HideViewShortcut.apply rather than configured inline.
        MaximizeViewShortcut.apply(addItem(windowMenu, Actions.windowMaximizeRestore, "Maximize View"));
        HideViewShortcut.apply(addItem(windowMenu, Actions.windowHideView, "Hide View"));
        windowMenu.addSeparator();
        addItem(windowMenu, Actions.windowRepositories, "Repositories").setAccelerator(Modifiers.BASE | SWT.SHIFT, 49);
        addItem(windowMenu, Actions.windowDirectories, "Directories");
        addItem(windowMenu, Actions.windowFiles, "Files").setAccelerator(Modifiers.BASE | SWT.SHIFT, 50);
        addItem(windowMenu, Actions.windowOutput, "Output").setAccelerator(Modifiers.BASE | SWT.SHIFT, 51);
        addItem(windowMenu, Actions.windowChanges, "Changes").setAccelerator(Modifiers.BASE | SWT.SHIFT, 52);
        addItem(windowMenu, Actions.windowJournal, "Journal").setAccelerator(Modifiers.BASE | SWT.SHIFT, 53);
        addItem(windowMenu, Actions.windowCommitMessage, "Commit Message").setAccelerator(Modifiers.BASE | SWT.SHIFT, 54);
        addItem(windowMenu, Actions.windowBranches, "Branches").setAccelerator(Modifiers.BASE | SWT.SHIFT, 55);
        windowMenu.addSeparator();
        addItem(windowMenu, Actions.windowLayoutSetMain, "Main Perspective").setAccelerators(49, SWT.COMMAND | SWT.ALT, 49, SWT.CTRL | SWT.ALT)
                .setIcon(Icons.mainPerspectiveIcon(), "Main", "Switch to the Main perspective.");
        addItem(windowMenu, Actions.windowLayoutSetReview, "Review Perspective").setAccelerators(50, SWT.COMMAND | SWT.ALT, 50, SWT.CTRL | SWT.ALT)
                .setIcon(Icons.reviewPerspectiveIcon(), "Review", "Switch to the Review perspective.");
        windowMenu.addSeparator();
        // The custom entry named windows is the last item in the menu.
        windowMenu.addCustomItem("windows");
        return windowMenu;
    }

    /**
     * The first item's key, label and shortcut all come from HelpItem fields. Find Object builds
     * its shortcut with SWT.CTRL directly, not Modifiers.BASE. License and About are added only
     * off macOS.
     */
    private MenuStructure buildHelpMenu() {
        MenuStructure helpMenu = new MenuStructure(MenuTitles.getHelpTitle());
        addItem(helpMenu, HelpItem.action, HelpItem.label).setShortcut(HelpItem.shortcut);
        addItem(helpMenu, Actions.findObject, LabelUtil.withEllipsis("Find Object")).setShortcut(KeyCombination.of(SWT.CTRL | SWT.SHIFT, SWT.F1));
        addItem(helpMenu, Actions.website, WebsiteAction.websiteTitle);
        addItem(helpMenu, Actions.openDocumentation, "Online Documentation");
        addItem(helpMenu, Actions.mailingList, "Mailing List");
        addItem(helpMenu, Actions.contactSupport, ContactSupportAction.getContactSupportTitle());
        helpMenu.addSeparator();
        addItem(helpMenu, Actions.checkForNewVersion, VersionCheckLabels.getNewVersionLabel());
        addItem(helpMenu, Actions.checkForLatestBuild, VersionCheckLabels.getLatestBuildLabel());
        helpMenu.addSeparator();
        addItem(helpMenu, Actions.register, RegistrationLabels.getLabel());
        if (!OsUtil.isMacOs()) {
            addItem(helpMenu, Actions.licenseAgreement, LicenseAgreements.title);
            addItem(helpMenu, Actions.about, AboutLabels.getLabel());
        }
        return helpMenu;
    }

    /**
     * Eleven items with no shortcuts; every key here is also listed in getGlobalActionIds.
     */
    private MenuStructure buildDebugMenu() {
        MenuStructure debugMenu = new MenuStructure("Debug");
        addItem(debugMenu, Actions.debugCreateThreadDumps, "Create Periodical Thread Dumps");
        addItem(debugMenu, Actions.debugLogOpenRepositories, "Log Open Repositories");
        addItem(debugMenu, Actions.debugEnableRefreshTraceLogging, "Starting Tracing Refreshing");
        debugMenu.addSeparator();
        addItem(debugMenu, Actions.debugLogFileMonitorEvents, "Log File Monitor Events");
        addItem(debugMenu, Actions.debugLogFileMonitorState, "Log File Monitor State");
        debugMenu.addSeparator();
        addItem(debugMenu, Actions.debugCreateHeapDump, "Create Heap Dump");
        addItem(debugMenu, Actions.debugRunGc, "Run GC");
        debugMenu.addSeparator();
        addItem(debugMenu, Actions.debugThrowVisibleException, "Throw Visible Exception");
        addItem(debugMenu, Actions.debugThrowSilentException, "Throw Silent Exception");
        addItem(debugMenu, Actions.debugAllocateMemory, "Allocate RAM");
        addItem(debugMenu, Actions.debugEndlessOperation, "Start Endless Operation");
        return debugMenu;
    }

    /**
     * Shared by buildMainMenu on macOS and buildWindowMenu elsewhere, so the newWindow key is
     * registered once per build on either platform.
     */
    private void addNewWindowItem(MenuStructure menu) {
        addItem(menu, Actions.newWindow, "New Window").setAccelerator(Modifiers.BASE, 78);
    }

    /**
     * Registers first, then appends the key to the menu, and returns the registry's builder so
     * callers can chain accelerator, icon and tooltip setters. The builder comes from the
     * registry, so those settings stay with the registered key. Every item added this way is
     * visible to the label map computed in the constructor.
     */
    private ShortcutBuilder addItem(MenuStructure menuStructure, ActionKey actionKey, String title) {
        ShortcutBuilder builder = this.actionRegistry.register(actionKey, title);
        menuStructure.addAction(actionKey);
        return builder;
    }
}
