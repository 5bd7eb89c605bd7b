package norterex;

import org.jetbrains.annotations.NotNull;

// Shows the panels (views) of a repository window.
public interface PanelManager extends CommitOptionsHolder {
    // Shows and focuses the panel ("changes", "files", "output", ...).
    void showPanel(@NotNull String panelId);

    // the changes of a file are shown in the window's Changes panel, which follows the selected file
    @Override
    default void showChanges(@NotNull StatusFile file, @NotNull ChangesSide side) {
        showPanel("changes");
    }
}
