package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// What the update checker works with: the executor for its background work.
public final class UpdateEnvironment {
    private final Executor executor;

    public UpdateEnvironment(@NotNull Executor executor) {
        this.executor = executor;
    }

    @NotNull
    public Executor getExecutor() {
        return executor;
    }

    // the executor as the task queue of background tasks
    @NotNull
    public ProcessSettings getProcessSettings() {
        return executor::execute;
    }
}
