package norterex;

import org.jetbrains.annotations.NotNull;

// Menu items of the output view.
public final class OutputMenus {
    public static void addClear(@NotNull ActionKey key, @NotNull ShortcutRegistry shortcutRegistry, @NotNull MenuStructure menu) {
        shortcutRegistry.register(key, "Clear Output").setIconTooltip(Icons.deleteIcon(), "Removes the output of the previous commands.");  // a tool bar leaves out items without one
        menu.addAction(key);
    }
}
