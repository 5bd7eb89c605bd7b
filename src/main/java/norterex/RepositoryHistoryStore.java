package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Remembers when each repository was last used; repositories used within the max age count as recent.
public final class RepositoryHistoryStore {
    private final Map<File, Long> lastUsed = new HashMap<>();
    private final long maxAgeMillis;

    // How long a used repository counts as recent by default: two weeks.
    public static final long DEFAULT_MAX_AGE_MILLIS = 14L * 24 * 60 * 60 * 1000;

    public RepositoryHistoryStore() {
        this(DEFAULT_MAX_AGE_MILLIS);
    }

    public RepositoryHistoryStore(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    public synchronized void markUsed(@NotNull File repository) {
        lastUsed.put(repository, System.currentTimeMillis());
    }

    public synchronized boolean isRecent(@NotNull File repository) {
        Long time = lastUsed.get(repository);
        return time != null && time + maxAgeMillis >= System.currentTimeMillis();
    }
}
