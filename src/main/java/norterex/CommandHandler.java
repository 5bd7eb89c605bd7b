package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// A command the command server accepts: it reads its arguments from the stream and returns the answer lines.
public interface CommandHandler {

    @NotNull
    String getName();

    @NotNull
    List handle(SocketChannel channel, InputStream stream) throws IOException;
}
