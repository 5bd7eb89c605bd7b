package norterex;

import org.jetbrains.annotations.NotNull;

// A row of a table as a selection gesture reports it: the value (e.g. the commit) the row shows.
public final class RowItem {
    @NotNull
    private final Object value;

    public RowItem(@NotNull Object value) {
        this.value = value;
    }

    @NotNull
    public Object getValue() {
        return value;
    }
}
