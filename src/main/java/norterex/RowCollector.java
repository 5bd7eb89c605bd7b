package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where the windows' status and log lines go; the rows it shows format their dates with its display settings.
public class RowCollector {
    @NotNull
    private final HostingServices.DisplaySettings formatter;

    // the settings of the repository whose rows it formats; null when it serves a whole window
    @Nullable
    private final Settings settings;

    public RowCollector(@NotNull HostingServices.DisplaySettings formatter) {
        this(formatter, null);
    }

    public RowCollector(@NotNull HostingServices.DisplaySettings formatter, @Nullable Settings settings) {
        this.formatter = formatter;
        this.settings = settings;
    }

    @Nullable
    public Settings getSettings() {
        return settings;
    }

    @NotNull
    public HostingServices.DisplaySettings getFormats() {
        return getFormatter();
    }

    public HostingServices.DisplaySettings getFormatter() {
        return formatter;
    }
}
