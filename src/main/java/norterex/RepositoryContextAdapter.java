package norterex;

import com.miratra.norterex.AppContext;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// The repository side of a window's views and actions: the application's services, the window's client
// environment (the sessions on its repositories) and the refresher its operations call back.
final class RepositoryContextAdapter implements
        ContextProvider,
        CommitEnvironment,
        ModelProvider,
        StashOptionsProvider,
        FlowOptionsProvider,
        StashOptionsFactory,
        DiffProvider,
        LogProvider,
        ToolProvider,
        EditOptions {

    private final AppContext repository;
    private final RefreshOptions2 context;
    private final CallbackHolder callback;
    // the model of the window's repositories the views and menu actions share
    private final Model model = new Model();
    // the icons of the window's file lists
    private final FileModel fileModel = new FileModel();
    // the stash settings of the window
    private final StashOptions stashOptions = new StashOptions() {
    };

    public RepositoryContextAdapter(
            @NotNull AppContext repository,
            @NotNull RefreshOptions2 context,
            @NotNull CallbackHolder callback) {
        this.repository = repository;
        this.context = context;
        this.callback = callback;
    }

    @Override
    @NotNull
    public RowCollector getWindow() {
        return repository.getLogger();
    }

    // the commit preferences: pushed commits may be rewritten when the "modifyHistory" option is on
    @Override
    @NotNull
    public LogSink getLogger() {
        return () -> repository.getSettings().getConfirmations().getBoolean("modifyHistory", false);
    }

    // editing commits (amend, reword): pushed commits may be rewritten when the "modifyHistory" option is on
    @Override
    @NotNull
    public CommitRules getCommitSettings() {
        return () -> repository.getSettings().getConfirmations().getBoolean("modifyHistory", false);
    }

    @Override
    @NotNull
    public RefreshOptions2 getRepository() {
        return context;
    }

    @Override
    @NotNull
    public ProcessSettings getSelection() {
        return repository.getExecutor();
    }

    @Override
    @NotNull
    public RefreshOptions getSettings() {
        return GitWindowSettings.of(repository.getSettings()).getConfig().getRefreshSettings();
    }

    @Override
    @NotNull
    public Display getDisplay() {
        return repository.getUiContext().getDisplay();
    }

    @Override
    @NotNull
    public ImageProvider getImages() {
        return repository.getUiContext().getImages();
    }

    @Override
    @NotNull
    public LayoutSettings getLayout() {
        return repository.getUiContext().getLayout();
    }

    @Override
    @NotNull
    public TableSettings getTableSettings() {
        return repository.getUiContext().getTableSettings();
    }

    @Override
    public StashOptions getStashOptions() {
        return stashOptions;
    }

    // the stored git-flow options (e.g. "hotfix.finish.tag")
    @Override
    @NotNull
    public ThemeSource getFlowOptions() {
        return repository.getEventBus();
    }

    // the settings the wizards opened from the window (e.g. Add Submodule) start from
    @Override
    @NotNull
    public SettingsSource getSettingsSource() {
        return repository.getHistoryCache();
    }

    // the display options of the branch views
    @NotNull
    public ThemeSource getBranchModel() {
        return repository.getEventBus();
    }

    @NotNull
    public FileModel getFileModel() {
        return fileModel;
    }

    // the client environment the remotes' sessions are opened with
    @NotNull
    public RefreshOptions2 getRemoteModel() {
        return context;
    }

    // where fetches report the new state of the remotes: the window's refresher
    @NotNull
    public CallbackHolder getRemoteState() {
        return callback;
    }

    // the client environment objects (commits, trees) are looked up with
    @NotNull
    public RefreshOptions2 getObjectModel() {
        return context;
    }

    @NotNull
    public Model getConfigurationModel() {
        return model;
    }

    @NotNull
    public Model getLogModel() {
        return model;
    }

    // the status of the repository the context works on
    @NotNull
    public Model getStatusModel() {
        return model;
    }

    // the model of the repository the context works on
    @NotNull
    public Model getRepositoryModel() {
        return model;
    }

    // where the context's operations ask for refreshes of the repositories
    @NotNull
    public CallbackHolder getOperations() {
        return callback;
    }
}
