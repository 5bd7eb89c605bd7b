package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Where and whether the project windows cache the scan results of their repositories, so that a window shows
// its repositories at once at the next start and refreshes them afterwards.
public final class CacheService implements Storable {
    public enum Mode {
        // repositories are scanned anew each time
        OFF,
        // scan results are read from and written to the cache directory
        READ_WRITE
    }

    @NotNull
    private Mode mode = Mode.READ_WRITE;

    // the cache directory in the user's settings directory
    @NotNull
    public File getDirectory() {
        return new File(SettingsDirectories.getUserSettingsDir(), "cache");
    }

    @NotNull
    public Mode getMode() {
        return mode;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putString("mode", mode.name());
    }

    @Override
    public void readSettings(@NotNull PropReader reader) {
        mode = Mode.OFF.name().equals(reader.getString("mode", mode.name())) ? Mode.OFF : Mode.READ_WRITE;
    }
}
