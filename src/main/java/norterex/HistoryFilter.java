package norterex;

import org.jetbrains.annotations.NotNull;

// Decides which previous commit messages are offered in the commit message history.
public interface HistoryFilter {
    boolean accept(@NotNull String message);
}
