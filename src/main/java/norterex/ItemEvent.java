package norterex;

import org.jetbrains.annotations.NotNull;

// A paint, selection or mouse event on an annotation item shown in a log row.
public final class ItemEvent {
    @NotNull
    private final Object item;

    public ItemEvent(@NotNull Object item) {
        this.item = item;
    }

    @NotNull
    public Object getItem() {
        return item;
    }
}
