package norterex;

import org.jetbrains.annotations.NotNull;

// The remote branch a local branch is pushed to: a server entry (remote) plus the branch name there.
public abstract class BranchTarget extends ServerEntry {
    private final String branchName;

    protected BranchTarget(@NotNull String remoteName, @NotNull CloneUrl url, @NotNull String branchName) {
        super(remoteName, url);
        this.branchName = branchName;
    }

    @NotNull
    public String getBranchName() {
        return branchName;
    }
}
