package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// The branches (Branch) a commit is on: the local and remote branches whose line of first parents holds it, and the
// other branches it has been merged to.
public final class CommitBranches {
    private final Set<Branch> branches;
    private final Set<Branch> otherBranches;

    private CommitBranches(@NotNull Set<Branch> branches, @NotNull Set<Branch> otherBranches) {
        this.branches = branches;
        this.otherBranches = otherBranches;
    }

    // options: the graph model the commit is shown in (not needed to find the branches)
    @NotNull
    public static CommitBranches load(@NotNull GitObjectId commit, @NotNull GraphModel options, @NotNull Repository repository,
                                      @NotNull CancellationToken cancel) throws ApiException3 {
        Set<Branch> on = new LinkedHashSet<>();
        Set<Branch> other = new LinkedHashSet<>();
        try (RevWalk walk = new RevWalk(repository)) {
            RevCommit target = walk.parseCommit(ObjectId.fromString(commit.getName()));
            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_REFS)) {
                if (cancel.isCancelled()) {
                    throw new ApiException3("Operation cancelled.");
                }
                String name = ref.getName();
                boolean isLocal = name.startsWith(Constants.R_HEADS);
                if (!isLocal && !name.startsWith(Constants.R_REMOTES)) {
                    continue;
                }
                ObjectId tipId = ref.getObjectId();
                if (tipId == null) {
                    continue;
                }
                walk.reset();
                RevCommit tip;
                try {
                    tip = walk.parseCommit(tipId);
                } catch (IOException e) {
                    continue; // not a commit
                }
                if (walk.isMergedInto(target, tip)) {
                    (onFirstParents(walk, target, tip) ? on : other).add(Branch.of(name));
                }
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        return new CommitBranches(Collections.unmodifiableSet(on), Collections.unmodifiableSet(other));
    }

    // whether the commit is on the branch's line of first parents from its tip (else it was merged to the branch)
    private static boolean onFirstParents(@NotNull RevWalk walk, @NotNull RevCommit target, @NotNull RevCommit tip) throws IOException {
        for (RevCommit commit = tip; ; commit = walk.parseCommit(commit.getParent(0))) {
            if (commit.equals(target)) {
                return true;
            }
            if (commit.getParentCount() == 0) {
                return false;
            }
        }
    }

    @NotNull
    public Set getBranches() {
        return branches;
    }

    @NotNull
    public Set getOtherBranches() {
        return otherBranches;
    }
}
