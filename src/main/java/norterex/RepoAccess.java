package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

// Read access to a JGit repository for the log: one rev walk shared by the readers, tree walks on demand.
public final class RepoAccess {
    private final Repository repository;
    private RevWalk revWalk;

    public RepoAccess(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    @NotNull
    public synchronized RevWalk getRevWalk() {
        if (revWalk == null) {
            revWalk = new RevWalk(repository);
        }
        return revWalk;
    }

    // a new tree walk on the repository; the caller closes it
    @NotNull
    public TreeWalk createTreeWalk() {
        return new TreeWalk(repository);
    }

    @NotNull
    public TreeWalk newTreeWalk() {
        return createTreeWalk();
    }

    // the commit with the id, read with the shared rev walk
    @NotNull
    public static RevCommit parseCommit(@NotNull RepoAccess repo, @NotNull ObjectId id) {
        try {
            RevWalk walk = repo.getRevWalk();
            synchronized (repo) {
                return walk.parseCommit(id);
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
