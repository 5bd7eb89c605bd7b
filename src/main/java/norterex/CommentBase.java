package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A line comment with the replies to it; collapsed comments hide their replies.
public abstract class CommentBase extends CommentItem {
    private final List<IndexedComment> replies = new ArrayList<>();
    @Nullable
    private IndexedComment parent;
    private boolean open = true;

    protected CommentBase(@NotNull ListEntry item, @NotNull String authorName, @NotNull LinkResolver resolver) {
        super(item, authorName, resolver);
    }

    // the comment this one replies to, null for a top-level comment
    @Nullable
    public IndexedComment getParent() {
        return parent;
    }

    @NotNull
    public List<IndexedComment> getChildren() {
        return Collections.unmodifiableList(replies);
    }

    public void addChild(@NotNull IndexedComment reply) {
        ((CommentBase) reply).parent = (IndexedComment) this;
        replies.add(reply);
    }

    public void addReply(@NotNull IndexedComment reply) {
        addChild(reply);
    }

    // false if the comment is collapsed, or a comment it replies to is
    public boolean isOpen() {
        return open && (parent == null || parent.isOpen());
    }

    // as a selection: the commented entry
    @Nullable
    public ListEntry getSelected() {
        return getItem();
    }

    // the place of the comment among the comments of one line: by the time it was written
    @NotNull
    public Node getNode() {
        return new Node(getComment().getDate());
    }

    public static final class Node {
        private final int index;

        Node(@NotNull java.util.Date date) {
            this.index = (int) (date.getTime() / 1000L);
        }

        // the second the comment was written
        public int getIndex() {
            return index;
        }
    }
}
