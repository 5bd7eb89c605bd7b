package norterex;

import org.jetbrains.annotations.NotNull;

// "blame" PATH COMMIT TYPE: performs a --blame start command in the running instance.
public final class BlameCommandHandler extends PerformCommandHandler {

    public BlameCommandHandler(@NotNull ProjectOpener projectWindows, @NotNull ProcessSettings queue) {
        super(projectWindows, queue, StartupCommandType.blame);
    }
}
