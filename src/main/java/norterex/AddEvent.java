package norterex;

import org.jetbrains.annotations.NotNull;

// Tells that an item was added to a collection.
public class AddEvent {
    private final Object item;

    public AddEvent(@NotNull Object item) {
        this.item = item;
    }

    @NotNull
    public Object getItem() {
        return item;
    }
}
