/*
 * Read access to a loaded graph, implemented by GraphData; log info, head commit and branch data
 * may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GraphSource extends GraphSelection
{
    @Nullable
    LogInfo getLogInfo();

    @NotNull
    CommitGraph getGraph();

    MultiMap getRefs();

    @Nullable
    CommitId getHeadCommit();

    @Nullable
    BranchData getBranchData();
}
