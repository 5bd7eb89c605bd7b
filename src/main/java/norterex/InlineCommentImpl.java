/*
 * Immutable value for one line comment. The constructor copies each argument into a final field,
 * and the getters return them unchanged to serve three interfaces at once. The inherited
 * getPosition reads the id stored here, so replies sort by it.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A pull request comment on a line of a file, as read from the hosting server (Bitbucket); replies keep their parent.
public final class InlineCommentImpl extends InlineComment implements InlineCommentInfo, LineCommentInfo {
    @NotNull
    private final RepoRef repository;
    private final long id;
    @NotNull
    private final GitObjectId commit;
    @NotNull
    private final Date date;
    @NotNull
    private final String user;
    private final int line;
    @NotNull
    private final RepoPath path;
    @NotNull
    private final String text;
    @NotNull
    private final PullRequest pullRequest;
    /**
     * Null when the comment is not a reply.
     */
    @Nullable
    private final Comment parent;

    /**
     * Arguments are stored as passed, without checks; the line is not validated against the file.
     */
    public InlineCommentImpl(@NotNull RepoRef repository, long id, @NotNull GitObjectId commit, @NotNull Date date, @NotNull String user, int line,
                             @NotNull RepoPath path, @NotNull String text, @NotNull PullRequest pullRequest, @Nullable Comment parent) {
        this.repository = repository;
        this.id = id;
        this.commit = commit;
        this.date = date;
        this.user = user;
        this.line = line;
        this.path = path;
        this.text = text;
        this.pullRequest = pullRequest;
        this.parent = parent;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    @NotNull
    public RepoRef getRepository() {
        return repository;
    }

    @Override
    @NotNull
    public GitObjectId getCommit() {
        return commit;
    }

    @Override
    @NotNull
    public Date getDate() {
        return date;
    }

    @Override
    @NotNull
    public String getAuthor() {
        return user;
    }

    /**
     * The same user string serves as author and as key, so the two never differ.
     */
    @Override
    @NotNull
    public String getAuthorKey() {
        return user;
    }

    @Override
    @NotNull
    public String getText() {
        return text;
    }

    @Override
    @NotNull
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    @Override
    @Nullable
    public Comment getParent() {
        return parent;
    }

    @Override
    @NotNull
    public RepoPath getPath() {
        return path;
    }

    // the commented file
    @Override
    @NotNull
    public RepoPath getFile() {
        return path;
    }

    @Override
    public int getLine() {
        return line;
    }

    /**
     * Only id and repository count: two comments with the same id in the same repository are equal
     * even if text, line or date differ.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof InlineCommentImpl && ((InlineCommentImpl) o).id == id && ((InlineCommentImpl) o).repository.equals(repository);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals; for id 5 it is 5 * 31 plus the repository's
        // hash.
        return Long.hashCode(id) * 31 + repository.hashCode();
    }
}
