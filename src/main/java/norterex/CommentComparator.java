package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

    public static int compare(@NotNull String a, @NotNull String b) {
        return INSTANCE.compare((Object) a, (Object) b);
    }

    // orders null before any other value (at least one of them is null)
    public static int compareNulls(@Nullable Object a, @Nullable Object b) {
        return a == b ? 0 : a == null ? -1 : 1;
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    public static int compare(boolean a, boolean b) {
        return Boolean.compare(a, b);
    }

    // Natural order, null before any value.
    public static <T extends Comparable<? super T>> int compare(T a, T b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    // Natural order of values of any Comparable type, null before any value.
    @SuppressWarnings("unchecked")
    public static int compareValues(Comparable a, Comparable b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    // Order of the comparator, null before any value.
    public static <T> int compare(T a, T b, Comparator<? super T> comparator) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return comparator.compare(a, b);
    }

    // Turns an ascending comparison result into the one for the requested direction.
    public static int applyDirection(int result, boolean ascending) {
        return ascending ? result : -result;
    }
}
