package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The selected rows of a table or tree that row actions work on.
public interface RowSelection {
    // the selected item if exactly one row is selected, else null
    @Nullable
    Object getItem();

    void addListener(@NotNull TableSelectionListener listener);
}
