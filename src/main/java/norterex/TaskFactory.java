package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Adds the entries of the branches view's menu that depend on what is selected. The entries that work on the
// selected branches (Log, Check Out, Merge, ...) are MainMenus.populateToolbar's, added by the menu handler itself.
public final class TaskFactory {
    public TaskFactory(@NotNull EventRouter eventRouter, @NotNull ChangesViewAccess viewContext, @NotNull com.miratra.norterex.AppContext appContext,
                       @NotNull OperationFactory operationFactory) {
    }

    // refs: the selected branches of the repository; there are no entries beside populateToolbar's
    public void apply(@NotNull List refs, @NotNull MenuSink menu, @NotNull RepoModel repository, @NotNull ActionLookup actions) {
    }
}
