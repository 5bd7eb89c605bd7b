package norterex;

import org.jetbrains.annotations.NotNull;

// "shutdown": asks the running instance to exit (used by a newer start in development builds).
public final class ShutdownCommandHandler extends UiRunnableCommandHandler {

    public ShutdownCommandHandler(@NotNull Runnable shutdownHandler) {
        super("shutdown", shutdownHandler);
    }
}
