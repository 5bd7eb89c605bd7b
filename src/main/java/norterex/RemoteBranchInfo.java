package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The remote side of a repository's branches: its current branch, which branch each local branch tracks
// and the push target of each branch (on which remote).
public final class RemoteBranchInfo {
    private final Branch currentBranch;
    private final Map<Branch, BranchTracking> tracking;
    private final Map<Branch, Map<String, BranchTarget>> targets;

    public RemoteBranchInfo(@Nullable Branch currentBranch, @NotNull Map<Branch, BranchTracking> tracking,
                            @NotNull Map<Branch, Map<String, BranchTarget>> targets) {
        this.currentBranch = currentBranch;
        this.tracking = new HashMap<>(tracking);
        this.targets = new HashMap<>(targets);
    }

    // null for a detached HEAD
    @Nullable
    public Branch getCurrentBranch() {
        return currentBranch;
    }

    @Nullable
    public BranchTracking getTracking(@NotNull Branch branch) {
        return tracking.get(branch);
    }

    // Finds where the branch is pushed to: on the given remote, or (remote null) the only target or, with
    // preferDefault, the target on "origin". The result is (error message or null, BranchTarget);
    // null when there is no target (and allowMissing is set).
    @Nullable
    public BlockResult findTarget(@NotNull Branch branch, @Nullable String remote, boolean preferDefault, boolean allowMissing) {
        Map<String, BranchTarget> byRemote = targets.getOrDefault(branch, Collections.emptyMap());
        BranchTarget target = null;
        if (remote != null) {
            target = byRemote.get(remote);
        } else if (byRemote.size() == 1) {
            target = byRemote.values().iterator().next();
        } else if (preferDefault) {
            target = byRemote.get("origin");
        }
        if (target != null) {
            return new BlockResult(null, target);
        }
        if (allowMissing) {
            return null;
        }
        return new BlockResult("No push target found for '" + branch.getFullName() + "'.", null);
    }
}
