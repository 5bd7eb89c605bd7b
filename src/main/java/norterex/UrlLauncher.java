package norterex;

import org.jetbrains.annotations.Nullable;

// Opens the URL of a clicked link.
public final class UrlLauncher {
    public static void open(@Nullable String url) {
        if (url != null && !url.isEmpty()) {
            UrlOpener.open(url);
        }
    }
}
