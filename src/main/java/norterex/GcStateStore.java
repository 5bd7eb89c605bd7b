package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The cleanup settings and the cleanup state of each repository (by its directory).
final class GcStateStore {
    private final GcSettings settings;
    private final Map<File, GcState> states = new HashMap<>();

    GcStateStore(@NotNull GcSettings settings) {
        this.settings = settings;
    }

    @NotNull
    GcSettings getSettings() {
        return settings;
    }

    @NotNull
    synchronized GcState getState(@NotNull RepoModel repository) {
        return states.computeIfAbsent(repository.getDirectory(), dir -> new GcState());
    }
}
