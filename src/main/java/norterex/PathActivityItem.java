package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Server comment on a line of a file of the pull request's diff.
public final class PathActivityItem extends ActivityItem2 implements PathHolder {
    private final RepoPath path;
    private final int line;

    public PathActivityItem(@NotNull BitbucketRepoId repositoryId, long id, long version, @NotNull GitObjectId commit, @NotNull Date date,
                            @NotNull String author, @NotNull String text, @NotNull ChangeInfo changeInfo, @Nullable ActivityItem2 parent,
                            @NotNull RepoPath path, int line) {
        super(repositoryId, id, version, commit, date, author, text, changeInfo, parent);
        this.path = path;
        this.line = line;
    }

    @NotNull
    public RepoPath getPath() {
        return path;
    }

    // the 1-based line of the file the comment is on
    public int getSequenceNumber() {
        return line;
    }

    // replies are ordered by their ids, i.e. by when they were written
    public long getOrder() {
        return getId();
    }
}
