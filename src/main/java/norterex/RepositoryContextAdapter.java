package norterex;

import com.miratra.norterex.Repository;
import com.miratra.norterex.RepositorySettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryContextAdapter implements
        ContextProvider,
        CommitEnvironment,
        ModelProvider,
        StatusProvider,
        DiffProvider,
        LogProvider,
        ToolProvider {

    private final RepositorySettings settings;

    private final Repository repository;
    private final RefreshOptions2 context;
    private final CallbackHolder callback;

    public RepositoryContextAdapter(
            @NotNull Repository repository,
            @NotNull RefreshOptions2 context,
            @NotNull CallbackHolder callback) {
        this.repository = repository;
        this.context = context;
        this.callback = callback;
        this.settings = repository.getSettings();
    }

    @Override
    @NotNull
    public RowCollector getWindow() {
        return repository.getRowCollector();
    }

    @Override
    @NotNull
    public RefreshOptions getRefreshOptions() {
        return context;
    }

    @Override
    @NotNull
    public ProcessSettings getFeedbackContext() {
        return repository.getProcessSettings();
    }

    @Override
    @NotNull
    public BranchModel getBranchModel(@NotNull RepositoryRef selectionSupport) {
        return repository.getRoot(selectionSupport).getBranchModel();
    }

    @Override
    @NotNull
    public ObjectModel getTreeModel() {
        return settings.getModels().getRepositoryModel().getObjectModel();
    }

    @NotNull
    public RepositoryPanel getRepositoryPanel(@NotNull RootDescriptor group, boolean primaryRoot) {
        return repository.getRepositoryPanel(group, primaryRoot);
    }

    @Override
    @NotNull
    public StatusModel getStatusModel2(@NotNull RepositoryRef selectionSupport) {
        return repository.getStatusModel(selectionSupport);
    }

    @Override
    @NotNull
    public DiffModel getDiffModel(@Nullable RepositoryRef selectionSupport2) {
        Options options = selectionSupport2 != null ?
                repository.getRoot(selectionSupport2).getOptions() : repository.getSettings().getOptions();
        return new DiffModel(options, settings.getModels().getRepositoryModel());
    }

    @Override
    @NotNull
    public LogModel getLogger() {
        return repository.getSettings().getModels().getRepositoryModel();
    }

    @Override
    @NotNull
    public FileModel getFileModel() {
        return settings.getServices().getFileModel();
    }

    @Override
    @NotNull
    public ConfigModel getConfigModel() {
        return settings.getModels().getRepositoryModel();
    }

    @Override
    public CallbackHolder getRepositoryHandle() {
        return callback;
    }

    @Override
    public ConfigurationModelFile getConfigurationModelFile() {
        return repository.getSettings().getModels().getRepositoryModel().getConfigurationModelFile();
    }

    @Override
    public boolean isGitRepository() {
        return settings.getModels().getRepositoryModel().isGitRepository();
    }

    @Override
    public boolean isHistoryEnabled() {
        return settings.getModels().getRepositoryModel().isHistoryEnabled();
    }

    @Override
    public StatusContext getStatusContext() {
        return settings.getModels().getRepositoryModel();
    }

    @Override
    @NotNull
    public Model getStatusModelBase() {
        return repository.getSettings().getModels().getRepositoryModel();
    }

    @Override
    @NotNull
    public RepositoryAccess getRepositoryValue() {
        return repository;
    }

    @NotNull
    public ThemeSource getThemeSource() {
        return settings.getServices().getThemeSource();
    }

    @NotNull
    public OptionsModel getOptionsModel() {
        return repository.getModelHolder();
    }

    @NotNull
    public ModelHolderView getModelHolderView() {
        return repository.getModelHolder();
    }

    @NotNull
    public ModelHolderList getModelHolderList() {
        return repository.getModelHolder();
    }

    @NotNull
    public ModelHolderItem getModelHolderItem() {
        return repository.getModelHolder();
    }

    @Override
    @NotNull
    public PanelModel getGroupForItem(@NotNull RootDescriptor group, boolean primaryRoot) {
        return getRepositoryPanel(group, primaryRoot);
    }
}
