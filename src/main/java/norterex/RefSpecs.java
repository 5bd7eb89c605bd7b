package norterex;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// Creates JGit ref specs for pushing to a branch.
public final class RefSpecs {
    // the destination spec for the given remote branch name (short or full)
    @NotNull
    public static RefSpec create(@NotNull String branchName) {
        String full = branchName.startsWith("refs/") ? branchName : "refs/heads/" + branchName;
        return new RefSpec().setDestination(full);
    }
}
