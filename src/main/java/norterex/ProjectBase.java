package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// A project view tab: a window with a panel listing repositories of one kind (Git or Mercurial).
public class ProjectBase implements Tab, ProjectKey {
    private final WindowContext context;
    private final ViewMode mode;
    private Shell window;
    private ProjectView panel;

    public ProjectBase(@NotNull WindowContext context, @NotNull ViewMode mode) {
        this.context = context;
        this.mode = mode;
    }

    // Creates the window and the panel and adds the view to the main window's tabs; called on the UI thread.
    @Override
    public void initialize() {
        window = new Shell(context.getProjects().getShell().getDisplay(), SWT.SHELL_TRIM);
        window.setText(ProductInfo.getName() + " - " + (mode == ViewMode.HG ? "Mercurial" : "Git"));
        window.setLayout(new FillLayout());
        panel = new ProjectView(this, mode);
        panel.createControl(window);
        window.setSize(600, 400);
        TabModel tabs = context.getProjects().getModel();
        tabs.add(this);
        window.addDisposeListener(e -> tabs.remove(this));
        window.open();
    }

    @NotNull
    public WindowContext getContext() {
        return context;
    }

    @NotNull
    public ViewMode getMode() {
        return mode;
    }

    @NotNull
    public ProjectView getPanel() {
        return panel;
    }

    @NotNull
    public Shell getWindow() {
        return window;
    }

    // The window context dialogs of this view are shown for.
    @NotNull
    public CertificateStore getJournal() {
        return new CertificateStore(window);
    }

    public void addRepositories(@NotNull Set<Repository2> repositories, boolean includeSubdirs) {
        panel.addRepositories(repositories, includeSubdirs);
        context.getWorkspace().getRepositoryManager().addRecentlyUsed(repositories);
    }

    public void refresh() {
        panel.refresh();
    }

    // The top-level window of the project.
    @NotNull
    public Shell getRootDirectory() {
        return window;
    }

    // The window's title, e.g. "NorteRex - Git".
    @NotNull
    public String getName() {
        return window != null ? window.getText() : mode.name();
    }

    public boolean isDisposed() {
        return window != null && window.isDisposed();
    }

    @NotNull
    public CertificateStore getActionContext() {
        return getJournal();
    }

    @NotNull
    public ViewState getViewState() {
        return new ViewState(window);
    }

    public void hide() {
        if (!isDisposed()) {
            window.setVisible(false);
        }
    }

    // Whether the window is shown (open and visible).
    public boolean needsAttention() {
        return window != null && !window.isDisposed() && window.isVisible();
    }

    // The repositories known to the application, shared by all projects.
    @NotNull
    public RepositoryManager getProjectSettings() {
        return context.getWorkspace().getRepositoryManager();
    }

    // Toggles full-screen mode of the window.
    @NotNull
    public MenuBuilder getFirstMenu() {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                window.setFullScreen(!window.getFullScreen());
            }
        };
    }

    // Toggles between maximized and normal size.
    @NotNull
    public MenuBuilder getSecondMenu() {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                window.setMaximized(!window.getMaximized());
            }
        };
    }

    @NotNull
    public MenuBuilder getThirdMenu() {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                window.setMinimized(true);
            }
        };
    }

    // Closes the window; with force also while commands are still running.
    public void close(boolean force) {
        if (!isDisposed()) {
            if (!force) {
                window.close();
            } else {
                window.dispose();
            }
        }
    }
}
