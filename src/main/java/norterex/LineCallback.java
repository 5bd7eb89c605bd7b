package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Receives the output lines of a command and passes them on to a listener; keeps the recorded lines for the error message.
public class LineCallback {
    private final FetchMode listener;
    private final List<String> recorded = new ArrayList<>();

    public LineCallback(@NotNull FetchMode listener) {
        this.listener = listener;
    }

    public void onLine(@NotNull String line) {
        listener.onMessage(line);
    }

    // the command line about to run
    public void onCommand(@NotNull String commandLine) {
        listener.onInfo(commandLine);
    }

    public void onFinished() {
        listener.onFinished();
    }

    protected final synchronized void recordLine(@NotNull String line) {
        recorded.add(line);
    }

    @NotNull
    public synchronized ApiException3 errorFor(@NotNull String command, int exitCode) {
        return new ApiException3("hg " + command + " failed (exit code " + exitCode + ").", String.join("\n", recorded));
    }
}
