package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// A list of distinct tool items (e.g. the repositories that take part in a commit), in the order they were added.
public final class ToolItemList extends ArrayList<ToolItem> {

    // adds the item unless it is in the list already
    @Override
    public boolean add(ToolItem item) {
        return !contains(item) && super.add(item);
    }

    @Override
    public boolean addAll(Collection<? extends ToolItem> items) {
        boolean changed = false;
        for (ToolItem item : items) {
            changed |= add(item);
        }
        return changed;
    }

    // the distinct items, in list order
    @NotNull
    public Set<ToolItem> getElements() {
        return new LinkedHashSet<>(this);
    }
}
