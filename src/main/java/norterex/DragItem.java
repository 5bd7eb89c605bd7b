package norterex;

import org.jetbrains.annotations.NotNull;

// A dragged row of a table: the item (e.g. the commit) it shows.
public final class DragItem {
    @NotNull
    private final Object item;

    public DragItem(@NotNull Object item) {
        this.item = item;
    }

    @NotNull
    public Object getItem() {
        return item;
    }
}
