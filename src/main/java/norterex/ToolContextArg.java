package norterex;

import org.jetbrains.annotations.NotNull;

// What a running repository task may use: its output log, the fetch mode and the error list.
public interface ToolContextArg {

    void log(@NotNull String message);

    @NotNull
    FetchMode getFetchMode();

    // the output of the task's Git commands: its fetch mode
    @NotNull
    default FetchMode getMode() {
        return getFetchMode();
    }

    void addError(@NotNull String error);
}
