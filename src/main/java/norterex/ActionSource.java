package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Supplies the repository actions of the context menus and registers their handlers.
public interface ActionSource {
    void populate(@NotNull ActionRegistry registry);

    @NotNull
    MenuProvider getContext();

    // the actions that apply to the given repository node, in menu order
    @NotNull
    List<ActionKey> getActions(@NotNull RepoModel repository);
}
