/*
 * Starts the command with ProcessBuilder and copies its stdout, and its stderr unless merged, to
 * the caller's streams on daemon threads; another thread feeds stdin. It polls for exit every 100
 * ms so a cancelled token can kill the process tree, and it returns the exit code only after the
 * output pumps finish. Start failures and stream errors become ProcessException; cancellation and
 * interruption become ProcessCancelledException.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs an external process, pumps its streams and waits for it; a cancelled token kills the process.
public final class ProcessRunner {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.process");

    // If the locale spec is an output stream (OutputWrapper), it receives stdout and out receives stderr;
    // otherwise out receives both.
    public static int run(@NotNull List<String> command, @NotNull EnvConsumer env, @NotNull File cwd,
                          @NotNull LocaleSpec localeSpec, @NotNull OutputStream out, @NotNull InputStream in,
                          boolean redirectErrorStream, @Nullable ExecutionContext context,
                          @Nullable CancellationToken token, @Nullable Object key) throws ProcessException {
        if (localeSpec instanceof OutputStream) {
            return run(command, env, cwd, (OutputStream)localeSpec, in, out, redirectErrorStream, context, token, key);
        }
        // Merging is forced here because out serves as both streams, so no separate stderr pump is
        // started.
        return run(command, env, cwd, out, in, out, true, context, token, key);
    }

    public static int run(@NotNull List<String> command, @NotNull EnvConsumer env, @NotNull File cwd,
                          @NotNull OutputStream stdout, @NotNull InputStream stdin, @NotNull OutputStream stderr,
                          boolean redirectErrorStream, @Nullable ExecutionContext context,
                          @Nullable CancellationToken token, @Nullable Object key) throws ProcessException {
        ProcessBuilder builder = new ProcessBuilder(command).directory(cwd).redirectErrorStream(redirectErrorStream);
        if (context != null) {
            context.applyEnvironment(builder.environment());
        }
        // Runs after the context's environment is applied, so the consumer's entries win on
        // conflicts.
        env.consume(builder.environment());
        LOG.debug("running " + command + " in " + cwd + (key != null ? " [" + key + "]" : ""));

        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new ProcessException("cannot start " + command.get(0) + ": " + e.getMessage(), e);
        }

        Thread outPump = pump(process.getInputStream(), stdout, "stdout");
        Thread errPump = redirectErrorStream ? null : pump(process.getErrorStream(), stderr, "stderr");
        Thread inPump = new Thread(() -> {
            // Closing the process's stdin after the copy lets the process see end of input; this
            // thread is never joined.
            try (OutputStream processIn = process.getOutputStream()) {
                stdin.transferTo(processIn);
            } catch (IOException e) {
                // the process does not read its input
            }
        }, "process-stdin");
        inPump.setDaemon(true);
        inPump.start();

        try {
            while (!process.waitFor(100, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                if (token != null && token.isCancelled()) {
                    // Descendants are killed before the process itself, because destroying the
                    // parent alone does not end its children. The output pumps are not joined on
                    // this path.
                    process.descendants().forEach(ProcessHandle::destroyForcibly);
                    process.destroyForcibly();
                    throw new ProcessCancelledException("cancelled: " + command);
                }
            }
            // Joining the pumps before flushing ensures that all output read from the process has
            // reached the caller's streams.
            outPump.join();
            if (errPump != null) {
                errPump.join();
            }
            stdout.flush();
            stderr.flush();
            return process.exitValue();
        } catch (InterruptedException e) {
            process.destroyForcibly();
            // Restores the interrupt flag that InterruptedException cleared.
            Thread.currentThread().interrupt();
            throw new ProcessCancelledException("interrupted: " + command);
        } catch (IOException e) {
            // Only the flush calls can throw IOException here.
            throw new ProcessException(e.getMessage(), e);
        }
    }

    private static Thread pump(InputStream from, OutputStream to, String name) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from) {
                int count;
                while ((count = in.read(buffer)) >= 0) {
                    // Locking the target keeps each buffer whole when stdout and stderr share one
                    // stream.
                    synchronized (to) {
                        to.write(buffer, 0, count);
                    }
                }
            } catch (IOException e) {
                // End of stream ends the loop normally; an IOException is only logged and ends the
                // pump.
                LOG.debug("process " + name + " closed: " + e.getMessage());
            }
        }, "process-" + name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
