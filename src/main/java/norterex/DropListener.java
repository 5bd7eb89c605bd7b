package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Handles items dropped on a row of a table: what may be dropped, whether at a row, and the drop itself.
public interface DropListener {
    @NotNull
    DropResult getDropResult(List items, int operations);

    boolean isDropAllowed(@NotNull List items, int row);

    void computeDropResult(@NotNull List items, int row);

    // why the last drag could not start, or null
    @Nullable
    String getErrorMessage();

    // why the last drop is not allowed, or null
    @Nullable
    String getReason();
}
