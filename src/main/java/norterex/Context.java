package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The file table of a project window: the open repositories (one tree node each, the Repositories view selects
// among them) and, as rows of the Files table, the file entries of the selected repositories matching the filter.
// It also holds the menus and actions bound to the table.
public final class Context implements ChangeHandler, ContextMenuHost {
    private final VisibilityFilter visibilityFilter;
    private final ViewModel viewModel;

    private final TreeNode rootItem = new TreeNode(null, "repositories", null);
    private final List<Object> items = new ArrayList<>();
    private final Map<Object, TreeNode> nodes = new LinkedHashMap<>();
    private final Map<Object, RepoModel> repositories = new LinkedHashMap<>();
    private final Map<Object, List<Object>> entries = new LinkedHashMap<>();
    private final Set<Object> selection = new LinkedHashSet<>();
    private final Set<TreeNode> selectedNodes = new LinkedHashSet<>();
    private final List<Object> rows = new ArrayList<>();
    private final List<Object> selectedRows = new ArrayList<>();
    private final List<SelectionListener> selectionListeners = new ArrayList<>();
    private final List<TableSelectionListener> rowListeners = new ArrayList<>();
    private final List<CommitSelectionModel> selectionModels = new ArrayList<>();
    private final MenuBuilder filterAction = new FilterToggle();
    // notices Git's files of the open repositories (HEAD, index, refs, the submodules' HEADs) and their working trees
    // changing on disk, e.g. by a command run or an editor outside, and refreshes the repository
    private final FileMonitor monitor = new FileMonitor(true);
    private final Map<java.io.File, RefreshListener> watched = new HashMap<>();
    // the selection, repositories and dialog parent of the Repositories view's "Move to Group" menu
    private RepositoryTracker groupTracker;
    private RepositoryManager groupManager;
    private CertificateStore groupWindow;

    // the Repositories tree (all known repositories by group, the open ones in bold); null until createRepositoryTree
    final RepositoryNode rootNode = new RepositoryNode(null, null);
    final Map<Repository2, RepositoryNode> openRepositories = new HashMap<>();
    TreeView treeView;
    RepositoryManager repositoryManager;
    private RepositoryListener repositoryListener;
    // the status of the repositories in the Repositories tree, read again when a watched repository changed
    RepositoryStatusProvider statuses;

    private GraphStyleDefaults table;
    Tree tree;
    private TableSettings tableSettings;
    private MenuBuilder deleteAction;
    private MenuBuilder alternateDeleteAction;
    private MenuBuilder openAction;
    private String filter;
    private Text filterField;
    private boolean filterEnabled = true;
    private boolean started;
    private boolean disposed;

    public Context(@NotNull ContextBinder binder, @NotNull VisibilityFilter visibilityFilter, @NotNull WatchSettings watchSettings, @NotNull ViewModel viewModel,
                   @NotNull ProxyConfig connectionSettings, boolean showGroups, @NotNull CacheService.Mode cacheMode) {
        this.visibilityFilter = visibilityFilter;
        this.viewModel = viewModel;
    }

    // what the views of the table show (the view options)
    @NotNull
    public VisibilityFilter getVisibilityFilter() {
        return visibilityFilter;
    }

    // the open repositories (their refreshers), in table order
    @NotNull
    public List getItems() {
        return new ArrayList<>(items);
    }

    // replaces the open repositories, e.g. when repositories were opened or closed
    public void setItems(@NotNull Collection newItems) {
        items.clear();
        items.addAll(newItems);
        nodes.keySet().retainAll(items);
        repositories.keySet().retainAll(items);
        entries.keySet().retainAll(items);
        boolean deselected = selection.retainAll(items);
        for (Object item : items) {
            nodes.computeIfAbsent(item, key -> new TreeNode(rootItem, key, null));
        }
        watchOpenRepositories();
        updateOpenRepositories();
        refresh();
        if (deselected) {
            fireSelectionChanged();  // closed repositories were selected: the views following the selection drop them
        }
    }

    // watches the open repositories and no others
    private void watchOpenRepositories() {
        Set<java.io.File> open = new java.util.HashSet<>();
        for (Object item : items) {
            open.add(((LocalRefresher) item).getDirectory());
        }
        watched.entrySet().removeIf(entry -> {
            if (open.contains(entry.getKey())) {
                return false;
            }
            monitor.unregister(entry.getKey(), entry.getValue());
            return true;
        });
        for (java.io.File directory : open) {
            watched.computeIfAbsent(directory, key -> {
                RefreshListener listener = new RefreshListener() {
                    @Override
                    public void onRefresh(boolean fetch, ProgressListener progress, CancellationToken token) {
                        onBusyChanged(false);
                    }

                    @Override
                    public void onBusyChanged(boolean busy) {
                        Resolver.asyncExec(() -> {
                            // no longer a repository: a submodule deinitialized, or unregistered (git rm removed its folder in an open repository)
                            boolean removed = !directory.exists() && items.stream().anyMatch(item -> directory.getParentFile().toPath().startsWith(((LocalRefresher)item).getDirectory().toPath()));
                            if ((directory.isDirectory() || removed) && !EnvVarParser.isWorkTreeDir(directory)) {
                                ProjectBase project = viewModel.getPanel().getProject();
                                project.closeRepositories(java.util.Collections.singleton(project.getManager().findRepository(directory)));
                            } else {
                                viewModel.getPanel().refreshFile(directory);
                            }
                        });
                        if (statuses != null) {
                            statuses.getStatus(directory, true);
                        }
                    }
                };
                monitor.register(directory, listener);
                return listener;
            });
        }
    }

    // the node of a repository or group in the Repositories tree
    @NotNull
    static RepositoryNode getNode(@NotNull Context context, @NotNull NamedItem item) {
        return Checks.notNull(context.rootNode.find(item));
    }

    // selects the repositories in the Repositories tree
    public void selectRepositories(@NotNull Set repositories) {
        Set<RepositoryNode> selected = new LinkedHashSet<>();
        for (Object repository : repositories) {
            selected.add(getNode(this, (Repository2) repository));
        }
        treeView.setSelectedNodes(selected);
    }

    // creates the Repositories tree of the manager's repositories with a filter field above it, following the
    // manager's changes; repositories dropped on it are added (located with the locator)
    @NotNull
    public Control createRepositoryTree(@NotNull Composite parent, @NotNull RepositoryManager manager,
                                        @NotNull RepositoryLabelProvider labels, @NotNull RepositoryLocator locator) {
        repositoryManager = manager;
        statuses = labels.statusSource;
        statuses.addListener(new TreeViewRefresher(this));
        for (Object group : manager.getGroups()) {
            if (group == null) {
                continue;
            }
            RepositoryNode groupNode = rootNode.addChild((Group) group);
            for (Object repository : manager.getRepositoriesInGroup((Group) group)) {
                groupNode.addChild((Repository2) repository);
            }
        }
        for (Object repository : manager.getRepositoriesInGroup(null)) {
            rootNode.addChild((Repository2) repository);
        }
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout());
        Text search = new Text(panel, SWT.SEARCH | SWT.ICON_CANCEL);
        search.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        TreeFilter filter = new RepositoryTreeNodeLabeler(this);
        // groups first, then repositories, each by name (as repositories.xml keeps them), not as they were added
        treeView = new TreeView(panel, rootNode, node -> ((RepositoryNode) node).getChildren().stream()
                                    .sorted(java.util.Comparator.comparing((RepositoryNode child) -> child.getGroup() == null)
                                                .thenComparing(RepositoryNode::getItem, RepositoryComparator.INSTANCE)).toList(),
                                new RepositoryTreeAdapter(this, labels, manager.hasMostlyGitRepositories()), filter);
        treeView.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        search.addListener(SWT.Modify, event -> {
            filter.setPattern(search.getText());
            treeView.rebuild();
        });
        for (RepositoryNode node : rootNode.getChildren()) {
            if (node.getGroup() != null && node.getGroup().isExpanded()) {
                treeView.setExpanded(node, true);
            }
        }
        treeView.addExpansionListener(new CheckedStateListener(this));
        // the repository actions (Open, Open in New Window ...) apply to what is selected here too
        treeView.getControl().addListener(SWT.Selection, event -> {
            if (groupTracker != null) {
                groupTracker.refresh();
            }
        });
        // Enter (or a double-click) opens the selected repositories, Delete removes them, as in the list of open ones
        treeView.getControl().addListener(SWT.DefaultSelection, event -> {
            if (openAction != null && openAction.isEnabled()) {
                openAction.run();
            }
        });
        treeView.getControl().addListener(SWT.KeyDown, event -> {
            if (event.keyCode == SWT.DEL && alternateDeleteAction != null && alternateDeleteAction.isEnabled()) {
                alternateDeleteAction.run();
            }
        });
        repositoryListener = new RepositorySelectionHandler(this);
        manager.addListener(repositoryListener);
        new RepositoryDragDropHandler(manager, locator, treeView, this).register();
        updateOpenRepositories();
        return panel;
    }

    // the open repositories among the known ones, with their nodes
    private void updateOpenRepositories() {
        openRepositories.clear();
        if (repositoryManager == null) {
            return;
        }
        for (Object item : items) {
            if (item instanceof LocalRefresher) {
                Repository2 repository = repositoryManager.findRepository(((LocalRefresher) item).getRootDirectory());
                RepositoryNode node = repository != null ? rootNode.find(repository) : null;
                if (node != null) {
                    openRepositories.put(repository, node);
                }
            }
        }
        treeView.refresh();
    }

    // the loaded state of an open repository; null while it is not loaded
    public void setRepository(@NotNull Object item, @Nullable RepoModel model) {
        if (model == null) {
            repositories.remove(item);
        } else {
            repositories.put(item, model);
        }
        TreeNode node = nodes.get(item);
        if (node != null) {
            node.setData(model);
        }
        refresh();
    }

    // the file entries (FileEntry) of an open repository, as its last status scan found them
    public void setEntries(@NotNull Object item, @NotNull Collection newEntries) {
        entries.put(item, new ArrayList<>(newEntries));
        refresh();
        // the shown files changed, so may their changes (the Changes view)
        for (TableSelectionListener listener : new ArrayList<>(rowListeners)) {
            listener.rowSelectionChanged();
        }
    }

    // the loaded models of all open repositories
    @NotNull
    public Set getRepositories() {
        return new LinkedHashSet<>(repositories.values());
    }

    // the selected repositories
    @NotNull
    public Set getSelection() {
        return new LinkedHashSet<>(selection);
    }

    public void setSelection(@NotNull Set newSelection) {
        selection.clear();
        selection.addAll(newSelection);
        refresh();
        fireSelectionChanged();
    }

    // adds the given repositories to the selection and returns those which were not selected before
    @NotNull
    public Set collectSelection(@NotNull Set newSelection) {
        Set<Object> added = new LinkedHashSet<>();
        for (Object item : newSelection) {
            if (selection.add(item)) {
                added.add(item);
            }
        }
        return added;
    }

    // the nodes of the selected repositories
    @NotNull
    public Set getSelectedNodes() {
        return new LinkedHashSet<>(selectedNodes);
    }

    // the selected rows (file entries) of the Files table
    @NotNull
    public List getRoots() {
        return new ArrayList<>(selectedRows);
    }

    @NotNull
    public TreeNode getRootItem() {
        return rootItem;
    }

    // the data (loaded model) of the first selected repository node, if any
    @Nullable
    public Object getCurrent() {
        for (TreeNode node : selectedNodes) {
            return node.getData();
        }
        return null;
    }

    // the file entries shown in the Files table
    @NotNull
    public List getEntries() {
        return new ArrayList<>(rows);
    }

    public void start() {
        started = true;
        refresh();
    }

    // the filter text: only files whose path contains it are shown
    public void setFilter(@Nullable String filter) {
        this.filter = filter;
        if (filterField != null && !filterField.isDisposed() && !filterField.getText().equals(filter != null ? filter : "")) {
            filterField.setText(filter != null ? filter : "");  // the text kept from the last window
        }
        refresh();
        for (CommitSelectionModel model : selectionModels) {
            model.refresh();
        }
    }

    @Nullable
    public String getFilter() {
        return filter;
    }

    @NotNull
    public MenuBuilder getFilterAction() {
        return filterAction;
    }

    // recomputes the selected nodes and the rows (the files of the selected repositories, of all when none is
    // selected) and shows the rows in the table
    public void refresh() {
        if (disposed || !started) {
            return;
        }
        selectedNodes.clear();
        rows.clear();
        for (Object item : items) {
            TreeNode node = nodes.get(item);
            boolean selected = selection.contains(item) || (node != null && node.getData() != null && selection.contains(node.getData()));
            if (selected && node != null) {
                selectedNodes.add(node);
            }
            if (selected || selection.isEmpty() || isSubmoduleOfSelected(item)) {
                for (Object entry : entries.getOrDefault(item, java.util.Collections.emptyList())) {
                    if (isShown(entry)) {
                        rows.add(entry);
                    }
                }
            }
        }
        selectedRows.retainAll(rows);
        selectedRows.replaceAll(row -> rows.get(rows.indexOf(row)));  // the selected files' new entries
        if (table != null && !table.getTable().isDisposed()) {
            table.setItems(rows);
        }
        updateTree();
    }

    // one tree item per open repository, named as the repository (after its directory until it is renamed), selected as the repository is
    private void updateTree() {
        if (tree == null || tree.isDisposed()) {
            return;
        }
        tree.removeAll();
        List<TreeItem> selected = new ArrayList<>();
        for (Object item : items) {
            TreeItem treeItem = new TreeItem(tree, SWT.NONE);
            Repository2 known = repositoryManager != null && item instanceof LocalRefresher ? repositoryManager.findRepository(((LocalRefresher) item).getRootDirectory()) : null;
            treeItem.setText(known != null ? known.getName() : item instanceof LocalRefresher ? ((LocalRefresher) item).getName() : String.valueOf(item));
            treeItem.setData(item);
            if (selection.contains(item)) {
                selected.add(treeItem);
            }
        }
        tree.setSelection(selected.toArray(new TreeItem[0]));
    }

    public void addListener(@NotNull SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void addListener(@NotNull TableSelectionListener listener) {
        rowListeners.add(listener);
    }

    // a selection model that derives its state from this table; it is refreshed when the filter changes
    public void addSelection(@NotNull CommitSelectionModel model) {
        selectionModels.add(model);
    }

    // installs the context menus, each on the control of its own host
    public void register(@NotNull AbstractCommitContextMenu tableMenu, @NotNull AbstractCommitContextMenu fileMenu) {
        tableMenu.install();
        fileMenu.install();
        // the first on the Repositories tree, which gets Move to Group on top (again each time the menu is shown and
        // filled), with the groups as they are when it opens
        org.eclipse.swt.widgets.Menu menu = tree.getMenu();
        org.eclipse.swt.widgets.Listener addMove = event -> {
            org.eclipse.swt.widgets.MenuItem move = new org.eclipse.swt.widgets.MenuItem(menu, SWT.CASCADE, 0);
            move.setText("Move to Group");
            move.setMenu(new org.eclipse.swt.widgets.Menu(move));
            MenuHolder groups = new MenuHolder(move.getMenu());
            // actions made for this menu only, on a tracker of their own, so that they do not stay listening
            RepositoryTracker tracker = new RepositoryTracker() {
                @NotNull
                @Override
                public RepoListSelection getStateSnapshot() {
                    return groupTracker.getStateSnapshot();
                }
            };
            for (Object action : groupTracker != null ? RepositoryGroupActions.createActions(tracker, groupManager, groupWindow) : List.of()) {
                if (action == null) {
                    groups.addSeparator();
                } else {
                    groups.add((MenuBuilder) action);
                }
            }
            groups.populate();
            move.setEnabled(move.getMenu().getItemCount() > 0);
            if (menu.getItemCount() > 1) {
                new org.eclipse.swt.widgets.MenuItem(menu, SWT.SEPARATOR, 1);
            }
        };
        addMove.handleEvent(null);
        menu.addListener(SWT.Show, addMove);
    }

    // an action offered for the selection (e.g. rename); the popup menu is built elsewhere, nothing here keeps it
    public void addMenu(@NotNull MenuBuilder action) {
    }

    // the Delete key runs the first of the two actions that is enabled
    public void addMenu(@NotNull MenuBuilder deleteAction, @NotNull MenuBuilder alternateDeleteAction) {
        this.deleteAction = deleteAction;
        this.alternateDeleteAction = alternateDeleteAction;
    }

    // what a double-click or Enter on a row does
    public void addOpen(@NotNull MenuBuilder openAction) {
        this.openAction = openAction;
        if (table != null) {
            table.bindTo(openAction::run);
        }
    }

    // what the Repositories view's "Move to Group" menu works on (RepositoryGroupActions)
    public void setGroupActions(@NotNull RepositoryTracker tracker, @NotNull RepositoryManager manager, @NotNull CertificateStore window) {
        groupTracker = tracker;
        groupManager = manager;
        groupWindow = window;
    }

    // nothing here keeps it either
    public void addMenuAction(@NotNull MenuAction action) {
    }

    @NotNull
    public ToolbarHolder createToolbar(@NotNull ViewSettings settings, @NotNull BooleanSettings toolBarSettings, @NotNull Composite parent) {
        parent.setLayout(new GridLayout(2, false));
        ToolbarHolder holder = ToolbarHolder.forComposite(parent);
        // the filter field of the Files view: only files whose path contains its text are listed
        Text field = filterField = new Text(parent, SWT.SEARCH | SWT.ICON_CANCEL);
        field.setMessage("Filter");
        field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        field.addListener(SWT.Modify, event -> setFilter(field.getText()));
        // Delete typed in the field deletes its text: the menu's Delete (a key with no modifier) took the key first and
        // offered to delete the selected files, so it has no key while the field has the focus
        KeyStroke[] deleteKey = new KeyStroke[1];
        field.addListener(SWT.FocusIn, event -> {
            deleteKey[0] = deleteAction != null ? deleteAction.getKeyStroke() : null;
            if (deleteKey[0] != null && deleteKey[0].getModifierMask() == 0) {
                deleteAction.setKeyStroke(null);
            }
        });
        field.addListener(SWT.FocusOut, event -> {
            if (deleteKey[0] != null && deleteKey[0].getModifierMask() == 0 && deleteAction.getKeyStroke() == null) {
                deleteAction.setKeyStroke(deleteKey[0].getKeyStroke());
            }
        });
        return holder;
    }

    // creates the tree of the open repositories (the Repositories view) in the parent; selecting repositories
    // there selects them in this table. Returns the controls of the view.
    @NotNull
    public Set createTable(@NotNull Composite parent) {
        tree = new Tree(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        tree.addListener(SWT.Selection, event -> {
            Set<Object> newSelection = new LinkedHashSet<>();
            for (TreeItem treeItem : tree.getSelection()) {
                newSelection.add(treeItem.getData());
            }
            if (treeView != null) {
                treeView.setSelectedNodes(Set.of());  // the Repository actions take the repositories selected here again
            }
            setSelection(newSelection);
        });
        tree.addListener(SWT.DefaultSelection, event -> {
            if (openAction != null && openAction.isEnabled()) {
                openAction.run();
            }
        });
        tree.addListener(SWT.KeyDown, event -> {
            // removes the selected repositories (it offered to delete the files still selected in the Files view)
            if (event.keyCode == SWT.DEL && alternateDeleteAction != null && alternateDeleteAction.isEnabled()) {
                alternateDeleteAction.run();
            }
        });
        updateTree();
        return java.util.Collections.singleton(tree);
    }

    // the stored column layout of the Files table
    public void configure(@NotNull TableSettings settings) {
        this.tableSettings = settings;
        if (table != null) {
            table.setSettings(settings);
        }
    }

    // selects exactly these rows (file entries) in the Files table
    public void selectRows(@NotNull Collection rows) {
        if (table != null) {
            table.setSelectedItems(rows);
        }
    }

    // shows the rows in the given table and follows its selection
    public void installTable(@NotNull GraphStyleDefaults table) {
        this.table = table;
        table.addRowSelectionListener(() -> {
            selectedRows.clear();
            selectedRows.addAll(table.getSelectedItems());
            for (TableSelectionListener listener : new ArrayList<>(rowListeners)) {
                listener.rowSelectionChanged();
            }
        });
        table.getTable().addListener(SWT.KeyDown, event -> {
            if (event.keyCode == SWT.DEL) {
                deleteSelection();
            }
        });
        if (openAction != null) {
            table.bindTo(openAction::run);
        }
        table.setItems(rows);
        if (tableSettings != null) {
            table.setSettings(tableSettings);
        }
    }

    // the Files table, which shows the context menus
    @NotNull
    @Override
    public Control getMenuControl() {
        return table.getTable();
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        if (repositoryListener != null) {
            repositoryManager.removeListener(repositoryListener);
        }
        selectionListeners.clear();
        rowListeners.clear();
        selectionModels.clear();
        items.clear();
        watchOpenRepositories();
        nodes.clear();
        repositories.clear();
        entries.clear();
        selection.clear();
        selectedNodes.clear();
        rows.clear();
        selectedRows.clear();
    }

    // the table background setting changed: repaint the table
    @Override
    public void event(@NotNull Set changedKeys) {
        if (table != null && !table.getTable().isDisposed()) {
            table.getTable().redraw();
        }
    }

    // runs the delete action for the selection: the first one that is enabled
    private void deleteSelection() {
        if (deleteAction != null && deleteAction.isEnabled()) {
            deleteAction.run();
        } else if (alternateDeleteAction != null && alternateDeleteAction.isEnabled()) {
            alternateDeleteAction.run();
        }
    }

    // with Show Files From Submodules, a selected repository lists the files of the submodules listed inside it too
    // (with Files from Subdirectories: they lie in a subdirectory)
    private boolean isSubmoduleOfSelected(@NotNull Object item) {
        return visibilityFilter.getViewOptions().getFromSubmodules() && visibilityFilter.getViewOptions().getRecursive() && item instanceof LocalRefresher && items.stream().anyMatch(parent -> parent != item
            && parent instanceof LocalRefresher && (selection.contains(parent) || nodes.get(parent) != null && selection.contains(nodes.get(parent).getData()))
            && ((LocalRefresher)item).getDirectory().toPath().startsWith(((LocalRefresher)parent).getDirectory().toPath()));
    }

    private boolean isShown(@NotNull Object entry) {
        if (entry instanceof FileEntry && !visibilityFilter.isShown((FileEntry) entry, null)) {
            return false;
        }
        ViewOptions options = visibilityFilter.getViewOptions();
        // the Index style lists only changes of the Index, which an assume-unchanged file has none of
        if (entry instanceof FileEntry && ((FileEntry) entry).getIndexState() == IndexState.ASSUME_UNCHANGED
                && (options.isIndexOnly() || !options.getUnchangedAssumed() && !options.getUnchangedFiles())) {
            return false;
        }
        if (entry instanceof FileEntry && ((FileEntry) entry).getRename() != null && ((FileEntry) entry).getRename().isSource() && (options.isIndexOnly() || !options.getRenameSources())) {
            return false;
        }
        // without Files from Subdirectories only the files of the repository's root directory are listed
        if (entry instanceof FileEntry && !options.getRecursive() && !((FileEntry) entry).getFilePath().getParent().isRoot()) {
            return false;
        }
        if (!filterEnabled || filter == null || filter.isEmpty()) {
            return true;
        }
        String text = entry instanceof FileEntry ? ((FileEntry) entry).getFilePath().getPath() : String.valueOf(entry);
        return text.toLowerCase(java.util.Locale.ROOT).contains(filter.toLowerCase(java.util.Locale.ROOT));
    }

    private void fireSelectionChanged() {
        for (SelectionListener listener : new ArrayList<>(selectionListeners)) {
            listener.selectionChanged();
        }
    }

    // toggles whether the filter text limits the shown files
    private final class FilterToggle extends MenuBuilder {
        @Override
        protected void perform() {
            filterEnabled = !filterEnabled;
            refresh();
        }

        @Override
        public int getStyle() {
            return SWT.CHECK;
        }

        @Override
        public boolean isSelected() {
            return filterEnabled;
        }
    }
}
