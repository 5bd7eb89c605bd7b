package norterex;

import org.jetbrains.annotations.NotNull;

// The layout items (left beside / over right) of the main window's Changes menu.
public final class DiffActionRegistry {
    private DiffActionRegistry() {
    }

    public static void addLayoutItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        CompareActions.addItem(menu, shortcutRegistry, DiffActions.layoutLeftBesideRight, CompareTexts.layoutLeftBesideRightLabel());
        CompareActions.addItem(menu, shortcutRegistry, DiffActions.layoutLeftOverRight, CompareTexts.layoutLeftOverRightLabel());
    }
}
