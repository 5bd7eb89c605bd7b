/*
 * Runs the user's login shell with `env -0` in the home directory and parses its NUL-separated
 * output into a map of variable names to values. A task put on the ProcessSettings queue sets the
 * cancellation token given to ProcessRunner after ten seconds. A non-zero exit code or a malformed
 * entry ends the capture with a ProcessException.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

// Determines the environment variables of the user's login shell (GUI apps on macOS do not inherit them).
public final class ShellEnvironment {

    public static final NamedLogger log = LoggerFactory.getLogger("norterex.environment");

    private static final long TIMEOUT_MS = 10000;

    private final ProcessSettings queue;

    public ShellEnvironment(@NotNull ProcessSettings queue) {
        this.queue = queue;
    }

    @NotNull
    public Map<String, String> capture() throws ProcessException {
        // When SHELL is unset or empty, /bin/sh is used.
        String shell = System.getenv("SHELL");
        if (shell == null || shell.isEmpty()) {
            shell = "/bin/sh";
        }
        // a shell profile that waits for input must not block the start: give up after a while
        AtomicBoolean cancelled = new AtomicBoolean();
        CancellationToken timeout = new CancellationToken() {
            @Override
            public boolean isCancelled() {
                return cancelled.get();
            }

            @Override
            public void setCancelled(boolean value) {
                cancelled.set(value);
            }
        };
        // The task sets the token even when its sleep is interrupted, after restoring the
        // interrupt flag. Nothing stops it when the shell finishes early.
        queue.execute(() -> {
            try {
                Thread.sleep(TIMEOUT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            timeout.setCancelled(true);
        });

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // With "-l" the shell starts as a login shell, which reads the profile files. "env -0"
        // ends each entry with NUL, so values containing newlines stay whole. Standard input is
        // empty.
        int exitCode = ProcessRunner.run(Arrays.asList(shell, "-l", "-c", "env -0"), env -> {
        }, new File(System.getProperty("user.home")), out, InputStream.nullInputStream(), err, false, null, timeout, "shell-env");
        if (exitCode != 0) {
            throw new ProcessException(shell + " exited with " + exitCode + ": " + err.toString(StandardCharsets.UTF_8).trim());
        }

        Map<String, String> result = new HashMap<>();
        for (String entry : out.toString(StandardCharsets.UTF_8).split("\0")) {
            int eq = entry.indexOf('=');
            // eq is -1 when there is no '=' and 0 for a leading '=', so neither yields a name.
            // Blank pieces, such as what follows the last NUL, are skipped; any other such piece
            // throws.
            if (eq <= 0) {
                if (!entry.trim().isEmpty()) {
                    throw new ProcessException("unexpected line in environment: " + entry);
                }
                continue;
            }
            // The split is at the first '=': "A=b=c" gives name A and value "b=c". A repeated name
            // keeps its last value.
            result.put(entry.substring(0, eq), entry.substring(eq + 1));
        }
        return result;
    }
}
