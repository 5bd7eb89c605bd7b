package norterex;

import java.util.Comparator;

// Orders property keys alphabetically, a key's "#" comment key right before the key itself.
public final class CommentComparator implements Comparator<Object> {
    public static final CommentComparator INSTANCE = new CommentComparator();

    private CommentComparator() {
    }

    @Override
    public int compare(Object a, Object b) {
        String keyA = a.toString();
        String keyB = b.toString();
        boolean commentA = keyA.startsWith("#");
        boolean commentB = keyB.startsWith("#");
        int result = (commentA ? keyA.substring(1) : keyA).compareTo(commentB ? keyB.substring(1) : keyB);
        if (result != 0) {
            return result;
        }
        return commentA == commentB ? 0 : commentA ? -1 : 1;
    }
}
