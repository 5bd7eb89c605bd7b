package norterex;

import org.jetbrains.annotations.NotNull;

public interface LogChooserContext extends ViewResolver, PanelFactory {

    @NotNull RowCollector getRepositoryHandle();

    @NotNull LogChooserSettings getSettings();

    @NotNull RefreshOptions2 getGitContext();

    @NotNull LogChooserCache getLogCache();

    @NotNull ProcessSettings getLayoutState();

    @NotNull Preferences getPreferences();

    @NotNull CommitFilter getCommitFilter();

    @NotNull ThemeSource getRevisionFilter();

    // what the branches tree of a chooser works with; its UI work runs on the executor
    @NotNull CommitTreeContext getRefsContext(@NotNull EdtExecutor executor);

}
