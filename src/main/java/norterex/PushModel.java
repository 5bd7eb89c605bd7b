package norterex;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// What a push sends: the local branch and the branch of the remote it goes to.
public final class PushModel {
    private String localBranch;
    private String remoteBranch;

    public PushModel(@NotNull String localBranch, @NotNull String remoteBranch) {
        this.localBranch = localBranch;
        this.remoteBranch = remoteBranch;
    }

    public void setLocalBranch(@NotNull String localBranch) {
        this.localBranch = localBranch;
    }

    public void setRemoteBranch(@NotNull String remoteBranch) {
        this.remoteBranch = remoteBranch;
    }

    // The ref spec for the push ("+" in front when forced).
    @NotNull
    public RefSpec build(boolean force) {
        return new RefSpec(qualify(localBranch) + ":" + qualify(remoteBranch)).setForceUpdate(force);
    }

    private static String qualify(String branch) {
        return branch.startsWith("refs/") || branch.equals("HEAD") ? branch : "refs/heads/" + branch;
    }
}
