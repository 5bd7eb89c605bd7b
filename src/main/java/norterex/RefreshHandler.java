package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Refreshes paths of a repository of the repositories view; index: also the index, postpone: wait while the
// repository is busy, onDone: run after the refresh.
public interface RefreshHandler {
    void refresh(@NotNull LocalRefresher repository, @NotNull List paths, boolean index, boolean postpone, @Nullable Action onDone);
}
