package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A comment of a Bitbucket Server pull request: id, version (for updates), commit, author, text and the comment it replies to.
public abstract class ActivityItem2 extends ListEntry implements HostingComment, HasChangeInfo {
    private final RepositoryId2 repositoryId;
    private final long id;
    private final long version;
    private final ObjectId2 commit;
    private final Date date;
    private final String author;
    private final String text;
    private final ChangeInfo changeInfo;
    @Nullable
    private final ActivityItem2 parent;

    protected ActivityItem2(@NotNull RepositoryId2 repositoryId, long id, long version, @NotNull ObjectId2 commit, @NotNull Date date,
                            @NotNull String author, @NotNull String text, @NotNull ChangeInfo changeInfo, @Nullable ActivityItem2 parent) {
        this.repositoryId = repositoryId;
        this.id = id;
        this.version = version;
        this.commit = commit;
        this.date = date;
        this.author = author;
        this.text = text;
        this.changeInfo = changeInfo;
        this.parent = parent;
    }

    public long getId() {
        return id;
    }

    // the version the server expects back on updates and deletes
    public long getNumber() {
        return version;
    }

    @NotNull
    public RepositoryId2 getRepositoryId() {
        return repositoryId;
    }

    @NotNull
    @Override
    public RepositoryHandle getRepository() {
        return repositoryId;
    }

    @NotNull
    public ObjectId2 getCommit() {
        return commit;
    }

    @NotNull
    @Override
    public Date getDate() {
        return date;
    }

    @NotNull
    @Override
    public String getAuthor() {
        return author;
    }

    // the author's user slug, by which the author's display name is looked up
    @NotNull
    public String getKey() {
        return author;
    }

    @NotNull
    @Override
    public String getText() {
        return text;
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
        return o instanceof ActivityItem2 && ((ActivityItem2) o).id == id && ((ActivityItem2) o).repositoryId.equals(repositoryId);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + repositoryId.hashCode();
    }
}
