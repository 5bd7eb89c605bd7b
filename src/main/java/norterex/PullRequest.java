package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Cloud pull request: id, destination and source end points, creation date, author and texts.
// As a list entry it stands for itself, listed for its destination repository.
public final class PullRequest extends AbstractEntry implements PullRequest2 {
    private final long id;
    private final PullRequestEndpoint destination;
    private final PullRequestEndpoint source;
    private final Date created;
    private final String authorId;
    private final String title;
    @Nullable
    private final String description;

    public PullRequest(long id, @NotNull PullRequestEndpoint destination, @NotNull PullRequestEndpoint source, @NotNull Date created,
                       @NotNull String authorId, @NotNull String title, @Nullable String description) {
        this.id = id;
        this.destination = destination;
        this.source = source;
        this.created = created;
        this.authorId = authorId;
        this.title = title;
        this.description = description;
    }

    @NotNull
    public PullRequestId getId() {
        return new PullRequestId(id);
    }

    // the source and the target branch
    @NotNull
    public Refs getRefs() {
        return new Refs(Branch.of(source.getBranch().getName()), Branch.of(destination.getBranch().getName()));
    }

    // the commit the pull request brings in; Bitbucket lists open pull requests only, so every one has its source commit as tip
    @Nullable
    public CommitId getTip() {
        return (CommitId) ObjectIds.of(source.getCommit().getObjectId());
    }

    // the commit the pull request was merged with: none, as only open pull requests are listed
    @Nullable
    public CommitId getMergeCommit() {
        return null;
    }

    @Override
    public long getNumber() {
        return id;
    }

    @NotNull
    public PullRequestEndpoint getDestination() {
        return destination;
    }

    @NotNull
    public PullRequestEndpoint getSource() {
        return source;
    }

    @NotNull
    public Date getCreated() {
        return created;
    }

    @NotNull
    @Override
    public Date getCreatedDate() {
        return created;
    }

    @NotNull
    @Override
    public PullRequestEndpoint getHeadRef() {
        return source;
    }

    @NotNull
    @Override
    public PullRequestEndpoint getBaseRef() {
        return destination;
    }

    @NotNull
    @Override
    public String getAuthorName() {
        return authorId;
    }

    @Override
    public boolean isSource() {
        return false;
    }

    @NotNull
    @Override
    public RepositoryHandle getRepositoryHandle() {
        return destination.getRepositoryHandle();
    }

    @NotNull
    @Override
    public PullRequest2 getItem() {
        return this;
    }

    @NotNull
    public String getAuthorId() {
        return authorId;
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PullRequest && ((PullRequest) o).id == id && ((PullRequest) o).destination.getUrl().equals(destination.getUrl());
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + destination.getUrl().hashCode();
    }

    @Override
    public String toString() {
        return "#" + id + " " + title;
    }

    // the branches a pull request goes from and to
    public static final class Refs {
        private final Branch sourceBranch;
        private final Branch targetBranch;

        Refs(@NotNull Branch sourceBranch, @NotNull Branch targetBranch) {
            this.sourceBranch = sourceBranch;
            this.targetBranch = targetBranch;
        }

        @NotNull
        public Branch getSourceBranch() {
            return sourceBranch;
        }

        @NotNull
        public Branch getTargetBranch() {
            return targetBranch;
        }
    }
}
