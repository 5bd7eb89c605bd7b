package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Starts a command of an executable (e.g. hg) with arguments and lets the callback read the output.
public interface ProcessExecutor {

    Object runProcess(@NotNull String command, @NotNull List arguments, @NotNull ProcessCallback callback);
}
