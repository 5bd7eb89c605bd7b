/*
 * Holds the services that log chooser dialogs need, supplied once through the constructor. It
 * creates its own log cache, so each instance caches separately. Panels and models are looked up
 * by key on every call. View resolution is passed on to the delegate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LogChooserContextImpl implements LogChooserContext {

    private final LogChooserCache logCache;
    private final ViewResolver delegate;
    private final LogChooserSettings settings;
    private final EventSource eventSource;
    private final SettingsSource repositoryProvider;
    private final RefreshOptions2 gitContext;
    private final Preferences preferences;
    private final ThemeSource revisionFilter;
    private final RowCollector repositoryHandle;
    private final CommitFilter commitFilter;
    private final ProcessSettings layoutState;

    public LogChooserContextImpl(
            @NotNull RefreshOptions2 gitContext,
            @NotNull ViewResolver delegate,
            @NotNull LogChooserSettings settings,
            @NotNull EventSource eventSource,
            @NotNull SettingsSource repositoryProvider,
            @NotNull CommitFilter commitFilter,
            @NotNull Preferences preferences,
            @NotNull ThemeSource revisionFilter,
            @NotNull RowCollector repositoryHandle,
            @NotNull ProcessSettings layoutState
    ) {
        // Created here instead of passed in, so the log cache is never shared between two
        // contexts.
        this.logCache = new LogChooserCache();
        this.delegate = delegate;
        this.settings = settings;
        this.eventSource = eventSource;
        this.repositoryProvider = repositoryProvider;
        this.gitContext = gitContext;
        this.commitFilter = commitFilter;
        this.preferences = preferences;
        this.revisionFilter = revisionFilter;
        this.repositoryHandle = repositoryHandle;
        this.layoutState = layoutState;
    }

    @Override
    public @NotNull RowCollector getRepositoryHandle() {
        return this.repositoryHandle;
    }

    @Override
    public @NotNull RefreshOptions2 getGitContext() {
        return this.gitContext;
    }

    @Override
    public @NotNull LogChooserCache getLogCache() {
        return this.logCache;
    }

    @Override
    public @NotNull ProcessSettings getLayoutState() {
        return this.layoutState;
    }

    @Override
    public @NotNull Preferences getPreferences() {
        return this.preferences;
    }

    @Override
    public @NotNull CommitFilter getCommitFilter() {
        return this.commitFilter;
    }

    @Override
    public @NotNull ThemeSource getRevisionFilter() {
        return this.revisionFilter;
    }

    // the chooser's branches tree opens its sessions through the chooser's Git context (the window's client
    // environment) and keeps its state in the application's storage
    @Override
    public @NotNull CommitTreeContext getRefsContext(@NotNull EdtExecutor executor) {
        // Both casts require the given gitContext and delegate to have those concrete types.
        // Otherwise this throws ClassCastException.
        return new CommitTreeContext((ClientEnvironmentFactory) this.gitContext, this.repositoryHandle, this.layoutState, executor,
                this.revisionFilter, this.commitFilter, ((com.miratra.norterex.AppContext) this.delegate).getStorage());
    }

    @Override
    public @NotNull PanelProvider createPanel(@NotNull ProjectEntry2 key) {
        // Looked up on every call, so the result follows the settings currently stored for the
        // key.
        return this.repositoryProvider.getSettingsFor(key).getPanelProvider();
    }

    @Override
    public @NotNull DataGraph createModel(@NotNull ProjectEntry2 key) {
        return repositoryProvider.getSettingsFor(key).getModel();
    }

    @Override
    public @NotNull LogChooserSettings getSettings() {
        return this.settings;
    }

    @Override
    public @NotNull ResolvedView resolveView(@NotNull ThreadExecutor s) {
        // Passed straight to the delegate without changes.
        return this.delegate.resolveView(s);
    }
}
