/*
 * Adds the file preview's compare actions to menus, each through CompareActions.addItem with the
 * shared shortcut registry. The edit, view and whitespace groups are added by separate methods.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The compare items of the main window's Changes menu (the file preview).
public final class DiffMenus {
    public static void addEditItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        CompareActions.addItem(menu, shortcutRegistry, CompareActions.copy, "Copy");
        CompareActions.addItem(menu, shortcutRegistry, CompareActions.selectAll, "Select All");
        menu.addSeparator();
        CompareActions.addItem(menu, shortcutRegistry, CompareActions.find, "Find...");
        // Find Next also gets an F3 accelerator, set on the item that addItem returns.
        CompareActions.addItem(menu, shortcutRegistry, CompareActions.findNext, "Find Next").setAccelerator(0, SWT.F3);
        CompareActions.addItem(menu, shortcutRegistry, CompareActions.findPrevious, "Find Previous");
        // The navigation actions register their shortcuts but go into a new, unnamed menu
        // structure that is not kept, so the edit menu gets no entries for them.
        DiffActions.addNavigationItems(shortcutRegistry, new MenuStructure(""));  // only the Changes tool bar shows them (with their icons)
    }

    public static void addViewItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        CompareActions.addDisplayItems(menu, shortcutRegistry);
        CompareActions.addItem(menu, shortcutRegistry, DiffActions.showCurrentLine, CompareTexts.showCurrentLineLabel());
    }

    public static void addIgnoreWhitespaceItems(@NotNull MenuStructure menu, @NotNull ShortcutRegistry shortcutRegistry) {
        DiffActions.addIgnoreWhitespaceItems(menu, shortcutRegistry);
    }
}
