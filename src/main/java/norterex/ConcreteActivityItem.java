/*
 * Creates a pull request comment from its repository, id, version, commit, date, author, text and
 * change info, and hands all of them unchanged to ActivityItem2.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Server comment on the pull request as a whole.
public final class ConcreteActivityItem extends ActivityItem2 {
    public ConcreteActivityItem(@NotNull BitbucketRepoId repositoryId, long id, long version, @NotNull GitObjectId commit, @NotNull Date date,
                                @NotNull String author, @NotNull String text, @NotNull ChangeInfo changeInfo, @Nullable ActivityItem2 parent) {
        super(repositoryId, id, version, commit, date, author, text, changeInfo, parent);
    }
}
