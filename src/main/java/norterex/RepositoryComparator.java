/*
 * Sorts named items case-insensitively and breaks ties case-sensitively.
 */
package norterex;

import java.util.Comparator;

// Orders repositories and groups by name (case-insensitive).
public final class RepositoryComparator implements Comparator<NamedItem> {
    public static final RepositoryComparator INSTANCE = new RepositoryComparator();

    private RepositoryComparator() {
    }

    @Override
    public int compare(NamedItem a, NamedItem b) {
        int result = String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
        // Names that differ only in case still get an order: Alpha comes before alpha, since 'A'
        // sorts below 'a'.
        return result != 0 ? result : a.getName().compareTo(b.getName());
    }
}
