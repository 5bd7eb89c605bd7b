package norterex;

import org.jetbrains.annotations.NotNull;

// The tip of a branch shown in the log: the branch and the commit it points to.
public final class RefTip extends RefEntry {
    public RefTip(@NotNull GitObjectId commit, @NotNull BranchRef2 branch) {
        super(Branch.of(branch.getName()), commit);
    }
}
