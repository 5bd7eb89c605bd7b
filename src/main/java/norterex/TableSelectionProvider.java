package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The rows and the selection of a table: it shows the rows of a table state and tells the selected row.
public final class TableSelectionProvider implements SelectionModel {
    private final GraphStyleDefaults table;
    private TableState state = new TableState(java.util.List.of());

    public TableSelectionProvider(@NotNull GraphStyleDefaults table) {
        this.table = table;
    }

    @NotNull
    public GraphStyleDefaults getTable() {
        return table;
    }

    public void setState(@NotNull TableState state) {
        this.state = state;
        table.setItems(state.getRows());
    }

    @NotNull
    public TableState getState() {
        return state;
    }

    @Override
    @Nullable
    public Object getFirstElement() {
        return table.getSelectedElement();
    }
}
