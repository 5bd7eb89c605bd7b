package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// One repository of a project template: local path, version (branch) and URLs.
public final class ProjectEntry {
    private final String path;
    private final String version;
    private final String url;
    private final String pushUrl;
    private final String browseUrl;

    public ProjectEntry(@NotNull String path, @NotNull String version, @Nullable String url, @Nullable String pushUrl, @Nullable String browseUrl) {
        this.path = path;
        this.version = version;
        this.url = url;
        this.pushUrl = pushUrl;
        this.browseUrl = browseUrl;
    }

    @Nullable
    public String getUrl() {
        return url;
    }
}
