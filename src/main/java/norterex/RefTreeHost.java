package norterex;

import org.jetbrains.annotations.NotNull;

// What the branches tree of a log works with: the log's rows and context, the refs settings and preferences, the
// known repositories, the event bus, the output console, the theme, the row formats and the UI executor.
public class RefTreeHost {
    @NotNull
    private final RowSource rows;
    @NotNull
    private final LogContext context;
    @NotNull
    private final LogChooserSettings refs;
    @NotNull
    private final Preferences preferences;
    @NotNull
    private final RepositoryStore repositories;
    @NotNull
    private final EventBus bus;
    @NotNull
    private final EventSink output;
    @NotNull
    private final ThemeSource theme;
    @NotNull
    private final RowCollector formats;
    @NotNull
    private final EdtExecutor executor;

    public RefTreeHost(@NotNull RowSource rows, @NotNull LogContext context, @NotNull LogChooserSettings refs, @NotNull Preferences preferences,
                       @NotNull RepositoryStore repositories, @NotNull EventBus bus, @NotNull EventSink output, @NotNull ThemeSource theme,
                       @NotNull RowCollector formats, @NotNull EdtExecutor executor) {
        this.rows = rows;
        this.context = context;
        this.refs = refs;
        this.preferences = preferences;
        this.repositories = repositories;
        this.bus = bus;
        this.output = output;
        this.theme = theme;
        this.formats = formats;
        this.executor = executor;
    }
}
