package norterex;

import org.jetbrains.annotations.NotNull;

// Runs repository tasks as background operations.
public interface TaskExecutor {

    void submit(@NotNull RepositoryTask task, @NotNull Operation operation);
}
