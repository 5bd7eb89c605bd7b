package norterex;

import org.jetbrains.annotations.NotNull;

// Where a running repository task records the paths it changed, so that they are refreshed when it is done.
public interface ToolStateArg {
    // recursive: everything below the path changed too
    void record(@NotNull RepoPath path, @NotNull FileAccess access, boolean recursive);
}
