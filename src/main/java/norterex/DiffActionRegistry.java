package norterex;

import org.jetbrains.annotations.NotNull;

// The compare items of the main window's Changes menu (layout) and of the blame window's View and Change menus.
public final class DiffActionRegistry {
    public static void addLayoutItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        CompareActions.addItem(menu, shortcutRegistry, DiffActions.layoutLeftBesideRight, CompareTexts.layoutLeftBesideRightLabel());
        CompareActions.addItem(menu, shortcutRegistry, DiffActions.layoutLeftOverRight, CompareTexts.layoutLeftOverRightLabel());
    }

    public static void addViewItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        CompareActions.addItem(menu, shortcutRegistry, CompareActions.showWhitespace, "Show Whitespace");
    }

    public static void addExtraItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        CompareActions.addItem(menu, shortcutRegistry, CompareActions.viewerOptions, "Wrap Lines");
    }

    // going to the differences within the shown file
    public static void addChangeItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        CompareActions.addItem(menu, shortcutRegistry, DiffActions.gotoPreviousDiff, CompareTexts.previousDiffLabel());
        CompareActions.addItem(menu, shortcutRegistry, DiffActions.gotoNextDiff, CompareTexts.nextDiffLabel());
    }
}
