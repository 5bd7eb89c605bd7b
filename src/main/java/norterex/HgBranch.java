package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Mercurial named branch with its heads. closed/inactive are null when its heads differ in that state.
public final class HgBranch {
    private final RefName name;
    private final List<BranchHead> heads;

    public HgBranch(@NotNull RefName name, @Nullable Boolean closed, @Nullable Boolean inactive, int revision, int rank,
                    @NotNull List<BranchHead> heads) {
        this.name = name;
        this.heads = heads;
    }

    @NotNull
    public RefName getName() {
        return name;
    }

    @NotNull
    public List<BranchHead> getHeads() {
        return heads;
    }
}
