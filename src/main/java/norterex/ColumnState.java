package norterex;

import org.jetbrains.annotations.NotNull;

// The column configuration of the blame window's navigation tree.
public final class ColumnState implements ColumnConfig {
    @NotNull
    @Override
    public String getKey() {
        return "blame.navigation";
    }
}
