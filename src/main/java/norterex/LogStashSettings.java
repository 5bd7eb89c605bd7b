package norterex;

import org.jetbrains.annotations.NotNull;

// The stash settings of a window's logs, kept in the window's options: whether Save Stash takes the untracked files
// along by default.
public final class LogStashSettings implements StashOptionsProvider, StashTarget {
    static final String UNTRACKED_KEY = "log.stash.includeUntracked";

    @NotNull
    private final ThemeSource options;

    public LogStashSettings(@NotNull ThemeSource options) {
        this.options = options;
    }

    @Override
    @NotNull
    public StashMode getStashMode() {
        return options.isOptionEnabled(UNTRACKED_KEY) ? StashMode.UNTRACKED : StashMode.TRACKED;
    }

    @Override
    public StashOptions getStashOptions() {
        return this;
    }

    // what Save Stash of the logs works with
    @NotNull
    public StashTarget getUpdateSettings() {
        return this;
    }
}
