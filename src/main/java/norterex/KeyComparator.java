package norterex;

import java.util.Comparator;

// Orders objects by a string key, ignoring case first, then by exact key.
public abstract class KeyComparator implements Comparator<Object> {
    protected abstract String sortKey(Object object);

    @Override
    public int compare(Object first, Object second) {
        String a = sortKey(first);
        String b = sortKey(second);
        int result = String.CASE_INSENSITIVE_ORDER.compare(a, b);
        return result != 0 ? result : a.compareTo(b);
    }
}
