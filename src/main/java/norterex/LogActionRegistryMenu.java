package norterex;

import org.jetbrains.annotations.NotNull;

// The menus of the main window as the actions of its logs see them: the action definitions (names, icons,
// shortcuts), the labels of the actions in the menu bar and the menu bar itself.
public final class LogActionRegistryMenu {
    @NotNull
    private final MainMenus menus;

    public LogActionRegistryMenu(@NotNull MainMenus menus) {
        this.menus = menus;
    }

    @NotNull
    public ShortcutRegistry getShortcuts() {
        return menus.getActionRegistry();
    }

    @NotNull
    public LabelMapper getLabelLookup() {
        return menus.getLabelMapper();
    }

    @NotNull
    public MenuTree getMenuModel() {
        return menus.getMenuBar();
    }
}
