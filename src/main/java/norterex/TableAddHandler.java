package norterex;

import org.jetbrains.annotations.NotNull;

// Adds a row to the table of a table editor (e.g. by asking for it in a dialog); onDone runs once it was added.
public interface TableAddHandler {
    void add(@NotNull TableEditor table, @NotNull Runnable onDone);
}
