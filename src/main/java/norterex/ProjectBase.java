package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// A project view: a tab of the main window with a panel for repositories of one kind (Git or Mercurial).
public class ProjectBase implements Tab, ProjectKey, RepositoryOperations {
    private final WindowContext context;
    private final ViewMode mode;
    private Shell window;
    private CTabItem item;
    private final RepoStore repoStore = new RepoStore();
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.project");
    private ProjectView panel;

    public ProjectBase(@NotNull WindowContext context, @NotNull ViewMode mode) {
        this.context = context;
        this.mode = mode;
    }

    // Creates the panel (RepositoryPanel for Git) in a tab of the main window and adds the view to the window's tabs;
    // called on the UI thread.
    @Override
    public void initialize() {
        MainWindow main = context.getProjects();
        window = main.getShell();
        item = main.addTab(this, mode == ViewMode.HG ? "Mercurial" : "Git");
        if (mode == ViewMode.HG) {
            panel = new ProjectView(this, mode);
        } else {
            com.miratra.norterex.AppContext app = context.getAppContext();
            panel = new RepositoryPanel(app, this, new KeymapEditor(app.getFactoryHost().getShortcutSettings(), main.getMainMenus().getActionRegistry()));
        }
        panel.setOwner(this);
        // before the panel's Repositories tree, which expects a removed repository to be closed already
        RepositoryListener changes = new ManagerListener();
        getManager().addListener(changes);
        item.setControl(panel.createControl(main.getTabFolder()));
        TabModel tabs = main.getModel();
        tabs.add(this);
        item.addDisposeListener(e -> {
            tabs.remove(this);
            getManager().removeListener(changes);
            if (panel instanceof RepositoryPanel) {
                ((RepositoryPanel)panel).finishClose(true);  // keeps the open repositories and the window settings (view filters)
            }
            panel.dispose();
        });
        if (panel instanceof RepositoryPanel) {
            ((RepositoryPanel)panel).contentCreated();
            ((RepositoryPanel)panel).activateView(window, createLocalMenuAction());
        }
        main.open();
        main.activate(this);
    }

    @NotNull
    public WindowContext getContext() {
        return context;
    }

    @NotNull
    public ProjectView getPanel() {
        return panel;
    }

