package norterex;


import org.jetbrains.annotations.NotNull;

// Moves and reads the selection of a graph canvas row-wise (e.g. for keyboard navigation between the rows).
public class SelectionHelper {
    public SelectionHelper(@NotNull GraphCanvas canvas) {
    }
}
