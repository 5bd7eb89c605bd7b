package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A comment of a Bitbucket Server pull request: id, version (for updates), commit, author, text and the comment it replies to.
public abstract class ActivityItem2 extends PostedComment implements HostingComment, HasChangeInfo {
    private final BitbucketRepoId repositoryId;
    private final long version;
    private final ChangeInfo changeInfo;
    @Nullable
    private final ActivityItem2 parent;

    protected ActivityItem2(@NotNull BitbucketRepoId repositoryId, long id, long version, @NotNull GitObjectId commit, @NotNull Date date,
                            @NotNull String author, @NotNull String text, @NotNull ChangeInfo changeInfo, @Nullable ActivityItem2 parent) {
        super(id, commit, date, author, text);
        this.repositoryId = repositoryId;
        this.version = version;
        this.changeInfo = changeInfo;
        this.parent = parent;
    }

    // the version the server expects back on updates and deletes
    public long getNumber() {
        return version;
    }

    @NotNull
    public BitbucketRepoId getRepositoryId() {
        return repositoryId;
    }

    @NotNull
    @Override
    public RepositoryHandle getRepository() {
        return repositoryId;
    }

    // the author's user slug, by which the author's display name is looked up
    @NotNull
    public String getKey() {
        return getAuthor();
    }

    @NotNull
    @Override
    public ChangeInfo getChangeInfo() {
        return changeInfo;
    }

    @Nullable
    public ActivityItem2 getParent() {
        return parent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActivityItem2 && ((ActivityItem2) o).getId() == getId() && ((ActivityItem2) o).repositoryId.equals(repositoryId);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId()) * 31 + repositoryId.hashCode();
    }
}
