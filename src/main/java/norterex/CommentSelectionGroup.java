package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The line comments of all files of a commit, shown as one group in the commit's comment list.
public final class CommentSelectionGroup extends CommentNode {
    private final List comments;

    public CommentSelectionGroup(@NotNull List comments) {
        this.comments = new ArrayList(comments);
    }

    @NotNull
    public List getComments() {
        return Collections.unmodifiableList(comments);
    }
}
