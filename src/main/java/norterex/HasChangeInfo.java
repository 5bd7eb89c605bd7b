package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Server comment that knows the pull request it belongs to.
public interface HasChangeInfo {
    // creates the comment objects while the comments of a pull request are read
    @FunctionalInterface
    interface Factory {
        @NotNull
        HasChangeInfo create(@NotNull BitbucketRepoId repository, long id, long version, @NotNull GitObjectId commit, @NotNull Date date,
                             @NotNull String author, @NotNull String text, @Nullable HasChangeInfo parent);
    }

    @NotNull
    ChangeInfo getChangeInfo();
}
