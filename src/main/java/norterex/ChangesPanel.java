package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.eclipse.jgit.util.QuotedString;
import org.eclipse.jgit.util.io.DisabledOutputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The "Changes" tab of a repository window: shows the uncommitted changes of the selected repository, as the diff
// of the working tree against the index, of the index against HEAD, or (automatic) of the working tree against HEAD.
// The diff is read in the background whenever the selection or the compare mode changes; the text font follows the
// text component preferences. A double-click opens the Index Editor; the context menu stages, discards or unstages
// the hunk at the caret, and Undo Last Change puts back what the last of these replaced.
public final class ChangesPanel implements ChangeHandler, PreviewPanel {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.changes");

    private enum CompareMode {
        // working tree against HEAD: all uncommitted changes, staged or not
        AUTOMATIC,
        // staged changes
        HEAD_VS_INDEX,
        // unstaged changes
        INDEX_VS_WORKING_TREE
    }

    @NotNull
    private final TableStyle textStyle;
    @NotNull
    private final ListenerList listeners;
    @NotNull
    private final ToolJob taskRunner;
    @NotNull
    private final EdtExecutor executor;
    @Nullable
    private Context table;
    @Nullable
    private RepoService repoService;
    @Nullable
    private PollScheduler pollScheduler;
    @Nullable
    private NavigationMenu menu;
    @Nullable
    private ActionLookup actionLookup;
    @Nullable
    private ToolbarHolder toolbar;  // built before bindMenu gives it its actions
    @Nullable
    private StyledText text;
    @Nullable
    private File shownDirectory;
    private boolean closed;
    @NotNull
    private CompareMode compareMode = CompareMode.AUTOMATIC;
    // the mode of the diff shown (null while one loads): the hunk actions apply to it only
    @Nullable
    private CompareMode shownMode;
    @Nullable
    private IndexEditorAction indexEditor;
    @Nullable
    private String settingsKey;
    @Nullable
    private ThemeSource theme;
    @Nullable
    Change lastChange;  // dropped by each command of the window (ChangesTreeTable)
    // the whitespace the diff ignores (Changes > Ignore Whitespace), as in the compare windows
    @Nullable
    CompareSettings compareSettings;
    // the text of the last Find
    @Nullable
    private String pattern;

    // a file's content in the index or the working tree, as it was before a hunk change (null: the file was not there), and its mode
    // (stages: a conflicting file's index entries that a Stage Hunk replaced, or the entry a hunk action replaced)
    private record Change(File directory, String path, boolean index, byte[] content, List<DirCacheEntry> stages, FileMode mode) {
    }

    public ChangesPanel(@NotNull BackgroundFetchSettings fetchSettings, @NotNull EventSink commandSink, @NotNull TableStyle textStyle,
                        @NotNull ListenerList listeners, @NotNull CredentialsProvider credentials, @NotNull ClientEnvironmentFactory clientEnv,
                        @NotNull ToolJob taskRunner, @NotNull EdtExecutor executor, @NotNull RowCollector logger, @NotNull CertificateStore window) {
        this.textStyle = textStyle;
        this.listeners = listeners;
        this.taskRunner = taskRunner;
        this.executor = executor;
        this.repoService = clientEnv;
    }

