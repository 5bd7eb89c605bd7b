/*
 * accept returns at once, because the launch is queued to the UI thread. The opener command runs
 * on the task queue only when Program.launch returns false, so a started process never holds up
 * the UI thread. A failure to start the command is only logged as a warning.
 */
package norterex;

import java.io.IOException;
import java.util.function.Consumer;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

// Opens URLs with SWT Program.launch on the UI thread; if that fails, runs the desktop's opener command in the background.
public final class AsyncUrlHandler implements Consumer<String> {
    private final ProcessSettings taskQueue;

    public AsyncUrlHandler(@NotNull ProcessSettings taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public void accept(@NotNull String url) {
        Resolver.asyncExec(() -> {
            if (!Program.launch(url)) {
                taskQueue.execute(() -> launchWithCommand(url));
            }
        });
    }

    private static void launchWithCommand(String url) {
        // Windows uses url.dll's handler through rundll32, macOS uses open, and every other system
        // uses xdg-open.
        String[] command = OsUtil.isWindows() ? new String[]{"rundll32", "url.dll,FileProtocolHandler", url}
                : OsUtil.isMac() ? new String[]{"open", url} : new String[]{"xdg-open", url};
        try {
            // The opener's exit status is not waited for.
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            LoggerFactory.getLogger("norterex.system").warn("could not open " + url, e);
        }
    }
}
