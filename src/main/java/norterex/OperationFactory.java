package norterex;

import org.jetbrains.annotations.NotNull;

// What the log and history operations of a repository window are created with: the log chooser context, the view
// options of the operations, the preference events they follow and the history of the repositories they ran on.
public final class OperationFactory implements ViewRegistry {
    @NotNull
    private final LogChooserContext logChooser;
    @NotNull
    private final ViewOptions viewOptions;
    @NotNull
    private final CommitFilter preferenceEvents;
    @NotNull
    private final RepositoryHistoryStore history;

    OperationFactory(@NotNull LogChooserContext logChooser, @NotNull ViewOptions viewOptions, @NotNull CommitFilter preferenceEvents,
                     @NotNull RepositoryHistoryStore history) {
        this.logChooser = logChooser;
        this.viewOptions = viewOptions;
        this.preferenceEvents = preferenceEvents;
        this.history = history;
    }

    @Override
    @NotNull
    public LogChooserContext findLogChooserContext() {
        return logChooser;
    }
}
