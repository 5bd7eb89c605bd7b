package norterex;

import org.jetbrains.annotations.NotNull;

// "activate": brings the running instance's window to the front.
public final class ActivateCommandHandler extends UiRunnableCommandHandler {

    public ActivateCommandHandler(@NotNull Runnable windowActivator) {
        super("activate", windowActivator);
    }
}
