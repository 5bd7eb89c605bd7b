package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Cloud pull request comment: its id, the commit it belongs to, its author's key and the comment it replies to.
public interface Comment extends HostingComment {
    long getId();

    @NotNull
    @Override
    RepoRef getRepository();

    @NotNull
    GitObjectId getCommit();

    // the user name of the author
    @NotNull
    String getAuthorKey();

    @NotNull
    PullRequest getPullRequest();

    @Nullable
    Comment getParent();
}
