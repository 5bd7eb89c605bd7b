package norterex;

import org.jetbrains.annotations.NotNull;

// The services the actions of a window share: the background threads and the UI-thread access; getCurrent() is the
// one created last.
public final class Services {
    private static volatile Services current;
    private final ProcessSettings settings;

    public Services(@NotNull ProcessSettings settings) {
        this.settings = settings;
        current = this;
    }

    public static Services getCurrent() {
        return current;
    }

    @NotNull
    public ProcessSettings getSettings() {
        return settings;
    }

    @NotNull
    public Resolver getScheduler() {
        return Resolver.getInstance();
    }
}
