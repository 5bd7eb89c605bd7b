package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

// Staged files chosen for an operation such as unstaging (their items or paths).
public final class StagedItem {
    private final Collection item;

    public StagedItem(@NotNull Collection items) {
        this.item = Collections.unmodifiableList(new ArrayList(items));
    }

    @NotNull
    public Collection getItem() {
        return item;
    }

    @NotNull
    public Collection getItems() {
        return item;
    }
}
