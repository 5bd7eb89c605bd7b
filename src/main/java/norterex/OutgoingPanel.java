package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The "Outgoing" tab of a repository window: the commits of the selected repository's current branch that are not
// yet in its upstream branch (what a push would send), read in the background when the selection changes.
public final class OutgoingPanel implements RepoStateModel, CommitTextEditor {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.outgoing");

    @NotNull
    private final ProcessSettings executor;
    @NotNull
    private final PollScheduler pollScheduler;
    private final List<MenuBuilder> toolbarActions = new ArrayList<>();
    private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();
    @NotNull
    private CommitMode commitMode = CommitMode.EMPTY;
    @Nullable
    private CommitSelectionModel selection;
    @Nullable
    private PopupMenuProvider popupMenu;
    @Nullable
    private ActionLookup actionLookup;
    @Nullable
    private Table table;
    @Nullable
    private File shownDirectory;
    // the commit (id) to select once the commits are read again
    @Nullable
    private String commitToSelect;
    // the journal as its actions and parts see it (set by the JournalContext of this panel)
    @Nullable
    JournalContext view;

    public OutgoingPanel(@NotNull DiffCache diffCache, @NotNull RowCollector logger, @NotNull ChangesTreeTable navigator,
                         @NotNull RefreshOptions refreshSettings, @NotNull RepositoryContextAdapter repoModel,
                         @NotNull com.miratra.norterex.AppContext appContext, @NotNull CommitFilter preferenceEvents,
                         @NotNull ThemeSource displayOptions, @NotNull PollScheduler pollScheduler, @NotNull CertificateStore window) {
        this.executor = appContext.getExecutor();
        this.pollScheduler = pollScheduler;
    }

    // the tab showing the outgoing commits; tabs shows which tab is selected
    @NotNull
    public TabBase addTab(@NotNull String id, @NotNull Holder tabs) {
        return new TabBase(id, "Outgoing", tabs) {
            @Override
            protected Set getSelection() {
                return selection != null ? selection.getSelectedModels() : Collections.emptySet();
            }

            @Override
            @NotNull
            protected Control buildOptionsTab(@NotNull Composite parent) {
                return ToolbarHolder.createWithItems(parent, toolbarActions.toArray(new MenuBuilder[0]));
            }

            @Override
            @NotNull
            protected Control buildMainTab(@NotNull Composite parent) {
                return createTable(parent);
            }
        };
    }

    // the outgoing commits shown
    @Override
    @NotNull
    public CommitMode getCommitMode() {
        return commitMode;
    }

    @Override
    public void addListener(@NotNull ModelListener listener) {
        listeners.add(listener);
    }

    // the repository whose outgoing commits are shown; null when none or several are selected
    @Nullable
    RepoModel getRepository() {
        return selection != null ? selection.getSingleSelection() : null;
    }

    // follows the selected repository of the selection model
    public void addSelection(@NotNull CommitSelectionModel selection) {
        this.selection = selection;
        selection.addListener(this::showOutgoingCommits);
    }

    // the context menu of the commits
    public void addMenu(@NotNull PopupMenuProvider popupMenu) {
        this.popupMenu = popupMenu;
        installMenu();
    }

    // the actions shown in the tab's tool bar
    public void addMenu(@NotNull Collection actions) {
        for (Object action : actions) {
            toolbarActions.add((MenuBuilder) action);
        }
    }

    // where the log action run by a double-click on a commit is found
    public void addMenu(@NotNull ActionLookup actionLookup) {
        this.actionLookup = actionLookup;
    }

    @NotNull
    private Control createTable(@NotNull Composite parent) {
        Table commits = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        commits.setHeaderVisible(true);
        for (String title : new String[]{"Commit", "Message", "Author"}) {
            new TableColumn(commits, SWT.LEFT).setText(title);
        }
        commits.addListener(SWT.DefaultSelection, event -> {
            MenuBuilder log = actionLookup != null ? actionLookup.findAction(Actions.log) : null;
            if (log != null) {
                log.run();
            }
        });
        // the selected commit (one) is the row of the commit mode, for the commit actions (e.g. Push Commits)
        commits.addListener(SWT.Selection, event -> {
            TableItem[] items = commits.getSelection();
            RepoModel repository = selection != null ? selection.getSingleSelection() : null;
            CommitRow row = items.length == 1 && repository != null ? new OutgoingCommitRow(repository, (RevCommit) items[0].getData()) : null;
            commitMode = new CommitMode(commitMode.getCommits(), row);
            for (ModelListener listener : listeners) {
                listener.notifyChanged();
            }
        });
        table = commits;
        installMenu();
        showOutgoingCommits();
        return commits;
    }

