/*
 * Handles the "merge" command by reading four paths from the stream (base, left, right, output),
 * passing them as files to the external tool's three-way merge, and answering with one word: "ok"
 * when showMerge returns true, otherwise "cancelled".
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// "merge" BASE LEFT RIGHT OUTPUT: three-way merge of two files into OUTPUT (external merge tool integration).
public final class MergeCommandHandler implements CommandHandler {

    private final ExternalTools toolRunner;

    public MergeCommandHandler(@NotNull ExternalTools toolRunner) {
        this.toolRunner = toolRunner;
    }

    @NotNull
    @Override
    public String getName() {
        return "merge";
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) throws IOException {
        // The paths must arrive in exactly this order, because each read consumes the next string.
        File base = new File(CommandStreams.readString(stream));
        File left = new File(CommandStreams.readString(stream));
        File right = new File(CommandStreams.readString(stream));
        File output = new File(CommandStreams.readString(stream));
        return Collections.singletonList(toolRunner.showMerge(base, left, right, output) ? "ok" : "cancelled");
    }
}
