package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitInfo {
    // the commit's id
    @NotNull
    ObjectId2 getNodeId();

    // the commit's local revision number
    int getRevisionNumber();
}
