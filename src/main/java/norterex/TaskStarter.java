package norterex;

import org.jetbrains.annotations.NotNull;

// Starts a command in the background while showing a progress title and message.
public interface TaskStarter {

    void runTask(@NotNull String title, @NotNull String message, @NotNull ToolCommand command);
}
