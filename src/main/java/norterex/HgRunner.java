/*
 * Starts the configured Mercurial executable as a child process in the repository directory and
 * collects its combined output lines. run and matches both go through execute; they differ only in
 * how they judge the exit code and the output.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Runs the configured Mercurial executable in a repository and returns its output lines.
public final class HgRunner {
    private final HgSettings settings;

    public HgRunner(@NotNull HgSettings settings) {
        this.settings = settings;
    }

    // The output of the command; fails if it exits with an error.
    @NotNull
    public List<String> run(@NotNull File repository, @NotNull List<String> args, @NotNull CancellationToken cancel)
            throws CancelledException {
        List<String> lines = new ArrayList<>();
        int code = execute(repository, args, lines, cancel);
        // args must not be empty, because the first argument names the command in the message. For
        // example, exit code 255 for ["init", ...] gives "hg init failed (exit code 255).", with
        // the full output attached as details.
        if (code != 0) {
            throw new ApiException3("hg " + args.get(0) + " failed (exit code " + code + ").", String.join("\n", lines));
        }
        return lines;
    }

    // Whether the command succeeds and prints something (e.g. "hg locate" finds the file).
    public boolean matches(@NotNull File repository, @NotNull List<String> args, @NotNull CancellationToken cancel)
            throws CancelledException {
        List<String> lines = new ArrayList<>();
        // A nonzero exit code gives false here rather than an exception.
        return execute(repository, args, lines, cancel) == 0 && !lines.isEmpty();
    }

    private int execute(File repository, List<String> args, List<String> lines, CancellationToken cancel) throws CancelledException {
        File executable = settings.getExecutable();
        // The executable is read on every call, so a changed preference applies to the next
        // command.
        if (executable == null) {
            throw new ApiException3("Mercurial is not configured.", "Configure the Hg executable in the preferences.");
        }
        List<String> command = new ArrayList<>();
        command.add(executable.getPath());
        command.addAll(args);
        // stderr is merged into stdout, so error messages end up in the same line list as normal
        // output.
        ProcessBuilder builder = new ProcessBuilder(command).directory(repository).redirectErrorStream(true);
        // HGPLAIN makes hg ignore user output settings such as aliases and localized messages.
        // HGENCODING makes it print UTF-8, which matches the reader below.
        builder.environment().put("HGPLAIN", "1");
        builder.environment().put("HGENCODING", "UTF-8");
        try {
            Process process = builder.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Cancellation is checked each time a line arrives. When it is cancelled, the
                    // process is destroyed and the remaining output is discarded.
                    if (cancel.isCancelled()) {
                        process.destroy();
                        throw new CancelledException();
                    }
                    lines.add(line);
                }
            }
            // The output is read to its end before waiting, so the child process does not block on
            // a full output pipe.
            return process.waitFor();
        } catch (IOException e) {
            throw new ApiException3(e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that callers further up the stack still see it.
            Thread.currentThread().interrupt();
            throw new CancelledException(e);
        }
    }
}
