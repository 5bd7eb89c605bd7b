package norterex;

import org.jetbrains.annotations.NotNull;

// Where the windows' status and log lines go; the rows it shows format their dates with its display settings.
public class RowCollector {
    @NotNull
    private final RepositoryContext2.DisplaySettings formatter;

    public RowCollector(@NotNull RepositoryContext2.DisplaySettings formatter) {
        this.formatter = formatter;
    }

    @NotNull
    public RepositoryContext2.DisplaySettings getFormatter() {
        return formatter;
    }
}
