package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.api.DiffCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The "Changes" tab of a repository window: shows the uncommitted changes of the selected repository, as the diff
// of the working tree against the index, of the index against HEAD, or (automatic) of the working tree against HEAD.
// The diff is read in the background whenever the selection or the compare mode changes; the text font follows the
// text component preferences. A double-click opens the Index Editor.
public final class ChangesPanel implements ChangeHandler, PreviewPanel {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.changes");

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
    private StyledText text;
    @Nullable
    private File shownDirectory;
    private boolean closed;
    @NotNull
    private CompareMode compareMode = CompareMode.AUTOMATIC;
    @Nullable
    private IndexEditorAction indexEditor;
    @Nullable
    private String settingsKey;
    @Nullable
    private ThemeSource theme;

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
                ToolbarHolder toolbar = ToolbarHolder.forComposite(parent);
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
                text.addListener(SWT.MouseDoubleClick, event -> {
                    if (indexEditor != null) {
                        indexEditor.run();
                    }
                });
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
        if (directory == null || repoService == null) {
            setText("");
            return;
        }
        RepoService service = repoService;
        CompareMode mode = compareMode;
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
                diff = readChanges(service, directory, mode, paths);
            } catch (IOException | GitAPIException e) {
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
                    listeners.fire(this);
                }
            });
        });
    }

    @Nullable
    private File getSelectedDirectory() {
        if (closed || table == null) {
            return null;
        }
        Set selection = table.getSelection();
        if (selection.size() != 1) {
            return null;
        }
        Object item = selection.iterator().next();
        return item instanceof LocalRefresher ? ((LocalRefresher) item).getDirectory() : null;
    }

    private void setText(@NotNull String diff) {
        if (text != null && !text.isDisposed()) {
            text.setText(diff);
        }
    }

    @NotNull
    private static String readChanges(@NotNull RepoService repoService, @NotNull File directory, @NotNull CompareMode mode,
                                      @NotNull List<String> paths) throws IOException, GitAPIException {
        try (Repository repository = repoService.open(directory); Git git = new Git(repository)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DiffCommand diff = git.diff().setOutputStream(out);
            if (!paths.isEmpty()) {
                diff.setPathFilter(PathFilterGroup.createFromStrings(paths));
            }
            if (mode == CompareMode.HEAD_VS_INDEX) {
                diff.setCached(true);
            } else if (mode == CompareMode.AUTOMATIC) {
                ObjectId head = repository.resolve("HEAD^{tree}");
                if (head != null) {
                    try (ObjectReader reader = repository.newObjectReader()) {
                        CanonicalTreeParser headTree = new CanonicalTreeParser();
                        headTree.reset(reader, head);
                        diff.setOldTree(headTree).setNewTree(new FileTreeIterator(repository));
                    }
                }
            }
            diff.call();
            return out.toString(StandardCharsets.UTF_8);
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
