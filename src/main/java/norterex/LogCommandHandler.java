package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.StartupCommand;

// "log" PATH COMMIT TYPE: performs a --log start command in the running instance.
public final class LogCommandHandler implements CommandHandler {

    private final ProjectOpener projectWindows;
    private final ProcessSettings queue;

    public LogCommandHandler(@NotNull ProjectOpener projectWindows, @NotNull ProcessSettings queue) {
        this.projectWindows = projectWindows;
        this.queue = queue;
    }

    @NotNull
    @Override
    public String getName() {
        return "log";
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) throws IOException {
        String path = CommandStreams.readString(stream);
        String commit = CommandStreams.readString(stream);
        StartupCommandType type;
        try {
            type = StartupCommandType.valueOf(CommandStreams.readString(stream));
        } catch (IllegalArgumentException e) {
            type = StartupCommandType.log;
        }
        StartupCommand command = new StartupCommand(type, path, commit.isEmpty() ? null : commit);
        queue.execute(() -> {
            if (!projectWindows.performCommand(path, command, ProgressListener.NONE)) {
                projectWindows.openMainWindow(path);
            }
        });
        return Collections.singletonList("ok");
    }
}
