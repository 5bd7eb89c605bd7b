package norterex;

import org.jetbrains.annotations.NotNull;

// Creates the push options for a ref spec entered or computed for a push.
public final class RefSpecFactory {
    @NotNull
    public static PushOptions create(@NotNull String refSpec, @NotNull String logName, @NotNull ActionContext window, boolean force) {
        return new PushOptions(refSpec.trim(), logName, window, force);
    }
}
