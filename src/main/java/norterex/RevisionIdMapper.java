/*
 * Keys a commit by its node id, used when commits are fetched by hash.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RevisionIdMapper implements KeyFunction<CommitInfo, GitObjectId> {
    @Override
    @NotNull
    public GitObjectId apply(CommitInfo commit) {
        return commit.getNodeId();
    }
}
