package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The log's commit menu items for the stashes at the clicked commit: the log registers no actions for them
// beyond Apply/Drop Stash, which the menu adds by key, so none.
final class StashMenuBuilder {
    static void addItems(@Nullable Point point, @NotNull LogModel model, @NotNull MenuSink menu, @NotNull RefDropTarget host,
                         @NotNull CommitCache commits) {
    }
}
