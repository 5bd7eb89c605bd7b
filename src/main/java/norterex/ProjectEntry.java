package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// One repository of a project template: local path, version (branch) and URLs.
public final class ProjectEntry {
    public ProjectEntry(@NotNull String path, @NotNull String version, @Nullable String url, @Nullable String pushUrl, @Nullable String browseUrl) {
    }
}
