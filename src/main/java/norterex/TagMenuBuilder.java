package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The log's commit menu items for the tags at the clicked commit: the log registers no actions for them beyond
// Add Tag, which the menu adds by key, so none.
final class TagMenuBuilder {
    static void addItems(@Nullable Point point, @NotNull LogModel model, @NotNull MenuSink menu, @NotNull RefDropTarget host,
                         @NotNull CommitCache commits) {
    }
}
