package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GraphSource extends RefSelection
{
    @Nullable
    LogInfo getLogInfo();

    @NotNull
    CommitGraph getGraph();

    RefMultiMap getRefs();

    @Nullable
    CommitId getHeadCommit();

    @Nullable
    RefData getBranchData();
}
