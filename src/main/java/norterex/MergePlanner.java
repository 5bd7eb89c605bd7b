/*
 * Opens a JGit repository from the stored git directory and work tree, resolves both branch names,
 * and counts the commits reachable from the tracked branch but not from the base. That count
 * becomes the plan's behind value. A null tracked branch or a name that does not resolve gives
 * zero, and an IOException is wrapped in ApiException3.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Works out, with JGit, how a branch stands against the branch it tracks, to plan starting a new branch from it.
public final class MergePlanner {
    private final File root;
    private final File gitDir;

    private MergePlanner(@NotNull File root, @NotNull File gitDir) {
        this.root = root;
        this.gitDir = gitDir;
    }

    @NotNull
    public static MergePlanner create(@NotNull File root, @NotNull File gitDir) {
        return new MergePlanner(root, gitDir);
    }

    @NotNull
    public MergePlan plan(@NotNull Branch base, @Nullable Branch tracked) throws ApiException3 {
        if (tracked == null) {
            return new MergePlan(0);
        }
        // The repository and walk are built on each call and closed by try-with-resources, so the
        // planner keeps only the two paths.
        try (Repository repository = new FileRepositoryBuilder().setGitDir(gitDir).setWorkTree(root).build();
             RevWalk walk = new RevWalk(repository)) {
            ObjectId baseId = repository.resolve(base.getFullName());
            ObjectId trackedId = repository.resolve(tracked.getFullName());
            if (baseId == null || trackedId == null) {
                return new MergePlan(0);
            }
            int behind = count(walk, trackedId, baseId);
            return new MergePlan(behind);
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // commits reachable from 'from' but not from 'excluded'
    private static int count(@NotNull RevWalk walk, @NotNull ObjectId from, @NotNull ObjectId excluded) throws IOException {
        // reset clears earlier starts and marks. For example, if the tracked branch is A-B-C and
        // the base is at A, then C and B are walked and the count is 2.
        walk.reset();
        walk.setRevFilter(RevFilter.ALL);
        walk.markStart(walk.parseCommit(from));
        walk.markUninteresting(walk.parseCommit(excluded));
        int count = 0;
        while (walk.next() != null) {
            count++;
        }
        return count;
    }
}
