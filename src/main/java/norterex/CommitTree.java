package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The branches tree of a window: the refs of a repository (local branches, remotes, tags, stashes) in groups,
// with its selection, the actions run on it (double-click, delete, popup menu) and the listeners told about changes.
public final class CommitTree {
    public static final String LOCAL_BRANCHES = "Local Branches";
    public static final String TAGS = "Tags";
    public static final String STASHES = "Stashes";

    @Nullable
    private final CommitTreeContext context;
    // the filters of the ref selector the tree belongs to, or the checked refs of a log window's tree
    @Nullable
    private final Object settings;
    @NotNull
    private final TreeOptions options;
    private final boolean local;
    @NotNull
    private final RefProcessor processor;
    @NotNull
    private final RefFormatter formatter;

    // group name -> its refs, in the order they are shown
    private final Map<String, List<RefItem>> groups = new LinkedHashMap<>();
    private final Set<String> remoteGroups = new LinkedHashSet<>();
    private final List<RefItem> selection = new ArrayList<>();
    // the groups the user collapsed, kept collapsed when the tree is shown again (refresh)
    private final Set<String> collapsed = new HashSet<>();
    // the branches and tags with their commits, for the processors that add details to them (e.g. pull requests)
    private final List<BranchListEntry> branchEntries = new ArrayList<>();
    // the refs the processor adds (e.g. pull requests) and the groups it shows them in
    private List processorRefs = new ArrayList();
    private RefGroupCollector processorGroups = new RefGroupCollector();
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    private final List<ModelListener> modelListeners = new ArrayList<>();
    private final List<ChangeListener> selectionListeners = new ArrayList<>();
    private final List<MenuBuilder> menuActions = new ArrayList<>();
    private final List<MenuBuilder> toolbarActions = new ArrayList<>();
    @Nullable
    private PopupMenuBase popupMenu;
    // the checked refs of a log window's tree
    @Nullable
    private ConfigState configState;
    @Nullable
    private ToolbarBuilder contributor;
    @Nullable
    private ToolbarHolder toolbar;  // the tool bar of the window's tab
    @Nullable
    private ActionKey enterAction;
    @Nullable
    private ActionLookup enterLookup;

    @Nullable
    private File directory;
    // the repository whose refs were loaded last
    @Nullable
    private ProjectEntry2 repository;
    @Nullable
    private RepositoryState repositoryState;
    @Nullable
    private String headBranch;
    @Nullable
    private String filter;
    private boolean showAll;
    @Nullable
    private Tree tree;

    @Nullable
    private TaskResultHandler menuHandler;
    @Nullable
    private ActionLookup menuLookup;
    @Nullable
    private ActionKey otherAction;
    @Nullable
    private ActionKey localAction;
    @Nullable
    private ActionLookup defaultLookup;
    @Nullable
    private ActionKey stashDeleteAction;
    @Nullable
    private ActionKey deleteAction;
    @Nullable
    private ActionLookup deleteLookup;

    private CommitTree(@Nullable CommitTreeContext context, @Nullable Object settings, @NotNull TreeOptions options, boolean local,
                       @NotNull RefProcessor processor, @NotNull RefFormatter formatter) {
        this.context = context;
        this.settings = settings;
        this.options = options;
        this.local = local;
        this.processor = processor;
        this.formatter = formatter;
    }

    // settings: the ref selector whose choice the tree shows (null for a window's branches view)
    @NotNull
    public static CommitTree create(@NotNull CommitTreeContext context, @Nullable RefSelectorSettings settings, @NotNull TreeOptions options,
                                    boolean local, @NotNull RefProcessor processor, @NotNull RefFormatter formatter, @NotNull NullLogger logger) {
        return new CommitTree(context, settings, options, local, processor, formatter);
    }

