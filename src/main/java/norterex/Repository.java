/*
 * Runs hg commands for one working directory: each call starts the configured hg executable with
 * the command and its arguments, hands the process's output and error streams to the caller's
 * callback, waits for the process and returns the callback's result.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// A Mercurial repository: runs hg commands in its working directory.
public final class Repository implements ProcessExecutor {
    private final File hgExecutable;
    private final File directory;

    public Repository(@NotNull File hgExecutable, @NotNull File directory) {
        this.hgExecutable = hgExecutable;
        this.directory = directory;
    }

    @NotNull
    public File getDirectory() {
        return directory;
    }

    @Override
    public Object runProcess(@NotNull String command, @NotNull List arguments, @NotNull ProcessCallback callback) {
        List<String> commandLine = new ArrayList<>();
        // The command line is the executable's path, the command, then each argument through
        // String.valueOf, so a null argument becomes the text null.
        commandLine.add(hgExecutable.getPath());
        commandLine.add(command);
        for (Object argument : arguments) {
            commandLine.add(String.valueOf(argument));
        }
        try {
            Process process = new ProcessBuilder(commandLine).directory(directory).start();
            try (InputStream output = process.getInputStream(); InputStream error = process.getErrorStream()) {
                // Standard input is closed at once, so an hg command that reads input sees end of
                // input instead of blocking.
                process.getOutputStream().close();
                // The callback must read the streams; waitFor comes after it, so a process filling
                // its output pipe would otherwise never end.
                Object result = callback.process(output, error);
                process.waitFor();
                return result;
            } finally {
                // Destroyed in every case, also when the callback throws, so no hg process
                // outlives the call.
                process.destroy();
            }
        } catch (IOException e) {
            // I/O failures, including a missing executable, become an unchecked exception naming
            // the command line.
            throw new java.io.UncheckedIOException("Could not run " + commandLine, e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before rethrowing, so callers further up still see
            // the thread as interrupted.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while running " + commandLine, e);
        }
    }
}
