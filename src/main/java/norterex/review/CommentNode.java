package norterex.review;

import java.util.List;

import norterex.CommentMarkdown;
import norterex.CommentRow;
import norterex.RepoPath;
import norterex.ReviewComment;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A review comment on a line of a file, as a node of the comment index: replies hang below the comment they reply to.
public final class CommentNode extends CommentRow {
    public CommentNode(@NotNull ReviewComment comment, @NotNull List<String> authors, boolean viewerAuthored, boolean participating,
                       boolean editable, @NotNull CommentMarkdown markdown) {
        super(comment, authors, viewerAuthored, participating, editable, markdown);
    }

    @Nullable
    public RepoPath getPath() {
        return getComment().getParent();
    }

    public void setParent(@Nullable CommentNode parent) {
    }
}
