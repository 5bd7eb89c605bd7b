package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// What a drag over a table may drop: the dragged items, none when nothing may be dropped.
public final class DropResult {
    public static final DropResult NONE = new DropResult(Collections.emptyList());

    @NotNull
    private final List items;

    private DropResult(@NotNull List items) {
        this.items = items;
    }

    @NotNull
    public static DropResult of(@NotNull List items) {
        return new DropResult(new ArrayList(items));
    }

    @NotNull
    public List getItems() {
        return items;
    }
}
