package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The state of a rebase in progress: the commit rebased onto and the original head (rebase-merge or rebase-apply).
public final class RebaseState {
    @Nullable
    private final GitObjectId onto;
    @Nullable
    private final GitObjectId orig;

    RebaseState(@Nullable GitObjectId onto, @Nullable GitObjectId orig) {
        this.onto = onto;
        this.orig = orig;
    }

    // the rebase in progress in the repository; null when none
    @Nullable
    public static RebaseState load(@NotNull RepoContext2 repo) {
        Repository repository = repo.getRepository();
        for (String name : new String[]{"rebase-merge", "rebase-apply"}) {
            File dir = new File(repository.getDirectory(), name);
            if (dir.isDirectory()) {
                return new RebaseState(RepoContext2.readObjectIdFile(new File(dir, "onto"), repository),
                                       RepoContext2.readObjectIdFile(new File(dir, "orig-head"), repository));
            }
        }
        return null;
    }

    @Nullable
    public GitObjectId getOnto() {
        return onto;
    }

    @Nullable
    public GitObjectId getOrig() {
        return orig;
    }
}
