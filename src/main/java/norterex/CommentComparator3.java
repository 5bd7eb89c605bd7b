package norterex;

import java.util.Comparator;

// Orders the comments of a commit as they were written: by date, then by author.
public final class CommentComparator3 implements Comparator<CommentItem> {
    public static final CommentComparator3 INSTANCE = new CommentComparator3();

    private CommentComparator3() {
    }

    @Override
    public int compare(CommentItem first, CommentItem second) {
        int result = first.getComment().getDate().compareTo(second.getComment().getDate());
        return result != 0 ? result : first.getAuthorName().compareTo(second.getAuthorName());
    }
}
