/*
 * Answers the "ready" command by blocking until a UI context is set or 25 seconds pass.
 * setUiContext and handle lock the same object; handle gives up the lock while it waits, and
 * notifyAll in setUiContext wakes it.
 */
package norterex;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Answers the "ready" command once the UI of the running instance is set up, so commands are not sent too early.
public final class CommandSupervisor implements CommandHandler {

    private static final long WAIT_MS = 25000;

    private UiContext uiContext;

    public synchronized void setUiContext(@NotNull UiContext uiContext) {
        this.uiContext = uiContext;
        // Wakes every handle call that is waiting for the context.
        notifyAll();
    }

    @NotNull
    @Override
    public String getName() {
        return "ready";
    }

    @NotNull
    @Override
    public synchronized List handle(SocketChannel channel, InputStream stream) {
        long end = System.currentTimeMillis() + WAIT_MS;
        // The loop covers spurious wakeups and recomputes the time left, e.g. a wakeup after 10000
        // ms leaves a wait of 15000 ms.
        while (uiContext == null) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return Collections.singletonList("not-ready");
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see it.
                Thread.currentThread().interrupt();
                return Collections.singletonList("not-ready");
            }
        }
        return Collections.singletonList("ok");
    }
}
