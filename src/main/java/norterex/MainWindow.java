package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The main window: a shell with the main menu bar and the areas later views fill
// (repositories on the left, files above the log on the right).
// Menu items whose action has not been registered are shown disabled.
public final class MainWindow {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.mainwindow");

    private final Shell shell;
    private final MainMenus mainMenus;
    private final ChainedActionLookup actions;
    private final Composite repositoriesArea;
    private final Composite filesArea;
    private final Composite logArea;
    private final List repositoryList;
    private final Map<String, LinkInfo> links = new HashMap<>();
    private boolean menuInstalled;

    private final HostingConfig hostingConfig;

    public MainWindow(@NotNull Display display, @NotNull HostingConfig hostingConfig) {
        this.hostingConfig = hostingConfig;
        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText(ProductInfo.getName());
        shell.setLayout(new FillLayout());
        shell.setSize(1200, 800);

        mainMenus = new MainMenus(hostingConfig);
        actions = new ChainedActionLookup(new UnavailableActions());
        registerAction(Actions.exit, new WindowAction(Resolver::shutdown));
        registerAction(Actions.windowClose, new WindowAction(shell::close));
        registerAction(Actions.about, new WindowAction(this::showAbout));

        SashForm main = new SashForm(shell, SWT.HORIZONTAL);
        repositoriesArea = createArea(main, "Repositories");
        repositoryList = new List(repositoriesArea, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
        repositoryList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        SashForm right = new SashForm(main, SWT.VERTICAL);
        filesArea = createArea(right, "Files");
        logArea = createArea(right, "Log");
        right.setWeights(60, 40);
        main.setWeights(25, 75);

        links.put("evaluationReminder", new LinkInfo("Purchase a license",
                Settings.getString("purchaseUrl", "https://www.vendor.example/norterex/purchase")));
    }

    // Registers the action performed by the menu item of the given key; the name, icon and tooltip come from the main menus.
    public void registerAction(@NotNull ActionKey key, @NotNull MenuBuilder action) {
        actions.registerConfigured(key, action, mainMenus.getActionRegistry());
    }

    // Shows the window (creating the menu bar the first time) and lists the given repository directory.
    public void open(@Nullable String repositoryDirectory) {
        if (!menuInstalled) {
            mainMenus.getMenuBar().install(actions, null, shell);
            menuInstalled = true;
        }
        if (repositoryDirectory != null) {
            String path = new File(repositoryDirectory).getAbsolutePath();
            if (repositoryList.indexOf(path) < 0) {
                repositoryList.add(path);
            }
            repositoryList.setSelection(repositoryList.indexOf(path));
            shell.setText(ProductInfo.getName() + " - " + path);
        }
        if (!shell.isVisible()) {
            shell.open();
        }
        show();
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

    @NotNull
    public Composite getRepositoriesArea() {
        return repositoriesArea;
    }

    @NotNull
    public Composite getFilesArea() {
        return filesArea;
    }

    @NotNull
    public Composite getLogArea() {
        return logArea;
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

    // the action opening another main window (with no repository listed yet)
    @NotNull
    public MenuBuilder createNewRepositoryWindowAction() {
        return new WindowAction(() -> new MainWindow(shell.getDisplay(), hostingConfig).open(null));
    }

    private static Composite createArea(Composite parent, String title) {
        Composite area = new Composite(parent, SWT.BORDER);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        area.setLayout(layout);
        Label label = new Label(area, SWT.NONE);
        label.setText(title);
        label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        return area;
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
