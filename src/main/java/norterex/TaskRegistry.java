package norterex;

import org.jetbrains.annotations.NotNull;

// Runs the background work of a window: bodies with sessions opened on demand, and tasks on repositories.
public interface TaskRegistry {
    void register(@NotNull TaskBody body);

    void submit(@NotNull RepositoryTask task, @NotNull Operation operation);
}
