package norterex;

import org.jetbrains.annotations.NotNull;

// Shows the panels (views) of a repository window.
public interface PanelManager {
    // Shows and focuses the panel ("changes", "files", "output", ...).
    void showPanel(@NotNull String panelId);
}
