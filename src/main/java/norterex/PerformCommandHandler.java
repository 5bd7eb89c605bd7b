/*
 * Reads a path, a commit and a command type name as three strings from a client stream, builds a
 * start command from them and queues it to run in this instance, answering "ok" at once. A type
 * name that matches no constant falls back to the handler's default type, and an empty commit
 * means none. If no open project window performs the command, a main window is opened for the
 * path.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.StartupCommand;

// NAME PATH COMMIT TYPE: performs a start command (--log, --blame) in the running instance.
public abstract class PerformCommandHandler implements CommandHandler {

    private final ProjectOpener projectWindows;
    private final ProcessSettings queue;
    private final StartupCommandType defaultType;

    protected PerformCommandHandler(@NotNull ProjectOpener projectWindows, @NotNull ProcessSettings queue, @NotNull StartupCommandType defaultType) {
        this.projectWindows = projectWindows;
        this.queue = queue;
        this.defaultType = defaultType;
    }

    @NotNull
    @Override
    public String getName() {
        // The handler is registered under its default type's constant name.
        return defaultType.name();
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) throws IOException {
        String path = CommandStreams.readString(stream);
        String commit = CommandStreams.readString(stream);
        StartupCommandType type;
        try {
            // valueOf throws IllegalArgumentException for any text that is not exactly a
            // constant's name.
            type = StartupCommandType.valueOf(CommandStreams.readString(stream));
        } catch (IllegalArgumentException e) {
            type = defaultType;
        }
        StartupCommand command = new StartupCommand(type, path, commit.isEmpty() ? null : commit);
        // The command runs later on the queue, so the reply below goes back before it has been
        // performed.
        queue.execute(() -> {
            if (!projectWindows.performCommand(path, command, ProgressListener.NONE)) {
                projectWindows.openMainWindow(path);
            }
        });
        return Collections.singletonList("ok");
    }
}
