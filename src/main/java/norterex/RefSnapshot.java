package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The refs of a repository as they were read at one moment: the commit of each branch and the current branch.
public class RefSnapshot {
    @NotNull
    private final Map<Branch, GitObjectId> commits;

    public RefSnapshot(@NotNull Map<Branch, GitObjectId> commits) {
        this.commits = new HashMap<>(commits);
    }

    @Nullable
    public GitObjectId getCommit(@NotNull Branch branch) {
        return commits.get(branch);
    }
}
