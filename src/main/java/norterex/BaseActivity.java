package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

// A comment or review item of a GitHub pull request: repository, commit, creation date, author and text.
public abstract class BaseActivity extends ListEntry implements HostingComment {
    private final RepositoryId repositoryId;
    private final GitObjectId commitId;
    private final Date createdDate;
    private final String authorName;
    private final String text;

    // the number of the activity on the hosting service (its sequence number)
    public long getId() {
        return this instanceof ActivityItem ? ((ActivityItem) this).getSequence() : 0L;
    }

    protected BaseActivity(@NotNull RepositoryId repositoryId, @NotNull GitObjectId commitId, @NotNull Date createdDate, @NotNull String authorName, @NotNull String text) {
        this.repositoryId = repositoryId;
        this.commitId = commitId;
        this.createdDate = createdDate;
        this.authorName = authorName;
        this.text = text;
    }

    @NotNull
    public RepositoryId getRepositoryId() {
        return repositoryId;
    }

    @NotNull
    @Override
    public RepositoryId getRepository() {
        return repositoryId;
    }

    // the commit the item belongs to
    @NotNull
    public GitObjectId getObjectId() {
        return commitId;
    }

    @NotNull
    @Override
    public Date getDate() {
        return createdDate;
    }

    @NotNull
    @Override
    public String getAuthor() {
        return authorName;
    }

    @NotNull
    @Override
    public String getText() {
        return text;
    }
}
