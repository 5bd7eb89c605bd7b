package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Adds the entries of the branches view's menu that depend on what is selected: with one branch the ones that
// work on it (log, check out, merge), with two the ones that relate them (merge).
public final class TaskFactory {
    public TaskFactory(@NotNull EventRouter eventRouter, @NotNull ChangesViewAccess viewContext, @NotNull com.miratra.norterex.AppContext appContext,
                       @NotNull OperationFactory operationFactory) {
    }

    // refs: the selected branches of the repository
    public void apply(@NotNull List refs, @NotNull MenuSink menu, @NotNull RepoModel repository, @NotNull ActionLookup actions) {
        if (refs.size() == 1) {
            add(menu, actions, Actions.log);
            add(menu, actions, Actions.checkout);
            add(menu, actions, Actions.merge);
        } else if (refs.size() == 2) {
            add(menu, actions, Actions.merge);
        }
    }

    private static void add(@NotNull MenuSink menu, @NotNull ActionLookup actions, @NotNull ActionKey key) {
        MenuBuilder action = actions.findAction(key);
        if (action != null && action.isEnabled()) {
            menu.addAction(key);
        }
    }
}
