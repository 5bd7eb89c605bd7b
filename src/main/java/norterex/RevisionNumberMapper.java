/*
 * Keys a commit by its revision number, used when commits are fetched by number.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RevisionNumberMapper implements KeyFunction<CommitInfo, Integer> {
    @Override
    @NotNull
    public Integer apply(CommitInfo commit) {
        return commit.getRevisionNumber();
    }
}
