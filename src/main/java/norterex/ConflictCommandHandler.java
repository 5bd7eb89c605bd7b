/*
 * Answers the conflict command. It reads a file path from the command stream, opens the conflict
 * solver for it and replies with a single line: ok when the solver reports success, cancelled
 * otherwise.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// "conflict" FILE: opens the conflict solver for a file with conflict markers.
public final class ConflictCommandHandler implements CommandHandler {

    private final ExternalTools toolRunner;

    public ConflictCommandHandler(@NotNull ExternalTools toolRunner) {
        this.toolRunner = toolRunner;
    }

    @NotNull
    @Override
    public String getName() {
        return "conflict";
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) throws IOException {
        // The path is used as given, so a relative path resolves against the process's working
        // directory.
        File file = new File(CommandStreams.readString(stream));
        return Collections.singletonList(toolRunner.showConflict(file) ? "ok" : "cancelled");
    }
}
