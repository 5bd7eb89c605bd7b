package norterex;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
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
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.outgoing");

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
    private File shownDirectory;
    // the journal as its actions and parts see it (set by the JournalContext of this panel)
    @Nullable
    JournalContext view;

    public OutgoingPanel(@NotNull DiffCache diffCache, @NotNull RowCollector logger, @NotNull ChangesTreeTable navigator,
                         @NotNull RefreshOptions refreshSettings, @NotNull RepositoryContextAdapter repoModel,
                         @NotNull com.miratra.norterex.AppContext appContext, @NotNull CommitFilter preferenceEvents,
                         @NotNull ThemeSource displayOptions, @NotNull PollScheduler pollScheduler, @NotNull CertificateStore window) {
        this.executor = appContext.getExecutor();
        this.pollScheduler = pollScheduler;
        new JournalContext(this, new ActionExecutor(navigator.context.getActionSink()), repoModel, window);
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

    // the commits as rows of the journal's table: the branch column painted by MarkedCommitRenderer, the selection
    // kept by SelectedCommitsProvider; a commit is dragged to another place or onto another commit (squash)
    @NotNull
    private Control createTable(@NotNull Composite parent) {
        JournalContext journal = Assertions.notNull(view);
        SelectedCommitsProvider canvas = new SelectedCommitsProvider(this, parent, new CanvasOptions(SWT.NONE));
        journal.setTable(canvas);
        Table commits = (Table) canvas.getControl();
        commits.setHeaderVisible(true);
        for (String title : new String[]{"Branch", "Message", "Author", "Date", "Commit"}) {
            new TableColumn(commits, SWT.LEFT).setText(title);
        }
        // the branch column has no links: its label resolver needs no link writer
        MarkedCommitRenderer renderer = new MarkedCommitRenderer(this, new RendererOptions(canvas), node -> null, new ColumnInfo("Branch", false), new LabelResolver(null));
        renderer.setDataSource(canvas.getDataSource());
        commits.addListener(SWT.SetData, event -> {
            TableItem item = (TableItem) event.item;
            Commit commit = (Commit) item.getData();
            if (commit == null) {
                return;  // an item SWT removes (the rows shrank) is asked for too: it has no row
            }
            StringBuilder labels = new StringBuilder();
            renderer.appendRow(commit, labels);
            item.setText(new String[]{labels.toString(), commit.getShortMessage(), ((CommitRow) commit).getDescriptor().getAuthorName(),
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(commit.getCommitDate()), commit.getPersonIdent().getName().substring(0, 7)});
        });
        commits.addListener(SWT.EraseItem, event -> event.detail &= event.index == 0 ? ~SWT.FOREGROUND : ~0);
        commits.addListener(SWT.PaintItem, event -> {
            if (event.index == 0) {
                renderer.paint(event.gc, event.item.getData(), commits.indexOf((TableItem) event.item), ((TableItem) event.item).getBounds(0));
            }
        });
        commits.getColumn(0).setWidth(120);
        canvas.addListener(SWT.DefaultSelection, event -> {
            MenuBuilder log = actionLookup != null ? actionLookup.findAction(Actions.log) : null;
            if (log != null) {
                log.run();
            }
        });
        // the selected commit (one) is the row of the commit mode, for the commit actions (e.g. Push Commits); the
        // listeners are told when another commit is selected
        canvas.addSelectionListener(() -> {
            GraphRow row = canvas.getSelectedRow();
            CommitRow selected = commitMode.getSelected();
            int count = commitMode.getSelectedRows().size();
            commitMode = new CommitMode(commitMode.getCommits(), row instanceof CommitRow ? (CommitRow) row : null, canvas.getSelectedRows());
            boolean changed = !Objects.equals(selected != null ? selected.getCommitId() : null, row instanceof CommitRow ? ((CommitRow) row).getCommitId() : null)
                    || count != commitMode.getSelectedRows().size();
            for (ModelListener listener : changed ? listeners : Collections.<ModelListener>emptyList()) {
                listener.notifyChanged();
            }
        });
        CommitDropHandler dropHandler = new CommitDropHandler(journal);
        new RowDrag(canvas, dropHandler, new SquashSelectionListener(this, dropHandler));
        installMenu();
        showOutgoingCommits();
        return commits;
    }

    // Drags the pressed commit over the rows: dropped between two rows, the drop handler moves it there; dropped onto
    // the middle of a row, it squashes it with that commit; the selection callback is told the gesture and its row.
    private static final class RowDrag implements org.eclipse.swt.widgets.Listener {
        private final SelectedCommitsProvider canvas;
        private final CommitDropHandler handler;
        private final RowSelectionCallback callback;
        @Nullable
        private Object pressed;
        private int pressedY;
        @Nullable
        private List items;

        RowDrag(@NotNull SelectedCommitsProvider canvas, @NotNull CommitDropHandler handler, @NotNull RowSelectionCallback callback) {
            this.canvas = canvas;
            this.handler = handler;
            this.callback = callback;
            for (int type : new int[]{SWT.MouseDown, SWT.MouseMove, SWT.MouseUp}) {
                canvas.addListener(type, this);
            }
        }

        @Override
        public void handleEvent(org.eclipse.swt.widgets.Event event) {
            if (event.type == SWT.MouseDown) {
                pressed = event.button == 1 ? canvas.getRowAt(event.x, event.y) : null;
                pressedY = event.y;
            } else if (items == null && pressed != null && event.type == SWT.MouseMove && (event.stateMask & SWT.BUTTON1) != 0 && Math.abs(event.y - pressedY) > 4) {
                DropResult result = handler.getDropResult(Collections.singletonList(new DragItem(pressed)), org.eclipse.swt.dnd.DND.DROP_MOVE);
                callback.onStart();
                items = result.getItems().isEmpty() ? null : result.getItems();
                pressed = null;
            } else if (items != null && event.type != SWT.MouseDown) {
                List rows = canvas.getRows();
                Object row = canvas.getRowAt(event.x, event.y);
                int index = row != null ? rows.indexOf(row) : rows.size();
                int offset = row != null ? (event.y - ((Table) canvas.getControl()).getItem(index).getBounds().y) * 4 / canvas.getHeight() : 0;
                int oldRow = rows.indexOf(items.get(0) instanceof DragItem ? ((DragItem) items.get(0)).getItem() : items.get(0));
                boolean onto = offset == 1 || offset == 2;
                int gap = offset >= 3 ? index + 1 : index;
                if (onto) {
                    callback.onSelect(Collections.singletonList(new RowItem(row)));
                }
                boolean allowed = onto ? handler.canDrop(items, index, oldRow) : handler.isDropAllowed(items, gap);
                canvas.getControl().setCursor(canvas.getControl().getDisplay().getSystemCursor(allowed ? SWT.CURSOR_HAND : SWT.CURSOR_NO));
                if (event.type == SWT.MouseUp) {
                    if (allowed && onto) {
                        handler.moveAndSquash(items, index, oldRow);
                    } else if (allowed) {
                        handler.computeDropResult(items, gap);
                    }
                    items = null;
                    canvas.getControl().setCursor(null);
                    callback.onFinish();
                }
            } else if (event.type == SWT.MouseUp) {
                pressed = null;
            }
        }
    }

    private void installMenu() {
        if (view == null || view.table == null || popupMenu == null) {
            return;
        }
        Control table = view.table.getControl();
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
    public void selectCommit(@NotNull ConnectionSettings repository, @NotNull GitObjectId commit) {
        Assertions.notNull(view).currentSelection = commit;
        Resolver.asyncExec(this::showOutgoingCommits);
    }

    // reads the outgoing commits again (from any thread) and then selects the commit, if given
    public void reload(@Nullable GitObjectId commit) {
        Assertions.notNull(view).currentSelection = commit;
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
        if (view == null || view.table == null) {
            return;
        }
        PollHandle busy = pollScheduler.start(3);
        busy.start(true);
        org.eclipse.swt.widgets.Display display = view.table.getControl().getDisplay();
        executor.execute(() -> {
            List<OutgoingCommitRow> commits;
            try {
                commits = readOutgoingCommits(repository, directory);
            } catch (IOException | GitAPIException e) {
                LOG.warn("could not read the outgoing commits of " + directory, e);
                commits = Collections.emptyList();
            }
            List<OutgoingCommitRow> result = commits;
            if (display.isDisposed()) {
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

    // shows the commits unless the same ones are shown (selecting the rewritten commit, if any, else as
    // SelectedCommitsProvider chooses)
    private void setCommits(@NotNull List<OutgoingCommitRow> commits) {
        // (the same commits on another branch, e.g. checked out at the same commit, are shown again with its name; of
        // another repository, e.g. a copy, again with it: their actions work on the rows' repository)
        if (new ArrayList(CommitListView.indexByKey(commits).keySet()).equals(new ArrayList(CommitListView.indexByKey(commitMode.getCommits()).keySet()))
                && (commits.isEmpty() || commits.get(0).getBranch().equals(((OutgoingCommitRow) commitMode.getCommits().get(0)).getBranch())
                && commits.get(0).getSettings().getFile().equals(((OutgoingCommitRow) commitMode.getCommits().get(0)).getSettings().getFile()))) {
            return;
        }
        commitMode = new CommitMode(commits, null);
        for (ModelListener listener : listeners) {
            listener.notifyChanged();
        }
        if (view == null || view.table == null || view.table.getControl().isDisposed()) {
            return;
        }
        view.table.setEntries(commits, true);
        view.currentSelection = null;
        for (TableItem item : ((Table) view.table.getControl()).getItems()) {
            item.getText(); // the table is virtual: the texts are set on their first use
        }
        for (TableColumn column : ((Table) view.table.getControl()).getColumns()) {
            if (column != ((Table) view.table.getControl()).getColumn(0)) {
                column.pack();
            }
        }
    }

    // the commits of HEAD that are not in the upstream branch of the current branch; none without upstream
    @NotNull
    private static List<OutgoingCommitRow> readOutgoingCommits(@NotNull RepoModel model, @NotNull File directory) throws IOException, GitAPIException {
        // a submodule's or worktree's .git is a file that names its Git directory
        try (Repository opened = RepoContext2.builderOf(directory).build(); Git git = new Git(opened)) {
            Repository repository = git.getRepository();
            String branch = repository.getBranch();
            String upstream = branch != null ? new BranchConfig(repository.getConfig(), branch).getTrackingBranch() : null;
            ObjectId head = repository.resolve("HEAD");
            ObjectId upstreamId = upstream != null ? repository.resolve(upstream) : null;
            if (head == null || upstreamId == null) {
                return Collections.emptyList();
            }
            List<OutgoingCommitRow> commits = new ArrayList<>();
            java.util.Map<ObjectId, RevCommit> range = new java.util.HashMap<>();
            git.log().addRange(upstreamId, head).call().forEach(commit -> range.put(commit, commit));
            // the first-parent line from HEAD, as the tracking state counts the outgoing (pushable) commits; with clock
            // skew the range (a walk stopping by the dates) may take commits of the upstream, left out as by git log @{u}..
            try (RevWalk walk = new RevWalk(repository)) {
                for (RevCommit commit = range.get(head); commit != null && !walk.isMergedInto(walk.parseCommit(commit), walk.parseCommit(upstreamId));
                     commit = commit.getParentCount() > 0 ? range.get(commit.getParent(0)) : null) {
                    commits.add(new OutgoingCommitRow(model, commit, repository.getFullBranch()));
                }
            }
            return commits;
        }
    }
}
