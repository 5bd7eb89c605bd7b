package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The single selected node of a Files view: its kind (e.g. a submodule) and where it is.
public interface SelectedNode {
    @Nullable
    NodeKind getKind();

    @NotNull
    NodeRef getRef();
}
