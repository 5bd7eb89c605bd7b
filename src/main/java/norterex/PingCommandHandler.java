/*
 * Handler registered under the name "ping" whose handle returns a one-element list holding "ok";
 * it reads neither the channel nor the input stream, so every caller gets the same reply.
 */
package norterex;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// "ping": tells a client that an instance is running.
public final class PingCommandHandler implements CommandHandler {

    @NotNull
    @Override
    public String getName() {
        return "ping";
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) {
        return Collections.singletonList("ok");
    }
}
