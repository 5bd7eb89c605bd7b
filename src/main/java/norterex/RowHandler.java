package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Moves rows of a table by dragging: which rows take part, whether the rows may go from oldRow to newRow, the move.
public interface RowHandler {
    boolean canDrop(@NotNull List items, int newRow, int oldRow);

    void moveAndSquash(@NotNull List items, int newRow, int oldRow);
}
