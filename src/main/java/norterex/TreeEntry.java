package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A tree entry of a working tree scan that is compared as a whole (a submodule):
// its Index state and the state of the submodule's working tree.
public final class TreeEntry extends DiffEntry {
    private final IndexState indexState;
    private final SubmoduleState submoduleState;

    public TreeEntry(@NotNull ToolItem item, @Nullable IndexState indexState, @Nullable SubmoduleState submoduleState) {
        super(item, null);
        this.indexState = indexState;
        this.submoduleState = submoduleState;
    }

    @Nullable
    public IndexState getIndexState() {
        return indexState;
    }

    @Nullable
    public SubmoduleState getSubmoduleState() {
        return submoduleState;
    }

    @Override
    public String toString() {
        return super.toString() + ";indexState=" + indexState + ";submoduleState=" + submoduleState;
    }
}
