package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// Where a file action records the paths it changed (added, staged, moved ...), so that they are refreshed afterwards.
public interface FileChangeNotifier extends ToolStateArg {

    default void notifyPathChanged(@NotNull RepoPath path, @NotNull FileAccess access, boolean recursive) {
        record(path, access, recursive);
    }

    default void notifyPathsChanged(@NotNull Collection paths, @NotNull FileAccess access, boolean recursive) {
        for (Object path : paths) {
            record((RepoPath) path, access, recursive);
        }
    }
}
