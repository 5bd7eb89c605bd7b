package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Client of a Mercurial repository: answers the queries the log graph is built from.
public interface HgClient {

    @Nullable
    CommitId getHeadCommit();

    @NotNull
    BranchData getBranchData();
}
