package norterex;

import org.jetbrains.annotations.NotNull;

// Told when a row of a GraphCanvas was clicked.
@FunctionalInterface
public interface RowClickListener {
    void rowClicked(@NotNull Object row);
}
