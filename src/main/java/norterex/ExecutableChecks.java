/*
 * Runs the candidate with "version -q" in its own directory and waits at most 30 seconds. It
 * accepts the file only if the process exits with 0 and its combined output contains "Mercurial".
 * Every failure is thrown as an ApiException3 with a short message and details.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

// Checks that a file is a working Mercurial executable by running "hg version -q".
public final class ExecutableChecks {
    private static final int TIMEOUT_SECONDS = 30;

    public static void check(@NotNull File file, @NotNull ProcessSettings settings) throws ApiException3 {
        final String output;
        try {
            // Stderr is merged into stdout so error text shows up in the details and only one
            // stream has to be read.
            final Process process = new ProcessBuilder(file.getAbsolutePath(), "version", "-q")
                .directory(file.getParentFile())
                .redirectErrorStream(true)
                .start();
            // Closing stdin lets the process see end of input instead of waiting for it.
            process.getOutputStream().close();
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                // The hung process is killed before throwing, so it does not keep running.
                process.destroyForcibly();
                throw new ApiException3("Mercurial executable does not respond.", "'" + file + " version' did not finish.");
            }
            // read once it finished: "version -q" prints one line, far less than the pipe holds
            output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (process.exitValue() != 0) {
                throw new ApiException3("Mercurial executable is not valid.", "'" + file + " version' failed:\n\n" + output);
            }
        } catch (IOException e) {
            throw new ApiException3("Mercurial executable could not be started.", e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            throw new ApiException3("Checking the Mercurial executable was interrupted.", file.getPath());
        }
        // Checked after a zero exit code, so a program that runs fine but prints unrelated output
        // is still rejected.
        if (!output.contains("Mercurial")) {
            throw new ApiException3("Mercurial executable is not valid.", "'" + file + "' seems to be no Mercurial executable:\n\n" + output);
        }
    }
}
