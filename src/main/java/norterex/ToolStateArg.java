package norterex;

import org.jetbrains.annotations.NotNull;

// Where a running repository task records the paths it changed, so that they are refreshed when it is done.
// As a ToolListenerArg (e.g. for SubmoduleManager) it records the path of each item it is told about.
public interface ToolStateArg extends ToolListenerArg {
    // recursive: everything below the path changed too
    void record(@NotNull RepoPath path, @NotNull FileAccess access, boolean recursive);

    @Override
    default void onProgress(@NotNull ToolItem item, @NotNull FileAccess access, boolean workingTree) {
        record(item.getPath(), access, workingTree);
    }
}
