/*
 * Listens on a loopback port chosen by the system, writes that port number into the given file and
 * serves each accepted connection on the given executor. The constructor binds, writes the port
 * file and starts the accept thread. serve looks up a handler by the first line a client sends, so
 * handlers added later through addHandler apply only to connections made after they are added.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

// Loopback server of the running instance: accepts one command per connection and answers it.
// Request: the command name on one line, then the handler's argument lines; answer: result lines, then EOF.
public final class CommandServer {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.commandServer");

    private final ServerSocketChannel serverChannel;
    private final ProcessSettings queue;
    /**
     * Keyed by getName(); adding a handler under an existing name replaces the earlier one.
     * Concurrent because the map is filled and read on different threads.
     */
    private final Map<String, CommandHandler> handlers = new ConcurrentHashMap<>();

    CommandServer(@NotNull File portFile, @NotNull ProcessSettings queue) throws IOException {
        this.queue = queue;
        serverChannel = ServerSocketChannel.open();
        // Port 0 lets the system pick a free port, so getPort is read only after binding to learn
        // the real one.
        serverChannel.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Files.write(portFile.toPath(), String.valueOf(getPort()).getBytes(StandardCharsets.UTF_8));
        portFile.deleteOnExit();

        Thread thread = new Thread(this::acceptLoop, "norterex-command-server");
        // A daemon thread, so the blocking accept loop does not keep the JVM alive on exit.
        thread.setDaemon(true);
        thread.start();
        LOG.info("command server listening on port " + getPort());
    }

    public int getPort() {
        return serverChannel.socket().getLocalPort();
    }

    public void addHandler(@NotNull CommandHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    private void acceptLoop() {
        while (serverChannel.isOpen()) {
            try {
                // accept blocks until a client connects; an IOException here, such as after the
                // channel is closed, ends the loop through the catch.
                SocketChannel channel = serverChannel.accept();
                // Serving on the queue lets a slow handler run without holding up further accepts.
                queue.execute(() -> serve(channel));
            } catch (IOException e) {
                LOG.warn("command server stopped", e);
                return;
            }
        }
    }

    private void serve(SocketChannel channel) {
        // Closing the connection after the answer gives the client the EOF that ends the result
        // lines.
        try (SocketChannel c = channel) {
            InputStream in = Channels.newInputStream(c);
            OutputStream out = Channels.newOutputStream(c);
            String name = CommandStreams.readString(in);
            CommandHandler handler = handlers.get(name);
            if (handler == null) {
                LOG.warn("unknown command '" + name + "'");
                CommandStreams.writeString(out, "unknown-command");
                return;
            }
            LOG.info("handling command '" + name + "'");
            // The handler reads its own argument lines from the same stream; each element it
            // returns is sent as one line through String.valueOf, so a null element is sent as
            // "null".
            for (Object line : (List<?>)handler.handle(c, in)) {
                CommandStreams.writeString(out, String.valueOf(line));
            }
            out.flush();
        } catch (IOException e) {
            LOG.warn("command failed", e);
        }
    }
}
