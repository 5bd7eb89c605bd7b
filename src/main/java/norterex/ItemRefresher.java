package norterex;

import org.jetbrains.annotations.NotNull;

// Told by an operation which items it changed, so that the views showing them refresh them.
public interface ItemRefresher extends ToolListenerArg {
    // item changed as access says; workingTree: its working tree files changed too
    default void refresh(@NotNull ToolItem item, @NotNull FileAccess access, boolean workingTree) {
        onProgress(item, access, workingTree);
    }
}
