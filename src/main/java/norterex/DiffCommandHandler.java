/*
 * Answers the "diff" command read from a socket stream. It reads two path strings in order, left
 * first, opens the external compare on them and replies with a one-element list.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// "diff" LEFT RIGHT: shows the differences of two files (external diff tool integration).
public final class DiffCommandHandler implements CommandHandler {

    private final ExternalTools toolRunner;

    public DiffCommandHandler(@NotNull ExternalTools toolRunner) {
        this.toolRunner = toolRunner;
    }

    @NotNull
    @Override
    public String getName() {
        return "diff";
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) throws IOException {
        File left = new File(CommandStreams.readString(stream));
        File right = new File(CommandStreams.readString(stream));
        // The reply is "ok" when showDiff reports success and "failed" otherwise.
        return Collections.singletonList(toolRunner.showDiff(left, right) ? "ok" : "failed");
    }
}
