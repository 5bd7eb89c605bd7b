package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A request to install an update from the local update cache: the cache path it was downloaded for and
// the build to install (null when not known).
public final class UpdateRequest {
    private final String path;
    @Nullable
    private final Integer build;

    public UpdateRequest(@NotNull String path, @Nullable Integer build) {
        this.path = path;
        this.build = build;
    }

    @NotNull
    public String getPath() {
        return path;
    }

    @Nullable
    public Integer getBuild() {
        return build;
    }
}
