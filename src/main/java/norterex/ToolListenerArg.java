package norterex;

import org.jetbrains.annotations.NotNull;

// Told by a repository operation which items it changed and how, so that they can be refreshed.
public interface ToolListenerArg {
    // item was affected as access says; workingTree: its working tree files changed too.
    // Listeners that don't track changes ignore it.
    default void onProgress(@NotNull ToolItem item, @NotNull FileAccess access, boolean workingTree) {
    }

    // as onProgress
    default void record(@NotNull ToolItem item, @NotNull FileAccess access, boolean workingTree) {
        onProgress(item, access, workingTree);
    }

    default void markChanged(@NotNull ToolItem item, @NotNull FileAccess access, boolean workingTree) {
        onProgress(item, access, workingTree);
    }

    // as onProgress
    default void execute(@NotNull ToolItem item, @NotNull FileAccess access, boolean workingTree) {
        onProgress(item, access, workingTree);
    }
}
