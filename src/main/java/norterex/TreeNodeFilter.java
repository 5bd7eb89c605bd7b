package norterex;

import org.jetbrains.annotations.NotNull;

// Decides which entries of a tree are shown; built for the root of the tree.
public abstract class TreeNodeFilter {
    protected TreeNodeFilter(@NotNull Item tree) {
    }

    protected abstract boolean accepts(@NotNull Item item);

    protected abstract boolean acceptsObject(@NotNull Object node);
}
