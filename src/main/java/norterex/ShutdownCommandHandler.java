package norterex;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// "shutdown": asks the running instance to exit (used by a newer start in development builds).
public final class ShutdownCommandHandler implements CommandHandler {

    private final Runnable shutdownHandler;

    public ShutdownCommandHandler(@NotNull Runnable shutdownHandler) {
        this.shutdownHandler = shutdownHandler;
    }

    @NotNull
    @Override
    public String getName() {
        return "shutdown";
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) {
        Resolver.asyncExec(shutdownHandler);
        return Collections.singletonList("ok");
    }
}
