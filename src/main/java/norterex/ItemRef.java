package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// One origin candidate of the selected blame line: a change it may come from, or a branch it came in with.
public final class ItemRef {
    @NotNull
    private final LineOrigin ref;
    @Nullable
    private final OriginBranch branch;

    public ItemRef(@NotNull LineOrigin ref, @Nullable OriginBranch branch) {
        this.ref = ref;
        this.branch = branch;
    }

    @NotNull
    public LineOrigin getRef() {
        return ref;
    }

    @Nullable
    public OriginBranch getBranch() {
        return branch;
    }

    @Override
    public String toString() {
        return branch != null ? branch.toString() : ref.toString();
    }
}
