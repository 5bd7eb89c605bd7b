package norterex;

import org.jetbrains.annotations.NotNull;

// Options of one push: the ref spec text, the log it goes to, the window and whether to force.
public final class PushOptions {
    private final String refSpec;

    public PushOptions(@NotNull String refSpec, @NotNull String logName, @NotNull ActionContext window, boolean force) {
        this.refSpec = refSpec;
    }

    @NotNull
    public String getRefSpec() {
        return refSpec;
    }
}
