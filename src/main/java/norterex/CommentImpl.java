/*
 * A Bitbucket Cloud pull request comment that adds its repository, pull request and parent to the
 * id, commit, date, author and text kept by PostedComment.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A comment on a Bitbucket Cloud pull request as read from the REST API.
public class CommentImpl extends PostedComment implements CommitComment, PullRequestComment {
    private final RepoRef repository;
    private final PullRequest pullRequest;
    @Nullable
    private final Comment parent;

    public CommentImpl(@NotNull RepoRef repository, long id, @NotNull GitObjectId commit, @NotNull Date date, @NotNull String author,
                       @NotNull String text, @NotNull PullRequest pullRequest, @Nullable Comment parent) {
        super(id, commit, date, author, text);
        this.repository = repository;
        this.pullRequest = pullRequest;
        this.parent = parent;
    }

    @NotNull
    @Override
    public RepoRef getRepository() {
        return repository;
    }

    @NotNull
    @Override
    public String getAuthorKey() {
        // The author key is the author string itself.
        return getAuthor();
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
        // Identity is the id plus the repository only, so the same id in two repositories gives
        // two different comments, while text, date and parent play no part.
        return o instanceof CommentImpl && ((CommentImpl) o).getId() == getId() && ((CommentImpl) o).repository.equals(repository);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, keeping equal comments at equal hash
        // codes.
        return Long.hashCode(getId()) * 31 + repository.hashCode();
    }
}
