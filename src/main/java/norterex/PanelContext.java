package norterex;

import org.jetbrains.annotations.NotNull;

// What the actions of a repository window's panels work with: the status of the repositories, how they are
// watched for changes, where messages go, the window and the changes table.
public final class PanelContext implements PanelManager {
    @NotNull
    private final Model statusModel;
    @NotNull
    private final RefreshMode pollMode;
    @NotNull
    private final RowCollector logger;
    @NotNull
    private final CertificateStore window;
    @NotNull
    private final ChangesTreeTable navigator;

    public PanelContext(@NotNull Model statusModel, @NotNull RefreshMode pollMode, @NotNull RowCollector logger,
                        @NotNull CertificateStore window, @NotNull ChangesTreeTable navigator) {
        this.statusModel = statusModel;
        this.pollMode = pollMode;
        this.logger = logger;
        this.window = window;
        this.navigator = navigator;
    }

    // shows the panel through the tab area of the window (PanelLayout.setup registered it with the window)
    @Override
    public void showPanel(@NotNull String panelId) {
        PanelLayout layout = PanelLayout.of(window);
        if (layout != null) {
            layout.showView(panelId);
        }
    }

    // off: the repositories are not refreshed on file changes, only when asked
    @NotNull
    public RefreshMode getPollMode() {
        return pollMode;
    }
}
