package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A repository found by the repository search (RepositorySearch): its root directory and whether it is Git or Mercurial.
public final class FoundRepository {
    private final File directory;
    private final boolean git;

    public FoundRepository(@NotNull File directory, boolean git) {
        this.directory = directory;
        this.git = git;
    }

    // Collects the found repository; the listener (if any) is told afterwards.
    public static void dispatch(@NotNull FoundRepository event, @NotNull List found, @Nullable Runnable listener) {
        found.add(event);
        if (listener != null) {
            listener.run();
        }
    }

    // Moves the collected repositories into the repository manager (those it does not know yet are added).
    public static void removeAll(@NotNull RepositoryManager manager, @NotNull List found) {
        for (Object item : found) {
            final FoundRepository event = (FoundRepository) item;
            manager.getOrAddRepository(event.directory, event.git, null);
        }
        found.clear();
    }
}
