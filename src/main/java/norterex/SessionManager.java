package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Knows when the running application has to be restarted (e.g. after an update was downloaded), asks the user for it
// and restarts or exits the application.
public final class SessionManager {
    static final NamedLogger LOG = LoggerFactory.getLogger("session");
    // a gap between two sleep detector ticks longer than this means the computer was suspended
    static final long SLEEP_THRESHOLD = 60_000L;
    static final long REMIND_DELAY = 60 * 60_000L;

    final ScheduledTimer restartTimer = new ScheduledTimer(REMIND_DELAY, true) {
        @Override
        protected void onTimer() {
            if (dialogContext != null) {
                Resolver.asyncExec(new RestartPrompt(SessionManager.this));
            }
        }
    };
    boolean restartPromptShown;
    // why a restart is needed, shown in the restart prompt; null while none is needed
    @Nullable
    String dialogContext;

    public SessionManager() {
        new SleepDetector(this, 10_000L, true).start();
    }

    // asks the user to restart the application, giving the message as the reason
    public void postMessage(@NotNull String message) {
        dialogContext = message;
        restartTimer.setDelay(1L);
        restartTimer.start();
    }

    // whether the application can start itself anew (the command line of this process is known)
    public boolean canRestart() {
        return ProcessHandle.current().info().command().isPresent();
    }

    // ends this instance as Quit does (its state saved, its windows closed) and, if possible, starts the application anew
    // once its display is gone: started before, the new one found this one's instance lock and handed its command over
    public void restart() {
        ProcessHandle.Info info = ProcessHandle.current().info();
        if (info.command().isPresent()) {
            List<String> command = new ArrayList<>();
            command.add(info.command().get());
            info.arguments().ifPresent(args -> command.addAll(List.of(args)));
            try {
                // Linux reports no arguments for a long command line (a long class path); /proc has them all
                Path cmdline = Path.of("/proc/self/cmdline");
                if (info.arguments().isEmpty() && Files.isReadable(cmdline)) {
                    String[] all = Files.readString(cmdline).split("\0");
                    command.addAll(List.of(all).subList(1, all.length));
                }
                ProcessBuilder process = new ProcessBuilder(command).inheritIO();
                Resolver.getDisplay().disposeExec(() -> {
                    try {
                        process.start();
                    } catch (IOException e) {
                        LOG.error("restart failed", e);
                    }
                });
            } catch (IOException e) {
                LOG.error("restart failed", e);
            }
        }
        ApplicationHooks.get().quit();
    }
}
