package norterex;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

// Keeps the watch settings up to date with the repositories a window's table shows, so that they are reopened
// at the next start even if the window is not closed normally.
final class ContextUtils {
    static void bind(@NotNull Context table, @NotNull ProxyConfig connectionSettings, @NotNull WatchSettings watchSettings) {
        table.addListener((SelectionListener) () -> watchSettings.storeOpenRepositories(new LinkedHashSet(table.getItems())));
    }
}
