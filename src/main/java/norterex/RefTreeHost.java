package norterex;

import org.jetbrains.annotations.NotNull;

// What the branches tree of a log works with: the log's rows and context, the refs settings and preferences, the
// known repositories, the event bus, the output console, the theme, the row formats and the UI executor.
public class RefTreeHost {
    public RefTreeHost(@NotNull RowSource rows, @NotNull LogContext context, @NotNull LogChooserSettings refs, @NotNull Preferences preferences,
                       @NotNull RepositoryStore repositories, @NotNull EventBus bus, @NotNull EventSink output, @NotNull ThemeSource theme,
                       @NotNull RowCollector formats, @NotNull EdtExecutor executor) {
    }
}