    private void installMenu() {
        if (table == null || popupMenu == null) {
            return;
        }
        Menu menu = new Menu(table);
        PopupMenuProvider provider = popupMenu;
        menu.addListener(SWT.Show, event -> {
            for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
                item.dispose();
            }
            provider.show(menu, null);
        });
        table.setMenu(menu);
    }

    // a commit was rewritten (e.g. its author edited): reads the outgoing commits again and selects it
    @Override
    public void selectCommit(@NotNull ConnectionSettings repository, @NotNull ObjectId2 commit) {
        commitToSelect = commit.getName();
        Resolver.asyncExec(this::showOutgoingCommits);
    }

    // reads the outgoing commits again (from any thread) and then selects the commit, if given
    public void reload(@Nullable ObjectId2 commit) {
        commitToSelect = commit != null ? commit.getName() : null;
        reload();
    }

    public void reload() {
        Resolver.asyncExec(this::showOutgoingCommits);
    }

    // the preferences that decide which commits count as outgoing changed: reads them again (on the UI thread)
    public void contextChanged() {
        Resolver.asyncExec(this::showOutgoingCommits);
    }

    private void showOutgoingCommits() {
        RepoModel repository = selection != null ? selection.getSingleSelection() : null;
        File directory = repository != null ? repository.getModel().getDirectory() : null;
        shownDirectory = directory;
        if (directory == null) {
            setCommits(Collections.emptyList());
            return;
        }
        if (table == null) {
            return;
        }
        PollHandle busy = pollScheduler.start(3);
        busy.start(true);
        org.eclipse.swt.widgets.Display display = table != null ? table.getDisplay() : null;
        executor.execute(() -> {
            List<RevCommit> commits;
            try {
                commits = readOutgoingCommits(directory);
            } catch (IOException | GitAPIException e) {
                LOG.warn("could not read the outgoing commits of " + directory, e);
                commits = Collections.emptyList();
            }
            List<RevCommit> result = commits;
            if (display == null || display.isDisposed()) {
                return;
            }
            display.asyncExec(() -> {
                busy.start(false);
                if (directory.equals(shownDirectory)) {
                    setCommits(result);
                }
            });
        });
    }

    private void setCommits(@NotNull List<RevCommit> commits) {
        boolean changed = !commits.equals(commitMode.getCommits());
        commitMode = new CommitMode(commits, null);
        for (ModelListener listener : changed ? listeners : Collections.<ModelListener>emptyList()) {
            listener.notifyChanged();
        }
        if (table == null || table.isDisposed()) {
            return;
        }
        table.removeAll();
        for (RevCommit commit : commits) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[]{commit.abbreviate(7).name(), commit.getShortMessage(), commit.getAuthorIdent().getName()});
            item.setData(commit);
            if (commit.name().equals(commitToSelect)) {
                table.setSelection(item);
                table.showSelection();
            }
        }
        commitToSelect = null;
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    // the commits of HEAD that are not in the upstream branch of the current branch; none without upstream
    @NotNull
    private static List<RevCommit> readOutgoingCommits(@NotNull File directory) throws IOException, GitAPIException {
        try (Git git = Git.open(directory)) {
            Repository repository = git.getRepository();
            String branch = repository.getBranch();
            String upstream = branch != null ? new BranchConfig(repository.getConfig(), branch).getTrackingBranch() : null;
            ObjectId head = repository.resolve("HEAD");
            ObjectId upstreamId = upstream != null ? repository.resolve(upstream) : null;
            if (head == null || upstreamId == null) {
                return Collections.emptyList();
            }
            List<RevCommit> commits = new ArrayList<>();
            for (RevCommit commit : git.log().addRange(upstreamId, head).call()) {
                commits.add(commit);
            }
            return commits;
        }
    }
}
