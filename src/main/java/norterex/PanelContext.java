package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What the actions of a repository window's panels work with: the status of the repositories, how they are
// watched for changes, where messages go, the window and the changes table.
public final class PanelContext implements PanelManager {
    @NotNull
    private final RefreshMode pollMode;
    @Nullable
    private final PanelLayout layout;

    public PanelContext(@NotNull Model statusModel, @NotNull RefreshMode pollMode, @NotNull RowCollector logger,
                        @NotNull CertificateStore window, @NotNull ChangesTreeTable navigator) {
        this.pollMode = pollMode;
        this.layout = PanelLayout.of(window);  // the view's own, set up just before: the views (tabs) of a main window share its shell
    }

    // shows the panel through the tab area of the window (PanelLayout.setup registered it with the window)
    @Override
    public void showPanel(@NotNull String panelId) {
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
