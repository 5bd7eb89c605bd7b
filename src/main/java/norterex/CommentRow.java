package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// A review comment as shown in the log: the comment, who took part in its thread, whether the viewer wrote it (and so
// may edit it) or takes part in the thread, and its text with the Markdown references resolved.
public class CommentRow {
    private final ReviewComment comment;

    public CommentRow(@NotNull ReviewComment comment, @NotNull List<String> authors, boolean viewerAuthored, boolean participating,
                      boolean editable, @NotNull CommentMarkdown markdown) {
        this.comment = comment;
    }

    @NotNull
    public ReviewComment getComment() {
        return comment;
    }

    @NotNull
    public GitObjectId getCommit() {
        return comment.getLocation().getCommit();
    }
}
