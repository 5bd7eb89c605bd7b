package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The rows a table shows (e.g. all low-level settings), as they were handed to it.
public final class TableState {
    private final List rows;

    public TableState(@NotNull List rows) {
        this.rows = new ReadOnlyList(rows);
    }

    @NotNull
    public List getRows() {
        return rows;
    }
}