    // the branches tree of a log window; listener is told when the checked refs (the log's roots) change
    @NotNull
    public static CommitTree create(@Nullable Object menuFactory, @NotNull ConfigState configState, @NotNull TreeOptions options, boolean local,
                                    @NotNull RefProcessor processor, @NotNull LogGraphLoader logModel, @NotNull ChangeListener listener) {
        CommitTree tree = new CommitTree(null, configState, options, local, processor, RefFormatter.DEFAULT);
        tree.configState = configState;
        tree.addSelectionListener(listener);
        return tree;
    }

    // --- content ---

    // reads the refs of repo; selectHead: select the branch HEAD points to; notify: tell the listeners
    public void reload(@NotNull ProjectEntry2 repo, boolean selectHead, boolean notify) {
        repository = repo;
        directory = repo.getDirectory();
        load();
        if (selectHead && headBranch != null) {
            select(LOCAL_BRANCHES, headBranch);
        }
        rebuild();
        if (notify) {
            fireChanged();
        }
    }

    // a log window's repository: hasHead tells whether HEAD exists (no branch to select otherwise)
    public void updateAll(@NotNull PathPart path, boolean hasHead, boolean notify) {
        reload(path, hasHead, notify);
    }

    // the branch HEAD points to (one without commits too); null when HEAD is detached
    @Nullable
    public String getHeadBranch() {
        return headBranch;
    }

    // the repository the tree shows the refs of; null before one was loaded
    @Nullable
    public ProjectEntry2 getRepository() {
        return repository;
    }

    // the repositories the tree shows the refs of (none or the one loaded last)
    @NotNull
    public List<ProjectEntry2> getRepositories() {
        return repository != null ? Collections.singletonList(repository) : Collections.emptyList();
    }

    // shows no refs: no repository is open any more
    public void clear() {
        repository = null;
        directory = null;
        groups.clear();
        remoteGroups.clear();
        clearLoaded();
        headBranch = null;
        rebuild();
        fireChanged();
    }

    // reads the refs again from the repository loaded last
    public void refresh() {
        if (directory != null) {
            load();
        }
        rebuild();
        fireChanged();
    }

    public void activate() {
        refresh();
    }

    // shows the refs of all groups, also those hidden by the filter
    public void showAll() {
        showAll = true;
        filter = null;
        rebuild();
    }

