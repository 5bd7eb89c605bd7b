package norterex;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Fetches the repositories a window has open periodically in the background, while background fetching is
// switched on in the watch settings.
final class AutoFetchSupport {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.autofetch");

    private AutoFetchSupport() {
    }

    // intervalMinutes: the time between two fetches
    static void install(@NotNull WatchSettings watchSettings, @NotNull ScheduledExecutorService scheduler, @NotNull ChangesTreeTable navigator,
                        int intervalMinutes, @NotNull com.miratra.norterex.AppServices services) {
        long interval = Math.max(1, intervalMinutes);
        scheduler.scheduleWithFixedDelay(() -> fetchAll(watchSettings), interval, interval, TimeUnit.MINUTES);
    }

    private static void fetchAll(@NotNull WatchSettings watchSettings) {
        if (!watchSettings.getFetchConfig().isBackgroundFetchEnabled()) {
            return;
        }
        for (String path : watchSettings.getOpenRepositories()) {
            try (Git git = Git.open(new File(path))) {
                git.fetch().call();
            } catch (IOException | GitAPIException e) {
                LOG.warn("background fetch of " + path + " failed", e);
            }
        }
    }
}
