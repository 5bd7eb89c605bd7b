package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The model of a repository window's Files view: the services the view works with and the
// view state it remembers per project (cleared when the window shows a new selection).
public final class ViewModel {
    static final String STATE_KEY = "files.viewState";

    @NotNull
    private final ListenerList listeners;
    @NotNull
    private final ProjectStorage projectStorage;
    @NotNull
    private final RepositoryPanel panel;
    private boolean optionOn;

    public ViewModel(@NotNull ListenerList listeners, @NotNull RefreshCoordinator refreshCoordinator,
                     @NotNull RepositoryRefresher refresher, @NotNull ActionHandler actionHandler,
                     @NotNull RepositoryContextAdapter repository, @NotNull ChangesTreeTable changesTable,
                     @NotNull ClientEnvironmentFactory clientEnvironment, @NotNull ClientEnvironmentFactory sessionFactory,
                     @NotNull com.miratra.norterex.AppServices services, @NotNull ProjectBase project, @NotNull Storage storage,
                     @NotNull ProjectStorage projectStorage, @NotNull org.eclipse.swt.dnd.Clipboard clipboard, @NotNull RepositoryPanel panel,
                     @NotNull java.util.function.Consumer<String> browser, @NotNull Pipeline refreshTimer, @NotNull java.util.Map<String, String> layoutCache,
                     @NotNull MainWindow windows, @NotNull CertificateStore certificates) {
        this.listeners = listeners;
        this.projectStorage = projectStorage;
        this.panel = panel;
    }

    @NotNull
    public RepositoryPanel getPanel() {
        return panel;
    }

    public void setState(@Nullable String state) {
        projectStorage.put(STATE_KEY, state);
        listeners.fireChanged(this);
    }

    @NotNull
    public ListenerList getListeners() {
        return listeners;
    }

    public boolean isOptionOn() {
        return optionOn;
    }

    // switches the view's display option and tells the "model-options-changed" listeners
    public void setOptionOn(boolean optionOn) {
        this.optionOn = optionOn;
        listeners.fire("model-options-changed");
    }

    // forgets the remembered view state
    public void clearState() {
        setState(null);
    }
}
