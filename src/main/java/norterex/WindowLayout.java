package norterex;

import org.jetbrains.annotations.NotNull;

// The layout of the views of a repository window, and the actions that change it.
public interface WindowLayout {
    // The action that switches to a stored layout ("main", "review").
    @NotNull
    MenuBuilder getSetLayoutAction(@NotNull String layoutName);

    @NotNull
    MenuBuilder getMaximizeRestoreAction();

    @NotNull
    MenuBuilder getHideViewAction();

    // The action that shows (and focuses) a view ("branches", "changes", "files", ...).
    @NotNull
    MenuBuilder getShowViewAction(@NotNull String viewId);
}
