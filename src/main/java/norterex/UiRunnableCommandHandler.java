package norterex;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// A command that runs a task on the UI thread of the running instance and answers "ok" at once.
public abstract class UiRunnableCommandHandler implements CommandHandler {

    @NotNull
    private final String name;
    @NotNull
    private final Runnable task;

    protected UiRunnableCommandHandler(@NotNull String name, @NotNull Runnable task) {
        this.name = name;
        this.task = task;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public List handle(SocketChannel channel, InputStream stream) {
        Resolver.asyncExec(task);
        return Collections.singletonList("ok");
    }
}
