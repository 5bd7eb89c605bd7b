package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Records the command lines that are run (e.g. into the output view or the log).
public interface CommandLogger {

    void log(@NotNull File cwd, @NotNull List<String> command);
}
