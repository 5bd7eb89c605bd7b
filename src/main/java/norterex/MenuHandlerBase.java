package norterex;

import org.jetbrains.annotations.NotNull;

// Keeps the tool bar of a window in line with its navigation menu: the tool bar shows only when the menu has actions
// (and the user has not hidden it with View > Toolbar).
public abstract class MenuHandlerBase extends ToolBarModel {
    @NotNull
    protected abstract NavigationMenu getNavigationMenu();

    @NotNull
    protected abstract ToolbarHolder getToolbar();

    public void update() {
        getToolbar().setVisible(isShown() && !getNavigationMenu().isEmpty());
    }
}
