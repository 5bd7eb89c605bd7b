package norterex;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// "activate": brings the running instance's window to the front.
public final class ActivateCommandHandler implements CommandHandler {

    private final Runnable windowActivator;

    public ActivateCommandHandler(@NotNull Runnable windowActivator) {
        this.windowActivator = windowActivator;
    }

    @NotNull
    @Override
    public String getName() {
        return "activate";
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) {
        Resolver.asyncExec(windowActivator);
        return Collections.singletonList("ok");
    }
}
