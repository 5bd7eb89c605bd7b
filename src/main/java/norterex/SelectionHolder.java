package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

// collects the items that were selected; the selection is kept only when it is a single item
public class SelectionHolder {
    private final List items = new ArrayList();

    public void add(Object item) {
        items.add(item);
    }

    @Nullable
    public Object getSingle() {
        return items.size() == 1 ? items.get(0) : null;
    }
}
