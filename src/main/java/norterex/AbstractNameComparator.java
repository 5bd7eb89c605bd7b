package norterex;

import java.util.Comparator;

// Orders items by their ref names, case-insensitively first, then exactly.
public abstract class AbstractNameComparator implements Comparator<Object> {
    protected abstract String refName(Object item);

    @Override
    public int compare(Object left, Object right) {
        String a = refName(left);
        String b = refName(right);
        int result = String.CASE_INSENSITIVE_ORDER.compare(a, b);
        return result != 0 ? result : a.compareTo(b);
    }
}