    // the tab showing the changes; tabs shows which tab is selected
    @NotNull
    public TabBase addTab(@NotNull String id, @NotNull Holder tabs) {
        return new TabBase(id, "Changes", tabs) {
            @Override
            protected Set getSelection() {
                return table != null ? table.getSelection() : java.util.Collections.emptySet();
            }

            @Override
            @NotNull
            protected Control buildOptionsTab(@NotNull Composite parent) {
                toolbar = ToolbarHolder.forComposite(parent);
                if (menu != null && actionLookup != null) {
                    toolbar.install(menu, actionLookup);
                }
                return toolbar.getControl();
            }

            @Override
            @NotNull
            protected Control buildMainTab(@NotNull Composite parent) {
                text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL
                        | (theme != null && settingsKey != null && theme.isOptionEnabled(settingsKey + ".wrap") ? SWT.WRAP : 0));
                text.setFont(textStyle.getFont(text));
                text.setKeyBinding('A' | SWT.MOD1, org.eclipse.swt.custom.ST.SELECT_ALL);  // StyledText has no Ctrl+A of its own (as Changes > Select All)
                // Changes > Show Line Numbers: the diff's lines numbered in the margin, as the compare windows number theirs
                text.addLineStyleListener(event -> {
                    if (compareSettings != null && compareSettings.getViewerOptions().getShowLineNumbers().isSelected()) {
                        org.eclipse.swt.custom.StyleRange style = new org.eclipse.swt.custom.StyleRange();
                        style.metrics = new org.eclipse.swt.graphics.GlyphMetrics(0, 0, Integer.toString(text.getLineCount() + 1).length() * 8 + 8);
                        event.bullet = new org.eclipse.swt.custom.Bullet(org.eclipse.swt.custom.ST.BULLET_NUMBER, style);
                        event.bulletIndex = text.getLineAtOffset(event.lineOffset);
                    }
                });
                DiffPane.paintWhitespace(text, () -> compareSettings != null && compareSettings.getViewerOptions().getShowWhitespace().isSelected());
                // Changes > Show Current Line: the caret's line on the theme's highlight background
                text.addCaretListener(event -> showCurrentLine());
                text.addListener(SWT.MouseDoubleClick, event -> {
                    if (indexEditor != null) {
                        indexEditor.run();
                    }
                });
                ContextMenu hunkMenu = new ContextMenu();
                hunkMenu.addItem(new HunkAction(ActionMessages.stageHunkLabel(), CompareMode.INDEX_VS_WORKING_TREE, false, true));
                hunkMenu.addItem(new HunkAction(ActionMessages.discardHunkLabel(), CompareMode.INDEX_VS_WORKING_TREE, true, false));
                hunkMenu.addItem(new HunkAction(ActionMessages.unstageHunkLabel(), CompareMode.HEAD_VS_INDEX, true, true));
                // the context menu works on the clicked line's hunk
                text.addListener(SWT.MouseDown, event -> {
                    if (event.button == 3) {
                        text.setCaretOffset(text.getOffsetAtLine(text.getLineIndex(event.y)));
                    }
                });
                Menu menu = new Menu(text);
                menu.addListener(SWT.Show, event -> {
                    for (MenuItem item : menu.getItems()) {
                        item.dispose();
                    }
                    hunkMenu.fill(menu);
                });
                text.setMenu(menu);
                showSelectedChanges();
                return text;
            }
        };
    }

    // follows the selection of the repositories table: the changes of the single selected repository are shown,
    // only those of the selected files when files are selected in the Files table
    public void bind(@NotNull Context table, @NotNull RepoService repoService, @NotNull RepositoryContextAdapter repoModel,
                     @NotNull File cacheDirectory, @NotNull PollScheduler pollScheduler) {
        this.table = table;
        this.repoService = repoService;
        this.pollScheduler = pollScheduler;
        table.addListener((SelectionListener) this::showSelectedChanges);
        table.addListener((TableSelectionListener) this::showSelectedChanges);
    }

    // the actions of the changes tool bar (from the main menus) and where to find them
    public void bindMenu(@NotNull NavigationMenu menu, @NotNull ActionLookup actionLookup) {
        this.menu = menu;
        this.actionLookup = actionLookup;
        if (toolbar != null) {
            toolbar.install(menu, actionLookup);
        }
    }

    @Override
    public void setIndexEditor(@NotNull IndexEditorAction action) {
        this.indexEditor = action;
    }

    // settingsKey: the prefix of the panel's options in the theme (e.g. whether lines are wrapped)
    @Override
    public void configure(@NotNull String settingsKey, @NotNull ThemeSource theme, @NotNull ViewOptions viewOptions, @NotNull ActionDecorator decorator) {
        this.settingsKey = settingsKey;
        this.theme = theme;
        // the Index and Working Tree styles, kept from the last run, compare as when they were chosen
        compareMode = viewOptions.isStyleOne() ? CompareMode.HEAD_VS_INDEX : viewOptions.isStyleTwo() ? CompareMode.INDEX_VS_WORKING_TREE : compareMode;
    }

    @Override
    @NotNull
    public MenuBuilder getCompareAutomaticAction() {
        return new CompareAction(CompareMode.AUTOMATIC, "Compare HEAD with Working Tree");
    }

    @Override
    @NotNull
    public MenuBuilder getCompareHeadVsIndexAction() {
        return new CompareAction(CompareMode.HEAD_VS_INDEX, "Compare HEAD with Index");
    }

    @Override
    @NotNull
    public MenuBuilder getCompareIndexVsWorkingTreeAction() {
        return new CompareAction(CompareMode.INDEX_VS_WORKING_TREE, "Compare Index with Working Tree");
    }

    @Override
    @NotNull
    public MenuBuilder getReloadAction() {
        return new MenuBuilder() {
            @Override
            protected void perform() {
                showSelectedChanges();
            }
        };
    }

    // Changes > Undo Last Change: puts back the content that the last hunk change replaced
    @Override
    @NotNull
    public MenuBuilder getUndoAction() {
        return new MenuBuilder() {
            @Override
            protected boolean canRun() {
                return lastChange != null;
            }

            @Override
            protected void perform() {
                Change change = lastChange;
                change(() -> {
                    try (Repository repository = repoService.open(change.directory)) {
                        if (!change.stages.isEmpty()) {  // the conflict again, as before the Stage Hunk
                            DirCache cache = repository.lockDirCache();
                            try {
                                org.eclipse.jgit.dircache.DirCacheBuilder builder = cache.builder();
                                for (int i = 0; i < cache.getEntryCount(); i++) {
                                    if (!cache.getEntry(i).getPathString().equals(change.path)) {
                                        builder.add(cache.getEntry(i));
                                    }
                                }
                                change.stages.forEach(builder::add);
                                builder.commit();
                            } finally {
                                cache.unlock();
                            }
                        } else if (change.content == null && change.index) {
                            new Git(repository).rm().setCached(true).addFilepattern(change.path).call();
                        } else if (change.content == null) {
                            Files.delete(new File(repository.getWorkTree(), change.path).toPath());
                        } else {
                            write(repository, change.path, change.index, change.content, change.mode, true);  // an executable file written back executable
                        }
                    }
                    return null;
                });
            }
        };
    }

    // Changes > Copy, Select All, Find ... (DiffActions.registerAllActions): on the diff text
    @Override
    public void refresh() {
        showSelectedChanges();
    }

    @Override
    public void copy() {
        text.copy();
    }

    @Override
    public void selectAll() {
        text.selectAll();
    }

    @Override
    public void find() {
        String found = GitSelectionAction.askText(new CertificateStore(text.getShell()), "Find", "Find:", pattern);
        if (found != null) {
            pattern = found;
            findNext();
        }
    }

    @Override
    public void findNext() {
        search(true);
    }

    @Override
    public void findPrevious() {
        search(false);
    }

    // selects the next (or previous) match of the last Find after (before) the selection, from the start (end) again
    private void search(boolean forward) {
        if (pattern == null) {
            find();
            return;
        }
        String content = text.getText();
        int at = forward ? content.indexOf(pattern, text.getSelection().y) : content.lastIndexOf(pattern, text.getSelection().x - 1);
        at = at >= 0 ? at : forward ? content.indexOf(pattern) : content.lastIndexOf(pattern);
        if (at >= 0) {
            text.setSelection(at, at + pattern.length());
        }
    }

    // the diff has no sides to take from
    @Override
    public void takeChanges(boolean fromLeft, boolean both) {
    }

    // the tool bar's previous/next difference: the caret goes to the previous/next hunk
    @Override
    public void gotoDiff(boolean next) {
        int line = text.getLineAtOffset(text.getCaretOffset());
        for (int i = line + (next ? 1 : -1); i >= 0 && i < text.getLineCount(); i += next ? 1 : -1) {
            if (text.getLine(i).startsWith("@@ ")) {
                text.setCaretOffset(text.getOffsetAtLine(i));
                text.setTopIndex(Math.max(0, i - 3));
                return;
            }
        }
    }

    // one text: no layout of sides
    @Override
    public boolean isLeftOverRight() {
        return false;
    }

    @Override
    public void setLeftOverRight(boolean leftOverRight) {
    }

    @Override
    public void showSettings(@NotNull CertificateStore window) {
        new PreferencesAction(window).run();
    }

    // the text component preferences changed: use the new font
    @Override
    public void event(@NotNull Set changedKeys) {
        if (text != null && !text.isDisposed()) {
            text.setFont(textStyle.getFont(text));
        }
    }

    // the window closes: no more diffs are loaded
    public void close() {
        closed = true;
        table = null;
        shownDirectory = null;
    }

    private void showSelectedChanges() {
        File directory = getSelectedDirectory();
        shownDirectory = directory;
        shownMode = null;
        if (directory == null || repoService == null) {
            setText("");
            return;
        }
        RepoService service = repoService;
        CompareMode mode = compareMode;
        org.eclipse.jgit.diff.RawTextComparator comparator = comparator();
        List<String> paths = new ArrayList<>();
        for (Object row : table.getRoots()) {
            if (row instanceof FileEntry) {
                paths.add(((FileEntry)row).getFile().getPath().getRelativePath());
            }
        }
        PollHandle busy = pollScheduler != null ? pollScheduler.start(3) : null;
        if (busy != null) {
            busy.start(true);
        }
        taskRunner.enqueue(() -> {
            String diff;
            try {
                diff = readChanges(service, directory, mode, paths, comparator);
            } catch (IOException | GitAPIException | org.eclipse.jgit.errors.NoWorkTreeException e) {
                LOG.warn("could not read the changes of " + directory, e);
                diff = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            String result = diff;
            executor.getRunner().execute(() -> {
                if (busy != null) {
                    busy.start(false);
                }
                if (directory.equals(shownDirectory)) {
                    setText(result);
                    shownMode = mode;
                    listeners.fire(this);
                }
            });
        });
    }

    // the comparator of the whitespace mode that the diff and its hunks ignore, as the compare windows take it
    @NotNull
    private org.eclipse.jgit.diff.RawTextComparator comparator() {
        org.eclipse.jgit.diff.RawTextComparator comparator = compareSettings == null ? org.eclipse.jgit.diff.RawTextComparator.DEFAULT
                : new ComparePreferences(compareSettings.getWhitespaceMode(), false, false, WhitespaceOptions.STANDARD, new LineOptions(true, false)).toDiffOptions().getComparator();
        // Changes > Ignore Case: the lines compared (and hashed) in lower case
        return compareSettings == null || !compareSettings.getIgnoreCaseOption().isSelected() ? comparator : new org.eclipse.jgit.diff.RawTextComparator() {
            @Override
            public boolean equals(RawText a, int ai, RawText b, int bi) {
                return comparator.equals(lower(lines(a, ai, ai + 1)), 0, lower(lines(b, bi, bi + 1)), 0);
            }

            @Override
            protected int hashRegion(byte[] raw, int ptr, int end) {
                return comparator.hash(lower(java.util.Arrays.copyOfRange(raw, ptr, end)), 0);
            }
        };
    }

    // a line (with its line end) in lower case
    @NotNull
    private static RawText lower(byte[] line) {
        return new RawText(org.eclipse.jgit.util.RawParseUtils.decode(line).toLowerCase(java.util.Locale.ROOT).getBytes(StandardCharsets.UTF_8));
    }

    @Nullable
    private File getSelectedDirectory() {
        if (closed || table == null) {
            return null;
        }
        Set selection = table.getSelection();
        Set<File> repositories = new java.util.HashSet<>();  // a submodule's files, listed in its parent's view: the submodule
        for (Object row : table.getRoots()) {
            if (row instanceof FileEntry) {
                repositories.add(((FileEntry) row).getFile().getRepo());
            }
        }
        if (selection.size() != 1) {  // several repositories: the one of the selected files
            return selection.size() > 1 && repositories.size() == 1 ? repositories.iterator().next() : null;
        }
        Object item = selection.iterator().next();
        if (item instanceof LocalRefresher && repositories.size() == 1) {
            return repositories.iterator().next();
        }
        return item instanceof LocalRefresher ? ((LocalRefresher) item).getDirectory() : null;
    }

    private void setText(@NotNull String diff) {
        if (text != null && !text.isDisposed()) {
            text.setText(diff);
            showCurrentLine();
        }
    }

    private void showCurrentLine() {
        text.setLineBackground(0, text.getLineCount(), null);
        if (theme != null && theme.isOptionEnabled("compare.showCurrentLine")) {
            text.setLineBackground(text.getLineAtOffset(text.getCaretOffset()), 1, new StyleKey(ThemeColors.HIGHLIGHT).getColor(text));
        }
    }

    @NotNull
    private static String readChanges(@NotNull RepoService repoService, @NotNull File directory, @NotNull CompareMode mode,
                                      @NotNull List<String> paths, @NotNull org.eclipse.jgit.diff.RawTextComparator comparator) throws IOException, GitAPIException {
        try (Repository repository = repoService.open(directory); Git git = new Git(repository)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DiffCommand's formatter and trees (index against working tree), with the comparator, which it does not take
            DiffFormatter diff = new DiffFormatter(out) {
                private org.eclipse.jgit.attributes.Attribute attribute;  // the entry's diff attribute (also of a file neither in the index nor the working tree)

                @Override
                public void format(DiffEntry entry) throws IOException {
                    attribute = entry.getDiffAttribute();
                    super.format(entry);
                }

                // the working tree file as git add reads it: JGit's diff reads it with core.autocrlf alone, not its attributes
                @Override
                public void format(org.eclipse.jgit.patch.FileHeader head, RawText a, RawText b, org.eclipse.jgit.diff.DiffDriver driver) throws IOException {
                    if (b != null && head.getNewMode() != FileMode.GITLINK && (binary(repository, attribute) || binary(repository, head.getChangeType() == DiffEntry.ChangeType.DELETE ? head.getOldPath() : head.getNewPath()))) {
                        String header = org.eclipse.jgit.util.RawParseUtils.decode(head.getBuffer());  // the binary or -diff attribute: git diff shows no lines
                        getOutputStream().write((header.substring(0, header.contains("\n--- ") ? header.indexOf("\n--- ") + 1 : header.length()) + "Binary files differ\n").getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    boolean file = b != null && mode != CompareMode.HEAD_VS_INDEX && head.getChangeType() != DiffEntry.ChangeType.DELETE && head.getNewMode() != FileMode.GITLINK;
                    RawText checkedIn = file ? checkedIn(repository, head.getNewPath()) : b;
                    EditList edits = file ? edits(repository, comparator, a, checkedIn) : head.toEditList();  // (staged: as the comparator found them)
                    if (b != null && edits.isEmpty() && head.getChangeType() == DiffEntry.ChangeType.MODIFY && head.getOldMode() == head.getNewMode()) {
                        return;  // the same content as git add reads it (line ends only), or as the comparator reads it: git diff (-w) shows nothing for it
                    }
                    super.format(file ? new org.eclipse.jgit.patch.FileHeader(head.getBuffer(), edits, head.getPatchType()) : head, a, checkedIn, driver);
                }

                @Override
                public List<DiffEntry> scan(org.eclipse.jgit.treewalk.AbstractTreeIterator a, org.eclipse.jgit.treewalk.AbstractTreeIterator b) throws IOException {
                    if (mode != CompareMode.HEAD_VS_INDEX) {
                        return withFileMode(repository, super.scan(a, b));
                    }
                    DirCache index = repository.readDirCache();  // a file added with intent (git add -N) is not staged: git diff --cached leaves it out
                    return super.scan(a, b).stream().filter(entry -> index.getEntry(entry.getNewPath()) == null || !index.getEntry(entry.getNewPath()).isIntentToAdd()).toList();
                }
            };
            try (diff) {
            diff.setRepository(repository);
            diff.setOldPrefix("a/");  // not those of diff.noprefix: the hunk actions read the path after "b/"
            diff.setNewPrefix("b/");
            diff.setDetectRenames(false);  // nor the renames of diff.renames: the hunk actions change each side's path alone
            diff.setDiffComparator(comparator);
            DirCache flags = repository.readDirCache();  // a skip-worktree file (outside a sparse checkout) is as in the index for git diff, not deleted
            org.eclipse.jgit.treewalk.AbstractTreeIterator[] trees = {new DirCacheIterator(gitlinks(flags)), new FileTreeIterator(repository)};
            // a submodule not initialized (its directory without a repository) is unchanged for git; the working tree
            // iterator takes its directory for a plain folder, not for the submodule, which showed the submodule deleted
            TreeFilter initialized = mode == CompareMode.HEAD_VS_INDEX ? TreeFilter.ALL : new TreeFilter() {
                @Override
                public boolean include(TreeWalk walk) {
                    DirCacheEntry entry = flags.getEntry(walk.getPathString());
                    return !(FileMode.GITLINK.equals(walk.getRawMode(0)) && walk.getRawMode(1) == 0 && new File(repository.getWorkTree(), walk.getPathString()).isDirectory())
                            && (entry == null || !entry.isSkipWorkTree());
                }

                @Override
                public boolean shouldBeRecursive() {
                    return false;
                }

                @Override
                public TreeFilter clone() {
                    return this;
                }
            };
            diff.setPathFilter(paths.isEmpty() ? initialized : AndTreeFilter.create(PathFilterGroup.createFromStrings(paths), initialized));
            DirCache index = repository.readDirCache();
            if (index.hasUnmergedPaths() && mode != CompareMode.AUTOMATIC) {  // an unmerged path is in the index once per stage: our side (stage 2) is compared
                DirCache ours = ours(index);
                try (ObjectReader reader = repository.newObjectReader()) {
                    trees[0] = mode == CompareMode.HEAD_VS_INDEX ? new CanonicalTreeParser(null, reader, repository.resolve("HEAD^{tree}")) : new DirCacheIterator(gitlinks(ours));
                    trees[1] = mode == CompareMode.HEAD_VS_INDEX ? new DirCacheIterator(ours) : new FileTreeIterator(repository);
                }
            } else if (mode == CompareMode.HEAD_VS_INDEX) {
                trees[1] = new DirCacheIterator(index);
                try (ObjectReader reader = repository.newObjectReader()) {  // a new repository, without a commit: all staged files are new
                    trees[0] = repository.resolve("HEAD^{tree}") == null ? new org.eclipse.jgit.treewalk.EmptyTreeIterator() : new CanonicalTreeParser(null, reader, repository.resolve("HEAD^{tree}"));
                }
            } else if (mode == CompareMode.AUTOMATIC) {
                trees[1] = new TrackedNotIgnored(repository, index);  // a changed file of the index that an ignore rule matches is shown, as git diff HEAD
                ObjectId head = repository.resolve("HEAD^{tree}");
                if (head != null) {
                    try (ObjectReader reader = repository.newObjectReader()) {
                        CanonicalTreeParser headTree = new CanonicalTreeParser();
                        headTree.reset(reader, head);
                        trees[0] = headTree;
                    }
                } else {  // a new repository, without a commit: all files, staged or not, are new
                    trees[0] = new org.eclipse.jgit.treewalk.EmptyTreeIterator();
                }
            }
            diff.format(trees[0], trees[1]);
            diff.flush();
            diff.close();
            // the files' encoding, as the compare windows read them (gui.encoding)
            return out.toString(EncodingResolver.resolve(repository.getConfig().getString("gui", null, "encoding"), java.nio.charset.Charset.defaultCharset().name()));
            }
        }
    }

    // the changes against the working tree as git diff takes them: with core.filemode false git takes no executable bit
    // from the working tree, so a file made (not) executable shows no mode change, and none at all when its content is the same
    @NotNull
    static List<DiffEntry> withFileMode(@NotNull Repository repository, @NotNull List<DiffEntry> scanned) {
        if (repository.getConfig().getBoolean("core", "filemode", true)) {
            return scanned;
        }
        List<DiffEntry> entries = new ArrayList<>();
        for (DiffEntry entry : scanned) {
            // one side 100644, the other 100755
            if (entry.getOldMode() == entry.getNewMode() || (entry.getOldMode().getBits() | entry.getNewMode().getBits()) != FileMode.EXECUTABLE_FILE.getBits()) {
                entries.add(entry);
            } else if (!entry.getOldId().equals(entry.getNewId())) {
                entries.add(new DiffEntry() {
                    {
                        oldPath = entry.getOldPath();
                        newPath = entry.getNewPath();
                        diffAttribute = entry.getDiffAttribute();
                        oldMode = entry.getOldMode();
                        newMode = entry.getOldMode();
                        changeType = entry.getChangeType();
                        oldId = entry.getOldId();
                        newId = entry.getNewId();
                    }
                });
            }
        }
        return entries;
    }

    // the index with our side (stage 2) of each unmerged path, as the Changes view compares it
    @NotNull
    private static DirCache ours(@NotNull DirCache index) {
        DirCache ours = DirCache.newInCore();
        org.eclipse.jgit.dircache.DirCacheBuilder builder = ours.builder();
        for (int i = 0; i < index.getEntryCount(); i++) {
            if (index.getEntry(i).getStage() == DirCacheEntry.STAGE_0 || index.getEntry(i).getStage() == DirCacheEntry.STAGE_2) {
                DirCacheEntry entry = new DirCacheEntry(index.getEntry(i).getPathString());
                entry.setFileMode(index.getEntry(i).getFileMode());
                entry.setObjectId(index.getEntry(i).getObjectId());
                builder.add(entry);
            }
        }
        builder.finish();
        return ours;
    }

    // the index with its submodules marked: JGit's index diff takes a submodule's folder for unchanged (it compares no
    // commit), marked its commit is compared with the submodule's, as git diff compares them
    @NotNull
    private static DirCache gitlinks(@NotNull DirCache index) {
        for (int i = 0; i < index.getEntryCount(); i++) {
            index.getEntry(i).setUpdateNeeded(index.getEntry(i).isUpdateNeeded() || FileMode.GITLINK.equals(index.getEntry(i).getFileMode()));
        }
        return index;
    }

    // runs the job in the background, then remembers the change it returns for Undo and shows the changes anew
    private void change(@NotNull Callable<Change> job) {
        shownMode = null;  // the diff shown is the one before the change
        taskRunner.enqueue(() -> {
            Change change = null;
            try {
                change = job.call();
            } catch (Exception e) {
                LOG.warn("could not change the file", e);
            }
            Change done = change;
            executor.getRunner().execute(() -> {
                lastChange = done;
                showSelectedChanges();
            });
        });
    }

    // the path as shown (b/PATH, quoted or not) and number (from 0) of the hunk that the caret is in, null outside hunks
    @Nullable
    private Map.Entry<String, Integer> getHunkAtCaret() {
        String path = null;
        int hunk = -1;
        for (int i = 0; i <= text.getLineAtOffset(text.getCaretOffset()); i++) {
            String line = text.getLine(i);
            if (line.startsWith("diff --git ")) {
                String next = line.substring((line.length() + "diff --git ".length() + 1) / 2);  // "diff --git a/PATH b/PATH", quoted as git quotes a path
                hunk = next.equals(path) ? hunk : -1;  // a type change is two diffs of the path (deleted, added): its hunks count on
                path = next;
            } else if (line.startsWith("@@ ")) {
                hunk++;
            }
        }
        return hunk < 0 ? null : Map.entry(path, hunk);
    }

    // applies the hunk of the file's diff in the mode (HEAD vs. index or index vs. working tree) to its old side, or
    // reverts it in the new side (revert), and writes the result into the index or the working tree file;
    // returns the content it replaced
    @NotNull
    private static Change changeHunk(@NotNull Repository repository, @NotNull File directory, @NotNull CompareMode mode,
                                     @NotNull String path, int hunk, boolean revert, boolean index, @NotNull org.eclipse.jgit.diff.RawTextComparator comparator) throws IOException {
        try (ObjectReader reader = repository.newObjectReader(); DiffFormatter formatter = new DiffFormatter(DisabledOutputStream.INSTANCE)) {
            formatter.setRepository(repository);
            formatter.setPathFilter(PathFilter.create(path));
            formatter.setDiffComparator(comparator);  // the hunks as shown
            boolean staged = mode == CompareMode.HEAD_VS_INDEX;
            DirCacheIterator cache = new DirCacheIterator(gitlinks(ours(repository.readDirCache())));  // a conflicting file's hunks as shown
            ObjectId head = repository.resolve("HEAD^{tree}");  // none in a new repository, without a commit
            List<DiffEntry> entries = formatter.scan(staged ? head != null ? new CanonicalTreeParser(null, reader, head) : new org.eclipse.jgit.treewalk.EmptyTreeIterator() : cache,
                    staged ? cache : new FileTreeIterator(repository));
            DiffEntry entry = entries.get(0);
            for (int i = 1; i < entries.size() && hunk >= formatter.toFileHeader(entry).getHunks().size(); i++) {  // the added side of a type change
                hunk -= formatter.toFileHeader(entry).getHunks().size();
                entry = entries.get(i);
            }
            if (FileMode.GITLINK.equals(entry.getOldMode()) && FileMode.GITLINK.equals(entry.getNewMode()) && index) {  // a submodule's one hunk: its commit staged (unstaged), as git add -p
                DirCache locked = repository.lockDirCache();
                try {
                    DirCacheEntry before = new DirCacheEntry(path);
                    before.copyMetaData(locked.getEntry(path));
                    ObjectId commit = (revert ? entry.getOldId() : entry.getNewId()).toObjectId();
                    DirCacheEditor editor = locked.editor();
                    editor.add(new DirCacheEditor.PathEdit(path) {
                        @Override
                        public void apply(DirCacheEntry gitlink) {
                            gitlink.setObjectId(commit);
                        }
                    });
                    editor.commit();
                    return new Change(directory, path, true, null, List.of(before), null);  // Undo puts the entry back
                } finally {
                    locked.unlock();
                }
            }
            RawText oldText = read(reader, entry.getOldId());
            RawText newText = staged ? read(reader, entry.getNewId()) : entry.getChangeType() == DiffEntry.ChangeType.DELETE ? new RawText(new byte[0])
                    : checkedIn(repository, path);
            RawText base = revert ? newText : oldText;
            RawText other = revert ? oldText : newText;
            // the hunk's edits: DiffFormatter's 3 lines of context join edits up to 6 lines apart into one hunk
            EditList all = edits(repository, comparator, oldText, newText);
            List<Edit> edits = new ArrayList<>();
            for (int i = 0, number = 0; i < all.size(); i++) {
                if (i > 0 && all.get(i).getBeginA() - all.get(i - 1).getEndA() > 6 && all.get(i).getBeginB() - all.get(i - 1).getEndB() > 6) {
                    number++;
                }
                if (number == hunk) {
                    edits.add(all.get(i));
                }
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            int at = 0;
            for (Edit edit : edits) {
                if (revert) {
                    edit.swap();
                }
                result.writeBytes(lines(base, at, edit.getBeginA()));
                result.writeBytes(lines(other, edit.getBeginB(), edit.getEndB()));
                at = edit.getEndA();
            }
            result.writeBytes(lines(base, at, base.size()));
            List<DirCacheEntry> stages = new ArrayList<>();
            DirCache before = repository.readDirCache();
            for (int i = 0; index && i < before.getEntryCount(); i++) {
                if (before.getEntry(i).getPathString().equals(path) && before.getEntry(i).getStage() != DirCacheEntry.STAGE_0) {
                    stages.add(before.getEntry(i));
                }
            }
            FileMode side = revert ? entry.getOldMode() : entry.getNewMode();
            if (side == FileMode.EXECUTABLE_FILE && !staged && !revert && !repository.getConfig().getBoolean("core", "filemode", true)) {
                side = FileMode.REGULAR_FILE;  // no executable bit from the working tree with core.filemode false, as git add
            }
            java.nio.file.Path file = new File(repository.getWorkTree(), path).toPath();  // the file byte for byte, not as git add reads it (its line ends)
            byte[] was = !index && Files.isRegularFile(file, java.nio.file.LinkOption.NOFOLLOW_LINKS) ? Files.readAllBytes(file) : base.getRawContent();
            write(repository, path, index, entry.getChangeType() == (revert ? DiffEntry.ChangeType.ADD : DiffEntry.ChangeType.DELETE) || revert && !index && before.getEntry(path) != null && before.getEntry(path).isIntentToAdd() ? null  // the deletion is staged, the addition unstaged or discarded (git restore -p deletes the file)
                    : result.toByteArray(), entries.size() > 1 || entry.getChangeType() != DiffEntry.ChangeType.MODIFY ? side
                    : !stages.isEmpty() ? staged ? entry.getNewMode() : entry.getOldMode() : null, false);  // a type change, a new or deleted file: the side's mode; a conflicting file: our side's (not the base's, the first stage's)
            boolean absent = entry.getChangeType() == (base == oldText ? DiffEntry.ChangeType.ADD : DiffEntry.ChangeType.DELETE);
            boolean replaced = index && stages.isEmpty() && before.getEntry(path) != null;
            return new Change(directory, path, index, absent ? null : was, replaced ? List.of(before.getEntry(path)) : stages,
                    base == oldText ? entry.getOldMode() : entry.getNewMode());  // the entry comes back as it was (its mode, its intent-to-add flag)
        }
    }

    // the lines from begin to end as they are in the file (not decoded: a file in another encoding than UTF-8 stays so)
    private static byte[] lines(@NotNull RawText text, int begin, int end) {
        int from = begin < text.size() ? text.getRawString(begin).position() : text.getRawContent().length;
        int to = end < text.size() ? text.getRawString(end).position() : text.getRawContent().length;
        return java.util.Arrays.copyOfRange(text.getRawContent(), from, to);
    }

    @NotNull
    private static RawText read(@NotNull ObjectReader reader, @NotNull AbbreviatedObjectId id) throws IOException {
        return new RawText(id.toObjectId().equals(ObjectId.zeroId()) ? new byte[0] : reader.open(id.toObjectId()).getBytes());
    }

    // the working tree where no file of the index (nor a folder holding one) is ignored: JGit's diff against a tree leaves
    // ignored ones out
    static final class TrackedNotIgnored extends FileTreeIterator {
        private final DirCache index;
        private final Repository repository;
        private boolean checking;  // isModified hashes the file through idBuffer

        TrackedNotIgnored(@NotNull Repository repository, @NotNull DirCache index) {
            super(repository);
            this.index = index;
            this.repository = repository;
        }

        private TrackedNotIgnored(@NotNull TrackedNotIgnored parent, @NotNull File directory) {
            super(parent, directory, parent.fs, parent.fileModeStrategy);
            this.index = parent.index;
            this.repository = parent.repository;
        }

        @Override
        public boolean isEntryIgnored() throws IOException {
            String path = getEntryPathString();
            return index.findEntry(path) < 0 && index.getEntriesWithin(path).length == 0 && super.isEntryIgnored();
        }

        // a file unchanged against the index (as the Files view finds it) has the index's id, as git diff takes it: hashed
        // alone, a file committed with CRLF under core.autocrlf or a clean-filtered one (Git LFS) differed from its commit
        @Override
        public byte[] idBuffer() {
            DirCacheEntry entry = index.getEntry(getEntryPathString());
            if (!checking && entry != null && entry.getStage() == DirCacheEntry.STAGE_0 && entry.getFileMode() != FileMode.GITLINK && getEntryFileMode() != FileMode.TREE) {
                checking = true;
                try (ObjectReader reader = repository.newObjectReader()) {
                    if (!isModified(entry, true, reader)) {
                        byte[] id = new byte[Constants.OBJECT_ID_LENGTH];
                        entry.getObjectId().copyRawTo(id, 0);
                        return id;
                    }
                } catch (IOException e) {
                    // hashed as a file of its own
                } finally {
                    checking = false;
                }
            }
            return super.idBuffer();
        }

        @Override
        protected org.eclipse.jgit.treewalk.AbstractTreeIterator enterSubtree() {
            return new TrackedNotIgnored(this, getEntryFile());
        }
    }

    // a walk of the index and the working tree at the path, the working tree read with the path's attributes
    @NotNull
    private static TreeWalk walk(@NotNull Repository repository, @NotNull String path) throws IOException {
        TreeWalk walk = new TreeWalk(repository);
        FileTreeIterator files = new FileTreeIterator(repository);
        files.setDirCacheIterator(walk, walk.addTree(new DirCacheIterator(repository.readDirCache())));
        walk.addTree(files);
        walk.setRecursive(true);
        walk.setFilter(PathFilter.create(path));
        return walk;
    }

    // whether the path's diff attribute is unset (-diff, or binary): git diff shows it as a binary file
    static boolean binary(@NotNull Repository repository, @NotNull String path) throws IOException {
        try (TreeWalk walk = walk(repository, path)) {
            return walk.next() && binary(repository, walk.getAttributes().get("diff"));
        }
    }

    // whether the diff attribute is unset, or names a driver configured binary (diff.DRIVER.binary)
    static boolean binary(@NotNull Repository repository, @Nullable org.eclipse.jgit.attributes.Attribute diff) {
        return diff != null && (diff.getState() == org.eclipse.jgit.attributes.Attribute.State.UNSET
                || diff.getValue() != null && repository.getConfig().getBoolean("diff", diff.getValue(), "binary", false));
    }

    // the working tree file as git add reads it (core.autocrlf, the text and eol attributes, a link's target)
    @NotNull
    private static RawText checkedIn(@NotNull Repository repository, @NotNull String path) throws IOException {
        try (TreeWalk walk = walk(repository, path); java.io.InputStream in = walk.next() ? walk.getTree(1, FileTreeIterator.class).openEntryStream() : java.io.InputStream.nullInputStream()) {
            return new RawText(in.readAllBytes());
        }
    }

    // the edits between the sides as the diff finds them (diff.algorithm), the hunks as shown
    @NotNull
    private static EditList edits(@NotNull Repository repository, @NotNull org.eclipse.jgit.diff.RawTextComparator comparator, @NotNull RawText a, @NotNull RawText b) {
        return org.eclipse.jgit.diff.DiffAlgorithm.getAlgorithm(repository.getConfig().getEnum("diff", null, "algorithm", org.eclipse.jgit.diff.DiffAlgorithm.SupportedAlgorithm.HISTOGRAM)).diff(comparator, a, b);
    }

    // writes the content into the working tree file (as it is when raw) or as the file's blob into the index
    private static void write(@NotNull Repository repository, @NotNull String path, boolean index, byte[] content, @Nullable FileMode mode, boolean raw) throws IOException {
        if (!index && content == null) {
            Files.delete(new File(repository.getWorkTree(), path).toPath());
            for (File dir = new File(repository.getWorkTree(), path).getParentFile(); !dir.equals(repository.getWorkTree()) && dir.delete(); dir = dir.getParentFile()) {  // with the folders it leaves empty, as git restore -p
            }
            return;
        }
        if (!index) {
            Files.createDirectories(new File(repository.getWorkTree(), path).toPath().getParent());  // a file deleted with its folder, as a checkout restores it
            if (Files.isSymbolicLink(new File(repository.getWorkTree(), path).toPath()) || mode == FileMode.SYMLINK && !new File(repository.getWorkTree(), path).exists()) {  // a link's content is its target, not the file it points to; a deleted link comes back as a link
                Files.deleteIfExists(new File(repository.getWorkTree(), path).toPath());
                repository.getFS().createSymLink(new File(repository.getWorkTree(), path), new String(content, StandardCharsets.UTF_8));
                return;
            }
            // the lines taken from the index get the line ends a checkout writes (core.autocrlf, the text and eol attributes)
            org.eclipse.jgit.lib.CoreConfig.EolStreamType eol;
            String smudge;  // and through the filter attribute's smudge command, as a checkout writes it
            try (TreeWalk walk = walk(repository, path)) {
                eol = walk.next() && !raw ? walk.getEolStreamType(TreeWalk.OperationType.CHECKOUT_OP) : null;
                smudge = eol != null ? walk.getSmudgeCommand(walk.getAttributes()) : null;
            }
            try (java.io.OutputStream out = Files.newOutputStream(new File(repository.getWorkTree(), path).toPath())) {
                org.eclipse.jgit.dircache.DirCacheCheckout.getContent(repository, path, new org.eclipse.jgit.dircache.DirCacheCheckout.CheckoutMetadata(eol != null ? eol : org.eclipse.jgit.lib.CoreConfig.EolStreamType.DIRECT, smudge),  // raw: as it is (null took autocrlf's)
                        () -> new java.io.ByteArrayInputStream(content), repository.getConfig().get(org.eclipse.jgit.treewalk.WorkingTreeOptions.KEY), out);
            }
            if (mode == FileMode.EXECUTABLE_FILE) {  // a deleted executable file comes back executable, as a checkout writes it
                repository.getFS().setExecute(new File(repository.getWorkTree(), path), true);
            }
            return;
        }
        ObjectId blob;
        try (ObjectInserter inserter = repository.newObjectInserter()) {
            blob = content == null ? null : inserter.insert(Constants.OBJ_BLOB, content);
            inserter.flush();
        }
        DirCache cache = repository.lockDirCache();
        try {
            FileMode added = content != null && cache.getEntry(path) != null && cache.getEntry(path).isIntentToAdd() ? cache.getEntry(path).getFileMode() : null;  // (the mode git add -N recorded)
            if (added != null) {  // git add -N: a new entry, without the flag that left the file unstaged
                DirCacheEditor intended = cache.editor();
                intended.add(new DirCacheEditor.DeletePath(path));
                intended.finish();
            }
            DirCacheEditor editor = cache.editor();
            editor.add(content == null ? new DirCacheEditor.DeletePath(path) : new DirCacheEditor.PathEdit(path) {
                @Override
                public void apply(DirCacheEntry entry) {
                    entry.setObjectId(blob);
                    // a new file (Stage Hunk of an untracked file) is not in the index yet
                    if (entry.getRawMode() == 0 || mode != null) {
                        entry.setFileMode(mode != null ? mode : added != null ? added : FileMode.REGULAR_FILE);
                    }
                    // no longer the working tree file's size: git compares the file's content
                    entry.setLength(0);
                    entry.setStage(DirCacheEntry.STAGE_0);  // a conflicting file is resolved with the content, as a stage of it does
                }
            });
            editor.commit();
        } finally {
            cache.unlock();
        }
    }

    // Stage, Discard or Unstage Hunk in the context menu: changes the hunk at the caret while the diff is shown in the mode
    private final class HunkAction extends MenuBuilder {
        @NotNull
        private final CompareMode mode;
        private final boolean revert;
        private final boolean index;

        HunkAction(@NotNull String title, @NotNull CompareMode mode, boolean revert, boolean index) {
            this.mode = mode;
            this.revert = revert;
            this.index = index;
            setTitle(title);
        }

        @Override
        protected boolean canRun() {
            return shownMode == mode && getHunkAtCaret() != null;
        }

        @Override
        protected void perform() {
            File directory = shownDirectory;
            Map.Entry<String, Integer> hunk = getHunkAtCaret();
            org.eclipse.jgit.diff.RawTextComparator comparator = comparator();
            change(() -> {
                try (Repository repository = repoService.open(directory)) {
                    byte[] name = hunk.getKey().getBytes(EncodingResolver.resolve(repository.getConfig().getString("gui", null, "encoding"), java.nio.charset.Charset.defaultCharset().name()));  // the diff's UTF-8 bytes, as readChanges decoded them
                    return changeHunk(repository, directory, mode, QuotedString.GIT_PATH.dequote(name, 0, name.length).substring(2), hunk.getValue(), revert, index, comparator);
                }
            });
        }
    }

    // switches the compare mode and shows the changes anew
    private final class CompareAction extends MenuBuilder {
        @NotNull
        private final CompareMode mode;

        CompareAction(@NotNull CompareMode mode, @NotNull String title) {
            this.mode = mode;
            setTitle(title);
        }

        @Override
        public int getStyle() {
            return SWT.RADIO;
        }

        @Override
        public boolean isSelected() {
            return compareMode == mode;
        }

        @Override
        protected void perform() {
            compareMode = mode;
            showSelectedChanges();
        }
    }
}
