package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A selected node an external tool runs on: its name, its item and the repository node it belongs to.
public interface ToolNode {
    @NotNull
    String getName();

    // the repository node, null when the node belongs to none
    @Nullable
    NodeFile getNode();

    @NotNull
    ToolItem getItem();
}
