package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The main window: a shell with the main menu bar, the tool bar and a tab for each project view.
// The menus act on the actions of the selected project view, then on the window's own; menu items whose action
// has not been registered are shown disabled.
public final class MainWindow extends MainFrame {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.mainwindow");

    private final Shell shell;
    private final MainMenus mainMenus;
    private final ChainedActionLookup actions;
    private final CTabFolder tabs;
    private ToolbarHolder toolbar;
    @Nullable
    private ActionLookup projectActions;
    private final Map<String, LinkInfo> links = new HashMap<>();
    private boolean menuInstalled;
    private Runnable newWindowOpener;
    private KeyStrokeMapping keymap = new KeyStrokeMapping();
    @Nullable
    private SettingsStore toolbarSettings;
    private NavigationMenu toolbarMenu;
    // View > Toolbar and Edit > Customize Toolbar of the window's tool bar
    private final ModelHolder toolbarModel = new ModelHolder(this);
    // the project views that agreed to the close (Exit, of all windows) asked for; closing: all did, none is asked again
    private static final Set<ProjectBase> agreed = new java.util.HashSet<>();
    private boolean closing;
    private Runnable exitHandler;


    public MainWindow(@NotNull Display display, @NotNull HostingConfig hostingConfig) {
        super(true);
        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText(ProductInfo.getName());
        shell.setSize(1200, 800);

        mainMenus = new MainMenus(hostingConfig);
        actions = new ChainedActionLookup(new UnavailableActions());
        registerAction(Actions.windowClose, new WindowAction(shell::close));
        registerAction(Actions.about, new WindowAction(this::showAbout));

        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);
        tabs = new CTabFolder(shell, SWT.BORDER | SWT.CLOSE);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tabs.addListener(SWT.Selection, e -> activate((ProjectBase)tabs.getSelection().getData()));
        // the last project view stays: its actions are the window's menus
        tabs.addCTabFolder2Listener(new CTabFolder2Adapter() {
            @Override
            public void close(CTabFolderEvent event) {
                event.doit = tabs.getItemCount() > 1;
            }
        });

