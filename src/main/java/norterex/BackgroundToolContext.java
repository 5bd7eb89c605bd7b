package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

// The context of a repository task run in the background: its messages go to the given log (e.g. the progress text),
// its fetch mode is BACKGROUND and the errors it reports go to the given consumer (e.g. a list shown afterwards).
public final class BackgroundToolContext implements ToolContextArg {
    @NotNull
    private final Consumer<String> log;
    @NotNull
    private final Consumer<String> errors;

    public BackgroundToolContext(@NotNull Consumer<String> log, @NotNull Consumer<String> errors) {
        this.log = log;
        this.errors = errors;
    }

    @Override
    public void log(@NotNull String message) {
        log.accept(message);
    }

    @NotNull
    @Override
    public FetchMode getFetchMode() {
        return FetchMode.BACKGROUND;
    }

    @Override
    public void addError(@NotNull String error) {
        errors.accept(error);
    }
}
