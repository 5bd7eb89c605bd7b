package norterex;

import org.jetbrains.annotations.NotNull;

// Told when the download of an update has finished and its installer is ready at the path.
public interface DownloadListener {
    void onDownloadReady(@NotNull String version, @NotNull String path, int build);
}
