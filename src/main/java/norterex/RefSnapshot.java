package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The refs of a repository as they were read at one moment: the commit of each branch and the current branch.
public class RefSnapshot {
    @NotNull
    private final Map<Branch, ObjectId2> commits;

    public RefSnapshot(@NotNull Map<Branch, ObjectId2> commits) {
        this.commits = new HashMap<>(commits);
    }

    @Nullable
    public ObjectId2 getCommit(@NotNull Branch branch) {
        return commits.get(branch);
    }
}