    // the panel's repository actions (add, clone), for the Git view
    @NotNull
    public RepositoryPanel getRepositoryActions() {
        return (RepositoryPanel) panel;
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

    // Shows the repositories in the panel (the Git panel's file table gets a model of each, which is then refreshed)
    // and saves the repositories list.
    public void addRepositories(@NotNull Set<Repository2> repositories, boolean includeSubdirs) {
        panel.addRepositories(repositories, includeSubdirs);
        RepositoryManager manager = context.getWorkspace().getRepositoryManager();
        manager.addRecentlyUsed(repositories);
        if (panel instanceof RepositoryPanel) {
            showInFileTable((RepositoryPanel)panel, repositories);
        }
        save();
        updateTitle();
    }

    private void showInFileTable(@NotNull RepositoryPanel git, @NotNull Set<Repository2> opened) {
        List<Object> items = new ArrayList<>(git.fileTable.getItems());
        Set<File> shown = new HashSet<>();
        Set<Object> selected = new LinkedHashSet<>();  // the opened repositories, not the submodules listed beside them
        for (Object item : items) {
            shown.add(((LocalRefresher)item).getDirectory());
            if (opened.stream().anyMatch(repo -> repo.getFile().equals(((LocalRefresher)item).getDirectory()))) {
                selected.add(item);  // opened again: it stays selected (none selected emptied the Output view)
            }
        }
        Set<Object> added = new LinkedHashSet<>();
        for (Repository2 repo : panel.getRepositories()) {
            if (shown.add(repo.getFile()) && EnvVarParser.isWorkTreeDir(repo.getFile())) {
                try {
                    LocalRefresher item = LocalRefresher.create(repo.getFile(), repoStore, git, ScanListener.DEFAULT, false);
                    added.add(item);
                    if (opened.contains(repo)) {
                        selected.add(item);
                    }
                } catch (java.io.UncheckedIOException e) {  // JGit cannot open it (an invalid config): shown why, not listed
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    Dialogs.showAsyncWarning("Open", repo.getFile() + " cannot be opened.", cause.getMessage(), false, getJournal());
                }
            }
        }
        items.addAll(added);
        git.fileTable.setItems(items);
        git.updateSelection(selected, true);
        for (Object item : added) {
            git.refreshFile(((LocalRefresher)item).getDirectory());
        }
    }

    @NotNull
    @Override
    public RepositoryManager getManager() {
        return context.getWorkspace().getRepositoryManager();
    }

    @Override
    public void openRepositories(@NotNull Set repositories, boolean newWindow) {
        context.getAppContext().getRepositoryOpener().openRepositories(repositories, this, newWindow);
    }

    // Closes the repositories in this view; they stay in the repositories list.
    @Override
    public void closeRepositories(@NotNull Set repositories) {
        repositories = new HashSet<Repository2>(repositories);
        for (Repository2 shown : panel.getRepositories()) {  // a submodule listed beside its parent (ProjectView.addNested) goes with it
            if (repositories.stream().anyMatch(closed -> shown.getFile().toPath().startsWith(((Repository2)closed).getFile().toPath()))) {
                repositories.add(shown);
            }
        }
        panel.removeRepositories(repositories);
        if (panel instanceof RepositoryPanel) {
            RepositoryPanel git = (RepositoryPanel)panel;
            Set<File> closed = new HashSet<>();
            for (Repository2 repo : (Set<Repository2>)repositories) {
                closed.add(repo.getFile());
            }
            List<Object> items = new ArrayList<>(git.fileTable.getItems());
            items.removeIf(item -> closed.contains(((LocalRefresher)item).getDirectory()));
            git.fileTable.setItems(items);
        }
        save();
        updateTitle();
    }

    // Keeps repositories.xml and the view up to date with the repositories list: removed repositories are closed,
    // renamed ones get their new name in the tab.
    private final class ManagerListener implements RepositoryListener {
        @Override
        public void onRepositoriesHiddenChanged(@NotNull Set repositories, boolean isHidden) {
            save();
        }

        @Override
        public void onItemAdded(@NotNull NamedItem added) {
            save();
        }

        @Override
        public void onItemChanged(@NotNull NamedItem changed) {
            save();
            Resolver.asyncExec(() -> {
                if (!isDisposed()) {
                    updateTitle();
                    if (panel instanceof RepositoryPanel) {
                        ((RepositoryPanel)panel).fileTable.refresh();  // the repositories list shows the new name
                    }
                }
            });
        }

        @Override
        public void onItemsRemoved(@NotNull Set removedRepositories, @NotNull Set removedGroups, @NotNull Set movedRepositories) {
            Set<Repository2> shown = new HashSet<>(panel.getRepositories());
            shown.retainAll(removedRepositories);
            // closed at once on the UI thread: the Repositories tree refuses to forget an open repository
            Runnable close = () -> {
                if (!isDisposed()) {
                    closeRepositories(shown);
                }
            };
            if (org.eclipse.swt.widgets.Display.getCurrent() != null) {
                close.run();
            } else {
                Resolver.asyncExec(close);
            }
        }

        @Override
        public void onRepositoryFavoriteChanged(@NotNull Repository2 repository, boolean isFavorite) {
            save();
        }
    }

    // The tab shows the names of the view's repositories.
    private void updateTitle() {
        StringBuilder title = new StringBuilder();
        for (Repository2 repo : panel.getRepositories()) {
            title.append(title.length() > 0 ? ", " : "").append(repo.getName());
        }
        item.setText(title.length() > 0 ? title.toString() : mode == ViewMode.HG ? "Mercurial" : "Git");
    }

    // The selection of the view's repositories as the Repository menu actions see it: the selected ones of the
    // repositories list, and those open in this view.
    @NotNull
    public RepositoryTracker createTracker(@NotNull CommitSelectionModel selection) {
        RepositoryTracker tracker = new RepositoryTracker() {
            @NotNull
            @Override
            public RepoListSelection getStateSnapshot() {
                Set<Repository2> selected = new LinkedHashSet<>();
                for (Object item : ((RepositoryPanel)panel).fileTable.getSelection()) {
                    Repository2 repo = getManager().findRepository(((LocalRefresher)item).getDirectory());
                    if (repo != null) {
                        selected.add(repo);
                    }
                }
                // or the repositories and groups selected in the tree of all known repositories, if any (not also the
                // one selected in the list: Remove of a group selected there forgot that repository too)
                Set<Group> groups = new HashSet<>();
                TreeView known = ((RepositoryPanel)panel).fileTable.treeView;
                if (known != null && !known.getSelectedNodes().isEmpty()) {
                    selected.clear();
                }
                for (Object node : known != null ? known.getSelectedNodes() : Set.of()) {
                    if (((RepositoryNode)node).getRepository() != null) {
                        selected.add(((RepositoryNode)node).getRepository());
                    } else if (((RepositoryNode)node).getGroup() != null && getManager().getGroups().contains(((RepositoryNode)node).getGroup())) {  // not one just removed
                        groups.add(((RepositoryNode)node).getGroup());
                    }
                }
                return new RepoListSelection(selected, groups, new LinkedHashSet<>(panel.getRepositories()));
            }
        };
        selection.addListener(tracker::refresh);
        return tracker;
    }

    private void save() {
        try {
            getManager().save();
        } catch (IOException e) {
            log.warn("could not save the repositories", e);
        }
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
        return item != null && !item.isDisposed() ? item.getText() : mode.name();
    }

    public boolean isDisposed() {
        return item != null && item.isDisposed();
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
            item.dispose();
        }
    }

    // Whether the window is shown (open and visible).
    public boolean needsAttention() {
        return item != null && !item.isDisposed() && item.getParent().getSelection() == item;
    }

    // The repositories known to the application, shared by all projects.
    @NotNull
    public RepositoryManager getProjectSettings() {
        return context.getWorkspace().getRepositoryManager();
    }

    // Local Menu: shows the context menu of the focused control.
    @NotNull
    private MenuBuilder createLocalMenuAction() {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                Control focus = window.getDisplay().getFocusControl();
                if (focus != null && focus.getMenu() != null) {
                    focus.getMenu().setLocation(focus.toDisplay(0, 0));
                    focus.getMenu().setVisible(true);
                }
            }
        };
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

    // Closes the window (Exit with force) once the view agreed (RepositoryPanel.finishClose, after its confirmation).
    public void close(boolean force) {
        if (!isDisposed() && context.getProjects().getModel().getTabs().contains(this)) {  // not while its tab is disposed
            context.getProjects().closeConfirmed(this, force);
        }
    }
}
