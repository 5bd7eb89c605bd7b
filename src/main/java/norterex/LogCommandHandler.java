package norterex;

import org.jetbrains.annotations.NotNull;

// "log" PATH COMMIT TYPE: performs a --log start command in the running instance.
public final class LogCommandHandler extends PerformCommandHandler {

    public LogCommandHandler(@NotNull ProjectOpener projectWindows, @NotNull ProcessSettings queue) {
        super(projectWindows, queue, StartupCommandType.log);
    }
}
