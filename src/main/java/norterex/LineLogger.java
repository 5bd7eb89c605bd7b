package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Logs the command line of a command and its output lines to a line callback.
public final class LineLogger implements CommandLogger {
    private final LineCallback callback;

    public LineLogger(@NotNull LineCallback callback) {
        this.callback = callback;
    }

    @Override
    public void log(@NotNull File cwd, @NotNull List<String> command) {
        callback.onCommand(String.join(" ", command));
    }

    public void line(@NotNull String line) {
        callback.onLine(line);
    }

    public void finish() {
        callback.onFinished();
    }
}
