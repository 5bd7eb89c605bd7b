package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Provides a menu item for a branch of the log's context menu (e.g. "Push branch").
public interface ActionProvider {
    @Nullable
    ActionItem createItem(String label, @NotNull BranchRef2 branch, @NotNull CommitDecoration selected, @NotNull LogModel model);

    String getName();

    String describe(String ref);
}
