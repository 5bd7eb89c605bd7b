package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

// A queue of repository items waiting to be refreshed (the window's RepositoryRefresher); a tree table keeps it to
// have its rows refreshed with the repositories.
public interface ItemQueue {
    // the listener is told of each repository whose refresh has finished
    void addListener(@NotNull Consumer<LocalRefresher> listener);
}
