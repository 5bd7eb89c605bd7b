package norterex;

import org.jetbrains.annotations.NotNull;

// The kinds of windows with a tool bar of their own, each with the actions its tool bar shows by default.
public enum ToolbarKind {
    LOG("log", new ActionKey[]{ViewActions.refresh, null, ViewActions.pull, ViewActions.pushBranches, null,
            ViewActions.stashSave, ViewActions.stashApply, null, ViewActions.filter});

    @NotNull
    private final String id;
    // the actions in order; null ends a group (a separator line)
    private final ActionKey[] actions;

    ToolbarKind(@NotNull String id, @NotNull ActionKey[] actions) {
        this.id = id;
        this.actions = actions;
    }

    // the default tool bar of the kind
    @NotNull
    public NavigationMenu createMenu() {
        NavigationMenu menu = new NavigationMenu(id);
        for (ActionKey action : actions) {
            if (action != null) {
                menu.addAction(action);
            } else {
                menu.setSeparatorAfter(true);
            }
        }
        return menu;
    }
}
