package norterex;

import java.util.Comparator;

// Orders the comments of a commit as they were written: by date, then by author.
public final class CommentDateOrder implements Comparator<CommentItem> {
    public static final CommentDateOrder INSTANCE = new CommentDateOrder();

    private CommentDateOrder() {
    }

    @Override
    public int compare(CommentItem first, CommentItem second) {
        int result = first.getComment().getDate().compareTo(second.getComment().getDate());
        return result != 0 ? result : first.getAuthorName().compareTo(second.getAuthorName());
    }
}
