package norterex;

import org.jetbrains.annotations.NotNull;

// What a running repository task may use: its output log, the fetch mode and the error list.
public interface ToolContextArg {

    void log(@NotNull String message);

    @NotNull
    FetchMode getFetchMode();

    void addError(@NotNull String error);
}
