/*
 * Handles the open command sent from another process: it reads one path string, queues opening it
 * in a project window, and answers ok.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// "open" PATH: opens the repository (or URL) in a project window of the running instance.
public final class OpenCommandHandler implements CommandHandler {

    private final ProjectOpener projectWindows;
    private final ProcessSettings queue;

    public OpenCommandHandler(@NotNull ProjectOpener projectWindows, @NotNull ProcessSettings queue) {
        this.projectWindows = projectWindows;
        this.queue = queue;
    }

    @NotNull
    @Override
    public String getName() {
        return "open";
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) throws IOException {
        String path = CommandStreams.readString(stream);
        // An empty path is passed as null. The reply is sent right after queuing, before the
        // window has opened.
        queue.execute(() -> projectWindows.openTarget(path.isEmpty() ? null : path));
        return Collections.singletonList("ok");
    }
}
