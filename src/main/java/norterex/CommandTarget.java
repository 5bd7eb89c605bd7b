package norterex;

import org.jetbrains.annotations.NotNull;

// Where a log action hands the background command it prepared (e.g. SaveFileCommand's SaveFileJob): the
// target runs it in the window's task queue.
public interface CommandTarget {
    void submit(@NotNull ToolCommand command);
}
