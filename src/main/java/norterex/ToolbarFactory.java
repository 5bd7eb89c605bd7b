package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// The task queue actions created for the tool bar and the menus run their background work on.
public interface ToolbarFactory extends ProcessSettings {
    // fills a tool bar with the default actions of the kind of window, as the window's action lookup provides them
    @NotNull
    static ToolbarBuilder create(@NotNull ToolbarKind kind, @NotNull ActionLookup actions, @NotNull Shell shell) {
        NavigationMenu menu = kind.createMenu();
        return toolbar -> {
            if (!shell.isDisposed()) {
                menu.fill(actions, toolbar::addItem, toolbar::addSeparator);
            }
        };
    }
}
