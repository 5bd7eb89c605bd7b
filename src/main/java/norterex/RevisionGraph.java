package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The revisions of a file as a graph: its rows (PathRow, LeafRow) in the order shown.
public interface RevisionGraph {
    @NotNull
    List getSortedNodes();
}