    private void load() {
        groups.clear();
        remoteGroups.clear();
        headBranch = null;
        if (directory != null && !RepoContext2.isRepository(directory, org.eclipse.jgit.util.FS.DETECTED)) {
            clearLoaded();
            return;  // a repository gone (its folder deleted outside) has no refs
        }
        try (Repository repository = open(directory)) {
            repositoryState = repository.getRepositoryState();
            String head = repository.getFullBranch();
            if (head != null && head.startsWith(Constants.R_HEADS)) {
                headBranch = formatter.format(head);
            }
            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
                addRef(LOCAL_BRANCHES, ref);
            }
            if (options.isIncludeRemotes() || !local) {
                for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES)) {
                    String rest = ref.getName().substring(Constants.R_REMOTES.length());
                    int slash = rest.indexOf('/');
                    String remote = slash > 0 ? rest.substring(0, slash) : rest;
                    remoteGroups.add(remote);
                    addRef(remote, ref);
                }
            }
            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_TAGS)) {
                addRef(TAGS, repository.getRefDatabase().peel(ref));  // an annotated tag's commit
            }
            // one entry per stash (the reflog of refs/stash, newest first): "stash@{0}: message"
            List<ReflogEntry> stashes = repository.exactRef(Constants.R_STASH) != null ? repository.getReflogReader(Constants.R_STASH).getReverseEntries()
                    : Collections.emptyList();
            for (int i = 0; i < stashes.size(); i++) {
                String name = "stash@{" + i + "}";
                groups.computeIfAbsent(STASHES, g -> new ArrayList<>()).add(new RefItem(STASHES, name, name + ": " + stashes.get(i).getComment(),
                        stashes.get(i).getNewId().name(), false));
            }
            loadBranchEntries(repository);
            List heads = new ArrayList();
            branchEntries.forEach(e -> heads.add(e.getRefEntry()));
            try (ClientSession session = new ClientSession(this.repository, ClientSession.MUST_EXIST)) {
                processorRefs = processor.filter(heads, new java.util.HashSet(processorRefs), session);
            }
            processorGroups = new RefGroupCollector();
            processor.collect(processorRefs, processorGroups);
        } catch (IOException e) {
            // a repository that cannot be read (its config invalid) shows no refs, as the other views show nothing
            LoggerFactory.getLogger("norterex.branches").warn("could not read the refs of " + directory, e);
            groups.clear();
            clearLoaded();
            return;
        }
        // the selected refs as loaded now (a stash@{n} may be another stash, a branch on another commit)
        selection.replaceAll(item -> groups.getOrDefault(item.group, Collections.emptyList()).stream().filter(item::equals).findFirst().orElse(item));
        selection.removeIf(item -> !contains(item));
        processor.accept(this);
    }

    // drops the entries, processor refs and selection of refs no longer loaded
    private void clearLoaded() {
        branchEntries.clear();
        processorRefs = new ArrayList();
        processorGroups = new RefGroupCollector();
        selection.clear();
    }

    // one entry per branch and tag of the loaded groups, with its commit and (local branches) the tracked branch
    private void loadBranchEntries(@NotNull Repository repository) throws IOException {
        branchEntries.clear();
        Map<String, String> trackedBy = new LinkedHashMap<>();
        for (RefItem item : groups.getOrDefault(LOCAL_BRANCHES, Collections.emptyList())) {
            String tracked = new org.eclipse.jgit.lib.BranchConfig(repository.getConfig(), Repository.shortenRefName(item.refName)).getTrackingBranch();  // also a local branch (remote .)
            if (tracked != null) {
                trackedBy.put(item.refName, tracked);
            }
        }
        try (RevWalk walk = new RevWalk(repository)) {
            for (Map.Entry<String, List<RefItem>> group : groups.entrySet()) {
                if (STASHES.equals(group.getKey())) {
                    continue;
                }
                for (RefItem item : group.getValue()) {
                    if (item.commit == null) {
                        continue;
                    }
                    RevCommit commit;
                    try {
                        commit = walk.parseCommit(ObjectId.fromString(item.commit));
                    } catch (IncorrectObjectTypeException e) {
                        continue; // a tag of a tree or blob
                    }
                    GitObjectId id = ObjectIds.of(commit);
                    BranchRef2 tracked = trackedBy.containsKey(item.refName) ? new BranchRef2(trackedBy.get(item.refName)) : null;
                    // configured, no remote-tracking branch (remote removed): the push target
                    String merge = tracked == null && item.refName.startsWith(Constants.R_HEADS) ? repository.getConfig().getString("branch", Repository.shortenRefName(item.refName), "merge") : null;
                    branchEntries.add(new BranchListEntry(new HeadRef(new BranchRef2(item.refName, tracked), id), new CommitDescriptor(commit),
                            tracked, merge != null ? new BranchRef2(merge) : null, null, null, item.head, trackedBy.containsValue(item.refName)));
                }
            }
        }
    }

    @NotNull
    private Repository open(@Nullable File dir) throws IOException {
        if (dir == null) {
            throw new IOException("no repository loaded");
        }
        if (context != null) {
            return context.getClientEnv().open(dir);
        }
        return new FileRepositoryBuilder().findGitDir(dir).setMustExist(true).build();
    }

    private void addRef(@NotNull String group, @NotNull Ref ref) {
        ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
        String name = formatter.format(ref.getName());
        groups.computeIfAbsent(group, g -> new ArrayList<>()).add(new RefItem(group, ref.getName(), name, id != null ? id.name() : null,
                LOCAL_BRANCHES.equals(group) && name.equals(headBranch)));
    }

    private boolean contains(@NotNull RefItem item) {
        List<RefItem> refs = groups.get(item.group);
        return refs != null && refs.stream().anyMatch(r -> r.refName.equals(item.refName));
    }

    // the branch and tag entries of the loaded refs (BranchListEntry)
    @NotNull
    public List<BranchListEntry> getBranchEntries() {
        return new ArrayList<>(branchEntries);
    }

    // the refs shown in the tree, of all groups (BranchRef)
    @NotNull
    public List getChildren() {
        List children = new ArrayList();
        for (List<RefItem> refs : groups.values()) {
            children.addAll(refs);
        }
        children.addAll(processorRefs);
        return children;
    }

    // a processor finished adding its details to the entries: show the tree again
    public void endRefresh() {
        processorGroups = new RefGroupCollector();  // its groups as they are now (a group of pull requests shows once it has some)
        processor.collect(processorRefs, processorGroups);
        rebuild();
    }

    // --- groups and selection ---

    @NotNull
    public Set<RefGroupKey> getGroupKeys() {
        Set<RefGroupKey> keys = new LinkedHashSet<>();
        for (String group : groups.keySet()) {
            keys.add(() -> group);
        }
        return keys;
    }

    // the names of the remotes shown as groups
    @NotNull
    public Set<String> getNames() {
        return new LinkedHashSet<>(remoteGroups);
    }

    // selects the ref shown as name in group
    public void select(@NotNull String group, @NotNull String name) {
        List<RefItem> refs = groups.getOrDefault(group, Collections.emptyList());
        for (RefItem item : refs) {
            if (item.name.equals(name)) {
                selection.clear();
                selection.add(item);
                showSelection();
                fireSelectionChanged();
                return;
            }
        }
    }

    public void clearSelection() {
        if (selection.isEmpty()) {
            return;
        }
        selection.clear();
        showSelection();
        fireSelectionChanged();
    }

    // the selected refs (CommitDecoration)
    @NotNull
    public List getSelectedItems() {
        return new ArrayList<>(selection);
    }

    // the remote whose node is selected alone in the tree; null when there is none
    @Nullable
    public String getSelectedRemote() {
        TreeItem[] items = tree != null && !tree.isDisposed() ? tree.getSelection() : new TreeItem[0];
        return items.length == 1 && items[0].getParentItem() == null && remoteGroups.contains(items[0].getText()) ? items[0].getText() : null;
    }

    // the commit id of the stash selected alone in the tree; null when no single stash is selected
    @Nullable
    public String getSelectedStash() {
        RefItem item = selection.size() == 1 ? selection.get(0) : null;
        return item != null && STASHES.equals(item.group) ? item.commit : null;
    }

    @NotNull
    public RefState getRefState() {
        RefItem single = selection.size() == 1 ? selection.get(0) : null;
        RepositoryState state = repositoryState;
        boolean conflicted = state == RepositoryState.MERGING || state == RepositoryState.REBASING_MERGE || state == RepositoryState.CHERRY_PICKING
                || state == RepositoryState.REVERTING;
        boolean midOperation = state != null && state != RepositoryState.SAFE && state != RepositoryState.BARE;
        // the selected branches' entries (each of several, as the log's Push pushes them all): local ones are the primary
        // entries, remote ones the secondary
        List<BranchListEntry> selected = branchEntries.stream()
                .filter(e -> selection.stream().anyMatch(item -> e.getRefEntry().getRef().getFullName().equals(item.refName))).toList();
        // the head: the entry of the checked-out branch (shown with the marker symbol)
        BranchListEntry head = branchEntries.stream().filter(e -> e.isShowSymbol()).findFirst().orElse(null);
        return new RefState(head, selected.stream().filter(e -> e.getRefEntry().getRef().isLocalBranch()).toList(),
                selected.stream().filter(e -> e.getRefEntry().getRef().isRemoteBranch(false)).toList(),
                single != null ? single.getCommitId() : null, single, null, conflicted, midOperation, false, directory != null, directory);
    }

    // the stashes of the repository; the selected branch when a single one is selected
    @NotNull
    public StatusModel createStatusModel(boolean singleBranchesSelected) {
        List<RefItem> stashes = groups.getOrDefault(STASHES, Collections.emptyList());
        RefItem single = singleBranchesSelected && selection.size() == 1 ? selection.get(0) : null;
        return new StatusModel(Collections.emptyList(), new ArrayList<>(stashes), single != null ? single.toBranchItem() : null);
    }

    // the diff of the selected ref's commit
    @NotNull
    public DiffModel createDiffModel() {
        if (selection.size() != 1 || selection.get(0).commit == null) {
            return DiffModel.EMPTY;
        }
        RefItem item = selection.get(0);
        return new DiffModel() {
            @Override
            public String toString() {
                return item.refName + " (" + item.commit + ")";
            }
        };
    }

    // the text filter of the tree
    @NotNull
    public TreeValue getValue() {
        return new TreeValue(filter);
    }

    // --- listeners ---

    public void addListener(@NotNull ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addListener(@NotNull ModelListener listener) {
        modelListeners.add(listener);
    }

    public void addSelectionListener(@NotNull ChangeListener listener) {
        selectionListeners.add(listener);
    }

    private void fireChanged() {
        for (ChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.notifyChanged(new Result(getValue()));
        }
        for (ModelListener listener : new ArrayList<>(modelListeners)) {
            listener.notifyChanged();
        }
    }

    private void fireSelectionChanged() {
        if (configState != null) {
            configState.setRefs(new LinkedHashSet<>(selection));
        }
        for (ChangeListener listener : new ArrayList<>(selectionListeners)) {
            listener.notifyChanged(this);
        }
        for (ModelListener listener : new ArrayList<>(modelListeners)) {
            listener.notifyChanged();
        }
    }

    // --- actions ---

    // the popup menu: handler fills it with the actions of lookup
    public void register(@NotNull TaskResultHandler handler, @NotNull ActionLookup lookup) {
        this.menuHandler = handler;
        this.menuLookup = lookup;
    }

    // double-click: localAction on a local branch, otherAction on the other refs
    public void register(@NotNull ActionKey otherAction, @NotNull ActionKey localAction, @NotNull ActionLookup lookup, @NotNull ObjectProvider target) {
        this.otherAction = otherAction;
        this.localAction = localAction;
        this.defaultLookup = lookup;
    }

    // the Delete key: stashAction on a stash, refAction on the other refs
    public void registerDelete(@NotNull ActionKey stashAction, @NotNull ActionKey refAction, @NotNull ActionLookup lookup, @NotNull ObjectProvider target) {
        this.stashDeleteAction = stashAction;
        this.deleteAction = refAction;
        this.deleteLookup = lookup;
    }

    // the actions the popup menu offers (MainMenus.collectMenuActions); the menu handler adds them to the menu
    public void addMenu(@NotNull Collection menus) {
        for (Object menu : menus) {
            menuActions.add((MenuBuilder) menu);
        }
    }

    // a builder of the tree's tool bar
    public void register(@NotNull ToolbarBuilder builder) {
        contributor = builder;  // the window's items before the tree's (it builds those with register(ToolbarContainer)), as setContributor
        if (toolbar != null && !toolbar.getControl().isDisposed()) {
            toolbar.build(builder);
        }
    }

    // fills the tool bar with the tree's own actions (after the window's items, see register(ToolbarBuilder))
    public void register(@NotNull ToolbarContainer container) {
        for (MenuBuilder action : toolbarActions) {
            container.addItem(action);
        }
    }

    // the popup menu of a log window's tree: menu fills it with the actions of lookup
    public void add(@NotNull PopupMenuBase menu, @NotNull ActionLookup lookup) {
        this.popupMenu = menu;
        this.menuLookup = lookup;
    }

    // double-click in a log window's tree runs defaultAction on what handler supplies
    public void add(@NotNull ActionKey menuAction, @NotNull ActionKey defaultAction, @NotNull ActionLookup lookup, @NotNull LogActionHandler handler) {
        this.localAction = defaultAction;
        this.otherAction = defaultAction;
        this.defaultLookup = lookup;
    }

    // the Enter key in a log window's tree runs enterAction
    public void bind(@NotNull ActionKey menuAction, @NotNull ActionKey enterAction, @NotNull ActionLookup lookup, @NotNull LogActionHandler handler) {
        this.enterAction = enterAction;
        this.enterLookup = lookup;
    }

    // the actions (MenuBuilder) of the tree's tool bar
    public void add(@NotNull Set actions) {
        for (Object action : actions) {
            if (action != null) {
                toolbarActions.add((MenuBuilder) action);
            }
        }
    }

    // adds its own items to each tool bar built for the tree (before the tree's items)
    public void setContributor(@NotNull ToolbarBuilder contributor) {
        this.contributor = contributor;
    }

    // fills container with the tree's tool bar: its actions
    public void build(@NotNull ToolbarContainer container) {
        register(container);
    }

    private void runAction(@Nullable ActionLookup lookup, @Nullable ActionKey stashKey, @Nullable ActionKey localKey, @Nullable ActionKey otherKey) {
        if (lookup == null || selection.isEmpty() || selection.size() != 1 && (stashKey == null || !selection.stream().allMatch(i -> STASHES.equals(i.group)))) {
            return;  // one ref; several only for the stash action (Drop Stash drops every selected stash)
        }
        RefItem item = selection.get(0);
        ActionKey key = STASHES.equals(item.group) && stashKey != null ? stashKey
                : LOCAL_BRANCHES.equals(item.group) && localKey != null ? localKey : otherKey;
        MenuBuilder action = key != null ? lookup.findAction(key) : null;
        if (action != null && action.isEnabled()) {
            action.run();
        }
    }

    // --- UI ---

    // the tab of a window's tab area showing the tree
    @NotNull
    public TabBase addTab(@NotNull String id, @NotNull Holder holder) {
        return new TabBase(id, "Branches", holder) {
            @Override
            protected Set getSelection() {
                return new LinkedHashSet<>(selection);
            }

            @Override
            @NotNull
            protected Control buildOptionsTab(@NotNull Composite parent) {
                toolbar = ToolbarHolder.forComposite(parent);
                toolbar.build(contributor != null ? contributor : CommitTree.this::build);
                return toolbar.getControl();
            }

            @Override
            @NotNull
            protected Control buildMainTab(@NotNull Composite parent) {
                return CommitTree.this.createControl(parent);
            }
        };
    }

    // the view of a log window showing the tree
    @NotNull
    public GraphView createPanel(@NotNull String id, @NotNull PanelGroup group) {
        return new GraphView(id, group) {
            @Override
            protected Control createControl(@NotNull Composite parent) {
                return CommitTree.this.createControl(parent);
            }
        };
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Tree control = new Tree(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | (options.isCompact() ? 0 : SWT.BORDER));
        tree = control;
        control.addListener(SWT.Selection, event -> {
            selection.clear();
            for (TreeItem item : control.getSelection()) {
                if (item.getData() instanceof RefItem) {
                    selection.add((RefItem) item.getData());
                }
            }
            fireSelectionChanged();
        });
        control.addListener(SWT.DefaultSelection, event -> runAction(defaultLookup, null, localAction, otherAction));
        control.addListener(SWT.Collapse, event -> collapsed.add(((TreeItem) event.item).getText()));
        control.addListener(SWT.Expand, event -> collapsed.remove(((TreeItem) event.item).getText()));
        control.addListener(SWT.KeyDown, event -> {
            if (event.keyCode == SWT.DEL) {
                runAction(deleteLookup, stashDeleteAction, null, deleteAction);
            } else if ((event.keyCode == SWT.CR && enterAction != otherAction || event.keyCode == SWT.KEYPAD_CR) && enterAction != null) {  // the default selection of Return runs otherAction
                runAction(enterLookup, null, null, enterAction);
            } else if (event.keyCode == SWT.KEYPAD_CR) {  // no Enter action (the main window's view): as Return, which the default selection runs
                runAction(defaultLookup, null, localAction, otherAction);
            }
        });
        Menu menu = new Menu(control);
        control.setMenu(menu);
        menu.addListener(SWT.Show, event -> fillMenu(menu));
        control.addListener(SWT.Dispose, event -> {
            tree = null;
            if (popupMenu != null) {
                popupMenu.dispose();
            }
        });
        rebuild();
        return control;
    }

    // layout: how the tree is laid out in its panel; selector: the ref selector it belongs to (if any)
    public void configure(@Nullable RefSelectorSettings selector, @NotNull RefsPanelLayout layout) {
        if (tree != null && !tree.isDisposed()) {
            tree.setHeaderVisible(false);
            tree.setLinesVisible(false);
        }
    }

    private void fillMenu(@NotNull Menu menu) {
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        List selected = selection.isEmpty() ? null : new ArrayList<>(selection);
        // a pull request under its branch: its information (Reject, Retract, Integrate)
        for (TreeItem item : tree != null ? tree.getSelection() : new TreeItem[0]) {
            if (item.getData() instanceof RefEntryWriter) {
                selected = List.of(item.getData());
            }
        }
        if (menuHandler != null && menuLookup != null) {
            menuHandler.handle(selected, new MenuSink(menu, menuLookup));
        }
        if (popupMenu != null && menuLookup != null) {
            MenuSink sink = new MenuSink(menu, menuLookup);
            popupMenu.populateMenu(selected, sink);
            sink.flush();
        }
    }

    // shows the loaded refs in the SWT tree
    public void rebuild() {
        Tree control = tree;
        if (control == null || control.isDisposed()) {
            return;
        }
        control.setRedraw(false);
        try {
            control.removeAll();
            for (Map.Entry<String, List<RefItem>> group : groups.entrySet()) {
                if (settings instanceof RefSelectorSettings && !((RefSelectorSettings) settings).accepts(() -> group.getKey())) {
                    continue;
                }
                TreeItem groupItem = new TreeItem(control, SWT.NONE);
                groupItem.setText(group.getKey());
                for (RefItem ref : group.getValue()) {
                    if (!showAll && filter != null && !ref.name.toLowerCase().contains(filter.toLowerCase())) {
                        continue;
                    }
                    TreeItem refItem = new TreeItem(groupItem, SWT.NONE);
                    refItem.setText(ref.head ? ref.name + " (HEAD)" : ref.name);
                    refItem.setData(ref);
                    for (BranchListEntry entry : branchEntries) {  // e.g. " (incoming pull requests)"
                        if (entry.getExtension() != null && entry.getBranch().getName().equals(ref.refName)) {
                            RichText text = new RichText();
                            entry.getExtension().appendTo(text);
                            refItem.setText(refItem.getText() + text.getText());
                        }
                    }
                    // what the processor put on the branch's entry (e.g. its pull request, "#1: title (branch)"), each once
                    // (a pull request of the same repository is there as incoming and as outgoing)
                    Set<String> shown = new HashSet<>();
                    for (BranchListEntry entry : branchEntries) {
                        for (Object info : entry.getBranch().getName().equals(ref.refName) ? entry.getItems(RefEntryWriter.class) : List.of()) {
                            RichText text = new RichText();
                            ((RefEntryWriter) info).writeEntry(new RefContext() { }, text, null);
                            if (!shown.add(text.getText())) {
                                continue;
                            }
                            TreeItem infoItem = new TreeItem(refItem, SWT.NONE);
                            infoItem.setText(text.getText());
                            infoItem.setData(info);
                            refItem.setExpanded(true);
                        }
                    }
                }
                groupItem.setExpanded(!collapsed.contains(groupItem.getText()));
            }
            for (Object group : processorGroups.getGroups()) {
                TreeItem groupItem = new TreeItem(control, SWT.NONE);
                groupItem.setText(((RefGroupKey) group).getName());
                List refs = new ArrayList(processorGroups.getRefs(group));
                refs.addAll(group instanceof RefGroup ? ((RefGroup) group).getItems() : Collections.emptyList());
                for (Object ref : refs) {
                    // a pull request as a list shows it ("#1: title (branch)") once its information was read
                    Object info = ref instanceof PullRequestRef && ((PullRequestRef) ref).getInfo() != null ? ((PullRequestRef) ref).getInfo() : ref;
                    RichText text = new RichText();
                    if (info instanceof RefEntryWriter) {
                        ((RefEntryWriter) info).writeEntry(new RefContext() { }, text, null);
                    }
                    TreeItem refItem = new TreeItem(groupItem, SWT.NONE);
                    refItem.setText(info instanceof RefEntryWriter ? text.getText() : ((RefKey) ref).getName());
                    refItem.setData(info instanceof RefEntryWriter ? info : ref);  // a pull request's menu acts on its information
                }
                groupItem.setExpanded(!collapsed.contains(groupItem.getText()));
            }
            showSelection();
        } finally {
            control.setRedraw(true);
        }
    }

    private void showSelection() {
        Tree control = tree;
        if (control == null || control.isDisposed()) {
            return;
        }
        List<TreeItem> items = new ArrayList<>();
        for (TreeItem groupItem : control.getItems()) {
            for (TreeItem refItem : groupItem.getItems()) {
                if (selection.contains(refItem.getData())) {
                    items.add(refItem);
                }
            }
        }
        control.setSelection(items.toArray(new TreeItem[0]));
    }

    // A ref shown in the tree.
    static final class RefItem implements CommitDecoration, BranchRef, DetailItem {
        final String group;
        final String refName;
        final String name;
        @Nullable
        final String commit;
        final boolean head;

        RefItem(@NotNull String group, @NotNull String refName, @NotNull String name, @Nullable String commit, boolean head) {
            this.group = group;
            this.refName = refName;
            this.name = name;
            this.commit = commit;
            this.head = head;
        }

        @Override
        @Nullable
        public String getBranchName() {
            return refName.startsWith(Constants.R_HEADS) || refName.startsWith(Constants.R_REMOTES) ? name : null;
        }

        @Override
        @Nullable
        public String getDescription() {
            return commit != null ? name + " " + commit : name;
        }

        @Override
        @NotNull
        public List getLabels() {
            return Collections.singletonList(head ? name + " (HEAD)" : name);
        }

        @Override
        public boolean isSelectable() {
            return commit != null;
        }

        @Override
        @NotNull
        public List getBranchItems() {
            return Collections.singletonList(toBranchItem());
        }

        @Override
        @Nullable
        public BranchItem getTag() {  // the ref Push pushes: a tag or a local branch
            return refName.startsWith(Constants.R_TAGS) || refName.startsWith(Constants.R_HEADS) ? toBranchItem() : null;
        }

        @NotNull
        private BranchItem toBranchItem() {
            return new BranchItem(new BranchRef2(refName), head, false, refName.startsWith(Constants.R_TAGS));
        }

        @Override
        @Nullable
        public GitObjectId getCommitId() {
            String id = commit;
            return id != null ? () -> id : null;
        }

        @Override
        public String getName() {
            return refName;
        }

        @Override
        public String getLocation() {
            return group;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RefItem && ((RefItem) o).refName.equals(refName);
        }

        @Override
        public int hashCode() {
            return refName.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
