package norterex;

import org.jetbrains.annotations.NotNull;

final class RevisionIdMapper implements KeyFunction<CommitInfo, ObjectId2> {
    @Override
    @NotNull
    public ObjectId2 apply(CommitInfo commit) {
        return commit.getNodeId();
    }
}
