package norterex;

import org.jetbrains.annotations.NotNull;

// Tells how the dot of a graph node is drawn.
interface GraphNodeStyles {
    @NotNull
    NodeStyle getStyle(@NotNull GraphNode node);
}
