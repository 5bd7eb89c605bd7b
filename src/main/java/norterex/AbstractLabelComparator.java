package norterex;

import java.util.Comparator;

// Orders items by the label a subclass gives them, ignoring case.
public abstract class AbstractLabelComparator implements Comparator<Object> {
    protected abstract String getLabel(Object item);

    @Override
    public int compare(Object a, Object b) {
        return String.CASE_INSENSITIVE_ORDER.compare(getLabel(a), getLabel(b));
    }
}
