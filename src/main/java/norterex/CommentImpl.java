package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A comment on a Bitbucket Cloud pull request as read from the REST API.
public class CommentImpl extends ListEntry implements CommitComment, PullRequestComment {
    private final RepoRef repository;
    private final long id;
    private final ObjectId2 commit;
    private final Date date;
    private final String author;
    private final String text;
    private final PullRequest pullRequest;
    @Nullable
    private final Comment parent;

    public CommentImpl(@NotNull RepoRef repository, long id, @NotNull ObjectId2 commit, @NotNull Date date, @NotNull String author,
                       @NotNull String text, @NotNull PullRequest pullRequest, @Nullable Comment parent) {
        this.repository = repository;
        this.id = id;
        this.commit = commit;
        this.date = date;
        this.author = author;
        this.text = text;
        this.pullRequest = pullRequest;
        this.parent = parent;
    }

    @Override
    public long getId() {
        return id;
    }

    @NotNull
    @Override
    public RepoRef getRepository() {
        return repository;
    }

    @NotNull
    @Override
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

    @NotNull
    @Override
    public String getAuthorKey() {
        return author;
    }

    @NotNull
    @Override
    public String getText() {
        return text;
    }

    @NotNull
    @Override
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    @Nullable
    @Override
    public Comment getParent() {
        return parent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommentImpl && ((CommentImpl) o).id == id && ((CommentImpl) o).repository.equals(repository);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + repository.hashCode();
    }
}
