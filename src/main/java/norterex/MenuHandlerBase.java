package norterex;

import org.jetbrains.annotations.NotNull;

// Keeps the tool bar of a window in line with its navigation menu: the tool bar shows only when the menu has actions.
public abstract class MenuHandlerBase {
    @NotNull
    protected abstract NavigationMenu getNavigationMenu();

    @NotNull
    protected abstract ToolbarHolder getToolbar();

    public void update() {
        getToolbar().setVisible(!getNavigationMenu().isEmpty());
    }
}
