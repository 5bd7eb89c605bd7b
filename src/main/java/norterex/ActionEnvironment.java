package norterex;

import org.jetbrains.annotations.NotNull;

// What log actions that queue Git operations need: the window's operation queue and its action context.
public interface ActionEnvironment {
    @NotNull
    Operations getOperations();

    @NotNull
    ActionContext getStore();

    // the window's stored flags (e.g. the options the Apply Stash dialog remembers)
    @NotNull
    ThemeSource getThemeSource();
}
