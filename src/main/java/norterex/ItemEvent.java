package norterex;

import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A paint, selection or mouse event on an annotation item shown in a log row.
public final class ItemEvent {
    @NotNull
    private final Object item;

    public ItemEvent(@NotNull Object item, int row, @Nullable Event event) {
        this.item = item;
    }

    @NotNull
    public Object getItem() {
        return item;
    }
}
