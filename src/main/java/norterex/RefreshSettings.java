package norterex;

import org.jetbrains.annotations.NotNull;

// How the repositories of the project windows are refreshed: which files a refresh scans, whether it scans the whole
// working tree, how the file system is watched, and the interval (minutes) of the periodic refresh/fetch.
public final class RefreshSettings implements StatusSource, Storable {
    @NotNull
    private RefreshMode scope = RefreshMode.untrackedMissing;
    private boolean fullScan;
    @NotNull
    private RefreshMode pollMode = RefreshMode.addedRemoved;
    private int interval = 10;

    @Override
    @NotNull
    public RefreshMode getScope() {
        return scope;
    }

    @Override
    public boolean isIncludeUntracked() {
        return scope == RefreshMode.untrackedMissing;
    }

    @Override
    public boolean isFullScan() {
        return fullScan;
    }

    // what changes of the file system make a shown repository refresh (off: only explicit refreshes)
    @NotNull
    public RefreshMode getPollMode() {
        return pollMode;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putString("scope", scope.name());
        writer.putBoolean("fullScan", fullScan);
        writer.putString("pollMode", pollMode.name());
        writer.putInt("interval", interval);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        scope = mode(reader.getString("scope", scope.name()), scope);
        fullScan = reader.getBoolean("fullScan", fullScan);
        pollMode = mode(reader.getString("pollMode", pollMode.name()), pollMode);
        interval = Math.max(1, reader.getInt("interval", interval));
    }

    @NotNull
    private static RefreshMode mode(String name, @NotNull RefreshMode defaultMode) {
        for (RefreshMode mode : RefreshMode.values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return defaultMode;
    }
}