        links.put("evaluationReminder", new LinkInfo("Purchase a license",
                Settings.getString("purchaseUrl", "https://www.vendor.example/norterex/purchase")));
    }

    // Registers the action performed by the menu item of the given key; the name, icon and tooltip come from the main menus.
    public void registerAction(@NotNull ActionKey key, @NotNull MenuBuilder action) {
        actions.registerConfigured(key, action, mainMenus.getActionRegistry());
    }

    // Shows the window, creating the menu bar the first time.
    public void open() {
        if (!menuInstalled) {
            installMenus();
            menuInstalled = true;
        }
        if (!shell.isVisible()) {
            shell.open();
        }
        show();
    }

    // Adds a tab for the project view; its control is created in the returned item's parent (the tab folder).
    @NotNull
    public CTabItem addTab(@NotNull ProjectBase project, @NotNull String title) {
        CTabItem item = new CTabItem(tabs, SWT.CLOSE);
        item.setText(title);
        item.setData(project);
        item.addDisposeListener(e -> shell.getDisplay().asyncExec(() -> {
            if (!tabs.isDisposed() && tabs.getSelection() != null) {
                activate((ProjectBase)tabs.getSelection().getData());
            }
        }));
        return item;
    }

    // Makes the project view the selected tab; the menus and the tool bar act on its actions.
    public void activate(@NotNull ProjectBase project) {
        for (CTabItem item : tabs.getItems()) {
            if (item.getData() == project && tabs.getSelection() != item) {
                tabs.setSelection(item);
            }
        }
        ActionLookup lookup = project.getPanel() instanceof ProjectProvider ? ((ProjectProvider)project.getPanel()).getPopupMenu() : null;
        if (lookup != projectActions) {
            projectActions = lookup;
            installMenus();
        }
    }

    @NotNull
    public CTabFolder getTabFolder() {
        return tabs;
    }

    // The actions of the selected project view, then the window's own.
    @NotNull
    public ActionLookup getActions() {
        return new ActionLookup() {
            @Override
            @Nullable
            public MenuBuilder findAction(@NotNull ActionKey key) {
                MenuBuilder action = projectActions != null ? projectActions.findAction(key) : null;
                return action != null ? action : actions.findAction(key);
            }

            @Override
            @NotNull
            public MenuBuilder getAction(@NotNull ActionKey key) {
                return findAction(key);
            }

            @Override
            @NotNull
            public Set getActionIds() {
                Set ids = new java.util.HashSet(actions.getActionIds());
                if (projectActions != null) {
                    ids.addAll(projectActions.getActionIds());
                }
                return ids;
            }
        };
    }

    // The window's own actions (exit, close, about ...), which every project view offers too.
    @NotNull
    public ActionLookup getWindowActions() {
        return actions;
    }

    @NotNull
    public ToolbarHolder getToolbar() {
        return toolbar;
    }

    @NotNull
    public MenuHandlerBase getToolbarModel() {
        return toolbarModel;
    }

    // The user's shortcuts, applied to the menus when they are installed.
    public void setKeymap(@NotNull KeyStrokeMapping keymap) {
        this.keymap = keymap;
    }

    private void installMenus() {
        ActionLookup lookup = getActions();
        KeymapEditor shortcuts = new KeymapEditor(keymap, mainMenus.getActionRegistry());
        for (ActionKey key : (Set<ActionKey>) lookup.getActionIds()) {
            MenuBuilder action = lookup.findAction(key);
            if (action != null && action.getActionId() != null) {
                shortcuts.applyShortcut(action);
            }
        }
        mainMenus.getMenuBar().install(lookup, null, shell);
        boolean shown = toolbarModel.isSelected();  // hidden by View > Toolbar: the new one too
        if (toolbar != null) {
            toolbar.getControl().dispose();
        }
        toolbar = ToolbarHolder.forShell(shell);
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        data.exclude = !shown;
        toolbar.getControl().setLayoutData(data);
        toolbar.setVisible(shown);
        toolbar.getControl().moveAbove(tabs);
        toolbarMenu = createToolbarMenu(lookup);
        toolbar.install(toolbarMenu, lookup);
        toolbarHolder = toolbar;
        shell.layout(true, true);
    }

    // The tool bar shows the actions saved by Edit > Customize Toolbar (settings.toolbar.git), else the default ones;
    // it follows their changes.
    public void watchToolbarSettings(@NotNull SettingsStore settings, @NotNull CommitFilter settingsEvents) {
        toolbarSettings = settings;
        toolbarModel.keepIn(settings, "window.toolbar.shown");
        settingsEvents.register("settings.toolbar.git", new ToolbarSettingsListener(this, this::installMenus));
    }

    @NotNull
    private NavigationMenu createToolbarMenu(@NotNull ActionLookup lookup) {
        String saved = toolbarSettings != null ? toolbarSettings.getValue("settings.toolbar.git") : null;
        if (saved == null) {
            return mainMenus.createMainToolbarMenu();
        }
        // the default layout with its separators keeps the saved actions; the others saved follow it
        NavigationMenu menu = mainMenus.createMainToolbarMenu();
        menu.retain(java.util.Arrays.asList(saved.split(",")));
        for (String id : saved.split(",")) {
            for (ActionKey key : (Set<ActionKey>) lookup.getActionIds()) {
                if (key.getId().equals(id) && menu.indexOf(key) < 0) {
                    menu.addAction(key);
                }
            }
        }
        return menu;
    }

    @Override
    public void updateToolbar() {
        if (menuInstalled && !shell.isDisposed()) {
            installMenus();
        }
    }

    @Override
    public void updateAccelerators() {
        updateToolbar();
    }

    @Override
    public void refreshRepositories() {
        updateToolbar();
    }

    // the repositories of the selected project view and the actions of the tool bar
    @Override
    @NotNull
    public ViewState getRepositoryState() {
        return new ViewState() {
            @Override
            @NotNull
            public Set getSelectedItems() {
                CTabItem item = tabs.getSelection();
                return item != null ? ((ProjectBase)item.getData()).getPanel().getRepositories() : Collections.emptySet();
            }

            @Override
            public NavigationMenu getNavigationMenu() {
                return toolbarMenu;
            }
        };
    }

    // Brings the window to the front.
    public void show() {
        if (shell.getMinimized()) {
            shell.setMinimized(false);
        }
        shell.setVisible(true);
        shell.forceActive();
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    @NotNull
    public MainMenus getMainMenus() {
        return mainMenus;
    }

    // The tabs (project views, logs, blames) opened from this window.
    @NotNull
    public TabModel getModel() {
        return TabModel.APPLICATION;
    }

    // Link (text and URL) shown in notifications, by key, e.g. "evaluationReminder".
    @Nullable
    public LinkInfo getLink(@NotNull String key) {
        return links.get(key);
    }

    // the action opening another main window (with an empty project view)
    @NotNull
    public MenuBuilder createNewRepositoryWindowAction() {
        return new WindowAction(() -> newWindowOpener.run());
    }

    // What Exit does (save the state and end the program); set by the ProjectOpener which created the window.
    public void setExitHandler(@NotNull Runnable handler) {
        exitHandler = handler;
        registerAction(Actions.exit, new WindowAction(handler));
    }

    // Whether closing the window (Exit with exit) waits for a project view that asks the user first
    // (ProjectProvider.requestClose, when its getCloseMode() is CONFIRM); once agreed, the view closes it (closeConfirmed).
    public boolean confirmClose(boolean exit) {
        agreed.clear();
        return !closing && asksFirst(exit);
    }

    private boolean asksFirst(boolean exit) {
        for (Object view : exit ? getModel().getTabs() : java.util.Arrays.stream(tabs.getItems()).map(CTabItem::getData).toList()) {  // Exit: all windows'
            if (view instanceof ProjectBase && !agreed.contains(view) && ((ProjectBase)view).getPanel() instanceof ProjectProvider
                && ((ProjectProvider)((ProjectBase)view).getPanel()).getCloseMode() == CloseMode.CONFIRM) {
                ((ProjectProvider)((ProjectBase)view).getPanel()).requestClose(exit);
                return true;
            }
        }
        return false;
    }

    // The project view agreed to the close: the window closes (Exit with exit) once the other views agreed too.
    public void closeConfirmed(@NotNull ProjectBase project, boolean exit) {
        agreed.add(project);
        if (!asksFirst(exit)) {
            closing = true;
            try {
                (exit ? exitHandler : (Runnable)shell::close).run();
            } finally {
                closing = false;
            }
        }
    }

    // How another main window is opened (by the ProjectOpener which created this one); Window > New Window runs it.
    public void setNewWindowOpener(@NotNull Runnable opener) {
        newWindowOpener = opener;
        registerAction(Actions.newWindow, createNewRepositoryWindowAction());
    }

    private void showAbout() {
        MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
        box.setText(AboutLabels.getLabel());
        box.setMessage(ProductInfo.getName() + " " + Environment2.get().getVersion());
        box.open();
    }

    // Menu action which runs a window command.
    private static final class WindowAction extends MenuBuilder {
        private final Runnable command;

        WindowAction(Runnable command) {
            this.command = command;
        }

        @Override
        protected void perform() {
            command.run();
        }
    }

    // Disabled stand-ins for the menu actions nobody has registered (yet).
    private final class UnavailableActions implements ActionLookup {
        private final Map<ActionKey, MenuBuilder> created = new HashMap<>();

        @Override
        @NotNull
        public MenuBuilder findAction(@NotNull ActionKey key) {
            return created.computeIfAbsent(key, k -> mainMenus.getActionRegistry().decorate(new UnavailableAction(), k));
        }

        @Override
        @NotNull
        public MenuBuilder getAction(@NotNull ActionKey key) {
            return findAction(key);
        }

        @Override
        @NotNull
        public Set getActionIds() {
            return Collections.unmodifiableSet(created.keySet());
        }
    }

    private static final class UnavailableAction extends MenuBuilder {
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        protected void perform() {
            log.warn("action not available: " + getActionId());
        }
    }
}
