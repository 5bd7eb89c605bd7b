package norterex;

import org.jetbrains.annotations.NotNull;

// A submodule declared in .gitmodules.
public final class SubModuleEntry implements SubModule {

    private final String path;
    private final boolean enabled;
    private final boolean initialized;

    public SubModuleEntry(@NotNull String path, boolean enabled, boolean initialized) {
        this.path = path;
        this.enabled = enabled;
        this.initialized = initialized;
    }

    @NotNull
    @Override
    public String getPath() {
        return path;
    }

    // Active, i.e. not excluded by submodule.<name>.active=false or update=none.
    public boolean isEnabled() {
        return enabled;
    }

    // Registered in .git/config and checked out.
    public boolean isInitialized() {
        return initialized;
    }
}
