package norterex;

import java.util.Comparator;
import java.util.Date;

// The order of review comments: by line, then oldest first.
public final class CommentOrder implements Comparator<CommentRow> {
    public static final CommentOrder DEFAULT = new CommentOrder();

    private CommentOrder() {
    }

    @Override
    public int compare(CommentRow first, CommentRow second) {
        Integer line1 = first.getComment().getAnchor();
        Integer line2 = second.getComment().getAnchor();
        // A missing anchor counts as -1, so unanchored comments sort before any line; e.g. null
        // against 3 compares -1 with 3, which is negative.
        int result = Integer.compare(line1 != null ? line1 : -1, line2 != null ? line2 : -1);
        if (result != 0) {
            return result;
        }
        Date date1 = first.getComment().getDate();
        Date date2 = second.getComment().getDate();
        // A missing date counts as time 0, so on the same line it sorts first.
        return Long.compare(date1 != null ? date1.getTime() : 0, date2 != null ? date2.getTime() : 0);
    }
}
