package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A review comment on a pull request: on a commit as a whole, or on a line (anchor) of a file (parent) of the commit,
// possibly replying to another comment. Its thread is the pull request's discussion.
public final class ReviewComment implements PullRequestInfo {
    private final PullRequest pullRequest;
    private final CommentKey key;
    @Nullable
    private final CommentKey replyTo;
    private final Tag author;
    private final Location location;
    private final String text;

    public ReviewComment(@NotNull PullRequest pullRequest, @NotNull CommentKey key, @Nullable CommentKey replyTo, @NotNull Tag author,
                         @NotNull Location location, @NotNull String text) {
        this.pullRequest = pullRequest;
        this.key = key;
        this.replyTo = replyTo;
        this.author = author;
        this.location = location;
        this.text = text;
    }

    // the info as a comment; null for other infos (pull requests)
    @Nullable
    public static ReviewComment from(@NotNull PullRequestInfo info) {
        return info instanceof ReviewComment ? (ReviewComment) info : null;
    }

    @NotNull
    @Override
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    @NotNull
    @Override
    public CommentKey getKey() {
        return key;
    }

    @Nullable
    public CommentKey getReplyToKey() {
        return replyTo;
    }

    @NotNull
    public Tag getAuthor() {
        return author;
    }

    @Nullable
    public Date getDate() {
        return author.getDate();
    }

    @NotNull
    public Location getLocation() {
        return location;
    }

    // the file the comment is on; null for a comment on the commit as a whole
    @Nullable
    public RepoPath getParent() {
        return location.getPath();
    }

    // the line of the file the comment is on
    @Nullable
    public Integer getAnchor() {
        return location.getLine();
    }

    @NotNull
    public String getThread() {
        return String.valueOf(pullRequest.getNumber());
    }

    @Nullable
    @Override
    public String getTitle() {
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }

    @Override
    public void writeBody(@NotNull RichText richText, @NotNull RowCollector rowCollector) {
        richText.append(text);
    }

    @Override
    public void writeDetails(@NotNull RichText richText, @NotNull RowCollector rowCollector) {
        richText.appendBold(author.getName());
        richText.append(" on #" + pullRequest.getNumber());
        if (location.getPath() != null) {
            richText.append(", " + location.getPath() + (location.getLine() != null ? ":" + location.getLine() : ""));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReviewComment && ((ReviewComment) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    // where a comment is: the commit, and the file and line in it
    public static final class Location {
        private final GitObjectId commit;
        @Nullable
        private final RepoPath path;
        @Nullable
        private final Integer line;

        public Location(@NotNull GitObjectId commit, @Nullable RepoPath path, @Nullable Integer line) {
            this.commit = commit;
            this.path = path;
            this.line = line;
        }

        @NotNull
        public GitObjectId getCommit() {
            return commit;
        }

        @Nullable
        public RepoPath getPath() {
            return path;
        }

        @Nullable
        public Integer getLine() {
            return line;
        }
    }
}
